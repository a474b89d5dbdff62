/*
 * Opens the quiz screen after a chain of checks. A logged-out user is sent to login instead.
 * Otherwise a loading toast shows while user info is fetched; a gagged account gets an info
 * dialog, and a user missing an avatar or nickname may first see a profile prompt whose cancel
 * opens the quiz. The shorter overloads pass an empty title, a null country, or both.
 */
package com.caltarel.mvp

import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.user.UserInfoQuery
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.UserInfoQueryProtocol2
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.account.SelectLoginTypeAct
import com.caltarel.ui.activity.faq.QuizActivity
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.faq.OnPerfectPersonalDataDialogCancelListener
import com.caltarel.ui.dialog.faq.PerfectPersonalDataDialog

object QaDataUtils {
    /**
     * 跳转到提问页面
     * ==========================================================================================
     */
    fun startQuizAct(view : BaseView?, quizTitle:String ) {
        startQuizAct(view,quizTitle,null)
    }
    fun startQuizAct(view : BaseView?) {
        startQuizAct(view,"",null)
    }

    fun startQuizAct(view : BaseView?, country : Country? ) {
        startQuizAct(view,"",country)
    }
    fun startQuizAct(view : BaseView?, quizTitle:String, country : Country?) {
        // A null view makes the whole call do nothing, not even the login redirect.
        view?.let {

            if(!Model.getInstance().isLoggedIn()){
                SelectLoginTypeAct.startDefault(view.context)
                // The return exits startQuizAct from inside let, so no request is made.
                return
            }

            view.showLoadingToast(R.string.loadingCN)
            // The anonymous subscriber captures view, quizTitle and country, so its helpers can
            // still use them when the response arrives.
            UserInfoQueryProtocol2().executeWithLifecycle()
                .subscribe(object : CommonSubscriber<UserInfoQuery>(view, false) {
                override fun success(data: UserInfoQuery) {
                    // hideLoading runs before any branch, so every success path ends with the
                    // loading indicator gone.
                    view.hideLoading()
                    //提问功能已经被禁止
                    if (UserInfoQuery.sGag == data.gagStatus) {
                        showBannedDialog()
                        return
                    }

                    // A true result means the profile dialog is showing; the quiz then opens only
                    // from that dialog's cancel listener.
                    if (checkPersonalData()) return

                    startQuiz()
                }


                override fun failure(apiError: ApiErrorModel) {
                    // On failure only the message is shown, and the quiz does not open.
                    view.showErrorToast(apiError.message)
                }

                private fun showBannedDialog() {
                    // The banned dialog has a single confirm button that just dismisses it; the
                    // quiz is not opened.
                    PdvDialog.PdvDialogBuilder(view.context)
                        .content("您的提问权限已被禁止，请联系客服解决~")
                        .showCancelBtn(false)
                        .confirmClickListener(R.string.know_text,
                            object : PdvDialog.OnPdvDialogClickListener {
                                override fun click(dialog: PdvDialog?) {
                                    dialog?.dismiss()
                                }

                            }).show()
                }

                private fun startQuiz() {
                    QuizActivity.start(view.context, quizTitle,country)
                }

                private fun checkPersonalData(): Boolean {
                    // Returns false, letting the quiz open at once, when TextUtil.isEmpty is false for
                    // both avatar and nickname.
                    if ((!TextUtil.isEmpty(DataManager.avatar) && !TextUtil.isEmpty(DataManager.nickname))) return false
                    // Example: with an empty nickname and this config check returning false, the
                    // method returns false and the quiz opens directly, with no dialog.
                    if (!DataManager.otherConfigManager.shouldShowPersonalDataDialog()) return false

                    PerfectPersonalDataDialog(view.context).run {
                        setOnPerfectPersonalDataDialogCancelListener(
                            object :
                                OnPerfectPersonalDataDialogCancelListener {
                                override fun cancel(dialog: PerfectPersonalDataDialog) {
                                    // Cancelling opens the quiz with the same title and country;
                                    // no other way of closing this dialog is handled here.
                                    QuizActivity.start(view.context, quizTitle,country)
                                }
                            })
                        show()
                    }
                    // The time is recorded each time the dialog is shown, right after show.
                    DataManager.otherConfigManager.recordPersonalDataDialogTime()
                    return true
                }

            })

        }
    }
}
