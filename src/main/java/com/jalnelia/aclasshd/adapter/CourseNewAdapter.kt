/*
 * Turns a list of course categories into a sectioned RecyclerView, with each category as a header
 * showing its day and each of its courses as a card below it. refreshItems flattens the categories
 * into the inherited mDataList and mPositionMap. getItemViewType and both bind methods read
 * positions back through that map. While the adapter is attached, an observer reruns refreshItems
 * on each full data change. Only the course's teacher gets a courseware click, which goes to the
 * listener set by setOnCoursewareClick.
 */
package com.jalnelia.aclasshd.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.base.common.glide.AvatarTransformation
import com.base.utils.CoursewareIconUtils
import com.base.utils.TimeFormat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.data_module.enitiy.CourseList
import com.velnovio.data_module.global.UserLiveData
import com.velnovio.framework.ktx.onClick
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.CourseContentBinding
import com.lanrivex.res.databinding.CourseHeaderBinding
import com.jalnelia.aclass.R
import com.jalnelia.aclasshd.adapter.base.BaseSectionedRecyclerAdapter

class CourseNewAdapter(listCategory: java.util.ArrayList<CourseList.Category>): BaseSectionedRecyclerAdapter<CourseInfo, CourseList.Category, CourseContentBinding, CourseHeaderBinding>() {

    /**
     * Stays null until setOnCoursewareClick is called, and it is invoked with a safe call, so taps
     * before then do nothing.
     */
    private var coursewareClickListener: ((CourseInfo, IntArray) -> Unit)? = null
    /**
     * Holds the very list object the caller passed, not a copy, so the caller's later edits to it
     * appear after the next refreshItems.
     */
    private val categories = listCategory
    /**
     * Only onChanged is overridden, so only notifyDataSetChanged rebuilds the flat lists. Range
     * notifications such as item inserts leave mDataList and mPositionMap as they were.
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
        return R.layout.item_course_content
    }

    override fun getItemViewType(position: Int): Int {
        // Header entries hold one index and course entries hold two. A position with no entry
        // falls back to size 0 and is treated as a header.
        return if (mPositionMap.get(position)?.size?:0 > 1) BaseSectionedRecyclerAdapter.childViewType() else BaseSectionedRecyclerAdapter.headerViewType()
    }

    override fun onBindHeaderView(
        mBinding: CourseHeaderBinding,
        data: CourseList.Category,
        position: Int
    ) {
        // Views are recycled, so the line constraint is set in both branches. The first header's
        // line starts at the icon's top, and every other header's line starts at the parent's top.
        val set = ConstraintSet()
        // Cloning copies the layout's current constraints, so applyTo below changes only the
        // line's top link and keeps the rest.
        set.clone(mBinding.clRoot)

        if (position == 0){
            set.connect(R.id.view_course_line, ConstraintSet.TOP, R.id.iv_course_header, ConstraintSet.TOP)
        } else {
            set.connect(R.id.view_course_line, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }
        set.applyTo(mBinding.clRoot)

        mBinding.tvDay.text = data.day
    }


    override fun onChildBindView(
        mBinding: CourseContentBinding,
        data: CourseInfo,
        position: Int
    ) {
        // The entry is [categoryIndex, courseIndex]. With 2 columns, courses 1, 3 and 5 hide the
        // line and 0, 2 and 4 show it. With 1 column every remainder is 0, so the line always
        // shows.
        val indexArr = mPositionMap.get(position)
        indexArr?.let {
            if (indexArr.get(1) % AppConfig.getLayout().columnCount == 1){
                mBinding.viewCourseLine.visibility = View.INVISIBLE
            } else {
                mBinding.viewCourseLine.visibility = View.VISIBLE
            }
        }

        //设置已直播图标
        if (data.course.status == 2 || data.course.status == 1) {
            mBinding.root.isSelected = true
            mBinding.llOpenCourse.visibility = View.VISIBLE
            Glide.with(mBinding.ivCourseStart)
                .load(R.drawable.icon_course_start)
                .into(mBinding.ivCourseStart)
        } else {
            // Reset here so a recycled card that last showed a status 1 or 2 course loses the
            // selection and the badge.
            mBinding.root.isSelected = false
            mBinding.llOpenCourse.visibility = View.GONE
        }
        mBinding.tvCourseTitle.text = data.course.title
        mBinding.tvBeginTime.text = TimeFormat.formatTime(data.course.beginTime*1000)
        val time= (data.course.duration/60).toString()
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
        // Compares the uid held in UserLiveData with the course's teacherId. A match gets the
        // add-or-open courseware form and anyone else gets a plain label.
        if (UserLiveData.instance.value?.uid == data.course.teacherId) {
            if (data.courseware.name.isEmpty()) {
                mBinding.ivCourseware.visibility = View.GONE
                mBinding.tvCourseware.text = mBinding.root.context.getString(R.string.add_courseware)
                mBinding.tvCourseware.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_courseware_add_state, 0, 0, 0)
            } else {
                mBinding.ivCourseware.visibility = View.VISIBLE
                mBinding.ivCourseware.setBackgroundResource(CoursewareIconUtils.getIconRes(data.courseware.type))
                mBinding.tvCourseware.text = data.courseware.name
                mBinding.tvCourseware.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_left_arrow_state, 0)
            }

            // The map is read at tap time, not bind time, so the callback gets the entry held for
            // this position then, or an empty array if there is none.
            mBinding.tvCourseware.onClick{
                coursewareClickListener?.invoke(data, mPositionMap.get(position)?:intArrayOf())
            }
        } else {
            if (data.courseware.name.isEmpty()) {
                mBinding.ivCourseware.visibility = View.GONE
                mBinding.tvCourseware.text = mBinding.root.context.getString(R.string.not_add_courseware)
                mBinding.tvCourseware.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                mBinding.ivCourseware.visibility = View.VISIBLE
                mBinding.ivCourseware.setBackgroundResource(CoursewareIconUtils.getIconRes(data.courseware.type))
                mBinding.tvCourseware.text = data.courseware.name
                mBinding.tvCourseware.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // Replaces any teacher click handler a recycled view still carries, so the courseware
            // text does nothing for other users.
            mBinding.tvCourseware.onClick{}
        }
        if (data.course.inviteCode.isEmpty()){
            mBinding.tvCourseInviteCode.visibility = View.GONE
        } else {
            mBinding.tvCourseInviteCode.visibility = View.VISIBLE
            mBinding.tvCourseInviteCode.text = data.course.inviteCode
        }
    }

    /**
     * The observer is only registered while the adapter is attached. Category edits made before
     * attachment need an explicit refreshItems call.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        registerAdapterDataObserver(dataObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        unregisterAdapterDataObserver(dataObserver)
    }

    fun setOnCoursewareClick(onCoursewareClick: (CourseInfo, IntArray) -> Unit) {
        this.coursewareClickListener = onCoursewareClick
    }

    /**
     * index is bumped before each course and once after each category. For A with two courses and
     * B with one, mDataList becomes A, a0, a1, B, b0 and the map holds 0→[0], 1→[0,0], 2→[0,1],
     * 3→[1], 4→[1,0].
     */
    fun refreshItems() {
        mDataList.clear()
        var index = 0
        mPositionMap.clear()
        categories.forEachIndexed { gIndex, group ->
            this.mPositionMap.put(index, intArrayOf(gIndex))
            mDataList.add(group)
            group.courses.forEachIndexed { cIndex, child ->
                index++
                this.mPositionMap.put(index, intArrayOf(gIndex, cIndex))
                mDataList.add(child)
            }
            index++
        }
    }
}
