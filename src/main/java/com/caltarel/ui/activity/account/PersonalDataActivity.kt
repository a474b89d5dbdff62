/*
 * Shows and edits the signed-in user's profile: nickname, masked phone number, WeChat binding and
 * a circular avatar, all read from DataManager. onCreate sets up the title bar and asks the
 * presenter for user info. Only when showUserInfo gets a non-null result are the fields filled and
 * the row click listeners attached. Presenter callbacks write results to SPUtil, post EventBus
 * events and update the views. A new avatar comes from the camera screen (through an EventBus
 * event) or the photo picker (request 3000). Either way it goes through a circular clip (request
 * 3001), then to presenter.uploadAvatar, whose success comes back to showAvatar.
 */
package com.caltarel.ui.activity.account

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.BaseTranActivity
import com.caltarel.bean.result.user.UserInfoQuery
import com.caltarel.mvp.contract.account.PersonDataContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.account.PersonalDataPresenter
import com.caltarel.ui.activity.CameraActivity
import com.caltarel.ui.dialog.ItemMenuDialog
import com.caltarel.ui.dialog.account.AccountDialogUtils
import com.caltarel.ui.view.ItemMenuView
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.DateUtils
import com.caltarel.utils.PermissionUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.keyboard.KeyBoardUtils
import jp.wasabeef.glide.transformations.CropCircleTransformation
import kotlinx.android.synthetic.main.act_personal_data.*
import kr.co.namee.permissiongen.PermissionGen
import me.iwf.photopicker.utils.PhotoPickerIntent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.ArrayList
import java.util.Calendar

/**
 * 个人信息
 */
class PersonalDataActivity : BaseTranActivity(), PersonDataContract.View {
    /**
     * Holds the clipped image returned under request 3001. showAvatar reads its path, not its own
     * argument, so this must be set before the upload result arrives; while it is null, showAvatar
     * does nothing.
     */
    private var avatarUri: Uri? = null

    override fun titleBarTran(): TitleBarView {
        return personal_data_title_bar
    }

    /**
     * Created on first use, which happens in init when rootView is assigned, so the presenter
     * exists before onCreate.
     */
    private val presenter: PersonalDataPresenter by lazy {
        PersonalDataPresenter(this@PersonalDataActivity)
    }

    /**
     * Runs when the presenter reports a successful WeChat bind. It stores flag 1 in SPUtil,
     * redraws every field from DataManager and posts the integer 41 on EventBus for subscribers
     * elsewhere.
     */
    override fun showSaving() {
        SPUtil.getInstance().putIntByResId(R.string.sp_bind_wx, 1)
        refreshUserInfo()
        EventBus.getDefault().post(41)
        showSuccessToast("微信绑定成功")
    }

    /**
     * Runs after a WeChat unbind. It clears the stored flag and WeChat nickname and sets the row
     * texts directly instead of calling refreshUserInfo, so the text colour is left as it was.
     */
    override fun dismissSaving() {
        SPUtil.getInstance().putIntByResId(R.string.sp_bind_wx, 0)
        SPUtil.getInstance().putStringByResId(R.string.sp_wx_nickname, "")
        personal_data_wx.text = "未绑定"
        tv_bind_tip.text = "绑定"
        showSuccessToast("微信已解绑")
    }

