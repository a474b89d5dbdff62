/*
 * Shows eight visa service cards in a ViewPager, each built from the entries at the same index of
 * the title, icon and content arrays, with one radio button per card acting as a page indicator.
 * Construction inflates the layout into this LinearLayout, binds the views, then sets up the
 * pager. On a page change the matching radio button is checked and the card backgrounds are
 * swapped, so only the stored card whose list index equals the page keeps the selected background.
 * Only the first card shows a refund row, which opens a web page when tapped, and initStatus
 * resets the pager to that first card.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.webview.BridgeWebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class VisaServiceDialog extends LinearLayout {
    @BindView(R.id.vp_show_visa_service)
    ViewPager vpShowVisaService;
    @BindView(R.id.rg_visa_service)
    RadioGroup rgVisaService;
    @BindView(R.id.rb_1)
    RadioButton rb1;
    @BindView(R.id.rb_2)
    RadioButton rb2;
    @BindView(R.id.rb_3)
    RadioButton rb3;
    @BindView(R.id.rb_4)
    RadioButton rb4;
    @BindView(R.id.rb_5)
    RadioButton rb5;
    @BindView(R.id.rb_6)
    RadioButton rb6;
    @BindView(R.id.rb_7)
    RadioButton rb7;
    @BindView(R.id.rb_8)
    RadioButton rb8;

    /**
     * visaTitles, visaDrawable and visaContent are read with the same page index, and getCount
     * uses the length of visaTitles, so all three arrays must hold the same number of entries,
     * currently eight.
     */
    private int[] visaTitles = {
            R.string.compare_title_1,
            R.string.compare_title_2,
            R.string.compare_title_3,
            R.string.compare_title_4,
            R.string.compare_title_5,
            R.string.compare_title_6,
            R.string.compare_title_7,
            R.string.compare_title_8
    };

    private int[] visaDrawable = {
            R.drawable.icon_first,
            R.drawable.icon_second,
            R.drawable.icon_third,
            R.drawable.icon_forth,
            R.drawable.icon_fifth,
            R.drawable.icon_sixth,
            R.drawable.icon_seventh,
            R.drawable.icon_eighth,
    };

    private int[] visaContent = {
            R.string.compare_content_service_1,
            R.string.compare_content_service_2,
            R.string.compare_content_service_3,
            R.string.compare_content_service_4,
            R.string.compare_content_service_5,
            R.string.compare_content_service_6,
            R.string.compare_content_service_7,
            R.string.compare_content_service_8
    };

    /**
     * Set by both constructors. The refund link's click handler casts it to
     * Activity.
     */
    private Context context;

    public VisaServiceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VisaServiceDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating before binding matters: the bound fields stay null until ButterKnife.bind
        // runs, and initViewData dereferences them.
        inflate(getContext(), R.layout.dialog_visa_service, this);
        ButterKnife.bind(this);
        initViewData();
    }

    private void initViewData() {
        // An offscreen limit equal to the page count keeps all eight cards alive on either side of
        // whichever page is shown.
        vpShowVisaService.setOffscreenPageLimit(visaContent.length);
        vpShowVisaService.setPageMargin(SizeUtils.dp2px(10.0F));
        VpAdapter vpAdapter = new VpAdapter();
        vpShowVisaService.setAdapter(vpAdapter);
        vpShowVisaService.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 7 map to rb1 to rb8; any other position leaves the radio group
                // unchanged.
                switch (position) {
                    case 0:
                        rb1.setChecked(true);
                        break;
                    case 1:
                        rb2.setChecked(true);
                        break;
                    case 2:
                        rb3.setChecked(true);
                        break;
                    case 3:
                        rb4.setChecked(true);
                        break;
                    case 4:
                        rb5.setChecked(true);
                        break;

                    case 5:
                        rb6.setChecked(true);
                        break;
                    case 6:
                        rb7.setChecked(true);
                        break;

                    case 7:
                        rb8.setChecked(true);
                        break;
                    default:
                        break;
                }


                //改变背景图片
                ArrayList<View> childView = vpAdapter.getChildView();

                for (int i = 0; i < childView.size(); i++) {
                    View view1 = childView.get(i);
                    // Index i of the list is compared with the page position, so selecting page 2
                    // gives the third stored view the selected background and resets every other
                    // stored view to the plain one.
                    if (position == i) {
                        view1.setBackgroundResource(R.drawable.icon_service_bg_select);
                    } else {
                        view1.setBackgroundResource(R.drawable.icon_service_bg);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void initStatus(){
        // Checks rb1 directly as well, because setCurrentItem(0) only fires onPageSelected when
        // the pager was on another page.
        rb1.setChecked(true);
        vpShowVisaService.setCurrentItem(0,true);
    }


    private class VpAdapter extends PagerAdapter {

        /**
         * Holds each view built by instantiateItem, in creation order, for the page-change
         * listener to restyle.
         */
        private ArrayList<View> childView = new ArrayList<>();
        public VpAdapter() {

        }

        public ArrayList<View> getChildView() {
            return childView;
        }

        @Override
        public int getCount() {
            return visaTitles.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View inflate = View.inflate(getContext(), R.layout.item_visa_service_layout, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_service);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_service);
            TextView textView1 = (TextView) inflate.findViewById(R.id.tv_service_tip);
            LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.ll_refund);
            imageView.setBackgroundResource(visaDrawable[position]);
            textView.setText(visaTitles[position]);
            textView1.setText(visaContent[position]);
            // The refund row is shown on card 0 only; every other card hides it with GONE, so it
            // takes no space there.
            linearLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            container.addView(inflate);

            childView.add(inflate);
            // Only a card built while it is the pager's current item gets the selected background
            // and a refund click listener; cards built for other positions get the plain
            // background.
            if (position == vpShowVisaService.getCurrentItem()) {
                inflate.setBackgroundResource(R.drawable.icon_service_bg_select);
                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The stored context is cast to Activity here, so this view must be
                        // created with an Activity context whenever this row can be tapped.
                        BridgeWebViewActivity.startFromBottom(
                                (Activity) context,
                                DataManager.INSTANCE.getUrlManager().getRefundExplainUrl(),
                                "拒签退全款说明",
                                true,
                                false);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                inflate.setBackgroundResource(R.drawable.icon_service_bg);
            }
            return inflate;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view from the pager container; the object is the view returned by
            // instantiateItem, which matches the identity check in isViewFromObject.
            container.removeView((View) object);
        }
    }
}
