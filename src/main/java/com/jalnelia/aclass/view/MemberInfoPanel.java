/*
 * Adds a member list view to the host the first time it is refreshed while the panel is active and
 * a session exists. After that, a refresh only asks the existing list to reload, and setActive
 * stores the flag and refreshes at once.
 */
package com.jalnelia.aclass.view;

import android.view.ViewGroup;

import com.jalnelia.aclass.CourseSession;

/** Fills the member panel with the course's member list from the server, made when the panel first opens. */
public class MemberInfoPanel {
    private final ViewGroup host;
    private CourseMemberListView list;
    private boolean active;

    MemberInfoPanel(ViewGroup host) {
        this.host = host;
    }

    /** Reloads the list while the panel is active. */
    public void refresh() {
        // When inactive, or without a session, nothing is built or reloaded.
        if (!active || CourseSession.getInstance() == null) return;
        if (list == null) {
            // The new list loads through its observer of the session's member, which replays at once.
            list = new CourseMemberListView(host.getContext());
            host.addView(list);
        } else {
            list.refreshMembers();
        }
    }

    public void setActive(boolean active) {
        this.active = active;
        refresh();
    }
}
