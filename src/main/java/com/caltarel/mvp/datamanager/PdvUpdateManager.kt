/*
 * Checks for a newer app build through the update library and, when one is offered, shows
 * UpdateDialogFragment with the data the library fills in. Both check methods build an
 * UpdateAppManager against the same version-check endpoint. They differ in where the version facts
 * come from: checkUpdate parses the server reply, while checkUpdateWithConfig ignores the reply
 * and uses a SysConfig.Update the caller already holds. Each callback wraps the request in the
 * activity's loading indicator, and the only state kept is the preference flag written by
 * setShowUpdateDialog.
 */
package com.caltarel.mvp.datamanager

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.blankj.utilcode.util.TextUtil
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.bean.result.sys.AppVersionCheck
import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.http.network.ApiClient
import com.caltarel.ui.fragment.update.UpdateDialogFragment
import com.caltarel.utils.SPUtil
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.vector.update_app.UpdateCallback
import org.json.JSONException
import org.json.JSONObject

object PdvUpdateManager {

    private val apkDownloadUrl = "http://downloads.example/app.apk"

    /**
     * Stores the flag in shared preferences under the sp_is_show_update_dialog resource key; both
     * check methods only ever set it to true, and nothing here reads it back.
     */
    fun setShowUpdateDialog(show: Boolean) {
        SPUtil.getInstance().putBooleanByResId(R.string.sp_is_show_update_dialog, show)
    }

    /**
     * The URL is the app's API base (ApiClient.baseUrl(), ending with a slash) plus "app/app_version_check".
     */
    fun checkUpdate(act: BaseActivity, showDialog: Boolean) {
        // Each call builds a fresh manager and starts one check; no manager is kept between calls.
        UpdateAppManager.Builder()
                //当前Activity
                .setActivity(act)
                .setPost(true)
                //实现httpManager接口的对象
                .setHttpManager(DownLoadHttpUtils())
                //更新地址
                .setUpdateUrl(ApiClient.baseUrl() + "app/app_version_check")
                .setPost(true)
                .hideDialogOnDownloading()
                .showIgnoreVersion()
                .dismissNotificationProgress()
                .build()
                .checkNewApp(object : UpdateCallback() {
                    // Turns the raw reply into the bean the library works with. A null reply, a
                    // reply with no update section, or text that JSONObject rejects all return an
                    // UpdateAppBean with no fields set. Example: needUpdate 1, forceUpdate 0 and
                    // an empty updateContent yield update "Yes", constraint false and the default
                    // log text.
                    override fun parseJson(json: String?): UpdateAppBean {
                        val updateApp = UpdateAppBean()
                        try {
                            if (json != null) {
                                // The reply is parsed by JSONObject before Gson maps it to
                                // AppVersionCheck, so malformed JSON fails here with a
                                // JSONException before any setter runs.
                                val version = Gson().fromJson(JSONObject(json).toString(), AppVersionCheck::class.java)

                                version.update?.run {
                                    // needUpdate and forceUpdate count only when equal to 1; any
                                    // other value, including 0, gives "No" and no constraint. The
                                    // default log text replaces updateContent when TextUtil.isEmpty
                                    // returns true for it.
                                    updateApp.setUpdate(if (this.needUpdate == 1) "Yes" else "No")//是否更新Yes,No
                                            .setNewVersion(this.latestVersion)//新版本号
                                            .setApkFileUrl(this.android?.downloadUrl)//下载地址
                                            .setUpdateLog(if (TextUtil.isEmpty(this.android?.updateContent))
                                                "更新新版本，办理签证更快更省心~"
                                            else
                                                this.android?.updateContent)//更新日志
                                            .setTargetSize(this.android?.size)//大小
                                            .setConstraint(this.forceUpdate == 1)//是否强制更新
                                            .setNewMd5(this.android?.md5)
                                    // Wifi-only is set only when an update section exists, so an
                                    // empty bean keeps its initial value for it.
                                    updateApp.setOnlyWifi(true)
                                }
                            }

                        } catch (e: JSONException) {
                            // Printing and continuing means the empty bean is returned, so a bad
                            // reply does not end the check with an error.
                            e.printStackTrace()
                        }

                        return updateApp
                    }

                    // When manager.verify() returns true, the method returns without a dialog.
                    // Otherwise the filled update data is passed to UpdateDialogFragment as a
                    // Serializable argument.
                    override fun hasNewApp(updateApp: UpdateAppBean?, manager: UpdateAppManager) {
                        if (updateApp != null) {
                            if (manager.verify()) {
                                return
                            }

                            val dialog = UpdateDialogFragment()
                            val bundle = Bundle()
                            // "update_dialog_values" is the argument key that carries the result
                            // of fillUpdateAppData into the fragment.
                            bundle.putSerializable("update_dialog_values", manager.fillUpdateAppData())
                            dialog.arguments = bundle
                            // The context is cast without a check, so this path requires
                            // manager.context to be a FragmentActivity, or the cast throws
                            // ClassCastException; the flag is set only after show is called.
                            dialog.show((manager.context as FragmentActivity).supportFragmentManager, "dialog")
                            setShowUpdateDialog(true)
                        }
                    }

                    // Shows the activity's loading toast with the loadingCN string; onAfter hides
                    // it, so the two wrap the request.
                    override fun onBefore() {
                        act.showLoadingToast(R.string.loadingCN)
                    }

                    override fun onAfter() {
                        act.hideLoading()
                    }

                    // Sets the flag as well, so a check that finds no update still marks it true,
                    // then shows a short toast.
                    override fun noNewApp(msg: String) {
                        setShowUpdateDialog(true)
                        ToastUtils.showShort("当前为最新版本")
                    }
                })

    }

