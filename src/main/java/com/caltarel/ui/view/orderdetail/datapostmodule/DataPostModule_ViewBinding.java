/*
 * Connects DataPostModule's fields to the views inside its inflated layout and later releases
 * them. The constructor looks up six views by id and stores each one in the matching field. unbind
 * sets those fields back to null and can run only once.
 */
package com.caltarel.ui.view.orderdetail.datapostmodule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.ScrollListView;

public class DataPostModule_ViewBinding implements Unbinder {
  private DataPostModule target;

  @UiThread
  public DataPostModule_ViewBinding(DataPostModule target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has a different type; the quoted text names the field
    // in that error.
    target.mTimeoutTipsTv = Utils.findRequiredViewAsType(source, R.id.timeout_tips_tv, "field 'mTimeoutTipsTv'", MarkedWordsView.class);
    target.mExpressStatus = Utils.findRequiredViewAsType(source, R.id.mail_data_express_status, "field 'mExpressStatus'", AppCompatTextView.class);
    target.mDataPostDataList = Utils.findRequiredViewAsType(source, R.id.mail_data_list, "field 'mDataPostDataList'", ScrollListView.class);
    target.mLookMailDataDetail = Utils.findRequiredViewAsType(source, R.id.look_mail_data_detail, "field 'mLookMailDataDetail'", AppCompatTextView.class);
    target.mDataPostContainer = Utils.findRequiredViewAsType(source, R.id.datapost_container, "field 'mDataPostContainer'", LinearLayoutCompat.class);
    target.mSfPickUpTipTextView = Utils.findRequiredViewAsType(source, R.id.sf_pick_up_tip_textview, "field 'mSfPickUpTipTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataPostModule target = this.target;
    // A second unbind is rejected because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the module's references to its child views.
    target.mTimeoutTipsTv = null;
    target.mExpressStatus = null;
    target.mDataPostDataList = null;
    target.mLookMailDataDetail = null;
    target.mDataPostContainer = null;
    target.mSfPickUpTipTextView = null;
  }
}
