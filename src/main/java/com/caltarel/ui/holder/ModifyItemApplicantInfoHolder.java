/*
 * Shows one applicant's archive record in a ModifyItemApplicantInfoView, adding the shared
 * material list and the set of original archive ids to the view. Both refreshHolderView and
 * refresh run the same binding: refreshHolderView uses the data it is given, and refresh uses the
 * stored mData. The view gets the dialog only when the frame passed to the constructor is a
 * ModifyApplicantInfoDialog.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.support.v7.widget.ContentFrameLayout;
import android.view.View;

import com.caltarel.base.BaseHolder;
import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.bean.result.user.applicant.material.Material;
import com.caltarel.ui.dialog.ModifyApplicantInfoDialog;
import com.caltarel.ui.view.ModifyItemApplicantInfoView;

import java.util.HashSet;
import java.util.List;

public class ModifyItemApplicantInfoHolder extends BaseHolder {
    private List<Material> materials;
    private ModifyApplicantInfoDialog applicantInfoDialog;
    private HashSet<Integer> originDMArchivesIds;

    @Override
    public void refreshHolderView(Object data) {
        bindArchivesToView((DMArchives) data);
    }

    public ModifyItemApplicantInfoHolder(Context context, List<Material> materials, ContentFrameLayout ef_modify_applicant_info) {
        super(context);
        this.materials = materials;
        // The cast of mHolderView on the next line only works if super(context) has already set it
        // to the ModifyItemApplicantInfoView made by initHolderView.
        if (ef_modify_applicant_info instanceof ModifyApplicantInfoDialog) {
            applicantInfoDialog = (ModifyApplicantInfoDialog) ef_modify_applicant_info;
            ((ModifyItemApplicantInfoView) mHolderView).setTripInfoDialog(applicantInfoDialog);
        }
    }

    @Override
    public View initHolderView() {
        return new ModifyItemApplicantInfoView(mContext);
    }

    @Override
    public void refresh() {
        bindArchivesToView((DMArchives) mData);
    }

    public void bindArchivesToView(DMArchives dmArchives) {
        ModifyItemApplicantInfoView view = (ModifyItemApplicantInfoView) mHolderView;
        view.setApplicantParam(dmArchives);
        view.setData(materials);
        view.setFirstContentString(dmArchives.getFullName());
        // Call setOriginDMArchivesIds before binding, or the view receives null.
        view.setOriginDMArchivesId(originDMArchivesIds);
        // The flag maps to GONE when false and VISIBLE when true; setting both ways means a reused
        // view never keeps the previous record's icon.
        int newApplicantVisibility = !dmArchives.isNewAddApplicant() ? View.GONE : View.VISIBLE;
        view.setIvNewApplicantVisibility(newApplicantVisibility);
        int lineViewVisibility = !dmArchives.isShowLineView() ? View.GONE : View.VISIBLE;
        view.setLineViewVisibility(lineViewVisibility);
        // An id of -1 skips the call, so the second input is left as it was.
        if (dmArchives.getApplicantIdentityId() != -1) {
            view.setSecondInputContent(dmArchives.getApplicantIdentityId());
        }
    }

    public void setOriginDMArchivesIds(HashSet<Integer> originDMArchivesIds) {
        this.originDMArchivesIds = originDMArchivesIds;
    }
}
