/*
 * Handles one location fix: it looks up a code for the reported province, stores it as the
 * location in the config manager, and then unregisters itself.
 */
package com.caltarel.ui.activity.visacountryshow

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.caltarel.mvp.AddressModel
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.utils.LbsHelper

class LocationReceiver: BDLocationListener {

    override fun onReceiveLocation(bdLocation: BDLocation) {
        try {
            val province = bdLocation.province
            val provinceId = AddressModel.getInstance().findProvinceCode(province)
            DataManager.otherConfigManager.location = provinceId
        }catch (ex:Exception){
            ex.printStackTrace()
        }finally {
            // This runs even when the lookup throws, so the listener is removed after its first
            // callback and gets no later fixes.
            LbsHelper.getInstance().removeLocationListener(this)
        }
    }
}
