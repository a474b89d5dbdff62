/*
 * Verifies an SMS code for the phone number passed in the intent and, for action 1, sends it
 * through UserClearProtocol. On creation it opens the keyboard and starts a 60-second countdown
 * that hides the resend button; a successful resend restarts the countdown. A complete code is
 * checked after a one-second delay. Success logs out and returns RESULT_OK to the caller that used
 * start, while back returns RESULT_CANCELED. Errors appear in an inline area that also clears the
 * input.
 */
package com.caltarel.ui.activity.account

import android.content.Context
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.caltarel.R
import com.caltarel.base.BaseTranActivity
import com.caltarel.bean.result.login.VerifyCode
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.SysVerifyCodeGetProtocol
import com.caltarel.http.protocol.user.UserClearProtocol
import com.caltarel.mvp.Model
import com.caltarel.ui.view.SmsCodeInputView
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.keyboard.KeyBoardUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.act_sms_code.*
import java.util.concurrent.TimeUnit

class SmsCodeActivity : BaseTranActivity() {

    /**
     * Filled from EXTRA_PHONE in onCreate and reused for the description text and every resend.
     */
    private var phone = ""

    /**
     * Defaults to 1; only value 1 leads anywhere after a code of valid length, and any other value
     * just hides the loading toast.
     */
    private var smsCodeAction = 1

    private var countdownDisposable: Disposable? = null

    /**
     * Holds the one-second verification timer so onDestroy can dispose it if the activity closes
     * before it fires.
     */
    private var delayDisposable: Disposable? = null

    override fun titleBarTran(): View? {
        return getTitleBar()
    }

    override fun getTitleBar(): TitleBarView {
        return sms_code_title_bar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_sms_code)

        getTitleBar().setOnLeftButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }

        })

        // The !! makes a missing EXTRA_PHONE throw here, so callers must go through start or set
        // the extra themselves.
        phone = intent.getStringExtra("EXTRA_PHONE")!!
        smsCodeAction = intent.getIntExtra("EXTRA_SMS_CODE_ACTION", 1)

        sms_description.text = getString(R.string.sms_code_description, phone)
        sms_input.setEnable(true)
        sms_input.clearText()
        sms_input.setInputListener(object : SmsCodeInputView.InputListener {
            override fun onInputIncomplete() {
                // Clears the error only once some text is typed; right after showError empties the
                // input, the message stays visible.
                if (sms_input.text.isNotEmpty()) {
                    showError(null)
                }
            }

            override fun onInputComplete() {
                KeyBoardUtils.closeKeyboard(sms_input.editText, this@SmsCodeActivity)
                val code = sms_input.text
                verifyCodeDelayed(code)
            }


        })
        button_send_sms_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                sendSmsCode()
            }
        })

        // The countdown starts on entry, so the resend button stays hidden for roughly the first
        // minute.
        KeyBoardUtils.openKeyboard(sms_input.editText, this)
        startCountdown()
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onStop() {
        // Closes the keyboard before super.onStop so it does not stay open once the activity is no
        // longer visible.
        KeyBoardUtils.closeKeyboard(sms_input.editText, this)
        super.onStop()
    }

    override fun onDestroy() {
        cancelCountdown()
        delayDisposable?.dispose()
        super.onDestroy()
    }

    private fun sendSmsCode() {
        showError(null)
        // The error area is cleared before the request; the countdown restarts only on success, so
        // a failed request leaves the resend button visible.
        addDisposable(SysVerifyCodeGetProtocol(phone, 1).createObservable()
                .subscribeWith(object : CommonSubscriber<VerifyCode>(this as Context, false) {
                    override fun success(data: VerifyCode) {
                        showInfoToast(R.string.toast_send_sms_code_success)
                        startCountdown()
                    }
                }))

    }

    private fun verifyCodeDelayed(code: String) {
        showLoadingToast(R.string.loadingCN)

        // The code check runs after a fixed one-second pause on the main thread, with the loading
        // toast shown meanwhile; a timer error only hides the toast.
        delayDisposable = Observable.timer(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long?) {
                        hideLoading()
                        // Codes shorter than 4 characters get an inline error, which also empties
                        // the input; for example "123" never reaches the server.
                        if (code.length < 4) {
                            showError(getString(R.string.sms_code_error))
                            return
                        }

                        if (smsCodeAction == 1) {
                            clearUser(code)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        hideLoading()
                    }
                })

    }

    private fun clearUser(code: String) {
        addDisposable(UserClearProtocol(code).createObservable()
                .subscribeWith(object : CommonSubscriber<Any>(this as Context, false) {
                    override fun success(data: Any) {
                        // On success the local model is logged out before RESULT_OK is returned,
                        // so the caller resumes in a logged-out state.
                        Model.getInstance().logout()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        showErrorToast(apiError.message)
                        // Every failure shows a toast; only SERVER_ERROR also shows the message
                        // inline and clears the input.
                        if (apiError.errorType == ApiErrorModel.ErrorType.SERVER_ERROR) {
                            showError(apiError.message)
                        }
                    }
                }))
    }

    private fun showError(error: String?) {
        // A null or blank value hides and empties the error area; any other text shows it and
        // clears the code input.
        if (!error.isNullOrBlank()) {
            sms_code_error_text.text = error
            sms_code_error.visibility = View.VISIBLE
            sms_input.clearText()
        } else {
            sms_code_error_text.text = ""
            sms_code_error.visibility = View.GONE
        }
    }

    private fun startCountdown() {
        // Cancelling first keeps a single countdown running when this is called again.
        cancelCountdown()

        val countdown = 60L
        // intervalRange emits 1 to 60, one per second starting immediately, and the map turns them
        // into 59 down to 0; the first tick shows 59, and the tick mapped to 0, about 59 seconds
        // later, hides the countdown and shows the resend button.
        countdownDisposable = Observable.intervalRange(1L, countdown, 0L, 1L, TimeUnit.SECONDS)
                .map {
                    countdown - it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long) {
                        if (t <= 0L) {
                            sms_countdown.visibility = View.GONE
                            button_send_sms_code.visibility = View.VISIBLE

                        } else {
                            sms_countdown.visibility = View.VISIBLE
                            button_send_sms_code.visibility = View.GONE
                            sms_countdown.text = getString(R.string.sms_code_countdown, t)
                        }
                    }
                })
    }

    private fun cancelCountdown() {
        countdownDisposable?.dispose()
        countdownDisposable = null
    }

    companion object {
        /**
         * Starts for result so the caller gets RESULT_OK after the clear succeeds, or
         * RESULT_CANCELED on back.
         */
        fun start(activity: Activity, requestCode: Int, phone: String,
                  smsCodeAction: Int) {
            val intent = Intent(activity, SmsCodeActivity::class.java)
            intent.putExtra("EXTRA_PHONE", phone)
            intent.putExtra("EXTRA_SMS_CODE_ACTION", smsCodeAction)
            activity.startActivityForResult(intent, requestCode)
        }
    }

}
