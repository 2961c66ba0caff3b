/*
 * JvmStatic lets Java call these as static methods. hide accepts null and does nothing then, while
 * show and showIf need a view; GONE also gives up the view's layout space.
 */
package com.velnovio.base.extensions

import android.view.View

/** Shows and hides views (GONE when hidden). */
object ViewExtensions {
    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun showIf(view: View, condition: Boolean) {
        if (condition) show(view) else hide(view)
    }
}
