/*
 * Contract for the fragment view that a table-data upload presenter drives, switching between
 * empty, view and edit modes and showing upload contents.
 */
package com.caltarel.mvp.contract.order.upload

import com.caltarel.bean.result.user.applicant.material.InvalidFileItem
import com.caltarel.mvp.BaseMvpFragView

interface ITableDataUploadContract {
    interface IView : BaseMvpFragView {
        fun showUploadData(imgListJson: String, invalidFiles: List<InvalidFileItem>?, supplementaryNotes: String,
        canEdit: Boolean)

        fun showViewMode()

        fun refreshPage()

        fun showEmptyState()

        fun showEditMode()

        fun finishAfterDelay(delayMillis: Long)
    }
}
