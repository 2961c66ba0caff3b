/*
 * Builds the classroom tab strip that switches between the whiteboard page (id 1) and courseware
 * pages, with all state kept in the shared CourseTabViewModel. Callers push pages in with
 * updatePageList and a selection with selectPage. The pageList and selectedPageId observers then
 * redraw the tabs, toggle the red dot, and pass the chosen id to GlobalState and the attached
 * CourseWare. Tapping add opens a cloud file picker preloaded with the current pages. Tapping the
 * courseware tab either leaves the whiteboard for the remembered courseware or opens
 * CourseSwitchFragment, while board type and UI config restyle the strip.
 */
package com.jalnelia.aclass.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.base.GlobalState
import com.base.utils.UiUtils
import com.base.whiteboard.PxxUiConfigCallback
import com.velnovio.base.extensions.setVisible
import com.velnovio.cloud.extensions.convertFromPageMeta
import com.velnovio.data_module.config.PxxUiConfig
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.framework.activity.BaseActivity
import com.velnovio.framework.ktx.onClick
import com.lanrivex.res.databinding.LayoutCourseTabBinding
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.R
import com.jalnelia.aclass.fragment.CourseSwitchFragment
import com.jalnelia.aclass.view_model.CourseTabViewModel

class CourseTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    lateinit var binding: LayoutCourseTabBinding
    private lateinit var viewModel: CourseTabViewModel
    private var currentPageId = -1 //当前选中的tab
    /**
     * Holds the id of the page with the highest cw_zorder found in the last tab refresh. Tapping
     * the courseware tab while the whiteboard is shown restores this page, or posts -1 if no
     * refresh has set it yet.
     */
    private var selectedCwId = -1 //选中的课件id
    private var courseWare: CourseWare? = null
    private var courseSwitchFragment: CourseSwitchFragment? = null
    private var isTabSelected = false

    init {
        binding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_course_tab, this, true)
        // The context must be a ViewModelStoreOwner, and for the observers below a LifecycleOwner,
        // or the casts throw ClassCastException; the view model is scoped to that owner's store.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(CourseTabViewModel::class.java)

        // 根据页面列表刷新tab
        val updateTab: (List<CoursePageView>) -> Unit = { list ->
            binding.whiteBoard.isSelected = viewModel.selectedPageId.value != null && viewModel.selectedPageId.value == 1
            binding.courseTab.isSelected = viewModel.selectedPageId.value == null || viewModel.selectedPageId.value != 1

            binding.addCourse.visibility = if (list.size >= 9) GONE else VISIBLE
            if(list.isEmpty()){
                binding.courseTab.visibility = GONE
            }else{
                binding.courseTab.visibility = VISIBLE
                var topOrder = 0
                var topName = ""
                var isSelected = false
                // The label is the selected page's name if that page is in the list. Otherwise it
                // is the page with the highest cw_zorder, and because of >= a tie goes to the
                // later page. For example, orders 2, 5, 5 with no match pick the third page.
                list.forEach {
                    if(it.cwId == viewModel.selectedPageId.value){
                        binding.courseTab.text = it.pageMeta.cw_name
                        isSelected =true
                       // return@forEach only skips the rest of this element, so later pages are
                       // still scanned and can update selectedCwId.
                       return@forEach
                    }
                    //找出一个用于显示的最高层级课件
                    val order = it.pageMeta.cw_zorder
                    if(order >= topOrder){
                        topOrder = order
                        topName = it.pageMeta.cw_name
                        selectedCwId = it.cwId
                    }
                }
                // Without a match, topName is used only if some page passed the cw_zorder >= 0
                // check; otherwise the previous label stays.
                if(!isSelected && !TextUtils.isEmpty(topName)){
                    binding.courseTab.text = topName
                }
            }
        }

        // 观察数据变化
        viewModel.pageList.observe(context as LifecycleOwner, Observer(updateTab))

        // Each selection re-runs the tab refresh so the highlight follows it, then notifies
        // GlobalState and CourseWare. The red dot is visible only while page 1 is selected.
        viewModel.selectedPageId.observe(context as LifecycleOwner,  Observer { pageId ->
            GlobalState.getInstance().updatePageId(viewModel.selectedPageId.value)
            viewModel.pageList.value?.let{
                updateTab(it)
            }
            courseWare?.let {
                viewModel.selectedPageId.value?.let {
                    it1 -> it.onPageSelected(it1)
                }
            }
            if (viewModel.selectedPageId.value == null || viewModel.selectedPageId.value != 1){
                binding.redDot.setVisible(false)
            }else{
                binding.redDot.setVisible(true)
           }
        })

        // ARouter navigation with an Activity and request code 5 starts the picker for a result,
        // so the result comes back to that Activity; the current pages travel as select_file.
        binding.addCourse.setOnClickListener {
            // Request 5: CourseSession hands the picker's result to the courseware view.
            ARouter.getInstance().build("/cloud/CLOUD_SELECT_FILE").with(Bundle().apply {
                putSerializable("cloud_file_dir", CloudDiverFile.rootDir())
                putSerializable("select_file", getCourseFile())
                putBoolean("cloud_full_screen", true)
                putBoolean("FULL_SCREEEN", true)
            }).navigation(context as Activity, 5)
        }

        binding.courseTab.setOnClickListener {
            // While page 1 is showing, the tab returns to selectedCwId; otherwise it shows the
            // switch dialog, which is created once and reused.
            if (viewModel.selectedPageId.value != null && viewModel.selectedPageId.value == 1){
                viewModel.selectedPageId.value = selectedCwId
            }else{
                if (courseSwitchFragment == null){
                    courseSwitchFragment = CourseSwitchFragment(viewModel)
                }

                courseSwitchFragment?.let {
                    // This cast requires the host to be a BaseActivity.
                    it.show((context as BaseActivity).supportFragmentManager)
                }
            }
        }
        binding.whiteBoard.onClick {
            viewModel.selectedPageId.value = 1
        }
        // Only boardType 0 and 1 restyle the icons, tab background and text colors; any other
        // value or a missing session keeps the layout defaults.
        if (CourseSession.getInstance()?.connectCourse?.courseInfo?.configInfo?.boardType == 0) {
            binding.whiteBoard.setImageResource(R.drawable.icon_baiban_select)
            binding.courseTab.setBackgroundResource(R.drawable.bg_rounded_rect_r6_eeeeee)
            binding.courseTab.setTextColor(getResources().getColorStateList(R.color.select_color_03b5ad_666666))
            binding.addCourse.setImageResource(R.drawable.svg_classroom_btn_add)
        } else if (CourseSession.getInstance()?.connectCourse?.courseInfo?.configInfo?.boardType == 1) {
            binding.whiteBoard.setImageResource(R.drawable.black_icon_baiban_select)
            binding.courseTab.setBackgroundResource(R.drawable.black_bg_rounded_rect_r6_eeeeee)
            binding.courseTab.setTextColor(getResources().getColorStateList(R.color.select_color_03b5ad_bbbbbb))
            binding.addCourse.setImageResource(R.drawable.blackboard_svg_classroom_btn_add)
        }
        // Each delivered UI config retints the tab container through applyUiConfig.
        CourseSession.getUiDataProvider().observeUiConfig(getContext() as LifecycleOwner, object : PxxUiConfigCallback {
            override fun onConfigChanged(pxxUiConfig: PxxUiConfig) {
                applyUiConfig(pxxUiConfig)
            }
        })
    }

    /**
     * 应用自定义的ui配置
     */
    fun applyUiConfig(pxxUiConfig: PxxUiConfig) {
        // Tints the whole tab container with the tab bar color from the classroom config.
        UiUtils.applyTint(binding.courseTabContainer, pxxUiConfig.classroom.tabBar.color)
    }

    fun setCourseWare(courseWare: CourseWare) {
        this.courseWare = courseWare
    }

    /**
     * 获取选课确认页面课件
     */
    fun getCourseFile(): java.util.ArrayList<CloudDiverFile> {
        // Converts every current page into a CloudDiverFile(2) filled from its pageMeta; an unset
        // or empty page list gives an empty ArrayList.
        val list = java.util.ArrayList<CloudDiverFile>()
        viewModel.pageList.value?.let {
            it.forEach{ page ->
                val file = CloudDiverFile(2)
                file.convertFromPageMeta(page.pageMeta)
                list.add(file)
            }
        }
        return list
    }

    //选中页面
    fun selectPage(pageId: Int, selectSwitchTab: Boolean) {
        isTabSelected = selectSwitchTab
        currentPageId = pageId
        //仅在页面id变化时更新
        if(viewModel.selectedPageId.value  == null || pageId != viewModel.selectedPageId.value ){
            viewModel.selectedPageId.value = pageId
        }

    }

    //更新到页面列表
    fun updatePageList(pageList: HashMap<Int, CoursePageView>) {
        // Entries whose cw_id is 1 are dropped so only courseware reaches the tab list. The list
        // order follows HashMap iteration, which also decides ties in the top cw_zorder pick.
        var courseWarePageList = pageList.filter {
            it.value.pageMeta.cw_id != 1
        }.map {
            it.value
        }
        viewModel.pageList.value = courseWarePageList
    }
}
