/*
 * Binds one member row as item view type 0 of a multi-type list adapter. It sets the member's name
 * and group name and hides the group text unless the connected course is in group mode.
 */
package com.jalnelia.aclass.view.holder

import com.base.courseSession
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalnelia.aclass.R
import com.velnovio.data_module.enitiy.CourseMember

/** One row of the member list: the member's name and, when the class has groups, the group's. */
class CourseMemberItemProvider : BaseItemProvider<CourseMember>() {
    override val itemViewType = 0
    override val layoutId = R.layout.item_course_member

    override fun convert(helper: BaseViewHolder, item: CourseMember) {
        // The group mode is read from the session on every bind, so a change shows only after the
        // row is bound again.
        helper.setText(R.id.member_name, item.name)
            .setText(R.id.member_group, item.groupName)
            .setGone(R.id.member_group, !courseSession().connectCourse.courseInfo.isGroupMode)
    }
}
