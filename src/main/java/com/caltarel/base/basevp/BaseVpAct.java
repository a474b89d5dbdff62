package com.caltarel.base.basevp;

import com.caltarel.base.BaseTranActivity;
import com.caltarel.base.fragment.HolderFragment;
import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.ui.view.TitleBarView;

/**
 * Host of the data-upload screens: one order applicant's materials (BaseUserOrderAct) or one saved
 * archive's (BaseArchivesShowAct). Fragments and presenters branch on getUiType().
 */
public abstract class BaseVpAct extends BaseTranActivity {

    public enum UiType { uiTypeUserOrder, uiTypeArchives }

    public abstract UiType getUiType();

    public abstract HolderFragment getHolderFragment();

    public abstract void refreshData();

    public abstract boolean isDataLoaded();

    @Override
    public abstract TitleBarView getTitleBar();

    public Applicant getApplicant() {
        return null;
    }

    public UserOrder getUserOrder() {
        return null;
    }

    public DMArchives getArchives() {
        return null;
    }
}
