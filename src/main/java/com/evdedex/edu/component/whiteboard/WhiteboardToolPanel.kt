/*
 * Shows a grid of whiteboard tools, shape types and pen colors, keeps them in step with one
 * ApplianceConfig and reports each selection outward. attachUiProvider runs initView, which builds
 * the item lists, links the grid to the shared `data` list and watches the current user's course
 * member state; UI config changes then rebuild the tool list. User taps and selections made in
 * code both go through handleItemClick, which changes applianceConfig, calls the provider,
 * refreshes checked states and posts the config and item to WhiteboardViewModel. The span lookup
 * and click handler index into `data`, so the menu methods clear and refill it instead of
 * replacing it.
 */
package com.evdedex.edu.component.whiteboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.whiteboard.ApplianceConfig
import com.base.whiteboard.PxxUiConfigCallback
import com.base.whiteboard.PxxUiDataProvider
import com.base.whiteboard.WhiteboardApplianceType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jalnelia.aclass.CourseSession
import com.velnovio.data_module.api.IUser
import com.velnovio.data_module.config.PxxUiConfig
import com.velnovio.data_module.config.component.ToolVisibilityConfig
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.eduui.common.BaseWhiteboardView
import com.velnovio.eduui.helper.ItemSpaceDecoration
import com.velnovio.eduui.whiteboard.WhiteboardViewModel
import com.velnovio.eduui.whiteboard.adpater.ListItem
import com.velnovio.eduui.whiteboard.adpater.PxxEduApplianceInfo
import com.velnovio.eduui.whiteboard.adpater.PxxEduPenColorInfo
import com.velnovio.eduui.whiteboard.adpater.SeparatorItem
import com.velnovio.eduui.whiteboard.adpater.ShapeItem
import com.velnovio.eduui.whiteboard.adpater.ToolItemAdapter
import com.velnovio.eduui.whiteboard.data.ToolItemProvider
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.BitUtils
import com.lanrivex.res.databinding.SecondToolsViewBinding
import com.jalnelia.aclass.pen.PenColorUtils
import com.jalnelia.aclass.view.CustomBoardFrameLayout

open class WhiteboardToolPanel(context: Context) : BaseWhiteboardView(context) {

    override fun getView(): View {
        return this
    }

    /**
     * Inflated with attachToRoot true, so the layout becomes a child of this view; listView and
     * containerView are read from it, so this initializer must stay above theirs.
     */
    private val binding: SecondToolsViewBinding = SecondToolsViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Assigned only in initView; handleItemClick reads it, so a selection before initView runs
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var viewModel: WhiteboardViewModel

    var listView: RecyclerView = binding.itemList
    var containerView: CustomBoardFrameLayout = binding.containerLayout
    /**
     * The list the adapter displays; showSecondMenu, updateDataForType and updateApplianceList
     * replace its contents in place.
     */
    var data = mutableListOf<ListItem>()
    /**
     * The member observer reads indexes 0 and 2, so this list needs at least three entries
     * whenever member updates arrive.
     */
    private val applianceData = mutableListOf<ListItem>()
    val penGraphData = mutableListOf<ListItem>()
    val penShapeData = mutableListOf<ListItem>()
    val penTextData = mutableListOf<ListItem>()
    /**
     * Filled once in initView; the member observer reads indexes 0 and 4, so it needs at least
     * five entries.
     */
    val penColorData = mutableListOf<ListItem>()

    /**
     * A single mutable config: handlers change it in place and then post it to the view model.
     */
    private var applianceConfig = ApplianceConfig()
    protected var config: ApplianceConfig
        get() {
            return applianceConfig
        }
        set(value) {
            applianceConfig = value
        }

    /**
     * -1 means no member state has been seen yet, which lets the observer tell the first update
     * from later ones.
     */
    var userState = -1

    /**
     * Set once the answer-mode preset has been applied, so it runs once per answer-mode period;
     * cleared by the first update outside answer mode.
     */
    var hasShowAnswerBoard = false

