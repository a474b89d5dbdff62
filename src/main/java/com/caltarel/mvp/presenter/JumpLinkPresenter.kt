/*
 * Turns a link string into a screen change. A custom-scheme link carries a numeric page_id and a
 * Base64-encoded JSON args parameter, and jump dispatches it to a handler for that page; an http
 * or https link opens in the in-app web view with app, province and sometimes phone parameters
 * added. Order-related handlers first fetch the order through queryOrder and pick a screen from
 * the reply, so they finish later than jump returns. Three fields set through the contract methods
 * steer every path: callback, mainOnDefault and showErrors. Set them before calling jump, because
 * the asynchronous paths read them when the reply arrives.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import android.net.Uri
import android.util.Base64
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.caltarel.base.BaseActivity
import com.caltarel.bean.event.order.StartPriceDiffEvent
import com.caltarel.bean.event.order.StartSfEvent
import com.caltarel.bean.event.order.StartShareSignOutEvent
import com.caltarel.bean.result.express.Express
import com.caltarel.bean.result.express.ReturnExpress
import com.caltarel.bean.result.push.SchemeArgs
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.OrderQueryProtocol2
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.msg.IJumpLinkContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.datamanager.UrlManager
import com.caltarel.ui.activity.ExpressQueryActivity
import com.caltarel.ui.activity.MainActivity
import com.caltarel.ui.activity.ReSubmitActivity
import com.caltarel.ui.activity.cancelvisa.VisaCancellationAct
import com.caltarel.ui.activity.homepager.ProductListAct
import com.caltarel.ui.activity.interview.advicenote.ApplicantInterviewAdviceNoteAct
import com.caltarel.ui.activity.my.GetBalanceActivity
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity
import com.caltarel.ui.activity.order.orderdetail.OrderDetailParam
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.ThreadUtils
import org.json.JSONObject
import kotlin.text.Charsets

/**
 * type is read only when a product-detail reply arrives, where it picks the referrer passed to the
 * tracking call.
 */
class JumpLinkPresenter(val type: Type) : IJumpLinkContract.Presenter {
    companion object {
        private val TAG = JumpLinkPresenter::class.java.simpleName
    }

    /**
     * When true, which is the default, several paths open the main screen if a link cannot be
     * resolved: an unknown page_id, a failed order query, or an advice-note applicant that is not
     * found.
     */
    override fun setAutoJump(autoJump: Boolean) {
        mainOnDefault = autoJump
    }

    private var mainOnDefault = true
    /**
     * Declared nullable but only ever assigned non-null values, so the !! in queryOrder does not
     * throw. It starts as false, so error toasts stay off until setNeedLogin(true) is called.
     */
    private var showErrors: Boolean? = false

    override fun setNeedLogin(needLogin: Boolean) {
        showErrors = needLogin
    }

    /**
     * Shared fetch for every handler that needs the order first. requestCallback decides which
     * screen to open, and this method adds the shared success and failure handling around it.
     */
    private fun queryOrder(context: Context, orderId: Int, requestCallback: OrderQueryProtocol2.UserOrderSendRequestCallback) {
        OrderQueryProtocol2(context, orderId).executeWithLifecycle().subscribe(object : CommonSubscriber<UserOrder>(context, false) {
            override fun success(userOrder: UserOrder) {
                handleOrder(userOrder)
            }

            override fun failure(apiError: ApiErrorModel) {
                handleFailure(apiError.message)
            }

            fun handleOrder(data: UserOrder) {
                // The handler-specific callback runs before the shared onSuccess. Handlers that
                // also call onSuccess themselves, directly or through openOrderDetail, openMain or
                // openApplicantSelect, cause it to fire twice for one link.
                requestCallback.onUserOrderSent(data)
                callback?.onSuccess()
            }

            private fun handleFailure(s: String?) {
                // The main screen is started through ThreadUtils.runOnUiThread because this
                // failure callback does not start it directly. openMain also calls onSuccess, so
                // with auto-jump on, a failed query reports onSuccess first and then onFailure.
                if (mainOnDefault) {
                    ThreadUtils.runOnUiThread(Runnable { openMain(context) })
                }
                // The toast needs both the flag and a BaseActivity context. With any other Context
                // the error is silent, and only onFailure reports it.
                if (showErrors!! && context is BaseActivity) {
                    context.showErrorToast(s)
                }
                callback?.onFailure()
            }
        })
    }

