/*
 * Drives the question-and-answer detail screen: it answers calls from the page's web content
 * through a JS bridge, runs network requests for reporting and user checks, and starts sharing and
 * other screens. The view registers the bridge handlers through registerHandlers. Most handlers
 * parse JSON from the page and then either update the view or post EventBus events keyed by the
 * question id of the QaQuestionAndAnswer passed in. Reporting runs from showReportMenu to
 * loadReportReasons, which hands the reasons to the view, while submitReport sends those reasons
 * whose selected flag is set. Answering runs from replyQuestion through fetchUserInfo and
 * checkPerfectDataAndAnswer to openAnswerPage, and all three request subscriptions end with
 * addToDisposable.
 */
package com.caltarel.mvp.presenter.faq

import io.reactivex.disposables.Disposable
import android.app.Dialog
import cn.sharesdk.framework.PlatformActionListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.google.gson.Gson
import com.caltarel.R
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.event.qa.AnswerLikeCountChangeEvent
import com.caltarel.bean.event.qa.DeleteAnswerEvent
import com.caltarel.bean.event.qa.WatchCountChangeEvent
import com.caltarel.bean.result.h5.ClientShare
import com.caltarel.bean.result.h5.H5QaQuestion
import com.caltarel.bean.result.user.UserInfoQuery
import com.caltarel.bean.result.visainfo.qa.QaAnswer
import com.caltarel.bean.result.visainfo.qa.QaQuestion
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.bean.result.visainfo.qa.QaQuestionAnsweredQuery
import com.caltarel.bean.result.visainfo.qa.QaQuestionReport
import com.caltarel.bean.result.visainfo.qa.ReportReason
import com.caltarel.bean.result.visainfo.qa.ReportReasonQuery
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.faq.QaQuestionReportProtocol
import com.caltarel.http.protocol.faq.QaQuestionReportReasonQueryProtocol
import com.caltarel.http.protocol.user.UserInfoQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.qa.QaDetailContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.account.SelectLoginTypeAct
import com.caltarel.ui.activity.faq.AnswerActivity
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity
import com.caltarel.ui.dialog.ItemMenuDialog
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.faq.OnPerfectPersonalDataDialogCancelListener
import com.caltarel.ui.dialog.faq.PerfectPersonalDataDialog
import com.caltarel.ui.view.ItemMenuView
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ShareParam
import com.caltarel.utils.ShareUtils
import com.caltarel.utils.ThreadUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class QaDetailPresenter(view: QaDetailContract.View) : BasePresenter<QaDetailContract.View>(view) {
    /**
     * Lets each request chain end with .addToDisposable(), which registers the subscription with
     * the base presenter through addDisposable2.
     */
    private fun Disposable.addToDisposable() = addDisposable2(this)
    fun submitReport(dialog: Dialog, qaQuestionId: Int, list: List<ReportReason>?) {
        // A null list does nothing at all, not even a toast; otherwise only reasons whose
        // isSelected is true are sent.
        list?.filter { it.isSelected }?.run {
            // An empty selection never reaches the network and only shows the error toast asking
            // the user to pick a reason.
            if (isNotEmpty()) {
                rootView.showLoadingToast(R.string.loadingCN)
                // The receiver here is the filtered list, so only the selected reasons go into the
                // request.
                QaQuestionReportProtocol(qaQuestionId, this as MutableList<ReportReason>)
                        .executeWithLifecycle()
                        .subscribeWith(object : CommonSubscriber<QaQuestionReport>(rootView, false) {
                            override fun success(data: QaQuestionReport) {
                                onReportSuccess(data)
                            }

                            // The dialog passed in is dismissed only after the success toast is
                            // shown.
                            private fun onReportSuccess(data: QaQuestionReport) {
                                rootView.showSuccessToast("已成功举报~")
                                dialog.dismiss()
                            }

                            override fun failure(apiError: ApiErrorModel) {
                                rootView.showErrorToast(apiError.message)
                                // On failure the dialog stays open for 1000 ms after the error
                                // toast and is then dismissed, so the dialog closes whether the
                                // report succeeds or fails.
                                rootView.runDelayed(Runnable {
                                    dialog.dismiss()
                                }, 1000)
                            }
                        })
                        .addToDisposable()
            } else {
                rootView.showErrorToast("请选择举报原因~")
            }
        }
    }

    /**
     * The qaQuestionId argument is not used in building the request; the reason query takes no
     * arguments.
     */
    fun loadReportReasons(qaQuestionId: Int) {
        QaQuestionReportReasonQueryProtocol()
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<ReportReasonQuery>(rootView) {
                    override fun success(data: ReportReasonQuery) {
                        onReasonsLoaded(data)
                    }

                    private fun onReasonsLoaded(data: ReportReasonQuery) {
                        // If the response carries no reason list, the view is not called and
                        // nothing appears.
                        data.reportReasonList?.let {
                            rootView.showReportReasons(it)
                        }
                    }
                })
                .addToDisposable()
    }

    fun showReportMenu(qaQuestionAndAnswer: QaQuestionAndAnswer) {
        // Users who are not logged in never see the menu and go to the login screen instead.
        if (Model.getInstance().isLoggedIn) {
            ItemMenuDialog<Any>(rootView.context).apply {
                setItems(ArrayList<ItemMenuView.MenuItem<Any>>().apply {
                    // The menu holds one item, and its code 1 is what onSelected checks below.
                    add(ItemMenuView.MenuItem(1, "举报"))
                })
            }.run {
                setOnMenuListener(object : ItemMenuDialog.OnMenuListener {
                    override fun onSelected(dialog: ItemMenuDialog<*>?, item: ItemMenuView.MenuItem<*>?) {
                        if (item?.code == 1) {
                            // When the question is null, selecting the item does nothing.
                            qaQuestionAndAnswer.qaQuestion?.let { loadReportReasons(it.qaQuestionId) }
                        }
                    }
                })
                show()
            }
        } else {
            SelectLoginTypeAct.startTypeNine(rootView.context)
        }
    }

    /**
     * Despite the method name, this shares to QQ, using the same parameters as the other two share
     * methods.
     */
    fun share(clientShare: ClientShare, platformActionListener: PlatformActionListener) {
        ShareUtils.shareToQQ(buildShareParam(clientShare), platformActionListener)
    }

    /**
     * Shares to WeChat with the parameters built by buildShareParam.
     */
    fun shareToPlatform(clientShare: ClientShare, platformActionListener: PlatformActionListener) {
        ShareUtils.shareToWechat(buildShareParam(clientShare), platformActionListener)
    }

    /**
     * Shares to WeChat Moments with the parameters built by buildShareParam.
     */
    fun shareWithSdk(clientShare: ClientShare, platformActionListener: PlatformActionListener) {
        ShareUtils.shareToWechatMoments(buildShareParam(clientShare), platformActionListener)
    }

    private fun buildShareParam(share: ClientShare) = ShareParam().also {
        it.title = share.title
        // Content is cut to its first 50 characters; an 80-character text keeps characters 0 to
        // 49, while text of 50 or fewer characters is used whole.
        if (share.content.length > 50) {
            it.text = share.content.substring(0, 50)
        } else {
            it.text = share.content
        }
        it.url = share.url
        it.type = ShareParam.ShareType.TEXT
        it.imageUrl = share.image
    }

    /**
     * Call this once the web view exists; each handler name must match the name the page uses when
     * it calls into the native side. Parse failures in the handlers are caught and only printed,
     * so bad data from the page leaves the screen unchanged.
     */
    fun registerHandlers(qaDetailWebView: BridgeWebView, qaQuestionAndAnswer: QaQuestionAndAnswer) {
        qaDetailWebView.apply {
            registerHandler("country_page") { data, _ ->
                ThreadUtils.runOnUiThread(Runnable {
                    try {
                        VisaCountryActivity
                                .startActivity(
                                        this@QaDetailPresenter.rootView.context,
                                        JSONObject(data).getInt("visa_country_id"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            }
            // Replies to the page through the callback with a JSON object whose is_user_login
            // field holds the current login state; a null callback means no reply is sent.
            registerHandler("is_user_login") { _, function ->
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("is_user_login", Model.getInstance().isLoggedIn)
                    function?.onCallBack(jsonObject.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            registerHandler("go_to_login") { _, _ ->
                SelectLoginTypeAct.startTypeNine(this@QaDetailPresenter.rootView.context)
            }
            registerHandler("client_share") { data, _ ->
                LogUtils.d("client_share>>$data")
                try {
                    // The page's JSON is mapped onto ClientShare and handed to the view, which can
                    // then call one of the share methods above.
                    Gson().fromJson(data, ClientShare::class.java).let {
                        this@QaDetailPresenter.rootView.showShareInfo(it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            registerHandler("scroll_over_title") { data, _ ->
                LogUtils.d("scroll_over_title>>$data")
                try {
                    val jsonObject = JSONObject(data)
                    // A missing title key makes getString throw, so the view's title is left
                    // unchanged.
                    val title = jsonObject.getString("title")
                    this@QaDetailPresenter.rootView.showQaTitle(title)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            registerHandler("reply_question") { data, _ ->
                replyQuestion(data, this@QaDetailPresenter.rootView)
            }
            registerHandler("watch") { data, _ ->
                LogUtils.d("watch>>$data")
                try {
                    val jsonObject = JSONObject(data)
                    // Only the count comes from the page; the question id comes from the
                    // QaQuestionAndAnswer given to registerHandlers, and nothing is posted if its
                    // question is null.
                    val count = jsonObject.getInt("count")
                    val qaQuestion = qaQuestionAndAnswer.qaQuestion
                    qaQuestion?.let {
                        EventBus.getDefault().post(WatchCountChangeEvent(it.qaQuestionId, count))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            registerHandler("like") { data, _ ->
                LogUtils.d("like>>$data")
                try {
                    JSONObject(data).run {
                        // The id and the count both come from the page, while the question id for
                        // the event comes from the captured QaQuestionAndAnswer.
                        val id = getInt("id")
                        val count = getInt("count")
                        val qaQuestion = qaQuestionAndAnswer.qaQuestion
                        qaQuestion?.let {
                            EventBus.getDefault().post(AnswerLikeCountChangeEvent(it.qaQuestionId, id, count))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            registerHandler("delete_answer") { data, _ ->
                LogUtils.d("delete_answer>>$data")
                try {
                    // The event pairs the captured question's id with the id sent by the page.
                    val id = JSONObject(data).getInt("id")
                    val qaQuestion = qaQuestionAndAnswer.qaQuestion
                    qaQuestion?.let {
                        EventBus.getDefault().post(DeleteAnswerEvent(it.qaQuestionId, id))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            registerHandler("is_question_deleted") { data, _ ->
                LogUtils.d("is_question_deleted:$data")
                try {
                    val isDeleted = JSONObject(data).getBoolean("deleted")
                    // The view resets the detail only when deleted is false; a true value does
                    // nothing.
                    if (!isDeleted) {
                        this@QaDetailPresenter.rootView.resetQaDetail()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun replyQuestion(data: String?, view: QaDetailContract.View) {
        LogUtils.d("reply_question>>$data")
        val model = Model.getInstance()
        // The login check comes before parsing, so a logged-out user goes to the login screen and
        // the page data is ignored.
        if (!model.isLoggedIn) {
            SelectLoginTypeAct.startTypeNine(view.context)
            return
        }
        try {
            // If parsing fails, the loading toast is never shown and no request is made.
            Gson().fromJson(data, H5QaQuestion::class.java).also {
                view.showLoadingToast(R.string.loadingCN)
                fetchUserInfo(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun fetchUserInfo(b: H5QaQuestion) {
        UserInfoQueryProtocol2()
                .executeWithLifecycle().subscribeWith(object : CommonSubscriber<UserInfoQuery>(rootView, false) {
                    init {
                        // Turning off the 401 interception lets the failure method below handle a
                        // 401 itself with its own dialog.
                        setIntercept401(false)
                    }

                    override fun success(data: UserInfoQuery) {
                        onUserInfo(data)
                    }

                    private fun onUserInfo(data: UserInfoQuery) {
                        // The ban check comes first, so a banned user gets the blocking dialog
                        // even if the question was already answered.
                        if (data.gagStatus == UserInfoQuery.sGag) {
                            /**用户已被禁言**/
                            rootView.hideLoading()
                            onPauseCallbackList2()
                        } else if (b.question.answered == QaQuestionAnsweredQuery.getQueryVersion()) {
                            /**用户已经回答过该问题**/
                            rootView.showErrorToast("您已回答过这个问题了~")
                        } else {
                            /**用户未被禁言**/
                            checkPerfectDataAndAnswer(data, b)
                        }
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        // A 401 hides the loading and shows the tip dialog; any other error only
                        // shows its message.
                        if (apiError.code == 401) {
                            rootView.hideLoading()
                            onResumeCallbackList2()
                        } else {
                            rootView.showErrorToast(apiError.message)
                        }
                    }
                }).addToDisposable()
    }

    private fun onResumeCallbackList2() {
        PdvDialog.PdvDialogBuilder(rootView.context)
                .title(R.string.tip)
                .content(ResourceUtils.getString2(R.string.loading_again))
                .canOutSizeClickCancel(false)
                .showCancelBtn(false)
                .confirmClickListener("知道了", object : PdvDialog.OnPdvDialogClickListener {
                    // Confirming opens the login screen and posts a ResultEvent with code 34. The
                    // dialog offers no cancel button and cannot be dismissed by tapping outside
                    // it.
                    override fun click(dialog: PdvDialog) {
                        SelectLoginTypeAct.startTypeNine(rootView.context)
                        EventBus.getDefault().post(ResultEvent<Any>(34))
                    }
                })
                .show()
    }

    private fun checkPerfectDataAndAnswer(query: UserInfoQuery, b: H5QaQuestion) {
        // The loading from replyQuestion is hidden here, before any dialog or new screen appears.
        rootView.hideLoading()
        if (Model.getInstance().isLoggedIn) {
            /** 检查完善资料**/
            if ((TextUtil.isEmpty(query.avatar) || TextUtil.isEmpty(query.nickname)) && DataManager.otherConfigManager.shouldShowPersonalDataDialog()) {
                PerfectPersonalDataDialog(rootView.context).run {
                    setOnPerfectPersonalDataDialogCancelListener(object : OnPerfectPersonalDataDialogCancelListener {
                        override fun cancel(dialog: PerfectPersonalDataDialog) {
                            // The answer page opens from the cancel listener; this code sets no
                            // other listener, so no other way of closing the prompt opens the page
                            // here.
                            openAnswerPage(b, rootView)
                        }
                    })
                    show()
                }
                // The time is recorded right after the prompt is shown, not when it is closed.
                DataManager.otherConfigManager.recordPersonalDataDialogTime()
            } else {
                openAnswerPage(b, rootView)
            }
        } else {
            /**进入选择登陆页**/
            SelectLoginTypeAct.startTypeNine(rootView.context)
        }
    }

    private fun openAnswerPage(b: H5QaQuestion, view: QaDetailContract.View) {
        // The answer page gets only the question id and text, with an empty answer list, and no
        // answers from the web page.
        val qaQuestion = QaQuestion(b.question.questionId, b.question.question)
        val qaAnswerList: MutableList<QaAnswer> = ArrayList()
        val qaQuestionAndAnswer = QaQuestionAndAnswer(qaQuestion, qaAnswerList)
        AnswerActivity.start(view.context, qaQuestionAndAnswer)
    }

    private fun onPauseCallbackList2() {
        // Shown for a banned user; the dialog has only a confirm button, and no click listener is
        // attached to it.
        PdvDialog.PdvDialogBuilder(rootView.context)
                .title(R.string.important_tip)
                .content("您的回答权限已被禁止，请联系客服解决~")
                .showCancelBtn(false)
                .confirmClickListener(R.string.know_text)
                .show()
    }
}
