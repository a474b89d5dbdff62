/*
 * Declares the app's HTTP endpoints as a Retrofit interface; Retrofit generates the implementation
 * at runtime, so there is no hand-written request code here. Every method sends a POST with a
 * single caller-built okhttp3 RequestBody. The caller serializes the payload and sets the content
 * type on that body. Each path is relative, with no leading slash, so it resolves against the base
 * URL of the Retrofit instance that creates this service. Each method returns an RxJava Observable
 * of a BaseResponse wrapping a typed result, which needs an RxJava call adapter registered on that
 * Retrofit instance.
 */
package com.caltarel.http

import com.caltarel.bean.result.user.ActivityCouponUnclaimedQuery
import com.caltarel.bean.result.user.ActivityCouponUnreadQuery
import com.caltarel.bean.result.user.IpLocation
import com.caltarel.bean.result.user.OperatingActivityCouponReceiveResult
import com.caltarel.bean.result.user.OrderEffectDateSubmit
import com.caltarel.bean.result.user.applicant.ApplicantMaterialTableSubmit
import com.caltarel.bean.result.user.applicant.ApplicantSupplementaryNoteUpdate
import com.caltarel.bean.result.user.pay.UserPayCheckResult
import com.caltarel.bean.event.Sidebar
import com.caltarel.bean.qiyu.QiyuInfo
import com.caltarel.bean.result.FeedbackResult
import com.caltarel.bean.result.PassportInfo
import com.caltarel.bean.result.UserGuidanceBean
import com.caltarel.bean.result.VisaQuestionnaire
import com.caltarel.bean.result.account.UserAccountUpdate
import com.caltarel.bean.result.address.AddressAddResult
import com.caltarel.bean.result.address.AddressDeleteResult
import com.caltarel.bean.result.address.AddressUpdateResult
import com.caltarel.bean.result.address.OrderSupplierUpdate
import com.caltarel.bean.result.address.UserAddressQuery
import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.bean.result.archives.DMArchivesDelete
import com.caltarel.bean.result.archives.DMArchivesElecSpecialHandle
import com.caltarel.bean.result.archives.DMArchivesExpireStatusQuery
import com.caltarel.bean.result.archives.DMArchivesVerifyGet
import com.caltarel.bean.result.archives.DMUserArchivesAdd
import com.caltarel.bean.result.archives.IdCardInfo
import com.caltarel.bean.result.express.ExpressQuery
import com.caltarel.bean.result.express.PickupRouteQuery
import com.caltarel.bean.result.insurance.InsuranceCancel
import com.caltarel.bean.result.insurance.InsuranceTry
import com.caltarel.bean.result.insurance.OrderInsurance
import com.caltarel.bean.result.insurance.SingleLoadProductInsurance
import com.caltarel.bean.result.login.UserLogin
import com.caltarel.bean.result.login.UserPasswdReset
import com.caltarel.bean.result.login.VerifyCode
import com.caltarel.bean.result.login.WxBindPhone
import com.caltarel.bean.result.msg.UserMessageBriefQuery
import com.caltarel.bean.result.msg.UserUnreadMessageCountQuery
import com.caltarel.bean.result.pickup.PickupCancel
import com.caltarel.bean.result.pickup.PickupEarliestTime
import com.caltarel.bean.result.pickup.PickupPay
import com.caltarel.bean.result.pickup.PickupQuery
import com.caltarel.bean.result.pickup.PickupSubmit
import com.caltarel.bean.result.pickup.PickupTimeSubmit
import com.caltarel.bean.result.push.UserPushIdAdd
import com.caltarel.bean.result.sys.AppVersionCheck
import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.bean.result.upload.ApplicantApplicationSubmit
import com.caltarel.bean.result.upload.ApplicantCancelVisaElecSubmit
import com.caltarel.bean.result.upload.ApplicantIdPhotoSubmit
import com.caltarel.bean.result.upload.ApplicantRejectVisaElecSubmit
import com.caltarel.bean.result.upload.ArchivesIdPhotoSubmit
import com.caltarel.bean.result.upload.ElecSubmit
import com.caltarel.bean.result.upload.FaceCheckImage
import com.caltarel.bean.result.upload.UploadFileResponse
import com.caltarel.bean.result.user.DMArchivesBriefQuery
import com.caltarel.bean.result.user.OrderApplicationCheck
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGet
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2
import com.caltarel.bean.result.user.OrderCancel
import com.caltarel.bean.result.user.OrderCouponQuery
import com.caltarel.bean.result.user.OrderDepartDateUpdate
import com.caltarel.bean.result.user.OrderElecVisaEmailSend
import com.caltarel.bean.result.user.OrderExpressAdd
import com.caltarel.bean.result.user.OrderInterviewTimeCheck
import com.caltarel.bean.result.user.OrderMailSend
import com.caltarel.bean.result.user.OrderNotify
import com.caltarel.bean.result.user.OrderReviewAdd
import com.caltarel.bean.result.user.OrderRollback
import com.caltarel.bean.result.user.OrderUploadCheck
import com.caltarel.bean.result.user.OrderVisaInformationVerify
import com.caltarel.bean.result.user.UserCouponQuery
import com.caltarel.bean.result.user.UserInfoQuery
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.UserOrderDelete
import com.caltarel.bean.result.user.UserOrderSubmit
import com.caltarel.bean.result.user.VisaCountryHolidayDateQuery
import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.bean.result.user.applicant.ApplicantCancelVisaSubmitBean
import com.caltarel.bean.result.user.applicant.ApplicantDelete
import com.caltarel.bean.result.user.applicant.ApplicantElecSpecialHandle
import com.caltarel.bean.result.user.applicant.ApplicantInterviewRejectElecSubmit
import com.caltarel.bean.result.user.applicant.ApplicantMaritalStatusAdd
import com.caltarel.bean.result.user.applicant.ApplicantReverify
import com.caltarel.bean.result.user.applicant.ElecDelete
import com.caltarel.bean.result.user.applicant.IdCardAdd
import com.caltarel.bean.result.user.applicant.PassportAdd
import com.caltarel.bean.result.user.applicant.UserBalanceQuery
import com.caltarel.bean.result.user.applicant.UserCodeExchange
import com.caltarel.bean.result.user.invoice.EnterpriseQuery
import com.caltarel.bean.result.user.invoice.EnterpriseTicketQuery
import com.caltarel.bean.result.user.order.OrderBriefQuery
import com.caltarel.bean.result.user.order.VisaProductOrderQuery
import com.caltarel.bean.result.user.pay.ApplicantInterviewTimeSubmit
import com.caltarel.bean.result.user.pay.InsuranceDateChange
import com.caltarel.bean.result.user.pay.InsurancePay
import com.caltarel.bean.result.user.pay.OrderInvoiceRequest
import com.caltarel.bean.result.user.pay.PayRequestInfo
import com.caltarel.bean.result.user.pay.PriceDiffPay
import com.caltarel.bean.result.visainfo.ContinentVisaCountryQuery
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.NotionalNotices
import com.caltarel.bean.result.visainfo.QaHotKeywordQuery
import com.caltarel.bean.result.visainfo.SpecialVisaQuery
import com.caltarel.bean.result.visainfo.UserReviewQuery
import com.caltarel.bean.result.visainfo.UserVoting
import com.caltarel.bean.result.visainfo.VisaActivityQuery
import com.caltarel.bean.result.visainfo.VisaContinentCountryBriefQuery
import com.caltarel.bean.result.visainfo.VisaHomePagerV3
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.bean.result.visainfo.VisaProductBriefQuery
import com.caltarel.bean.result.visainfo.VisaProductShare
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaAnswerAdd
import com.caltarel.bean.result.visainfo.qa.QaNoRecommendReasonItem
import com.caltarel.bean.result.visainfo.qa.QaNoRecommendRecord
import com.caltarel.bean.result.visainfo.qa.QaQuestionAdd
import com.caltarel.bean.result.visainfo.qa.QaQuestionReport
import com.caltarel.bean.result.visainfo.qa.ReportReasonQuery
import com.caltarel.bean.result.visainfo.search.QaSearch
import com.caltarel.bean.result.visainfo.search.QaSearchAssociation
import com.caltarel.bean.result.visainfo.search.VisaHomepageProductSearch
import com.caltarel.bean.result.visainfo.search.VisaHomepageSearch
import com.caltarel.bean.result.visainfo.search.VisaHotKeyword
import com.caltarel.bean.result.visainfo.search.VisaHotSearchCountry
import com.caltarel.bean.result.visainfo.visastrategy.VisaStrategyBriefQuery
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.EncryptedBody

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Endpoints are grouped only by the prefix in their path strings: "app/user/" or plain "app/".
 * Because the Observables are cold, a request goes out only when something subscribes, and each
 * new subscription sends the POST again; retries and repeated subscribes can therefore resubmit
 * orders, payments or uploads. Methods typed BaseResponse<Any> leave the payload untyped, so
 * callers can rely only on the wrapper's own fields. loginUserOneKey returns an EncryptedBody that
 * must be handled separately from the other login calls. Several paths share one result class, for
 * example UserLogin, ElecDelete and Qa. bindUserWx and bindUserWxAccount post to different paths.
 */
