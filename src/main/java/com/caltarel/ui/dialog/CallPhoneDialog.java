package com.caltarel.ui.dialog;

import android.app.Activity;

import com.blankj.utilcode.util.PhoneUtils;
import com.caltarel.R;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.utils.SPUtil;

public class CallPhoneDialog {
    /**
     * Title and content come from the other-config manager. The call button passes the stored
     * hotline (empty string if none is saved) to PhoneUtils.dial. Tapping outside does not close the
     * dialog.
     */
    private static PdvDialog callPhoneDialog(Activity activity){
        return new PdvDialog.PdvDialogBuilder(activity)
                .title(DataManager.INSTANCE.getOtherConfigManager().getConsumerHotline())
                .content(DataManager.INSTANCE.getOtherConfigManager().getWorkingTime())
                .confirmClickListener(R.string.call, dialog -> PhoneUtils.dial(SPUtil.getInstance().getStringByResId(R.string.sp_consumer_hotline,"")))
                .canOutSizeClickCancel(false)
                .create();
    }

    public static void alertCallPhoneDialog(Activity activity) {
        // Builds a new dialog on every call.
        callPhoneDialog(activity).show();
    }
}
