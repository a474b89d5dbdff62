/*
 * Specifies a view for one applicant card. It binds an Applicant together with its UserOrder and
 * switches given Android views between visible and gone. It opens applicant pages with a Context
 * supplied by the caller and shows an error that carries an HTTP code and a message.
 */
package com.caltarel.mvp.contract.order.beforesubmit

import android.content.Context
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant

/**
 * 功能：申请人卡片合约
 */
interface IOneApplicantContract {
    /**
     * Extends no base view, so an implementer owes nothing beyond these five methods.
     */
    interface View {
        /**绑定申请人数据*/
        fun bindApplicant(order: UserOrder, applicant: Applicant)

        /**设置显示控件*/
        fun setViewsVisibility(visibleViews: List<android.view.View>, goneViews: List<android.view.View>)

        /**打开申请人页面*/
        fun openApplicantPage(context: Context)

        /**打开申请人编辑器*/
        fun openApplicantEditor(context: Context, applicant: Applicant)

        /**显示错误信息*/
        fun showErrorMessage(httpCode: Int, message: String)
    }
}
