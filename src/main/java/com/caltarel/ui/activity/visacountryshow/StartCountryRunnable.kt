/*
 * Launches VisaCountryActivity with a whole Country object instead of an id, under the "country"
 * extra key.
 */
package com.caltarel.ui.activity.visacountryshow

import android.content.Context
import android.content.Intent
import com.caltarel.base.BaseActivity
import com.caltarel.bean.result.visainfo.Country
import java.io.Serializable

class StartCountryRunnable(private val context: Context, private val country: Country) : Runnable {

    override fun run() {
        val intent = Intent(context, VisaCountryActivity::class.java)
        if (context !is BaseActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The cast selects the Serializable overload of putExtra, so a Country that does not
        // implement Serializable throws ClassCastException here.
        intent.putExtra("country", country as Serializable)
        context.startActivity(intent)
    }
}