    /**
     * Runs the same check against the same endpoint, but the caller's update config decides the
     * result, and the server reply is never read. Unlike checkUpdate, wifi-only is always set, the
     * dialog is shown only when the context is a FragmentActivity, and noNewApp leaves the flag
     * untouched.
     */
    fun checkUpdateWithConfig(act: BaseActivity, showDialog: Boolean, update: SysConfig.Update) {
        UpdateAppManager.Builder()
                //当前Activity
                .setActivity(act)
                .setPost(true)
                .hideDialogOnDownloading()
                //实现httpManager接口的对象
                .setHttpManager(DownLoadHttpUtils())
                //更新地址
                .setUpdateUrl(ApiClient.baseUrl() + "app/app_version_check")
                .showIgnoreVersion()
                .dismissNotificationProgress()
                .build()
                .checkNewApp(object : UpdateCallback() {
                    // Builds the bean from update alone, so the same config gives the same bean on
                    // every call. With forceUpdate 1 and needUpdate 0, the bean says "No" yet
                    // carries constraint true.
                    override fun parseJson(json: String?): UpdateAppBean {
                        val updateApp = UpdateAppBean()
                        updateApp.setOnlyWifi(true)
                                .setUpdate(if (update.needUpdate == 1) "Yes" else "No")//是否更新Yes,No
                                .setNewVersion(update.latestVersion)//新版本号
                                .setApkFileUrl(update.android?.downloadUrl)//下载地址
                                .setUpdateLog(if (TextUtil.isEmpty(update.android?.updateContent))
                                    "更新新版本，办理签证更快更省心~"
                                else
                                    update.android?.updateContent)//更新日志
                                .setTargetSize(update.android?.size)//大小
                                .setConstraint(update.forceUpdate == 1)//是否强制更新
                                .setNewMd5(update.android?.md5)
                        return updateApp
                    }

                    override fun hasNewApp(updateApp: UpdateAppBean?, manager: UpdateAppManager) {
                        if (updateApp != null) {
                            if (manager.verify()) {
                                return
                            }

                            val dialog = UpdateDialogFragment()
                            val bundle = Bundle()
                            bundle.putSerializable("update_dialog_values", manager.fillUpdateAppData())
                            dialog.arguments = bundle
                            // When the context is not a FragmentActivity, nothing is shown and the
                            // flag is not set.
                            if (manager.context is FragmentActivity) {
                                dialog.show((manager.context as FragmentActivity).supportFragmentManager, "dialog")
                                setShowUpdateDialog(true)
                            }
                        }
                    }

                    override fun onBefore() {
                        act.showLoadingToast(R.string.loadingCN)
                    }

                    override fun onAfter() {
                        act.hideLoading()
                    }

                    // Only shows a toast; unlike the noNewApp in checkUpdate, it does not set the
                    // flag.
                    override fun noNewApp(msg: String) {
                        ToastUtils.showShort("没有新版本")
                    }
                })
    }

}
