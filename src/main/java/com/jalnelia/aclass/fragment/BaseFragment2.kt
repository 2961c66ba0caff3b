/*
 * Base for data-bound pages. onCreateView inflates the layout into a FrameLayout and runs
 * initViews, then observeUserInfo. It then runs observeData through onPageShow, either at once or,
 * with lazy loading, on the first onPageShow call. With caching, a view that was built before is
 * detached from its old parent and returned without being set up again.
 */
package com.jalnelia.aclass.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * A data-bound page wrapped in rootLayout. With caching, the view outlives onDestroyView and is
 * set up once; with lazy loading, observeData waits for the first onPageShow.
 */
abstract class BaseFragment2<VM : ViewModel, DB : ViewDataBinding> : Fragment() {
    protected lateinit var mBinding: DB
    lateinit var rootLayout: FrameLayout
    /**
     * Never reset in this class, so observeData runs at most once per fragment instance, however
     * many times the view is built.
     */
    private var dataObserved = false

    open fun allowsLazyLoad(): Boolean = false

    open fun isCachingEnabled(): Boolean = false

    open fun observeUserInfo() {}

    open fun observeData() {}

    abstract fun initViews(view: View)

    abstract fun getLayoutId(): Int

    abstract fun getViewModel(): VM?

    open fun onPageShow() {
        if (!dataObserved) {
            dataObserved = true
            observeData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (isCachingEnabled() && ::rootLayout.isInitialized) {
            (rootLayout.parent as? ViewGroup)?.removeView(rootLayout)
            return rootLayout
        }
        rootLayout = FrameLayout(inflater.context)
        // Inflated without attaching and then added by hand, so the binding's root becomes the
        // only child of rootLayout.
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), rootLayout, false)
        rootLayout.addView(mBinding.root)
        initViews(rootLayout)
        observeUserInfo()
        if (!allowsLazyLoad()) {
            onPageShow()
        }
        return rootLayout
    }
}
