/*
 * Drives the home screen. It records and broadcasts the archives expire status, routes the startup
 * config either to a web page or to a product list, and opens the address and login screens.
 * getOnResumeCallbackList2 queries the expire status and passes it to setExpireStatusTip, which
 * writes it to DataManager.otherConfigManager before posting an ExpireStatusTipEvent.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import com.blankj.utilcode.util.TextUtil
import com.caltarel.bean.event.ExpireStatusTipEvent
import com.caltarel.bean.result.archives.DMArchivesExpireStatusQuery
import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.DMArchivesExpireStatusQueryProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.IMainContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.account.SelectLoginTypeAct
import com.caltarel.ui.activity.address.AddressListActivity
import com.caltarel.ui.activity.homepager.ProductListAct
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import org.greenrobot.eventbus.EventBus

/**
 * 描述: 首页
 */
class MainPresenter(view: IMainContract.IView) :
    BasePresenter<IMainContract.IView>(view) {
    /**
     * Holds the last SysConfig.Update passed to setUpdateConfig; it is null until then.
     */
    private var updateConfig: SysConfig.Update? = null
    fun setExpireStatusTip(status: Int) {
        // The value is stored before the event is posted, so listeners that read
        // otherConfigManager.expired see the new value.
        DataManager.otherConfigManager.expired = status
        val event = ExpireStatusTipEvent()
        event.status = status
        EventBus.getDefault().post(event)
    }

    fun handleStartUp(startUp: SysConfig.StartUp?) {
        val view = rootView
        if (startUp != null) {
            // A jump of 1 opens the URL in a web view; any other value takes the product-list path
            // with startUp.args.
            if (startUp.jump == 1) {
                // An empty URL with jump 1 does nothing and does not fall through to the product
                // list.
                if (!TextUtil.isEmpty(startUp.url)) {
                    // fall back to the chosen residence province when the located one is unset
                    var provinceId: Int = DataManager.otherConfigManager.location
                    if (provinceId == 0) {
                        provinceId = DataManager.otherConfigManager.getLongTermResidence()
                    }
                    // Example: when logged in with loginPhone 123 and provinceId 5, the result is
                    // url?is_in_app=1&mobile_phone=123&province_id=5. When logged out it is
                    // url?is_in_app=1&province_id=5. A "?" is always appended, so the URL is
                    // expected to carry no query string of its own.
                    val url = if (Model.getInstance()
                            .isLoggedIn()
                    ) startUp.url
                        .toString() + "?is_in_app=1&mobile_phone=" + Model.getInstance()
                        .loginPhone else startUp.url +
                            "?is_in_app=1"
                    BridgeWebViewActivity.startWithUrl(view.context, "$url&province_id=$provinceId")
                }
            } else {
                val args = startUp.args
                // Null args leave the screen unchanged.
                if (args != null) {
                    ProductListAct.startWithJson(view.context, args)
                }
            }
        }
    }

    fun openAddressList(context: Context) {
        AddressListActivity.start(context)
    }

    fun openLoginTypeSelect(context: Context) {
        SelectLoginTypeAct.startTypeOne(context)
    }

    fun setUpdateConfig(update: SysConfig.Update) {
        updateConfig = update
    }

    fun getOnResumeCallbackList2() {
        addDisposable2(DMArchivesExpireStatusQueryProtocol().executeWithLifecycle()
            .subscribeWith(object : CommonSubscriber<DMArchivesExpireStatusQuery>(
                rootView,
                false
            ) {
                override fun success(data: DMArchivesExpireStatusQuery) {
                    setExpireStatusTip(data.expireStatus)
                }
            }))
    }

    companion object {
        private val TAG = MainPresenter::class.java.simpleName
    }
}
