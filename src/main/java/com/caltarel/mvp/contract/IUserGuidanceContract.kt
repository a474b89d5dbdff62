/*
 * Defines a view whose only addition to BaseView is showing a UserGuidanceBean it is given.
 */
package com.caltarel.mvp.contract

import com.caltarel.bean.result.UserGuidanceBean
import com.caltarel.mvp.BaseView

interface IUserGuidanceContract {
   interface IView : BaseView {
       fun showUserGuidance(guidance: UserGuidanceBean)
   }
}
