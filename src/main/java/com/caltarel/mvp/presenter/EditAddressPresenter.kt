/*
 * Adds, deletes and updates a user address on the server. Each of the three methods follows the
 * same path: show a loading toast, send the request tied to the view's lifecycle and register the
 * subscription with addDisposable2. On success it hides the loading view and posts the result
 * object on the default EventBus; on failure it shows the server's error message. Results never
 * return to the caller, so any screen that must react to a change has to subscribe to the matching
 * result type on the EventBus.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import com.caltarel.R
import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.address.AddressAddResult
import com.caltarel.bean.result.address.AddressDeleteResult
import com.caltarel.bean.result.address.AddressUpdateResult
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.address.AddAddressProtocol
import com.caltarel.http.protocol.user.address.DeleteAddressProtocol
import com.caltarel.http.protocol.user.address.UserAddressUpdateProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.account.address.IEditAddressContract
import org.greenrobot.eventbus.EventBus

class EditAddressPresenter(view: IEditAddressContract.View) : BasePresenter<IEditAddressContract.View>(view) {

    /**
     * 添加地址
     *
     * @param item 地址
     */
    fun addAddress(context: Context, item: Address) {
        // The loading toast is raised before the request, and only the success path hides it
        // again.
        rootView.showLoadingToast(R.string.loadingCN)
        AddAddressProtocol(item)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<AddressAddResult>(rootView, false) {
                    override fun success(data: AddressAddResult) {
                        onAddressAdded(data)
                    }

                    private fun onAddressAdded(data: AddressAddResult) {
                        rootView.hideLoading()
                        // Subscribers listening for AddressAddResult are told of the new address
                        // here.
                        EventBus.getDefault().post(data)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
                .let { addDisposable2(it) }
    }

    /**
     * 删除地址
     *
     * @param addressId 地址id
     */
    fun deleteAddress(context: Context, addressId: Int) {
        rootView.showLoadingToast(R.string.loadingCN)
        DeleteAddressProtocol(addressId)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<AddressDeleteResult>(rootView, false) {
                    override fun success(data: AddressDeleteResult) {
                        onAddressDeleted(data)
                    }

                    private fun onAddressDeleted(data: AddressDeleteResult) {
                        rootView.hideLoading()
                        // Delivered as an AddressDeleteResult, a type distinct from the add and
                        // update results, so listeners can tell the three operations apart.
                        EventBus.getDefault().post(data)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
                .let { addDisposable2(it) }
    }

    /**
     * 更新地址
     *
     * @param item 地址
     */
    fun updateAddress(context: Context, item: Address) {
        rootView.showLoadingToast(R.string.loadingCN)
        UserAddressUpdateProtocol(item)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<AddressUpdateResult>(rootView, false) {
                    override fun success(data: AddressUpdateResult) {
                        onAddressUpdated(data)
                    }

                    private fun onAddressUpdated(data: AddressUpdateResult) {
                        rootView.hideLoading()
                        // Posted as an AddressUpdateResult; the item passed in is not changed by
                        // this presenter.
                        EventBus.getDefault().post(data)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
                .let { addDisposable2(it) }
    }
}
