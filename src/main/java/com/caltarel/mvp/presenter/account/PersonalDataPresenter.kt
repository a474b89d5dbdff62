/*
 * Drives the personal-data screen: it loads the profile, binds or unbinds a WeChat account,
 * uploads a new avatar and changes the nickname. Each network call goes through
 * executeWithLifecycle and a CommonSubscriber whose callbacks update the view, and each resulting
 * disposable is handed to addDisposable2. Profile fields are cached in SPUtil before the view is
 * asked to show them. The avatar change takes two steps: the file is uploaded to OSS first, and
 * only the returned object key is then sent to the account-update endpoint. The unionId field
 * carries the WeChat identity from the authorization callback into the bind request it starts.
 */
package com.caltarel.mvp.presenter.account

import android.content.Context
import android.net.Uri
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.account.UserAccountUpdate
import com.caltarel.bean.result.login.UserLogin
import com.caltarel.bean.result.user.UserInfoQuery
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.account.UserAccountUpdateProtocol
import com.caltarel.http.protocol.account.UserAccountWxBindNoCodeProtocol
import com.caltarel.http.protocol.user.UnbindWxProtocol
import com.caltarel.http.protocol.user.UserInfoQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.OssUploadModel
import com.caltarel.mvp.OssUploadParam
import com.caltarel.mvp.contract.account.PersonDataContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.utils.LoginUtils
import com.caltarel.utils.SPUtil
import com.lordanor.osslib.ImpOssUploadCallback

/**
 * 个人资料Presenter
 */
class PersonalDataPresenter(view: PersonDataContract.View) : BasePresenter<PersonDataContract.View>(view) {


    fun queryUserInfo() {
        UserInfoQueryProtocol2().executeWithLifecycle().subscribeWith(object: CommonSubscriber<UserInfoQuery>(rootView.context, false) {
            override fun success(data: UserInfoQuery) {
                handleUserInfo(data)
            }

            fun handleUserInfo(data: UserInfoQuery) {
                // The profile is written to SPUtil before showUserInfo runs, so code that reads
                // these preferences afterwards sees the fresh values.
                SPUtil.getInstance().putIntByResId(R.string.sp_empty_passwd, data.emptyPasswd)
                SPUtil.getInstance().putStringByResId(R.string.sp_nickname, data.nickname)
                SPUtil.getInstance().putStringByResId(R.string.sp_avatar, data.avatar)
                SPUtil.getInstance().putStringByResId(R.string.sp_user_login_phone, data.mobilehone)
                // 微信绑定
                SPUtil.getInstance().putIntByResId(R.string.sp_bind_wx, data.bindWx)
                val wxinfo = data.wxinfo
                // The WeChat nickname is stored only when bindWx is 1 and wxinfo is present;
                // otherwise any previously cached WeChat nickname is left as it was.
                if (1 == data.bindWx && wxinfo != null) {
                    SPUtil.getInstance().putStringByResId(R.string.sp_wx_nickname, wxinfo.nickname)
                }

                rootView.showUserInfo(data)
            }

            override fun failure(apiError: ApiErrorModel) {
                // On failure the view still gets a call, with null, so it can handle the missing
                // profile itself.
                rootView.showUserInfo(null)
            }
        }).let {
            addDisposable2(it)
        }
    }

    // Wechat bind var
    private var unionId = ""

