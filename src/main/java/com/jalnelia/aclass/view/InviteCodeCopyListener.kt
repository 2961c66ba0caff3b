/*
 * Copies the current session's course id to the clipboard when the course-code label is tapped,
 * then shows a centered confirmation toast.
 */
package com.jalnelia.aclass.view

import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View

import com.base.courseSession
import com.jalnelia.aclass.R
import com.jalnelia.aclass.utils.ToastUtils

internal class InviteCodeCopyListener(private val owner: CourseMemberListView) : View.OnClickListener {
    override fun onClick(v: View) {
        val cm = owner.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The id is read at click time, not when the listener was built.
        cm.setText(courseSession().connectCourse.courseInfo.baseInfo.courseId)
        ToastUtils.showRes(owner.context, R.string.str_invite_code_copy_success, 0, Gravity.CENTER)
    }
}
