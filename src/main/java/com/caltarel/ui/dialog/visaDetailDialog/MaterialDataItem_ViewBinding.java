/*
 * Assigns a MaterialDataItem's header and description-container fields from views found by id, and
 * clears them in unbind. unbind may run once; a repeat call throws.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class MaterialDataItem_ViewBinding implements Unbinder {
    private MaterialDataItem target;

    @UiThread
    public MaterialDataItem_ViewBinding(MaterialDataItem target) {
        // Used when the item has inflated its layout into itself, so the item serves as both the
        // target and the view tree that is searched.
        this(target, target);
    }

    @UiThread
    public MaterialDataItem_ViewBinding(MaterialDataItem target, View source) {
        this.target = target;

        target.mMaterialDataTitle = Utils.findRequiredViewAsType(source, R.id.material_data_title, "field 'mMaterialDataTitle'", MaterialDataTitleItem.class);
        target.mMaterialDataDes = Utils.findRequiredViewAsType(source, R.id.material_data_des, "field 'mMaterialDataDes'", LinearLayoutCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MaterialDataItem target = this.target;
        // A second unbind throws here instead of quietly clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMaterialDataTitle = null;
        target.mMaterialDataDes = null;
    }
}
