package com.caltarel.ui.fragment.homepager

import android.view.View

// Click listener that does nothing; used for the video dialog's cancel button.
internal object DialogTrackClickListener : View.OnClickListener {
    /**
     * It keeps no state, so one shared instance can serve every dialog.
     */
    override fun onClick(v: View?) {
    }
}