interface ApiService {


    /**
     * 查询用户订单
     * @param body 请求参数
     */
    @POST("app/user/order_query")
    fun queryUserOrder(@Body body: RequestBody): Observable<BaseResponse<UserOrder>>



    /**
     * 网申进度查询
     * @param body 请求参数
     */
    @POST("app/user/order_progress_query")
    fun queryOrderProgress(@Body body: RequestBody): Observable<BaseResponse<UserOrder>>



    /**
     * 查询订单最早出游日
     * @param body 请求参数
     */
    @POST("app/user/order_earliest_depart_date_query")
    fun queryOrderEarliestDepartDate(@Body body: RequestBody): Observable<BaseResponse<VisaProductEarliestDate>>


    /**
     * 检查订单面签时间
     * @param body 请求参数
     */
    @POST("app/user/order_interview_time_check")
    fun checkOrderInterviewTime(@Body body: RequestBody): Observable<BaseResponse<OrderInterviewTimeCheck>>



    /**
     * 加载单人产品保险
     * @param body 请求参数
     */
    @POST("app/user/insurance_single_load")
    fun loadSingleInsurance(@Body body: RequestBody): Observable<BaseResponse<SingleLoadProductInsurance>>



    /**
     * 用户注册
     * @param body 请求参数
     */
    @POST("app/user_account_add")
    fun addUserAccount(@Body body: RequestBody): Observable<BaseResponse<UserLogin>>



    /**
     * 用户账户信息修改
     * @param body 请求参数
     */
    @POST("app/user/user_account_update")
    fun updateUserAccount(@Body body: RequestBody): Observable<BaseResponse<UserAccountUpdate>>



    /**
     * 验证码手机号登录
     * @param body 请求参数
     */
    @POST("app/user_account_verify_code_login")
    fun loginByVerifyCode(@Body body: RequestBody): Observable<BaseResponse<UserLogin>>



    /**
     * 更换绑定手机号
     * @param body 请求参数
     */
    @POST("app/user/user_account_mobile_phone_change")
    fun changeUserMobilePhone(@Body body: RequestBody): Observable<BaseResponse<UserLogin>>



    /**
     * 绑定微信
     * @param body 请求参数
     */
    @POST("app/user/user_account_wx_bind")
    fun bindUserWx(@Body body: RequestBody): Observable<BaseResponse<UserLogin>>



    /**
     * 解绑用户微信
     * @param body 请求参数
     */
    @POST("app/user/user_account_wx_unbind")
    fun unbindUserWx(@Body body: RequestBody): Observable<BaseResponse<Any>>



    /**
     * 查询七鱼信息
     * @param body 请求参数
     */
    @POST("app/user/pdv_cs_query")
    fun queryQiyuInfo(@Body body: RequestBody): Observable<BaseResponse<QiyuInfo>>



    /**
     * 发送订单电子签证邮件
     * @param body 请求参数
     */
    @POST("app/user/order_elec_visa_email_send")
    fun sendOrderElecVisaEmail(@Body body: RequestBody): Observable<BaseResponse<OrderElecVisaEmailSend>>



