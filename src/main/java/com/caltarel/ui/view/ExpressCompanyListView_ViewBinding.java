/*
 * Connects an ExpressCompanyListView to its six phone rows. Each row is looked up by id, stored in
 * its field and given a debouncing click listener that calls the handler whose @OnClick lists that
 * id. The row views are kept separately, so unbind can remove the listeners after clearing the
 * fields; unbind may run only once.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ExpressCompanyListView_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks the binding as cleared.
   */
  private ExpressCompanyListView target;

  /**
   * Own references to the rows, used by unbind after the target's fields are nulled.
   */
  private View shunfengView;
  private View yuantongView;
  private View yundaView;
  private View emsView;
  private View shentongView;
  private View zhongtongView;

  @UiThread
  public ExpressCompanyListView_ViewBinding(final ExpressCompanyListView target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view that is not an AppCompatTextView, fails binding with the quoted
    // description.
    view = Utils.findRequiredView(source, R.id.shunfeng_phone, "field 'mShunfengPhone' and method 'callShunfengPhone'");
    target.mShunfengPhone = Utils.castView(view, R.id.shunfeng_phone, "field 'mShunfengPhone'", AppCompatTextView.class);
    shunfengView = view;
    // DebouncingOnClickListener ignores further clicks on any debouncing listener until a
    // re-enable posted to the main thread runs, so a fast double tap makes one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callShunfengPhone();
      }
    });
    // As for every row, the listener calls the method whose @OnClick annotation lists this id.
    view = Utils.findRequiredView(source, R.id.yuantong_phone, "field 'mYuantongPhone' and method 'callYundaPhone'");
    target.mYuantongPhone = Utils.castView(view, R.id.yuantong_phone, "field 'mYuantongPhone'", AppCompatTextView.class);
    yuantongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callYundaPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.yunda_phone, "field 'mYundaPhone' and method 'callYuantongPhone'");
    target.mYundaPhone = Utils.castView(view, R.id.yunda_phone, "field 'mYundaPhone'", AppCompatTextView.class);
    yundaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callYuantongPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.ems_phone, "field 'mEmsPhone' and method 'callEmsPhone'");
    target.mEmsPhone = Utils.castView(view, R.id.ems_phone, "field 'mEmsPhone'", AppCompatTextView.class);
    emsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callEmsPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.shentong_phone, "field 'mShentongPhone' and method 'callShentongPhone'");
    target.mShentongPhone = Utils.castView(view, R.id.shentong_phone, "field 'mShentongPhone'", AppCompatTextView.class);
    shentongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callShentongPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.zhongtong_phone, "field 'mZhongtongPhone' and method 'callZhongtongPhone'");
    target.mZhongtongPhone = Utils.castView(view, R.id.zhongtong_phone, "field 'mZhongtongPhone'", AppCompatTextView.class);
    zhongtongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callZhongtongPhone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressCompanyListView target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShunfengPhone = null;
    target.mYuantongPhone = null;
    target.mYundaPhone = null;
    target.mEmsPhone = null;
    target.mShentongPhone = null;
    target.mZhongtongPhone = null;

    // Detaching each listener drops its reference to the target view.
    shunfengView.setOnClickListener(null);
    shunfengView = null;
    yuantongView.setOnClickListener(null);
    yuantongView = null;
    yundaView.setOnClickListener(null);
    yundaView = null;
    emsView.setOnClickListener(null);
    emsView = null;
    shentongView.setOnClickListener(null);
    shentongView = null;
    zhongtongView.setOnClickListener(null);
    zhongtongView = null;
  }
}
