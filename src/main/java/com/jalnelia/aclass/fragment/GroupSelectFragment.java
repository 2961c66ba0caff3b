/*
 * Shows an AlertDialog that lists the titles of the chat pages given to setPageItems. Tapping one
 * passes that PageItem to the callback given to setOnSelectCallback. Both setters must be called
 * before the dialog is created. They fill plain fields and are not stored in the arguments.
 */
package com.jalnelia.aclass.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.base.utils.Callback;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.adapter.ChatPagerAdapter;

import java.util.List;

/** Picks a chat channel: the list of chat pages; the chosen one goes to the callback. */
public class GroupSelectFragment extends DialogFragment {
    private List<ChatPagerAdapter.PageItem> pageItems;
    private Callback<ChatPagerAdapter.PageItem> onSelect;

    public static GroupSelectFragment newInstance(Bundle args) {
        GroupSelectFragment fragment = new GroupSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setPageItems(List<ChatPagerAdapter.PageItem> pageItems) {
        this.pageItems = pageItems;
    }

    public void setOnSelectCallback(Callback<ChatPagerAdapter.PageItem> onSelect) {
        this.onSelect = onSelect;
    }

    public void show(FragmentManager manager) {
        // Always uses this fixed tag.
        show(manager, "GroupSelectFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null list throws here; an empty list gives a dialog with only its title.
        String[] titles = new String[pageItems.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = pageItems.get(i).title;
        // which is the index of the tapped row. It matches pageItems because the titles were built
        // in the same order. An AlertDialog item list dismisses itself after the tap.
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.str_chat_channel)
                .setItems(titles, (d, which) -> onSelect.onResult(pageItems.get(which))).create();
    }
}
