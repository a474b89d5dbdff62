/*
 * Holds one visa order as Gson reads it from server JSON through the @SerializedName keys, and is
 * Serializable so the whole object can be passed between components. Beside the raw fields it
 * derives values: earliest-appointment Calendars from a shared date string and from per-applicant
 * dates, pickup state from the head of the pickup list, and Calendars parsed from the pay and visa
 * date strings. setAppointmentEarliestDate copies server dates onto the order and its applicants,
 * and the Calendar getters read them back, falling back to tomorrow when nothing parses.
 * setOrderPickup keeps the pickup list keyed by pickup id and puts new entries at the front, where
 * the first-pickup getters look.
 */
package com.caltarel.bean.result.user

import android.text.TextUtils

import com.blankj.utilcode.util.LogUtils
import com.google.gson.annotations.SerializedName
import com.caltarel.base.config.constants.Unit
import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.address.SupplierAddress
import com.caltarel.bean.result.express.ReturnExpress
import com.caltarel.bean.result.express.UserExpress
import com.caltarel.bean.result.insurance.OrderInsurance
import com.caltarel.bean.result.insurance.ProductInsurance
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.material.IdPhoto
import com.caltarel.bean.result.visainfo.OrderSchedule
import com.caltarel.bean.result.visainfo.TipsContent
import com.caltarel.utils.DateUtils

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar

/**
 * @类描述：用户资质提交Bean
 */
open class UserOrder : Serializable {
    @SerializedName("application_completed")
    var applicantionCompleted: Int = 0
    var isForTransaction: Boolean = false//是否为完全体订单
    @SerializedName("balance_amount")
    var balanceAmount: Int = 0
    @SerializedName("can_submit")
    var canSubmit: Int = 0
    @SerializedName("need_cancel_visa")
    var cancelVisa: Int = 0
    @SerializedName("coupon_amount")
    var couponAmount: Int = 0
    /**
     * Only index 0 is read by the first-pickup getters and toString, so list order matters;
     * setOrderPickup inserts unknown ids at the front.
     */
    @SerializedName("pickup")
    var orderPickupList: MutableList<OrderPickup>? = null

    /**
     * Written by setAppointmentEarliestDate and parsed by appointmentEarliestDateCalendar, which
     * is also the fallback for every per-applicant lookup.
     */
    var appointmentEarliestDateTogether: String = ""//预约的最早可预约时间(只针对一起选择)
    @SerializedName("rollback")
    var rollback: Int = 0 //是否是中软单 是否可以录入护照中软单使用 0：不可以录入，继续正常流程 1：可以录入护照中软使用
    @SerializedName("have_pickup_material")
    var havePickupMaterial: Int = 0//是否上传顺丰预约取件路条截图接口

    /**
     * Applicants are matched by orderApplicantId in setAppointmentEarliestDate and
     * getAppointmentEarliestDateCalendar.
     */
    @SerializedName("applicant")
    var applicantList: ArrayList<Applicant> = arrayListOf()

    @SerializedName("id_photo")
    var idPhoto: IdPhoto? = null
    @SerializedName("visa_application_id")
    var visaApplicationId: Int = 0

    @SerializedName("return_address")
    var returnAddress: Address? = null//回单地址
    @SerializedName("return_express")
    var returnExpressList: List<ReturnExpress>? = null//回单快递

    @SerializedName("national_flag_img")
    var nationalFlagImg: String = ""//国旗地址

    @SerializedName("pay_amount")
    var payAmount: Int = 0
    @SerializedName("need_effect_date")
    var needEffectDate: Int = 0//是否需要输入生效日期

    @SerializedName("visa_page")
    var visaPage: String = "" //所需页数
    @SerializedName("visa_check_desc")
    var visaCheckDesc: String = ""//所需图片

    @SerializedName("share_amount")
    var shareAmount: Int = 0

    @SerializedName("need_insurance")
    var needInsurance: Int = 0//0: 不需要 1：需要
    @SerializedName("visa_product_need_insurance")
    var visaProductNeedInsurance: Int = 0//0: 不需要 1：需要