    /**
     * 订单邮件发送
     * @param body 请求参数
     */
    @POST("app/user/order_email_send")
    fun sendOrderEmail(@Body body: RequestBody): Observable<BaseResponse<OrderMailSend>>



    /**
     * 订单邮递签证材料查询
     * @param body 请求参数
     */
    @POST("app/user/order_supplier_express_query")
    fun queryOrderSupplierExpress(@Body body: RequestBody): Observable<BaseResponse<ExpressQuery>>



    /**
     * 订单回寄快递查询
     * @param body 请求参数
     */
    @POST("app/user/order_return_express_query")
    fun queryOrderReturnExpress(@Body body: RequestBody): Observable<BaseResponse<ExpressQuery>>



    /**
     * 自取行程查询
     * @param body 请求参数
     */
    @POST("app/user/pickup_route_query")
    fun queryPickupRoute(@Body body: RequestBody): Observable<BaseResponse<PickupRouteQuery>>



    /**
     * QA热门国家，大洲简要查询
     * @param body 请求参数
     */
    @POST("app/qa_hot_country_brief_query")
    fun queryContinentCountry(@Body body: RequestBody): Observable<BaseResponse<ContinentVisaCountryQuery>>



    /**
     * 获取国家=大洲的关联关系
     * @param body 请求参数
     */
    @POST("app/continent_country_query")
    fun queryContinentCountryAlt(@Body body: RequestBody): Observable<BaseResponse<ContinentVisaCountryQuery>>



    /**
     * 添加回答
     * @param body 请求参数
     */
    @POST("app/user/qa_answer_add")
    fun addQaAnswer(@Body body: RequestBody): Observable<BaseResponse<QaAnswerAdd>>



    /**
     * 查询热门搜索关键词
     * @param body 请求参数
     */
    @POST("app/qa_hot_keyword_query")
    fun queryQaHotKeyword(@Body body: RequestBody): Observable<BaseResponse<QaHotKeywordQuery>>



    /**
     * 查询不推荐原因
     * @param body 请求参数
     */
    @POST("app/qa_no_recommend_reason_query")
    fun queryQaNoRecommendReasons(@Body body: RequestBody): Observable<BaseResponse<List<QaNoRecommendReasonItem>>>



    /**
     * 添加不推荐
     * @param body 请求参数
     */
    @POST("app/qa_no_recommend_add")
    fun addQaNoRecommend(@Body body: RequestBody): Observable<BaseResponse<QaNoRecommendRecord>>



    /**
     * 添加问题
     * @param body 请求参数
     */
    @POST("app/user/qa_question_add")
    fun addQaQuestion(@Body body: RequestBody): Observable<BaseResponse<QaQuestionAdd>>



    /**
     * 问题举报
     * @param body 请求参数
     */
    @POST("app/user/qa_question_report")
    fun reportQaQuestion(@Body body: RequestBody): Observable<BaseResponse<QaQuestionReport>>



    /**
     * 查询举报原因
     * @param body 请求参数
     */
    @POST("app/user/qa_report_reason_query")
    fun queryQaReportReasons(@Body body: RequestBody): Observable<BaseResponse<ReportReasonQuery>>



    /**
     * 用户登录
     * @param body 请求参数
     */
    @POST("app/user_account_login")
    fun loginUserAccount(@Body body: RequestBody): Observable<BaseResponse<UserLogin>>



    /**
     * 查询档案简要信息
     * @param body 请求参数
     */
    @POST("app/user/archives_brief_query")
    fun queryDMArchivesBrief(@Body body: RequestBody): Observable<BaseResponse<DMArchivesBriefQuery>>



    /**
     * 删除档案
     * @param body 请求参数
     */
    @POST("app/user/archives_delete")
    fun deleteDMArchives(@Body body: RequestBody): Observable<BaseResponse<DMArchivesDelete>>



    /**
     * 档案电子资料特殊处理
     * @param body 请求参数
     */
    @POST("app/user/archives_elec_special_handle")
    fun handleDMArchivesElecSpecial(@Body body: RequestBody): Observable<BaseResponse<DMArchivesElecSpecialHandle>>



    /**
     * 档案过期情况查询
     * @param body 请求参数
     */
    @POST("app/user/archives_expire_status_query")
    fun queryDMArchivesExpireStatus(@Body body: RequestBody): Observable<BaseResponse<DMArchivesExpireStatusQuery>>



    /**
     * 档案身份证信息查询
     * @param body 请求参数
     */
    @POST("app/user/archives_id_card_query")
    fun queryArchivesIdCard(@Body body: RequestBody): Observable<BaseResponse<IdCardInfo>>



    /**
     * 档案护照信息查询
     * @param body 请求参数
     */
    @POST("app/user/archives_passport_query")
    fun queryArchivesPassport(@Body body: RequestBody): Observable<BaseResponse<PassportInfo>>



    /**
     * 档案权限检查
     * @param body 请求参数
     */
    @POST("app/user/archives_authority_check")
    fun checkDMArchivesAuthority(@Body body: RequestBody): Observable<BaseResponse<DMArchivesVerifyGet>>



    /**
     * 提交申请人身份证照片正面
     * @param body 请求参数
     */
    @POST("app/user/applicant_id_card_front_submit")
    fun submitApplicantIdCardFront(@Body body: RequestBody): Observable<BaseResponse<IdCardAdd>>



    /**
     * 申请人身份证照片反面提交
     * @param body 请求参数
     */
    @POST("app/user/applicant_id_card_back_submit")
    fun submitApplicantIdCardBack(@Body body: RequestBody): Observable<BaseResponse<IdCardAdd>>



    /**
     * 提交档案身份证照片正面
     * @param body 请求参数
     */
    @POST("app/user/archives_id_card_front_submit")
    fun submitArchivesIdCardFront(@Body body: RequestBody): Observable<BaseResponse<IdCardAdd>>



    /**
     * 提交档案身份证照片反面
     * @param body 请求参数
     */
    @POST("app/user/archives_id_card_back_submit")
    fun submitArchivesIdCardBack(@Body body: RequestBody): Observable<BaseResponse<IdCardAdd>>