    fun setApplianceConfig(config: ApplianceConfig) {
        applianceConfig = config
    }

    /**
     * Returns the color item that matches the configured pen color, or else the first one; an
     * empty penColorData throws IndexOutOfBoundsException.
     */
    private fun getColorInfo(): ListItem {
        val result = penColorData.firstOrNull { item ->
            (item as PxxEduPenColorInfo).getColor() == applianceConfig.getPenColor()
        }
        return if (result != null) {
            result
        } else {
            penColorData[0]
        }

    }

    /**
     * Returns the tool item that matches the configured appliance type, or else the first one,
     * with the same empty-list rule as getColorInfo.
     */
    private fun getWhiteBoardToolsInfo(): ListItem {
        val result = applianceData.firstOrNull { item ->
            (item as PxxEduApplianceInfo).getApplianceType() == applianceConfig.getApplianceType()
        }
        return if (result != null) {
            result
        } else {
            applianceData[0]
        }
    }

    /**
     * Used as the grid's span count, as the span of a full-row item and as the column count for
     * the spacing decoration.
     */
    val LINE_COUNT = 4

    /**
     * initView runs before the config observer is added, so the default tool items exist first;
     * context must be a LifecycleOwner or the cast throws ClassCastException.
     */
    override fun attachUiProvider(pxxUIProvider: PxxUiDataProvider) {
        super.attachUiProvider(pxxUIProvider)
        initView()
        pxxUIProvider.observeUiConfig(context as LifecycleOwner, object: PxxUiConfigCallback {
            override fun onConfigChanged(config: PxxUiConfig) {
                updateApplianceList(config)
            }
        })
    }

