@file:JvmName("ARouterExtensions")

package com.base.common.extensions

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

/** Opens the route at path from context, with bundle as the extras. */
fun ARouter.navigate(context: Context, path: String, bundle: Bundle?) {
    build(path).with(bundle).navigation(context)
}
