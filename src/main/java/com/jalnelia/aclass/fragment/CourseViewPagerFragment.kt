/*
 * Hosts a two-page pager: a current-course page and a history page, both typed on CourseViewModel.
 * Header buttons open a class-code dialog, an invite-code dialog, and a quick-class entry that
 * first checks free disk space. Observers on the view model's results report and enter a connected
 * course, push courseware to the first page, and route a quick class to the course activity. The
 * public forwarding methods cast by fixed index, so index 0 must stay CourseFragment and index 1
 * HistoryFragment.
 */
package com.jalnelia.aclass.fragment

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.base.view.MessageDialog
import com.google.android.material.tabs.TabLayout
import com.velnovio.data_module.api.IUser
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.data_module.observeState
import com.velnovio.data_module.utils.EventTool
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.MainPagerBinding
import com.jalnelia.aclass.R
import com.jalnelia.aclass.YKApplication
import com.jalnelia.aclass.extensions.reportEnterCourse
import com.jalnelia.aclass.utils.DiskUtils
import com.jalnelia.aclass.utils.PxxAppCacheManager
import com.jalnelia.aclass.utils.YKInstance
import com.jalnelia.aclass.view_model.CourseViewModel
import com.jalnelia.aclasshd.fragment.CourseFragment
import com.jalnelia.aclasshd.fragment.HistoryFragment

class CourseViewPagerFragment : BaseFragment2<CourseViewModel, MainPagerBinding>() {

    /**
     * Created once per host instance, and the adapter hands out these same objects. The list order
     * is what the index casts in the forwarding methods rely on.
     */
    val fragments: List<BaseFragment2<CourseViewModel, *>> = listOf(CourseFragment(), HistoryFragment())

    /**
     * Set in initViews before the adapter or addTabs reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var title: List<String>

    /**
     * Kept so that onStop can close whichever code dialog is still open.
     */
    private var classCodeDialog: DialogFragment? = null
    private var inviteCodeDialog: DialogFragment? = null

    override fun allowsLazyLoad(): Boolean {
        return super.allowsLazyLoad()
    }

    override fun isCachingEnabled(): Boolean = true

    override fun observeUserInfo() {
        super.observeUserInfo()
        // The context is cast to LifecycleOwner, so the hosting activity must be one or this
        // throws ClassCastException. Only a quickClassStatus of 1 shows the quick-class area; null
        // user info or any other value hides it.
        AppConfig.getService(IUser::class.java).userInfoLiveData().observe(context as LifecycleOwner, {
            if (it?.quickClassStatus == 1) {
                mBinding.quickClassContain.visibility = View.VISIBLE
            } else {
                mBinding.quickClassContain.visibility = View.GONE
            }
        })
    }

