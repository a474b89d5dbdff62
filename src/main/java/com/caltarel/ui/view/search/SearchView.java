/*
 * A home-screen header bar holding a search field, a message-center icon with an unread badge and
 * an optional animated coupon icon. Construction inflates the layout, binds views with ButterKnife
 * and decides once whether the coupon icon shows. As the page scrolls, the host calls onScroll. It
 * fades a supplied background view toward opaque light gray, toggles the icons' selected state and
 * swaps the search field background through setSearchViewWidth. Clicks on the search field and
 * coupon icon go to listeners set by the host; the message-center click is handled here and
 * reported to analytics.
 */
package com.caltarel.ui.view.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.account.SelectLoginTypeAct;
import com.caltarel.ui.activity.msg.MessageCenterAct;
import com.caltarel.utils.SensorsUtils;
import com.caltarel.utils.StatusBarUtils;
import com.caltarel.utils.ThreadUtils;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.HashMap;

/**
 * [描述]动画中的搜索view
 * <p>
 */

public class SearchView extends FrameLayout
{
    /**
     * Fields marked with BindView are filled by SearchView_ViewBinding during initView and stay
     * null in the editor preview.
     */
    @BindView(R.id.search_item_view)
    AppCompatTextView mSearchItemView;
    @BindView(R.id.msg_center_icon_imageview)
    ImageView mMsgCenterIconImageview;
    @BindView(R.id.msg_tip_tv)
    TextView mMsgTipTv;
    @BindView(R.id.msg_center_container)
    FrameLayout mMsgCenterContainer;
    @BindView(R.id.coupon_icon_img)
    ImageView mCouponIconImg;
    @BindView(R.id.search_text_container)
    View mSearchTextContainer;
    @BindView(R.id.search_view_bg)
    FrameLayout mSearchViewBg;
    /**
     * Both listeners are optional; clicks are ignored while they are null.
     */
    private SearchViewClickListener searchViewClickListener;
    private CouponIconImgClickListener couponIconImgClickListener;


    public SearchView(Context context) {
        this(context,null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) {
            initView();
        }
    }

    private static final String TAG = "SearchView";
    /**
     * Set by onScroll and reused on every later scroll.
     */
    View backgroundView;

    //更新背景的转变关系
    public void onScroll(int scrollOffset, View backgroundView) {
        // The argument is stored only while the field is null, so later calls keep tinting the
        // first non-null view given.
        if (this.backgroundView == null) this.backgroundView = backgroundView;
        // An offset of 120 maps to a ratio of 1. For example, 60 gives 0.5 and 108 gives 0.9.
        float realRatio = scrollOffset / 120f;
        // From ratio 0.9 (offset 108) upward, the background is fully opaque and the icons switch
        // to their selected state. Offsets beyond 120 also land here.
        if (realRatio >= 0.9) {
            this.backgroundView.setBackgroundColor(Color.argb(255, 251, 251, 251));
            // The cast requires the hosting context to be a BaseActivity.
            StatusBarUtils.with((BaseActivity) getContext()).setTransparentStatusBar(true).setDarkFont(true).apply();
            mMsgCenterIconImageview.setSelected(true);
            mMsgTipTv.setSelected(true);
        } else {
            StatusBarUtils.with((BaseActivity) getContext()).setTransparentStatusBar(true).setDarkFont(true).apply();
            // Alpha rounds 255 times the ratio. Offset 60 gives (int)(127.5 + 0.5) = 128.
            this.backgroundView.setBackgroundColor(Color.argb((int) (255 * realRatio + 0.5f), 251, 251, 251));
            mMsgCenterIconImageview.setSelected(false);
            mMsgTipTv.setSelected(false);
        }
        // The same ratio is passed on, so the search field changes style above 0.7, before the
        // background turns opaque at 0.9.
        setSearchViewWidth(realRatio);
    }

    //初始化视图
    private void initView() {
        inflate(getContext(), R.layout.view_search, this);
        ButterKnife.bind(this);
        // Runs only at construction, so a coupon count that changes later does not affect the icon
        // on this instance.
        updateCouponIcon();
    }

    //更新现金券的图标
    private void updateCouponIcon() {
        if (DataManager.INSTANCE.getCouponInfo().getCount() > 0) {
            mCouponIconImg.setVisibility(VISIBLE);
            startCouponAnim();
        } else {
            mCouponIconImg.setVisibility(GONE);
        }
    }

