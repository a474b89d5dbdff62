/*
 * Callbacks through which the chat screen receives staff info or a robot-product fallback.
 */
package com.caltarel.ui.activity;

import com.caltarel.bean.qiyu.QiyuInfo;
import com.caltarel.mvp.BaseView;

public interface QiyuContract {
    interface View extends BaseView {
        void onQiyuInfo(QiyuInfo qiyuInfo);

        void sendProductOnRobot();
    }
}
