/*
 * Builds three text rows once in the constructor; they stay blank until setSelectedServer labels
 * them and marks the given index. A row click closes the popup before reporting its index.
 */
package com.velnovio.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The debug back door's list of servers 0, 1 and 2, the current one marked. A pick calls the
 * listener back; closing the list gives the anchor its clicks back.
 */
public class ServerSelectPopup extends PopupWindow {
    private static final int SERVER_COUNT = 3;

    public interface OnServerSelectListener {
        void onServerSelected(int index);
    }

    private final LinearLayout list;

    public ServerSelectPopup(Context context, View anchor, OnServerSelectListener listener) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < SERVER_COUNT; i++) {
            final int index = i;
            TextView item = new TextView(context);
            // Padding values are raw pixels, not dp.
            item.setPadding(32, 24, 32, 24);
            item.setOnClickListener(v -> {
                // Dismissing first runs the dismiss listener, re-enabling the anchor, before the
                // listener acts on the choice.
                dismiss();
                listener.onServerSelected(index);
            });
            list.addView(item);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable with a background set, so a touch outside or the back key dismisses it, which
        // also re-enables the anchor.
        setFocusable(true);
        setOnDismissListener(() -> anchor.setEnabled(true));
    }

    public void setSelectedServer(int serverId) {
        for (int i = 0; i < SERVER_COUNT; i++) {
            // Assumes the list's first three children are the rows built above; a serverId outside
            // 0 to 2 marks no row, so 3 leaves all three grey.
            TextView item = (TextView) list.getChildAt(i);
            item.setText((i == serverId ? "\u2713 " : "   ") + "Server " + i);
            item.setTextColor(i == serverId ? Color.BLUE : Color.DKGRAY);
        }
    }
}
