/*
 * Loads the user's address list from the server, adjusts default flags for selection mode, caches
 * the list and drives view refreshes. reloadAddressList and deleteAddress each build a
 * CommonSubscriber, start a protocol request and register the subscriber with addDisposable2 so
 * the base presenter can dispose of it. The query result is kept in addressList, which
 * setAddressList and getAddressList share with the view.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import com.caltarel.bean.event.AddressEvent
import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.address.AddressDeleteResult
import com.caltarel.bean.result.address.UserAddressQuery
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.address.DeleteAddressProtocol
import com.caltarel.http.protocol.user.address.QueryAddressListProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.account.address.IAddressListContract
import org.greenrobot.eventbus.EventBus

class AddressListPresenter(view: IAddressListContract.View) : BasePresenter<IAddressListContract.View>(view) {
    /**
     * Holds the last successful query result. It stays null until a response carries a non-null
     * list.
     */
    private var addressList: List<Address>? = null
    fun setAddressList(addresses: List<Address>?) {
        this.addressList = addresses
    }

    fun getAddressList(): List<Address>? {
        return this.addressList
    }

    fun reloadAddressList() {
        val subscriber = createQuerySubscriber(rootView)
        // The subscriber is subscribed first and then registered. This order lets addDisposable2
        // track the live subscription.
        QueryAddressListProtocol2().executeWithLifecycle().subscribe(subscriber)
        addDisposable2(subscriber)
    }

    private fun createQuerySubscriber(view: IAddressListContract.View): CommonSubscriber<UserAddressQuery> {
        return object : CommonSubscriber<UserAddressQuery>(view, false) {
            override fun success(data: UserAddressQuery) {
                data.apply {

                    // The view is refreshed before any branch, so it updates even on the early
                    // return below.
                    view.refreshAddressList()
                    // A null list calls initData2 and returns without storing anything, so
                    // addressList keeps its previous value.
                    if (userAddressList == null) {
                        view.initData2()
                        return
                    }
                    userAddressList?.let {
                        if (it.isEmpty()) {
                            sendAddressEvent()
                        } else {
                            // 2: the view is in address selection mode
                            if (view.getSelectedPosition() == 2) {
                                // Rewrites is_default so only addresses equal to the selected one
                                // are marked. With three addresses and the second selected, the
                                // flags become 0, 1, 0.
                                for ((index, address) in it.withIndex()) {
                                    if (address == view.getSelectedAddress()) {
                                        it[index].is_default = 1
                                        continue
                                    }
                                    it[index].is_default = 0
                                }
                            }
                        }
                    }
                    setAddressList(data.userAddressList)
                    view.onRefresh()
                }
            }

            override fun onComplete() {
                // Runs after the stream finishes, so refreshAddressList is called a second time
                // after success.
                view.refreshAddressList()
            }

            override fun failure(apiError: ApiErrorModel) {
                view.showErrorToast(apiError.message)
            }
        }
    }

    private fun sendAddressEvent() {
        EventBus.getDefault().post(AddressEvent<Any?>(1))
    }

    fun deleteAddress(context: Context, id: Int) {
        val subscriber = object : CommonSubscriber<AddressDeleteResult>(rootView) {
            override fun success(data: AddressDeleteResult) {
                rootView.onDeleteSuccess(data)
            }

            override fun failure(apiError: ApiErrorModel) {
                // The base failure handling runs first. The list view is then refreshed so it
                // shows the state from before the delete.
                super.failure(apiError)
                rootView.refreshAddressList()
            }
        }
        addDisposable2(DeleteAddressProtocol(id).executeWithLifecycle().subscribeWith(subscriber))
    }
}
