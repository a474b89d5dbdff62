/*
 * Binds DataShareDialog's six view fields and four click methods. Each view is found by id and
 * cast to its field type, and a missing id throws with the field and method names. The share
 * buttons forward to weixinClick, qqClick and mailClick, while both the cancel button and the
 * background forward to cancelClick. All listeners are debounced, so rapid repeated taps are
 * suppressed. Each clicked view is kept so unbind can detach its listener.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class DataShareDialog_ViewBinding implements Unbinder {
    private DataShareDialog target;

    private View weixinView;
    private View qqView;
    private View mailView;
    private View cancelView;
    private View bgView;

    @UiThread
    public DataShareDialog_ViewBinding(DataShareDialog target) {
        // The one-argument form binds against the dialog window's decor view; that view holds the
        // inflated layout only after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DataShareDialog_ViewBinding(DataShareDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.weixinhaoyou_btn, "field 'mWeixinhaoyouBtn' and method 'weixinClick'");
        target.mWeixinhaoyouBtn = Utils.castView(view, R.id.weixinhaoyou_btn, "field 'mWeixinhaoyouBtn'", TextView.class);
        weixinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.weixinClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.qq_btn, "field 'mQqBtn' and method 'qqClick'");
        target.mQqBtn = Utils.castView(view, R.id.qq_btn, "field 'mQqBtn'", TextView.class);
        qqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.qqClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.mail_btn, "field 'mMailBtn' and method 'mailClick'");
        target.mMailBtn = Utils.castView(view, R.id.mail_btn, "field 'mMailBtn'", TextView.class);
        mailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mailClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'cancelClick'");
        target.mCancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'mCancelBtn'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelClick();
            }
        });
        // The background and the cancel button share cancelClick, so a tap on either dismisses.
        view = Utils.findRequiredView(source, R.id.bg, "field 'mBg' and method 'cancelClick'");
        target.mBg = Utils.castView(view, R.id.bg, "field 'mBg'", RelativeLayout.class);
        bgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelClick();
            }
        });
        // tvShare has no click handler, so it is only looked up and cast.
        target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copying target locally before clearing it makes a second unbind throw
        // IllegalStateException.
        DataShareDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mWeixinhaoyouBtn = null;
        target.mQqBtn = null;
        target.mMailBtn = null;
        target.mCancelBtn = null;
        target.mBg = null;
        target.tvShare = null;

        // Detaching each listener removes the anonymous listeners' references to the dialog held
        // by the bound views.
        weixinView.setOnClickListener(null);
        weixinView = null;
        qqView.setOnClickListener(null);
        qqView = null;
        mailView.setOnClickListener(null);
        mailView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        bgView.setOnClickListener(null);
        bgView = null;
    }
}
