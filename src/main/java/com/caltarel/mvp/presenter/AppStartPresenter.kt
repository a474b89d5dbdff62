/*
 * Runs the startup request chain and resets the stored guide flags. onResume2 fetches the visa
 * home page and posts it as a sticky EventBus event. Once every source observable has emitted, it
 * chains an app version check, posts any update info, and then fetches the system config for the
 * view. Each request waits for the previous one through concatMap. The subscription is registered
 * with addDisposable2.
 */
package com.caltarel.mvp.presenter

import com.caltarel.R
import com.caltarel.bean.result.sys.AppVersionCheck
import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.bean.result.user.order.OrderScheduleBriefQuery
import com.caltarel.bean.result.visainfo.VisaHomePagerV3
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.network.ResponseFunction
import com.caltarel.http.protocol.AppVersionCheckProtocol
import com.caltarel.http.protocol.SysConfigGetProtocol
import com.caltarel.http.protocol.visa.VisaHomePageV3Protocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.IAppStartContract
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

class AppStartPresenter(view: IAppStartContract.View) : BasePresenter<IAppStartContract.View>(view) {
    override fun onResume2() {
        val view = rootView
        // Every merged source must emit before the chain continues, because count is compared with
        // the size of this list.
        val observables = ArrayList<Observable<BaseResponse<Serializable>>>()
        val homepageObservable = VisaHomePageV3Protocol().createObservable()
        // Unchecked cast so the typed protocol observable fits the list of Serializable responses.
        observables.add(homepageObservable as Observable<BaseResponse<Serializable>>)
        // Captured by the converter below and shared across emissions to count how many sources
        // have delivered.
        var count = 0
        val disposable = Observable.merge(observables)
                .subscribeOn(Schedulers.io())
                .concatMap(object : ResponseFunction<Serializable, AppVersionCheck>() {
                    override fun convert(data: Serializable): ObservableSource<BaseResponse<AppVersionCheck>> {
                        if (data is VisaHomePagerV3) {
                            EventBus.getDefault().postSticky(data as VisaHomePagerV3?)
                            count++
                        } else if (data is OrderScheduleBriefQuery) {
                            EventBus.getDefault().postSticky(data as OrderScheduleBriefQuery?)
                            count++
                        }
                        // With one source in the list, the first VisaHomePagerV3 makes count 1 and
                        // starts the version check. Earlier emissions return empty, so nothing
                        // flows downstream for them.
                        return if (count >= observables.size) {
                            AppVersionCheckProtocol().createObservable()
                        } else {
                            Observable.empty()
                        }
                    }
                })
                .concatMap(object : ResponseFunction<AppVersionCheck, SysConfig>() {
                    override fun convert(data: AppVersionCheck): ObservableSource<BaseResponse<SysConfig>> {
                        // Update info is posted as a sticky event only when present. The config
                        // request runs either way.
                        data.update?.let {
                            EventBus.getDefault().postSticky(it)
                        }
                        return SysConfigGetProtocol().createObservable()
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CommonSubscriber<SysConfig>(view, false) {
                    override fun success(data: SysConfig) {
                        view.showSysConfig(data)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        // Unauthorized errors skip the toast. navigateNext runs for every failure,
                        // so startup goes on even when the chain breaks.
                        if (apiError.errorType != ApiErrorModel.ErrorType.UNAUTHORIZED) {
                            view.showErrorToast(apiError.message)
                        }
                        view.navigateNext()
                    }
                })
        addDisposable2(disposable)
    }

    override fun onPause2() {}

    override fun onStop2() {

    }

    /**
     * 重置各种新手引导信息
     */
    fun resetGuideFlags() {
        // Writes three preference flags. The alert guide is set to false, and the photo-crop and
        // first-entry markers are set to true.
        disableAlertGuideDialog()
        markUserGuidePhotoCropShown()
        markFirstEntryMainApp()
    }

    /**
     * 标记第一次进入主界面
     */
    private fun markFirstEntryMainApp() {
        SPUtil.getInstance().putBoolean(ResourceUtils.getString2(R.string.sp_is_first_entry_main_app_open), true)
    }

    /**
     * 标记新手引导用户头像裁剪已经显示
     */
    private fun markUserGuidePhotoCropShown() {
        SPUtil.getInstance().putBoolean(ResourceUtils.getString2(R.string.sp_is_first_show_user_guide_photo_crop), true)
    }

    /**
     * 关闭弹窗
     */
    private fun disableAlertGuideDialog() {
        SPUtil.getInstance().putBoolean(ResourceUtils.getString2(R.string.sp_is_alert_guide_dialog), false)
    }

    companion object {
        private val TAG = AppStartPresenter::class.java.simpleName
    }
}
