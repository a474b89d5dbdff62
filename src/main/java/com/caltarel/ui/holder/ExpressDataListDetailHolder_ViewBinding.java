/*
 * Connects ExpressDataListDetailHolder to its inflated layout for ButterKnife. The constructor
 * looks up each bound view id in source and assigns it to the holder's package-private field. A
 * missing id or wrong view type fails immediately through Utils.findRequired* rather than leaving
 * a null field. It also attaches the two click handlers. unbind reverses all of this and may be
 * called only once.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.ExpressCompanyListView;
import com.caltarel.ui.view.ScrollListView;

public class ExpressDataListDetailHolder_ViewBinding implements Unbinder {
  private ExpressDataListDetailHolder target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View view2131298324;

  private View view2131296694;

  @UiThread
  public ExpressDataListDetailHolder_ViewBinding(final ExpressDataListDetailHolder target,
      View source) {
    this.target = target;

    View view;
    target.mAttentionContainer = Utils.findRequiredViewAsType(source, R.id.attention_container, "field 'mAttentionContainer'", ScrollListView.class);
    // One lookup serves both the field and the click handler, so the error message names both.
    view = Utils.findRequiredView(source, R.id.send_data_detail_to_mail, "field 'mSendDataDetailToMail' and method 'sendDataDetail'");
    target.mSendDataDetailToMail = Utils.castView(view, R.id.send_data_detail_to_mail, "field 'mSendDataDetailToMail'", Button.class);
    view2131298324 = view;
    // DebouncingOnClickListener ignores a repeated click that arrives before the previous one has
    // been handled, so one quick double tap cannot open the dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendDataDetail();
      }
    });
    target.mCompanyDes = Utils.findRequiredViewAsType(source, R.id.company_des, "field 'mCompanyDes'", TextView.class);
    target.mTelNum = Utils.findRequiredViewAsType(source, R.id.tel_num, "field 'mTelNum'", TextView.class);
    target.mCompanyAddressDes = Utils.findRequiredViewAsType(source, R.id.company_address_des, "field 'mCompanyAddressDes'", TextView.class);
    target.mInfoContainer = Utils.findRequiredViewAsType(source, R.id.addr_info_container, "field 'mInfoContainer'", RelativeLayout.class);
    target.mExpressTitleTv = Utils.findRequiredViewAsType(source, R.id.express_title_tv, "field 'mExpressTitleTv'", TextView.class);
    target.mOrderPickupTimeTextView = Utils.findRequiredViewAsType(source, R.id.order_pick_time_textview, "field 'mOrderPickupTimeTextView'", TextView.class);
    target.mHeaderBtnLine = Utils.findRequiredView(source, R.id.header_btm_line, "field 'mHeaderBtnLine'");
    target.mExpressAddrInfoContainer = Utils.findRequiredView(source, R.id.express_addr_info_container, "field 'mExpressAddrInfoContainer'");
    target.mLocationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'mLocationIcon'", ImageView.class);
    target.mDataSentEmailAddr = Utils.findRequiredViewAsType(source, R.id.data_sent_email_addr, "field 'mDataSentEmailAddr'", TextView.class);
    target.mExpressCompanyLv = Utils.findRequiredViewAsType(source, R.id.express_company_listview, "field 'mExpressCompanyLv'", ExpressCompanyListView.class);
    target.mExpressEmailContainer = Utils.findRequiredView(source, R.id.express_email_container, "field 'mExpressEmailContainer'");
    target.mCopyTvContainer = Utils.findRequiredView(source, R.id.copy_tv_container, "field 'mCopyTvContainer'");
    // The copy control has no field in the holder; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.copy_tv, "method 'copyAddressToClipboard'");
    view2131296694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyAddressToClipboard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressDataListDetailHolder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAttentionContainer = null;
    target.mSendDataDetailToMail = null;
    target.mCompanyDes = null;
    target.mTelNum = null;
    target.mCompanyAddressDes = null;
    target.mInfoContainer = null;
    target.mExpressTitleTv = null;
    target.mOrderPickupTimeTextView = null;
    target.mHeaderBtnLine = null;
    target.mExpressAddrInfoContainer = null;
    target.mLocationIcon = null;
    target.mDataSentEmailAddr = null;
    target.mExpressCompanyLv = null;
    target.mExpressEmailContainer = null;
    target.mCopyTvContainer = null;

    // Detaching the listeners stops the views from keeping the cleared holder reachable through
    // their click handlers.
    view2131298324.setOnClickListener(null);
    view2131298324 = null;
    view2131296694.setOnClickListener(null);
    view2131296694 = null;
  }
}
