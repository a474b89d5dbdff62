/*
 * Builds the material rows for one applicant and hands them to the IOneApplicantContract view.
 * setUserOrder must run before any other method, because every path reads the order through
 * getUserOrder and the applicant through getFirstApplicant. initView first builds the required
 * rows, with the ID photo before the other required materials, and then the optional rows. It
 * passes both lists to setViewsVisibility before binding the applicant and the error message. The
 * navigation methods only delegate to the view.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.contract.order.beforesubmit.IOneApplicantContract
import com.caltarel.ui.view.DataUploadListOneApplicantView
import com.caltarel.ui.view.ItemDataTypeView
import org.greenrobot.eventbus.EventBus

class OneApplicantViewPresenter(
    private val mIOneApplicantView: IOneApplicantContract.View
) {
    /**
     * Stays null until setUserOrder is called.
     */
    private var userOrder: UserOrder? = null

    /**
     * When the order is unset, this logs an error and then the !! throws NullPointerException, so
     * it never returns null.
     */
    fun getUserOrder(): UserOrder {
        if (userOrder == null) {
            LogUtils.e(EventBus.TAG, "getMUserOrder: 在OneApplicantViewPresenter中获取的mUserOrderId为null 请注意将数据初始化")
        }
        return userOrder!!
    }

    fun setUserOrder(userOrder: UserOrder) {
        this.userOrder = userOrder
    }

    /**
     * Only index 0 is used. An empty applicantList throws IndexOutOfBoundsException, and a null
     * list throws NullPointerException.
     */
    fun getFirstApplicant(): Applicant {
        return getUserOrder().applicantList!![0]
    }

    fun initView(context: Context) {
        //构建所有必须材料的View
        val requiredMaterialViews = buildRequiredMaterialViews(context)
        //构建所有非必须材料的View
        val optionalMaterialViews = buildOptionalMaterialViews(context)

        mIOneApplicantView.setViewsVisibility(requiredMaterialViews, optionalMaterialViews)
        mIOneApplicantView.bindApplicant(getUserOrder(), getFirstApplicant())//绑定申请人信息
        mIOneApplicantView.showErrorMessage(getFirstApplicant().getApplicantIdentityId(), getFirstApplicant().applicantName)//绑定申请人正确性提示信息
    }

    /**
     * 跳转到申请人的编辑页
     */
    fun goToNextPage(context: Context) {
        mIOneApplicantView.openApplicantEditor(context, getFirstApplicant())
    }

    /**
     * 返回上一页
     */
    fun goBack(context: Context) {
        mIOneApplicantView.openApplicantPage(context)
    }

    /**
     * 构建所有非必须材料的View
     */
    private fun buildOptionalMaterialViews(context: Context): List<View> {
        val views = ArrayList<View>()
        // A null material or a null optional list yields an empty list rather than an error.
        if (getFirstApplicant().material != null) {
            if (getFirstApplicant().material!!.materialOptionalList != null) {
                for (materialOptional in getFirstApplicant().material!!.materialOptionalList!!) {
                    // Only entries whose attr equals 0 get a row, and the rest are skipped.
                    if (materialOptional.attr == 0) {
                        val itemDataTypeView = ItemDataTypeView(context)
                        itemDataTypeView.bind(materialOptional, getUserOrder(), getFirstApplicant())
                        views.add(itemDataTypeView)
                    }
                }
            }
        }
        return views
    }

    /**
     * 构建所有必须材料的View
     */
    private fun buildRequiredMaterialViews(context: Context): List<View> {
        val views = ArrayList<View>()
        //照片需要特殊处理
        if (hasIdPhoto(getUserOrder(), getFirstApplicant()) && getFirstApplicant().idPhoto != null) {

            val itemDataTypeView = ItemDataTypeView(context)//1、展示照片部分
            // A successful upload on the photo row is forwarded to the uploadSuccessListener of
            // the view, cast to DataUploadListOneApplicantView; a null listener is skipped by ?.
            itemDataTypeView.setOnUploadSuccessListener(object : ItemDataTypeView.OnUploadSuccessListener {
                override fun onUploadSuccess() {
                    if (mIOneApplicantView != null) {
                        (mIOneApplicantView as DataUploadListOneApplicantView).uploadSuccessListener?.onUploadSuccess()
                    }
                }

            })

            // The enclosing condition already required the applicant's idPhoto to be non-null.
            val idPhoto = getFirstApplicant().idPhoto!!

            // Size, margin, colour, sample and description are copied from the order's idPhoto
            // onto the applicant's. The fallbacks are 0 for sizes and margins, white for the
            // background and "" for text, and they apply only if the order's idPhoto reads null
            // here.
            idPhoto.topMargin = getUserOrder().idPhoto?.topMargin ?: 0//设置顶部空白
            idPhoto.btmMargin = getUserOrder().idPhoto?.btmMargin ?: 0//设置底部空白
            idPhoto.height = getUserOrder().idPhoto?.height ?: 0//设定高度
            idPhoto.color = getUserOrder().idPhoto?.color ?: Color.WHITE//设定背景色
            idPhoto.width = getUserOrder().idPhoto?.width ?: 0//设定宽度
            idPhoto.country = getUserOrder().country
            idPhoto.sample = getUserOrder().idPhoto?.sample ?: "" //设定证件照片样本
            idPhoto.description = getUserOrder().idPhoto?.description ?: ""//设定证件照片要求

            // Binding happens after every field is set, so the row shows the copied values, and it
            // becomes the first required row.
            itemDataTypeView.bind(idPhoto, getUserOrder(), getFirstApplicant())//绑定view
            views.add(itemDataTypeView)
        }
        //设定其他普通必须材料
        if (getFirstApplicant().material != null) {
            if (getFirstApplicant().material!!.materialRequiredList != null) {
                for (materialRequired in getFirstApplicant().material!!.materialRequiredList!!) {
                    // The same attr == 0 filter is used as for optional materials.
                    if (materialRequired.attr == 0) {
                        val itemDataTypeView = ItemDataTypeView(context)
                        itemDataTypeView.bind(materialRequired, getUserOrder(), getFirstApplicant())
                        views.add(itemDataTypeView)
                    }
                }
            }
        }
        return views
    }

    /**
     * 判断订单和申请人是否都有证件照
     */
    private fun hasIdPhoto(userOrder: UserOrder, applicant: Applicant): Boolean {
        // This is true only when both the order and the applicant carry an idPhoto, and it decides
        // whether a photo row leads the required list.
        return userOrder.idPhoto != null && applicant.idPhoto != null
    }
}
