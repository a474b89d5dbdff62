/*
 * Defines a personal data view that shows an avatar Uri, user info and messages, and toggles a
 * saving indicator.
 */
package com.caltarel.mvp.contract.account

import android.net.Uri
import com.caltarel.bean.result.user.UserInfoQuery
import com.caltarel.mvp.BaseView

/**
 * 描述：个人资料
 */
interface PersonDataContract {
    interface View : BaseView {
        fun showAvatar(avatar: Uri)

        fun showSaving()

        fun dismissSaving()

        /**
         * Takes a nullable UserInfoQuery, so implementations must handle null info.
         */
        fun showUserInfo(info:UserInfoQuery?)

        fun showMessage(message:String)
    }
}
