/*
 * Checks that the home screen's pager shows current and history courses, each list grouped under
 * day headers. items makes the adapter create and bind a holder for every position. rows reduces
 * each of those rows to its header text or its course title. page selects a pager page and returns
 * that fragment's view. The test waits for the expected row counts before comparing, since the
 * lists fill in after the screen opens.
 */
package com.jalnelia.aclass.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalnelia.aclass.MainActivity;
import com.jalnelia.aclass.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CourseListsTest extends HomeTest {
    /** The list's rows as the adapter binds them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<View> items(View page) {
        RecyclerView list = page.findViewById(R.id.rv_course_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are created and bound directly, so every position yields a row whether or
            // not the RecyclerView has laid it out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            items.add(holder.itemView);
        }
        return items;
    }

    static List<String> rows(View page) {
        List<String> texts = new ArrayList<>();
        for (View item : items(page)) {
            TextView day = item.findViewById(R.id.tv_day);
            // A row that has tv_day is a day header, and any other row is read by its course
            // title, so one list mixes both kinds.
            texts.add((day != null ? day : (TextView) item.findViewById(R.id.tv_course_title)).getText().toString());
        }
        return texts;
    }

    static View page(MainActivity home, int index) {
        ViewPager pager = home.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        // The pager already holds this page's fragment, and the view returned is the one the
        // fragment made.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).requireView();
    }

    @Test
    public void browsesCurrentAndHistoryCoursesByDay() throws Exception {
        MainActivity home = openHome();
        TabLayout tabs = home.findViewById(R.id.tab_indicator);
        assertEquals("Current courses", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.page_title)).getText().toString());
        // Five rows means two day headers plus three courses, matching the list asserted next.
        waitFor(() -> rows(page(home, 0)).size() == 5);
        assertEquals(List.of("2025-12-15", "Algebra 1", "2025-12-16", "Geometry", "Reading"), rows(page(home, 0)));
        tabs.getTabAt(1).select();
        waitFor(() -> rows(page(home, 1)).size() == 4);
        assertEquals(List.of("2025-12-13", "Chemistry", "2025-12-12", "Physics"), rows(page(home, 1)));
    }
}
