/*
 * Runs a phone-number registration screen. Three text watchers re-check the phone, password and
 * code fields on every edit, and the register button is enabled only while all three flags hold.
 * Requests for a code and for registration go through RegisterPresenter. The activity reacts to
 * VerifyCode and UserLogin events delivered over EventBus on the main thread. A VerifyCode event
 * starts a countdown driven by handler message 1, and a UserLogin event saves the login and
 * schedules message 101, which posts a RegisterResultEvent and closes the screen.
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
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.TextUtil
import com.blankj.utilcode.util.ToastUtils
import com.caltarel.R
import com.caltarel.base.BaseTranActivity
import com.caltarel.bean.event.RegisterResultEvent
import com.caltarel.bean.result.login.UserLogin
import com.caltarel.bean.result.login.VerifyCode
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.account.IRegisterContract
import com.caltarel.mvp.presenter.RegisterPresenter
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.keyboard.KeyBoardUtils
import com.caltarel.utils.obj.CustomDigitsKeyListener
import kotlinx.android.synthetic.main.act_register.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterActivity : BaseTranActivity(), IRegisterContract.View {
    /**
     * Although declared lazy, the presenter is first created by the init block when rootView is
     * set, so it exists before onCreate runs.
     */
    private val mRegisterPresenter by lazy { RegisterPresenter(this) }
    /**
     * Each flag is recomputed by its check method after every edit of its field, and isFormValid
     * ANDs all three.
     */
    private var phoneValid = false
    private var passwordValid = false
    private var codeValid = false

    override fun titleBarTran(): View = titleBar

    //默认倒计时60秒
    private var countdown = 60
    /**
     * Message 1 is one countdown tick and message 101 closes the screen; the handler is created
     * during construction and uses the looper of the thread that constructs the activity.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                101 -> {finishWithResult()}
                // The handler passes itself so the tick can re-post the next message 1.
                1 -> {tickCountdown(this)}
            }
        }
    }

    /**
     * Registration happens at construction, before onCreate, and the isRegistered check avoids
     * registering the same subscriber twice, which EventBus rejects.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        mRegisterPresenter.rootView = this
    }

    private fun finishWithResult() {
        // 給启动本页的页面发送注册结果事件
        val registerResultEvent=RegisterResultEvent()
        registerResultEvent.result = 1
        EventBus.getDefault().post(registerResultEvent)
        finish()
    }

    /**
     * Each tick lowers the count and re-posts itself one second later while the count is above
     * zero. Starting from 60, the first tick shows 59, the buttons read 59 down to 1, and the tick
     * that reaches 0 re-enables the button, restores its label and resets the count to 60 for the
     * next request.
     */
    private fun tickCountdown(handler: Handler) {
        countdown -= 1
        send_msg.text = countdown.toString() + getString(R.string.re_get)
        if (countdown > 0) {
            handler.sendEmptyMessageDelayed(1, 1000)
        } else {
            send_msg.isEnabled = true
            send_msg.setText(R.string.get_code)
            countdown = 60
        }
    }

    private fun isFormValid(): Boolean {
        return phoneValid && passwordValid && codeValid
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initTitleBar, initViews and bindListeners touch the
        // synthetic view properties.
        setContentView(R.layout.act_register)
        initTitleBar()
        initViews()
        bindListeners()
    }

    private fun bindListeners() {
        // The clear buttons call setText(""), which also fires these watchers, so clearing a field
        // hides its clear button and disables register.
        login_phone_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkPhoneInput()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkPasswordInput()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkCodeInput()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        send_msg.setOnClickListener { sendVerifyCode() }
        register.setOnClickListener{submitRegister()}
        btn_clear_phone.setOnClickListener{clearPhone()}
        btn_clear_code.setOnClickListener{clearCode()}
        btn_clear_password.setOnClickListener{clearPassword()}
        user_protocol.setOnClickListener{openUserProtocol()}
    }

    // 顶部標題欄返回按鈕
    fun initTitleBar() {
        register_title.setOnLeftButtonClickListener(FinishActClickListener(this))
    }

    fun initViews() {
        password.keyListener = CustomDigitsKeyListener(this)
        // No watcher is bound yet and all flags are false, so this leaves register disabled until
        // input arrives.
        updateRegisterButton()
        KeyBoardUtils.openKeyboard(login_phone_et, cnt)
    }

    private fun updateRegisterButton() {
        val isFormValid = isFormValid()
        register.isEnabled = isFormValid
    }

    private fun checkPhoneInput() {
        // The predicate strips spaces and control characters from both ends, so whitespace-only
        // input counts as empty.
        val phone = login_phone_et.text.toString().trim { it <= ' ' }
        if (!TextUtil.isEmpty(phone as CharSequence)) {
            // The clear button shows for any text, while the flag also needs the regex to match.
            phoneValid = RegexUtils.isMobileSimple(phone)
            btn_clear_phone.visibility = View.VISIBLE
        } else {
            phoneValid = false
            btn_clear_phone.visibility = View.GONE
        }
        updateRegisterButton()
    }

    private fun checkPasswordInput() {
        val pwd = password.text.toString().trim { it <= ' ' }
        passwordValid = if (TextUtil.isEmpty(pwd as CharSequence)) {
            btn_clear_password.visibility = View.GONE
            false
        } else {
            btn_clear_password.visibility = View.VISIBLE
            // The length is taken after trimming, so "  abc12 " becomes "abc12", which has 5
            // characters and fails.
            pwd.length >= 6
        }
        updateRegisterButton()
    }

    private fun checkCodeInput() {
        val pwd = code.text.toString().trim { it <= ' ' }
        // Only exactly four characters pass; five or more invalidate the form just like three.
        codeValid = pwd.length == 4
        if (TextUtil.isEmpty(pwd as CharSequence)) {
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the phone
            // and password clear buttons.
            btn_clear_code.visibility = View.INVISIBLE
        } else {
            btn_clear_code.visibility = View.VISIBLE
        }
        updateRegisterButton()
    }

    private fun clearPhone() {
        login_phone_et.setText("")
    }

    private fun clearPassword() {
        password.setText("")
    }

    private fun clearCode() {
        code.setText("")
    }

    private fun sendVerifyCode() {
        val phone = login_phone_et.text.toString().trim { it <= ' ' }
        if (TextUtil.isEmpty(phone as CharSequence)) {
            showErrorToast(getString(R.string.phone_no_empty))
            login_phone_et.requestFocus()
            return
        }
        // Both the flag from the watcher and a fresh regex match must pass before the presenter is
        // asked to send a code.
        if (!phoneValid || !RegexUtils.isMobileSimple(phone)) {
            showErrorToast(getString(R.string.input_right_phone_num))
            login_phone_et.requestFocus()
            return
        }
        mRegisterPresenter.sendVerifyCode(this, phone)
    }

    /**
     * Register can only be tapped when isFormValid holds; here the phone and code are checked
     * again before keyboards close and the request goes out.
     */
    fun submitRegister() {
        val registerCode = code.text.toString().trim { it <= ' ' }
        val phoneNum = login_phone_et.text.toString().trim { it <= ' ' }
        val pwd = password.text.toString().trim { it <= ' ' }
        if (!RegexUtils.isMobileSimple(phoneNum)) {
            ToastUtils.showShort(getString(R.string.input_right_phone_num))
            return
        }
        if (registerCode.length < 4) {
            ToastUtils.showShort(getString(R.string.verification_code_error))
            return
        }
        KeyBoardUtils.closeKeyboard(code, cnt)
        KeyBoardUtils.closeKeyboard(login_phone_et, cnt)
        KeyBoardUtils.closeKeyboard(password, cnt)
        mRegisterPresenter.register(this, phoneNum, pwd, registerCode)
    }

    private fun openUserProtocol() {
        BridgeWebViewActivity.startWithUrlAndTitle(this,ResourceUtils.getString2(R.string.url_user_protocol),"示例应用用户协议")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gainVerifyCode(event: VerifyCode) {
        // VerifyCode events with isRegister false are ignored by this screen.
        if (event.isRegister){
            send_msg.setText(R.string.regain_vertify_code)
            // Disabling the button stops a second request while counting, and sending message 1
            // without delay makes the first tick run at once.
            send_msg.isEnabled = false
            handler.sendEmptyMessage(1)
            showSuccessToast(getString(R.string.get_verify_code_success))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun registerSuccess(event: UserLogin) {
        // The login is stored under the phone number carried by the event, not the text in the
        // field.
        Model.getInstance().saveLogin(event.mobilePhone, event)
        showSuccessToast(getString(R.string.register_success))
        // Message 101 runs finishWithResult about one second after the success toast.
        handler.sendEmptyMessageDelayed(101,1000)
    }

    override fun onPause() {
        super.onPause()
        // Every field's keyboard is hidden because any of the three may hold focus.
        KeyBoardUtils.closeKeyboard(login_phone_et, cnt)
        KeyBoardUtils.closeKeyboard(code, cnt)
        KeyBoardUtils.closeKeyboard(password, cnt)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the countdown is dropped; a pending close still posts the registration result.
        handler.removeMessages(1)
        EventBus.getDefault().unregister(this)
        // The presenter is released after unregistering, so no further events reach this instance.
        mRegisterPresenter.onDestroy()
    }

    override fun getTitleBar(): TitleBarView = register_title

    companion object {
        fun start(context: Context) {
            // The screen reads no extras, so a bare intent is enough.
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }
}
