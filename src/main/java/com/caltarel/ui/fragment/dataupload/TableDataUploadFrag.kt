/*
 * Shows one material of table type as a list of question inputs, lets the user edit and submit the
 * answers, and shows pre-review rejection details with a supplementary note that can be added,
 * changed or removed. The material arrives through a sticky EventBus TableDataParam or directly
 * from newInstance. It is stored with setUploadMaterial and pushed into a TableDataUploadPresenter
 * in loadData and refreshData. loadData then runs initView, which hands the host activity to the
 * presenter, wires the submit button and calls refreshPage, where the presenter loads state and
 * setTableContent rebuilds the inputs. Answers typed into the inputs are written back into the
 * material's table entries, so the material object carries the edits.
 */
package com.caltarel.ui.fragment.dataupload

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltarel.R
import com.caltarel.base.fragment.UploadDataFragment
import com.caltarel.bean.result.user.applicant.material.InvalidFileItem
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.mvp.contract.order.upload.ITableDataUploadContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.TableDataUploadPresenter
import com.caltarel.ui.dialog.base.InputDialog
import com.caltarel.ui.dialog.base.MessageDialog
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.ToastUtils
import com.caltarel.utils.data.MaterialUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * @desc 表格类型提交资料界面
 */
class TableDataUploadFrag : UploadDataFragment(), ITableDataUploadContract.IView {
    /**
     * Holds the open supplementary-note dialog so showSupplementaryNote does not stack a second
     * one; it is set when a dialog is shown and cleared on submit or cancel.
     */
    private var inputDialog: InputDialog? = null

    /**
     * Every use casts this to TableDataUploadPresenter, which holds because createPresenter builds
     * that type.
     */
    override fun getPresenter() = mPresenter


