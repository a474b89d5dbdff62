/*
 * A selectable pickup-service row whose info area shrinks to a tip or grows to full height.
 * bindOrder takes one OrderPickup from the order, fills in the address, time, type and price
 * texts, then shows the expanded state or the tip depending on the order's need-pickup flag. Both
 * animators change the info container's height between tipHeight, which is measured once after the
 * first layout, and collapsedHeight (95dp). Taps on the top row or the tip flip the order's flag
 * and report the intended checked state to a SfOrderPayClick listener. All taps are ignored while
 * an animator runs.
 */
package com.caltarel.ui.view.orderpickup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ContentFrameLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.base.config.constants.TimeFormat;
import com.caltarel.bean.result.user.OrderPickup;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;

/**
 *
 * @describe 顺丰取件服务
 */
public class SFServiceItemView extends RelativeLayout{
    @BindView(R.id.sf_icon)
    AppCompatImageView mSfIcon;
    @BindView(R.id.sf_service_title)
    AppCompatTextView mSfServiceTitle;
    @BindView(R.id.select_sf_service_check_box)
    AppCompatCheckBox mSelectSfServiceCheckBox;
    @BindView(R.id.sf_service_show_text)
    AppCompatTextView mSfServiceRightShowText;
    @BindView(R.id.top_container)
    RelativeLayout mTopContainer;
    @BindView(R.id.sf_service_tip)
    AppCompatTextView mSfServiceTip;
    @BindView(R.id.sf_service_address)
    AppCompatTextView mSfServiceAddress;
    @BindView(R.id.sf_service_time)
    AppCompatTextView mSfServiceTime;
    @BindView(R.id.sf_service_type)
    AppCompatTextView mSfServiceType;
    @BindView(R.id.sf_order_pay_item)
    RelativeLayout mSfOrderPayItem;
    @BindView(R.id.sf_service_info_container)
    RelativeLayout mSfServiceInfoContainer;
    @BindView(R.id.select_sf_service_check_box_container)
    ContentFrameLayout mSelectSfServiceCheckBoxContainer;
    @BindView(R.id.entry_icon)
    ImageView mEntryIcon;
    @BindView(R.id.sf_service_info_container_internel)
    LinearLayout mSfServiceInfoContainerInternel;
    @BindView(R.id.sf_tip_img)
    ImageView mSfTipImg;
    private SfOrderPayClick payClick;
    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;
    private int collapsedHeight;
    private int tipHeight;
    private static final String TAG = "SFServiceItemView";

    public SFServiceItemView(Context context) {
        this(context,null);
    }

