/*
 * Inflates a data-binding layout for each row, choosing the header or child layout by view type,
 * and hands each row's binding and item to the subclass's bind method, cast to HB and H or to CB
 * and C. Header rows get no click listener.
 */
package com.jalnelia.aclasshd.adapter.base

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of headers (H) each followed by its children (C), flattened into mDataList by the
 * subclass; mPositionMap holds [group] for a header row and [group, child] for a child row. A tap
 * on a child row goes to the row-click listener with the row's indexes.
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseSectionedRecyclerAdapter<C, H, CB : ViewDataBinding, HB : ViewDataBinding> :
    RecyclerView.Adapter<BaseSectionedRecyclerAdapter.BindingHolder>() {
    protected val mDataList: MutableList<Any> = ArrayList()
    /**
     * Keyed by adapter position; a child row with no entry passes an empty array to the click
     * callback.
     */
    protected val mPositionMap = SparseArray<IntArray>()
    private var rowClickListener: ((C, IntArray) -> Unit)? = null

    class BindingHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    abstract fun getHeaderLayoutId(): Int

    abstract fun getChildLayoutId(): Int

    abstract fun onBindHeaderView(mBinding: HB, data: H, position: Int)

    abstract fun onChildBindView(mBinding: CB, data: C, position: Int)

    fun setOnRowClick(listener: (C, IntArray) -> Unit) {
        rowClickListener = listener
    }

    override fun getItemCount(): Int = mDataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        // Any view type other than headerViewType() inflates the child layout.
        val layout = if (viewType == headerViewType()) getHeaderLayoutId() else getChildLayoutId()
        return BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), layout, parent, false))
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        // The type comes from getItemViewType, which the subclass must override to return
        // headerViewType() for header rows; RecyclerView's default returns 0, so every row would
        // be bound as a child.
        if (getItemViewType(position) == headerViewType()) {
            onBindHeaderView(holder.binding as HB, mDataList[position] as H, position)
            return
        }
        val child = mDataList[position] as C
        onChildBindView(holder.binding as CB, child, position)
        // The listener is looked up at click time, so setOnRowClick may be called after rows are
        // bound.
        holder.itemView.setOnClickListener { rowClickListener?.invoke(child, mPositionMap.get(position) ?: intArrayOf()) }
    }

    companion object {
        @JvmStatic
        fun headerViewType(): Int = 1

        @JvmStatic
        fun childViewType(): Int = 2
    }
}
