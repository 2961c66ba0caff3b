package com.base.view;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.base.common.Layouts;
import com.base.common.ViewIds;
import com.scwang.smartrefresh.layout.api.i;
import com.scwang.smartrefresh.layout.impl.c;

/**
 * Refresh header that plays a Lottie animation loaded from the app assets.
 */
public class LottieRefreshHeader extends c {
    LottieAnimationView animationView;

    public LottieRefreshHeader(View view) {
        super(view);
        // The header layout must hold a LottieAnimationView with ViewIds.refreshAnimation, or this
        // cast fails.
        this.animationView = (LottieAnimationView) this.f_3.findViewById(ViewIds.refreshAnimation);
        this.animationView.setAnimation("Animation/refresh_header.json");
        this.animationView.r(true);
    }

    public LottieRefreshHeader(Context context) {
        // Inflates the header layout and passes it to the view constructor.
        this(View.inflate(context, Layouts.refreshHeader, null));
    }


    public void c(i refreshLayout, int height, int maxDragHeight) {
        super.c(refreshLayout, height, maxDragHeight);
        this.animationView.t();
    }


    public int n(i refreshLayout, boolean success) {
        this.animationView.s();
        return super.n(refreshLayout, success);
    }
}
