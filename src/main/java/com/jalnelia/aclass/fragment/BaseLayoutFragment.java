/*
 * Base for pages made of one layout. onAttach keeps the context and the activity for subclasses.
 * onCreateView inflates getLayoutId() and passes the root to initViews before returning it.
 */
package com.jalnelia.aclass.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A page made of one layout: inflates getLayoutId() and hands the view to initViews.
 */
public abstract class BaseLayoutFragment extends Fragment {
    protected Activity activity;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Both are set only here, so they stay null until the fragment is attached.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container supplies only layout params; the fragment manager adds the view itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        initViews(root);
        return root;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);
}
