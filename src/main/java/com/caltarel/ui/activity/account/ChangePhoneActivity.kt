/*
 * Lets the user replace the logged-in phone number in two stages: first they type the four hidden
 * middle digits of the current number, then they enter a new number and an SMS code. The
 * middle-digit check runs locally against DataManager.loginPhone, and failures are counted per
 * calendar day in SPUtil; the third failure closes the page. The new-number field is auto-spaced
 * into a 3-4-4 pattern, and the code button and code view are enabled only at 13 characters.
 * Presenter results arrive through the View callbacks, which post to a Handler that either ticks a
 * 60-second resend countdown (message 1) or closes the page (message 101).
 */
package com.caltarel.ui.activity.account

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseTranActivity
import com.caltarel.mvp.contract.account.ChangePhoneContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.account.ChangePhonePresenter
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.ui.view.TitleBarView
import com.caltarel.ui.widget.VerifyNewCodeView
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.keyboard.KeyBoardUtils
import kotlinx.android.synthetic.main.activity_change_phone.*

import java.util.Calendar

/**
 * Description 手机号验证页面
 */
class ChangePhoneActivity : BaseTranActivity(), ChangePhoneContract.View {
    /**
     * Failed middle-digit attempts for today. onCreate loads it from SPUtil or resets it, and it
     * is written back after every four-digit attempt.
     */
    private var verifyFailCount = 0
    private var isPhoneValid = false
    /**
     * Decremented before it is displayed, so the first value shown is 59. It goes back to 60 when
     * it reaches zero.
     */
    private var countdown = 60//验证码倒计时
    /**
     * Stays false while the countdown runs, so retyping a valid new number cannot re-enable the
     * send button early.
     */
    private var canResend = true//是否可以重发验证码
    override fun titleBarTran(): View {
        return titleBar
    }

    override fun getTitleBar(): TitleBarView =
        personal_data_title_bar

