/*
 * Kotlin extension that wraps a lambda in a SafeClickListener, forwarding the clicked view to it.
 */
package com.velnovio.framework.ktx

import android.view.View
import com.jalnelia.aclass.utils.SafeClickListener

/** Sets the click action, ignoring repeated clicks (replaces any earlier listener). */
fun View.onClick(block: (View) -> Unit) = setOnClickListener(object : SafeClickListener() {
    override fun onSafeClick(v: View) = block(v)
})
