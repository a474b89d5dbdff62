/*
 * Declares the IDMArchivesElecContract fragment view, which adds nothing to BaseMvpFragView.
 */
package com.caltarel.mvp.contract.archives

import com.caltarel.mvp.BaseMvpFragView

interface IDMArchivesElecContract {
    interface View:BaseMvpFragView{
    }
}
