/*
 * Drives a screen where the user resets or sets a password from a phone number, an SMS code and a
 * new password. Three text watchers recompute validity flags, and the confirm button is enabled
 * only while all three hold. Requests go through the presenter, and results return as EventBus
 * events delivered on the main thread. Those events either start a resend countdown or schedule
 * the finish. One Handler carries both the one-second countdown ticks and the delayed finish, and
 * onDestroy clears its messages along with the EventBus registration.
 */
package com.caltarel.ui.activity.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseTranActivity
import com.caltarel.bean.event.RegisterResultEvent
import com.caltarel.bean.result.login.UserPasswdReset
import com.caltarel.bean.result.login.VerifyCode
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.account.IFindPasswdContract
import com.caltarel.mvp.presenter.FindPasswdPresenter
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import kotlinx.android.synthetic.main.act_find_passwd.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @描述: 找回密码/设置密码
 */
class FindPasswdActivity : BaseTranActivity(), IFindPasswdContract.View {

    /**
     * Each flag is rewritten by its update*State method on every text change, and
     * updateConfirmButton reads all three together.
     */
    private var isPhoneValid = false
    private var isCodeValid = false
    private var isPasswdValid = false
    /**
     * Seconds left before a code can be requested again. tickCountdown decrements before
     * displaying, so the first value shown is 59, and it is reset to 60 once it reaches 0.
     */
    private var countdown = 60

    private val presenter: FindPasswdPresenter by lazy {
        FindPasswdPresenter(this)
    }

    /**
     * FIND_PHONE_CODE messages re-post themselves once per second through tickCountdown, while
     * RESET_SUCCESS ends the screen.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                FIND_PHONE_CODE -> tickCountdown(this)
                RESET_SUCCESS -> finishWithRegisterResult()

            }
        }
    }

    /**
     * Registration happens at construction rather than in onCreate. The isRegistered check avoids
     * a double registration, and onDestroy unregisters with the same check.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Example: countdown goes from 60 to 59, the label shows 59 followed by the re-get text, and
     * another tick is queued 1000 ms later. At 0 the button is enabled again, shows the get-code
     * text and the counter returns to 60 for the next request.
     */
    private fun tickCountdown(handler: Handler) {
        countdown--
        send_msg.text = "$countdown${getString(R.string.re_get)}"
        if (countdown > 0) {
            handler.sendEmptyMessageDelayed(FIND_PHONE_CODE, 1000)
        } else {
            send_msg.isEnabled = true
            send_msg.setText(R.string.get_code)
            countdown = 60
        }
    }

