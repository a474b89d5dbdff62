/*
 * Wires a VisaDetailContentHolder to its layout. The constructor finds every required view under
 * source and stores it in the holder. It also attaches debounced click listeners that forward to
 * the holder's handlers for the visa picture, the process steps, the rating, all info, info data,
 * identity, the first item and the service row. Views that only carry a click handler are kept in
 * this object's own fields, not the holder's. unbind clears all holder fields, then detaches each
 * listener, and must be called at most once.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.visaDetail.CommonInfoView;

public class VisaDetailContentHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled first thing in unbind; a null here makes unbind throw.
     */
    private VisaDetailContentHolder target;

    /**
     * These eight fields keep the clickable views so unbind can remove their listeners. For
     * ll_first_item and ll_panda_service they are the only reference, since the holder has no
     * field for those views.
     */
    private View visaPicImageView;
    private View handleProcessContainerView;
    private View flRatingView;
    private View llAllInfoView;
    private View tvInfoDataView;
    private View flIdentityView;
    private View llFirstItemView;
    private View llPandaServiceView;

    @UiThread
    public VisaDetailContentHolder_ViewBinding(final VisaDetailContentHolder target, View source) {
        this.target = target;

        // Scratch variable reused for each clickable view; its value is copied into a dedicated
        // field before the next lookup overwrites it.
        View view;
        // Any lookup here throws IllegalStateException with the quoted description when the id is
        // absent from source or the view has a different class. The layout must therefore contain
        // every id bound below.
        target.mBaseInfoContainer = Utils.findRequiredViewAsType(source, R.id.base_info_container, "field 'mBaseInfoContainer'", LinearLayout.class);
        target.mNeedDataText = Utils.findRequiredViewAsType(source, R.id.need_data_text, "field 'mNeedDataText'", TextView.class);
        // Found first as a plain View so one reference can be cast for the field and also receive
        // the listener. The description names both the field and the method, so an error for a
        // missing id mentions each.
        view = Utils.findRequiredView(source, R.id.visa_pic_image, "field 'mVisaPicImage' and method 'visaPicImgClick'");
        target.mVisaPicImage = Utils.castView(view, R.id.visa_pic_image, "field 'mVisaPicImage'", ImageView.class);
        visaPicImageView = view;
        // Every listener in this constructor uses the debouncing base, so repeated taps in quick
        // succession reach the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // visaPicImgClick is the only handler here that receives the clicked view.
                target.visaPicImgClick(v);
            }
        });
        target.mVisaPicExample = Utils.findRequiredViewAsType(source, R.id.visa_pic_example, "field 'mVisaPicExample'", LinearLayoutCompat.class);
        // Stored without a cast, so any View subclass at this id is accepted; a missing id still
        // throws.
        target.mNeedDataContainer = Utils.findRequiredView(source, R.id.need_data_container, "field 'mNeedDataContainer'");
        // Same uncast binding as mNeedDataContainer, but this view is also clickable and opens the
        // step detail.
        view = Utils.findRequiredView(source, R.id.handle_process_container, "field 'mHandleProcessContainer' and method 'showStepDetail'");
        target.mHandleProcessContainer = view;
        handleProcessContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showStepDetail();
            }
        });
        target.mProductInfoAnchorTabLayout = Utils.findRequiredViewAsType(source, R.id.product_info_anchor_tab_layout, "field 'mProductInfoAnchorTabLayout'", TabLayout.class);
        target.llDealWithWork = Utils.findRequiredViewAsType(source, R.id.ll_deal_with_work, "field 'llDealWithWork'", LinearLayout.class);
        target.tvShowFirstDate = Utils.findRequiredViewAsType(source, R.id.tv_show_first_date, "field 'tvShowFirstDate'", TextView.class);
        target.tvDealWithWork = Utils.findRequiredViewAsType(source, R.id.tv_deal_with_work, "field 'tvDealWithWork'", TextView.class);
        target.questionEntry = Utils.findRequiredViewAsType(source, R.id.question_entry, "field 'questionEntry'", ImageView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvCouponDes = Utils.findRequiredViewAsType(source, R.id.tv_coupon_des, "field 'tvCouponDes'", TextView.class);
        target.tvPriceDetail = Utils.findRequiredViewAsType(source, R.id.tv_price_detail, "field 'tvPriceDetail'", TextView.class);
        target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
        target.tvFirstTop = Utils.findRequiredViewAsType(source, R.id.tv_first_top, "field 'tvFirstTop'", TextView.class);
        target.tvFirstBottom = Utils.findRequiredViewAsType(source, R.id.tv_first_bottom, "field 'tvFirstBottom'", TextView.class);
        target.tvSecondTop = Utils.findRequiredViewAsType(source, R.id.tv_second_top, "field 'tvSecondTop'", TextView.class);
        target.tvSecondBottom = Utils.findRequiredViewAsType(source, R.id.tv_second_bottom, "field 'tvSecondBottom'", TextView.class);
        target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", RatingBar.class);
        target.evluateNum = Utils.findRequiredViewAsType(source, R.id.evluate_num, "field 'evluateNum'", AppCompatTextView.class);
        target.entry = Utils.findRequiredViewAsType(source, R.id.entry, "field 'entry'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.fl_rating, "field 'flRating' and method 'jumpComment'");
        target.flRating = Utils.castView(view, R.id.fl_rating, "field 'flRating'", FrameLayout.class);
        flRatingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jumpComment();
            }
        });
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
        target.ll4 = Utils.findRequiredViewAsType(source, R.id.ll_4, "field 'll4'", LinearLayout.class);
        target.iv4 = Utils.findRequiredViewAsType(source, R.id.iv_4, "field 'iv4'", ImageView.class);
        target.tvStepDetail = Utils.findRequiredViewAsType(source, R.id.tv_step_detail, "field 'tvStepDetail'", TextView.class);
        target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_all_info, "field 'llAllInfo' and method 'showAllInfoDialog'");
        target.llAllInfo = Utils.castView(view, R.id.ll_all_info, "field 'llAllInfo'", LinearLayout.class);
        llAllInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showAllInfoDialog();
            }
        });
        target.tvAllInfo = Utils.findRequiredViewAsType(source, R.id.tv_all_info, "field 'tvAllInfo'", TextView.class);
        target.tlInfoData = Utils.findRequiredViewAsType(source, R.id.tl_info_data, "field 'tlInfoData'", TabLayout.class);
        target.llDataContainer = Utils.findRequiredViewAsType(source, R.id.ll_data_container, "field 'llDataContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_info_data, "field 'tvInfoData' and method 'showInfoData'");
        target.tvInfoData = Utils.castView(view, R.id.tv_info_data, "field 'tvInfoData'", TextView.class);
        tvInfoDataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showInfoData();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_identity, "field 'flIdentity' and method 'showIdentityDialog'");
        target.flIdentity = Utils.castView(view, R.id.fl_identity, "field 'flIdentity'", FrameLayout.class);
        flIdentityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showIdentityDialog();
            }
        });
        target.tvIdentity = Utils.findRequiredViewAsType(source, R.id.tv_identity, "field 'tvIdentity'", TextView.class);
        target.mSummaryInfo = Utils.findRequiredViewAsType(source, R.id.summary_info, "field 'mSummaryInfo'", CommonInfoView.class);
        // The description names only the method, so a missing id reports that
        // showManagerDurationDialog could not be bound.
        view = Utils.findRequiredView(source, R.id.ll_first_item, "method 'showManagerDurationDialog'");
        llFirstItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showManagerDurationDialog();
            }
        });
        // Forwards to the holder's own no-argument onClick, not to View.OnClickListener.onClick;
        // the clicked view is not passed on.
        view = Utils.findRequiredView(source, R.id.ll_panda_service, "method 'onClick'");
        llPandaServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VisaDetailContentHolder target = this.target;
        // A second call fails here instead of running the clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding counts as spent even if a later step throws.
        this.target = null;

        // Nulling the holder's view fields releases the layout from the holder. Holder code that
        // reads these fields after unbind gets null.
        target.mBaseInfoContainer = null;
        target.mNeedDataText = null;
        target.mVisaPicImage = null;
        target.mVisaPicExample = null;
        target.mNeedDataContainer = null;
        target.mHandleProcessContainer = null;
        target.mProductInfoAnchorTabLayout = null;
        target.llDealWithWork = null;
        target.tvShowFirstDate = null;
        target.tvDealWithWork = null;
        target.questionEntry = null;
        target.tvPrice = null;
        target.tvCouponDes = null;
        target.tvPriceDetail = null;
        target.tvOriginalPrice = null;
        target.tvFirstTop = null;
        target.tvFirstBottom = null;
        target.tvSecondTop = null;
        target.tvSecondBottom = null;
        target.score = null;
        target.evluateNum = null;
        target.entry = null;
        target.flRating = null;
        target.tv3 = null;
        target.ll4 = null;
        target.iv4 = null;
        target.tvStepDetail = null;
        target.llInfo = null;
        target.llAllInfo = null;
        target.tvAllInfo = null;
        target.tlInfoData = null;
        target.llDataContainer = null;
        target.tvInfoData = null;
        target.flIdentity = null;
        target.tvIdentity = null;
        target.mSummaryInfo = null;

        // Removing each listener drops the anonymous class that captured target, so the views no
        // longer keep the holder alive. The fields are then nulled so this binding lets go of the
        // views as well.
        visaPicImageView.setOnClickListener(null);
        visaPicImageView = null;
        handleProcessContainerView.setOnClickListener(null);
        handleProcessContainerView = null;
        flRatingView.setOnClickListener(null);
        flRatingView = null;
        llAllInfoView.setOnClickListener(null);
        llAllInfoView = null;
        tvInfoDataView.setOnClickListener(null);
        tvInfoDataView = null;
        flIdentityView.setOnClickListener(null);
        flIdentityView = null;
        llFirstItemView.setOnClickListener(null);
        llFirstItemView = null;
        llPandaServiceView.setOnClickListener(null);
        llPandaServiceView = null;
    }
}