    public SFServiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()){
            initView(context);
        }
    }

    private void initView(Context context) {
        // Despite its name, this is the full height the info container reaches at factor 1 in both
        // animations.
        collapsedHeight = SizeUtils.dp2px(95);
        inflate(context, R.layout.view_sf_service_item,this);
        ButterKnife.bind(this);
        // The tip's height is only known after measuring, so it is read on the first global layout
        // and the listener then removes itself. Until that happens tipHeight is 0.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tipHeight = mSfServiceTip.getMeasuredHeight();
                // removeOnGlobalLayoutListener exists from API 16. Older devices need the
                // deprecated removeGlobalOnLayoutListener.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else{
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    public void setShowTextColor(@ColorRes int colorRes){
        mSfServiceRightShowText.setTextColor(ResourceUtils.getColor2(colorRes));
    }

    /**
     * Zero duration makes the collapse jump straight to its final frame.
     */
    public void showTip(){
        setViewToTip(0);
    }

    /**
     * Unchecks the box, then runs 1→0. The animator is created once and reused; only its duration
     * changes from call to call.
     */
    public void setViewToTip(int duration){
        mSelectSfServiceCheckBox.setChecked(false);
        if(collapseAnimator == null){
            collapseAnimator = ValueAnimator.ofFloat(1, 0);
            collapseAnimator.addUpdateListener(animator -> onCollapseUpdate(animator));
        }
        collapseAnimator.setDuration(duration);
        collapseAnimator.start();
    }

    private void onCollapseUpdate(ValueAnimator animator) {
        float factor = (float) animator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = mSfServiceInfoContainer.getLayoutParams();
        // Example: with tipHeight 40 px and collapsedHeight 95 px, factor 0.5 gives 40 + 27.5,
        // which truncates to 67. Factor 0 gives exactly tipHeight.
        int newHeight = (int) (tipHeight + ((collapsedHeight-tipHeight) * factor));
        layoutParams.height = newHeight;
        mSfServiceInfoContainer.setLayoutParams(layoutParams);
        // On the final frame (value 0) the info container is hidden and the tip is shown in its
        // place.
        if(factor==0){
            mSfServiceTip.setVisibility(VISIBLE);
            mSfServiceInfoContainer.setVisibility(GONE);
            mEntryIcon.setVisibility(GONE);
            mSfServiceRightShowText.setVisibility(INVISIBLE);
        }
    }

    /**
     * startExpandAnimation hides the entry icon, but these two lines show it again at once,
     * together with the price text.
     */
    public void expand(){
        startExpandAnimation();
        mEntryIcon.setVisibility(VISIBLE);
        mSfServiceRightShowText.setVisibility(VISIBLE);
    }

    private void startExpandAnimation() {
        mEntryIcon.setVisibility(GONE);
        mSelectSfServiceCheckBox.setChecked(true);
        if(expandAnimator==null){
            // Built once with a fixed 300 ms duration, so expand speed does not depend on the
            // duration given to setViewToTip.
            expandAnimator = ValueAnimator.ofFloat(0, 1);
            expandAnimator.setDuration(300);
            expandAnimator.addUpdateListener(animator -> onExpandUpdate(animator));
        }
        expandAnimator.start();

    }

    private void onExpandUpdate(ValueAnimator animator) {
        float factor = (float) animator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = mSfServiceInfoContainer.getLayoutParams();
        int newHeight = (int) (tipHeight + ((collapsedHeight-tipHeight) * factor));
        layoutParams.height = newHeight;
        mSfServiceInfoContainer.setLayoutParams(layoutParams);
        // The visibility swap is tied to a frame that reports exactly 0, which is the start value
        // of this animator.
        if(factor==0){
            mSfServiceTip.setVisibility(INVISIBLE);
            mSfServiceInfoContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the same end state as expand, but at once and without animation. The height is fixed at
     * collapsedHeight.
     */
    public void showExpanded(){
        mEntryIcon.setVisibility(VISIBLE);
        mSfServiceRightShowText.setVisibility(VISIBLE);
        mSelectSfServiceCheckBox.setChecked(true);
        mSfServiceTip.setVisibility(INVISIBLE);
        mSfServiceInfoContainer.setVisibility(VISIBLE);
        ViewGroup.LayoutParams layoutParams = mSfServiceInfoContainer.getLayoutParams();
        layoutParams.height = collapsedHeight;
        mSfServiceInfoContainer.setLayoutParams(layoutParams);
    }

    /**
     * 使用userOrder如果选择了顺丰取件时间，
     * 则处理为对应的取派件方式以及时间进行展示
     *
     * @param userOrder
     */
    public void bindOrder(UserOrder userOrder){
        // Only this single pickup is used. With none, the info container is hidden and the row
        // shows the unchecked tip.
        OrderPickup pickup = userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime();
        if(pickup!=null){
            bindPickup(userOrder,pickup);
            // The amount is divided by 100f before formatting. For example, 1250 becomes 12.5.
            setSfServiceShowText(ResourceUtils.getFormattedString(R.string.price_show,FloatUtils.format(pickup.getPickupAmount()/100f)));
            // A flag of 1 shows the expanded state; any other value shows the tip.
            if(userOrder.getNeedPickup()==1){
                setSfServiceChecked(true);
                showExpanded();
            }else{
                setSfServiceChecked(false);
                showTip();
            }
        }else{
            mSfServiceInfoContainer.setVisibility(GONE);
            setSfServiceChecked(false);
            showTip();
        }
    }

    /**
     * The order is stored even when pickup is null, so selectClick can still update its flag.
     */
    public void bindPickup(UserOrder userOrder, OrderPickup pickup) {
        this.userOrder = userOrder;
        if(pickup==null){
            return;
        }
        if(pickup.getAddress()!=null){
            mSfServiceAddress.setText(ResourceUtils.getFormattedString(R.string.orderpick_address_show,pickup.getAddress().getAddressForDisplay()));
        }
        // An empty pickup time shows the wait-to-select placeholder instead of the pickup's show
        // date.
        String showDate;
        showDate = TimeFormat.INSTANCE.isEmptyDate(pickup.getPickupTime())?
                ResourceUtils.getString2(R.string.wait_select_pickup_date):pickup.getShowDate();
        mSfServiceTime.setText(ResourceUtils.getFormattedString(R.string.pick_up_time_show,showDate));
        mSfServiceType.setText(ResourceUtils.getFormattedString(R.string.sf_express_type_show,pickup.getPickupType()));
    }

    /**
     * The order's flag becomes the opposite of the current box state: checked sets 0, unchecked
     * sets 1. The listener gets !checked. This method does not toggle the checkbox, and nothing
     * changes when no listener is set.
     */
    @OnClick({R.id.top_container,R.id.sf_service_tip})
    protected void selectClick(){
        if(isAnimating()){
            return;
        }
        boolean checked = mSelectSfServiceCheckBox.isChecked();
        if(payClick!=null){
            if(userOrder!=null){
                if(checked){
                    userOrder.setNeedPickup(0);
                }else{
                    userOrder.setNeedPickup(1);
                }
            }
            payClick.sfServiceItemClick(mSelectSfServiceCheckBox,!checked);
        }
    }

    @OnClick(R.id.sf_service_info_container)
    protected void selectInfoClick(){
        if(isAnimating()){
            return;
        }
        if(payClick!=null){
            payClick.sfServiceInfoClick();
        }
    }

    /**
     * Set only by bindPickup. While it is null, selectClick still notifies the listener but
     * updates no flag.
     */
    private UserOrder userOrder;

    public void setSfServicePayClick(SfOrderPayClick payClick) {
        this.payClick = payClick;
    }

    public void setSfServiceShowText(String text) {
        mSfServiceRightShowText.setText(text);
    }

    public void setSfServiceChecked(boolean isChecked) {
        mSelectSfServiceCheckBox.setChecked(isChecked);
    }

    /**
     * Takes a View visibility constant. GONE gives the info container and the tip 10dp of left
     * padding; VISIBLE or INVISIBLE gives 50dp. Any other value changes only the icon.
     */
    public void setSfIconVisible(int isVisible){
        mSfIcon.setVisibility(isVisible);
        switch (isVisible){
            case GONE:
                mSfServiceInfoContainer.setPadding(SizeUtils.dp2px(10),0,0,0);
                mSfServiceTip.setPadding(SizeUtils.dp2px(10),0,0,0);
                break;
            case VISIBLE:
            case INVISIBLE:
                mSfServiceInfoContainer.setPadding(SizeUtils.dp2px(50),0,0,0);
                mSfServiceTip.setPadding(SizeUtils.dp2px(50),0,0,0);
                break;
        }
    }

    /**
     * True only while an animator exists and is running.
     */
    public boolean isAnimating(){
        if(collapseAnimator==null&&expandAnimator==null){
            return false;
        }
        if(collapseAnimator!=null&&collapseAnimator.isRunning()){
            return true;
        }
        if(expandAnimator!=null&&expandAnimator.isRunning()){
            return true;
        }
        return false;
    }

    /**
     * Receives taps on the row (with the state the checkbox would take) and taps on the info area.
     */
    public interface SfOrderPayClick{
        void sfServiceItemClick(AppCompatCheckBox checkBox, boolean willChecked);
        void sfServiceInfoClick();
    }
}
