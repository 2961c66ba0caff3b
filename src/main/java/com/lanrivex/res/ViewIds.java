package com.lanrivex.res;

import com.jalnelia.aclass.R;

/** View ids of the data-bound layouts. */
public final class ViewIds {
    public static final int itemList = R.id.item_list;

    private ViewIds() {
    }
}
