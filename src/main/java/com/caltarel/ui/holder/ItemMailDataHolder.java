/*
 * Shows an applicant's name in an ItemMailDataView, together with how many of the required
 * materials have attr 1. refreshHolderView casts the data to Applicant, and bindApplicant counts
 * over the required list.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.view.View;

import com.caltarel.base.BaseHolder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.material.MaterialObj;
import com.caltarel.ui.view.ItemMailDataView;

import java.util.List;

public class ItemMailDataHolder extends BaseHolder {
    public ItemMailDataHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        return new ItemMailDataView(mContext);
    }

    @Override
    public void refreshHolderView(Object data) {
        bindApplicant((Applicant) data);
    }

    public void bindApplicant(Applicant applicant) {
        ((ItemMailDataView) mHolderView).setTextName(applicant.getApplicantName());
        // Counts only items whose attr equals 1: attrs 1, 0, 1 give "2项", and an empty list gives
        // "0项".
        int count=0;
        List<? extends MaterialObj> materialObjList = applicant.getMaterial().getMaterialRequiredList();
        for (MaterialObj materialObj:materialObjList){
            if(materialObj.getAttr()== 1){
                count++;
            }
        }
        ((ItemMailDataView) mHolderView).setDataCount(String.valueOf(count)+"项");
    }
}
