/*
 * Base fragment that wraps its layout in a new FrameLayout, stored in rootLayout, which
 * onCreateView returns. The layout goes through data binding only when isDataBindingEnabled is
 * overridden to return true. onViewCreated then runs initView and initWidgets, sets viewCreated,
 * and calls initData and afterViewCreated, all before the superclass method.
 */
package com.velnovio.framework.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.velnovio.utils.statusbar.StatusBarUtils

/**
 * kotlin写的基类Fragment
 */
@Suppress("UNUSED", "UNUSED_PARAMETER")
abstract class BaseVMFragment<VM : ViewModel, DB : ViewDataBinding> :
    BaseFragment() {

    /**
     * DataBinding对象
     */
    protected lateinit var mBinding: DB

    object ConsumeClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When no context is attached, no wrapper is built and the superclass result is returned.
        val context = context ?: return super.onCreateView(inflater, container, savedInstanceState)

        rootLayout = FrameLayout(context)

        // A layout id of 0 inflates nothing, as in BaseFragment.
        getLayoutId().takeIf { it != 0 }?.let { layoutId ->
            if (isDataBindingEnabled()) {
                // Inflated with attachToParent false because the view is added to rootLayout
                // instead; container only supplies layout params.
                mBinding =
                    DataBindingUtil.inflate<DB>(
                        inflater,
                        layoutId,
                        container,
                        false
                    )
                rootLayout.addView(mBinding.root)
            } else {
                rootLayout.addView(inflater.inflate(layoutId, container, false))
            }
        }

        if (isStatusBarImmersive()) {
            StatusBarUtils.fitStatusBar(rootLayout)
        }

        //消费了根部的点击事件，忽略点击穿透，当然也可以通过设置focusable或者clickable为true取得同样的效果
        rootLayout.setOnClickListener(ConsumeClickListener)

        return rootLayout
    }

    open fun isDataBindingEnabled(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Uses the same layout-id check as onCreateView, so mBinding is touched only when it was
        // assigned there.
        getLayoutId().takeIf { it != 0 }?.let {
            if (isDataBindingEnabled()) {
                mBinding.lifecycleOwner = this
            }
        }
        initView()
        initWidgets(rootLayout)
        // Set after initView and initWidgets but before initData, so initData and later hooks
        // already see the view as created.
        viewCreated = true
        initData()
        afterViewCreated()
        super.onViewCreated(view, savedInstanceState)
    }

    open fun afterViewCreated() {}


}
