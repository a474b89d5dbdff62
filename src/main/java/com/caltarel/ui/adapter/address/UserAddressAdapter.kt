/*
 * Binds each Address to an item_select_address row, showing recipient, phone, and region name
 * joined to the detail address. The default address is drawn in pink with its marker visible. The
 * region name is read from the shared AddressModel singleton, which is pointed at the row's codes
 * just before the read. Tapping edit posts the address as a sticky EventBus event, then opens
 * EditAddressActivity, using the for-result variant when addressType is 2.
 */
package com.caltarel.ui.adapter.address

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.address.Address
import com.caltarel.mvp.AddressModel
import com.caltarel.ui.activity.address.EditAddressActivity
import com.caltarel.utils.ResourceUtils

import org.greenrobot.eventbus.EventBus

class UserAddressAdapter(private val addressType: Int, addressArr: List<Address>?) :
        BaseQuickAdapter<Address, BaseViewHolder>(R.layout.item_select_address, addressArr) {

    /**
     * A null holder or address leaves the row unbound.
     */
    override fun convert(helper: BaseViewHolder?, address: Address?) {
        if (helper == null || address == null) {
            return
        }

        val addressName = helper.getView(R.id.address_name) as TextView
        val userPhone = helper.getView(R.id.user_phone) as TextView
        val isSelected = helper.getView(R.id.is_selected) as TextView
        val detailAddress = helper.getView(R.id.detail_address) as TextView
        // The listener is replaced on every bind, so a recycled row edits the address it currently
        // shows.
        helper.getView<View>(R.id.edit_address).setOnClickListener {
            this.startEditFrom(address)
        }

        addressName.text = address.addressee
        userPhone.text = address.mobilePhone

        // selectRegion and getRegionName share singleton state, so they must stay together. Any
        // other selectRegion between them would change the name shown.
        AddressModel.getInstance().selectRegion(address.provinceCode, address.cityCode, address.countyCode)
        val addressModel: AddressModel = AddressModel.getInstance()
        detailAddress.text = "${addressModel.getRegionName()}-${address.detailAddress}"

        // Only is_default equal to 1 counts as selected. Any other value draws the row in black
        // with the marker hidden.
        val isSelectedAddress = 1 == address.is_default

        addressName.setTextColor(resolveTextColor(isSelectedAddress))
        userPhone.setTextColor(resolveTextColor(isSelectedAddress))
        detailAddress.setTextColor(resolveTextColor(isSelectedAddress))
        isSelected.visibility = if (isSelectedAddress) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Resolved once per adapter on first use, then reused for every row.
     */
    private val pinkColor by lazy {
        ResourceUtils.getColor2(R.color.text_pink_main)
    }

    private val blackColor by lazy {
        ResourceUtils.getColor2(R.color.app_main_text_black_color)
    }

    private fun resolveTextColor(isSelect: Boolean): Int {
        return if (isSelect) {
            pinkColor
        } else {
            blackColor
        }
    }

    private fun startEditFrom(address: Address) {
        val targetAddress = address
        // Posted as sticky before the activity starts, so the edit screen can still receive the
        // address after it is created.
        EventBus.getDefault().postSticky(targetAddress)
        if (addressType == 2) {
            EditAddressActivity.startEditForResult(mContext)
        } else {
            EditAddressActivity.startEdit(mContext)
        }
    }


}
