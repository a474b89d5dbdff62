package com.caltarel.base.basevp;

import com.caltarel.bean.result.archives.DMArchives;

/**
 * Host of one saved archive's material screens (DMApplicantArchivesDetailAct).
 */
public abstract class BaseArchivesShowAct extends BaseVpAct {

    @Override
    public UiType getUiType() {
        return UiType.uiTypeArchives;
    }

    /** The archive whose elec materials are shown (the same value as getArchives()). */
    public DMArchives getArchivesElec() {
        return getArchives();
    }
}
