/*
 * Base activity whose onCreate runs a fixed sequence. It registers a DestroyComponentObserver and
 * calls setupBeforeContent, then sets the layout from getLayoutId through data binding or plain
 * setContentView. It optionally makes the status bar transparent, then calls beforeInitView,
 * initView and afterInitView. Subclasses supply the layout id and initView and may override the
 * other hooks.
 */
package com.velnovio.framework.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.velnovio.base.observers.DestroyComponentObserver

/**
 * kotlin写的基类activity
 */
@Suppress("unused")
abstract class BaseVMActivity<VM : ViewModel, DB : ViewDataBinding>(
    private val useDataBinding: Boolean = true,
    private val transparentStatusBar: Boolean = false
) : BaseActivity(), DestroyComponentObserver.DestroyCallback {

    /**
     * 自动绑定的binding对象
     */
    lateinit var mBinding: DB


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * 监听生命周期的销毁事件
         */
        lifecycle.addObserver(DestroyComponentObserver())

        // Runs before any content is set, so work that Android requires ahead of setContentView
        // belongs in this hook.
        setupBeforeContent()

        //处理DataBinding
        getLayoutId()?.let { layoutId ->
            if (useDataBinding) {
                // mBinding is assigned only here, when useDataBinding is true and getLayoutId
                // returns non-null. Reading it in any other case throws
                // UninitializedPropertyAccessException.
                mBinding = DataBindingUtil.setContentView(this, layoutId)
                // Without a lifecycle owner, LiveData used in layout expressions would not update
                // the views.
                mBinding.lifecycleOwner = this
            } else {
                setContentView(layoutId)
            }
        }

        if (transparentStatusBar) {
            //版本判断 不同版本API不同的方式实现同样的沉浸式状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                // This flag is needed for the statusBarColor set on the next line to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }

        beforeInitView()

        initView(savedInstanceState)

        afterInitView(savedInstanceState)
    }

    /**
     * 内容区域加载之前的事件回调
     */
    open fun setupBeforeContent() {}

    /**
     * 获取布局id
     */
    abstract fun getLayoutId(): Int?


    /**
     * View初始化之前的事件回调
     */
    open fun beforeInitView() {}

    /**
     * View初始化之后的事件回调
     */
    open fun afterInitView(savedInstanceState: Bundle?) {}

    /**
     * 具体的初始化实现
     */
    abstract fun initView(savedInstanceState: Bundle?)


    override fun onComponentDestroyed() {

    }
}
