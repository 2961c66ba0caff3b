/*
 * Shows a page whose title is the brand-guide string filled in with the "brand" argument, plus a
 * back button that finishes the host activity.
 */
package com.jalnelia.aclass.fragment;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnelia.aclass.R;

/**
 * The monitoring guide for the phone brand given in the "brand" argument.
 */
@Route(path = "/pxx/BRAND_MONITOR")
public class BrandMonitorFragment extends BaseLayoutFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_brand_monitor;
    }

    /**
     * requireArguments throws when the fragment has no arguments; a missing "brand" key puts null
     * into the title.
     */
    @Override
    protected void initViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.common_title)).setText(getString(R.string.str_brand_guide, requireArguments().getString("brand")));
        rootView.findViewById(R.id.common_back).setOnClickListener(v -> activity.finish());
    }
}
