/*
 * Fills a single ListView through an ArrayAdapter of strings. showRanking clears the adapter and
 * adds one numbered line per member in the order given, and getLine reads a line back by position.
 */
package com.jalnelia.aclass.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnovio.data_module.enitiy.CourseMember;

import java.util.List;

/** The praise ranking list: one line per member, "place. name praises". */
public class RankView extends FrameLayout {
    private final ArrayAdapter<String> lines;

    public RankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ListView list = new ListView(context);
        lines = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(lines);
        addView(list);
    }

    public void setActivity(Activity activity) {
    }

    /** The members in ranking order. */
    public void showRanking(List<CourseMember> ranked) {
        lines.clear();
        for (int i = 0; i < ranked.size(); i++) {
            // Places start at 1, so the first member's line reads "1. " followed by the name and
            // then the praise count.
            lines.add((i + 1) + ". " + ranked.get(i).getName() + " " + ranked.get(i).getPraiseCount());
        }
    }

    /**
     * place is zero-based, so getLine(0) returns the line numbered 1.
     */
    public String getLine(int place) {
        return lines.getItem(place);
    }
}