    //优惠券的动画是否已经开始
    private boolean animStarted = false;

    //开始现金券的动画
    private void startCouponAnim() {
        //如果没有优惠券，则现金券动画不再开始
        if (DataManager.INSTANCE.getCouponInfo().getCount() == 0) return;

        // The flag stops the drawable from being reset and restarted if this runs again on the
        // same view.
        if (!animStarted) {
            // The cast on the next line requires this resource to be an AnimationDrawable, or a
            // ClassCastException follows.
            mCouponIconImg.setImageResource(R.drawable.anim_red_pager);
            ((AnimationDrawable) mCouponIconImg.getDrawable()).start();//播放动画
            animStarted = true;
        }
    }


    /**
     * 根据滚动比例切换搜索框的背景
     *
     * @param percent 滚动比例
     */
    public void setSearchViewWidth(float percent) {

        // Ratio 0.75 (offset 90) takes the selected background, while exactly 0.7 keeps the normal
        // one. The icon is the same in both branches.
        if (percent > 0.7f) {
            mSearchItemView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_view_gray_icon, 0, 0, 0);
            mSearchTextContainer.setBackgroundResource(R.drawable.shape_search_view_bg_select);
        } else {
            mSearchItemView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_view_gray_icon, 0, 0, 0);
            mSearchTextContainer.setBackgroundResource(R.drawable.shape_search_view_bg);
        }

    }

    /**
     * 更新消息中心的消息数量
     *
     * @param tipCount 消息数量
     */
    @UiThread
    public void setMsgTipCount(int tipCount) {

        // The update is posted through ThreadUtils, so callers holding counts from another thread
        // can pass them in.
        ThreadUtils.runOnUiThread(()->updateMsgTip(tipCount));
    }

    //更新消息提示图标
    private void updateMsgTip(int tipCount) {
        // Zero or negative hides the badge, 1 to 99 show the number, and 100 or more shows "99+".
        if (tipCount <= 0) {
            mMsgTipTv.setVisibility(GONE);
        } else {
            if (tipCount <= 99) {
                mMsgTipTv.setVisibility(VISIBLE);
                mMsgTipTv.setText(String.valueOf(tipCount));
            } else {
                mMsgTipTv.setVisibility(VISIBLE);
                mMsgTipTv.setText("99+");
            }
        }
    }

    @OnClick(R.id.msg_center_container)
    protected void msgCenterContainerClick() {
        // Logged-in users open the message center, and the badge is refreshed from Unicorn's
        // unread count. Others are sent to login type selection.
        if (Model.getInstance().isLoggedIn()) {
            MessageCenterAct.Companion.start(getContext());
            setMsgTipCount(Unicorn.getUnreadCount());

        } else {
            SelectLoginTypeAct.Companion.start(getContext());
        }
        // The analytics event is sent whether or not the user is logged in. The id and platform
        // type become strings by concatenation.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("user_account_id", "" + DataManager.INSTANCE.getUserAccountId2());
        properties.put("version", DataManager.INSTANCE.getAppVersion());
        properties.put("platform_type", "" + DataManager.INSTANCE.getPlatformType());
        SensorsUtils.trackResourceWithProps(R.string.home_message, properties);
    }

    @OnClick(R.id.search_text_container)
    protected void searchItemClick() {
        // Passes the inner text view to the listener, not the clicked container.
        if (searchViewClickListener != null) searchViewClickListener.onClick(mSearchItemView);
    }

    @OnClick(R.id.coupon_icon_img)
    protected void couponIconImgClick() {
        // Passes this SearchView to the listener.
        if (couponIconImgClickListener != null) couponIconImgClickListener.onClick(this);
    }

    public void setCouponIconImgClickListener(CouponIconImgClickListener couponIconImgClickListener) {
        this.couponIconImgClickListener = couponIconImgClickListener;
    }

    public interface CouponIconImgClickListener {
        void onClick(SearchView searchView);
    }

    public void setSearchViewClickListener(SearchViewClickListener searchViewClickListener) {
        this.searchViewClickListener = searchViewClickListener;
    }

    public interface SearchViewClickListener {
        void onClick(View view);
    }


}