    /**
     * 获取签证有效天数
     */
    var getVisaPeriodDays: Int = 0
        get() {
            if (validityPeriodUnit == Unit.ValidityPeriodUnit.typeMonth) {
                return validityPeriodN * 365
            } else if (validityPeriodUnit == Unit.ValidityPeriodUnit.typeDay) {
                return validityPeriodN * 30
            }
            if (validityPeriodUnit == Unit.ValidityPeriodUnit.typeNone) {
                return validityPeriodN
            }
            // A unit value that matches none of the three constants yields 0 days.
            return 0
        }

    @SerializedName("load_insurance_success")
    var loadInsuranceSuccess = 2//默认是2 1 成功 0失败
    @SerializedName("pay_info")
    var payInfo: PayInfo? = null

    @SerializedName("need_interview")
    var needInterview: Int = 0//是否需要预约

    @SerializedName("need_delivery")
    var needDelivery: Int = 0//0不需要快递，1需要快递

    @SerializedName("visa_form")
    var visaForm: Int = 0//0 虚拟单 1电子单 2纸质单 3：复印件

    @SerializedName("visa_type")
    var visaType: String = "" //0 虚拟单 1电子单 2纸质单 3：复印件 4、电子文档
    @SerializedName("need_days")
    var needDays: Int = 0 //大于0 说明需要显示剩余天数  快递费用=快递费用+运费*剩余天数

    @SerializedName("country")
    var country: String = ""//签证国家
    @SerializedName("visa_share_img")
    var visaShareImg: String = ""//签证花絮
    @SerializedName("product_special_desc")
    var productSpecialDesc: String = ""//商品特殊说明
    @SerializedName("visa_date")
    var visaDate: String = ""//签证日期
    @SerializedName("interview_together")
    var interviewTogether: Int = 1//材料齐全后是否同时选择预约与上门时间 0 否 1 是
    @SerializedName("visa_date_des")
    var visaTimeDes: TipsContent? = null//签证日期描述，包括无法预约描述

    @SerializedName("product_name")
    var visaProductName: String = ""//商品名称
    @SerializedName("display_product_name")
    var displayProductName: String = ""//商品显示名称
    @SerializedName("create_time")
    var createTime: String = ""//下单时间
    @SerializedName("tips")
    var tips: String = ""//非商品特殊提示

    @SerializedName("is_import")
    var isImport: Int = 0//是否进件
    @SerializedName("import_count")
    var importCount: Int = 0//共几个进件单

    @SerializedName("need_upload_count")
    var needUploadCount: Int = 0//需要提交的材料个数

    @SerializedName("review_status")
    var reviewStatus: Int = 0//审核状态 0：未录入 1：审核中 2：审核通过 3：审核不通过 4：编辑中

    @SerializedName("user_order_id")
    var userOrderId: Int = 0//用户订单id

    @SerializedName("order_status")
    var orderStatus: Int = 0//订单状态 0已取消,50待上传护照,100审核中,200审核不通过,300审核失败，无需退款 350商品失效 400已完成,450申请取消 500审核通过 520上传签证 600拒签无需退款, 700待预约, 800 预约完成待上门
    //                              900拒签已退款，875出签待取件，878已发货，885已收货，900拒签已退款 1000已出签 1050签证过期
    @SerializedName("need_pickup")
    var needPickup: Int = 0//是否需要取签 0表示不需要取签   ， 1表示需要取签
    @SerializedName("interview_video")
    var interviewVideo: String = ""//存放单据视屏教程

    @SerializedName("total_amount")
    var totalAmount: Int = 0
    @SerializedName("interview_amount")
    var interviewAmount: Int = 0
    @SerializedName("insurance_amount")
    var insuranceAmount: Int = 0
    @SerializedName("insurance_change_amount")
    var insuranceChangeAmount: Int = 0
    @SerializedName("qiyu_id")
    var qiyuId: Int = 0

    @SerializedName("insurance_change")
    var insuranceChange: ArrayList<Int>? = null

