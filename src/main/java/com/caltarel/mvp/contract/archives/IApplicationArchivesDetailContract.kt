/*
 * Declares the IApplicationArchivesDetailContract view, whose empty body adds nothing to BaseView.
 */
package com.caltarel.mvp.contract.archives

import com.caltarel.mvp.BaseView

interface IApplicationArchivesDetailContract {
    interface View:BaseView{
    }
}