    /**
     * 添加婚姻状况
     * @param body 请求参数
     */
    @POST("app/user/applicant_marital_status_add")
    fun addApplicantMaritalStatus(@Body body: RequestBody): Observable<BaseResponse<ApplicantMaritalStatusAdd>>



    /**
     * 档案婚姻状况添加
     * @param body 请求参数
     */
    @POST("app/user/archives_marital_status_add")
    fun addArchivesMaritalStatus(@Body body: RequestBody): Observable<BaseResponse<ApplicantMaritalStatusAdd>>



    /**
     * 添加用户订单
     * @param body 请求参数
     */
    @POST("app/user/order_add")
    fun addUserOrder(@Body body: RequestBody): Observable<BaseResponse<UserOrder>>



    /**
     * 订单申请检查
     * @param body 请求参数
     */
    @POST("app/user/order_application_check")
    fun checkOrderApplication(@Body body: RequestBody): Observable<BaseResponse<OrderApplicationCheck>>



    /**
     * 关闭订单支付
     * @param body 请求参数
     */
    @POST("app/user/order_pay_close")
    fun closeOrderPay(@Body body: RequestBody): Observable<BaseResponse<OrderCancel>>



    /**
     * 订单取消
     * @param body 请求参数
     */
    @POST("app/user/order_cancel")
    fun cancelOrder(@Body body: RequestBody): Observable<BaseResponse<OrderCancel>>



    /**
     * 申请人资料更新
     * @param body 请求参数
     */
    @POST("app/user/applicant_update")
    fun updateApplicant(@Body body: RequestBody): Observable<BaseResponse<UserOrder>>



    /**
     * 删除订单
     * @param body 请求参数
     */
    @POST("app/user/order_delete")
    fun deleteUserOrder(@Body body: RequestBody): Observable<BaseResponse<UserOrderDelete>>



    /**
     * 订单修改出游日期
     * @param body 请求参数
     */
    @POST("app/user/order_depart_date_update")
    fun updateOrderDepartDate(@Body body: RequestBody): Observable<BaseResponse<OrderDepartDateUpdate>>



    /**
     * 订单邮递签证材料添加
     * @param body 请求参数
     */
    @POST("app/user/order_supplier_express_add")
    fun addOrderSupplierExpress(@Body body: RequestBody): Observable<BaseResponse<OrderExpressAdd>>



    /**
     * 发票申请
     * @param body 请求参数
     */
    @POST("app/user/order_invoice_request")
    fun requestOrderInvoice(@Body body: RequestBody): Observable<BaseResponse<OrderInvoiceRequest>>



    /**
     * 发票提交
     * @param body 请求参数
     */
    @POST("app/user/order_invoice_submit")
    fun submitOrderInvoice(@Body body: RequestBody): Observable<BaseResponse<Any>>



    /**
     * 发票申请取消
     * @param body 请求参数
     */
    @POST("app/user/order_invoice_cancel")
    fun cancelOrderInvoice(@Body body: RequestBody): Observable<BaseResponse<Any>>



    /**
     * 订单提醒
     * @param body 请求参数
     */
    @POST("app/user/order_notify")
    fun notifyOrder(@Body body: RequestBody): Observable<BaseResponse<OrderNotify>>



    /**
     * 添加评价
     * @param body 请求参数
     */
    @POST("app/user/order_review_add")
    fun addOrderReview(@Body body: RequestBody): Observable<BaseResponse<OrderReviewAdd>>



    /**
     * 搜索联想
     * @param body 请求参数
     */
    @POST("app/qa_question_search_associate")
    fun queryQaSearchAssociation(@Body body: RequestBody): Observable<BaseResponse<QaSearchAssociation>>



    /**
     * 搜索
     * @param body 请求参数
     */
    @POST("app/qa_question_search")
    fun searchQaQuestion(@Body body: RequestBody): Observable<BaseResponse<QaSearch>>



    /**
     * 查询热门搜索关键字
     * @param body 请求参数
     */
    @POST("app/visa_hot_keyword_query")
    fun queryVisaHotKeyword(@Body body: RequestBody): Observable<BaseResponse<VisaHotKeyword>>



    /**
     * 查询热门搜索国家
     * @param body 请求参数
     */
    @POST("app/visa_hot_search_country_query")
    fun queryVisaHotSearchCountry(@Body body: RequestBody): Observable<BaseResponse<VisaHotSearchCountry>>



    /**
     * 记录搜索国家
     * @param body 请求参数
     */
    @POST("app/visa_hot_search_country_record")
    fun recordVisaHotSearchCountry(@Body body: RequestBody): Observable<BaseResponse<Any>>



    /**
     * 取消保险
     * @param body 请求参数
     */
    @POST("app/user/insurance_cancel")
    fun cancelInsurance(@Body body: RequestBody): Observable<BaseResponse<InsuranceCancel>>



    /**
     * 订单修改保险日期
     * @param body 请求参数
     */
    @POST("app/user/insurance_date_change")
    fun changeInsuranceDate(@Body body: RequestBody): Observable<BaseResponse<InsuranceDateChange>>



    /**
     * 查询企业资料
     * @param body 请求参数
     */
    @POST("app/user/enterprise_query")
    fun queryEnterprise(@Body body: RequestBody): Observable<BaseResponse<EnterpriseQuery>>



    /**
     * 查询企业发票信息
     * @param body 请求参数
     */
    @POST("app/user/enterprise_ticket_query")
    fun queryEnterpriseTicket(@Body body: RequestBody): Observable<BaseResponse<EnterpriseTicketQuery>>



    /**
     * 用户消息简要信息查询
     * @param body 请求参数
     */
    @POST("app/user/user_message_brief_query")
    fun queryUserMessageBrief(@Body body: RequestBody): Observable<BaseResponse<UserMessageBriefQuery>>



    /**
     * 添加用户地址
     * @param body 请求参数
     */
    @POST("app/user/user_address_add")
    fun addUserAddress(@Body body: RequestBody): Observable<BaseResponse<AddressAddResult>>



