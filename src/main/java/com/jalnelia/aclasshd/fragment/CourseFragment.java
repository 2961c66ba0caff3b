/*
 * Shows the current course list (type 0) from the CourseViewModel kept by the parent fragment,
 * which HistoryFragment shares for type 1. observeData subscribes to the list and to the enter
 * result, then loads the first page; a loaded list replaces every category, and a success on
 * enterResult opens CourseActivity with the ConnectCourse. Row taps reach enterCourse and
 * pickCourseware through small Function2 adapters, and updateCourseInfo patches a changed course
 * into the rows in place.
 */
package com.jalnelia.aclasshd.fragment;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.fragment.BaseFragment2;
import com.jalnelia.aclass.view_model.CourseViewModel;
import com.jalnelia.aclasshd.adapter.CourseNewAdapter;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.CourseInfo;
import com.velnovio.data_module.enitiy.CourseList;
import com.velnovio.proxy.AppConfig;

import java.util.ArrayList;

/**
 * The current courses, grouped by day. A tap on a course enters its class; the course's teacher
 * can add or change its courseware.
 */
public class CourseFragment extends BaseFragment2<CourseViewModel, ViewDataBinding> {
    /**
     * The list type sent to the server and the key of this fragment's list LiveData;
     * HistoryFragment uses 1.
     */
    static final int TYPE = 0;
    final ArrayList<CourseList.Category> categories = new ArrayList<>();
    /**
     * categories is handed to the adapter here, and every change to it below is followed by
     * notifyDataSetChanged.
     */
    final CourseNewAdapter adapter = new CourseNewAdapter(categories);
    private boolean selectionMode;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_list;
    }

    /** The pager's view model, shared by both lists. */
    @Override
    public CourseViewModel getViewModel() {
        // A new provider on each call still returns the one instance kept in the parent fragment's
        // store, so this fragment and HistoryFragment share lists, results and coursewareCourse.
        return new ViewModelProvider(requireParentFragment()).get(CourseViewModel.class);
    }

    @Override
    public void initViews(View view) {
        initList(view, adapter);
        adapter.setOnRowClick(new CourseFragmentRefEnterCourse(this));
        adapter.setOnCoursewareClick(new CourseFragmentRefPickCourseware(this));
    }

    /** A grid of AppConfig's column count in which the day headers take a whole row. */
    static void initList(View view, RecyclerView.Adapter<?> adapter) {
        int columns = AppConfig.getLayout().getColumnCount();
        GridLayoutManager layout = new GridLayoutManager(view.getContext(), columns);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 4 columns, a day header spans all 4 and each course takes 1, so up to four
                // courses share a row under each header.
                return adapter.getItemViewType(position) == CourseNewAdapter.headerViewType() ? columns : 1;
            }
        });
        RecyclerView list = view.findViewById(R.id.rv_course_list);
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
    }

    @Override
    public void observeData() {
        ResultBuilderKt.observeState(getViewModel().listResult(TYPE), this, new CourseFragmentRefOnResult(this));
        ResultBuilderKt.observeState(getViewModel().enterResult(), this, new CourseFragmentRefOnStatus(this));
        refresh();
    }

    public void onResult(ResultBuilder builder) {
        builder.onSuccess(new CourseFragmentRefShowCourseList(this));
    }

    public void onStatus(ResultBuilder builder) {
        builder.onSuccess(new CourseFragmentRefShowConnectCourse(this));
    }

    public void showCourseList(CourseList list) {
        categories.clear();
        // The answer replaces the rows rather than being appended, so each load shows only what
        // that answer holds.
        categories.addAll(list.getList());
        adapter.notifyDataSetChanged();
    }

    public void showConnectCourse(ConnectCourse course) {
        // 1007 is the request code the host activity receives when CourseActivity returns a
        // result.
        ARouter.getInstance().build("/pxx/activity/CourseActivity").withSerializable("courseInfo", course).navigation(getActivity(), 1007);
    }

    /** A tap on a course: enter its class, unless the host is in selection mode. */
    public void enterCourse(CourseInfo info, int[] index) {
        if (!selectionMode) {
            // chooseCourse posts to connectCourseResult, not to the enterResult observed above, so
            // the navigation in showConnectCourse doesn't follow from this tap; enterResult is
            // filled by the view model's enterCourse.
            getViewModel().chooseCourse(info);
        }
    }

    /** The courseware click: pick the course's courseware from the cloud drive (the result goes to MainActivity). */
    public void pickCourseware(CourseInfo info, int[] index) {
        // Stored in the shared view model so that saveCourseware, run after the picker returns,
        // knows which course to update; it throws if this is null.
        getViewModel().setCoursewareCourse(info);
        ARouter.getInstance().build("/cloud/CLOUD_SELECT_FILE").withSerializable("courseInfo", info).navigation(getActivity(), 5);
    }

    /** A course that changed (such as its new courseware) comes back: its row is replaced. */
    public void updateCourseInfo(CourseInfo info) {
        replaceCourse(categories, info);
        adapter.notifyDataSetChanged();
    }

    static void replaceCourse(ArrayList<CourseList.Category> categories, CourseInfo info) {
        for (CourseList.Category day : categories) {
            // The courses are copied into a new list, edited there and set back, so the list the
            // category handed out is never changed in place.
            ArrayList<CourseInfo> courses = new ArrayList<>(day.getCourses());
            for (int i = 0; i < courses.size(); i++) {
                // Every course with a matching id is replaced, in every day, so a course listed
                // under two days is updated in both.
                if (courses.get(i).getCourse().getCourseId().equals(info.getCourse().getCourseId())) {
                    courses.set(i, info);
                }
            }
            day.setCourses(courses);
        }
    }

    public void refresh() {
        getViewModel().loadCourseList(TYPE, 0);
    }

    public void reset() {
        // Empties the rows without sending a request; refresh loads them again.
        categories.clear();
        adapter.notifyDataSetChanged();
    }

    public void setSelectionMode(boolean isSelItem) {
        selectionMode = isSelItem;
    }
}
