/*
 * Built on BaseFragment: createContentView supplies the layout, initViews wires it up, and
 * focusInput opens the keyboard on the name field. Confirm stays disabled until the field holds
 * non-blank text, and each edit also toggles the clear button and wipes any earlier error. On
 * confirm the trimmed name goes to CloudViewModel.makeDir. On success the callback runs and the
 * dialog closes; on an error the message is written under the field and reported as handled.
 */
package com.velnovio.cloud.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.velnovio.base.android.SimpleTextWatcher
import com.velnovio.cloud.R
import com.velnovio.cloud.viewmodel.CloudViewModel
import com.velnovio.data_module.enitiy.CloudDiverFile
import io.reactivex.functions.Action

/**
 * The new-folder dialog: a name for a folder made inside [setFile]'s folder (the top folder when
 * none is set); the server's refusal shows under the field.
 */
class AddNewDirNewDialog : BaseFragment() {
    private var file: CloudDiverFile? = null
    private var callBack: Action? = null
    /**
     * Kept so focusInput can reach the field; it is null until initViews runs, and focusInput does
     * nothing until then.
     */
    private var nameEdit: EditText? = null

    fun setFile(file: CloudDiverFile?) {
        this.file = file
    }

    fun setCallBack(callBack: Action?) {
        this.callBack = callBack
    }

    override fun createContentView(): View = View.inflate(context, R.layout.dialog_add_dir, null)

    override fun initViews(view: View) {
        super.initViews(view)
        setTitle(getString(R.string.add_dir_title))
        val edit = view.findViewById<EditText>(R.id.name_edit)
        val errorView = view.findViewById<TextView>(R.id.error_text)
        val confirm = view.findViewById<View>(R.id.confirm)
        val clear = view.findViewById<View>(R.id.iv_clear)
        nameEdit = edit
        confirm.isEnabled = false
        clear.setOnClickListener { edit.setText("") }
        edit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank rather than empty, so a name made only of spaces, which would trim to
                // nothing on submit, keeps confirm off.
                confirm.isEnabled = !s.isNullOrBlank()
                // INVISIBLE keeps the clear button's space, so the row does not shift as the text
                // empties.
                clear.visibility = if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                errorView.text = ""
            }
        })
        // The ViewModel is scoped to this dialog, so its pending request is cancelled once the
        // dialog is destroyed for good.
        val viewModel = ViewModelProvider(this)[CloudViewModel::class.java]
        confirm.setOnClickListener {
            viewModel.makeDir(file ?: CloudDiverFile.rootDir(), edit.text.toString().trim()) {
                onSuccess {
                    // The callback runs before dismiss so the opener can reload while the dialog
                    // is still attached.
                    callBack?.run()
                    dismiss()
                }
                onError { _, msg, _ ->
                    errorView.text = msg
                    // Returning true marks the error as handled, so ResultBuilder shows no toast
                    // on top of the inline message.
                    true
                }
            }
        }
    }

    override fun focusInput() {
        nameEdit?.let { showSoftInput(it) }
    }
}