    open fun updateApplianceList(config: PxxUiConfig) {
        // Rebuilt from the new config's tool settings, then re-checked against the current config
        // so a rebuild keeps the current selection's check.
        applianceData.clear()
        applianceData.addAll(ToolItemProvider.buildToolItems(config.getToolConfig()))
        refreshItemStates(applianceData)
        // 如果已经显示第二菜单，更新data
        if(showSecondPenMenu) {
            data.clear()
            data.addAll(applianceData)
            listView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A Camera item is never checked; the Shape tool is checked for any type where isShape() is
     * true; other tools, shapes and colors are checked on an exact match. Items of other classes,
     * such as SeparatorItem, are left alone.
     */
    fun refreshItemStates(data: List<ListItem>) {
        data.forEach { item ->
            when (item) {
                is PxxEduApplianceInfo -> {
                    if (item.getApplianceType() == WhiteboardApplianceType.Camera) {
                        item.setChecked(false)
                    } else if (item.getApplianceType() == WhiteboardApplianceType.Shape) {
                        item.setChecked(applianceConfig.getApplianceType().isShape())
                    } else {
                        item.setChecked(item.getApplianceType() == applianceConfig.getApplianceType())
                    }
                }
                is ShapeItem -> {
                    item.setChecked(item.getShapeType() == applianceConfig.getApplianceType())
                }
                is PxxEduPenColorInfo -> {
                    item.setChecked(item.getColor() == applianceConfig.getPenColor())
                }
            }
        }
    }


    fun initView() {
        // context must also be a ViewModelStoreOwner; the view model is shared by everything using
        // that owner.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(WhiteboardViewModel::class.java)
        // Items are added without clearing first, so a second initView call would append a second
        // copy of each list and register a second observer.
        applianceData.addAll(ToolItemProvider.buildToolItems(ToolVisibilityConfig()))
        penShapeData.addAll(ToolItemProvider.buildShapeItems())
        penColorData.addAll(ToolItemProvider.buildColorItems())

        // getSpanSize gives a full row all LINE_COUNT spans.
        val gridLayoutManager = GridLayoutManager(context, LINE_COUNT)
        // `data` is empty at this point; it gets items only when showSecondMenu or
        // updateDataForType runs.
        val toolAdapter = ToolItemAdapter(data)
        listView.adapter = toolAdapter
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Items of type 1 take one column, all others a full row
            override fun getSpanSize(position: Int): Int {
                return when (data[position].getItemType()) {
                    1 -> 1
                    else -> LINE_COUNT
                }
            }
        }

        listView.layoutManager = gridLayoutManager
        listView.addItemDecoration(ItemSpaceDecoration(LINE_COUNT, 0, true))
        toolAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int) {
                // Guards against a click that arrives while the list is empty.
                if (data.size == 0) return
                val item: ListItem = data[position]

                if (item.isDisabled()) return

                handleItemClick(view, item)
            }
        })

        // Posts the starting config so view model observers have a value before any selection.
        viewModel.getConfigData().setValue(applianceConfig)

        CourseSession.getInstance().getMemberLiveData()
            .observe(context as LifecycleOwner, object : Observer<CourseMember?> {
                // Ignores null values and updates for any member other than the logged-in user.
                override fun onChanged(courseMember: CourseMember?) {
                    if (courseMember == null) {
                        return
                    }

                    if (courseMember.getUid() != AppConfig.getService(
                            IUser::class.java
                        ).getUserInfo().uid) {
                        return
                    }

                    val previousState = userState
                    var needClicks = false
                    if (userState >= 0) {
                        // XOR keeps only the bits that changed, for example a previous state of 80
                        // and a new one of 16 give 64; needClicks asks BitUtils.hasBit about 16
                        // and 64 in that change.
                        val state = userState xor courseMember.getState()
                        needClicks = BitUtils.hasBit(state, 16)
                                || BitUtils.hasBit(state, 64)
                    }
                    userState = courseMember.getState()

                    // On the first update in answer mode, colors are chosen from the drawing
                    // permissions, then tool index 2, and the panel is hidden; each selectItem
                    // posts to the view model in that order.
                    if (CourseSession.getInstance().isAnswerMode() && !hasShowAnswerBoard) {
                        if (courseMember.canDrawOnBoard()) {
                            selectItem(penColorData[0])
                        }

                        if (courseMember.canDrawOnCurtain()) {
                            selectItem(penColorData[4])
                        }

                        selectItem(applianceData[2])
                        setContainerVisible(false)
                        hasShowAnswerBoard = true
                    } else {
                        // Later updates in answer mode keep the preset.
                        if (CourseSession.getInstance().isAnswerMode()) return
                        hasShowAnswerBoard = false
                        // The first update (previousState -1) always continues; later ones
                        // continue only when needClicks is true.
                        if (!needClicks && previousState >= 0) return

                        setContainerVisible(false)
                        // Members who can operate the board get color 0 and tool 0, then stop
                        // here.
                        if (courseMember.canOperateBoard()) {
                            selectItem(penColorData[0])
                            selectItem(applianceData[0])
                            return
                        }

                        // When board and curtain drawing are both allowed, color 4 is selected
                        // last and becomes the active pen color.
                        if (courseMember.canDraw()) {
                            selectItem(applianceData[2])
                            if (courseMember.canDrawOnBoard()) {
                                selectItem(penColorData[0])
                            }

                            if (courseMember.canDrawOnCurtain()) {
                                selectItem(penColorData[4])
                            }
                        }

                        if (courseMember.canOperateBoard()) {
                            selectItem(applianceData[0])

                            if (courseMember.canDrawOnBoard()) {
                                selectItem(penColorData[0])
                            }

                            if (courseMember.canDrawOnCurtain()) {
                                selectItem(penColorData[4])
                            }
                        }
                    }
                }
            })
    }

    /**
     * Routes by ApplianceSwitchMaps.TYPE_MAP at the type's ordinal: codes 1–3 go to the shape
     * callback, code 4 only reports the click and leaves the config as it is, and any other code
     * sets the type through onToolSelected. Refresh, redraw and posting always follow, so checks
     * match the new config before observers see it.
     */
    private fun handleItemClick(view: View?, item: ListItem) {
        when (item) {
            is PxxEduApplianceInfo -> {
                when (ApplianceSwitchMaps.TYPE_MAP[item.getApplianceType().ordinal]) {
                    1, 2, 3 -> {
                        // Choosing the Shape tool stores Line as the current type.
                        applianceConfig.setApplianceType(if (item.getApplianceType() == WhiteboardApplianceType.Shape) WhiteboardApplianceType.Line else item.getApplianceType())
                        pxxUIProvider?.onShapeToolSelected(view, applianceConfig.getApplianceType())
                    }

                    4 -> {
                        pxxUIProvider?.onToolClicked(view)
                    }

                    else -> {
                        applianceConfig.setApplianceType(item.getApplianceType())
                        pxxUIProvider?.onToolSelected(view, applianceConfig.getApplianceType())
                    }
                }
            }

            is ShapeItem -> {
                applianceConfig.setApplianceType(item.getShapeType())
                pxxUIProvider?.onShapeToolSelected(view, applianceConfig.getApplianceType())
            }

            is PxxEduPenColorInfo -> {
                // `!!` throws a NullPointerException if the item has no color.
                applianceConfig.setPenColor(item.getColor()!!)
                pxxUIProvider?.onPenColorSelected(view, PenColorUtils.toPenColor(item.getColor()!!))
            }
        }
        // Only the displayed list is re-checked; other lists are refreshed when showSecondMenu or
        // updateDataForType loads them.
        refreshItemStates(data)
        listView.adapter?.notifyDataSetChanged()
        viewModel.getConfigData().setValue(applianceConfig)
        viewModel.getItemClickSubject().onNext(item)
    }


    /**
     * The view is null, so providers receive no anchor view. handleItemClick sends the item to the
     * subject once it is handled.
     */
    private fun selectItem(item: ListItem) {
        handleItemClick(null, item)
    }

    /**
     * Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
     */
    private fun toggleVisibility() {
        this.visibility = when (this.visibility) {
            VISIBLE -> GONE
            else -> VISIBLE
        }
    }

    fun setContainerVisible(visible: Boolean) {
        this.visibility = when (visible) {
            true -> VISIBLE
            false -> GONE
        }
    }

    /**
     * Set by showSecondMenu and cleared by updateDataForType; updateApplianceList uses it to
     * decide whether `data` holds tools.
     */
    var showSecondPenMenu = false

    /**
     * This toggles instead of always showing, so a second call hides the panel but still leaves
     * showSecondPenMenu true.
     */
    fun showSecondMenu() {
        toggleVisibility()
        data.clear()
        data.addAll(applianceData)
        refreshItemStates(data)
        listView.adapter?.notifyDataSetChanged()
        showSecondPenMenu = true
    }

    // Fills the list with the second-level menu of the current appliance; false when it has none
    fun updateDataForType(): Boolean {
        showSecondPenMenu = false
        val applianceType = applianceConfig.getApplianceType()
        // Keyed by the type's ordinal in MENU_TYPE_MAP: codes 1 and 5 show colors only; 6–10 show
        // shapes, a separator, then colors. Any unlisted code leaves `data` unchanged but still
        // refreshes and returns true.
        when (ApplianceSwitchMaps.MENU_TYPE_MAP[applianceType.ordinal]) {
            1, 5 -> {
                data.clear()
                data.addAll(penColorData)
            }
            2 -> {
                // Returns before `data` is touched, so the previous items stay in the list.
                pxxUIProvider?.onNoSecondMenu()
                return false
            }
            6, 7, 8, 9, 10 -> {
                data.clear()
                data.addAll(penShapeData)
                data.add(SeparatorItem())
                data.addAll(penColorData)

            }
        }
        refreshItemStates(data)
        listView.adapter?.notifyDataSetChanged()
        return true
    }

}
