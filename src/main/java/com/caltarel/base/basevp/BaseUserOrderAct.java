package com.caltarel.base.basevp;

import android.support.v4.app.Fragment;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.visainfo.VisaProduct;

/**
 * Host of the material screens of one order's applicant (ManageInfoActivity, ReSubmitActivity).
 */
public abstract class BaseUserOrderAct extends BaseVpAct {

    /** Whether the order has an online application form step (ManageInfoActivity, ReSubmitActivity set it). */
    public boolean enabled;

    @Override
    public UiType getUiType() {
        return UiType.uiTypeUserOrder;
    }

    public abstract VisaProduct getVisaProduct();

    public void setVisaProduct(VisaProduct visaProduct) {
    }

    public abstract void setApplicant(Applicant applicant);

    public void setUserOrder(UserOrder userOrder) {
    }

    /** The order being edited (the same value as getUserOrder()). */
    public UserOrder getUserOrderInfo() {
        return getUserOrder();
    }

    /** The applicant being edited (the same value as getApplicant()). */
    public Applicant getCurrentApplicant() {
        return getApplicant();
    }

    /** Whether the asking page is the one shown (ManageInfoActivity's pager also resumes the pages beside it). */
    public boolean isFragmentVisible(Fragment page) {
        return getHolderFragment() != null && getHolderFragment().isVisible() && page.getUserVisibleHint();
    }
}
