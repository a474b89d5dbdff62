/*
 * A row that shows one address: recipient name, phone, a composed address line and an optional
 * email, plus an icon, a divider line and an entry arrow. setUserAddress(Address) resolves
 * province, city and county codes to names through the AddressModel singleton, joins them with the
 * detail text and passes the parts to the single-field setters. Construction inflates and binds
 * the layout, then runs adjustLayout, which collapses the icon to zero width and sets a 10dp left
 * padding on the text block. A change to the emailEnabled flag only takes effect on the next
 * setEmail call.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.bean.result.address.Address;
import com.caltarel.bean.result.address.CityModel;
import com.caltarel.bean.result.address.ContriesModel;
import com.caltarel.bean.result.address.ProvinceModel;
import com.caltarel.mvp.AddressModel;
import com.caltarel.utils.ResourceUtils;

public class ItemAddressView extends RelativeLayout {

    @BindView(R.id.user_mobile_phone)
    AppCompatTextView mUserMobilePhone;
    @BindView(R.id.user_address)
    AppCompatTextView mUserAddress;
    @BindView(R.id.applicant_name)
    AppCompatTextView mApplicantName;
    @BindView(R.id.eamil)
    AppCompatTextView mEamil;
    @BindView(R.id.info_container)
    RelativeLayout mInfoContainer;
    @BindView(R.id.view_item_address_line)
    View mViewItemAddressLine;
    @BindView(R.id.entry_img)
    ImageView mEntryImg;
    @BindView(R.id.address_icon)
    AppCompatImageView mAddressIcon;

    /**
     * Defaults to true; read only inside setEmail.
     */
    private boolean emailEnabled = true;

    public ItemAddressView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    public ItemAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_item_address, this);
        ButterKnife.bind(this);
        adjustLayout();
    }

    /**
     * The address text is built only when the province code resolves. Example: with province, city
     * and county all resolved and detail "Road 5", the result is the three names followed by "Road
     * 5", with no separators. An unknown province code gives an empty address line even if city
     * and county resolve, while name, phone and email are still set.
     */
    public void setUserAddress(Address address) {
        String userName = address.getAddressee();
        int cityCode = address.getCityCode();
        int regionCode = address.getCountyCode();
        int provinceCode = address.getProvinceCode();
        String detailAddress = address.getDetailAddress();
        String mobilePhone = address.getMobilePhone();

        ProvinceModel provinceModel = AddressModel.getInstance().selectProvince(provinceCode);
        CityModel cityModel = AddressModel.getInstance().selectCity(cityCode);
        ContriesModel contriesModel = AddressModel.getInstance().selectCountry(regionCode);

        StringBuilder stringBuilder = new StringBuilder();
        if (provinceModel != null) {
            stringBuilder.append(provinceModel.getName());
            if (cityModel != null) {
                stringBuilder.append(cityModel.getName());
            }
            if (contriesModel != null) {
                stringBuilder.append(contriesModel.getName());
            }
            if (!TextUtil.isEmpty(detailAddress)) {
                stringBuilder.append(detailAddress);
            }
        }
        setUserAddress(stringBuilder.toString());
        setUserName(userName);
        setUserMobilePhone(mobilePhone);
        setEmail(address.getEmail());
    }

    public void setUserName(String userName) {
        mApplicantName.setText(userName);
    }

    public void setUserMobilePhone(String mobilePhone) {
        mUserMobilePhone.setText(mobilePhone);
    }

    public void setUserAddress(String userAddress) {
        mUserAddress.setText(userAddress);
    }

    /**
     * Hiding uses INVISIBLE, so the line keeps its space in the layout, unlike the entry arrow,
     * which uses GONE.
     */
    public void setShowLine(boolean isShowLine) {
        if (isShowLine) {
            mViewItemAddressLine.setVisibility(VISIBLE);
        } else {
            mViewItemAddressLine.setVisibility(INVISIBLE);
        }
    }

    public void setEmail(String email) {
        // The email view is hidden when there is no email and shown again when a later email
        // arrives. The flag is read only here, so setEmailEnabled must come before setEmail or
        // setUserAddress.
        if (TextUtil.isEmpty(email) || !emailEnabled) {
            mEamil.setVisibility(GONE);
        } else {
            mEamil.setText(email);
            mEamil.setVisibility(VISIBLE);
        }
    }

    public void setEmailEnabled(boolean emailEnabled) {
        this.emailEnabled = emailEnabled;
    }

    /**
     * All four text fields get the same single color; mEamil is recoloured even while it is
     * hidden.
     */
    public void setAddressTextColor(@ColorRes int colorRes) {
        int color = ResourceUtils.getColor2(colorRes);
        mApplicantName.setTextColor(color);
        mEamil.setTextColor(color);
        mUserMobilePhone.setTextColor(color);
        mUserAddress.setTextColor(color);
    }

    /**
     * Takes a color state list resource, so the texts can change color with view state, such as
     * the enabled state set by setAddressViewEnable.
     */
    public void setAddressTextColorList(@ColorRes int colorRes) {
        ColorStateList colorStateList = getResources().getColorStateList(colorRes);
        mApplicantName.setTextColor(colorStateList);
        mEamil.setTextColor(colorStateList);
        mUserMobilePhone.setTextColor(colorStateList);
        mUserAddress.setTextColor(colorStateList);
    }

    public void setShowEntry(boolean isShowEntry) {
        if (isShowEntry) {
            mEntryImg.setVisibility(VISIBLE);
        } else {
            mEntryImg.setVisibility(GONE);
        }
    }

    /**
     * adjustLayout leaves the icon at zero width, so an image set here stays invisible unless the
     * icon's layout width is set again.
     */
    public void setAddressIcon(@DrawableRes int addressIcon) {
        mAddressIcon.setImageResource(addressIcon);
    }

    public void setAddressIconPadding(int padding) {
        mAddressIcon.setPadding(padding, padding, padding, padding);
    }

    /**
     * Public, and also run once during construction. Only the info container's left padding
     * changes, to 10dp converted to pixels; the other sides keep their current values. Setting the
     * icon's width to 0 through its layout params hides it without changing its visibility.
     */
    public void adjustLayout() {
        mInfoContainer.setPadding(SizeUtils.dp2px(10f), mInfoContainer.getPaddingTop(), mInfoContainer.getPaddingRight(),
                mInfoContainer.getPaddingBottom());
        ViewGroup.LayoutParams layoutParams = mAddressIcon.getLayoutParams();
        layoutParams.width = 0;
        mAddressIcon.setLayoutParams(layoutParams);
    }

    /**
     * 设置地址可用性
     *
     * @param enable 是否可用
     */
    public void setAddressViewEnable(boolean enable) {
        // The divider line and the info container keep their enabled state; the row itself is
        // toggled last, after its children.
        mUserMobilePhone.setEnabled(enable);
        mAddressIcon.setEnabled(enable);
        mEntryImg.setEnabled(enable);
        mUserAddress.setEnabled(enable);
        mApplicantName.setEnabled(enable);
        mEamil.setEnabled(enable);
        setEnabled(enable);
    }
}
