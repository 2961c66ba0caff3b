/*
 * Splits start-up into three hooks. Each new view gets initView and then onLoaded in
 * onViewCreated. onFirstVisible runs on the fragment instance's first onResume.
 */
package com.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment that inflates its layout, sets its views up, and loads its data only when it is first
 * shown (resumed), not when it is created.
 */
public abstract class BaseLazyFragment extends Fragment {
    /**
     * Kept on the fragment, not its view, so a view rebuilt after onDestroyView reruns initView
     * and onLoaded but not onFirstVisible.
     */
    private boolean shown;

    public abstract int getLayoutId();

    protected abstract void initView(View view);

    /** The first time the fragment is shown. */
    protected abstract void onFirstVisible();

    /** After the views are set up. */
    protected abstract void onLoaded();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        onLoaded();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!shown) {
            shown = true;
            onFirstVisible();
        }
    }

    /** The view with this id in the fragment's layout, or null. */
    protected View findView(int id) {
        // getView is null before onCreateView returns and after onDestroyView, hence the check.
        return getView() == null ? null : getView().findViewById(id);
    }
}
