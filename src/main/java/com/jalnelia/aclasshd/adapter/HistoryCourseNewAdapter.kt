/*
 * Turns a list of course categories into a sectioned RecyclerView, with each category as a day
 * header followed by cards showing a course's actual length, playback state and report state.
 * refreshItems flattens the categories into the inherited mDataList and mPositionMap, which
 * view-type lookup and binding read back. An observer registered while the adapter is attached
 * reruns that flattening on full data changes. Report and playback taps go to the listeners from
 * setOnReportClick and setOnPlaybackClick, together with the item's map entry.
 */
package com.jalnelia.aclasshd.adapter

import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.base.common.glide.AvatarTransformation
import com.base.utils.TimeFormat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.data_module.enitiy.CourseList
import com.velnovio.framework.ktx.onClick
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.CourseHeaderBinding
import com.lanrivex.res.databinding.CourseHistoryContentBinding
import com.jalnelia.aclass.R
import com.jalnelia.aclasshd.adapter.base.BaseSectionedRecyclerAdapter
import java.util.ArrayList
import kotlin.math.ceil

class HistoryCourseNewAdapter(listCategory: ArrayList<CourseList.Category>): BaseSectionedRecyclerAdapter<CourseInfo, CourseList.Category, CourseHistoryContentBinding, CourseHeaderBinding>() {

    private var reportClickListener: ((CourseInfo, IntArray) -> Unit)? = null
    private var playbackClickListener: ((CourseInfo, IntArray) -> Unit)? = null
    private val categories = listCategory
    /**
     * Rebuilds the flat lists before the base callback on each full data change. Range
     * notifications never reach refreshItems.
     */
    private val dataObserver: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            refreshItems()
            super.onChanged()
        }
    }

    override fun getHeaderLayoutId(): Int {
        return R.layout.item_course_header
    }

    override fun getChildLayoutId(): Int {
        return R.layout.item_course_history_content
    }

    override fun getItemViewType(position: Int): Int {
        // An entry of length 2 means a course. Length 1, or no entry at all, means a header.
        return if (mPositionMap.get(position)?.size?:0 > 1) BaseSectionedRecyclerAdapter.childViewType() else BaseSectionedRecyclerAdapter.headerViewType()
    }

    override fun onBindHeaderView(
        mBinding: CourseHeaderBinding,
        data: CourseList.Category,
        position: Int
    ) {
        val set = ConstraintSet()
        // Starts from a copy of the layout's constraints, so only the line's top anchor is
        // changed.
        set.clone(mBinding.clRoot)

        // Both branches run so that a recycled header drops the other constraint.
        if (position == 0){
            set.connect(R.id.view_course_line, ConstraintSet.TOP, R.id.iv_course_header, ConstraintSet.TOP)
        } else {
            set.connect(R.id.view_course_line, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }
        set.applyTo(mBinding.clRoot)

        mBinding.tvDay.text = data.day
    }


    override fun onChildBindView(
        mBinding: CourseHistoryContentBinding,
        data: CourseInfo,
        position: Int
    ) {
        val indexArr = mPositionMap.get(position)
        indexArr?.let {
            // With a column count of 3, courses at index 1, 4 and 7 in a category hide the line. A
            // column count of 1 never hides it, since every remainder is 0.
            if (indexArr.get(1) % AppConfig.getLayout().columnCount == 1){
                mBinding.viewCourseLine.visibility = View.INVISIBLE
            } else {
                mBinding.viewCourseLine.visibility = View.VISIBLE
            }
        }

        mBinding.tvCourseTitle.text = data.course.title
        mBinding.tvBeginTime.text = TimeFormat.formatTime(data.course.beginTime*1000)
        // Rounds minutes up, so 61 gives 2, 120 gives 2 and 0 gives 0.
        val time = ceil(data.course.actualDuration/60.0).toInt().toString()
        mBinding.tvCourseDuration.text =  String.format(mBinding.root.context.getString(R.string.course_time),time )
        mBinding.tvTeacher.text = data.course.teacherName
        Glide.with(mBinding.ivAvatar)
            .load(data.course.teacherAvatar)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.head_default)//未加载时显示本地头像
                    .error(R.drawable.head_default)//加载失败的时候显示本地默认图片
                    .transforms(CenterCrop(), AvatarTransformation())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            )
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(mBinding.ivAvatar)

        // Selection is set only for status 1 with a url. Every branch sets both text and
        // selection, so a recycled card keeps nothing from its last item.
        if (data.playback.status == 1) {//可回放
            if (TextUtils.isEmpty(data.playback.url)) {
                mBinding.tvPlayback.isSelected = false
                mBinding.tvPlayback.text = mBinding.root.context.getText(R.string.str_producing)
            } else {
                mBinding.tvPlayback.isSelected = true
                mBinding.tvPlayback.text = mBinding.root.context.getText(R.string.playback)
            }
        } else {
            mBinding.tvPlayback.isSelected = false
            mBinding.tvPlayback.text = mBinding.root.context.getText(R.string.playback)
        }

        // TextUtils.isEmpty is true for null as well as an empty string, so a missing reportUrl
        // leaves the button unselected.
        mBinding.tvReport.isSelected = !TextUtils.isEmpty(data.course.reportUrl)
        // Handlers are attached whatever the selection state, so taps on unselected buttons still
        // reach the listener. The map entry is read at tap time, or an empty array is used if
        // there is none.
        mBinding.tvReport.onClick {
            reportClickListener?.invoke(data, mPositionMap.get(position)?:intArrayOf())
        }
        mBinding.tvPlayback.onClick {
            playbackClickListener?.invoke(data, mPositionMap.get(position)?:intArrayOf())
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        registerAdapterDataObserver(dataObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        unregisterAdapterDataObserver(dataObserver)
    }

    fun setOnPlaybackClick(onPlaybackClick: (CourseInfo, IntArray) -> Unit) {
        this.playbackClickListener = onPlaybackClick
    }

    fun setOnReportClick(onReportClick: (CourseInfo, IntArray) -> Unit) {
        this.reportClickListener = onReportClick
    }

    /**
     * Pre-increment gives each course the next position. For a first category with no courses and
     * a second with three, the headers sit at 0 and 1, the courses at 2, 3 and 4, and index ends
     * at 5.
     */
    fun refreshItems() {
        mDataList.clear()
        var index = 0
        mPositionMap.clear()
        categories.forEachIndexed { gIndex, group ->
            this.mPositionMap.put(index, intArrayOf(gIndex))
            mDataList.add(group)
            group.courses.forEachIndexed { cIndex, child ->
                this.mPositionMap.put(++index, intArrayOf(gIndex, cIndex))
                mDataList.add(child)
            }
            ++index
        }
    }
}
