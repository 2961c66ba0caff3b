/*
 * Base FrameLayout for whiteboard panels: subclasses supply their content through getView and
 * receive the classroom's data provider through attachUiProvider.
 */
package com.velnovio.eduui.common

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.base.whiteboard.PxxUiDataProvider

/** A whiteboard panel driven by the classroom's data provider. */
abstract class BaseWhiteboardView(context: Context) : FrameLayout(context) {
    var pxxUIProvider: PxxUiDataProvider? = null

    abstract fun getView(): View

    /**
     * An override must call super, or pxxUIProvider stays unset.
     */
    open fun attachUiProvider(pxxUIProvider: PxxUiDataProvider) {
        this.pxxUIProvider = pxxUIProvider
    }
}
