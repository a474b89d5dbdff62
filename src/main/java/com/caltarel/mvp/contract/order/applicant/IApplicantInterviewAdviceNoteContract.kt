/*
 * Nests a View type that adds no members beyond BaseView.
 */
package com.caltarel.mvp.contract.order.applicant

import com.caltarel.mvp.BaseView

/**
 * 功能：预约须知列表合约
 *
 */
interface IApplicantInterviewAdviceNoteContract {
    interface View : BaseView
}
