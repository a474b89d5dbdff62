/*
 * Settings screen: AndroidAnnotations generates a SettingActivity_ subclass that inflates
 * frag_setting, runs the @AfterViews setup methods and wires each @Click handler. Setup fills the
 * rows and shows or hides them based on login state and stored preferences. The click handlers
 * open web pages, dialogs and the update check, reset cached preferences, and handle logout and
 * API-host changes. A shared Handler runs delayed actions after logout (finish this screen) and
 * after a host or API-mode change (exit the whole app). The API mode values 1, 2 and 3 live in
 * DataManager.urlManager; the change-net button reads them for its label and compares them before
 * switching.
 */
package com.caltarel.ui.activity.my

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.blankj.utilcode.util.ToastUtils
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.BaseTranActivity
import com.caltarel.bean.event.ResultEvent
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.Model
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.datamanager.PdvUpdateManager
import com.caltarel.ui.activity.DebugMethodActivity
import com.caltarel.ui.activity.account.PersonalDataActivity
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.ui.dialog.CallPhoneDialog
import com.caltarel.ui.dialog.ItemMenuDialog
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.view.ItemMenuView
import com.caltarel.ui.view.ItemView
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ApkUtils
import com.caltarel.utils.AppManager
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil

import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.greenrobot.eventbus.EventBus

@SuppressLint("Registered")
@EActivity(R.layout.frag_setting)
open class SettingActivity : BaseTranActivity() {
    /**
     * Built on the first sign-out click and reused by later clicks, so the confirm listener is
     * only attached once.
     */
    private var confirmDialog: PdvDialog? = null

    /**
     * Gives the base class the title bar from this layout; it is null if setting_title is not
     * found.
     */
    override fun titleBarTran(): View? {
        return getTitleBarView()
    }

    @AfterViews
    protected fun initViews() {
        // Both developer containers start hidden, so users cannot reach their buttons, although
        // the click handlers below stay bound.
        findViewById<RelativeLayout>(R.id.change_net_container).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.mock_data_container).visibility = View.GONE


