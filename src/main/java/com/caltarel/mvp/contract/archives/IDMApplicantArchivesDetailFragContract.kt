/*
 * Defines a fragment view contract on BaseMvpFragView that only adds showing one DMArchives.
 */
package com.caltarel.mvp.contract.archives

import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.mvp.BaseMvpFragView

interface IDMApplicantArchivesDetailFragContract {
    interface View:BaseMvpFragView{
        fun showArchivesDetail(bean: DMArchives)
    }
}
