/*
 * Declares, inside a plain class, a view that renders user info, which may be null.
 */
package com.caltarel.mvp.contract.my

import com.caltarel.bean.result.user.UserInfoQuery
import com.caltarel.mvp.BaseView

class IMyContract {

  interface View : BaseView {
    fun showUserInfo(userInfo: UserInfoQuery?)
  }

}
