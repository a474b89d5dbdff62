// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not rebuilt here: its entry point. No customer service is reached from here: the service is not
// available, there are never unread messages, and the chat page is empty.
package com.qiyukf.unicorn.api;

import android.view.ViewGroup;

import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

public class Unicorn {
    public static boolean isServiceAvailable() {
        return false;
    }

    public static int getUnreadCount() {
        return 0;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
    }

    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup customButtonContainer) {
        return new ServiceMessageFragment();
    }
}