    /**
     * Runs during construction, before onCreate. The isRegistered check keeps EventBus from
     * registering this object twice; onDestroy undoes the registration.
     */
    init {
        presenter.rootView = this@PersonalDataActivity
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_personal_data)
        initTitleBar()
        // The query goes out before any listener exists, so taps on the rows do nothing until
        // showUserInfo receives a non-null result.
        presenter.queryUserInfo()
    }

    /**
     * A null result leaves the page unfilled and without click handlers.
     */
    override fun showUserInfo(result: UserInfoQuery?) {
        if (result != null) {
            refreshUserInfo()
            initClickListeners()
            updateSaveButtonState()
        }
    }

    /**
     * 刷新用户信息
     */
    fun refreshUserInfo() {
        // An empty nickname shows the hint string in grey; otherwise the name is shown in dark
        // grey.
        if (TextUtil.isEmpty(DataManager.nickname)) {
            personal_data_nickname_tv.setText(R.string.account_nickname_hint)
            personal_data_nickname_tv.setTextColor(Color.parseColor("#aaaaaa"))
        } else {
            personal_data_nickname_tv.setText(DataManager.nickname)
            personal_data_nickname_tv.setTextColor(Color.parseColor("#444444"))
        }
        val loginPhone = DataManager.loginPhone
        // Numbers of 11 or more characters have indexes 3 to 6 replaced by four stars, e.g.
        // "12345678901" becomes "123****8901". Empty or shorter numbers show nothing.
        val phone = if (TextUtil.isEmpty(loginPhone) || loginPhone.length < 11) "" else loginPhone.replaceRange(3, 7, "****").toString()
        personal_data_phone.setText(phone)
        //判断微信绑定解绑状态
        if (DataManager.bindWx == 0) {
            personal_data_wx.text = "未绑定"
            tv_bind_tip.text = "绑定"
            personal_data_wx.setTextColor(Color.parseColor("#aaaaaa"))
        } else if (DataManager.bindWx == 1 && !TextUtil.isEmpty(DataManager.wxNickname)) {
            personal_data_wx.text = DataManager.wxNickname
            tv_bind_tip.text = "解绑"
            personal_data_wx.setTextColor(Color.parseColor("#444444"))
        } else if (DataManager.bindWx == 1 && TextUtil.isEmpty(DataManager.wxNickname)) {
            personal_data_wx.text = "已绑定"
            tv_bind_tip.text = "解绑"
            personal_data_wx.setTextColor(Color.parseColor("#444444"))
        }
        // Both loads turn off the disk and memory caches, so the image is fetched again on every
        // refresh. The default drawable is used when no avatar address is stored.
        if (!TextUtil.isEmpty(DataManager.avatar)) {
            Glide.with(BaseApplication.appContext)
                    .load(DataManager.avatar)
                    .bitmapTransform(CropCircleTransformation(BaseApplication.appContext))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(personal_data_head_portraits_iv)
        } else {
            Glide.with(BaseApplication.appContext)
                    .load(R.drawable.my_frag_header_default)
                    .bitmapTransform(CropCircleTransformation(BaseApplication.appContext))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(personal_data_head_portraits_iv)
        }
    }

    private fun initTitleBar() {
        // Back asks whether to save only when the trimmed field holds 3 or more characters and
        // differs from the stored nickname; otherwise the page closes without saving.
        personal_data_title_bar.setOnLeftButtonClickListener({
            // Reads the edit field, not the label. If the field was never opened it is empty, so
            // Back just closes the page.
            val nickNameOld = personal_data_nickname_et.text.toString()
            val newName = nickNameOld.trim()
            if (TextUtil.isEmpty(newName) || newName.length < 3 || TextUtil.equals(newName, DataManager.nickname)) {
                finish()
            } else {
                AccountDialogUtils.getInstance()
                        .createAccountDialog(this@PersonalDataActivity,
                                "是否保存已修改的昵称？",
                                "是", "否", "#ff5a64", "#ff5a64", View.OnClickListener {
                            // Choosing yes saves without closing here; the page closes from
                            // showMessage once the save succeeds.
                            presenter.saveNickname(newName)
                        }, View.OnClickListener {
                    finish()
                })
                        .show()
            }
        })
        // Sends the untrimmed text when it holds 2 or more characters. Whether the button is
        // enabled is decided separately by updateSaveButtonState.
        personal_data_title_bar.setOnRightButtonClickListener({
            //只保存昵称
            val nickNameNew = personal_data_nickname_et.text
            if (!TextUtil.isEmpty(nickNameNew) && nickNameNew.length >= 2) {
                presenter.saveNickname(nickNameNew.toString())
            }
        })
    }

    /**
     * Stores the local path, tells other screens about the new avatar together with the current
     * nickname, and after 500 ms draws that file circle-cropped. The image is loaded without
     * animation and without either cache.
     */
    override fun showAvatar(uri: Uri) {
        avatarUri?.let { it ->
            SPUtil.getInstance().putStringByResId(R.string.sp_avatar, it.path)
            EventBus.getDefault().post(PersonalDataUploadSuccess(DataManager.nickname, it.path))
            personal_data_head_portraits_iv.postDelayed({
                Glide.with(BaseApplication.appContext)
                        .load(it.path)
                        .dontAnimate()
                        .bitmapTransform(CropCircleTransformation(BaseApplication.appContext))
                        .diskCacheStrategy((DiskCacheStrategy.NONE))
                        .skipMemoryCache(true)
                        .into(personal_data_head_portraits_iv)
            }, 500)
        }
    }

    /**
     * Runs after a nickname save. The event carries the new name and the current avatar, and the
     * page closes 1000 ms later. The safe call skips the delay if the title bar is null.
     */
    override fun showMessage(inputNick: String) {
        SPUtil.getInstance().putStringByResId(R.string.sp_nickname, inputNick)
        EventBus.getDefault().post(PersonalDataUploadSuccess(inputNick, DataManager.avatar))
        personal_data_title_bar?.postDelayed({ finish() }, 1000)
    }

    private fun initClickListeners() {
        iv_clear.setOnClickListener {
            personal_data_nickname_et.setText("")
        }
        //我的昵称
        personal_data_nickname_tv.setOnClickListener {
            personal_data_nickname_tv.visibility = View.GONE
            personal_data_nickname_et.visibility = View.VISIBLE
            personal_data_nickname_et.hint = "请输入昵称（3-15个字）"
            if (!TextUtil.isEmpty(DataManager.nickname)) {
                personal_data_nickname_et.setText(DataManager.nickname)
                personal_data_nickname_et.setSelection(DataManager.nickname.length)
            }
            KeyBoardUtils.openKeyboard(personal_data_nickname_et, this@PersonalDataActivity)
        }
        //头像上传
        personal_data_upload_btn.setOnClickListener {
            showAvatarMenu()
        }
        //头像上传
        personal_data_head_portraits_iv.setOnClickListener {
            showAvatarMenu()
        }
        personal_data_nickname_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Assumes a non-null sequence. Every edit toggles the clear icon and rechecks the save
            // button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    iv_clear.visibility = View.VISIBLE
                } else {
                    iv_clear.visibility = View.GONE
                }
                updateSaveButtonState()
            }
        })
        //更换手机号
        ll_phone.setOnClickListener {
            //判断原手机号是否三次验证失败
            val spUtil = SPUtil.getInstance()
            // Together with count, this enforces a daily limit: the change is blocked only when
            // the stored date equals today's formatted date and exactly 3 failures are recorded. A
            // count from an earlier day lets the dialog open.
            val countDate = spUtil.getStringByResId(R.string.sp_verify_phone_date, "")
            val canlender = Calendar.getInstance()
            // Calendar.MONTH counts from zero, hence the +1.
            val nowDate = DateUtils.formatChineseDate(canlender.get(Calendar.YEAR), canlender.get(Calendar.MONTH) + 1, canlender.get(Calendar.DAY_OF_MONTH))
            val count = spUtil.getIntByResId(R.string.sp_verify_phone_count, 0)
            //当前日期存在错误
            if (countDate == nowDate && count == 3) {
                showErrorToast("原手机号已 3 次验证失败\n请明天再试")
            } else {
                AccountDialogUtils.getInstance()
                        .createAccountDialog(this@PersonalDataActivity,
                                "更换手机号后\n你可以用新号码进行登录",
                                "去更换", "再想想", "#ff5a64", "#ff5a64", View.OnClickListener {
                            val intent = Intent(this@PersonalDataActivity, ChangePhoneActivity::class.java)
                            // On return, onResume re-masks the phone number, so a changed number
                            // appears without a new query.
                            startActivity(intent)
                        }, View.OnClickListener {
                    //取消
                })
                        .show()
            }
        }
        //绑定微信
        ll_wx.setOnClickListener {
            // This choice rests on the bind flag: when not bound, authorization starts, otherwise
            // the page offers to unbind.
            if (DataManager.bindWx != 1) {
                // A successful authorization comes back through showSaving.
                presenter.authorizeWechat(this@PersonalDataActivity)
            } else {
                AccountDialogUtils.getInstance()
                        .createAccountDialog(this@PersonalDataActivity,
                                "确定要解绑微信吗？\n解绑后将无法使用微信登录", "确认解绑", "再想想", "#6f6f6f", "#ff5a64", View.OnClickListener {
                            // The result comes back through dismissSaving.
                            presenter.unBindWechat()
                        }, View.OnClickListener {
                    //取消
                })
                        .show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeats the masking rule from refreshUserInfo so the phone row refreshes on every return
        // to the page, even before the user query completes.
        var phone: String
        val loginPhone = DataManager.loginPhone
        if (TextUtil.isEmpty(loginPhone) || loginPhone.length < 11) {
            phone = ""
        } else {
            phone = loginPhone.replaceRange(3, 7, "****").toString()
        }
        personal_data_phone.setText(phone)
    }

    private fun updateSaveButtonState() {
        val saveButton = personal_data_title_bar
        // The check is enabled only when the field differs from the stored nickname and has at
        // least 3 characters, untrimmed, so spaces count. With the stored name "Tom", the text
        // "Tom" disables it and "Tom " enables it.
        saveButton.setRightEnabled(!TextUtil.equals(personal_data_nickname_et.text, DataManager.nickname) && personal_data_nickname_et.text.length >= 3)
    }

    /**  选择头像 */
    private fun showAvatarMenu() {
        val dialog = ItemMenuDialog<String>(cnt)
        val menuItems = ArrayList<ItemMenuView.MenuItem<String>>()
        // Codes 1 and 2 are the values matched in onSelected below.
        menuItems.add(ItemMenuView.MenuItem(1, ResourceUtils.getString2(R.string.account_menu_item_take_photo_text)))
        menuItems.add(ItemMenuView.MenuItem(2, ResourceUtils.getString2(R.string.account_menu_item_select_from_album)))
        dialog.setItems(menuItems)
        dialog.setOnMenuListener(object : ItemMenuDialog.OnMenuListener {
            override fun onSelected(dialog: ItemMenuDialog<*>?, menuItem: ItemMenuView.MenuItem<*>?) {
                menuItem?.let { menuItem ->
                    when (menuItem.code) {
                        1 -> {
                            // The camera result does not come through onActivityResult; it arrives
                            // as a PersonalDataCameraPhoto event.
                            CameraActivity.startPhotoSelect(cnt)
                        }
                        2 -> {
                            // The first album choice asks for storage permission through
                            // PermissionGen with code 100 and clears the flag; every later choice
                            // goes through PermissionUtils with code 200001; onRequestPermissionsResult
                            // matches both codes.
                            if (SPUtil.getInstance().getBoolean("first_permission_storage", true)) {
                                PermissionGen.with(this@PersonalDataActivity)
                                        .addRequestCode(100)
                                        .permissions(
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .request()
                                // The flag is cleared as soon as the request is made, whatever the
                                // user answers.
                                SPUtil.getInstance().putBoolean("first_permission_storage", false)

                            } else {
                                // When this call returns true the picker opens at once; otherwise
                                // it can open only from onRequestPermissionsResult.
                                if (PermissionUtils.requestStoragePermission(this@PersonalDataActivity, 200001)) {
                                    openPhotoPicker()
                                }
                            }
                        }
                    }
                }
            }

        })
        dialog.show()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //权限请求：READ_EXTERNAL_STORAGE
        if (requestCode == 200001 || requestCode == 100) {
            //选择是否有权限
            val result1 = ContextCompat.checkSelfPermission(this@PersonalDataActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Both the write and the read permission must be granted. If either is denied, nothing
            // happens and no message is shown.
            val result2 = ContextCompat.checkSelfPermission(this@PersonalDataActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
            if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {
                //有权限
                openPhotoPicker()
            }
        }
    }

    private fun openPhotoPicker() {
        val photoPickerIntent = PhotoPickerIntent(this@PersonalDataActivity)
        // Allows exactly one photo and hides the camera tile; the result returns under request
        // 3000.
        photoPickerIntent.setPhotoCount(1)
        photoPickerIntent.setShowCamera(false)
        startActivityForResult(photoPickerIntent, 3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also lets the presenter release its own resources before the EventBus registration is
        // removed.
        presenter.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data intent, such as from a cancelled picker, is ignored. resultCode is not
        // checked.
        if (null != data) {
            when (requestCode) {
                3000 -> {
                    // Only the first selected path is used; with a photo count of 1 there is at
                    // most one.
                    val photos = data.getStringArrayListExtra("SELECTED_PHOTOS")
                    if (photos[0] != null) {
                        LogUtils.i(TAG, "选中的图片   photo.filepath:" + photos[0])
                        val uri = Uri.fromFile(File(photos[0]))
                        // The clipped image returns under request 3001, handled below.
                        ClipImageActivity.startForCircleClip(this@PersonalDataActivity, uri, 3001)
                    }
                }
                3001 -> {
                    // The clip screen's result intent carries the clipped image's uri. It is kept
                    // here so showAvatar can read its path after the upload.
                    avatarUri = data.data
                    presenter.uploadAvatar(avatarUri)
                }
            }
        }
    }


    /**
     * Delivered on the main thread, so the clip screen can be started directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribePersonalDataCameraPhoto(event: PersonalDataCameraPhoto) {
        val photo = event.photo
        val uri = Uri.fromFile(File(photo.filepath))
        // Camera photos go to the same clip request as album photos, so both sources end in
        // uploadAvatar.
        ClipImageActivity.startForCircleClip(this@PersonalDataActivity, uri, 3001)
    }

    companion object {
        private val TAG = PersonalDataActivity::class.java.simpleName

        /**
         * Opens the page from any context.
         */
        fun start(context: Context) {
            val intent = Intent(context, PersonalDataActivity::class.java)
            context.startActivity(intent)
        }
    }

}
