/*
 * Binds one saved Address to a selectable list row and opens the address editor from the row's
 * edit icon. refreshAddress highlights the row when the address is the default. It then turns the
 * province, city and county codes into a region name through the shared AddressModel singleton.
 * The edit click hands the bound address to the editor as a sticky EventBus event before starting
 * the activity.
 */
package com.caltarel.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.bean.result.address.Address;
import com.caltarel.mvp.AddressModel;
import com.caltarel.ui.activity.address.EditAddressActivity;

import org.greenrobot.eventbus.EventBus;

public class ItemSelectAddressHolder extends BaseHolder<Address> {

    @BindView(R.id.address_name)
    TextView mAddressName;
    @BindView(R.id.user_phone)
    TextView mUserPhone;
    @BindView(R.id.is_selected)
    TextView mIsSelected;
    @BindView(R.id.address_detail)
    TextView mAddressDetail;
    @BindView(R.id.edit_address)
    ImageView mEditAddress;
    /**
     * Both colors are loaded lazily on first use; 0 means not loaded yet.
     */
    private int selectedColor;
    private int unselectedColor;
    /**
     * 2 opens the editor for a result; any other value opens it plainly.
     */
    private int addressType;

    protected ItemSelectAddressHolder() {
        super(null);
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(mContext, R.layout.item_select_address, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void refreshHolderView(Address data) {
        refreshAddress(data);
    }

    public void refreshAddress(Address data) {
        mData = data;

        // Only is_default() equal to 1 counts as default; every other value gets the plain style.
        if (1 == mData.is_default()) {
            setSelectedStyle(true);
        } else {
            setSelectedStyle(false);
        }

        mAddressName.setText(data.getAddressee());
        // selectRegion and getRegionName must run back to back, because the name is read from
        // state the singleton keeps from the last selection. Example: region "X" with detail "Room
        // 5" shows as "X-Room 5".
        AddressModel.getInstance().selectRegion(data.getProvinceCode(),
                data.getCityCode(), data.getCountyCode());
        String address = AddressModel.getInstance().getRegionName();
        mAddressDetail.setText(address + "-" + data.getDetailAddress());
        mUserPhone.setText(data.getMobilePhone());
    }

    @OnClick(R.id.edit_address)
    public void entryEditAddress() {
        // Posted sticky before the activity starts, so the editor can still receive the address
        // after it registers.
        EventBus.getDefault().postSticky(mData);
        if (addressType == 2) {
            EditAddressActivity.Companion.startEditForResult(mContext);
        } else {
            EditAddressActivity.Companion.startEdit(mContext);
        }
    }

    private void setSelectedStyle(boolean isSelected) {
        if (isSelected) {
            if (selectedColor == 0)
                selectedColor = mContext.getResources().getColor(R.color.text_pink_main);
            mAddressName.setTextColor(selectedColor);
            mUserPhone.setTextColor(selectedColor);
            mAddressDetail.setTextColor(selectedColor);
            mIsSelected.setVisibility(View.VISIBLE);
        } else {
            if (unselectedColor == 0)
                unselectedColor = mContext.getResources()
                        .getColor(R.color.app_main_text_black_color);
            mAddressName.setTextColor(unselectedColor);
            mUserPhone.setTextColor(unselectedColor);
            mAddressDetail.setTextColor(unselectedColor);
            mIsSelected.setVisibility(View.GONE);
        }
    }

}