    @SerializedName("order_insurance")
    var orderInsurance: OrderInsurance? = null

    @SerializedName("product_insurance")
    var productInsurance: ProductInsurance? = null

    @SerializedName("visa_country_id")
    var visaCountryId: Int = 0//签证国家id

    @SerializedName("paid_price_diff")
    var paidPriceDiffList: MutableList<PriceDiff>? = null//已付价差列表
    @SerializedName("unpaid_price_diff")
    var unpaidPriceDiff: PriceDiff? = null//未付价差

    @SerializedName("depart_date")
    var departDate: String = ""//最早出行计算年数用
    @SerializedName("earliest_depart_date")
    var earliestDepartDate: String = ""//最早出行

    @SerializedName("visa_supplier_id")
    var visaSupplierId: Int = 0//供应商id

    @SerializedName("supplier_address")
    var supplierAddress: SupplierAddress? = null//供应商地址

    @SerializedName("visa_product_id")
    var visaProductId: Int = 0//产品id

    @SerializedName("supplier_express")
    var supplierExpressList: MutableList<UserExpress>? = null//供应商指定快递列表

    @SerializedName("invoice_desc")
    var invoiceDesc: String = ""
    @SerializedName("order_invoice")
    var orderInvoice: OrderInvoice = OrderInvoice()//发票

    @SerializedName("remaining_days")
    var remainingDays: Int = 0//剩余预约天数

    @SerializedName("order_schedule")
    var orderSchedule: OrderSchedule? = null//订单进度

    /**
     * 订单有效时间
     */
    @SerializedName("validity_period_n")
    var validityPeriodN: Int = 0
    /**
     * Read together with validityPeriodN by getVisaPeriodDays to turn the count into days.
     */
    @SerializedName("validity_period_unit")
    var validityPeriodUnit: Int = 0

    @SerializedName("schedule")
    var schedule: List<Schedule>? = null//订单列表

    @SerializedName("request_invoice")
    var requestInvoice: Int = 0//发票状态

    @SerializedName("visa_status")
    var visaStatus: Int = 0

    @SerializedName("pay_timeout")
    var payTimeout: String = "" //支付剩余时间

    @SerializedName("pay_time")
    var payTime: String = "" //最晚退款时间

    /**
     * 按申请人id同步各申请人的最早可预约时间
     */
    fun setAppointmentEarliestDate(earliestDate: OrderAppointmentEarliestDateGet) {
        // The shared date is assigned before the null check, so it is updated even when there are
        // no per-applicant dates to merge.
        appointmentEarliestDateTogether = earliestDate.appointmentEarliestDateTogether
        if (applicantList == null || earliestDate.applicants == null) return
        for (applicant in applicantList!!) {
            // The break keeps the first server entry for a given id, so later duplicates are
            // ignored; an applicant with no matching entry keeps the date it already had.
            for (earliestDateGet in earliestDate.applicants!!) {
                if (applicant.orderApplicantId == earliestDateGet.orderApplicantId) {
                    applicant.appointmentEarliestDate = earliestDateGet.appointmentEarliestDate
                    break
                }
            }
        }
    }

    /**
     * 用于客户端计算一起选择最早可预约时间，与服务端断开关系
     */
    var cityDate = OrderAppointmentEarliestDateGetV2.CityDate()

    val appointmentEarliestDateCalendar: Calendar
        get() {
            // Recomputed on every access; when parsing gives null, the fallback is a new Calendar
            // set to the current time plus one day, so the time of day stays the current one.
            var calendarCanWaitTime = DateUtils.parseCalendar(appointmentEarliestDateTogether)
            if (calendarCanWaitTime == null) {
                calendarCanWaitTime = Calendar.getInstance()
                calendarCanWaitTime!!.add(Calendar.DATE, 1)//设为第二天
            }
            return calendarCanWaitTime
        }

