/*
 * Shared base for the login fragments, built on BaseVMFragment. It gives subclasses empty initData
 * and refreshData hooks to override. It keeps the paused flag in step with the lifecycle: false
 * after onCreate and onResume, true after onPause. It also offers two helpers that subclasses call
 * from initWidgets: one hides the soft keyboard and one adds a centered watermark label to
 * rootLayout.
 */
package com.velnovio.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import com.velnovio.framework.fragment.BaseVMFragment;
import com.velnovio.login.ColorRes;
import com.velnovio.login.ViewIds;
import com.velnovio.proxy.AppConfig;

/**
 * Base for the login screens. It tracks whether the fragment is currently paused.
 */
public abstract class LoginBaseFragment<VM extends ViewModel, DB extends ViewDataBinding> extends BaseVMFragment<VM, DB> {
    /**
     * Simple name of the runtime subclass, not of this base class; for example, "SmsLoginFragment"
     * on that screen.
     */
    protected final String tag = getClass().getSimpleName();
    protected boolean paused;

    @Override
    protected void initData() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.paused = false;
    }

    @Override
    public void refreshData() {
    }

    /**
     * Needs the fragment to be attached, since it reads getContext(). The view only supplies the
     * window token, so any view in the same window works.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Adds a text label at the bottom center of the root layout.
    protected void addWatermark() {
        TextView textView = new TextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The bottom, horizontally centered gravity and this margin only take effect when
        // rootLayout is a FrameLayout that honors these params.
        layoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(ViewIds.watermarkBottomMargin));
        textView.setText(AppConfig.getWatermarkConfig().getWatermarkText(true));
        // The pixel dimension is applied as is, without scaling again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ViewIds.textSizeSmall));
        textView.setTextColor(getResources().getColor(ColorRes.watermarkColor));
        textView.setGravity(Gravity.CENTER);
        this.rootLayout.addView(textView, layoutParams);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
    }
}
