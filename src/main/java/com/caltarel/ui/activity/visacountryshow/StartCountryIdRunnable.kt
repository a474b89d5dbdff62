/*
 * Same launch as the entry variant, but entryVisaStrategy is fixed to false, so only the country
 * id varies.
 */
package com.caltarel.ui.activity.visacountryshow

import android.content.Context
import android.content.Intent
import com.caltarel.base.BaseActivity

class StartCountryIdRunnable(private val context: Context, private val countryId: Int) : Runnable {

    override fun run() {
        val intent = Intent(context, VisaCountryActivity::class.java)
        // A context that is not a BaseActivity needs a new task to host the activity it starts.
        if (context !is BaseActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra("countryId", countryId)
        intent.putExtra("entryVisaStrategy", false)
        context.startActivity(intent)
    }
}