    /**
     * 删除用户地址
     * @param body 请求参数
     */
    @POST("app/user/user_address_delete")
    fun deleteUserAddress(@Body body: RequestBody): Observable<BaseResponse<AddressDeleteResult>>



    /**
     * 更新用户地址
     * @param body 请求参数
     */
    @POST("app/user/user_address_update")
    fun updateUserAddress(@Body body: RequestBody): Observable<BaseResponse<AddressUpdateResult>>



    /**
     * 申请人取消送签电子资料删除
     * @param body 请求参数
     */
    @POST("app/user/applicant_cancel_visa_elec_delete")
    fun deleteApplicantCancelVisaElec(@Body body: RequestBody): Observable<BaseResponse<ElecDelete>>



    /**
     * 删除申请人电子资料
     * @param body 请求参数
     */
    @POST("app/user/applicant_elec_delete")
    fun deleteApplicantElec(@Body body: RequestBody): Observable<BaseResponse<ElecDelete>>



    /**
     * 档案电子资料删除
     * @param body 请求参数
     */
    @POST("app/user/archives_elec_delete")
    fun deleteArchivesElec(@Body body: RequestBody): Observable<BaseResponse<ElecDelete>>



    /**
     * 申请人拒签材料电子资料删除
     * @param body 请求参数
     */
    @POST("app/user/applicant_interview_reject_elec_delete")
    fun deleteApplicantInterviewRejectElec(@Body body: RequestBody): Observable<BaseResponse<ElecDelete>>



    /**
     * 删除申请人
     * @param body 请求参数
     */
    @POST("app/user/applicant_delete")
    fun deleteApplicant(@Body body: RequestBody): Observable<BaseResponse<ApplicantDelete>>



    /**
     * 提交申请人取消送签材料
     * @param body 请求参数
     */
    @POST("app/user/applicant_cancel_visa_submit")
    fun submitApplicantCancelVisa(@Body body: RequestBody): Observable<BaseResponse<ApplicantCancelVisaSubmitBean>>



    /**
     * 申请人电子资料特殊处理
     * @param body 请求参数
     */
    @POST("app/user/applicant_elec_special_handle")
    fun handleApplicantElecSpecial(@Body body: RequestBody): Observable<BaseResponse<ApplicantElecSpecialHandle>>



    /**
     * 申请人身份证信息查询
     * @param body 请求参数
     */
    @POST("app/user/applicant_id_card_query")
    fun queryApplicantIdCard(@Body body: RequestBody): Observable<BaseResponse<IdCardInfo>>



    /**
     * 提交拒签材料
     * @param body 请求参数
     */
    @POST("app/user/applicant_interview_reject_submit")
    fun submitApplicantInterviewReject(@Body body: RequestBody): Observable<BaseResponse<ApplicantInterviewRejectElecSubmit>>



    /**
     * 面签时间修改
     * @param body 请求参数
     */
    @POST("app/user/order_interview_time_change")
    fun changeOrderInterviewTime(@Body body: RequestBody): Observable<BaseResponse<ApplicantInterviewTimeSubmit>>



    /**
     * 录入面签时间
     * @param body 请求参数
     */
    @POST("app/user/order_interview_time_submit")
    fun submitOrderInterviewTime(@Body body: RequestBody): Observable<BaseResponse<ApplicantInterviewTimeSubmit>>



    /**
     * 查询申请人护照信息
     * @param body 请求参数
     */
    @POST("app/user/applicant_passport_query")
    fun queryApplicantPassport(@Body body: RequestBody): Observable<BaseResponse<PassportInfo>>



    /**
     * 重新填报
     * @param body 请求参数
     */
    @POST("app/user/applicant_reverify")
    fun reverifyApplicant(@Body body: RequestBody): Observable<BaseResponse<ApplicantReverify>>



    /**
     * QA热门问题简要查询
     * @param body 请求参数
     */
    @POST("app/qa_hot_question_brief_query")
    fun queryQaHotQuestionBrief(@Body body: RequestBody): Observable<BaseResponse<Qa>>



    /**
     * 查询公告简要信息
     * @param body 请求参数
     */
    @POST("app/notice_brief_query")
    fun queryNotices(@Body body: RequestBody): Observable<BaseResponse<NotionalNotices>>



    /**
     * 查询国家节日假日日期
     * @param body 请求参数
     */
    @POST("app/visa_country_holiday_date_query")
    fun queryVisaCountryHolidayDate(@Body body: RequestBody): Observable<BaseResponse<VisaCountryHolidayDateQuery>>



    /**
     * 产品邮件发送
     * @param body 请求参数
     */
    @POST("app/visa_product_email_multi_send")
    fun sendVisaProductEmails(@Body body: RequestBody): Observable<BaseResponse<VisaProductShare>>



    /**
     * 签证问卷调查
     * @param body 请求参数
     */
    @POST("app/visa_questionnaire")
    fun getVisaQuestionnaire(@Body body: RequestBody): Observable<BaseResponse<VisaQuestionnaire>>



    /**
     * 签证产品点评简要信息查询
     * @param body 请求参数
     */
    @POST("app/visa_product_review_brief_query")
    fun queryVisaProductReviewBrief(@Body body: RequestBody): Observable<BaseResponse<UserReviewQuery>>



    /**
     * 微信登录
     * @param body 请求参数
     */
    @POST("app/user_account_wx_login")
    fun loginUserWx(@Body body: RequestBody): Observable<BaseResponse<UserLogin>>



    /**
     * 检查微信是否已经绑定
     * @param body 请求参数
     */
    @POST("app/user_account_wx_bind_check")
    fun checkUserWxBind(@Body body: RequestBody): Observable<BaseResponse<WxBindPhone>>



    /**
     * 获取验证码
     * @param body 请求参数
     */
    @POST("app/sys_verify_code_get")
    fun getVerifyCode(@Body body: RequestBody): Observable<BaseResponse<VerifyCode>>



    /**
     * 订单支付
     * @param body 请求参数
     */
    @POST("app/user/order_pay")
    fun payOrder(@Body body: RequestBody): Observable<BaseResponse<PayRequestInfo>>



