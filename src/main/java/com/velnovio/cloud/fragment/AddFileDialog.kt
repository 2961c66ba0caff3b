/*
 * Presents three ways to add content to a cloud folder: create a subfolder, pick up to three
 * gallery items, or pick a file from device storage. A caller first configures the target folder,
 * a completion Action and whether the add-folder and cancel rows are shown, using the setters.
 * initViews reads those values once, so they must be set before the view is built. Each row first
 * forwards the click to its optional listener and then starts its own flow. Picked paths go to
 * FileUploader.upload together with the folder and a callback that runs the completion Action, and
 * the dialog dismisses itself once the work is handed off.
 */
package com.velnovio.cloud.fragment

import android.app.Activity
import android.view.View
import com.base.fragment.BaseFragment
import com.leon.lfilepickerlibrary.LFilePicker
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.velnovio.base.extensions.setVisible
import com.velnovio.cloud.R
import com.velnovio.data_module.enitiy.CloudDiverFile
import io.reactivex.functions.Action

class AddFileDialog : BaseFragment() {
    private var addDirView: View? = null
    private var cancelView: View? = null

    private var addDirListener: View.OnClickListener? = null
    private var pickImageListener: View.OnClickListener? = null
    private var pickFileListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null
    /**
     * Target folder, passed unchanged to both the upload calls and the new-folder dialog; a null
     * value is forwarded as null.
     */
    private var file: CloudDiverFile? = null
    /**
     * Completion hook run after an upload finishes, and also handed to the new-folder dialog.
     */
    private var callBack: Action? = null
    /**
     * Both visibility flags are applied only in initViews, so changing them after the views exist
     * has no effect.
     */
    private var addDirVisible = true
    private var cancelVisible = true
    override fun getLayoutId(): Int {
        return R.layout.dialog_container
    }

    fun setCancelListener(cancelListener: View.OnClickListener?) {
        this.cancelListener = cancelListener
    }

    fun setCallBack(callBack: Action) {
        this.callBack = callBack
    }

    fun setFile(file: CloudDiverFile?) {
        this.file = file
    }

    fun setAddDirVisible(addDirVisible: Boolean) {
        this.addDirVisible = addDirVisible
    }

    fun setCancelVisible(cancelVisible: Boolean) {
        this.cancelVisible = cancelVisible
    }

    override fun createContentView(): View {
        return View.inflate(context, R.layout.dialog_add_file, null)
    }

    override fun initViews(view: View) {
        super.initViews(view)
        setTitle(getString(R.string.add_file_title))
        addDirView = view.findViewById(R.id.add_dir)
        cancelView = view.findViewById(R.id.cancel)
        addDirView.setVisible(addDirVisible)
        cancelView.setVisible(cancelVisible)
        // Folder creation is delegated to AddNewDirNewDialog with the same folder and callback;
        // that dialog is shown before this one is dismissed.
        addDirView?.setOnClickListener { v: View ->
            if (null != addDirListener) addDirListener!!.onClick(v)
            val dialog = AddNewDirNewDialog()
            dialog.setFile(file)
            dialog.setCallBack(callBack)
            dialog.showDialog(fragmentManager)
            dismiss()
        }

        view.findViewById<View>(R.id.pick_image).setOnClickListener { v: View ->
            if (null != pickImageListener) pickImageListener!!.onClick(v)
            // ofAll lets the gallery return both images and videos, and maxSelectNum caps the
            // selection at three.
            PictureSelector.create(this@AddFileDialog).openGallery(PictureMimeType.ofAll())
                .maxSelectNum(3) // 最大图片选择数量 int
                .compress(false) // 是否压缩 true or false
                .scaleEnabled(false) // 裁剪是否可缩放图片 true or false
                .isGif(false) // 是否显示gif图片 true or false
                .forResult { result ->
                    val data = result.data
                    //判断是否成功
                    if (result.resultCode == Activity.RESULT_OK && data != null) {
                        val images = PictureSelector.obtainMultipleResult(data)
                        val list = ArrayList<String>()
                        for (image in images) {
                            list.add(image.path)
                        }
                        // Upload and dismiss happen only when at least one path came back; an OK
                        // result with an empty selection leaves the dialog open.
                        if (list.size > 0) {
                            // The spread operator passes the paths as varargs; the upload callback
                            // ignores its argument and only runs callBack.
                            FileUploader.upload(
                                context, file, { _ ->
                                    if (callBack != null) callBack!!.run()
                                }, *list.toTypedArray()
                            )
                            dismiss()
                        }
                    }
                }
        }

        view.findViewById<View>(R.id.pick_file).setOnClickListener { v: View ->
            if (null != pickFileListener) pickFileListener!!.onClick(v)
            // Multi-select mode is off, and the request code 1 identifies this picker's result.
            LFilePicker().withSupportFragment(this@AddFileDialog).withTitle("文件选择").withRequestCode(1)
                .withMutilyMode(false).start { result ->
                    val data = result.data
                    //判断是否成功
                    if (result.resultCode == Activity.RESULT_OK && data != null) {
                        // Chosen paths are read from the "paths" extra; if it is missing, nothing
                        // is uploaded.
                        val list = data.getStringArrayListExtra("paths")
                        if (list != null) FileUploader.upload(
                            context, file, { callBack?.run() }, *list.toTypedArray()
                        )
                        // Unlike the gallery branch, this dismisses on any OK result, even when no
                        // path list was returned.
                        dismiss()
                    }
                }
        }

        // Cancel only forwards to the external listener; it does not dismiss the dialog itself.
        cancelView?.setOnClickListener { v: View? ->
            if (null != cancelListener) cancelListener!!.onClick(
                v
            )
        }
        // Immersive fullscreen with the navigation bar hidden
        dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * These hooks are deliberately empty: the dialog has no text input to focus and does no cancel
     * handling of its own.
     */
    override fun focusInput() {}

    fun onStateChanged(newState: Int) {}
    override fun onCancelled() {}
}