    /**
     * Returns the first applicant with this id whose date parses. An applicant with the id but an
     * unparsable date is passed over, and when none qualifies the shared together-date, or
     * tomorrow, is used instead.
     */
    fun getAppointmentEarliestDateCalendar(applicantId: Int): Calendar {
        if (applicantList != null)
            for (applicant in applicantList!!) {
                if (applicant.orderApplicantId == applicantId) {
                    val calendarCanWaitTime = DateUtils.parseCalendar(applicant.appointmentEarliestDate)
                    if (calendarCanWaitTime != null) {
                        LogUtils.d("calendar>>" + calendarCanWaitTime)
                        return calendarCanWaitTime!!
                    }
                }
            }
        return appointmentEarliestDateCalendar
    }

    /**
     * Only the head of the list is checked. With statuses [5, 1] it returns the first entry, but
     * with [3, 1] it returns null even though the second entry has status 1.
     */
    val firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime: OrderPickup? get() {
        return if (orderPickupList != null && !orderPickupList!!.isEmpty()
                && (orderPickupList!![0].pickupStatus == 1
                        || orderPickupList!![0].pickupStatus == 5))
            orderPickupList!![0]
        else
            null
    }


    val firstOrderPickup: OrderPickup? get() {
        return if (orderPickupList != null && !orderPickupList!!.isEmpty()) {
            // Only index 0 is read, so statuses [4, 2] give null even though the second entry
            // would qualify.
            if (orderPickupList!![0].pickupStatus == 0 || orderPickupList!![0].pickupStatus == 4)
            //状态为0或4时视为没有取件
                null
            else
                orderPickupList!![0]
        } else
            null
    }

    fun getOrderPickupById(pickupId: Int): OrderPickup? {
        return if (orderPickupList != null && !orderPickupList!!.isEmpty()) {
            // filter builds a new list of every match, and only the first one is returned, so
            // duplicate ids past the first are never seen.
            val copyList = orderPickupList!!.filter { it.pickupId == pickupId }
            if (copyList.isNotEmpty()) copyList[0] else null
        } else
            null
    }


    /**
     * Replaces entries in place by pickup id, or inserts at the front. With ids [7, 3], setting id
     * 3 gives [7, new 3]; setting id 9 gives [new 9, 7, 3], which makes it the entry the
     * first-pickup getters read.
     */
    fun setOrderPickup(orderPick: OrderPickup) {
        if (orderPickupList == null) {
            orderPickupList = ArrayList()
        }
        var needAdd = true
        if (orderPickupList != null) {
            // 替换同id取件所在的位置
            val matchIndexes = orderPickupList!!.indices.filter { orderPickupList!![it].pickupId == orderPick.pickupId }
            matchIndexes.forEach { index ->
                orderPickupList?.removeAt(index)
                orderPickupList?.add(index, orderPick)
                needAdd = false
            }
        }
        if (needAdd)
            orderPickupList!!.add(0, orderPick)
    }

    /**
     * 该订单有取件，且取件是成功的,是可以操作取件的
     */
    val isOrderPickupAndNoCancel: Boolean
        get() {
            // Needs needPickup == 1 and a head pickup in status 1 or 5, as chosen by
            // firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime.
            if (needPickup == 1 && firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime != null) {
                val orderPickup = firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime
                if (orderPickup!!.pickupStatus != 0 || orderPickup.pickupStatus != 4) {
                    return true
                }
            }
            return false
        }

    val isOrderPickupComplete: Boolean
        get() {
            // True only when pickup is required and the head pickup, after firstOrderPickup has
            // filtered out statuses 0 and 4, has status 3.
            if (needPickup == 1 && firstOrderPickup != null) {
                val orderPickup = firstOrderPickup
                if (orderPickup!!.pickupStatus == 3) {
                    return true
                }
            }
            return false
        }

    /**
     * True for interviewTogether == 1, which is also the field's default; 0 or any other value
     * gives false.
     */
    val isSelectDiffTime: Boolean
        get() = interviewTogether == 1


    companion object {
        /**
         * Values compared against isImport.
         */
        const val IS_IMPORT_NO = 0
        const val IS_IMPORT_YES = 1
    }