    override fun initViews(view: View) {
        mBinding.tabIndicator.addOnTabSelectedListener(TabStyleListener())
        title = listOf(getString(R.string.str_continue_course), getString(R.string.str_history_course))
        mBinding.viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position] as Fragment
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return title[position]
            }
        }
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Lets the newly selected page refresh itself each time the user switches to it.
            override fun onPageSelected(position: Int) {
                fragments[position].onPageShow()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        mBinding.viewPager.setScrollValue(true)
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so addTabs must run
        // after it. Run earlier, getTabAt would return null and the !! in addTabs would throw.
        mBinding.tabIndicator.setupWithViewPager(mBinding.viewPager)
        addTabs()
        mBinding.settingsButton.setOnClickListener {
            classCodeDialog = ClassCodeInputFragment.newInstance(null).showDialog(fragmentManager)
        }
        mBinding.backButton.setOnClickListener {
            inviteCodeDialog = InviteCodeFragment.newInstance(null).showDialog(fragmentManager)
        }
        mBinding.menuButton.setOnClickListener {
            // Below 300, as returned by DiskUtils.getAvailableSpace, the quick class is not entered
            // and the clear-cache prompt is offered instead.
            if (DiskUtils.getAvailableSpace() < 300) {
                showLowDiskDialog()
            } else {
                getViewModel()?.enterQuickClass()
            }
        }
        showDebugInfo()
        rootLayout.setBackgroundColor(resources.getColor(R.color.color_F5F6FA))
    }

    /**
     * Held so the dialog can be replaced on repeat taps and closed in onDestroy.
     */
    private var lowDiskDialog: MessageDialog? = null

    /**
     * 空间不足
     */
    private fun showLowDiskDialog() {
        // Closes a still-visible earlier dialog before building a new one, so repeated taps never
        // stack two prompts.
        lowDiskDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        lowDiskDialog =
            MessageDialog.Builder(activity, R.style.CommonDialog)
                .setMessage(getString(R.string.low_disk_not_enter))
                .setTitleText(getString(R.string.go_setting_management_disk))
                .setPositiveText(getString(R.string.str_clear_cache))
                .setPositiveClickListener {
                    // The cache is cleared before the dialog closes, so the confirmation toast
                    // appears whether or not the dialog is still up.
                    clearCache()
                    lowDiskDialog?.dismiss()
                }
                .create().apply { show() }
    }

    private fun clearCache() {
        PxxAppCacheManager.clearCache(context)
        // Shows the toast through the application instance rather than the fragment's context.
        AppConfig.getToaster().show(YKApplication.getInstance(), YKApplication.getInstance().getString(R.string.str_clear_cache_ok), Gravity.CENTER)
    }

    /**
     * Forwards to the page at index 0; the cast fails if the list order changes.
     */
    fun refreshCourseFragment() {
        (fragments[0] as CourseFragment).refresh()
    }

    fun resetCourseFragment() {
        (fragments[0] as CourseFragment).reset()
    }

    /**
     * Forwards to the page at index 1 under the same ordering rule.
     */
    fun refreshHistoryFragment() {
        (fragments[1] as HistoryFragment).refresh()
    }

    // Environment 2 shows a debug label centred at the top of the page
    fun showDebugInfo() {
        // The label reads "rd " followed by the version text. It is added to rootLayout, centred
        // horizontally, and sized in raw pixels from the dimension resource so the value is not
        // scaled a second time.
        val yk = YKInstance.getInstance()
        yk.environment.let { environment ->
            if (environment == 2) {
                val debugInfo = TextView(context)
                val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                lp.gravity = Gravity.CENTER_HORIZONTAL
                debugInfo.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(R.dimen.sp_18).toFloat()
                )
                debugInfo.setTextColor(resources.getColor(R.color.black))
                debugInfo.text = "rd " + AppConfig.getAppInfo().getVersionText(true)
                debugInfo.gravity = Gravity.CENTER
                rootLayout.addView(debugInfo, lp)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_course_view_pager

    override fun getViewModel(): CourseViewModel? {
        // ViewModelProvider(this) is scoped to this fragment, so the click handler and every
        // observer in observeData get the same CourseViewModel instance.
        return ViewModelProvider(this).get(CourseViewModel::class.java)
    }

    /**
     * Replaces each tab's view with the custom layout and writes the title into page_title.
     * TabStyleListener restyles tab.text, not this TextView.
     */
    private fun addTabs() {
        for ((index, title) in title.withIndex()) {
            val tab = mBinding.tabIndicator.getTabAt(index)!!
            tab.setCustomView(R.layout.tab_course_indicator)
            val titleTv = tab.view.findViewById<TextView>(R.id.page_title)
            titleTv.text = title
        }
    }

    fun updateCourseInfo(courseInfo: CourseInfo) {
        (fragments[0] as CourseFragment).updateCourseInfo(courseInfo)
    }

    fun updateHistoryInfo(courseInfo: CourseInfo) {
        (fragments[1] as HistoryFragment).updateCourseInfo(courseInfo)
    }

    /**
     * Applies the same selection flag to both pages so they never disagree.
     */
    fun setSelectionMode(isSelItem: Boolean) {
        (fragments[0] as CourseFragment).setSelectionMode(isSelItem)
        (fragments[1] as HistoryFragment).setSelectionMode(isSelItem)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes and releases the low-disk dialog so it is not held past the fragment's life.
        lowDiskDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        lowDiskDialog = null
    }

    override fun onStop() {
        super.onStop()
        // After onStop the state may already be saved, and a plain dismiss could then throw
        // IllegalStateException; dismissAllowingStateLoss avoids that.
        classCodeDialog?.dismissAllowingStateLoss()
        inviteCodeDialog?.dismissAllowingStateLoss()
    }

    override fun observeData() {
        super.observeData()
        getViewModel()?.let { model ->
            model.connectCourseResult().observeState(this@CourseViewPagerFragment) {
                onSuccess {
                    it?.run {
                        EventTool.getInstance().reportEnterCourse(courseInfo?.baseInfo?.courseId
                            ?: "", "0", "")
                        model.enterCourse(courseInfo.baseInfo.courseId, this@CourseViewPagerFragment.context)
                    }
                }
            }

            model.coursewareResult().observeState(this@CourseViewPagerFragment) {
                // A null courseware result is ignored; any other value goes only to the page at
                // index 0.
                onSuccess { it?.let { info -> updateCourseInfo(info) } }
            }

            model.quickClassResult().observeState(this@CourseViewPagerFragment) {
                onSuccess {
                    it?.run {
                        // The whole result object travels as the serializable "courseInfo" extra.
                        // It is started for a result with request code 1007, so the activity's
                        // result handling must match that code.
                        ARouter.getInstance().build("/pxx/activity/CourseActivity").withSerializable("courseInfo", this).navigation(activity, 1007)
                    }
                }
            }
        }

    }

    /**
     * Rebuilds the tab text as a SpannableString with a single style span over the whole trimmed
     * text. Reselecting a tab changes nothing.
     */
    class TabStyleListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.text?.toString()?.trim()?.let {
                val spannableString = SpannableString(it)
                val style = StyleSpan(Typeface.NORMAL)
                // The span runs from 0 to the trimmed length. For a title like "History" that is 0
                // to 7; an empty title gets an empty 0 to 0 span.
                spannableString.setSpan(style, 0, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tab.setText(spannableString)
            }
        }

        /**
         * This is the same as onTabUnselected, but the span is bold.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.text?.toString()?.trim()?.let {
                val spannableString = SpannableString(it)
                val style = StyleSpan(Typeface.BOLD)
                spannableString.setSpan(style, 0, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tab.setText(spannableString)
            }
        }

    }
}
