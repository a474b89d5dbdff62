/*
 * Deferred launch of VisaCountryActivity that passes a country id and a caller-chosen
 * entryVisaStrategy flag as extras.
 */
package com.caltarel.ui.activity.visacountryshow

import android.content.Context
import android.content.Intent
import com.caltarel.base.BaseActivity

class StartCountryIdEntryRunnable(
    private val context: Context,
    private val countryId: Int,
    private val entryVisaStrategy: Boolean)  : Runnable {

    override fun run() {
        val intent = Intent(context, VisaCountryActivity::class.java)
        // A context that is not a BaseActivity, such as an application context, gets
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity outside an
        // activity.
        if (context !is BaseActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra("countryId", countryId)
        intent.putExtra("entryVisaStrategy", entryVisaStrategy)
        context.startActivity(intent)
    }
}
