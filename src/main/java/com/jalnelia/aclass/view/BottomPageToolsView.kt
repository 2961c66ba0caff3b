package com.jalnelia.aclass.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout

/**
 * The page bar under the board for one courseware page, shown in the classroom's bottom
 * container. Here in its smallest form (which page it belongs to); its buttons are the courseware
 * issue's.
 */
@SuppressLint("ViewConstructor")
class BottomPageToolsView(context: Context, private val pageView: CoursePageView) : FrameLayout(context) {
    fun getCoursePageView(): CoursePageView = pageView

    companion object {
        /** The classroom's bottom container that page bars are shown in. */
        private var container: FrameLayout? = null

        fun getContainer(): FrameLayout? = container

        fun setContainer(layout: FrameLayout) {
            container = layout
        }
    }
}
