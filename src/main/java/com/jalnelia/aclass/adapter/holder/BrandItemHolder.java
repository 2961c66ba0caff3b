/*
 * Holds one inflated row and sets text on its TextView children by id.
 */
package com.jalnelia.aclass.adapter.holder;

import android.view.View;
import android.widget.TextView;

/**
 * One row of the brand list.
 */
public class BrandItemHolder {
    private final View itemView;

    public BrandItemHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The id must name a TextView inside this row; another view type, or a missing one, makes this
     * call throw.
     */
    public void setText(int id, CharSequence text) {
        ((TextView) itemView.findViewById(id)).setText(text);
    }
}