    /**
     * Registers at construction so events are delivered before onCreate. The isRegistered guard
     * makes the second call in onCreate harmless.
     */
    init {
        registerEventBus()
    }

    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
    }

    override fun createView(): View = View.inflate(context, R.layout.frag_table_data, null)
    override fun initView() {
        // Without a host activity the presenter is not given one, but the button is still bound
        // and refreshPage still runs, skipping its own work.
        hostActivity()?.let {
            (getPresenter() as TableDataUploadPresenter).onActivityReady(it)
        }
        bindConfirmButton()
        refreshPage()
    }

    override fun createPresenter(): TableDataUploadPresenter {
        return TableDataUploadPresenter(this, getUploadMaterial())
    }

    override fun loadData() {
        super.loadData()
        // The presenter gets the current material here as well as in createPresenter, so a
        // material set after the presenter was built still reaches it; a null material leaves the
        // presenter unchanged.
        getUploadMaterial()?.let { (getPresenter() as TableDataUploadPresenter).setMaterial(it) }
        // Rebuilds the whole page, so each loadData rebinds the submit button and redraws the
        // table.
        initView()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun subscibeParam(param: TableDataParam) {
        // Being sticky, the latest posted TableDataParam is delivered as soon as the instance
        // registers in init; newInstance then calls this directly, so its argument replaces any
        // sticky value.
        setUploadMaterial(param.materialObj)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title follows whatever material the presenter holds at that
        // time.
        updateTitleBar()
    }

    private fun updateTitleBar() {
        // The title is the presenter's material name, or empty when the material or its name is
        // null; the right-side text is cleared.
        hostActivity()?.let { act ->
            act.getTitleBarView()?.let { titlebar ->
                titlebar.setTitleText((getPresenter() as TableDataUploadPresenter).material?.name ?: "")
                titlebar.setRightText("")
            }
        }
    }

    private fun bindConfirmButton() {
        val submitButton = requireView().findViewById<Button>(R.id.confirm_button)
        submitButton.setOnClickListener {
            // The analytics event is recorded on every tap with the current order, even when no
            // host activity is present to carry out the submit.
            SensorsUtils.trackResourceWithProps(R.string.order_data_submit, DataManager.currentOrder())
            hostActivity()?.let { (getPresenter() as TableDataUploadPresenter).confirmSubmit(it) }
        }
    }

    override fun refreshPage() {
        onPrepare()
        hostActivity()?.let { act ->
            (getPresenter() as TableDataUploadPresenter).loadUploadView(act)
            (getPresenter() as TableDataUploadPresenter).updateButtons(act)
            // The table is rebuilt only when a host activity exists, which also keeps the
            // hostActivity()!! inside setTableContent from failing on this path.
            setTableContent()
        }
    }

    override fun showEditMode() {
        val submitButton = requireView().findViewById<Button>(R.id.confirm_button)
        submitButton.visibility = View.VISIBLE
        updateBottomContainer()
    }

    override fun showViewMode() {
        requireView().findViewById<Button>(R.id.confirm_button).visibility = View.GONE
        updateBottomContainer()
    }

    /**
     * An empty memo hides the whole panel and skips the invalid-file and note sections, leaving
     * their views as the previous call set them. canEdit only decides whether the note add, modify
     * and delete buttons appear. Without a host activity nothing runs, not even the bottom bar
     * update.
     */
    override fun showUploadData(memo: String, invalidItemList: List<InvalidFileItem>?, supplementaryNote: String, canEdit: Boolean) {
        hostActivity()?.run {
            val unpassView = requireView().findViewById<View>(R.id.ll_no_pass)
            if (memo.isEmpty()) {
                unpassView.visibility = View.GONE
            } else {
                unpassView.visibility = View.VISIBLE
                unpassView.findViewById<TextView>(R.id.no_pass_title).text = "预审不通过，您需要修改部分资料"
                unpassView.findViewById<TextView>(R.id.no_pass_tip).visibility = View.VISIBLE
                unpassView.findViewById<TextView>(R.id.tv_no_pass).text = MaterialUtils.formatMemo(memo)
                if (!invalidItemList.isNullOrEmpty()) {
                    unpassView.findViewById<View>(R.id.invalid_files_line).visibility = View.VISIBLE
                    val invalidFilesLayout = unpassView.findViewById<LinearLayout>(R.id.invalid_files)
                    invalidFilesLayout.visibility = View.VISIBLE
                    // Entries are numbered only when there is more than one: two files a.pdf and
                    // b.pdf show as "1) a.pdf" and "2) b.pdf", while a single file shows as
                    // "a.pdf".
                    val multiFlag = invalidItemList.size > 1

                    // Cleared first so a repeated call does not append the same files again.
                    invalidFilesLayout.removeAllViews()
                    invalidItemList.forEachIndexed { i, item ->
                        val itemView = View.inflate(this@run, R.layout.view_un_pass_invalid_file_list_item, null)
                        val invalidFileName = itemView.findViewById<TextView>(R.id.invalid_file_name)
                        invalidFileName.text = if (multiFlag) "${i + 1}) ${item.fileName}" else item.fileName
                        itemView.setOnClickListener {
                            // Tapping an entry opens that file by its name and url through
                            // MaterialUtils.
                            MaterialUtils.openFile(this@run, item.fileName, item.url)
                        }
                        itemView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        unpassView.findViewById<LinearLayout>(R.id.invalid_files).addView(itemView)
                    }
                } else {
                    unpassView.findViewById<View>(R.id.invalid_files_line).visibility = View.GONE
                    unpassView.findViewById<LinearLayout>(R.id.invalid_files).visibility = View.GONE
                }

                unpassView.findViewById<TextView>(R.id.supplementary_note).text = supplementaryNote
                // With no note the container is hidden and only an add button may show; the modify
                // and delete buttons sit inside the hidden container and are left untouched.
                if (supplementaryNote.isEmpty()) {
                    unpassView.findViewById<LinearLayout>(R.id.supplementary_note_container).visibility = View.GONE
                    if (canEdit) {
                        val addSupplementaryNoteButton = unpassView.findViewById<TextView>(R.id.supplementary_note_button_add)
                        addSupplementaryNoteButton.visibility = View.VISIBLE
                        addSupplementaryNoteButton.onClick {
                            showSupplementaryNote()
                        }
                    } else {
                        unpassView.findViewById<TextView>(R.id.supplementary_note_button_add).visibility = View.GONE
                    }
                } else {
                    // With a note, the add button is hidden and the note container is shown.
                    unpassView.findViewById<TextView>(R.id.supplementary_note_button_add).visibility = View.GONE
                    unpassView.findViewById<LinearLayout>(R.id.supplementary_note_container).visibility = View.VISIBLE
                    if (canEdit) {
                        val modifySupplementaryNoteButton = unpassView.findViewById<TextView>(R.id.supplementary_note_button_modify)
                        modifySupplementaryNoteButton.visibility = View.VISIBLE
                        val deleteSupplementaryNoteButton = unpassView.findViewById<TextView>(R.id.supplementary_note_button_del)
                        deleteSupplementaryNoteButton.visibility = View.VISIBLE

                        modifySupplementaryNoteButton.onClick {
                            // Modify opens the input dialog prefilled with the current note.
                            showSupplementaryNote(supplementaryNote)
                        }

                        deleteSupplementaryNoteButton.onClick {
                            showDeleteConfirmDialog()
                        }
                    } else {
                        unpassView.findViewById<TextView>(R.id.supplementary_note_button_modify).visibility = View.GONE
                        unpassView.findViewById<TextView>(R.id.supplementary_note_button_del).visibility = View.GONE
                    }
                }
            }
            // Runs for both an empty and a non-empty memo so the bottom bar follows the panel's
            // new visibility.
            updateBottomContainer()
        }
    }

    /**
     * Opens the note input dialog, prefilled with origin, which is empty for add. It returns at
     * once while an earlier dialog is still showing; a dialog closed some other way leaves
     * inputDialog set but not showing, so a new one can still open.
     */
    private fun showSupplementaryNote(origin: String = "") {
        if (inputDialog?.isShowing == true) {
            return
        }

        val dialog = InputDialog(context)
        dialog.setTitle("添加说明")
        dialog.setInput(origin, "请补充说明")
        // Input is capped at 100 characters, unlike the 500 shown for table answers.
        dialog.setMaxInput(100)
        dialog.setAutoClose(true)

        dialog.setPositiveButton("提交") {
            hostActivity()?.run {
                val newNote = dialog.getInputText().toString()
                // An empty note is rejected with a toast, and the return skips the presenter call,
                // the dismiss and the reset; deletion instead goes through the confirm dialog,
                // which sends an empty string.
                if (TextUtils.isEmpty(newNote)) {
                    ToastUtils.showShortToast("请补充说明")
                    return@run
                }
                (getPresenter() as TableDataUploadPresenter).updateSupplementaryNote(this, newNote)
                dialog.dismiss()
                inputDialog = null
            }
        }

        dialog.setNegativeButton("取消") {
            dialog.dismiss()
            inputDialog = null
        }

        dialog.show()
        // Stored after show so the guard at the top sees it as showing.
        inputDialog = dialog
    }

    /**
     * Deletion sends an empty note to the presenter; the dialog only dismisses itself when a host
     * activity exists.
     */
    private fun showDeleteConfirmDialog() {
        val messageDialog = MessageDialog(context)
        messageDialog.setTitle("操作确认")
        messageDialog.setMessage("是否确认删除补充说明？")

        messageDialog.setYesButton("确定") {
            hostActivity()?.run {
                (getPresenter() as TableDataUploadPresenter).updateSupplementaryNote(this, "")
                messageDialog.dismiss()
            }
        }

        messageDialog.setNoButton("取消") {
            messageDialog.dismiss()
        }

        messageDialog.show()
    }

    override fun showEmptyState() {
        // Only the panel is hidden; the submit button keeps its state, so the bottom bar stays
        // visible if the button shows.
        requireView().findViewById<View>(R.id.ll_no_pass).visibility = View.GONE
        updateBottomContainer()
    }

    /**
     * showEditMode, showViewMode, showUploadData and showEmptyState each end with this call, since
     * each changes only one of the two views it checks.
     */
    private fun updateBottomContainer() {
        // 审核提示和提交按钮都隐藏时，底部栏一并隐藏
        if (requireView().findViewById<View>(R.id.ll_no_pass).visibility == View.GONE
                && requireView().findViewById<Button>(R.id.confirm_button).visibility == View.GONE) {
            requireView().findViewById<LinearLayout>(R.id.bottom_container).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.bottom_container).visibility = View.VISIBLE
        }
    }

    override fun onPrepare() {
    }

    /**
     * Rebuilds one input row per table entry of the material; nothing happens when no material is
     * set.
     */
    private fun setTableContent() {
        getUploadMaterial()?.let { material ->
            val context = requireContext()
            // Inputs are disabled when the presenter says the material cannot be edited; the !!
            // relies on refreshPage calling this only when hostActivity() was non-null.
            val editable = (getPresenter() as TableDataUploadPresenter).canEdit(hostActivity()!!)
            val listLayout = requireView().findViewById<LinearLayout>(R.id.input_list)
            // Cleared first so each refreshPage does not append a second set of rows.
            listLayout.removeAllViews()
            material.tableContent.forEach { input ->
                if (input.answer.isEmpty()) {
                    // An empty answer is filled from the material's stored answer for the same
                    // question, and the value is written into the entry itself, not just into the
                    // view.
                    input.answer = material.getUploadTableAnswer(input.question)
                }
                val v = View.inflate(context, R.layout.view_table_data_input, null)
                val required = v.findViewById<View>(R.id.item_required)
                val question = v.findViewById<TextView>(R.id.item_question)
                val edit = v.findViewById<EditText>(R.id.item_input)
                val count = v.findViewById<TextView>(R.id.item_count)
                required.visibility = if (input.isRequired) View.VISIBLE else View.INVISIBLE

                question.text = input.question
                // The counter shows the answer length against 500; for example, "abc" shows
                // "3/500".
                count.text = "${input.answer.length}/500"
                edit.setText(input.answer)
                edit.isEnabled = editable

                // Added after setText, so the initial fill does not run the watcher; every later
                // edit writes the text back into the entry, so the material holds what the user
                // typed.
                edit.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        input.answer = s!!.toString()
                        count.text = "${input.answer.length}/500"
                    }

                    override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }
                })
                listLayout.addView(v, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only if still registered, matching the guarded registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun goBack() {
        hostActivity()?.let { act ->
            act.onBackPressed()
        }
    }

    override fun finishAfterDelay(delay: Long) {
        // Without a view there is nothing to post to, so no delayed goBack is scheduled.
        if (view != null) {
            // After delay milliseconds goBack runs on the view's handler and presses back on the
            // host activity, if there is one.
            view?.postDelayed({ goBack() }, delay)
        }
    }

    override fun refreshData() {
        super.refreshData()
        // Unlike loadData, this only refreshes the presenter's material and does not rebuild any
        // views.
        getUploadMaterial()?.let { (getPresenter() as TableDataUploadPresenter).setMaterial(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The payload that hands the material from newInstance to the fragment.
     */
    class TableDataParam(val materialObj: MaterialObj)

    companion object {
        private val TAG = TableDataUploadFrag::class.java.simpleName
        fun newInstance(materialObj: MaterialObj): TableDataUploadFrag{
            val fragment = TableDataUploadFrag()
            // The material is handed straight to this instance only, so other instances keep
            // their own material.
            fragment.subscibeParam(TableDataParam(materialObj))
            return fragment
        }
    }
}
