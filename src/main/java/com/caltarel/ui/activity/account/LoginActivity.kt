/*
 * Runs a phone-and-password login screen that hands the entered values to a LoginPresenter. Text
 * watchers on both fields keep two validity flags up to date and show or hide each field's clear
 * button. refreshLoginButton enables the login button only when both flags are true. A click
 * checks the phone number again, hides the keyboard and passes the trimmed phone and password to
 * the presenter, which is released in onDestroy.
 */
package com.caltarel.ui.activity.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseTranActivity
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.contract.account.ILoginContract
import com.caltarel.mvp.presenter.LoginPresenter
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.keyboard.KeyBoardUtils
import kotlinx.android.synthetic.main.act_login.*

class LoginActivity : BaseTranActivity(), ILoginContract.View {
    private var passwdValid: Boolean = false
    private var phoneValid: Boolean = false
    private val mLoginPresenter: LoginPresenter by lazy { LoginPresenter(this) }

    // Reading the lazy presenter here creates it while the activity is being constructed, so its
    // rootView points at this activity before onCreate runs.
    init {
        mLoginPresenter.rootView = this
    }

    /**
     * 登录是否可点击
     */
    private fun canSubmit(): Boolean {
        val flag = phoneValid && passwdValid
        return flag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_login)
        setupTitleBar()
        focusPhoneInput()
        bindListeners()
    }

    private fun setupTitleBar() {
        login_title.setOnLeftButtonClickListener(FinishActClickListener(this))
    }

    // Both flags start false, so the refresh here disables the login button until the watchers
    // report valid input.
    fun focusPhoneInput() {
        login_phone_et.requestFocus()
        refreshLoginButton()
    }

    private fun bindListeners() {
        login_btn.setOnClickListener { onLoginClick() }

        find_passwd.setOnClickListener { openFindPasswd() }

        passwd_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun afterTextChanged(editable: Editable?) = updatePasswdState()
        })

        login_phone_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) = updatePhoneState()

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit
        })

        btn_clear_phone.setOnClickListener { clearPhone() }
        btn_clear_password.setOnClickListener { clearPasswd() }
    }

    override fun onResume() {
        super.onResume()
        KeyBoardUtils.openKeyboard(login_phone_et, this)
    }

    override fun onPause() {
        super.onPause()
        KeyBoardUtils.closeKeyboard(login_phone_et, this)
        KeyBoardUtils.closeKeyboard(passwd_et, this)
    }

    /**
     * 登录
     */
    fun onLoginClick() {
        // The trim removes every character up to and including a space, so leading or trailing
        // control characters are dropped as well as blanks.
        val phone = login_phone_et.text.toString().trim { it <= ' ' }
        if (TextUtil.isEmpty(phone as CharSequence)) {
            showErrorToast(getString(R.string.user_phone_no_empty))
            return
        }
        // The phone is checked again at click time; the password is only gated by the button's
        // enabled state, not checked here.
        if (!RegexUtils.isMobileSimple(phone)) {
            showErrorToast(getString(R.string.input_right_phone))
            return
        }

        KeyBoardUtils.closeKeyboard(login_phone_et, this)
        KeyBoardUtils.closeKeyboard(passwd_et, this)

        val passwd = passwd_et.text.toString().trim { it <= ' ' }

        mLoginPresenter.login(this, phone, passwd)
    }

    /**
     * 打开忘记密码
     */
    private fun openFindPasswd() {
        FindPasswdActivity.start(this)
    }

    private fun updatePasswdState() {
        val passwd = passwd_et.text.toString().trim { it <= ' ' }
        // The clear button is hidden when the trimmed text is empty, so a field holding only
        // spaces shows no clear button.
        if (!TextUtil.isEmpty(passwd as CharSequence)) {
            btn_clear_password.visibility = View.VISIBLE
            btn_clear_password.isClickable = true
        } else {
            btn_clear_password.visibility = View.GONE
        }
        // Length is counted after trimming, so " abc12 " trims to "abc12", which has length 5 and
        // fails the minimum of 6.
        passwdValid = passwd.length >= 6
        refreshLoginButton()
    }

    private fun updatePhoneState() {
        val phone = login_phone_et.text.toString().trim { it <= ' ' }
        if (!TextUtil.isEmpty(phone as CharSequence)) {
            btn_clear_phone.visibility = View.VISIBLE
            btn_clear_phone.isClickable = true
        } else {
            btn_clear_phone.visibility = View.GONE
        }
        phoneValid = RegexUtils.isMobileSimple(phone)
        refreshLoginButton()
    }

    private fun refreshLoginButton() {
        login_btn.isEnabled = canSubmit()
    }

    // setText fires the phone watcher, which resets phoneValid, hides the clear button and
    // disables login, with no extra calls needed.
    private fun clearPhone() {
        login_phone_et.setText("")
    }

    private fun clearPasswd() {
        passwd_et.setText("")
    }

    override fun onDestroy() {
        super.onDestroy()
        mLoginPresenter.onDestroy()
    }

    override fun getTitleBar(): TitleBarView {
        return login_title
    }

    override fun titleBarTran(): View {
        return getTitleBar()
    }

    // Delayed work is posted through the title bar view, so it runs on the UI thread.
    override fun postDelayed2(runnable: Runnable, delayMillis: Long) {
        login_title.postDelayed(runnable, delayMillis)
    }

    companion object
}
