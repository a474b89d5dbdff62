/*
 * Defines an archives list view; the outer type is a class rather than an interface and only holds
 * View.
 */
package com.caltarel.mvp.contract.archives

import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.mvp.BaseRootView
import com.caltarel.ui.dialog.AddArchivesDialog

/**
 * 描述：档案列表契约
 */
class IArchivesListContract {
    interface View : BaseRootView {
          fun showArchivesList()
          /**
           * The dialog is passed with the DMArchives, so the view can also act on that dialog.
           */
          fun onAddArchivesConfirmed(archives: DMArchives, dialog: AddArchivesDialog)
    }
}
