/*
 * Shows one saved delivery address as three text rows: recipient name with phone, a full address
 * line, and an email row that can collapse. setUserAddress(Address) resolves the province, city
 * and county codes to names through the AddressModel singleton and joins them with the street
 * detail. It then pushes the results through the single-value setters, which callers can also use
 * directly. The two color setters restyle all three rows together.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.bean.result.address.Address;
import com.caltarel.bean.result.address.CityModel;
import com.caltarel.bean.result.address.ContriesModel;
import com.caltarel.bean.result.address.ProvinceModel;
import com.caltarel.mvp.AddressModel;
import com.caltarel.utils.ResourceUtils;

public class NewItemAddressView extends RelativeLayout {
    @BindView(R.id.user_mobile_phone) AppCompatTextView mUserMobilePhone;
    @BindView(R.id.user_address) AppCompatTextView mUserAddress;
    @BindView(R.id.eamil) AppCompatTextView mEamil;
    private boolean emailEnabled = true;

    public NewItemAddressView(Context context) {
        super(context);
        // Inflation and binding are skipped in the layout editor, so the bound fields stay null
        // there and the setters only work at runtime.
        if (!isInEditMode()) {
            initView(context);
        }
    }

    public NewItemAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        // The views are inflated into this layout before binding, because the three fields are
        // looked up among the children added here.
        View.inflate(context, R.layout.new_view_item_address, this);
        ButterKnife.bind(this);
    }

    public void setUserAddress(Address address) {
        String receiveName = address.getAddressee();
        int cityId = address.getCityCode();
        int areaId = address.getCountyCode();
        int provinceId = address.getProvinceCode();
        String detailAddress = address.getDetailAddress();
        String mobilePhone = address.getMobilePhone();
        //获得省份名称
        ProvinceModel province = AddressModel.getInstance().selectProvince(provinceId);
        //获得城市名称
        CityModel city = AddressModel.getInstance().selectCity(cityId);
        //获得区域名称
        ContriesModel country = AddressModel.getInstance().selectCountry(areaId);
        //显示完整地址
        StringBuilder detailedAddress = new StringBuilder();
        // The full address is built only when the province resolves; otherwise the row gets empty
        // text even if city, county or street detail exist. Parts are joined with no separator:
        // province "P", no city, county "C" and detail "12 Road" give "PC12 Road".
        if (province != null) {
            detailedAddress.append(province.getName());
            if (city != null) {
                detailedAddress.append(city.getName());
            }
            if (country != null) {
                detailedAddress.append(country.getName());
            }
            if (!TextUtil.isEmpty(detailAddress)) {
                detailedAddress.append(detailAddress);
            }
        }
        //姓名 手机
        setUserMobilePhone(receiveName + " " + mobilePhone);
        //收获地址
        setUserAddress(detailedAddress.toString());
        //电子邮箱
        setEmail(address.getEmail());
    }

    public void setUserMobilePhone(String mobilePhone) {
        mUserMobilePhone.setText(mobilePhone);
    }

    public void setUserAddress(String address) {
        mUserAddress.setText(address);
    }

    /**
     * The text is set only when emailEnabled is true and TextUtil.isEmpty returns false for the email.
     * In every other case the row is set to GONE.
     */
    public void setEmail(String email) {
        if (!TextUtil.isEmpty(email) && emailEnabled) {
            mEamil.setText(email);
            mEamil.setVisibility(VISIBLE);
        } else {
            mEamil.setVisibility(GONE);
        }
    }

    /**
     * Resolves the color resource once through ResourceUtils.getColor2 and gives all three rows
     * the same fixed color, replacing any state list set earlier.
     */
    public void setAddressTextColor(@ColorRes int color) {
        int textColor = ResourceUtils.getColor2(color);
        mEamil.setTextColor(textColor);
        mUserMobilePhone.setTextColor(textColor);
        mUserAddress.setTextColor(textColor);
    }

    /**
     * A state list lets each row's color follow its view state, such as pressed or disabled, and
     * it replaces any fixed color from setAddressTextColor.
     */
    public void setAddressTextColorList(@ColorRes int colorStateListRes) {
        ColorStateList colorStateList = getResources().getColorStateList(colorStateListRes);
        mEamil.setTextColor(colorStateList);
        mUserMobilePhone.setTextColor(colorStateList);
        mUserAddress.setTextColor(colorStateList);
    }
}
