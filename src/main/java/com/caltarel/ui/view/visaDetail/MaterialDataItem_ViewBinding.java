/*
 * Binds MaterialDataItem's three views by id and routes taps on the detail button to
 * lookUpDataDetailClick through a debouncing listener. The button view is kept in a field so
 * unbind can detach that listener. unbind also clears the target's field references and may run
 * only once.
 */
package com.caltarel.ui.view.visaDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class MaterialDataItem_ViewBinding implements Unbinder {

    private MaterialDataItem target;
    /**
     * Kept only so unbind can remove the click listener.
     */
    private View lookUpView;

    @UiThread
    public MaterialDataItem_ViewBinding(final MaterialDataItem target, View source) {
        this.target = target;

        target.mMaterialName =
                Utils.findRequiredViewAsType(source, R.id.material_name, "field 'mMaterialName'",
                        AppCompatTextView.class);
        target.mMaterialList =
                Utils.findRequiredViewAsType(source, R.id.material_list, "field 'mMaterialList'",
                        LinearLayoutCompat.class);
        // The button is looked up once and serves as both the field and the click source; the
        // description names both for the error raised if the id is missing.
        View lookUpView = Utils.findRequiredView(source, R.id.look_up_data_detail_btn,
                "field 'mLookUpDataDetailBtn' and method 'lookUpDataDetailClick'");
        target.mLookUpDataDetailBtn =
                Utils.castView(lookUpView, R.id.look_up_data_detail_btn, "field 'mLookUpDataDetailBtn'",
                        AppCompatTextView.class);
        this.lookUpView = lookUpView;
        // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so
        // rapid taps reach lookUpDataDetailClick once.
        lookUpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lookUpDataDetailClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MaterialDataItem target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMaterialName = null;
        target.mMaterialList = null;
        target.mLookUpDataDetailBtn = null;

        // Removing the listener drops the anonymous class's reference to target, which clearing
        // the fields alone would not release.
        lookUpView.setOnClickListener(null);
        lookUpView = null;
    }
}
