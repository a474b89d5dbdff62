/*
 * Full-screen popup listing an activity's coupons. After construction, callers attach the two
 * button listeners and call setActivityItem. That call sets the title, the button text and whether
 * the tips are shown, then rebuilds the coupon rows from CouponItem values. A row shows a cash
 * amount in yuan or a discount. With three or more coupons the list area gets a fixed height and
 * its scroll view is enabled; fewer coupons use their natural height. The dialog itself wires no
 * listeners, so closing depends on what callers attach.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.caltarel.R;
import com.caltarel.bean.result.user.ActivityCouponQueryItem;
import com.caltarel.bean.result.user.Coupon;
import com.caltarel.utils.FloatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnreadCouponPopDialog extends Dialog {
    public UnreadCouponPopDialog(@NonNull Context context) {
        super(context, R.style.full_screen_dialog);
        init(context, 0);
    }

    public UnreadCouponPopDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context, themeResId);
    }

    private void init(@NonNull Context context, int themeResId) {
        View view = View.inflate(context, R.layout.dialog_coupon_pop, null);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // MATCH_PARENT on both sides with center gravity makes the window cover the screen, with
        // the ColorDrawable behind the popup content.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.setContentView(view);
    }

    /**
     * Works right after construction because init already set the content view; a later call
     * replaces the earlier listener.
     */
    public void setOnOkClickListener(View.OnClickListener listener){
        TextView button=findViewById(R.id.dialog_button);
        button.setOnClickListener(listener);
    }

    public void setOnCloseClickListener(View.OnClickListener listener){
        ImageView imageView=findViewById(R.id.dialog_close);
        imageView.setOnClickListener(listener);
    }

    public void setActivityItem(@NonNull ActivityCouponQueryItem activityCouponQueryItem) {
        Context context = getContext();
        TextView titleView = findViewById(R.id.dialog_title);
        TextView button=findViewById(R.id.dialog_button);
        ScrollView couponsScroll=findViewById(R.id.dialog_coupons_scroll);
        LinearLayout couponsLayout=findViewById(R.id.dialog_coupons);
        TextView tipsView = findViewById(R.id.dialog_tips);

        String activityName= activityCouponQueryItem.getActivityName();
        // A null or empty activity name falls back to the default title string.
        if(TextUtils.isEmpty(activityName)){
            titleView.setText(R.string.dialog_unread_coupon_title);
        }else {
            titleView.setText(activityName);
        }

        // Receive type one gets the manual button text and hides the tips; every other type shows
        // the default text with the tips.
        if (activityCouponQueryItem.isReceiveTypeOne()) {
            button.setText(R.string.dialog_unread_coupon_button_manual);
            tipsView.setVisibility(View.GONE);
        } else {
            button.setText(R.string.dialog_unread_coupon_button);
            tipsView.setVisibility(View.VISIBLE);
        }


        List<CouponItem> couponItems = buildCouponItem(activityCouponQueryItem);
        int couponScrollHeight;
        boolean couponScrollEnable;
        // Zero, one or two coupons use WRAP_CONTENT and leave the scroll view disabled. Three or
        // more get two and a half units of 62dp, so the third row is cut at half its height.
        if (couponItems.size() < 3) {
            couponScrollHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
            couponScrollEnable=false;
        } else {
            // The height is 2.5 times the result of ConvertUtils.dp2px(62F). If that call returned
            // 186, the height would be 465.
            couponScrollHeight= (int) (2.5F*(ConvertUtils.dp2px(62F))) ;
            couponScrollEnable=true;
        }

        // The cast requires the scroll view's parent to be a LinearLayout, or ClassCastException
        // is thrown.
        LinearLayout.LayoutParams couponsScrollLayoutParams= (LinearLayout.LayoutParams) couponsScroll.getLayoutParams();
        couponsScrollLayoutParams.height=couponScrollHeight;
        couponsScroll.setLayoutParams(couponsScrollLayoutParams);
        couponsScroll.setEnabled(couponScrollEnable);

        // Clearing first keeps repeated calls from appending a second set of rows.
        couponsLayout.removeAllViews();
        for (CouponItem couponItem : couponItems) {
            View view = View.inflate(context, R.layout.dialog_coupon_pop_item, null);
            TextView couponValue = view.findViewById(R.id.coupon_value);
            TextView couponUnit = view.findViewById(R.id.coupon_unit);
            // Cash wins when both values are positive. cashReduce is divided by 100, so 1550
            // becomes 15.5 shown with the yuan unit. discountRate is divided by 10, so 85 becomes
            // 8.5 with the discount unit. The "* 1.0F" forces float division so the fraction is
            // kept. A coupon with neither value positive is still added, with its texts left
            // unset.
            if (couponItem.cashReduce > 0) {
                couponValue.setText(FloatUtils.format(couponItem.cashReduce * 1.0F / 100));
                couponUnit.setText(R.string.unit_yuan);
            } else if (couponItem.discountRate > 0) {
                couponValue.setText(FloatUtils.format(couponItem.discountRate * 1.0F / 10));
                couponUnit.setText(R.string.unit_discount_off);
            }
            couponsLayout.addView(view);
        }
    }

    @NonNull
    public static List<CouponItem> buildCouponItem(ActivityCouponQueryItem activityCouponQueryItem) {
        // A null list throws NullPointerException at isEmpty; an empty list returns the immutable
        // empty list.
        List<Coupon> coupons = activityCouponQueryItem.getCouponList();
        if (coupons.isEmpty()) {
            return Collections.emptyList();
        }
        List<CouponItem> items = new ArrayList<>();
        for (Coupon coupon : coupons) {
            items.add(CouponItem.fromCoupon(coupon));
        }
        return items;
    }

    /**
     * Immutable copy of a coupon's id, cash amount and discount rate, built through fromCoupon.
     */
    public static class CouponItem {
        public final long couponId;
        public final int cashReduce;
        public final int discountRate;

        public CouponItem(long couponId, int cashReduce, int discountRate) {
            this.couponId = couponId;
            this.cashReduce = cashReduce;
            this.discountRate = discountRate;
        }

        public static CouponItem fromCoupon(Coupon coupon) {
            return new CouponItem(coupon.getCouponId(), coupon.getCashReduce(), coupon.getDiscountRate());
        }
    }

}
