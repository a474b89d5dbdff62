/*
 * Runs a screen where the user enters a phone number and an SMS code, either to log in or
 * register, or, when a WeChat openId arrives in the intent, to bind that phone to the WeChat
 * account. The phone field is reformatted into 3-4-4 groups as the user types. At 13 characters
 * the digits are validated, and the code view and send button are enabled. In phone mode the send
 * button asks the presenter for a code directly; in bind mode it first checks the number, and only
 * showWxBindPhone continues. startCodeCountdown starts a one-second Handler loop that blocks
 * resending, and mRightEnable carries that block into the text watcher.
 */
package com.caltarel.ui.activity.account

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseTranActivity
import com.caltarel.bean.result.login.WxBindPhone
import com.caltarel.mvp.contract.account.VerificationCodeContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.account.VerificationCodePresenter
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.ui.view.TitleBarView
import com.caltarel.ui.widget.VerifyNewCodeView
import com.caltarel.utils.ResourceUtils
import kotlinx.android.synthetic.main.activity_verification_code.*

class VerificationCodeActivity : BaseTranActivity(), VerificationCodeContract.View {

    /**
     *  微信openId，空为手机号登录
     */
    var openId = ""
        private set

    // userName and headImageUrl are read from the intent only in bind mode and passed to
    // bindPhoneToWechat; in phone mode they stay empty.
    var userName = ""
        private set
    var headImageUrl = ""
        private set

    // Seconds left before resending is allowed; it is decremented before display, so the first
    // tick shows 59.
    private var countdown = 60

