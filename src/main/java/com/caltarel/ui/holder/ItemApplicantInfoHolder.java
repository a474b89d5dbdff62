/*
 * Shows one applicant's archive record through an ItemApplicantInfoView, together with a material
 * list given at construction. The constructor keeps the list and hands the passed layout to the
 * view only when it is a TripInfoDialog. refreshHolderView and refresh both route into
 * bindArchives, which pushes the record's fields into the view.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.support.v7.widget.ContentFrameLayout;
import android.view.View;

import com.caltarel.base.BaseHolder;
import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.bean.result.user.applicant.material.Material;
import com.caltarel.ui.dialog.TripInfoDialog;
import com.caltarel.ui.view.ItemApplicantInfoView;

import java.util.List;

public class ItemApplicantInfoHolder extends BaseHolder {
    private List<Material> materialList;
    private TripInfoDialog tripInfoDialog;

    public ItemApplicantInfoHolder(Context context, List<Material> materialList, ContentFrameLayout tripInfoDialog) {
        super(context);
        this.materialList = materialList;
        // A null layout, or one of another type, fails this test, so tripInfoDialog stays null and
        // the view gets no dialog.
        if (tripInfoDialog instanceof TripInfoDialog) {
            this.tripInfoDialog = (TripInfoDialog) tripInfoDialog;
            ((ItemApplicantInfoView) mHolderView).setTripInfoDialog(this.tripInfoDialog);
        }
    }

    @Override
    public View initHolderView() {
        return new ItemApplicantInfoView(mContext);
    }

    @Override
    public void refreshHolderView(Object data) {
        bindArchives((DMArchives) data);
    }

    @Override
    public void refresh() {
        // Rebinds from mData, which must hold a DMArchives, or the cast throws.
        bindArchives((DMArchives) mData);
    }

    public void bindArchives(DMArchives archives) {
        ((ItemApplicantInfoView) mHolderView).setApplicantParam(archives);
        ((ItemApplicantInfoView) mHolderView).setData(materialList);
        ((ItemApplicantInfoView) mHolderView).setFirstContentString(archives.getFullName());
        ((ItemApplicantInfoView) mHolderView).setLineViewVisibility(archives.isShowLineView() ? View.VISIBLE : View.GONE);
        // When the id is -1 the second input is not set at all, so whatever it showed before
        // stays.
        if (archives.getApplicantIdentityId() != -1) {
            ((ItemApplicantInfoView) mHolderView).setSecondInputContent(archives.getApplicantIdentityId());
        }
    }
}
