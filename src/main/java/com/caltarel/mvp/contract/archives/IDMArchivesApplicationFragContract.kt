/*
 * Archives application contract whose fragment view adds nothing to BaseMvpFragView.
 */
package com.caltarel.mvp.contract.archives

import com.caltarel.mvp.BaseMvpFragView

interface IDMArchivesApplicationFragContract {
    interface View : BaseMvpFragView
}
