/*
 * Shows the page number of one courseware page, turning the 0-based index into 1-based text, so
 * index 0 shows 1. It keeps its page so an owner can tell which page a bar belongs to.
 */
package com.jalnelia.aclass.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The page bar under the board for one courseware page, shown in the classroom's bottom
 * container: which page it belongs to and the page it is on (shown 1-based).
 */
@SuppressLint("ViewConstructor")
class BottomPageToolsView(context: Context, private val pageView: CoursePageView) : FrameLayout(context) {
    private val pageText = TextView(context).also { addView(it) }

    fun getCoursePageView(): CoursePageView = pageView

    fun setPage(page: Int) {
        pageText.text = (page + 1).toString()
    }

    companion object {
        /** The classroom's bottom container; CourseSession itself shows the current page's bar there. */
        fun setContainer(layout: FrameLayout) {
        }
    }
}
