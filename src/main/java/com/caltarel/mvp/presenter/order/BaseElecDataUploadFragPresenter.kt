/*
 * Fetches a visa product by id and hands it to the view, and builds ItemDataTypeView rows for an
 * applicant's materials. Both row builders keep only materials whose attr is 0. The required
 * builder first adds an id-photo row when both the order and the applicant carry an id photo.
 * Before that row is bound, the order's photo settings are copied onto the applicant's photo. Each
 * call creates new views from the given context, and the presenter keeps no state between calls.
 */
package com.caltarel.mvp.presenter.order

import android.content.Context
import android.view.View
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.IBaseElecDataUploadFragContract
import com.caltarel.ui.view.ItemDataTypeView

class BaseElecDataUploadFragPresenter(view: IBaseElecDataUploadFragContract.View) :
        BasePresenter<IBaseElecDataUploadFragContract.View>(view) {

    /**
     * 查询签证产品
     * @param pId 产品id
     */
    fun queryVisaProduct(pId: Int) {
        // The result goes from success to showProduct to rootView.showVisaProduct; no failure
        // override is given, so errors are left to CommonSubscriber's own handling.
        addDisposable2(VisaProductIdQueryProtocol2(pId).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<VisaProduct>(rootView.context, false) {
                    override fun success(data: VisaProduct) {
                        showProduct(data)
                    }

                    fun showProduct(data: VisaProduct) {
                        rootView.showVisaProduct(data)
                    }
                }))
    }

    fun buildOptionalMaterialViews(context: Context, userOrder: UserOrder,
                                   applicant: Applicant): List<View> {
        val optionalViewList = ArrayList<View>()

        // optional view
        if (applicant.material?.materialOptionalList != null) {
            for (materialRequired in applicant.material?.materialOptionalList!!) {
                // Materials whose attr is not 0 get no row; a null or empty list yields an empty
                // result.
                if (materialRequired.attr == 0) {
                    ItemDataTypeView(context).apply {
                        bind(materialRequired, userOrder, applicant)
                        optionalViewList.add(this)
                    }
                }
            }
        }

        return optionalViewList
    }

    fun buildIdPhotoAndRequiredViews(context: Context, userOrder: UserOrder,
                                     applicant: Applicant): List<View> {
        val requiredViewList = ArrayList<View>()
        // id view
        if (bothHaveIdPhoto(userOrder, applicant) && applicant.idPhoto != null) {
            ItemDataTypeView(context).apply {
                // The order's id-photo settings overwrite the applicant's own, and this changes
                // the Applicant passed in. When a value is missing on the order, the fallback is 0
                // for margins and sizes, -1 for color and an empty string for sample and
                // description.
                applicant.idPhoto!!.topMargin = userOrder.idPhoto?.topMargin
                        ?: 0
                applicant.idPhoto!!.btmMargin = userOrder.idPhoto?.btmMargin
                        ?: 0
                applicant.idPhoto!!.height = userOrder.idPhoto?.height ?: 0
                applicant.idPhoto!!.color = userOrder.idPhoto?.color ?: -1
                applicant.idPhoto!!.width = userOrder.idPhoto?.width ?: 0
                applicant.idPhoto!!.country = userOrder.country
                applicant.idPhoto!!.sample = userOrder.idPhoto?.sample ?: ""
                applicant.idPhoto!!.description = userOrder.idPhoto?.description
                        ?: ""
                bind(applicant.idPhoto!!, userOrder, applicant)
                // This row is added before any material rows, so the id photo is always the first
                // entry of the returned list.
                requiredViewList.add(this)
            }
        }

        // required view
        if (applicant.material?.materialRequiredList != null) {
            for (materialRequired in applicant.material?.materialRequiredList!!) {
                if (materialRequired.attr == 0) {
                    ItemDataTypeView(context).apply {
                        bind(materialRequired, userOrder, applicant)
                        requiredViewList.add(this)
                    }
                }
            }
        }

        return requiredViewList
    }

    /**
     * Both photos must be non-null; the caller also repeats the applicant check before using the
     * !! accesses.
     */
    private fun bothHaveIdPhoto(userOrder: UserOrder, applicant: Applicant): Boolean {
        return userOrder.idPhoto != null && applicant.idPhoto != null
    }
}
