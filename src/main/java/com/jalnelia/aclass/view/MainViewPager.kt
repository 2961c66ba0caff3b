/*
 * A ViewPager that ignores touch entirely until setScrollValue(true); programmatic page changes
 * still work.
 */
package com.jalnelia.aclass.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * The home pager; swiping between pages can be turned off.
 */
class MainViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    /**
     * Starts false, so swiping is off until it is turned on.
     */
    private var scrollable = false

    fun setScrollValue(scrollable: Boolean) {
        this.scrollable = scrollable
    }

    /**
     * While scrollable is false, super is never called, so the pager neither intercepts its
     * children's touches nor consumes its own.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = scrollable && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = scrollable && super.onTouchEvent(ev)
}
