/*
 * Shows the courier-document part of an order detail screen: a list of applicants' documents, a
 * delivery-status label, a link to the document details, a timeout notice and a pickup hint. The
 * constructor inflates the layout and binds the child views. The host then pushes state in through
 * the public setters. The applicant list reuses one adapter across calls, and the status label can
 * be made clickable with an arrow. Tapping the detail link posts the order as a sticky EventBus
 * event and then opens ExpressDataListDetailActivity.
 */
package com.caltarel.ui.view.orderdetail.datapostmodule;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.base.SuperBaseAdapter;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.ui.activity.order.ExpressDataListDetailActivity;
import com.caltarel.ui.holder.ItemMailDataHolder;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.ScrollListView;
import com.caltarel.utils.ResourceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 顺丰资料选择模块
 */
public class DataPostModule extends LinearLayoutCompat {

    private static final String TAG = DataPostModule.class.getSimpleName();
    @BindView(R.id.datapost_container)
    LinearLayoutCompat mDataPostContainer;
    /**
     * 待递交资料列表
     */
    @BindView(R.id.mail_data_list)
    ScrollListView mDataPostDataList;
    /**
     * 待递交资料左上角快递状态Textview
     */
    @BindView(R.id.mail_data_express_status)
    AppCompatTextView mExpressStatus;
    /**
     * 查看递交资料详情
     */
    @BindView(R.id.look_mail_data_detail)
    AppCompatTextView mLookMailDataDetail;
    /**
     * 访谈超时提醒
     */
    @BindView(R.id.timeout_tips_tv)
    MarkedWordsView mTimeoutTipsTv;
    /**
     * 顺丰拿件提示
     */
    @BindView(R.id.sf_pick_up_tip_textview)
    TextView mSfPickUpTipTextView;
    /**
     * Drawable drawn at the right end of the status label while it has a click listener;
     * setExpressStatusEntry scales it to a 10dp square.
     */
    @DrawableRes
    private int arrowIconRes = R.mipmap.icon_arrow;
    /**
     * Null until the first non-empty applicant list arrives, then reused by every later call to
     * setDataPostDataListAdapter.
     */
    private DataPostDataAdapter adapter;

    public DataPostModule(Context context) {
        this(context, null);
    }

