package com.jalnelia.aclass.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelia.SessionHelper;
import com.jalnelia.aclass.AppTest;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.lanrivex.res.LayoutIds;
import com.lanrivex.res.databinding.SecondToolsViewBindingImpl;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.List;

/** The whiteboard in a live class: the tool panel, drawing, text and a photo; the teacher is played through the stand-in SDK. */
public class WhiteboardTest extends AppTest {
    CourseActivity activity;

    /** Until the generated mapper is in the build, the panel's layout is mapped to its binding here. */
    @Before
    @SuppressWarnings("unchecked")
    public void mapPanelBinding() throws Exception {
        Method mappers = DataBindingUtil.class.getDeclaredMethod("mappers");
        mappers.setAccessible(true);
        List<DataBinderMapper> list = (List<DataBinderMapper>) mappers.invoke(null);
        list.removeIf(m -> m instanceof PanelMapper);
        list.add(new PanelMapper());
    }

    static class PanelMapper extends DataBinderMapper {
        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
            return layoutId == LayoutIds.pxxWhiteboardClassSecondToolsView ? new SecondToolsViewBindingImpl(component, view) : null;
        }
    }

    /** User 2 (Bea, a student) enters course 1 with the given state bits. */
    void enter(int state) throws InterruptedException {
        UserInfo me = new UserInfo();
        me.setUid(2);
        me.setNickName("Bea");
        UserLiveData.getInstance().setValue(me);
        ConnectCourse course = new ConnectCourse();
        course.getCourseInfo().getBaseInfo().setCourseId("AC10000000000000000001");
        course.getCourseInfo().getBaseInfo().setTeacherId(1);
        WenbaPellemexSdk.selfState = state;
        activity = Robolectric.buildActivity(CourseActivity.class, new Intent(app(), CourseActivity.class).putExtra("courseInfo", course)).setup().get();
        waitFor(() -> CourseSession.getSelfMember() != null);
    }

    @After
    public void leave() {
        WenbaPellemexSdk.selfState = 0;
        CourseSession.destroyCurrentSession();
    }

    /** Opens the tool panel from the strip and returns its list, laid out. */
    RecyclerView openPanel() {
        activity.findViewById(R.id.tools_pen).performClick();
        return list();
    }

    RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.item_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        return list;
    }

    void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickToolColourAndShape() throws Exception {
        enter(64);
        RecyclerView list = openPanel();
        assertEquals(7, list.getAdapter().getItemCount());
        click(list, 4); // Text: its colours follow
        assertEquals(2, CourseSession.getSelfPenType());
        assertEquals(8, list().getAdapter().getItemCount());
        click(list(), 1); // black
        assertEquals(0xFF1D1E20, SessionHelper.getPenColor());
        list = openPanel(); // closes
        list = openPanel();
        click(list, 3); // Shape: a line, then the shapes, a separator and the colours
        assertEquals(3, CourseSession.getSelfPenType());
        assertEquals(13, list().getAdapter().getItemCount());
        click(list(), 3); // Rect
        assertEquals(6, CourseSession.getSelfPenType());
        openPanel();
        openPanel();
        click(list(), 5); // Eraser: no sub-menu, the panel closes
        assertTrue(activity.findViewById(R.id.item_list).getRootView() != null && !list().isShown());
    }
}
