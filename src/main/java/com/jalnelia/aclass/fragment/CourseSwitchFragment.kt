/*
 * Shows a dialog that lists the courseware pages held in a CourseTabViewModel and lets the user
 * switch to a page, delete one, or add new ones. onCreateView inflates the binding first, because
 * initView reads it to wire the list adapter, the buttons and the LiveData observers. Each
 * pageList change refills the shared pageMetas list the adapter was given, and each selectedPageId
 * change redraws the list. Deleting assigns a new pageList, removes the courseware from
 * CourseSession and picks a new selected page. Adding opens a cloud file picker with the open
 * pages passed as already selected.
 */
package com.jalnelia.aclass.fragment

import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.base.fragment.BaseFragment
import com.common.entity.protomsg.CwPageMetaMsg
import com.velnovio.cloud.extensions.convertFromPageMeta
import com.velnovio.data_module.api.IUser
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.data_module.utils.EventTool
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.LayoutCourseSwitchBinding
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.R
import com.jalnelia.aclass.adapter.CoursePageAdapter
import com.jalnelia.aclass.isTeacher
import com.jalnelia.aclass.view.CoursePageView
import com.jalnelia.aclass.view_model.CourseTabViewModel
import java.util.LinkedList

open class CourseSwitchFragment(val viewModel: CourseTabViewModel) : BaseFragment() {

    /**
     * Handed to CoursePageAdapter and never reassigned; the pageList observer clears and refills
     * it, so item positions follow its order, not pageList's.
     */
    val pageMetas = LinkedList<CwPageMetaMsg>()

    /**
     * Reused buffer that getWindowVisibleDisplayFrame fills on each layout pass.
     */
    private val visibleRect: Rect = Rect()

    lateinit var binding: LayoutCourseSwitchBinding

    override fun getLayoutId(): Int = R.layout.layout_course_switch

    /**
     * Real display size in pixels, read once in initView; both stay 0 when no activity is attached
     * at that point.
     */
    var screenWidth = 0
        private set
    var screenHeight = 0
        private set

    private fun initView(view: View) {
        binding.closeBtn.setOnClickListener {
            dismiss()
        }
        binding.rvList.layoutManager = LinearLayoutManager(context)
        val adapter = CoursePageAdapter(this, pageMetas, viewModel)
        binding.rvList.adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            val msg = pageMetas[position]
            when (view.id) {
                R.id.course_container -> {
                    // The selectedPageId observer below, and any others on the view model, redraw
                    // on this assignment.
                    viewModel.selectedPageId.value = msg.cw_id
                    dismiss()
                }

                R.id.icon_delete_course -> {
                    // A new list without every page whose cwId matches is assigned to pageList,
                    // which fires the observer below to refill pageMetas and update the add
                    // button.
                    viewModel.pageList.value?.let { curPages ->
                        val tmpList = ArrayList<CoursePageView>()
                        curPages.forEach {
                            if (it.cwId != msg.cw_id) {
                                tmpList.add(it)
                            }
                        }
                        viewModel.pageList.value = tmpList
                        CourseSession.getInstance().removeCourseware(msg.cw_id)
                        if (isTeacher()) {
                            EventTool.getInstance().send(
                                "10021",
                                "${AppConfig.getService(IUser::class.java).userInfo.uid} ${msg.cw_ori_url}"
                            )
                        }
                        // When nothing is left, the dialog closes without choosing a new current
                        // page, so selectedPageId keeps the removed id.
                        if (tmpList.isEmpty()) {
                            dismiss()
                            return@let
                        }

                        // the remaining page with the highest z-order becomes the current one
                        val size = tmpList.size
                        // Because maxId starts at 0, a page qualifies only with zorder 0 or more,
                        // and the >= test gives ties to the later page: zorders 3, 5, 5 on ids 7,
                        // 8, 9 select id 9.
                        var maxId = 0
                        var curId = 1
                        for (i in 0..(size - 1)) {
                            val curPage = tmpList[i]
                            if (curPage.pageMeta.cw_zorder >= maxId) {
                                maxId = curPage.pageMeta.cw_zorder
                                curId = curPage.pageMeta.cw_id
                            }
                        }
                        viewModel.selectedPageId.value = curId
                    }
                }
            }
        }

        binding.addCourse.setOnClickListener {
            // Request 5: CourseSession hands the picker's result to the courseware view.
            activity?.let {
                // The bundle carries the root directory, the open pages as preselected files and
                // two full-screen flags; request code 5 routes the picker's result back through
                // the activity.
                ARouter.getInstance().build("/cloud/CLOUD_SELECT_FILE")
                    .with(Bundle().apply {
                        putSerializable("cloud_file_dir", CloudDiverFile.rootDir())
                        putSerializable("select_file", getSelectedFiles())
                        putBoolean("cloud_full_screen", true)
                        putBoolean("FULL_SCREEEN", true)
                    }).navigation(it, 5)
            }
        }

        // no more pages can be added once nine are open
        val callback = { pages: List<CoursePageView> ->
            if (pages.size >= 9) {
                binding.addCourse.visibility = View.GONE
            } else {
                binding.addCourse.visibility = View.VISIBLE
            }
        }

        // Sets the add button from the list already present before the observer is registered.
        viewModel.pageList.value?.let(callback)
        // These observers follow this dialog's view, so each dismissal removes them.
        viewModel.pageList.observe(viewLifecycleOwner) {
            // Cleared and rebuilt on every change, so a removed page also disappears from the
            // adapter's data.
            pageMetas.clear()
            for (cur in it) {
                // courseware with id 2 is always listed first
                if (cur.pageMeta.cw_id == 2) {
                    pageMetas.addFirst(cur.pageMeta)
                } else {
                    pageMetas.addLast(cur.pageMeta)
                }
            }
            binding.rvList.adapter?.notifyDataSetChanged()
            callback.invoke(it)
        }
        viewModel.selectedPageId.observe(viewLifecycleOwner) {
            binding.rvList.adapter?.notifyDataSetChanged()
        }

        val metrics = DisplayMetrics()
        activity?.let { activity ->
            activity.windowManager.defaultDisplay.getRealMetrics(metrics)
            screenWidth = metrics.widthPixels
            screenHeight = metrics.heightPixels
        }
        // Runs on every layout pass of the root view; it only logs the visible frame next to the
        // screen size and changes no state.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            activity?.let { curActivity ->
                binding.root.getWindowVisibleDisplayFrame(visibleRect)
                if (visibleRect.width() > 0 && screenWidth > 0) {
                    Log.e("CourseSwitchFragment", "rect: " + visibleRect.toShortString() + "  widthPixel : " + screenWidth + "  heightPixel: " + screenHeight)
                }
            }
        }
    }

    fun show(supportFragmentManager: FragmentManager) {
        showDialog(supportFragmentManager, "course_switch")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        prepare()
        // Must be assigned before initView, which uses binding for every view it wires.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, container, false)
        setDataBinding(true)
        initView(binding.root)
        return binding.root
    }

    /**
     * Converts each open page, in pageList order, into a CloudDiverFile built with 2 and filled by
     * convertFromPageMeta; returns an empty list when pageList has no value. Open so a subclass
     * can supply another selection.
     */
    open fun getSelectedFiles(): ArrayList<CloudDiverFile> {
        val result = ArrayList<CloudDiverFile>()
        viewModel.pageList.value?.let {
            for (file in it) {
                val curFile = CloudDiverFile(2)
                curFile.convertFromPageMeta(file.pageMeta)
                result.add(curFile)
            }
        }

        return result
    }

}
