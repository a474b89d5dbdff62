/*
 * Runs start-up work on the IntentService worker thread. It recalculates the Model size, loads
 * region JSON from AddressUpdateManager into AddressModel, and then initialises MobSDK with the
 * application context.
 */
package com.caltarel.service

import android.app.IntentService
import android.content.Intent
import com.mob.MobSDK
import com.caltarel.base.BaseApplication
import com.caltarel.mvp.AddressModel
import com.caltarel.mvp.AddressUpdateManager
import com.caltarel.mvp.Model
import android.content.Context

/**
 * <p>
 * 初始化Service
 * </p>
 */
class StartIntentService : IntentService("startService") {

    /**
     * Each delivered intent runs all three steps again, in this order and off the main thread.
     */
    override fun onHandleIntent(intent: Intent?) {
        resetModel()

        updateAddress()

        initMobSdk(BaseApplication.context)
    }


    private fun updateAddress() {
        var addressInstance = AddressModel.getInstance()
        var addressUpdateManagerInstance = AddressUpdateManager.getInstance()

        addressInstance.updateRegionData(addressUpdateManagerInstance.getRegionJson())
    }

    private fun resetModel() {
        Model.getInstance().calculateSize()
    }

    /**
     * 初始化MobSDK
     * @param context
     */
    private fun initMobSdk(context: Context) {
        MobSDK.init(context, "", "")
    }
}
