/*
 * Shows a list of applicants. Each row has a name, a passport number or ID number, and a checkbox
 * that mirrors the item's select status. The adapter hands each new holder its edit mode, its list
 * and its listener, and convert then fills the holder from one DMArchives. A row click toggles the
 * checkbox, writes the new status back into the item and reports the item to the listener. In edit
 * mode, unchecking first asks for confirmation, and unchecking the only selected applicant is
 * refused with a notice dialog.
 */
package com.caltarel.ui.fragment.tripinfo

import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatTextView
import android.view.View

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BasePdvImpViewHolder
import com.caltarel.base.BasePdvQuickAdapter
import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.ui.dialog.account.AccountDialogUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StringUtils

/**
 * 选择申请人列表 Adapter
 */
class SelectApplicantAdapter(list: List<DMArchives>?) :
    BasePdvQuickAdapter<DMArchives, SelectApplicantAdapter.SelectApplicantHolder>(R.layout.view_select_applicant, list) {
    private var editMode = false
    private var listener: SelectApplicantListener? = null
    /**
     * Mode and listener are read when each holder is created, so a later setEditMode or
     * setListener call leaves existing holders with the old mode and listener.
     */
    override fun buildPdvViewHolder(view: View?): SelectApplicantHolder {
        return SelectApplicantHolder(view, editMode, data, listener)
    }

    override fun convert(holder: SelectApplicantHolder?, archives: DMArchives?) {
        if (holder != null) {
            holder.bindData(archives)
        }
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun setListener(listener: SelectApplicantListener) {
        this.listener = listener
    }

    interface SelectApplicantListener {
        fun onCheckBoxChanged(event: SelectApplicantHolder.SelectApplicantCheckBoxChangeEvent)
    }

    class SelectApplicantHolder
        (view: View?, editMode: Boolean, data: List<DMArchives>, listener: SelectApplicantListener?) :
        BasePdvImpViewHolder<DMArchives>(view) {
        @BindView(R.id.select_applicant_name)
        lateinit var mSelectApplicantName: AppCompatTextView

        @BindView(R.id.recognize_code)
        lateinit var mRecognizeCode: AppCompatTextView

        @BindView(R.id.item_check_box)
        lateinit var mItemCheckBox: AppCompatCheckBox
        private var editMode: Boolean
        private var archives: List<DMArchives>
        private var listener: SelectApplicantListener?
        private var textColor = grayColor
        private var item: DMArchives? = null

        override fun bindData(archives: DMArchives?) {
            item = archives
            if (null != archives) {
                setApplicantName(archives.fullName)
                // Passport number wins when it is non-empty; otherwise the ID number is shown, and
                // either is formatted through StringUtils.
                setRecognizeCodeText(if (!TextUtil.isEmpty(archives.passportNumber)) archives.passportNumber else archives.idNo)
                // A disabled item keeps its checkbox state but cannot be toggled by a click,
                // because selectApplicantItemClick returns early for it.
                updateCheckState(archives.isSelect, archives.enable)
            }
        }

        @OnClick(R.id.select_applicant_item)
        fun selectApplicantItemClick() {
            if (null == item) {
                return
            }
            if (!(item as DMArchives).enable) {
                return
            }
            if (item == null) {
                throw RuntimeException("请设置数据 DMArchives")
            }
            if (editMode) {
                // Counts SELECTED items in the list captured when the holder was built. With one
                // selected applicant whose box is checked, the click only shows the notice and
                // nothing changes. With two selected, it falls through to the confirmation.
                if (countSelected(archives) <= 1) {
                    if (mItemCheckBox.isChecked) {
                        AccountDialogUtils.getInstance().createAccountDialog(
                            getItemContext(),
                            "无法删除最后一位申请人，请先添加另一位申请人。",
                            "知道了",
                            "",
                            "#444444",
                            "#444444",
                            View.OnClickListener { },
                            View.OnClickListener { }).show()
                        return
                    }
                }
                if (mItemCheckBox.isChecked) {
                    // Unchecking a selected applicant needs confirmation: only the confirm button
                    // calls toggleSelection, and cancel leaves the state as it was.
                    AccountDialogUtils.getInstance().createAccountDialogWithTitle(
                        getItemContext(),
                        "当前签证删除" + (item as DMArchives).fullName + "吗?",
                        "可在「资料管家」中查看申请人已上传的通用电子资料。",
                        "确定删除",
                        "取消",
                        "#444444",
                        "#444444",
                        View.OnClickListener { toggleSelection() },
                        View.OnClickListener { },
                        true
                    ).show()
                } else {
                    // Checking an unchecked row in edit mode needs no confirmation.
                    toggleSelection()
                }
            } else {
                toggleSelection()
            }
        }

        private fun countSelected(list: List<DMArchives>): Int {
            var count = 0
            for (archives in list) {
                if (archives.isSelect === DMArchives.ApplicantParamSelectStatus.SELECTED) {
                    count++
                }
            }
            return count
        }

        private fun toggleSelection() {
            // The checkbox flips first. The item's status is written back only when the box is
            // enabled, while the listener is notified in every case.
            mItemCheckBox.setChecked(!mItemCheckBox.isChecked)
            if (mItemCheckBox.isEnabled) {
                //这里要注意 当前Holder 绑定的是当前的 item元素
                val archives = item as DMArchives
                archives.isSelect =
                    if (mItemCheckBox.isChecked) DMArchives.ApplicantParamSelectStatus.SELECTED else DMArchives.ApplicantParamSelectStatus.UNSELECTED
            }
            // The event carries the item bound to this holder, so the listener receives the
            // changed DMArchives itself.
            val changeEvent = SelectApplicantCheckBoxChangeEvent()
            changeEvent.archives = item
            if (null != listener) {
                listener!!.onCheckBoxChanged(changeEvent)
            }
        }

        private fun applyDisabledStyle() {
            mItemCheckBox.setEnabled(false)
            mSelectApplicantName.setTextColor(textColor)
            mRecognizeCode.setTextColor(textColor)
        }

        private fun applyEnabledStyle() {
            mItemCheckBox.setEnabled(true)
            mSelectApplicantName.setTextColor(blackColor)
            mRecognizeCode.setTextColor(lightGrayColor)
        }

        private fun setApplicantName(applicantName: String?) {
            mSelectApplicantName.setText(applicantName)
        }

        private fun setRecognizeCodeText(text: String?) {
            mRecognizeCode.setText(StringUtils.formatRecognizeCode(text))
        }

        private fun updateCheckState(status: DMArchives.ApplicantParamSelectStatus, enable: Boolean) {
            // Holders are reused for other items, so the enabled colours and enabled state are
            // restored before this item's flags are applied. Otherwise a row that was disabled
            // earlier would stay grey.
            applyEnabledStyle()
            // A status that is neither SELECTED nor UNSELECTED leaves the checkbox as it was.
            if (status === DMArchives.ApplicantParamSelectStatus.SELECTED) {
                mItemCheckBox.setChecked(true)
            } else if (status === DMArchives.ApplicantParamSelectStatus.UNSELECTED) {
                mItemCheckBox.setChecked(false)
            }
            mItemCheckBox.setEnabled(enable)
            if (!enable) {
                applyDisabledStyle()
            }
        }

        inner class SelectApplicantCheckBoxChangeEvent {
            var archives: DMArchives? = null
        }

        companion object {
            /**
             * Colours are resolved once, when the holder class is first used, and shared by all
             * holders.
             */
            private val grayColor: Int = ResourceUtils.getColor2(R.color.app_four_text_light_gray_color)
            private val blackColor: Int = ResourceUtils.getColor2(R.color.app_main_text_black_color)
            private val lightGrayColor: Int = ResourceUtils.getColor2(R.color.app_third_text_light_gray_color)
        }

        init {
            this.editMode = editMode
            this.archives = data
            this.listener = listener
            if (view != null) {
                // Binding fills the lateinit views and the row click handler. With a null view
                // they stay uninitialised, and any later bindData call fails on first access.
                ButterKnife.bind(this, view)
            }
        }
    }
}
