/*
 * Carries the identifiers a multi-PDF screen needs, built from whichever host activity opened it.
 * getMultiParam reads the host's uiType and picks one of two constructors. The order path fills
 * the five order and applicant fields, and the archives path fills only archivesId. uiType records
 * which path was taken, so readers know which fields hold real values; the others keep their int
 * default of 0.
 */
package com.caltarel.bean.data;

import com.caltarel.base.basevp.BaseArchivesShowAct;
import com.caltarel.base.basevp.BaseUserOrderAct;
import com.caltarel.base.basevp.BaseVpAct;

import java.io.Serializable;

public class MultiPDFParam implements Serializable {

    /**
     * Set by each constructor: uiTypeArchives means only archivesId is meaningful, and
     * uiTypeUserOrder means archivesId stays 0.
     */
    public BaseVpAct.UiType uiType;

    //档案参数
    public int archivesId;

    //订单参数
    public int userOrderId;
    public int userOrderStatus;
    public int applicantId;
    public int applicantStatus;
    public int cancelVisaStatus;

    public MultiPDFParam(int archivesId) {
        this.uiType = BaseVpAct.UiType.uiTypeArchives;
        this.archivesId = archivesId;
    }

    public MultiPDFParam(int userOrderId, int userOrderStatus, int applicantId, int applicantStatus, int cancelVisaStatus) {
        this.uiType = BaseVpAct.UiType.uiTypeUserOrder;
        this.userOrderId = userOrderId;
        this.userOrderStatus = userOrderStatus;
        this.applicantId = applicantId;
        this.applicantStatus = applicantStatus;
        this.cancelVisaStatus = cancelVisaStatus;
    }

    /**
     * Any uiType other than uiTypeUserOrder takes the archives branch, so the host must then be a
     * BaseArchivesShowAct or the cast throws ClassCastException.
     */
    public static MultiPDFParam getMultiParam(BaseVpAct baseVpAct) {
        if (baseVpAct.getUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            //从订单进入时的数据
            BaseUserOrderAct baseUserOrderAct = (BaseUserOrderAct) baseVpAct;
            return new MultiPDFParam(baseUserOrderAct.getUserOrder().getUserOrderId(),
                    baseUserOrderAct.getUserOrder().getOrderStatus(),
                    baseUserOrderAct.getApplicant().getOrderApplicantId(),
                    baseUserOrderAct.getApplicant().getApplicantStatus(),
                    baseUserOrderAct.getApplicant().getCancelVisaStatus()
            );
        } else {
            //从档案进入时的数据
            BaseArchivesShowAct baseArchivesShowAct = (BaseArchivesShowAct) baseVpAct;
            return new MultiPDFParam(baseArchivesShowAct.getArchives().getArchivesId());
        }
    }

}
