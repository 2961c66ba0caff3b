/*
 * CloudFileAdapter draws rows from a selection list that SelectFileFragment owns and shares with
 * it by reference, so no copy needs syncing. The fragment keeps a stack of opened folders, and the
 * top of the stack is the folder shown. loadData lists that folder, sets the title and enables the
 * back callback only when there is a folder to go up to; at the start folder, back leaves the
 * screen as usual. Tapping a folder pushes it and reloads, while tapping a file toggles it by
 * fileId and redraws. The rename and add dialogs reload the current folder when they finish.
 */
package com.velnovio.cloud.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velnovio.cloud.R
import com.velnovio.cloud.viewmodel.CloudViewModel
import com.velnovio.data_module.enitiy.CloudDiverFile

/** A folder's entries; a file's check mark shows whether it is in [selected]. */
class CloudFileAdapter(private val selected: List<CloudDiverFile>) :
    BaseQuickAdapter<CloudDiverFile, BaseViewHolder>(R.layout.item_cloud_file) {
    init {
        addChildClickViewIds(R.id.file_rename)
    }

    override fun convert(holder: BaseViewHolder, item: CloudDiverFile) {
        // Anything but type 1 is drawn as a file.
        val folder = item.type == 1
        holder.setText(R.id.file_name, if (folder) item.dirName else item.fileName)
            .setImageResource(R.id.file_icon, if (folder) R.drawable.ic_cloud_folder else R.drawable.ic_cloud_file)
            .setGone(R.id.file_check, folder)
        // Matching is by fileId, not by object, so a file passed in through select_file still
        // shows as checked after a reload brings new objects.
        holder.getView<CheckBox>(R.id.file_check).isChecked = !folder && selected.any { it.fileId == item.fileId }
    }
}

/**
 * The select-file screen: the entries of a cloud folder (from the extra `cloud_file_dir`, else the
 * top folder). A folder opens (back goes up again), a file joins or leaves the selection (which
 * starts as the extra `select_file`), and confirm returns the selection to the caller as the
 * result's `select_file`. The add action opens [AddFileDialog], a row's rename [RenameFileNewDialog].
 */
class SelectFileFragment : BaseListFragment<CloudDiverFile, CloudFileAdapter>() {
    /**
     * The path from the start folder down to the shown one; it is never empty after initView,
     * because back only pops when there is more than one entry.
     */
    private val dirs = ArrayList<CloudDiverFile>()
    /**
     * The same list the adapter reads, so a change here appears on the next redraw.
     */
    private val selected = ArrayList<CloudDiverFile>()
    private lateinit var viewModel: CloudViewModel
    /**
     * Starts disabled; loadData enables it once a second folder is on the stack.
     */
    private val upCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // Drops the shown folder, then lists its parent.
            dirs.removeAt(dirs.size - 1)
            loadData()
        }
    }

    override fun getLayoutId() = R.layout.fragment_cloud_select_file

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun initView(view: View) {
        super.initView(view)
        viewModel = ViewModelProvider(this)[CloudViewModel::class.java]
        // The start folder sits at the bottom of the stack, so back never climbs above it, even
        // when it is not the top-level folder.
        dirs.add(arguments?.getSerializable("cloud_file_dir") as CloudDiverFile? ?: CloudDiverFile.rootDir())
        (arguments?.getSerializable("select_file") as ArrayList<CloudDiverFile>?)?.let { selected.addAll(it) }
        adapter = CloudFileAdapter(selected).apply {
            setOnItemClickListener { _, _, position -> open(getItem(position)) }
            // file_rename is the only child click id, so any child click means rename.
            setOnItemChildClickListener { _, _, position ->
                RenameFileNewDialog().apply { setFile(getItem(position)); setCallBack { loadData() } }
                    .showDialog(childFragmentManager)
            }
        }
        recyclerView?.adapter = adapter
        // Tied to the view's lifecycle, so the callback leaves the dispatcher together with the
        // view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, upCallback)
        // The on-screen back button goes through the dispatcher, so it also climbs folders before
        // it leaves the screen.
        view.findViewById<View>(R.id.cloud_back).setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        view.findViewById<View>(R.id.cloud_add).setOnClickListener {
            // New files go into the folder on screen, the top of dirs.
            AddFileDialog().apply { setFile(dirs.last()); setCallBack { loadData() }; setCancelListener { dismiss() } }
                .showDialog(childFragmentManager)
        }
        view.findViewById<View>(R.id.cloud_confirm).setOnClickListener {
            // An empty selection is still returned with RESULT_OK; the ArrayList goes into the
            // intent as a Serializable.
            requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("select_file", selected))
            requireActivity().finish()
        }
    }

    override fun loadData() {
        val dir = dirs.last()
        // For example, the start folder plus one opened folder gives a size of 2, so back goes up;
        // at a size of 1, back goes to the activity.
        upCallback.isEnabled = dirs.size > 1
        // A folder with no dirName shows the default cloud title.
        findView(R.id.cloud_title)?.let { (it as TextView).text = dir.dirName ?: getString(R.string.cloud_title) }
        viewModel.list(dir) {
            onSuccess {
                adapter?.setList(it)
                refreshLayout?.finishRefresh()
            }
            // Ends the refresh as failed; returning false lets ResultBuilder show the error as a
            // toast.
            onError { _, _, _ ->
                refreshLayout?.finishRefresh(false)
                false
            }
        }
    }

    private fun open(item: CloudDiverFile) {
        if (item.type == 1) {
            dirs.add(item)
            loadData()
            return
        }
        // removeAll reports whether anything matched, so a selected file is removed and an
        // unselected one is added, and each tap toggles it.
        if (!selected.removeAll { it.fileId == item.fileId }) selected.add(item)
        // Redraws every row's check mark from selected.
        adapter?.notifyDataSetChanged()
    }
}
