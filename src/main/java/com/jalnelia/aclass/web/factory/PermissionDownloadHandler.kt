/*
 * handle checks storage permission through a PermissionHelper made on first use, and either calls
 * startDownload at once or asks for permission and calls it once granted. A denial instead shows a
 * dialog whose positive button opens the app settings and whose negative button shows a toast, and
 * the download is not started. The dialog field always holds the latest dialog, which both buttons
 * and the destroy observer dismiss.
 */
package com.jalnelia.aclass.web.factory

import android.content.Context
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.base.view.MessageDialog
import com.common.entity.DownLoadHandlerBean
import com.velnovio.utils.PermissionHelper
import com.velnovio.utils.ThreadUtils
import com.jalnelia.aclass.R
import com.jalnelia.aclass.web.ResponseCallback

/**
 * Makes sure storage permission is granted before calling startDownload, where subclasses do the
 * actual saving.
 */
abstract class PermissionDownloadHandler(
    context: Context?,
    val bean: DownLoadHandlerBean?,
    responseCallback: ResponseCallback
) : BaseDownloadHandler(context, responseCallback) {
    private var permissionHelper: PermissionHelper? = null
    private var dialog: MessageDialog? = null

    override fun handle() {
        // Created once and reused on later handle calls.
        if (permissionHelper == null) {
            permissionHelper = PermissionHelper(context)
        }
        if (permissionHelper?.hasPermission() == true) {
            startDownload()
        } else {
            // The callback gets true when permission is granted, so startDownload may run from
            // here rather than directly from handle.
            permissionHelper?.requestPermission(ActivityResultCallback {
                if (it) {
                    startDownload()
                } else {
                    // A denial needs a non-null context here to build the tip.
                    val tip = context!!.getString(R.string.str_upload_file_need_storage)
                    showPermissionDialog(tip)
                }
            })
        }
    }

    private fun showPermissionDialog(
        tip: String
    ) {
        // Building and showing run on the UI thread, which Android dialogs and toasts require,
        // whatever thread this is called from.
        ThreadUtils.runOnUiThread {
            // Any earlier dialog is dismissed first, so at most one stays on screen.
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            dialog = MessageDialog.Builder(context, R.style.CommonDialog)
                .setTitleText(
                    tip
                ).setPositiveText(context?.getString(R.string.str_to_setting))
                .setPositiveClickListener {
                    dialog?.dismiss()
                    permissionHelper?.openSettings()
                }.setNegativeClickListener {
                    dialog?.dismiss()
                    Toast.makeText(
                        context, context?.getString(R.string.str_cancle_permission),
                        Toast.LENGTH_LONG
                    ).show()
                }.create()
            dialog?.show()
            // Dismisses the dialog when the owner is destroyed, so it doesn't outlive its screen.
            // Each call adds another observer.
            if (context is LifecycleOwner) {
                context.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    // dialog is read at destroy time, so this dismisses whichever dialog is
                    // current then, not the one that existed when the observer was added.
                    override fun onDestroy(owner: LifecycleOwner) {
                        if (dialog?.isShowing == true) {
                            dialog?.dismiss()
                        }
                    }
                })
            }
        }
    }

    /**
     * Called at most once per handle call, and only after permission is confirmed.
     */
    abstract fun startDownload()
}