    // Each CHECK_CODE_COUNT_DOWN message decrements the counter, updates the button text and
    // reposts itself 1000 ms later while countdown is above 0. When it reaches 0, the button is
    // restored and the counter resets to 60 for the next start. CLOSE_ACTIVITY simply finishes the
    // screen.
    private var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                CHECK_CODE_COUNT_DOWN -> {
                    countdown--
                    send_msg.text = "${countdown}${getString(R.string.re_get)}后重试"
                    if (countdown > 0) {
                        sendEmptyMessageDelayed(CHECK_CODE_COUNT_DOWN, 1000)
                        // While false, the text watcher leaves send_msg disabled even for a valid
                        // number, so editing the phone cannot cut the countdown short.
                        mRightEnable = false
                    } else {
                        send_msg.isEnabled = true
                        send_msg.setText(R.string.get_code)
                        countdown = 60
                        mRightEnable = true
                    }
                }
                CLOSE_ACTIVITY -> {
                    finish()
                }
            }
        }
    }

    //手机是否有效
    private var phoneValid = false
    //发送验证码按钮是否可点击
    private var mRightEnable = true

    private val mPresenter by lazy {
        VerificationCodePresenter(this)
    }

    // Touching the lazy presenter here builds it at construction, before onCreate, and points its
    // rootView at this activity.
    init {
        mPresenter.rootView = this
    }

    override fun getTitleBar(): TitleBarView = login_title

    override fun titleBarTran(): View? {
        return titleBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification_code)
        val tempOpenId = intent.getStringExtra(OPENID)
        // A missing extra becomes "", so an empty openId always means phone-login mode.
        openId = if (TextUtils.isEmpty(tempOpenId)) "" else tempOpenId
        if (TextUtil.isEmpty(openId)) {
            tv_title.text = "手机号登录/注册"
        } else {
            tv_title.text = "绑定手机号"
            userName = intent.getStringExtra(EXTRA_NAME)
            headImageUrl = intent.getStringExtra(EXTRA_HEADER)
        }
        initView()
        initList()
    }

    private fun initView() {
        titleBar.setOnLeftButtonClickListener(View.OnClickListener {
            finish()
        })

        et_phone.requestFocus()
        KeyboardUtils.hideSoftInput(et_phone)
    }

    /**
     * 输入手机号监听
     */
    private fun initList() {
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // 13 is 11 digits plus the two inserted spaces, e.g. "138 1234 5678"; any other
                // length disables code entry and sending.
                if (s != null && s.length == 13) {
                    // Spaces are stripped so validation and the presenter receive the bare 11
                    // digits.
                    val data = et_phone.text.toString().trim().replace(" ", "")
                    isPhoneValid(data)
                    if (!phoneValid) {
                        tv_check_new_phone.setTextColor(Color.parseColor("#f12b2b"))
                        tv_check_new_phone.text = "请输入正确的手机号"
                        iv_new_phone.visibility = View.GONE
                        send_msg.isEnabled = false
                        verify_code_view.setEnable(false)
                        return
                    }
                    tv_check_new_phone.setTextColor(Color.parseColor("#6f6f6f"))
                    tv_check_new_phone.text = "输入手机号"
                    iv_new_phone.visibility = View.VISIBLE

                    verify_code_view.setEnable(true)
                    // Sending is re-enabled only if no countdown is running.
                    send_msg.isEnabled = mRightEnable

                } else {
                    iv_new_phone.visibility = View.GONE
                    verify_code_view.setEnable(false)
                    send_msg.isEnabled = false
                }
            }

            // count == 1 limits formatting to a single typed character, so deletions and pastes
            // are left alone. setText reports the whole new text as changed, so the nested call
            // normally skips this branch.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (count == 1) {
                    if (s != null) {
                        // After the 3rd or 8th digit a space is appended, e.g. "138" becomes "138
                        // ", and the cursor moves to the end.
                        if (s.length == 3 || s.length == 8) {
                            et_phone.setText("$s ")
                            et_phone.setSelection(et_phone.text.toString().length)
                        }
                        val temp = s[s.length - 1]
                        // A non-space 4th or 9th character gets a space inserted before it, e.g.
                        // "1384" becomes "138 4".
                        if ((s.length == 4 || s.length == 9) && ' ' != temp) {
                            et_phone.setText(s.subSequence(0, s.length - 1).toString() + " " + temp)
                            et_phone.setSelection(et_phone.text.toString().length)
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })


        // Returning to the phone field clears any typed code and resets the code hint, so a code
        // is never kept for a changed number.
        et_phone.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                verify_code_view.setText("")
                verify_code_view.resetFocus()
                tv_check_code.text = "输入验证码"
                tv_check_code.setTextColor(Color.parseColor("#6f6f6f"))
                iv_new_code.visibility = View.GONE
            }
        }

        send_msg.setOnClickListener {
            requestVerificationCode()
        }
        verify_code_view.setInputCompleteListener(object : VerifyNewCodeView.InputCompleteListener {
            override fun onInputComplete() {
                // Once the code view reports completion, a non-empty code is sent with the bare
                // phone and push registration id. openId decides between login and binding.
                val code = verify_code_view.text
                if (!TextUtil.isEmpty(code)) {
                    val data = et_phone.text.toString().trim().replace(" ", "")
                    if (TextUtils.isEmpty(openId)) {
                        mPresenter.loginWithVerificationCode(data, code, DataManager.jpushRegistrationId)
                    } else {
                        mPresenter.bindPhoneToWechat(this@VerificationCodeActivity, data, code, openId,
                                DataManager.jpushRegistrationId, userName, headImageUrl)
                    }
                }
            }
        })

        user_protocol.setOnClickListener {
            BridgeWebViewActivity.startWithUrlAndTitle(this@VerificationCodeActivity, ResourceUtils.getString2(R.string.url_user_protocol), "示例应用用户协议")
        }
    }

    override fun showWxBindPhone(data: WxBindPhone) {
        // Only canBind == 1 goes on to request the SMS code; any other value shows a toast and
        // sends nothing.
        if (data.canBind == 1) {
            var data = et_phone.text.toString().trim().replace(" ", "")
            mPresenter.sendVerificationCode(this, data, openId)
        } else {
            showErrorToast("该手机号已绑定其他账户")
        }
    }

    /**
     * 请求验证码
     */
    private fun requestVerificationCode() {
        // In bind mode the number is checked first, and the code request continues from
        // showWxBindPhone.
        val data = et_phone.text.toString().trim().replace(" ", "")
        if (TextUtil.isEmpty(openId)) {
            mPresenter.sendVerificationCode(this, data, openId)
        } else {
            mPresenter.checkWechatBind(data, openId)
        }
    }

    /**
     *  验证手机号是否有效
     */
    private fun isPhoneValid(phone: String) {
        if (!TextUtil.isEmpty(phone)) {
            // Uses the library's simple mobile-number pattern; an empty string is treated as
            // invalid without matching.
            phoneValid = RegexUtils.isMobileSimple(phone)
        } else {
            phoneValid = false
        }
    }

    /**
     *  启动倒计时
     */
    override fun startCodeCountdown() {
        tv_check_code.text = "验证码已发送至手机，请输入"
        tv_check_code.setTextColor(Color.parseColor("#6f6f6f"))
        send_msg.setText(R.string.regain_vertify_code)
        send_msg.isEnabled = false
        verify_code_view.setEnable(true)
        mHandler.sendEmptyMessage(CHECK_CODE_COUNT_DOWN)
    }

    override fun onDestroy() {
        // Dropping pending ticks stops the handler from updating views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        private const val CLOSE_ACTIVITY = 101
        private const val CHECK_CODE_COUNT_DOWN = 1

        private const val OPENID = "open_id"
        private const val EXTRA_NAME = "name"
        private const val EXTRA_HEADER = "header"

        /**
         * Always puts an openId extra, so callers passing a non-empty id open the screen in bind
         * mode.
         */
        fun start(context: Context, openId: String, name: String, headImageUrl: String) {
            val intent = Intent(context, VerificationCodeActivity::class.java)
            intent.putExtra(OPENID, openId)
            intent.putExtra(EXTRA_NAME, name)
            intent.putExtra(EXTRA_HEADER, headImageUrl)
            context.startActivity(intent)
        }
    }

    override fun postDelayed3(runnable: Runnable, delay: Long) {
        // Runs the runnable on the title bar view's message queue after the delay.
        titleBar.postDelayed(runnable, delay)
    }

    override fun showCodeError() {
        // Clears the entered code so the user can retype it, and shows the red error hint.
        verify_code_view.setText("")
        tv_check_code.text = "验证码有误，请重新输入"
        tv_check_code.setTextColor(Color.parseColor("#fa2b2b"))
    }

    override fun hideKeyboard3() {
        // Does the same as showCodeError: clears the code and shows the red error hint.
        verify_code_view.setText("")
        tv_check_code.text = "验证码有误，请重新输入"
        tv_check_code.setTextColor(Color.parseColor("#fa2b2b"))
    }


}