    fun authorizeWechat(cnt: Context) {
        val wechatPlat = ShareSDK.getPlatform(Wechat.NAME)
        // 已授权时先移除账号
        if (wechatPlat.isAuthValid) {
            // Removing an already valid authorization forces LoginUtils.authorize to run a new
            // authorization instead of reusing the cached one.
            wechatPlat.removeAccount(true)
        }

        LoginUtils.authorize(object : PlatformActionListener {
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                var name: String? = null
                var avatar: String? = null
                var open_id = ""
                // The platform db is read only for action code 8 on the WeChat platform; in any
                // other case name and avatar stay null and unionId keeps its earlier value.
                if (i == 8) {
                    val db = platform.db
                    if (platform.name == Wechat.NAME) {
                        // token
                        val token = db.token
                        // unionId
                        unionId = db.get("unionid")
                        // account id
                        val userId = db.userId
                        // name
                        name = db.userName
                        // openId
                        open_id = db.get("openid")
                        // gender
                        val sex = db.userGender
                        // isMale
                        val isMale = "m" == sex
                        // avatar
                        avatar = db.userIcon
                    }
                }

                // When TextUtil.isEmpty(unionId) is true, no bind request is sent and only the error
                // toast is shown.
                if (TextUtil.isEmpty(unionId)) {
                    rootView.showErrorToast("微信授权失败")
                    return
                } else {
                    // The bind request sends unionId with the WeChat nickname and avatar, which
                    // may be null if they were not read above.
                    UserAccountWxBindNoCodeProtocol(unionId, name, avatar).executeWithLifecycle().subscribeWith(object : CommonSubscriber<UserLogin>(rootView, false) {
                        override fun success(data: UserLogin) {
                            handleLogin(data)
                        }

                        fun handleLogin(data: UserLogin) {
                            // 保存登录信息
                            Model.getInstance().saveLogin(DataManager.loginPhone, data)
                            SPUtil.getInstance().putStringByResId(R.string.sp_wx_nickname, name)
                            // showSaving is called here after a successful bind, while
                            // unBindWechat calls dismissSaving after a successful unbind; the view
                            // decides what these mean.
                            rootView.showSaving()
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            rootView.showErrorToast(apiError.message)
                        }
                    }).let {
                        addDisposable2(it)
                    }
                }
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                // Errors and cancellations produce the same toast as a missing unionId, so the
                // user sees no difference between these cases.
                rootView.showErrorToast("微信授权失败")
            }

            override fun onCancel(platform: Platform, i: Int) {
                rootView.showErrorToast("微信授权失败")
            }
        })
    }

    fun unBindWechat() {
        UnbindWxProtocol().executeWithLifecycle().subscribeWith(object : CommonSubscriber<Any>(rootView.context, false) {
            override fun success(data: Any) {
                // On success the view only gets dismissSaving; no cached preference is changed
                // here.
                rootView.dismissSaving()
            }

            override fun failure(apiError: ApiErrorModel) {
                rootView.showErrorToast(apiError.message)
            }
        }).let {
            addDisposable2(it)
        }
    }

    fun uploadAvatar(uri: Uri?) {
        // A null uri, or a null rootView, makes the call do nothing: no loading toast is shown and
        // nothing is uploaded.
        uri?.run {
            rootView?.run {
                // The file to upload is located by the uri's path component.
                val path = uri.path
                rootView.showLoadingToastForce(R.string.loadingCN)
                OssUploadModel.upload(rootView, OssUploadParam(path), object : ImpOssUploadCallback() {
                    override fun onSuccess(filePath: String, objKey: String, request: PutObjectRequest, result: PutObjectResult) {
                        // The uri is passed on so that the view can show the local image once the
                        // server has accepted the new object key.
                        updateUserAccount(objKey, rootView, uri)
                    }

                    override fun onFailure(errorMessage: String, clientException: ClientException?, serviceException: ServiceException?) {
                        // An upload failure ends the flow here; the account-update request is
                        // never sent.
                        rootView.showErrorToast(errorMessage)
                    }
                }).let {
                    addDisposable2(it)
                }

            }
        }
    }

    /**
     * 调用接口，更新用户头像
     */
    private fun updateUserAccount(avatarObjKey: String, view: PersonDataContract.View, uri: Uri) {
        // Receives the view as a parameter rather than reading rootView, so the subscriber uses
        // the same view the upload started with.
        UserAccountUpdateProtocol(objKey = avatarObjKey).executeWithLifecycle().subscribeWith(object : CommonSubscriber<UserAccountUpdate>(view, false) {
            override fun success(data: UserAccountUpdate) {
                handleAvatarUpdated(data)
            }

            fun handleAvatarUpdated(data: UserAccountUpdate) {
                view.showSuccessToast("头像修改成功~")
                view.showAvatar(uri)
            }

            override fun failure(apiError: ApiErrorModel) {
                view.showErrorToast("头像修改失败，请再试试~")
            }
        }).let {
            addDisposable2(it)
        }
    }

    fun saveNickname(inputNick: String) {
        rootView?.run {
            rootView.showLoadingToast(R.string.loadingCN)
            // Only the nickname is sent; the update protocol is built with objKey when the avatar
            // changes instead.
            UserAccountUpdateProtocol(nickname = inputNick).executeWithLifecycle().subscribeWith(
                    object : CommonSubscriber<UserAccountUpdate>(rootView, false) {
                        override fun success(data: UserAccountUpdate) {
                            handleNicknameUpdated(data)
                        }

                        fun handleNicknameUpdated(data: UserAccountUpdate) {
                            rootView.showSuccessToast("修改成功~")
                            // showMessage receives the entered nickname, not a value read from the
                            // response.
                            rootView.showMessage(inputNick)
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            // Only server-side business errors are checked for a code; network and
                            // other error types always fall through to the plain error toast.
                            if (ApiErrorModel.ErrorType.SERVER_ERROR == apiError.errorType) {
                                // 业务层面的错误处理
                                when (apiError.code) {
                                    -2 -> {
                                        // 昵称已存在(被抢注)-2
                                        rootView.hideLoading()
                                        // For code -2 the loading indicator is hidden first, so
                                        // the dialog is not covered by it.
                                        showNicknameIsAlreadyExistDialog(rootView)
                                    }
                                    else -> rootView.showErrorToast(apiError.message)
                                }
                            } else {
                                rootView.showErrorToast(apiError.message)
                            }
                        }

                        /**
                         * 显示昵称已存在的弹窗
                         */
                        private fun showNicknameIsAlreadyExistDialog(view: PersonDataContract.View) {
                            // The dialog has a single confirm button, which only dismisses it; the
                            // nickname input is left for the user to change.
                            PdvDialog.PdvDialogBuilder(view.context)
                                    .title("昵称已被抢注")
                                    .content("这个昵称太抢手啦！换一个试试吧？")
                                    .showCancelBtn(false)
                                    .confirmClickListener(R.string.know_text, object : PdvDialog.OnPdvDialogClickListener {
                                        override fun click(dialog: PdvDialog?) {
                                            dialog?.dismiss()
                                        }

                                    })
                                    .show()
                        }
                    }
            ).let {
                addDisposable2(it)
            }

        }
    }

}
