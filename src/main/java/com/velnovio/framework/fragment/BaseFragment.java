/*
 * Base for fragments that wraps a subclass layout in a FrameLayout root and runs setup through
 * hooks. On attach it keeps the activity for subclasses to use. onCreateView inflates the
 * getLayoutId layout into the root, pads it when the status bar is immersive, then calls initView,
 * initWidgets and initData in that order. Permission handling is created lazily and shared with
 * the hosting BaseActivity.
 */
package com.velnovio.framework.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.velnovio.base.observers.DestroyComponentObserver;
import com.velnovio.framework.activity.BaseActivity;
import com.velnovio.utils.PermissionHelper;
import com.velnovio.utils.statusbar.StatusBarUtils;

public abstract class BaseFragment extends Fragment implements DestroyComponentObserver.DestroyComponent {
    protected boolean viewCreated = false;
    protected FrameLayout rootLayout;
    private PermissionHelper permissionUtils;
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Registered once per attachment; the observer calls onComponentDestroy.
        getLifecycle().addObserver(new DestroyComponentObserver());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootLayout = new FrameLayout(getContext());
        // A layout id of 0 means no layout, so the root stays an empty FrameLayout for initView
        // and initWidgets to fill.
        if (getLayoutId() != 0) {
            View mainView = inflater.inflate(getLayoutId(), container, false);
            rootLayout.addView(mainView);
        }
        if (isStatusBarImmersive()) {
            StatusBarUtils.setStatusBarPadding(rootLayout);
        }
        // An empty click listener makes the root clickable, so taps on it are consumed instead of
        // passing to views beneath.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        initView();
        initWidgets(rootLayout);
        // Set after the widgets are wired and before initData, so code run from initData already
        // sees isViewCreated() return true.
        viewCreated = true;
        initData();
        return rootLayout;
    }


    protected boolean isStatusBarImmersive() {
        return true;
    }


    public void setStatusBarColor(int color) {
        // rootLayout is only assigned in onCreateView, so calling this earlier while immersive
        // throws NullPointerException.
        if (isStatusBarImmersive()) {
            rootLayout.setBackgroundColor(color);
        } else {
            StatusBarUtils.setStatusBarColor(getActivity(), color);
        }
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 获得屏幕高度
     */
    public int getScreenHeight() {
        return getDisplayMetrics(getContext()).heightPixels;
    }

    /**
     * 获得屏幕宽度
     */
    public int getScreenWidth() {
        return getDisplayMetrics(getContext()).widthPixels;
    }


    protected abstract int getLayoutId();

    protected void initView() {

    }

    protected abstract void initWidgets(View rootView);

    protected abstract void initData();

    public abstract void refreshData();

    public PermissionHelper getPermissionUtils() {
        // Created on the first call and handed to the host, which must be a BaseActivity or the
        // cast throws ClassCastException. Later calls return the same instance.
        if (permissionUtils == null) {
            permissionUtils = new PermissionHelper(getActivity());
            ((BaseActivity) getActivity()).setPermissionUtils(permissionUtils);
        }
        return permissionUtils;
    }

    public <T extends View> T findView(int viewId){
        // The cast is unchecked, so a wrong T fails at the caller's assignment. The search covers
        // only rootLayout and needs onCreateView to have run.
        return (T) rootLayout.findViewById(viewId);
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * Empty by default; override to react when the observer registered in onAttach reports
     * destruction.
     */
    @Override
    public void onComponentDestroy() {

    }
}
