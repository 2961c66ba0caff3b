/*
 * Binds each open courseware page to a row that shows its open name. The row is marked selected
 * when its cw_id equals the view model's selectedPageId. Clicks on the row and on its delete icon
 * go to the adapter's child-click listener.
 */
package com.jalnelia.aclass.adapter

import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.entity.protomsg.CwPageMetaMsg
import com.jalnelia.aclass.R
import com.jalnelia.aclass.view_model.CourseTabViewModel

/** The open courseware pages of the switcher: the current one selected, each with its delete icon. */
class CoursePageAdapter(fragment: Fragment, data: MutableList<CwPageMetaMsg>, private val viewModel: CourseTabViewModel) :
    BaseQuickAdapter<CwPageMetaMsg, BaseViewHolder>(R.layout.item_course_page, data) {
    init {
        addChildClickViewIds(R.id.course_container, R.id.icon_delete_course)
    }

    override fun convert(holder: BaseViewHolder, item: CwPageMetaMsg) {
        holder.setText(R.id.course_container, item.fileOpenName)
        // The selection is read only while a row is bound, so a change of selectedPageId shows
        // once the rows are rebound.
        holder.getView<android.view.View>(R.id.course_container).isSelected = viewModel.selectedPageId.value == item.cw_id
    }
}
