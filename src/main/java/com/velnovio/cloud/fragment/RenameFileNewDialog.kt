/*
 * Renames a cloud entry, reusing the add-folder layout. setFile has to come before initViews,
 * which fills the editor with the folder's dirName for type 1, or with a file's base name for type
 * 2. For files, names keeps the base name and extension split so the extension can be appended
 * unchanged on confirm. Confirm sends the type, id and new name to CloudViewModel.rename. On
 * success it shows a toast and runs the callback only when callBack is set, then dismisses. On
 * error the message appears under the field. While typing, the error is cleared and the confirm
 * button and clear icon follow whether the field is empty.
 */
package com.velnovio.cloud.fragment

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.base.utils.FileNameUtils
import com.velnovio.base.android.SimpleTextWatcher
import com.velnovio.cloud.R
import com.velnovio.cloud.viewmodel.CloudViewModel
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.proxy.AppConfig
import io.reactivex.functions.Action

/**
 * 修改名字的弹窗
 */
class RenameFileNewDialog : BaseFragment() {
    private var nameEdit: EditText? = null
    private var file: CloudDiverFile? = null
    private var errorView: TextView? = null
    private var viewModel: CloudViewModel? = null
    private var confirmView: View? = null
    private var callBack: Action? = null
    private var names: List<String>? = null
    override fun focusInput() {
        // The keyboard is requested 100 ms later through the edit's message queue rather than at
        // once.
        nameEdit?.postDelayed(Runnable { showSoftInput(nameEdit) }, 100)
    }

    /**
     * Holds the base name and extension split, or null for folders, for other types, or before
     * initViews runs.
     */
    fun getNames(): List<String>? {
        return names
    }

    fun getCallBack(): Action? {
        return callBack
    }

    fun setCallBack(callBack: Action?) {
        this.callBack = callBack
    }

    fun setFile(file: CloudDiverFile?) {
        this.file = file
    }

    override fun createContentView(): View {
        return View.inflate(context, R.layout.dialog_add_dir, null)
    }

    override fun initViews(view: View) {
        super.initViews(view)
        viewModel = ViewModelProvider(this).get(
            CloudViewModel::class.java
        )
        confirmView = view.findViewById(R.id.confirm)
        nameEdit = view.findViewById(R.id.name_edit)
        errorView = view.findViewById(R.id.error_text)
        val clearView = view.findViewById<View>(R.id.iv_clear)
        // Confirm starts enabled; the watcher below only updates it after the text changes.
        confirmView?.visibility = View.VISIBLE
        confirmView?.isEnabled = true
        (confirmView as TextView?)?.setText(R.string.confirm)
        setTitle(resources.getString(R.string.rename_title))
        nameEdit?.hint = resources.getString(R.string.rename_hint)
        clearView?.setOnClickListener { nameEdit?.setText("") }
        // A file's name is split into base name and extension; only the base name is edited
        val name = if (file?.type == 2) file?.fileName else null
        // Index 1 of this list is appended verbatim to the edited base name on confirm.
        names = if (name != null) FileNameUtils.splitNameAndExtension(name) else null
        // For any type other than 1 or 2, both sources are null and the editor starts empty.
        val fileName = if (file?.type == 1) file?.dirName else names?.get(0)
        nameEdit?.setText(fileName)
        val length = nameEdit?.text?.length
        if (length != null) {
            // Places the cursor at the end of the prefilled name.
            nameEdit?.setSelection(length)
        }
        nameEdit?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    confirmView?.isEnabled = false
                    clearView.visibility = View.INVISIBLE
                } else {
                    confirmView?.isEnabled = true
                    clearView.visibility = View.VISIBLE
                }
                errorView?.text = ""
            }
        })
        confirmView?.setOnClickListener {
            val name = nameEdit?.text.toString()
            if (file != null && viewModel != null) {
                val type = file!!.type
                // The id comes from dirId for folders and from fileId for everything else.
                val id = if (file!!.type == 1) file!!.dirId else file!!.fileId
                // For example, if a file's split is [base, ext] and the user types "final", the
                // request sends "final" followed by ext; if names is null, no suffix is added.
                val newName =
                    if (file!!.type == 1) name else "$name${names?.get(1) ?: ""}"
                viewModel!!.rename(
                    type, id, newName
                ) {
                    onSuccess {
                        if (callBack != null) {
                            // The try covers the toast and the callback, so an exception from
                            // either is printed and dismiss still runs.
                            try {
                                AppConfig.getStorageService()
                                    .showToast(context, getString(R.string.rename_success), Toast.LENGTH_SHORT)
                                callBack!!.run()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        dismiss()
                    }
                    // An error with an empty message leaves the previous error text in place, and
                    // the dialog stays open either way.
                    onError { _, msg, _ ->
                        if (!TextUtils.isEmpty(msg)) {
                            errorView?.text = msg
                        }
                        true
                    }
                }
            }
        }
    }
}
