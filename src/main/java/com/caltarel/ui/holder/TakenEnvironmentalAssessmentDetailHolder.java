/*
 * Shows the checks an environment assessment failed, lists them, and lets the user ask for a
 * retake. refreshHolderView takes a List of strings, and showNoPassList turns each one into a
 * WarmingStrBean marked as not OK and loads them into the scroll list through NoPassStringAdapter,
 * whose rows are WarmingStrHolders. The retake button posts a PhotoEvent on the default EventBus,
 * and initHolderView needs the context to be a TakenEnvironmentalAssessmentActivity.
 */
package com.caltarel.ui.holder;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.base.SuperBaseAdapter;
import com.caltarel.bean.event.PhotoEvent;
import com.caltarel.bean.viewbean.WarmingStrBean;
import com.caltarel.ui.activity.dataupload.TakenEnvironmentalAssessmentActivity;
import com.caltarel.ui.view.ItemAssessmentDetailView;
import com.caltarel.ui.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TakenEnvironmentalAssessmentDetailHolder extends BaseHolder {

    private TakenEnvironmentalAssessmentActivity activity;

    @BindView(R.id.assessment_light_and_darkness) ItemAssessmentDetailView mAssessmentLightAndDarkness;
    @BindView(R.id.assessment_clothing_highlight) ItemAssessmentDetailView mAssessmentClothingHighlight;
    @BindView(R.id.assessment_header_adjust) ItemAssessmentDetailView mAssessmentHeaderAdjust;
    @BindView(R.id.assessment_balanced_light) ItemAssessmentDetailView mAssessmentBalancedLight;
    @BindView(R.id.taken_environmental_assessment_re_photo_btn) Button mTakenEnvironmentalAssessmentRePhotoBtn;
    @BindView(R.id.taken_environmental_no_pass_list) ScrollListView mTakenEnvironmentalNoPassList;

    protected TakenEnvironmentalAssessmentDetailHolder() {
        super(null);
    }

    @Override
    public void refreshHolderView(Object data) {
        showNoPassList((List<String>) data);
    }

    @Override
    public View initHolderView() {
        this.activity = (TakenEnvironmentalAssessmentActivity) mContext;
        View view = View.inflate(mContext, R.layout.holder_taken_environmental_assessment_detail, null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * A null list leaves the current adapter in place. An empty list sets an adapter with no rows,
     * so the list appears empty.
     */
    public void showNoPassList(List<String> noPassList) {
        if (noPassList != null) {
            List<WarmingStrBean> badAssessmentItemBeans = new ArrayList<>();
            for (int i = 0; i < noPassList.size(); i++) {
                WarmingStrBean bean = new WarmingStrBean();
                // Every string here is a failed check, so each bean is marked not OK.
                bean.setOK(false);
                bean.setWarmingTextTitle(noPassList.get(i));
                badAssessmentItemBeans.add(bean);
            }
            // A new adapter is built on each refresh rather than updating the old one.
            NoPassStringAdapter noPassStringAdapter = new NoPassStringAdapter(badAssessmentItemBeans);
            mTakenEnvironmentalNoPassList.setAdapter(noPassStringAdapter);
        }
    }

    /**
     * Each row gets a new WarmingStrHolder built with the outer holder's context.
     */
    class NoPassStringAdapter extends SuperBaseAdapter<WarmingStrBean> {

        public NoPassStringAdapter(List<WarmingStrBean> data) {
            super(data);
        }

        @Override
        public BaseHolder<WarmingStrBean> getHolder() {
            return new WarmingStrHolder(TakenEnvironmentalAssessmentDetailHolder.this.mContext);
        }
    }

    @OnClick(R.id.taken_environmental_assessment_re_photo_btn)
    public void rePhotoClick() {
        // The event is posted non-sticky, so only subscribers registered at this moment receive
        // it.
        EventBus.getDefault().post(new PhotoEvent(3));
    }

}
