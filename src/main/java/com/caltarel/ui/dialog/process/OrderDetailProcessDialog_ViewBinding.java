/*
 * Hooks three views of OrderDetailProcessDialog, root_view, dialog_process_list and title_tv, to
 * its matching click methods, and unbind() removes those listeners and drops every reference. The
 * one-argument constructor searches the dialog window's decor view, so the dialog's content view
 * must be set before binding. Clicks pass through ButterKnife's DebouncingOnClickListener, which
 * drops repeat clicks arriving right after one it has just handled.
 */
package com.caltarel.ui.dialog.process;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

/**
 * Wires OrderDetailProcessDialog's click handlers to its layout, and detaches them again in unbind().
 */
public class OrderDetailProcessDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private OrderDetailProcessDialog target;

  private View rootViewView;

  private View dialogProcessListView;

  private View titleTvView;

  @UiThread
  public OrderDetailProcessDialog_ViewBinding(OrderDetailProcessDialog target) {
    // Views are looked up from the window's decor view, which holds whatever content the dialog
    // has set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailProcessDialog_ViewBinding(final OrderDetailProcessDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if root_view is not under source; the
    // description names the method the view was meant for.
    view = Utils.findRequiredView(source, R.id.root_view, "method 'rootViewClick'");
    rootViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener calls target directly, so it keeps the dialog reachable until unbind clears
        // it.
        target.rootViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_process_list, "method 'dialogProcessListClick'");
    dialogProcessListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dialogProcessListClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_tv, "method 'titleTvClick'");
    titleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.titleTvClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind twice throws rather than failing silently on the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners releases their hold on the dialog; the view fields are then nulled
    // too.
    rootViewView.setOnClickListener(null);
    rootViewView = null;
    dialogProcessListView.setOnClickListener(null);
    dialogProcessListView = null;
    titleTvView.setOnClickListener(null);
    titleTvView = null;
  }
}
