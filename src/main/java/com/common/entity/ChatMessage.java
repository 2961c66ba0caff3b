/*
 * An immutable chat entry. ChatPagerAdapter files it on a page by groupId and shows it as the
 * name, a colon and the text.
 */
package com.common.entity;

/** One chat line as the chat list shows it; groupId is the chat page (0 everyone). */
public class ChatMessage {
    private final int uid;
    private final String text;
    private final String name;
    /**
     * True for lines the local user sent; the caller sets it, and it is not derived from uid.
     */
    private final boolean self;
    private final int role;
    private final int groupId;

    public ChatMessage(int uid, String text, String name, boolean self, int role, int groupId) {
        this.uid = uid;
        this.text = text;
        this.name = name;
        this.self = self;
        this.role = role;
        this.groupId = groupId;
    }

    public int getUid() { return uid; }
    public String getText() { return text; }
    public String getName() { return name; }
    public boolean isSelf() { return self; }
    public int getRole() { return role; }
    public int getGroupId() { return groupId; }
}
