/*
 * Assigns the five child views of a MaterialDataTitleItem (title text, sample and template
 * buttons, two containers) to its fields by id, and clears them again in unbind. Any missing id or
 * wrongly typed view makes the constructor throw. unbind may run once; a second call throws
 * because target is already null.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;

public class MaterialDataTitleItem_ViewBinding implements Unbinder {
    private MaterialDataTitleItem target;

    @UiThread
    public MaterialDataTitleItem_ViewBinding(MaterialDataTitleItem target) {
        // For a header that inflated its layout into itself, the header is both the target and the
        // view tree that is searched.
        this(target, target);
    }

    @UiThread
    public MaterialDataTitleItem_ViewBinding(MaterialDataTitleItem target, View source) {
        this.target = target;

        // Each lookup checks both that the id exists and that the view has the stated class, so a
        // layout change that swaps a widget's type fails here with the field name in the message.
        target.mMaterialDataTitleName = Utils.findRequiredViewAsType(source, R.id.material_data_title_name, "field 'mMaterialDataTitleName'", SmartLeftTextView.class);
        target.mLookSample = Utils.findRequiredViewAsType(source, R.id.look_sample, "field 'mLookSample'", TextView.class);
        target.mLeftContainer = Utils.findRequiredViewAsType(source, R.id.left_container, "field 'mLeftContainer'", RelativeLayout.class);
        target.mNameContainer = Utils.findRequiredViewAsType(source, R.id.name_container, "field 'mNameContainer'", RelativeLayout.class);
        target.mLookTemplate = Utils.findRequiredViewAsType(source, R.id.look_template, "field 'mLookTemplate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MaterialDataTitleItem target = this.target;
        // A cleared binder is marked by a null target, so a repeated unbind fails here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMaterialDataTitleName = null;
        target.mLookSample = null;
        target.mLeftContainer = null;
        target.mNameContainer = null;
        target.mLookTemplate = null;
    }
}