    // 1: 倒计时刷新, 101: 关闭页面
    val handler: Handler = object : Handler() {
        // Passes itself to updateCountdown, which reposts message 1 while time remains.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> updateCountdown(this)
                101 -> finish()
                else -> {}
            }
        }
    }

    private val presenter by lazy {
        ChangePhonePresenter(this)
    }

    /**
     * Reading presenter here forces the lazy delegate to build it during construction, so rootView
     * is set before any view callback runs.
     */
    init {
        presenter.rootView = this
    }

    /**
     * 更新验证码倒计时
     */
    private fun updateCountdown(handler: Handler) {
        countdown--
        send_msg.text = "${countdown}${getString(R.string.re_get)}后重试"
        // Example: the tick that takes the count from 1 to 0 takes the else branch. That branch
        // restores the button label and allows resending.
        if (countdown > 0) {
            handler.sendEmptyMessageDelayed(1, 1000)
            canResend = false
        } else {
            send_msg.isEnabled = true
            send_msg.setText(R.string.get_code)
            countdown = 60
            canResend = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone)
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, hence the +1. The formatted date is the key that decides
        // whether the stored failure count still applies.
        val today = DateUtils.formatChineseDate(calendar[Calendar.YEAR],
                calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
        val oldDate = SPUtil.getInstance().getStringByResId(R.string.sp_verify_phone_date, "")
        // A new day discards the stored count and records today, so the three-attempt limit resets
        // daily but survives reopening the page on the same day.
        if (today == oldDate) {
            verifyFailCount = SPUtil.getInstance().getIntByResId(R.string.sp_verify_phone_count, 0)
        } else {
            verifyFailCount = 0
            SPUtil.getInstance().putIntByResId(R.string.sp_verify_phone_count, 0)
            SPUtil.getInstance().putStringByResId(R.string.sp_verify_phone_date, today)
        }
        initTitleBar()
        initMaskedPhone()
        initInputListeners()

        // Focus goes to the middle-digit field, but the soft keyboard stays hidden until the user
        // taps.
        et_middle.requestFocus()
        KeyboardUtils.hideSoftInput(et_middle)
    }

    /**
     * 标题栏初始化
     */
    private fun initTitleBar() {
        titleBar.setOnLeftButtonClickListener(View.OnClickListener {
            finish()
        })
    }

    /**
     * 初始化带 **** 的手机号码
     */
    private fun initMaskedPhone() {
        // Assumes loginPhone has at least 11 characters. It shows indices 0-2 and 7-10, leaving
        // indices 3-6 for the user to type.
        tv_start.text = DataManager.loginPhone.substring(0, 3)
        tv_end.text = DataManager.loginPhone.substring(7, 11)
    }

    /**
     * 初始化输入监听器
     */
    private fun initInputListeners() {
        //验证现有手机号
        et_middle.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Acts only when exactly four characters are present. It rebuilds the full number,
                // for example "138" + "1234" + "5678", and compares it with loginPhone.
                if (s?.length == 4) {
                    if (("${tv_start.text.toString().trim()}${et_middle.text.toString().trim()}" +
                                    "${tv_end.text.toString().trim()}") == DataManager.loginPhone) {
                        showChangePhoneLayout()
                        showSuccessToast("验证成功")
                    } else {
                        verifyFailCount++
                    }
                    // Checked after every four-digit attempt. At three failures the page closes
                    // one second later through message 101.
                    if (verifyFailCount >= 3) {
                        showErrorToast("原手机号已 3 次验证失败\n请明天再试")
                        handler.sendEmptyMessageDelayed(101, 1000)
                    } else {
                        // Example: after one failure, 3 - 1 = 2 chances are shown.
                        val time = 3 - verifyFailCount
                        tv_tip.text = "输入有误，还有${time}机会"
                    }
                    SPUtil.getInstance().putIntByResId(R.string.sp_verify_phone_count, verifyFailCount)
                }
            }
        })

        //验证新手机号
        et_phone.addTextChangedListener(object : TextWatcher {
            private var currentLength: Int = 0
            private var previousLength: Int = 0
            override fun afterTextChanged(s: Editable?) {
                // The length is kept so that typing can be told apart from deleting, using the
                // length recorded in beforeTextChanged.
                currentLength = s?.length!!
                if (currentLength > previousLength) {//输入时
                    // Appends a space after the first 3 and the next 4 digits, so "138" becomes
                    // "138 ". The setText call re-enters this watcher at length 4 or 9, which does
                    // not match, so it does not loop. Deleting skips this step, so a trailing
                    // space can be backspaced away.
                    if ((s?.length == 3) || (s?.length == 8)) {
                        et_phone.setText("${et_phone.text.toString().trim()} ")
                        et_phone.setSelection(et_phone.text.length)
                    }
                }

                // 13 characters means 11 digits plus the two inserted spaces.
                if (s?.length == 13) {
                    checkPhoneFormat()
                    if (!isPhoneValid) {
                        tv_check_new_phone.setTextColor(Color.parseColor("#f12b2b"))
                        tv_check_new_phone.text = "请输入正确的手机号"
                        iv_new_phone.visibility = View.GONE
                        send_msg.isEnabled = false
                        verify_code_view.setEnable(false)
                    } else {
                        // A valid number equal to the current login number is rejected in the same
                        // way as a malformed one.
                        if (et_phone.text.toString().trim().replace(" ", "") == DataManager.loginPhone) {
                            tv_check_new_phone.setTextColor(Color.parseColor("#f12b2b"))
                            tv_check_new_phone.text = "请输入正确的手机号"
                            iv_new_phone.visibility = View.GONE
                            send_msg.isEnabled = false
                            verify_code_view.setEnable(false)
                            showErrorToast("亲，新手机号与旧手机号一样呢")
                        } else {
                            tv_check_new_phone.setTextColor(Color.parseColor("#6f6f6f"))
                            tv_check_new_phone.text = "输入新手机号"
                            iv_new_phone.visibility = View.VISIBLE
                            verify_code_view.setEnable(true)
                            // The button turns on only if no resend countdown is running.
                            send_msg.isEnabled = canResend
                        }
                    }
                } else {
                    // Any length other than 13 disables the code controls.
                    iv_new_phone.visibility = View.GONE
                    verify_code_view.setEnable(false)
                    send_msg.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Recorded before each edit, for the typing-versus-deleting comparison in
                // afterTextChanged.
                previousLength = s?.length!!
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Returning to the new-number field clears any entered code and resets its status, so a
        // code is never submitted for a different number.
        et_phone.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                verify_code_view.setText("")
                verify_code_view.resetFocus()
                tv_check_code.text = "输入验证码"
                tv_check_code.setTextColor(Color.parseColor("#6f6f6f"))
                iv_new_code.visibility = View.GONE
            }
        }

        //获取验证码
        send_msg.setOnClickListener {
            sendVerifyCode()
        }

        //输入完验证码
        verify_code_view.setInputCompleteListener(object : VerifyNewCodeView.InputCompleteListener {
            override fun onInputComplete() {
                val code = verify_code_view.text
                // Submits only a non-empty code. Spaces are stripped from the number first, and
                // the push registration id is sent along with it.
                if (!TextUtil.isEmpty(code)) {
                    val phone = et_phone.text.toString().trim().replace(" ", "")
                    presenter.changePhone(phone, code, DataManager.jpushRegistrationId)
                }

            }
        })
        user_protocol.setOnClickListener { BridgeWebViewActivity.startWithUrlAndTitle(this, ResourceUtils.getString2(R.string.url_user_protocol), "示例应用用户协议") }
    }

    /**
     * 调用验证码接口
     */
    private fun sendVerifyCode() {
        // Strips the formatting spaces before sending, for example "138 1234 5678" becomes
        // "13812345678".
        val phone = et_phone.text.toString().trim().replace(" ", "")
        presenter.sendVerifyCode(this, phone)
    }

    /**
     * 手机号格式检测
     */
    private fun checkPhoneFormat() {
        val phone = et_phone.text.toString().trim().replace(" ", "")
        // An empty number is treated as invalid without running the regex.
        isPhoneValid = if (TextUtil.isEmpty(phone)) false else RegexUtils.isMobileSimple(phone)
    }

    /**
     * 显示修改手机号布局
     */
    private fun showChangePhoneLayout() {
        // Hides the middle-digit stage and shows the new-number stage, with focus and keyboard on
        // the new-number field.
        ll_check_phone.visibility = View.GONE
        ll_change_phone.visibility = View.VISIBLE
        et_phone.requestFocus()
        KeyBoardUtils.openKeyboard(et_phone, this)
    }

    /**
     * Disables the send button and enables code entry. Message 1 is posted immediately, so the
     * first tick shows 59 at once and then reschedules itself every second.
     */
    override fun showPhoneInput() {
        tv_check_code.text = "验证码已发送至手机，请输入"
        tv_check_code.setTextColor(Color.parseColor("#6f6f6f"))
        send_msg.setText(R.string.regain_vertify_code)
        send_msg.isEnabled = false
        verify_code_view.setEnable(true)
        handler.sendEmptyMessage(1)
    }

    /**
     * Shows the success mark and toast, then closes the page one second later through message 101.
     */
    override fun showCodeInput() {
        iv_new_code.visibility = View.VISIBLE
        showSuccessToast("手机号更换成功")
        handler.sendEmptyMessageDelayed(101, 1000)
    }

    /**
     * Clears the entered code so the user can type it again, and shows the error text in red.
     */
    override fun showChangeSuccess() {
        verify_code_view.setText("")
        tv_check_code.text = "验证码有误，请重新输入"
        tv_check_code.setTextColor(Color.parseColor("#fa2b2b"))
    }

    override fun onDestroy() {
        // Drops pending countdown ticks and the delayed close, so neither runs on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object
}
