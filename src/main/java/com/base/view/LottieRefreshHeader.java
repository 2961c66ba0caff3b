/*
 * Refresh header for SmartRefreshLayout that plays a looping Lottie animation while a refresh
 * runs. The animation is loaded from assets once in the constructor, played when the layout calls
 * onStartAnimator, and paused in onFinish before the wrapper's result is returned.
 */
package com.base.view;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.base.common.Layouts;
import com.base.common.ViewIds;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

public class LottieRefreshHeader extends RefreshHeaderWrapper {
    LottieAnimationView animationView;

    public LottieRefreshHeader(View view) {
        super(view);
        // The header layout must hold a LottieAnimationView with ViewIds.refreshAnimation.
        this.animationView = this.mWrappedView.findViewById(ViewIds.refreshAnimation);
        // A string path is read from the app's assets folder.
        this.animationView.setAnimation("Animation/refresh_header.json");
        this.animationView.loop(true);
    }

    public LottieRefreshHeader(Context context) {
        this(View.inflate(context, Layouts.refreshHeader, null));
    }


    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        super.onStartAnimator(refreshLayout, height, maxDragHeight);
        this.animationView.playAnimation();
    }


    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Pausing leaves the current frame on screen while the header retracts; the next refresh's
        // playAnimation starts from the beginning.
        this.animationView.pauseAnimation();
        return super.onFinish(refreshLayout, success);
    }
}