    /**
     * Posts a RegisterResultEvent carrying result 3 to EventBus subscribers, then closes this
     * screen.
     */
    private fun finishWithRegisterResult() {
        val result = RegisterResultEvent()
        result.result = 3
        EventBus.getDefault().post(result)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_find_passwd)
        initTitleBar()
        // Listeners are attached before initViews, so the setText in restoreSavedPhone fires the
        // phone watcher and sets isPhoneValid for a prefilled number.
        setListeners()
        initViews()
    }

    private fun setListeners() {
        send_msg.setOnClickListener { requestVerifyCode() }
        login_phone_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updatePhoneState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateCodeState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        passwd_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updatePasswdState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        btn_clear_phone.setOnClickListener { clearPhone() }
        btn_clear_passwd.setOnClickListener { clearPasswd() }
        btn_clear_code.setOnClickListener { clearCode() }
        confirm.setOnClickListener { submitPasswdReset() }
    }

    override fun titleBarTran(): View = getTitleBar()

    fun initTitleBar() {
        // An extra value of 1 selects the set-password wording. Any other value, including the
        // default 0 when the extra is absent, keeps the reset wording.
        if (intent.getIntExtra(EXTRA_IS_FOR_SET_PASSWD, 0) == 1) {
            find_passwd_title.setTitleText("设置密码")
        }
        find_passwd_title.setOnLeftButtonClickListener(FinishActClickListener(this))
    }

    fun initViews() {
        restoreSavedPhone()
        // Runs after restoreSavedPhone, so the button starts disabled even though a prefilled
        // phone has already triggered updateConfirmButton.
        confirm.isEnabled = false
    }

    private fun restoreSavedPhone() {
        if (intent.getIntExtra(EXTRA_IS_FOR_SET_PASSWD, 0) == 1) {
            confirm.setText(R.string.confirm)

        }
        val model = Model.getInstance()
        // The number is filled in and locked only for a logged-in user with a non-empty saved
        // phone. Locking disables the input, grays the text and removes the clear button with
        // GONE.
        if (model.isLoggedIn()) {
            val savedPhone = SPUtil.getInstance().getStringByResId(R.string.sp_user_login_phone, "") as CharSequence

            if (!TextUtil.isEmpty(savedPhone)) {
                login_phone_et.setText(savedPhone)
                login_phone_et.isEnabled = false
                login_phone_et.setTextColor(ResourceUtils.getColor2(R.color.app_four_text_light_gray_color))
                btn_clear_phone.visibility = View.GONE
            }
        }
    }

    private fun requestVerifyCode() {
        // The trim predicate drops leading and trailing spaces and control characters before the
        // mobile-number check.
        val text = login_phone_et.text.toString().trim { it <= ' ' }

        if (RegexUtils.isMobileSimple(text)) {
            showLoadingToast(getString(R.string.code_sending))
            // The purpose argument sent to the presenter is 1 when the extra is 0 and 3 otherwise.
            if (intent.getIntExtra(EXTRA_IS_FOR_SET_PASSWD, 0) == 0) {
                presenter.sendVerifyCode(cnt, text, 1)
            } else {
                presenter.sendVerifyCode(cnt, text, 3)
            }
        } else {
            showErrorToast(getString(R.string.input_right_phone))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeFindPasswdCode(event: VerifyCode) {
        // VerifyCode events with isRegister set are ignored here. Otherwise the send button is
        // disabled and the countdown starts with an immediate first tick.
        if (!event.isRegister) {
            showSuccessToast(getString(R.string.code_send_success))
            send_msg.setText(R.string.regain_vertify_code)
            send_msg.isEnabled = false
            handler.sendEmptyMessage(FIND_PHONE_CODE)
        }

    }

    private fun updatePhoneState() {
        val text = login_phone_et.text.toString().trim { it <= ' ' }

        // An empty field makes the clear button INVISIBLE, so it keeps its layout space, unlike
        // the GONE used for a locked phone.
        btn_clear_phone.visibility = if (TextUtil.isEmpty(text as CharSequence)) View.INVISIBLE else View.VISIBLE
        isPhoneValid = RegexUtils.isMobileSimple(text)
        updateConfirmButton()
    }

    private fun updateCodeState() {
        val text = code.text.toString().trim { it <= ' ' }

        btn_clear_code.visibility = if (TextUtil.isEmpty(text as CharSequence)) View.INVISIBLE else View.VISIBLE
        // A code counts as valid only at exactly 4 characters after trimming, so 3 or 5 characters
        // keep confirm disabled.
        isCodeValid = text.length == 4

        updateConfirmButton()
    }

    private fun updatePasswdState() {
        val text = passwd_et.text.toString().trim { it <= ' ' }

        btn_clear_passwd.visibility = if (TextUtil.isEmpty(text as CharSequence)) View.INVISIBLE else View.VISIBLE
        // A password needs at least 6 characters after trimming, so "  abcde " with 5 real
        // characters fails.
        isPasswdValid = text.length >= 6

        updateConfirmButton()
    }

    private fun updateConfirmButton() {
        LogUtils.d(TAG, "$isCodeValid  $isPasswdValid  $isPhoneValid")
        confirm.isEnabled = isCodeValid && isPasswdValid && isPhoneValid
    }

    private fun clearPhone() {
        login_phone_et.setText("")
    }

    private fun clearPasswd() {
        passwd_et.setText("")
    }

    private fun clearCode() {
        code.setText("")
    }

    /**
     * There is no validation here. The click can only arrive while confirm is enabled, and that
     * requires all three flags.
     */
    private fun submitPasswdReset() {
        val passwd = passwd_et.text.toString().trim { it <= ' ' }
        showLoadingToast(getString(R.string.reset_passwd))
        presenter.resetPasswd(
                this,
                login_phone_et.text.toString().trim { it <= ' ' },
                passwd,
                code.text.toString().trim { it <= ' ' })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeUserPassedReset(userPasswdReset: UserPasswdReset) {
        // Any UserPasswdReset event sets the stored empty-password flag to 0, then shows the
        // success message that matches the mode extra.
        SPUtil.getInstance().putIntByResId(R.string.sp_empty_passwd, 0)
        if (intent.getIntExtra(EXTRA_IS_FOR_SET_PASSWD, 0) == 0) {
            showSuccessToast(getString(R.string.passwd_reset_success))
        } else {
            showSuccessToast(getString(R.string.passwd_set_success))
        }
        // The finish goes through the handler with a 1000 ms delay, so it is dropped if onDestroy
        // clears the handler's messages first.
        handler.sendEmptyMessageDelayed(RESET_SUCCESS, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        presenter.onDestroy()
        // Removes pending countdown ticks and any delayed finish so none of them touch views after
        // destroy.
        handler.removeCallbacksAndMessages(null)
    }

    override fun getTitleBar(): TitleBarView = find_passwd_title

    companion object {
        private val TAG = FindPasswdActivity::class.java.simpleName
        const val EXTRA_IS_FOR_SET_PASSWD = "isForSetPasswd"
        /**
         * Message codes for the handler: 1101 drives the countdown and 104 the finish after a
         * successful reset.
         */
        const val FIND_PHONE_CODE = 1101
        const val RESET_SUCCESS = 104

        /**
         * Always launches in reset mode by putting 0 into the mode extra.
         */
        fun start(context: Context) {
            val intent = Intent(context, FindPasswdActivity::class.java)
            intent.putExtra(EXTRA_IS_FOR_SET_PASSWD, 0)

            context.startActivity(intent)
        }
    }

}