    public DataPostModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview nothing is inflated or bound, so every bound view field
        // stays null there and the setters would throw if called.
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        // The layout's views become children of this module, so binding has to come after
        // inflating or the view lookups fail.
        inflate(context, R.layout.view_order_detail_datapost, this);
        // Fills each @BindView field through DataPostModule_ViewBinding, using this view as the
        // root to search.
        ButterKnife.bind(this);
    }

    /**
     * 设置mDataPostDataList的适配器
     * 根据给定的数据源 兑现adapter
     */
    public void setDataPostDataListAdapter(List<Applicant> applicants) {
        // Null or empty input leaves the current adapter and rows as they are, so a list shown
        // earlier stays on screen.
        if (applicants == null || applicants.isEmpty()) {
            LogUtils.i(TAG, "setDataPostDataListAdapter: DatapostView获取的数据为 null 或 空");
            return;
        }
        // setAdapter runs on every non-empty call, even when createAdapter hands back the same
        // instance as before.
        mDataPostDataList.setAdapter(createAdapter(applicants));
    }

    /**
     * 工厂方法 创建adpater
     */
    private DataPostDataAdapter createAdapter(List<Applicant> applicants) {
        // The adapter is built only once; later calls hand back that adapter with the new
        // applicant list.
        if (adapter == null) {
            adapter = new DataPostDataAdapter(applicants);
        } else {
            // The new list replaces the old one outright rather than being added to it.
            adapter.mDatas = applicants;
        }
        return adapter;
    }

    /**
     * 设置配送状态
     * expressStatus不能为空
     */
    public void setExpressStatus(String expressStatus) {
        // Null or empty text keeps whatever status was shown before.
        if (TextUtil.isEmpty(expressStatus)) {
            LogUtils.d(TAG,"setExpressStatus: 设置expressStatus为null 或 空");
            return;
        }
        mExpressStatus.setText(expressStatus);
    }

    /**
     * 设置Express状态textview颜色为灰色
     */
    public void setExpressStatusGrayColor(){
        mExpressStatus.setTextColor(getResources().getColor(R.color.app_second_text_gray_color));
    }

    /**
     * 设置Express状态textview颜色为暖色
     */
    public void setExpressStatusWarmColor(){
        mExpressStatus.setTextColor(getResources().getColor(R.color.text_warm));
    }

    /**
     * 设置 点击右侧查看资料配送信息 文字
     */
    public void setExpressStatusEntry(View.OnClickListener onClickListener) {
        // A null listener turns the label back into plain text by removing both the arrow and the
        // click handler.
        if (onClickListener == null) {
            clearExpressStatusEntry();
        } else {
            Drawable drawable = getResources().getDrawable(arrowIconRes);
            // setCompoundDrawables uses the bounds exactly as given, so they are set first. For
            // example, at density 3 the arrow is 30 by 30 px whatever its own size.
            drawable.setBounds(0, 0, SizeUtils.dp2px(10), SizeUtils.dp2px(10));
            mExpressStatus.setCompoundDrawables(null, null, drawable, null);

            mExpressStatus.setOnClickListener(onClickListener);
        }
    }

    /**
     * 显示顺丰拿件 提示
     */
    public void showSfPickUpTip(){
        mSfPickUpTipTextView.setVisibility(VISIBLE);
    }

    /**
     * 隐藏顺丰拿件提示
     */
    public void hideSfPickUpTip(){
        mSfPickUpTipTextView.setVisibility(GONE);
    }

    /**
     * 设置超时提醒(访谈超时)
     */
    public void setTimeoutTipsTvText(String tipsInfo) {
        // Colours and the divider are set again on every call, and the notice is made visible
        // before its text is set. After hideTimeoutTips, the next call shows it again.
        mTimeoutTipsTv.setBgColor(ResourceUtils.getColor2(R.color.import_tip_bg));
        mTimeoutTipsTv.setDivideLineVisible(false);
        mTimeoutTipsTv.setMarkedWordsTextColor(ResourceUtils.getColor2(R.color.app_main_color));
        mTimeoutTipsTv.setVisibility(VISIBLE);
        mTimeoutTipsTv.setMarkedWordsText(tipsInfo);
    }

    public void hideTimeoutTips(){
        mTimeoutTipsTv.setVisibility(GONE);
    }

    /**
     * 清除 点击右侧查看资料配送信息
     */
    private void clearExpressStatusEntry() {
        // Passing null for all four sides removes the arrow added in setExpressStatusEntry.
        mExpressStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        mExpressStatus.setOnClickListener(null);
    }

    public void setLookDetailListener(UserOrder userOrder) {
        // Each call installs a new listener holding the given order, replacing the previous one.
        mLookMailDataDetail.setOnClickListener(new LookDataPostDetailListener(userOrder));
    }

    /**
     * DatapostView用来设置adapter的私有适配器类
     */
    private class DataPostDataAdapter extends SuperBaseAdapter<Applicant> {

        DataPostDataAdapter(List<Applicant> data) {
            super(data);
        }

        @Override
        public BaseHolder<Applicant> getHolder() {
            // Returns a fresh holder built with this module's context each time the adapter asks
            // for one.
            return new ItemMailDataHolder(getContext());
        }
    }

    /**
     * 查看递交资料详情 点击事件
     */
    private class LookDataPostDetailListener implements OnClickListener {
        UserOrder userOrder;

        LookDataPostDetailListener(UserOrder userOrder) {
            this.userOrder = userOrder;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // A sticky post is kept by EventBus after delivery, so the activity started next can
            // still receive this order when it registers.
            EventBus.getDefault().postSticky(userOrder);
            ExpressDataListDetailActivity.start(getContext());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