    /**
     * 跳转
     *
     * @param context 上下文
     * @param jumpUrl 跳转链接
     */
    override fun jump(context: Context, jumpUrl: String) {
        // An empty link, or one with neither the custom scheme nor http or https, does nothing at
        // all, and the callback is not told.
        if (TextUtil.isEmpty(jumpUrl)) {
            return
        }
        val uri: Uri? = Uri.parse(jumpUrl)

        if (uri == null) {
            return
        }
        if (TextUtil.equals(uri.getScheme(), "caltarel")) {
            val pageId = uri.getQueryParameter("page_id")
            // A missing page_id returns without any callback. A non-numeric value makes parseInt
            // throw into the catch below, which also ends with no callback.
            if (pageId == null || TextUtil.isEmpty(pageId)) {
                return
            }
            try {
                // Only exceptions thrown synchronously are caught here: a failed Base64 decode, a
                // JSON parse error or a missing key inside a handler. Errors raised later inside a
                // network reply are outside this try.
                when (Integer.parseInt(pageId)) {
                    //订单详情
                    1 -> handleOrderDetail(uri, context)
                    //申请人选择
                    2 -> handleApplicantChoice(uri, context)
                    //面签问题
                    3 -> handleAdviceNote(uri, context)
                    //重新提交
                    4 -> handleReSubmitType2(uri, context)
                    //获取退回物流信息
                    5 -> handleReturnExpress(uri, context)
                    //重新提交
                    6 -> handleReSubmitById(uri, context)
                    //余额提现
                    7 -> openBalance(context)
                    //h5页面
                    8 -> handleWebUrl(uri, context)
                    //产品列表
                    9 -> handleProductList(uri, context)
                    //分享资料 签注
                    10 -> handleShareSignOut(uri, context)
                    //首页
                    11 -> openMain(context)
                    //产品搜索
                    12 -> handleProductSearch(uri, context)
                    //签证类型
                    13 -> handleVisaType(uri, context)
                    //国家页
                    14 -> handleVisaCountryList(uri, context)
                    //国家页
                    15 -> handleVisaCountryWithFlag(uri, context)
                    //产品详情
                    16 -> handleVisaProductDetail(uri, context)
                    //补价
                    17 -> handlePriceDiff(uri, context)
                    //顺丰
                    18 -> handleSfExpress(uri, context)
                    //获取退件物流信息
                    19 -> handleGoodsReturnExpress(uri, context)
                    //按签证表单ID打开产品列表
                    21 ->{
                        // Same steps as handleVisaType: the args are decoded as UTF-8 JSON and
                        // visa_form_id must be present. If getInt cannot find it, the exception
                        // goes to the catch below.
                        val args2 = Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT)
                        val s= String(args2, Charsets.UTF_8)
                        val jsonObject = JSONObject(s)
                        val visaFormId = jsonObject.getInt("visa_form_id")
                        var j = JsonObject()
                        var sss =  "{\"visa_form_id\":" + visaFormId +"}"
                        // Only visa_form_id is passed on; any other keys in args are dropped. For
                        // example, args {"visa_form_id":7,"x":1} reaches ProductListAct as
                        // {"visa_form_id":7}.
                        j.addProperty("visa_form_id",visaFormId)
                        ProductListAct.startWithBannerJson(context,j)
                    }
                    else -> {
                        // Any page_id without a case lands here, and 20 is one of them. openMain
                        // also calls onSuccess, so with auto-jump on the callback hears onSuccess
                        // twice.
                        callback?.onSuccess()
                        if (mainOnDefault) {
                            openMain(context)
                        }
                    }
                }
            } catch (exception: Exception) {
                // The exception is only logged. No callback fires and no fallback screen opens.
                exception.printStackTrace()
            }

        } else if (TextUtil.equals(uri.getScheme(), "http") || TextUtil.equals(uri.getScheme(), "https")) {
            LogUtils.d("jumpUrl>>$jumpUrl")
            // A stored location of 0 counts as unset, so the long-term residence value is used
            // instead. The same rule appears in handleWebUrl.
            var provinceId: Int = DataManager.otherConfigManager.location
            if (provinceId == 0) {
                provinceId = DataManager.otherConfigManager.getLongTermResidence()
            }
            val url: String = if (jumpUrl.contains("?")) {
                "$jumpUrl&"
            } else {
                "$jumpUrl?"
            }
            // The phone parameter is added only for a logged-in user, and only when phoneParam
            // accepts the host. A logged-out user gets the go-back variant with an empty title and
            // true.
            if (Model.getInstance().isLoggedIn) {
                BridgeWebViewActivity.startWithUrl(context, url + "is_in_app=1" + phoneParam(jumpUrl) + "&province_id=" + provinceId)
            } else {
                BridgeWebViewActivity.startWithGoBack(context, url + "is_in_app=1" + "&province_id=" + provinceId, "", true)
            }
        }
    }

    /**
     * The user's phone number goes only to the app's own pages: on its API host (the custom host
     * when one is set) or under its website's domain. Any other host gets none.
     */
    private fun phoneParam(webUrl: String): String {
        // A URL with no host gets no phone parameter. The !! on the website host throws if
        // UrlManager.websiteUrl has no host.
        val host = Uri.parse(webUrl).host ?: return ""
        val domain = Uri.parse(UrlManager.websiteUrl).host!!.removePrefix("www.")
        val own = host == Uri.parse(ApiClient.baseUrl()).host || host == domain || host.endsWith(".$domain")
        // The phone value is added as it is, without URL encoding.
        return if (own) "&mobile_phone=" + Model.getInstance().loginPhone else ""
    }

    /**
     * 分享资料 签注
     * @param uri
     * @param context
     */
    private fun handleShareSignOut(uri: Uri, context: Context) {
        // Most custom-scheme handlers share this pattern. The args parameter is Base64-decoded,
        // read as UTF-8 JSON into SchemeArgs, and dropped silently when it is empty or the needed
        // id still equals SchemeArgs.defaultId().
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        if (schemeArgs.userOrderId == SchemeArgs.defaultId()) {
            return
        }
        // The callback is told in startShareSignOut, before the order detail screen opens.
        startShareSignOut(context, schemeArgs.userOrderId, schemeArgs.orderApplicantId)
    }

    /**
     * h5页面
     * @param uri
     * @param context
     */
    private fun handleWebUrl(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        LogUtils.d(schemeArgs.toString())
        // The web URL is required, while every other field is optional. The URL then gets the same
        // is_in_app, phone and province parameters as a direct http or https link.
        if (TextUtil.isEmpty(schemeArgs.webUrl)) {
            return
        }

        var provinceId: Int = DataManager.otherConfigManager.location
        if (provinceId == 0) {
            provinceId = DataManager.otherConfigManager.getLongTermResidence()
        }

        if (Model.getInstance().isLoggedIn) {
            BridgeWebViewActivity.startWithUrl(context, schemeArgs.webUrl + (if (schemeArgs.webUrl.contains("?")) "&" else "?") + "is_in_app=1" + phoneParam(schemeArgs.webUrl) + "&province_id=" + provinceId)
        } else {
            // The logged-out path uses startWithUrlAndTitle here, while the direct http or https
            // branch in jump uses startWithGoBack.
            BridgeWebViewActivity.startWithUrlAndTitle(context, schemeArgs.webUrl + (if (schemeArgs.webUrl.contains("?")) "&" else "?") + "is_in_app=1" + "&province_id=" + provinceId, "")
        }
    }

    /**
     * 余额提现
     * @param context
     */
    private fun openBalance(context: Context) {
        GetBalanceActivity.start(context)
    }

    /**
     * 重新提交
     * @param uri
     * @param context
     */
    private fun handleReSubmitById(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        // No order query or callback happens when the order id is absent.
        if (schemeArgs.userOrderId == SchemeArgs.defaultId()) {
            return
        }
        resubmitByApplicantId(context, schemeArgs.userOrderId, schemeArgs.orderApplicantId)
    }

    private fun handleReturnExpress(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        if (schemeArgs.userOrderId == SchemeArgs.defaultId()) {
            return
        }
        // The order is fetched first. The screen chosen depends on the first return-express entry.
        openReturnExpress(context, schemeArgs.userOrderId)
    }

    private fun handleGoodsReturnExpress(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        if (schemeArgs.userOrderId == SchemeArgs.defaultId()) {
            return
        }
        // The order is fetched first. The screen depends on whether any return-express entry has
        // goodsType 1.
        openGoodsReturnExpress(context, schemeArgs.userOrderId)
    }

    /**
     * 重新提交（入口类型2）
     * @param uri
     * @param context
     */
    private fun handleReSubmitType2(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        if (schemeArgs.userOrderId == SchemeArgs.defaultId()) {
            return
        }
        resubmitWithType2(context, schemeArgs.userOrderId, schemeArgs.orderApplicantId)
    }

    /**
     * 面签问题
     * @param uri
     * @param context
     */
    private fun handleAdviceNote(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        if (schemeArgs.userOrderId == SchemeArgs.defaultId()) {
            return
        }
        openAdviceNote(context, schemeArgs.userOrderId, schemeArgs.orderApplicantId)
    }

    /**
     * 申请人选择
     * @param uri
     * @param context
     */
    private fun handleApplicantChoice(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        if (schemeArgs.userOrderId == SchemeArgs.defaultId()) {
            return
        }
        openApplicantSelect(context, schemeArgs.userOrderId, schemeArgs.orderApplicantId)
    }

    /**
     * 订单详情
     * @param uri
     * @param context
     */
    private fun handleOrderDetail(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        if (schemeArgs.userOrderId == SchemeArgs.defaultId()) {
            return
        }
        // The screen is started before the callback fires, and no order query is made on this
        // path.
        OrderDetailActivity.start(context, schemeArgs.userOrderId)
        callback?.onSuccess()
    }

    /**
     * 产品详情
     * @param uri
     * @param context
     */
    private fun handleVisaProductDetail(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        // This handler needs visaProductId rather than userOrderId.
        if (schemeArgs.visaProductId == SchemeArgs.defaultId()) {
            return
        }
        // The product is fetched by id before the detail screen opens. A failed fetch shows a
        // toast only for a BaseActivity context, and it neither calls the callback nor opens the
        // main screen.
        VisaProductIdQueryProtocol2(schemeArgs.visaProductId).executeWithLifecycle().subscribe(object : CommonSubscriber<VisaProduct>(context, false) {
            override fun success(visaProduct: VisaProduct) {
                handleProduct(visaProduct)
            }

            override fun failure(apiError: ApiErrorModel) {
                if (context is BaseActivity) {
                    context.showErrorToast(apiError.message)
                }
            }

            fun handleProduct(data: VisaProduct) {
                // The when is an expression over every Type value, so adding a Type entry requires
                // a branch here before the code compiles.
                val referrer: String = when (type) {
                    Type.WX -> ""
                    Type.H5 -> ""
                    Type.HOME_BANNER -> ""
                    Type.PUSH -> ""
                    Type.MSG -> ""
                }
                SensorsUtils.trackEnterProductDetail(referrer, data)
                VisaDetailActivity.start(context, data)
                callback?.onSuccess()
            }
        })
    }

    /**
     * 国家页
     * @param uri
     * @param context
     */
    private fun handleVisaCountryWithFlag(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        if (schemeArgs.visaCountryId == SchemeArgs.defaultId()) {
            return
        }
        // Differs from handleVisaCountryList only in the trailing true passed to startActivity.
        VisaCountryActivity.startActivity(context, schemeArgs.visaCountryId, true)
        callback?.onSuccess()
    }

    /**
     * 国家页
     * @param uri
     * @param context
     */
    private fun handleVisaCountryList(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        if (schemeArgs.visaCountryId == SchemeArgs.defaultId()) {
            return
        }
        VisaCountryActivity.startActivity(context, schemeArgs.visaCountryId)
        callback?.onSuccess()
    }

    /**
     * 产品列表
     * @param uri
     * @param context
     */
    private fun handleProductList(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        LogUtils.d("decode>>$args")
        // The decoded JSON is passed on whole, with no field checks. Any valid JSON object in args
        // reaches ProductListAct.
        val jsonObject = Gson().fromJson(args, JsonObject::class.java)

        ProductListAct.startWithJson(context, jsonObject)
        callback?.onSuccess()

    }

    // "args" : {"visa_type_id" : 1},
    /**
     * 签证类型
     * @param uri
     * @param context
     */
    private fun handleVisaType(uri: Uri, context: Context) {
        // This handler has no empty check. An empty or invalid decode makes JSONObject throw, and
        // a missing visa_type_id makes getInt throw; both end in the catch in jump.
        val args2 = Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT)
        val s= String(args2, Charsets.UTF_8)
        val jsonObject = JSONObject(s)
        val visaTypeId = jsonObject.getInt("visa_type_id")
        ProductListAct.startWithRequestId(context, visaTypeId)
        callback?.onSuccess()
    }

    /**
     * 产品搜索（根据大洲ID）
     * @param uri
     * @param context
     */
    private fun handleProductSearch(uri: Uri, context: Context) {
        val args2 = Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT)
        val s= String(args2, Charsets.UTF_8)
        if (TextUtil.isEmpty(s)) {
            return
        }
        // There is no defaultId check here, so continentId is passed on as Gson left it.
        val schemeArgs = Gson().fromJson(s, SchemeArgs::class.java)
        LogUtils.d("schemeArgs>>$schemeArgs")

        ProductListAct.startByContinent(context, schemeArgs.continentId, "", 0)
        callback?.onSuccess()
    }

    private fun startShareSignOut(context: Context, userOrderId: Int, orderApplicantId: Int) {
        // The callback fires before the screen starts. The share event travels inside
        // OrderDetailParam, so the order detail screen receives it along with the order id.
        callback?.onSuccess()
        //跳转订单详情页，并带上分享签注事件
        val startShareSignOutEvent = StartShareSignOutEvent(orderApplicantId, userOrderId)
        val orderDetailParam = OrderDetailParam(false, startShareSignOutEvent)
        OrderDetailActivity.startWithParam(context, userOrderId, orderDetailParam)
    }

    private fun handlePriceDiff(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        if (schemeArgs.userOrderId == SchemeArgs.defaultId()) {
            return
        }
        // The price-difference event is carried into the order detail screen the same way as the
        // share event in startShareSignOut.
        callback?.onSuccess()

        val startPriceDiffEvent = StartPriceDiffEvent(schemeArgs.userOrderId)
        val orderDetailParam = OrderDetailParam(false, startPriceDiffEvent)
        OrderDetailActivity.startWithParam(context, schemeArgs.userOrderId, orderDetailParam)
    }

    private fun handleSfExpress(uri: Uri, context: Context) {
        val args: String = String(Base64.decode(uri.getQueryParameter("args"), Base64.DEFAULT), Charsets.UTF_8)
        if (TextUtil.isEmpty(args)) {
            return
        }
        val schemeArgs = Gson().fromJson(args, SchemeArgs::class.java)
        if (schemeArgs.userOrderId == SchemeArgs.defaultId()) {
            return
        }
        callback?.onSuccess()
        val startSfEvent = StartSfEvent(schemeArgs.userOrderId)
        val orderDetailParam = OrderDetailParam(false, startSfEvent)
        OrderDetailActivity.startWithParam(context, schemeArgs.userOrderId, orderDetailParam)
    }

    /**
     * 使用applicantId 重新提交
     * @param context
     * @param applicantId
     */
    private fun resubmitByApplicantId(context: Context, orderId: Int, applicantId: Int) {
        // The order is fetched so the full order and the matching applicant object can be passed
        // to ReSubmitActivity with entry type 0.
        queryOrder(context, orderId, object : OrderQueryProtocol2.UserOrderSendRequestCallback {
            override fun onUserOrderSent(userOrder: UserOrder) {
                if (userOrder.applicantList != null) {
                    for (applicant in userOrder.applicantList!!) {
                        // Applicants are matched by orderApplicantId, and the first match wins.
                        if (applicant.orderApplicantId == applicantId) {
                            ReSubmitActivity.start(context, 0, userOrder, applicant)
                            return
                        }
                    }
                }
                // If the list is null or has no match, this path opens the main screen whether or
                // not auto-jump is on.
                openMain(context)
                LogUtils.i(TAG, "success: 没有这个申请人 请后端检查")
            }
        })
    }

    /**
     * Only one callback is held, so a later call replaces the earlier one. Without a call to this
     * method, every callback?. call does nothing.
     */
    override fun requestJumpLink(callback: JumpLinkRequestCallback) {
        this.callback = callback
    }

    private var callback: JumpLinkRequestCallback? = null

    private fun openOrderDetail(context: Context, orderId: Int) {
        // Here the callback fires before the screen starts. openMain does it in the opposite
        // order.
        callback?.onSuccess()
        OrderDetailActivity.start(context, orderId)
    }

    private fun openReturnExpress(context: Context, orderId: Int) {
        queryOrder(context, orderId, object : OrderQueryProtocol2.UserOrderSendRequestCallback {
            override fun onUserOrderSent(userOrder: UserOrder) {
                val returnExpressList = userOrder.returnExpressList
                // A null or empty list ends here with no screen opened. The only signal is the
                // onSuccess that queryOrder already sent.
                if (returnExpressList == null || returnExpressList.isEmpty()) {
                    return
                }
                // Only the first entry is examined. expressType 1 sends the user to order detail,
                // and any other value opens the express query screen for that entry.
                if (returnExpressList.get(0).expressType == 1) {
                    openOrderDetail(context, orderId)
                } else {
                    ExpressQueryActivity.start(context, returnExpressList.get(0) as Express, orderId)
                }
            }
        })
    }

    private fun openGoodsReturnExpress(context: Context, orderId: Int) {
        queryOrder(context, orderId, object : OrderQueryProtocol2.UserOrderSendRequestCallback {
            override fun onUserOrderSent(userOrder: UserOrder) {
                val returnExpressList = userOrder.returnExpressList
                var returnExpressTemp: ReturnExpress? = null
                if (returnExpressList != null) {
                    for (returnExpress in returnExpressList) {
                        // The first entry with goodsType 1 is chosen, and the rest are ignored.
                        if (returnExpress.goodsType == 1) {
                            returnExpressTemp = returnExpress
                            break
                        }
                    }
                }
                // If no entry matches, or the list is null, the user goes to order detail instead.
                if (returnExpressTemp == null) {
                    openOrderDetail(context, orderId)
                } else {
                    ExpressQueryActivity.start(context, returnExpressTemp as Express, orderId)
                }
            }
        })
    }

    /**
     * 申请人只有1个，直接跳转补全材料页；有多个进入申请人选择页；否则打开订单详情
     * @param context
     * @param orderId
     */
    private fun openApplicantSelect(context: Context, orderId: Int, applicantId: Int) {
        queryOrder(context, orderId, object : OrderQueryProtocol2.UserOrderSendRequestCallback {
            override fun onUserOrderSent(userOrder: UserOrder) {
                // A non-zero applicantId only enables the applicant branch; it is not matched
                // against the list. An order with one applicant opens re-submit for that applicant
                // with entry type 1, whatever its id.
                if (applicantId != 0) {
                    if (userOrder.applicantList != null && !userOrder.applicantList!!.isEmpty()) {
                        if (userOrder.applicantList!!.size == 1) {
                            //直接跳转补全材料页
                            openReSubmit(userOrder, userOrder.applicantList!!.get(0), context, 1)
                        } else if (userOrder.applicantList!!.size > 1) {
                            //跳去申请人选择页面
                            VisaCancellationAct.start("jumpLink", context, userOrder)
                        }
                    } else {
                        openOrderDetail(context, orderId)
                    }
                } else {
                    openOrderDetail(context, orderId)
                }
                // This runs after every branch, on top of the onSuccess already sent by queryOrder
                // and any from openOrderDetail.
                callback?.onSuccess()
            }
        })
    }

    private fun openAdviceNote(context: Context, orderId: Int, applicantId: Int) {
        queryOrder(context, orderId, object : OrderQueryProtocol2.UserOrderSendRequestCallback {
            override fun onUserOrderSent(userOrder: UserOrder) {
                if (userOrder.applicantList != null) {
                    for (applicant in userOrder.applicantList!!) {
                        if (applicant.orderApplicantId == applicantId) {
                            // The advice-note screen takes a list, so the single matched applicant
                            // is wrapped in one.
                            val applicants = ArrayList<Applicant>()
                            applicants.add(applicant)
                            ApplicantInterviewAdviceNoteAct.start(context, userOrder, applicants)
                            return
                        }
                    }
                }
                // Unlike the two re-submit paths, this one honours the auto-jump flag when no
                // applicant matches.
                if (mainOnDefault) {
                    openMain(context)
                }
            }
        })
    }

    /**
     * 重新提交，入口类型为2
     * @param context
     * @param applicantId
     */
    private fun resubmitWithType2(context: Context, orderId: Int, applicantId: Int) {
        queryOrder(context, orderId, object : OrderQueryProtocol2.UserOrderSendRequestCallback {
            override fun onUserOrderSent(userOrder: UserOrder) {
                // The flag records whether a match was found. Without it, the main screen would
                // open after the loop even when re-submit had already started.
                var hasApplicant = false
                if (userOrder.applicantList != null) {
                    for (applicant in userOrder.applicantList!!) {
                        if (applicant.orderApplicantId == applicantId) {
                            hasApplicant = true
                            // Entry type 2 separates this path from the single-applicant case in
                            // openApplicantSelect, which uses 1, and from resubmitByApplicantId,
                            // which uses 0.
                            openReSubmit(userOrder, applicant, context, 2)
                            break
                        }
                    }
                }
                if (!hasApplicant) {
                    openMain(context)
                }
            }
        })
    }

    /**
     * 打开补全页
     * @param userOrder
     * @param applicant
     * @param context
     * @param from 入口类型
     */
    private fun openReSubmit(userOrder: UserOrder, applicant: Applicant, context: Context, from: Int) {
        ReSubmitActivity.start(context, from, userOrder, applicant)
    }

    /**
     * The screen is started before the callback. Every fallback path in this class reaches
     * onSuccess through here.
     */
    private fun openMain(context: Context) {
        MainActivity.start(context)
        callback?.onSuccess()
    }

    /**
     * onFailure is called only from queryOrder's failure path. All other outcomes report onSuccess
     * or nothing at all.
     */
    interface JumpLinkRequestCallback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * The value is passed in through the constructor. In this class it is used only by the
     * referrer choice in handleVisaProductDetail.
     */
    enum class Type {
        H5,
        WX,
        PUSH,
        MSG,
        HOME_BANNER
    }
}