        // Sets the button label from the stored mode even while its container is hidden.
        updateChangeNetText()
    }

    private fun updateChangeNetText() {
        // Labels read development for 1, test for 2 and production for 3. Any other mode leaves
        // the button text unchanged.
        when (DataManager.urlManager.getMode()) {
            1 -> findViewById<Button>(R.id.change_net).text = "点我修改域名:开发"
            2 -> findViewById<Button>(R.id.change_net).text = "点我修改域名:测试"
            3 -> findViewById<Button>(R.id.change_net).text = "点我修改域名:生产"
            else -> { }
        }
    }

    @AfterViews
    fun initTitleBar() {
        findViewById<TitleBarView>(R.id.setting_title).setOnLeftButtonClickListener(FinishActClickListener(this))
    }

    @AfterViews
    fun initContent() {
        findViewById<ItemView>(R.id.user_agreement).setTextContent(R.string.user_agreement)
        findViewById<ItemView>(R.id.secret_view).setTextContent(R.string.privacy_policy)

        // Checked once when the views are bound. Logging out from this screen hides only the
        // sign-out button, not this row.
        if (Model.getInstance().isLoggedIn) {
            findViewById<ItemView>(R.id.person_info).visibility = View.VISIBLE
            findViewById<ItemView>(R.id.person_info).setTextContent(R.string.person_info)
        } else {
            findViewById<ItemView>(R.id.person_info).visibility = View.GONE
        }

        findViewById<ItemView>(R.id.about_view).setTextContent(R.string.about)
        findViewById<ItemView>(R.id.app_version).setTextContent(R.string.check_update)
        findViewById<ItemView>(R.id.visa_proof_item).setTextContent(getString(R.string.visa_proof_text))

        // The version row shows neither an icon nor an entry arrow; its extra text is the
        // installed version name set below.
        findViewById<ItemView>(R.id.app_version).setIsShowIcon(false)
        findViewById<ItemView>(R.id.app_version).setIsShowEntry(false)

        findViewById<TextView>(R.id.tv_register).visibility = View.GONE
        //隐藏app内测
        findViewById<ItemView>(R.id.app_test_btn).visibility = View.GONE

        findViewById<ItemView>(R.id.app_version).setTextAddition(ApkUtils.getVersionName(this))

        // 用户设置里面隐藏自定义host
        findViewById<LinearLayout>(R.id.custom_host_container).visibility = View.GONE

        findViewById<LinearLayout>(R.id.applicant_note_container).visibility = View.GONE

        // Uses a different test from the person_info row: the button shows when a login phone is
        // saved in preferences, whatever Model reports.
        if (!TextUtil.isEmpty(SPUtil.getInstance().getString(ResourceUtils.getString2(R.string.sp_user_login_phone), ""))) {
            findViewById<TextView>(R.id.sign_out).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.sign_out).visibility = View.GONE
        }

        // These only flip the stored sp_mock flag. Nothing here restarts or reloads, so the new
        // value applies wherever sp_mock is read next.
        findViewById<TextView>(R.id.mock_data_btn).setOnClickListener {
            SPUtil.getInstance().putBooleanByResId(R.string.sp_mock, true)
        }
        findViewById<TextView>(R.id.no_mock_data_btn).setOnClickListener {
            SPUtil.getInstance().putBooleanByResId(R.string.sp_mock, false)
        }
    }

    // 个人资料
    @Click(R.id.person_info)
    protected fun onPersonalDataClick() {
        PersonalDataActivity.start(context)
    }

    // 关于我们
    @Click(R.id.about_view)
    protected fun onAboutClick() {
        BridgeWebViewActivity.startWithUrlAndTitle(cnt, getString(R.string.about_us_url), ResourceUtils.getString2(R.string.about))
    }

    //拨打电话
    @Click(R.id.call_view)
    protected fun onCallPhoneClick() {
        showCallPhoneDialog()
    }

    // 签证证明
    @Click(R.id.visa_proof_item)
    protected fun onVisaProofClick() {
        BridgeWebViewActivity.startWithUrlAndTitle(this, ResourceUtils.getString2(R.string.visa_proof_url), ResourceUtils.getString2(R.string.visa_proof_text))
    }

    //检查更新
    @Click(R.id.app_version)
    fun onCheckUpdateClick() {
        PdvUpdateManager.checkUpdate(this, true)
    }

    //隐私政策
    @Click(R.id.secret_view)
    fun onPrivacyPolicyClick() {
        BridgeWebViewActivity.startWithUrlAndTitle(this, ResourceUtils.getString2(R.string.secret_url), "隐私政策")
    }

    //用户服务协议
    @Click(R.id.user_agreement)
    fun onUserAgreementClick() {
        BridgeWebViewActivity.startWithUrlAndTitle(this, ResourceUtils.getString2(R.string.url_user_protocol), "用户协议")
    }

    //清除缓存
    @Click(R.id.clear_data_view)
    fun onClearCacheClick() {
        // The success toast comes after a fixed 3000 ms delay posted on about_view. It does not
        // wait for the reset below, which runs at once on the main thread.
        showLoadingToast("清除中...请稍等!!!")
        findViewById<ItemView>(R.id.about_view).postDelayed({
            showSuccessToast("清除成功!!!")
        }, 3000)
        DataManager.otherConfigManager.resetNeedProfession()
        DataManager.otherConfigManager.resetNeedUpdateCharges()
        DataManager.otherConfigManager.setInviteTripNum(0)
        // Each key goes back to a default: strings to "", counters and flags to 0, the operate id
        // to -1, and sp_policy_show to true so the policy shows again.
        val spUtil = SPUtil.getInstance()
        spUtil.putStringByResId(R.string.sp_is_tip_share_application, "")
        spUtil.putStringByResId(R.string.sp_is_add_calendar_interview_note_url, "")
        spUtil.putIntByResId(R.string.sp_long_term_residence, 0)
        spUtil.putIntByResId(R.string.sp_passport_sign_and_issue_place_by_user, 0)
        spUtil.putStringByResId(R.string.sp_search_country_record, "")
        spUtil.putIntByResId(R.string.sp_location, 0)
        spUtil.putStringByResId(R.string.sp_verify_phone_date, "")        //清空验证码发送日期
        spUtil.putIntByResId(R.string.sp_verify_phone_count, 0)            //清空验证码发送次数
        spUtil.putBooleanByResId(R.string.sp_policy_show, true)            //清除展示
        spUtil.putIntByResId(R.string.sp_operate_id, -1)               //运营位id
        spUtil.putStringByResId(R.string.sp_operate_close_time, "")      //运营位关闭时间
        spUtil.putStringByResId(R.string.sp_sidebar_close_time_str, "")  //侧边栏关闭时间
        spUtil.putStringByResId(R.string.sp_notices_close_time, "")      //通知提醒运营位关闭时间

        // Archive expiry is reset to 0, alongside the config resets above.
        DataManager.setArchivesExpire(0)

        //清除所有国家
        BaseApplication.dataCountryDao.deleteAll()

    }

    //退出登录
    @Click(R.id.sign_out)
    protected fun onSignOutClick() {
        if (confirmDialog == null) {
            confirmDialog = PdvDialog.PdvDialogBuilder(cnt)
                    .title(R.string.confirm_exit)
                    .showCancelBtn(true)
                    .confirmClickListener(R.string.exit, object : PdvDialog.OnPdvDialogClickListener {
                        // Order: toast, log out through Model, hide the button, post ResultEvent
                        // with code 2 to EventBus subscribers, dismiss the dialog, then finish the
                        // activity via EXIT after 1000 ms.
                        override fun click(dialog: PdvDialog) {
                            showSuccessToast(getString(R.string.sign_out_success))
                            Model.getInstance().logout()
                            findViewById<TextView>(R.id.sign_out).visibility = View.GONE
                            EventBus.getDefault().post(ResultEvent<Any>(2))
                            dialog.dismiss()
                            handler.sendEmptyMessageDelayed(EXIT, 1000)
                        }
                    })
                    .create()
        }
        confirmDialog!!.show()
    }

    //保存面签说明
    @Click(R.id.interview_note_save_btn)
    protected fun onSaveInterviewNoteUrlClick() {
        // An empty field only shows a toast; anything else is stored as-is, with no URL format
        // check.
        val urlEt = findViewById<EditText>(R.id.interview_note_url_et)
        val content = urlEt.text.toString()
        if (TextUtil.isEmpty(content)) {
            ToastUtils.showLong("url内容不能为空")
        } else {
            SPUtil.getInstance().putStringByResId(R.string.sp_test_interview_note_url, content)
        }
    }

    //清空面签说明
    @Click(R.id.clear_interview_note_url_btn)
    protected fun onClearInterviewNoteUrlClick() {
        // Writes the empty string under the literal key "test_interview_note_url" and always
        // reports success.
        SPUtil.getInstance().putString("test_interview_note_url", "")
        ToastUtils.showLong("清空url成功")
    }

    //debug
    @Click(R.id.debug)
    protected fun onDebugClick() {
        startActivity(Intent(this, DebugMethodActivity::class.java))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Only request code 100 is handled, and only by logging. The return inside the inline run
     * leaves onActivityResult when no data Intent came back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            run {
                LogUtils.d("----------100  resultCode>>" + resultCode)
                if (data == null) {
                    return
                }
                LogUtils.d("data>>" + data.data)
            }
        }
    }

    /**
     * The what codes the handler below switches on: 180 finishes this activity, 181 exits the app.
     */
    internal val EXIT_APP = 181
    internal val EXIT = 180

    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity. All
     * callers send with a 1000 ms delay so toasts and dialogs can show first.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                EXIT -> finish()
                EXIT_APP -> {
                    AppManager.getInstance().exitApp(this@SettingActivity)
                }
            }
        }
    }

    /**
     * Built on the first change-net click and then reused, like confirmDialog.
     */
    private var menuDialog: ItemMenuDialog<Any>? = null

    private fun showCallPhoneDialog() {
        CallPhoneDialog.alertCallPhoneDialog(this)
    }

    @Click(R.id.change_net)
    fun onChangeNetClick() {
        if (menuDialog == null) {
            val menuItems: MutableList<ItemMenuView.MenuItem<Any?>> = ArrayList()
            // The item codes match the urlManager modes, so item.code can be compared directly
            // with getMode().
            menuItems.add(ItemMenuView.MenuItem(1, "devapi"))
            menuItems.add(ItemMenuView.MenuItem(2, "testapi"))
            menuItems.add(ItemMenuView.MenuItem(3, "api"))
            menuDialog = ItemMenuDialog(cnt)
            menuDialog?.setItems(menuItems)
            menuDialog?.setOnMenuListener(object : ItemMenuDialog.OnMenuListener {
                override fun onSelected(dialog: ItemMenuDialog<*>, item: ItemMenuView.MenuItem<*>) {
                    // Choosing the current mode returns without a restart. For example, with the
                    // mode at 2, picking 3 calls setMode(3) and exits the app 1 s later, while
                    // picking 2 does nothing. A code outside 1 to 3 changes nothing but still
                    // exits.
                    val previousMode = DataManager.urlManager.getMode()
                    if (item.code == 1) {
                        if (previousMode == 1) return
                        DataManager.urlManager.setMode(1)
                    } else if (item.code == 2) {
                        if (previousMode == 2) return
                        DataManager.urlManager.setMode(2)
                    } else if (item.code == 3) {
                        if (previousMode == 3) return
                        DataManager.urlManager.setMode(3)
                    }
                    handler.sendEmptyMessageDelayed(EXIT_APP, 1000)
                }
            })
        }
        menuDialog!!.show()
    }

    @Click(R.id.save_custom_host_btn)
    fun onSaveCustomHostClick() {
        val urlEt = findViewById<EditText>(R.id.custom_host_et)
        val content = urlEt.editableText.toString()
        if (TextUtil.isEmpty(content)) {
            showErrorToast("请输入host")
            return
        }

        val regex = "(http|ftp|https)://[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-.,@?^=%&amp;:/~+#]*[\\w\\-@?^=%&amp;/~+#])?"
        if (Pattern.matches(regex, content)) {
            SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, content)
            // A valid host is saved and the app exits after 1 s. Invalid input shows an error and
            // stores nothing.
            handler.sendEmptyMessageDelayed(EXIT_APP, 1000)
        } else {
            showErrorToast("请输入正确的host")
            return
        }

    }

    @Click(R.id.clear_custom_host_btn)
    fun onClearCustomHostClick() {
        // Clearing stores "" under the same key as the save above and also exits the app after 1
        // s.
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, "")
        handler.sendEmptyMessageDelayed(EXIT_APP, 1000)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Targets the generated SettingActivity_, because that subclass does the layout and
            // click binding; launching SettingActivity itself would skip it.
            val intent = Intent(context, SettingActivity_::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Public and nullable; titleBarTran forwards whatever this lookup returns.
     */
    fun getTitleBarView(): TitleBarView? {
        return findViewById<TitleBarView>(R.id.setting_title)
    }
}
