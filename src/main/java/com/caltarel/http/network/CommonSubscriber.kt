/*
 * Observer base for API calls that turns each reply envelope into success or failure callbacks and
 * drives the loading and error UI. onStart shows a loading toast, or a full loading page when
 * toasts are off. onNext passes data to success when ret is 0 and otherwise builds a SERVER_ERROR
 * for failure. onError maps the throwable through ExceptionHandle, but an intercepted HTTP 401
 * opens the shared login dialog, marks the error UNAUTHORIZED and returns without calling failure.
 */
package com.caltarel.http.network

import android.content.Context

import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.mvp.BaseMvpFragView
import com.caltarel.mvp.BaseView
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.utils.ResourceUtils

import io.reactivex.observers.DisposableObserver

abstract class CommonSubscriber<T> : DisposableObserver<BaseResponse<T>> {

    /**
     * Each constructor sets at most one of context and baseView. The toast helpers try context
     * first, hideNow tries baseView first, and both do nothing when neither is set.
     */
    private var context: Context? = null
    private var baseView: BaseView? = null

    //是否配置了需要显示加载小窗  默认为true
    private var isShowLoadToast: Boolean = true

    //是否配置了需要显示加载整个Loading页面 默认不显示
    private var isShowLoadingView = false

    private var mLoadingCn = ResourceUtils.getString2(R.string.loadingCN)

    //是否拦截401错误
    private var mIsIntercept401 = true

    fun setIntercept401(intercept401: Boolean) {
        this.mIsIntercept401 = intercept401
    }

    constructor()

    constructor(view: BaseMvpFragView?) {
        this.baseView = view
        this.isShowLoadToast = true
        this.isShowLoadingView = false
    }

    /**
     * Turning the loading toast off here switches to the full loading page instead, so exactly one
     * of the two is on.
     */
    constructor(view: BaseMvpFragView?, isShowLoadToast: Boolean) {
        this.baseView = view
        this.isShowLoadToast = isShowLoadToast
        this.isShowLoadingView = !isShowLoadToast
    }

    constructor(view: BaseMvpFragView?,
                isShowLoadToast: Boolean,
                isShowLoadingView: Boolean) {
        this.baseView = view
        this.isShowLoadToast = isShowLoadToast
        this.isShowLoadingView = isShowLoadingView
    }

    constructor(baseView: BaseView?) {
        this.baseView = baseView
    }

    constructor(context: Context?) {
        this.context = context
    }

    constructor(context: Context?, loadingCn: String) {
        this.context = context
        this.mLoadingCn = loadingCn
    }

    constructor(baseView: BaseView?, loadingCn: String) {
        this.baseView = baseView
        this.mLoadingCn = loadingCn
    }

    constructor(context: Context?, isShowLoadToast: Boolean) {
        this.context = context
        this.isShowLoadToast = isShowLoadToast
    }

    constructor(baseView: BaseView?, isShowLoadToast: Boolean) {
        this.baseView = baseView
        this.isShowLoadToast = isShowLoadToast
    }

    /**
     * An activity is both a Context and a BaseView; it is taken as the view (toasts, and the login
     * dialog on 401).
     */
    constructor(activity: BaseActivity?, isShowLoadToast: Boolean) : this(activity as BaseView?, isShowLoadToast)

    open fun failure(apiError: ApiErrorModel) {
        obShowErrorToast(apiError)
    }

    /**
     * 成功处理
     */
    abstract fun success(data: T)

    override fun onStart() {
        super.onStart()
        obShowLoading()
    }

    /**
     * Only ret 0 counts as success, and the loading toast is hidden before success runs. A nonzero
     * ret goes to failure, which by default shows the message as an error toast only when toasts
     * are on.
     */
    override fun onNext(t: BaseResponse<T>) {
        if (t.ret == 0) {
            if (isShowLoadToast) {
                obHideLoading()
            }
            success(t.data)
        } else {
            failure(ApiErrorModel(ApiErrorModel.ErrorType.SERVER_ERROR, t.ret, t.message))
        }
    }

    override fun onError(e: Throwable) {
        val apiErrorModel = ExceptionHandle.toApiErrorModel(e)

        // All three must hold: an HTTP_ERROR category, code 401, and interception left on. After
        // setIntercept401(false), a 401 takes the normal error path and reaches failure.
        if (apiErrorModel.errorType == ApiErrorModel.ErrorType.HTTP_ERROR &&
                apiErrorModel.code == 401 && mIsIntercept401) {
            // The dialog needs baseView's context, so a subscriber built only from a Context shows
            // none. onAfterShowLoginDialog then receives the error already marked UNAUTHORIZED.
            showLoginDialog(baseView?.context)
            apiErrorModel.errorType = ApiErrorModel.ErrorType.UNAUTHORIZED
            onAfterShowLoginDialog(apiErrorModel)
            hideNow()

            //显示Error页面
            baseView?.let {
                if (it is BaseMvpFragView) {
                    it.showError()
                }
            }
            return
        }

        baseView?.let {
            if (it is BaseMvpFragView) {
                // Any pager state other than 1 switches to the error page; in state 1 the page is
                // kept and only a toast is shown.
                val viewStatus = it.getLoadPager().curState
                // 1 为加载中状态
                if (viewStatus != 1) {
                    it.showError()
                } else {
                    it.showErrorToast(apiErrorModel.message)
                }
            }
        }

        failure(apiErrorModel)
    }

    private fun obShowErrorToast(errorModel: ApiErrorModel) {
        if (isShowLoadToast) {
            if (null != context) {
                (context as? BaseActivity)?.showErrorToast(errorModel.message)
            } else {
                baseView?.showErrorToast(errorModel.message)
            }
        }
    }

    private fun obShowLoading() {
        if (isShowLoadToast) {
            if (null != context) {
                (context as? BaseActivity)?.showLoadingToast(mLoadingCn)
            } else {
                baseView?.showLoadingToast(mLoadingCn)
            }
        } else {
            baseView?.let {
                if (it is BaseMvpFragView) {
                    val viewStatus = it.getLoadPager().curState
                    // 1 为加载中状态
                    if (viewStatus != 1) {
                        it.showLoading()
                    }
                }
            }
        }
    }

    private fun obHideLoading() {
        if (isShowLoadToast) {
            hideNow()
        }
    }

    /**
     * Falls back to context only when it is a BaseActivity. This runs both before success and when
     * a 401 is intercepted.
     */
    private fun hideNow() {
        if (null != baseView) {
            baseView!!.hideLoading()
        } else {
            if (context is BaseActivity) {
                (context as? BaseActivity)?.hideLoading()
            }
        }
    }

    var loginDialog: PdvDialog? = null

    private fun showLoginDialog(context: Context?) {
        if (context == null) return
        LoginDialogUtils.showLoginDialog(context, null)
    }

    open fun onAfterShowLoginDialog(error: ApiErrorModel) {
    }

    override fun onComplete() {
    }
}