    /**
     * 支付差额
     * @param body 请求参数
     */
    @POST("app/user/price_diff_pay")
    fun payPriceDiff(@Body body: RequestBody): Observable<BaseResponse<PriceDiffPay>>



    /**
     * 支付保险
     * @param body 请求参数
     */
    @POST("app/user/insurance_pay")
    fun payInsurance(@Body body: RequestBody): Observable<BaseResponse<InsurancePay>>



    /**
     * 首页产品搜索
     * @param body 请求参数
     */
    @POST("app/visa_homepage_product_search")
    fun searchVisaHomepageProduct(@Body body: RequestBody): Observable<BaseResponse<VisaHomepageProductSearch>>



    /**
     * 首页问题搜索
     * @param body 请求参数
     */
    @POST("app/visa_homepage_qa_search")
    fun searchVisaHomepageQa(@Body body: RequestBody): Observable<BaseResponse<Qa>>



    /**
     * 首页搜索
     * @param body 请求参数
     */
    @POST("app/visa_homepage_search")
    fun searchVisaHomepage(@Body body: RequestBody): Observable<BaseResponse<VisaHomepageSearch>>



    /**
     * 国家查询
     * @param body 请求参数
     */
    @POST("app/visa_country_query")
    fun queryVisaCountry(@Body body: RequestBody): Observable<BaseResponse<Country>>



    /**
     * 获取订单最早预约日期
     * @param body 请求参数
     */
    @POST("app/order_appointment_earliest_date_get")
    fun getOrderAppointmentEarliestDate(@Body body: RequestBody): Observable<BaseResponse<OrderAppointmentEarliestDateGet>>



    /**
     * 获取订单最早预约日期V2
     * @param body 请求参数
     */
    @POST("app/order_appointment_earliest_date_get_v2")
    fun getOrderAppointmentEarliestDateV2(@Body body: RequestBody): Observable<BaseResponse<OrderAppointmentEarliestDateGetV2>>



    /**
     * 档案电子资料提交
     * @param body 请求参数
     */
    @POST("app/user/archives_elec_submit")
    fun submitArchivesElec(@Body body: RequestBody): Observable<BaseResponse<ElecSubmit>>



    /**
     * 档案证件照提交
     * @param body 请求参数
     */
    @POST("app/user/archives_id_photo_submit")
    fun submitArchivesIdPhoto(@Body body: RequestBody): Observable<BaseResponse<ArchivesIdPhotoSubmit>>



    /**
     * 提交申请人拒签资料
     * @param body 请求参数
     */
    @POST("app/user/applicant_interview_reject_new_submit")
    fun submitApplicantInterviewRejectNew(@Body body: RequestBody): Observable<BaseResponse<ApplicantRejectVisaElecSubmit>>



    /**
     * 申请人取消送签电子资料提交
     * @param body 请求参数
     */
    @POST("app/user/applicant_cancel_visa_elec_submit")
    fun submitApplicantCancelVisaElec(@Body body: RequestBody): Observable<BaseResponse<ApplicantCancelVisaElecSubmit>>



    /**
     * 提交申请人证件照
     * @param body 请求参数
     */
    @POST("app/user/applicant_id_photo_submit")
    fun submitApplicantIdPhoto(@Body body: RequestBody): Observable<BaseResponse<ApplicantIdPhotoSubmit>>



    /**
     * 申请人电子资料提交
     * @param body 请求参数
     */
    @POST("app/user/applicant_elec_submit")
    fun submitApplicantElec(@Body body: RequestBody): Observable<BaseResponse<ElecSubmit>>



    /**
     * 填报信息提交
     * @param body 请求参数
     */
    @POST("app/user/applicant_application_submit")
    fun submitApplicantApplication(@Body body: RequestBody): Observable<BaseResponse<ApplicantApplicationSubmit>>



    /**
     * 请求文件上传
     * @param body 请求参数
     */
    @POST("app/upload_file_request")
    fun requestFileUpload(@Body body: RequestBody): Observable<BaseResponse<UploadFileResponse>>



    /**
     * 证件照检查
     * @param body 请求参数
     */
    @POST("app/user/id_photo_check")
    fun checkIdPhoto(@Body body: RequestBody): Observable<BaseResponse<FaceCheckImage>>



    /**
     * 回退订单
     * @param body 请求参数
     */
    @POST("app/user/order_rollback")
    fun rollbackOrder(@Body body: RequestBody): Observable<BaseResponse<OrderRollback>>



    /**
     * 订单排期查询
     * @param body 请求参数
     */
    @POST("app/user/order_schedule_query")
    fun queryOrderSchedule(@Body body: RequestBody): Observable<BaseResponse<UserOrder>>



    /**
     * 提交订单
     * @param body 请求参数
     */
    @POST("app/user/order_submit")
    fun submitUserOrder(@Body body: RequestBody): Observable<BaseResponse<UserOrderSubmit>>



    /**
     * 供应商信息更新
     * @param body 请求参数
     */
    @POST("app/user/order_supplier_update")
    fun updateOrderSupplier(@Body body: RequestBody): Observable<BaseResponse<OrderSupplierUpdate>>



    /**
     * 上传检查
     * @param body 请求参数
     */
    @POST("app/user/order_upload_check")
    fun checkOrderUpload(@Body body: RequestBody): Observable<BaseResponse<OrderUploadCheck>>



    /**
     * 订单签证信息验证
     * @param body 请求参数
     */
    @POST("app/user/order_visa_check")
    fun checkOrderVisaInformation(@Body body: RequestBody): Observable<BaseResponse<OrderVisaInformationVerify>>



    /**
     * 申请人护照信息提交
     * @param body 请求参数
     */
    @POST("app/user/applicant_passport_submit")
    fun submitApplicantPassport(@Body body: RequestBody): Observable<BaseResponse<PassportAdd>>



    /**
     * 档案护照信息提交
     * @param body 请求参数
     */
    @POST("app/user/archives_passport_submit")
    fun submitArchivesPassport(@Body body: RequestBody): Observable<BaseResponse<PassportAdd>>



    /**
     * 获取最早自取时间
     * @param body 请求参数
     */
    @POST("app/user/pickup_earliest_time_get")
    fun getPickupEarliestTime(@Body body: RequestBody): Observable<BaseResponse<PickupEarliestTime>>



