/*
 * Compiles into the ARouterExtensions class, so Java calls it as
 * ARouterExtensions.navigate(router, context, path, bundle).
 */
@file:JvmName("ARouterExtensions")

package com.base.common.extensions

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.base.activity.SingleFragmentActivity

/**
 * Opens the page at path with the bundle: an activity route is started, a fragment route is shown
 * in a SingleFragmentActivity.
 */
fun ARouter.navigate(context: Context, path: String, bundle: Bundle?) {
    // An activity route is started by navigation itself; a fragment route only returns a new
    // fragment, which is discarded here.
    if (build(path).with(bundle).navigation(context) is Fragment) {
        SingleFragmentActivity.start(context, path, bundle)
    }
}
