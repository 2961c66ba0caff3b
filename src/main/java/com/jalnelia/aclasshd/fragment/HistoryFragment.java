/*
 * Shows past courses (type 1) from the parent fragment's shared CourseViewModel, reusing
 * CourseFragment's grid setup and row replacement. A playback tap asks the server for the course's
 * playback and, on success, opens LoadPlaybackActivity with the ConnectCourse; a report tap opens
 * the report URL on the /pxx/h5page route, which H5PageActivity serves. Selection mode blocks both
 * taps.
 */
package com.jalnelia.aclasshd.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.extensions.ARouterExtensions;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.fragment.BaseFragment2;
import com.jalnelia.aclass.view_model.CourseViewModel;
import com.jalnelia.aclasshd.adapter.HistoryCourseNewAdapter;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.CourseInfo;
import com.velnovio.data_module.enitiy.CourseList;

import java.util.ArrayList;

/**
 * The past courses, grouped by day, with their playback and lesson report.
 */
public class HistoryFragment extends BaseFragment2<CourseViewModel, ViewDataBinding> {
    static final int TYPE = 1;
    final ArrayList<CourseList.Category> categories = new ArrayList<>();
    final HistoryCourseNewAdapter adapter = new HistoryCourseNewAdapter(categories);
    private boolean selectionMode;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_list;
    }

    @Override
    public CourseViewModel getViewModel() {
        return new ViewModelProvider(requireParentFragment()).get(CourseViewModel.class);
    }

    @Override
    public void initViews(View view) {
        CourseFragment.initList(view, adapter);
        adapter.setOnPlaybackClick(new HistoryFragmentRefOpenPlayback(this));
        adapter.setOnReportClick(new HistoryFragmentRefOpenReport(this));
    }

    @Override
    public void observeData() {
        ResultBuilderKt.observeState(getViewModel().listResult(TYPE), this, new HistoryFragmentRefOnResult(this));
        // Only the playback answer is observed here; queryPlayback in openPlayback fills it.
        ResultBuilderKt.observeState(getViewModel().getPlaybackResult(), this, new HistoryFragmentRefOnStatus(this));
        refresh();
    }

    public void onResult(ResultBuilder builder) {
        builder.onSuccess(new HistoryFragmentRefShowCourseList(this));
    }

    public void onStatus(ResultBuilder builder) {
        builder.onSuccess(new HistoryFragmentRefShowConnectCourse(this));
    }

    public void showCourseList(CourseList list) {
        categories.clear();
        // Replaces all rows with the answer's categories; refresh only ever asks for offset 0.
        categories.addAll(list.getList());
        adapter.notifyDataSetChanged();
    }

    public void showConnectCourse(ConnectCourse course) {
        ARouter.getInstance().build("/pxx/activity/LoadPlaybackActivity").withSerializable("ConnectCourse", course)
                .navigation(getActivity(), 1007);
    }

    /** The playback click: open the playback once it is made. */
    public void openPlayback(CourseInfo info, int[] index) {
        // Only a playback whose status equals 1 goes on. A status of 0, for example, returns
        // silently, and a status of 1 with an empty URL shows the producing toast instead of
        // querying.
        if (selectionMode || info.getPlayback().getStatus() != 1) {
            return;
        }
        if (TextUtils.isEmpty(info.getPlayback().getUrl())) {
            Toast.makeText(getContext(), R.string.str_producing, Toast.LENGTH_SHORT).show();
        } else {
            // The course id is sent as the playback code, and the answer reaches showConnectCourse
            // through the observer above.
            getViewModel().queryPlayback(info.getCourse().getCourseId());
        }
    }

    /** The report click: open the lesson report page when there is one. */
    public void openReport(CourseInfo info, int[] index) {
        String url = info.getCourse().getReportUrl();
        if (!selectionMode && !TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            // In H5PageActivity the "url" extra becomes the WebViewFragment's arguments.
            ARouterExtensions.navigate(ARouter.getInstance(), requireContext(), "/pxx/h5page", bundle);
        }
    }

    /** A course that changed comes back: its row is replaced. */
    public void updateCourseInfo(CourseInfo info) {
        // Reuses CourseFragment's replacement, which updates every day that lists a course with
        // this id.
        CourseFragment.replaceCourse(categories, info);
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        getViewModel().loadCourseList(TYPE, 0);
    }

    public void setSelectionMode(boolean isSelItem) {
        selectionMode = isSelItem;
    }
}