    /**
     * 查询自取
     * @param body 请求参数
     */
    @POST("app/user/pickup_query")
    fun queryPickup(@Body body: RequestBody): Observable<BaseResponse<PickupQuery>>



    /**
     * 自取提交
     * @param body 请求参数
     */
    @POST("app/user/pickup_submit")
    fun submitPickup(@Body body: RequestBody): Observable<BaseResponse<PickupSubmit>>



    /**
     * 取消自取
     * @param body 请求参数
     */
    @POST("app/user/pickup_cancel")
    fun cancelPickup(@Body body: RequestBody): Observable<BaseResponse<PickupCancel>>



    /**
     * 支付自取费
     * @param body 请求参数
     */
    @POST("app/user/pickup_pay")
    fun payPickup(@Body body: RequestBody): Observable<BaseResponse<PickupPay>>



    /**
     * 自取时间提交
     * @param body 请求参数
     */
    @POST("app/user/pickup_time_submit")
    fun submitPickupTime(@Body body: RequestBody): Observable<BaseResponse<PickupTimeSubmit>>



    /**
     * 查询用户余额
     * @param body 请求参数
     */
    @POST("app/user/user_balance_query")
    fun queryUserBalance(@Body body: RequestBody): Observable<BaseResponse<UserBalanceQuery>>



    /**
     * 用户兑换码兑现
     * @param body 请求参数
     */
    @POST("app/user/user_code_exchange")
    fun exchangeUserCode(@Body body: RequestBody): Observable<BaseResponse<UserCodeExchange>>



    /**
     * 查询用户优惠券简要信息
     * @param body 请求参数
     */
    @POST("app/user/user_coupon_brief_query")
    fun queryUserCouponBrief(@Body body: RequestBody): Observable<BaseResponse<UserCouponQuery>>



    /**
     * 添加档案
     * @param body 请求参数
     */
    @POST("app/user/archives_add")
    fun addDMUserArchives(@Body body: RequestBody): Observable<BaseResponse<DMUserArchivesAdd>>



    /**
     * 添加用户消息推送ID
     * @param body 请求参数
     */
    @POST("app/user/user_push_id_add")
    fun addUserPushId(@Body body: RequestBody): Observable<BaseResponse<UserPushIdAdd>>



    /**
     * 用户投票
     * @param body 请求参数
     */
    @POST("app/user/user_voting")
    fun voteUser(@Body body: RequestBody): Observable<BaseResponse<UserVoting>>




    /**
     * 签证产品订单查询
     * @param body 请求参数
     */
    @POST("app/user/visa_product_order_query")
    fun queryVisaProductOrder(@Body body: RequestBody): Observable<BaseResponse<VisaProductOrderQuery>>



    /**
     * 查询特殊签证
     * @param body 请求参数
     */
    @POST("app/special_visa_query")
    fun querySpecialVisa(@Body body: RequestBody): Observable<BaseResponse<SpecialVisaQuery>>



    /**
     * 签证国家表格查询
     * @param body 请求参数
     */
    @POST("app/visa_country_visa_form_query")
    fun queryVisaCountryForm(@Body body: RequestBody): Observable<BaseResponse<SpecialVisaQuery>>



    /**
     * 查询签证产品最早出游日
     * @param body 请求参数
     */
    @POST("app/visa_product_earliest_depart_date_query")
    fun queryVisaProductEarliestDepartDate(@Body body: RequestBody): Observable<BaseResponse<VisaProductEarliestDate>>



    /**
     * 签证活动查询
     * @param body 请求参数
     */
    @POST("app/visa_activity_query")
    fun queryVisaActivity(@Body body: RequestBody): Observable<BaseResponse<VisaActivityQuery>>



    /**
     * 查询国家简要信息
     * @param body 请求参数
     */
    @POST("app/visa_country_brief_query")
    fun queryVisaCountryBrief(@Body body: RequestBody): Observable<BaseResponse<VisaContinentCountryBriefQuery>>



    /**
     * 随机问题查询
     * @param body 请求参数
     */
    @POST("app/qa_random_question_brief_query")
    fun queryQaRandomQuestionBrief(@Body body: RequestBody): Observable<BaseResponse<Qa>>



    /**
     * 最新问题简要查询
     * @param body 请求参数
     */
    @POST("app/qa_latest_question_brief_query")
    fun queryQaLatestQuestionBrief(@Body body: RequestBody): Observable<BaseResponse<Qa>>



    /**
     * 查询侧边栏
     * @param body 请求参数
     */
    @POST("app/sidebar_query")
    fun querySidebar(@Body body: RequestBody): Observable<BaseResponse<Sidebar>>



    /**
     * 签证攻略简要查询
     * @param body 请求参数
     */
    @POST("app/visa_strategy_brief_query")
    fun queryVisaStrategyBrief(@Body body: RequestBody): Observable<BaseResponse<VisaStrategyBriefQuery>>



    /**
     * 查询签证产品分类简要信息
     * @param body 请求参数
     */
    @POST("app/visa_product_classify_brief_query")
    fun queryVisaProductClassifyBrief(@Body body: RequestBody): Observable<BaseResponse<VisaProductBriefQuery>>



    /**
     * 用户密码重设
     * @param body 请求参数
     */
    @POST("app/user_account_passwd_reset")
    fun resetUserPassword(@Body body: RequestBody): Observable<BaseResponse<UserPasswdReset>>



    /**
     * 绑定用户微信
     * @param body 请求参数
     */
    @POST("app/user_account_wx_bind")
    fun bindUserWxAccount(@Body body: RequestBody): Observable<BaseResponse<UserLogin>>



    /**
     * 查询首页V3
     * @param body 请求参数
     */
    @POST("app/visa_homepage_v3")
    fun queryVisaHomepageV3(@Body body: RequestBody): Observable<BaseResponse<VisaHomePagerV3>>



    /**
     * 查询APP最新版本
     * @param body 请求参数
     */
    @POST("app/app_version_check")
    fun checkAppVersion(@Body body: RequestBody): Observable<BaseResponse<AppVersionCheck>>



