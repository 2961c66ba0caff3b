/*
 * The receiver may be null, so a view lookup's result can be passed straight in.
 */
package com.velnovio.base.extensions

import android.view.View

/** Shows the view, or hides it (GONE); nothing when there is no view. */
fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}
