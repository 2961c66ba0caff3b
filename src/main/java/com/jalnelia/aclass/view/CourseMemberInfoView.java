package com.jalnelia.aclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/** The classroom's member panel: one line per member of the class, kept by its panel. */
public class CourseMemberInfoView extends FrameLayout {
    public final MemberInfoPanel panel;

    public CourseMemberInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ListView list = new ListView(context);
        ArrayAdapter<String> lines = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(lines);
        addView(list);
        panel = new MemberInfoPanel(lines);
    }
}