    /**
     * 获取配置信息
     * @param body 请求参数
     */
    @POST("app/sys_config_get")
    fun getSysConfig(@Body body: RequestBody): Observable<BaseResponse<SysConfig>>



    /**
     * 查询用户订单简要信息
     * @param body 请求参数
     */
    @POST("app/user/order_brief_query")
    fun queryOrderBrief(@Body body: RequestBody): Observable<BaseResponse<OrderBriefQuery>>



    /**
     * 查询用户信息
     * @param body 请求参数
     */
    @POST("app/user/user_info_query")
    fun queryUserInfo(@Body body: RequestBody): Observable<BaseResponse<UserInfoQuery>>



    /**
     * 添加用户反馈
     * @param body 请求参数
     */
    @POST("app/user_feedback_add")
    fun addUserFeedback(@Body body: RequestBody): Observable<BaseResponse<FeedbackResult>>



    /**
     * 引导页查询
     * @param body 请求参数
     */
    @POST("app/guide_query")
    fun queryUserGuidance(@Body body: RequestBody): Observable<BaseResponse<UserGuidanceBean>>



    /**
     * 用户问题简要查询
     * @param body 请求参数
     */
    @POST("app/user/qa_question_brief_query")
    fun queryUserQaQuestionBrief(@Body body: RequestBody): Observable<BaseResponse<Qa>>



    /**
     * 查询用户已回答问题
     * @param body 请求参数
     */
    @POST("app/user/qa_answered_question_brief_query")
    fun queryUserAnsweredQaBrief(@Body body: RequestBody): Observable<BaseResponse<Qa>>



    /**
     * 查询用户关注问题
     * @param body 请求参数
     */
    @POST("app/user/qa_watched_question_brief_query")
    fun queryUserWatchedQaBrief(@Body body: RequestBody): Observable<BaseResponse<Qa>>



    /**
     * 查询用户地址
     * @param body 请求参数
     */
    @POST("app/user/user_address_query")
    fun queryUserAddress(@Body body: RequestBody): Observable<BaseResponse<UserAddressQuery>>



    /**
     * 查询订单优惠券简要信息
     * @param body 请求参数
     */
    @POST("app/user/order_coupon_brief_query")
    fun queryOrderCouponBrief(@Body body: RequestBody): Observable<BaseResponse<OrderCouponQuery>>



    /**
     * 签证产品查询
     * @param body 请求参数
     */
    @POST("app/visa_product_query")
    fun queryVisaProduct(@Body body: RequestBody): Observable<BaseResponse<VisaProduct>>



    /**
     * 查询档案
     * @param body 请求参数
     */
    @POST("app/user/archives_query")
    fun queryDMArchives(@Body body: RequestBody): Observable<BaseResponse<DMArchives>>



    /**
     * 查询用户未读消息总数
     * @param body 请求参数
     */
    @POST("app/user/user_unread_message_count_query")
    fun queryUnreadMessageCount(@Body body: RequestBody): Observable<BaseResponse<UserUnreadMessageCountQuery>>



    /**
     * 尝试购买保险
     * @param body 请求参数
     */
    @POST("app/user/insurance_try")
    fun tryInsurance(@Body body: RequestBody): Observable<BaseResponse<InsuranceTry>>



    /**
     * 购买保险
     * @param body 请求参数
     */
    @POST("app/user/insurance_submit")
    fun submitInsurance(@Body body: RequestBody): Observable<BaseResponse<OrderInsurance>>

    /**
     * 活动优惠券（未领取）
     * @param body 请求参数
     */
    @POST("app/activity_coupon_unclaimed_query")
    fun activityCouponUnclaimedQuery(@Body body: RequestBody): Observable<BaseResponse<ActivityCouponUnclaimedQuery>>

    /**
     * 活动优惠券（未读）
     * @param body 请求参数
     */
    @POST("app/activity_coupon_unread_query")
    fun activityCouponUnreadQuery(@Body body: RequestBody): Observable<BaseResponse<ActivityCouponUnreadQuery>>

    /**
     * 提交申请人表格资料
     * @param body 请求参数
     */
    @POST("app/user/applicant_material_table_submit")
    fun applicantMaterialTableSubmit(@Body body: RequestBody): Observable<BaseResponse<ApplicantMaterialTableSubmit>>

    /**
     * 更新申请人补充说明
     * @param body 请求参数
     */
    @POST("app/user/applicant_supplementary_note_update")
    fun applicantSupplementaryNoteUpdate(@Body body: RequestBody): Observable<BaseResponse<ApplicantSupplementaryNoteUpdate>>

    /**
     * IP定位
     * @param body 请求参数
     */
    @POST("app/ip_location_get")
    fun getIPLocation(@Body body: RequestBody): Observable<BaseResponse<IpLocation>>

    /**
     * 一键登录
     * @param body 请求参数
     */
    @POST("app/user_one_key_login")
    fun loginUserOneKey(@Body body: RequestBody): Observable<BaseResponse<EncryptedBody>>

    /**
     * 领取运营活动优惠券
     * @param body 请求参数
     */
    @POST("app/user/operating_activity_coupon_receive")
    fun operatingActivityCouponReceive(@Body body: RequestBody): Observable<BaseResponse<OperatingActivityCouponReceiveResult>>

    /**
     * 记录运营活动优惠券弹窗
     * @param body 请求参数
     */
    @POST("app/user/operating_activity_coupon_record")
    fun operatingActivityCouponRecord(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 检查订单
     * @param body 请求参数
     */
    @POST("app/user/order_check")
    fun orderCheck(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 提交订单生效日期
     * @param body 请求参数
     */
    @POST("app/user/order_effect_date_submit")
    fun orderEffectDateSubmit(@Body body: RequestBody): Observable<BaseResponse<OrderEffectDateSubmit>>

    /**
     * 注销用户
     * @param body 请求参数
     */
    @POST("app/user/user_clear")
    fun userClear(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 支付检查
     * @param body 请求参数
     */
    @POST("app/user/user_pay_check")
    fun userPayCheck(@Body body: RequestBody): Observable<BaseResponse<UserPayCheckResult>>

}
