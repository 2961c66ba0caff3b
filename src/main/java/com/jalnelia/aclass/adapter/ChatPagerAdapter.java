/*
 * Each page holds its messages plus an ArrayAdapter of "name: text" lines. Pages are only
 * appended, never removed, so a page's index equals its position. instantiateItem builds a new
 * ListView bound to that page's adapter, so lines added later appear on a page already shown.
 */
package com.jalnelia.aclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.common.entity.ChatMessage;
import com.jalnelia.aclass.R;

import java.util.ArrayList;
import java.util.List;

/** The chat pages: everyone (group 0) first, then one page per chat group; a message goes to its group's page. */
public class ChatPagerAdapter extends PagerAdapter {
    public static class PageItem {
        public int index;
        public final String title;
        public final int groupId;
        public final List<ChatMessage> messages = new ArrayList<>();
        /**
         * ArrayAdapter.add notifies its ListView by default, so new lines show without notifying
         * the pager.
         */
        final ArrayAdapter<String> lines;

        PageItem(Context context, int index, String title, int groupId) {
            this.index = index;
            this.title = title;
            this.groupId = groupId;
            lines = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        }
    }

    private final Context context;
    private final List<PageItem> pages = new ArrayList<>();

    public ChatPagerAdapter(Context context) {
        this.context = context;
        pages.add(new PageItem(context, 0, context.getString(R.string.str_chat_all), 0));
    }

    public void addGroup(String name, int groupId) {
        for (PageItem p : pages) {
            // Adding an existing group id again, including 0, does nothing.
            if (p.groupId == groupId) return;
        }
        // The index is the position at append time, e.g. 1 for the first group after the everyone
        // page.
        pages.add(new PageItem(context, pages.size(), name, groupId));
        notifyDataSetChanged();
    }

    public void addMessage(ChatMessage message) {
        // Starts at the everyone page, so a message whose group has no page of its own still shows
        // there. Group ids are unique, so at most one page matches.
        PageItem page = pages.get(0);
        for (PageItem p : pages) {
            if (p.groupId == message.getGroupId()) page = p;
        }
        // Unlike addGroup, this does not notify the pager, since the page count is unchanged.
        page.messages.add(message);
        page.lines.add(message.getName() + ": " + message.getText());
    }

    /** Empties every page; the pages stay. */
    public void clearMessages() {
        for (PageItem p : pages) {
            p.messages.clear();
            p.lines.clear();
        }
    }

    public List<PageItem> getPageItems() {
        return pages;
    }

    public int getGroupId(int position) {
        return pages.get(position).groupId;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's object is its ListView itself, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView list = new ListView(context);
        list.setAdapter(pages.get(position).lines);
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
