/*
 * Shows a lazily loaded list of T items in an EmptyRecyclerView, with a Y adapter and a
 * SmartRefreshLayout for pull-to-refresh. loadData runs when the page first becomes visible. A
 * pull gesture calls onRefresh, which by default calls loadData again, so subclasses supply their
 * data by overriding loadData. initView finds its views by the fixed ids refresh_layout,
 * recycler_view and empty_view, and any that are absent come back null and their setup is skipped.
 */
package com.velnovio.cloud.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseLazyFragment
import com.base.view.EmptyRecyclerView
import com.base.view.LottieRefreshHeader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velnovio.cloud.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

open class BaseListFragment<T, Y : BaseQuickAdapter<*, *>?> : BaseLazyFragment() {
    /**
     * Readable by subclasses but settable only here; it starts as an empty list.
     */
    protected var items: List<T> = ArrayList()
        private set
    protected var adapter: Y? = null
    protected var recyclerView: EmptyRecyclerView? = null
        private set
    protected var refreshLayout: SmartRefreshLayout? = null
        private set

    override fun onFirstVisible() {
        loadData()
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initView(view: View) {
        refreshLayout = findView(R.id.refresh_layout) as SmartRefreshLayout?
        recyclerView = findView(R.id.recycler_view) as EmptyRecyclerView?
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // A subclass can return null from createItemDecoration to leave the list without dividers.
        val itemDecoration = createItemDecoration()
        if (null != itemDecoration) {
            recyclerView?.addItemDecoration(itemDecoration)
        }
        refreshLayout?.setRefreshHeader(LottieRefreshHeader(context))
        // Bridges the library's refresh callback to the overridable onRefresh.
        refreshLayout?.setOnRefreshListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
            override fun onRefresh(it: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                onRefresh()
            }
        })
        val emptyView = this.emptyView
        if (null != emptyView) recyclerView?.setEmptyView(emptyView)
    }

    override fun onLoaded() {}
    /**
     * Looked up again on every access rather than cached.
     */
    protected val emptyView: View?
        protected get() = findView(R.id.empty_view)

    protected open fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return com.chad.library.adapter.base.DividerItemDecoration().setDividerColor("#ebebeb")
    }

    protected open fun loadData() {}
    protected open fun onRefresh() {
        loadData()
    }
}