    /**
     * Returns a new Calendar on each call, or null for the all-zero sentinel or for any value that
     * fails to parse.
     */
    fun getPayTimeCalendar(): Calendar? {
        var orderPayTimeCalendar: Calendar? = null
        // The all-zero sentinel is returned as null without any parsing.
        if (!TextUtils.equals(payTime, "0000-00-00")) {
            try {
                // Splits on dashes and drops trailing empty pieces. Fewer than three pieces, or a
                // non-numeric piece, throws inside the try, and the catch below turns that into
                // null.
                val orderPayTimeStrings = payTime.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                orderPayTimeCalendar = Calendar.getInstance()
                // Only year, month and day are set, so the hour and minute keep the current time.
                // Calendar is lenient by default, so a month piece of 13 becomes index 12 and
                // rolls over to January of the following year.
                orderPayTimeCalendar!!.set(Integer.valueOf(orderPayTimeStrings[0]), Integer.valueOf(orderPayTimeStrings[1]) - 1, Integer.valueOf(orderPayTimeStrings[2]))//服务端给的格式是1990-02-29,系统标准格式是改格式的月是减1的
            } catch (e: Exception) {
                orderPayTimeCalendar = null
            }

        }
        return orderPayTimeCalendar
    }

    /**
     * Parses visaDate the same way as getPayTimeCalendar: null for the all-zero sentinel or
     * unparsable text, otherwise a new Calendar on each access.
     */
    val expectDateCalendar: Calendar?
        get() {
            var orderExpectTimeCalendar: Calendar? = null
            if (!TextUtils.equals(visaDate, "0000-00-00")) {
                try {
                    val orderExpectTimeStrings = visaDate.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    orderExpectTimeCalendar = Calendar.getInstance()
                    orderExpectTimeCalendar!!.set(Integer.valueOf(orderExpectTimeStrings[0]), Integer.valueOf(orderExpectTimeStrings[1]) - 1, Integer.valueOf(orderExpectTimeStrings[2]))//服务端给的格式是1990-02-29,系统标准格式是改格式的月是减1的
                } catch (e: Exception) {
                    orderExpectTimeCalendar = null
                }

            }
            return orderExpectTimeCalendar
        }

    override fun toString(): String {
        // The pickup shown is only a head entry in status 1 or 5, so it prints null for other
        // statuses even when pickups exist.
        return "UserOrder(isForTransaction=$isForTransaction, rollback=$rollback, tips='$tips', visaTimeDes=$visaTimeDes, interviewVideo='$interviewVideo', payTime='$payTime', visaType='$visaType', remainingDays=$remainingDays, country='$country', orderSchedule=$orderSchedule, visaDate='$visaDate', visaStatus=$visaStatus, visaProductId=$visaProductId, orderPickup=${firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime}, interviewTogether=$interviewTogether, isImport=$isImport, importCount=$importCount, needUploadCount=$needUploadCount, userOrderId=$userOrderId, visaProductName='$visaProductName', createTime='$createTime', totalAmount=$totalAmount, interviewAmount=$interviewAmount, requestInvoice=$requestInvoice, orderStatus=$orderStatus, visaCountryId=$visaCountryId, departDate='$departDate', visaSupplierId=$visaSupplierId, supplierAddress=$supplierAddress, payInfo=$payInfo, orderInvoice=$orderInvoice, applicantList=$applicantList, idPhoto=$idPhoto, visaApplicationId=$visaApplicationId, returnAddress=$returnAddress, returnExpressList=$returnExpressList, nationalFlagImg='$nationalFlagImg', payAmount=$payAmount, couponAmount=$couponAmount, shareAmount=$shareAmount, balanceAmount=$balanceAmount, CANCEL_VISA=$cancelVisa, reviewStatus=$reviewStatus, needInterview=$needInterview, needDelivery=$needDelivery, visaForm=$visaForm, schedule=$schedule, needDays=$needDays, needPickup=$needPickup, orderInsurance=$orderInsurance, needInsurance=$needInsurance, visaProductNeedInsurance=$visaProductNeedInsurance)"
    }


}
