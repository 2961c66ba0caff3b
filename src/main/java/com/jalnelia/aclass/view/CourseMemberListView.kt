/*
 * Shows the current course's member list, with a refresh button and a course-code label that
 * copies the code when tapped. Each refresh empties the rows and asks the shared
 * CourseSessionViewModel to load members for the session's course id. The onSuccess block
 * registered in the constructor then fills the rows with the loaded list. Refreshes come from the
 * refresh button and from every change of the session's memberLiveData.
 */
package com.jalnelia.aclass.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.courseSession
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.data_module.observeState
import com.velnovio.data_module.repository.CourseSessionRepository
import com.velnovio.framework.ktx.onClick
import com.lanrivex.res.databinding.CourseMemberListBinding
import com.jalnelia.aclass.R
import com.jalnelia.aclass.view.holder.CourseMemberItemProvider
import com.jalnelia.aclass.view_model.CourseSessionViewModel

class CourseMemberListView : FrameLayout {

    lateinit var binding: CourseMemberListBinding
    private val repository: CourseSessionRepository = CourseSessionRepository()
    lateinit var viewModel: CourseSessionViewModel
    private val adapter: MemberAdapter

    /**
     * The context must be both a ViewModelStoreOwner and a LifecycleOwner, such as an activity, or
     * the casts throw ClassCastException. The binding is inflated first because every later step
     * reads it.
     */
    constructor(context: Context) : super(context) {
        binding = CourseMemberListBinding.inflate(LayoutInflater.from(context), this, true)
        // Group mode is read only once here, so the group row's visibility does not follow later
        // changes to the mode.
        val showGroup = courseSession().connectCourse.courseInfo.isGroupMode
        viewModel =
            ViewModelProvider(context as ViewModelStoreOwner).get(CourseSessionViewModel::class.java)
        binding.courseMemberRefresh.onClick {
            refreshMembers()
        }
        adapter = MemberAdapter(mutableListOf<CourseMember>()).apply {
            binding.memberList.layoutManager =
                LinearLayoutManager(context)
            binding.memberList.adapter = this
        }
        viewModel.getMemberList().observeState(context as LifecycleOwner) {
            onSuccess {
                // Loaded members replace the rows, so two reloads that overlap never duplicate them.
                adapter.setList(it?.list)
            }
        }
        binding.courseCode.setOnClickListener(InviteCodeCopyListener(this))
        if (showGroup) {
            binding.userGroup.visibility = View.VISIBLE
        } else {
            binding.userGroup.visibility = View.GONE
        }
        // This observer is registered after the adapter exists because LiveData can deliver a held
        // value to an active owner right away, and that value triggers refreshMembers.
        courseSession().memberLiveData.observe(context as LifecycleOwner) {
            refreshMembers()
        }
    }

    fun refreshMembers() {
        // Clearing first shows an empty list at once while the new load is pending.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        binding.courseCode.text =
            resources.getString(R.string.course_member_course_code, courseSession().connectCourse.courseInfo.baseInfo.courseId)
        viewModel.loadMembers( courseSession().connectCourse.courseInfo.baseInfo.courseId)
    }

    class MemberAdapter(data: MutableList<CourseMember>) :
        BaseProviderMultiAdapter<CourseMember>(data) {

        init {
            addItemProvider(CourseMemberItemProvider())
        }

        /**
         * Every row reports type 0, and only one provider is registered.
         */
        override fun getItemType(
            data: List<CourseMember>, position: Int
        ): Int {
            return 0
        }
    }
}
