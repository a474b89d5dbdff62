/*
 * Binds ItemAddressView's eight view fields by id from the inflated source view and nulls them on
 * unbind. Every field except the divider is checked against its declared class, and a missing or
 * mismatched view makes the constructor throw. Only the first unbind succeeds: target is cleared
 * before the fields, so a second call throws IllegalStateException.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemAddressView_ViewBinding implements Unbinder {
    private ItemAddressView target;

    @UiThread
    public ItemAddressView_ViewBinding(ItemAddressView target, View source) {
        this.target = target;

        target.mUserMobilePhone = Utils.findRequiredViewAsType(source, R.id.user_mobile_phone, "field 'mUserMobilePhone'", AppCompatTextView.class);
        target.mUserAddress = Utils.findRequiredViewAsType(source, R.id.user_address, "field 'mUserAddress'", AppCompatTextView.class);
        target.mApplicantName = Utils.findRequiredViewAsType(source, R.id.applicant_name, "field 'mApplicantName'", AppCompatTextView.class);
        target.mEamil = Utils.findRequiredViewAsType(source, R.id.eamil, "field 'mEamil'", AppCompatTextView.class);
        target.mInfoContainer = Utils.findRequiredViewAsType(source, R.id.info_container, "field 'mInfoContainer'", RelativeLayout.class);
        // The divider is looked up with findRequiredView and no type check, because its field is a
        // plain View and needs no cast.
        target.mViewItemAddressLine = Utils.findRequiredView(source, R.id.view_item_address_line, "field 'mViewItemAddressLine'");
        target.mEntryImg = Utils.findRequiredViewAsType(source, R.id.entry_img, "field 'mEntryImg'", ImageView.class);
        target.mAddressIcon = Utils.findRequiredViewAsType(source, R.id.address_icon, "field 'mAddressIcon'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ItemAddressView target = this.target;
        // Fails fast on a second call instead of silently nulling fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUserMobilePhone = null;
        target.mUserAddress = null;
        target.mApplicantName = null;
        target.mEamil = null;
        target.mInfoContainer = null;
        target.mViewItemAddressLine = null;
        target.mEntryImg = null;
        target.mAddressIcon = null;
    }
}
