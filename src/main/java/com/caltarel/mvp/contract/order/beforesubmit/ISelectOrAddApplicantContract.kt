/*
 * Describes a view for choosing or adding applicants. The presenter refreshes the list, fills in a
 * type string with the applicant name and applicantTel, shows or hides the add button, and shows
 * an empty state.
 */
package com.caltarel.mvp.contract.order.beforesubmit

import com.caltarel.mvp.BaseView

interface ISelectOrAddApplicantContract {
    interface View : BaseView {
        /**刷新申请人列表*/
        fun refreshApplicants()

        /**显示申请人姓名相关信息*/
        fun fillApplicantInfo(typeStr: String, applicantName: String, applicantTel: String)

        /**隐藏按钮*/
        fun hideAddButton()

        /**显示按钮*/
        fun showAddButton()

        /**显示无数据页面*/
        fun showEmptyApplicants()
    }
}
