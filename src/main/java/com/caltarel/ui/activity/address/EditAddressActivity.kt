/*
 * Lets the user add, edit or delete a shipping address on one screen, with the mode chosen by the
 * functionType intent extra that the companion starters set. The address to edit arrives as a
 * sticky EventBus Address event during registration in the init block, before onCreate, and a
 * field-by-field copy is kept as the baseline for the unsaved-changes check on exit. Region codes
 * live in the shared AddressModel singleton, which fillFormFromItem primes from the item;
 * buildAddressFromForm combines them with the trimmed text fields. Saving validates every field,
 * paints failures red and hands the built Address to EditAddressPresenter. Add, update and delete
 * results come back as main-thread EventBus events; each shows a toast and, one second later
 * through the handler, posts a mode-specific event and finishes.
 */
package com.caltarel.ui.activity.address

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseTranActivity
import com.caltarel.bean.event.AddressEvent
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.address.AddressAddResult
import com.caltarel.bean.result.address.AddressDeleteResult
import com.caltarel.bean.result.address.AddressUpdateResult
import com.caltarel.bean.result.address.CityModel
import com.caltarel.bean.result.address.ContriesModel
import com.caltarel.bean.result.address.ProvinceModel
import com.caltarel.mvp.AddressModel
import com.caltarel.mvp.contract.account.address.IEditAddressContract
import com.caltarel.mvp.presenter.EditAddressPresenter
import com.caltarel.ui.dialog.AddressSelectDialog
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.EditTextViewUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view: init stores this activity as mPresenter.rootView, and the activity
 * stays registered on the default EventBus from construction until onDestroy.
 */
class EditAddressActivity : BaseTranActivity(), IEditAddressContract.View {

    /**
     * Resolved on first use, after the resources are available, and reused to paint invalid fields
     * and hints red.
     */
    private val mRedColor by lazy {
        ResourceUtils.getColor2(R.color.text_warm)
    }
    private val mPresenter: EditAddressPresenter by lazy { EditAddressPresenter(this) }

    /**
     * Each flag is rewritten by the matching check method every time its field's text changes,
     * including text set in code by fillFormFromItem.
     */
    private var addresseeValid = false
    private var mobileValid = false
    private var detailValid = false
    private var regionValid = false
    private var emailValid = false

    /**
     * The mode is 1 edit, 2 add, 3 add and use, 4 edit for result or 5 edit and use, as set by the
     * companion starters; it picks the title, the delete button, the presenter call and the event
     * posted on finish.
     */
    private var functionType = 0

    override fun titleBarTran(): View {
        // Returns the same view as getTitleBar, through the Kotlin property form of that getter.
        return titleBar
    }

    // ========== 表单字段校验 ==========

    private fun isAddresseeFilled(): Boolean {
        // The trim drops every char at or below a space, so a value made only of spaces or control
        // chars counts as empty.
        return !TextUtil.isEmpty(findViewById<EditText>(R.id.addressee_et).text.toString().trim { it <= ' ' } as CharSequence)
    }

    private fun isMobileFilled(): Boolean {
        // Only the mobile check uses a pattern rather than an emptiness test, so a non-empty value
        // that RegexUtils.isMobileSimple rejects still fails.
        return RegexUtils.isMobileSimple(findViewById<EditText>(R.id.mobile_phone_et).text.toString().trim { it <= ' ' })
    }

    private fun isDetailFilled(): Boolean {
        return !TextUtil.isEmpty(findViewById<EditText>(R.id.detail_address_et).text.toString().trim { it <= ' ' } as CharSequence)
    }

    private fun isRegionFilled(): Boolean {
        // Region is a TextView filled in code, from fillFormFromItem or the region dialog
        // callback, not typed by the user.
        return !TextUtil.isEmpty(findViewById<TextView>(R.id.region_et).text.toString().trim { it <= ' ' } as CharSequence)
    }

    private fun isEmailFilled(): Boolean {
        return StringUtils.isEmail(findViewById<EditText>(R.id.email_et).text.toString().trim { it <= ' ' })
    }

    private fun isFormValid(): Boolean {
        // Every check re-reads the current view text, so the result never depends on the cached
        // flags; the && order only decides which check stops evaluation first.
        return isAddresseeFilled() && isMobileFilled() && isRegionFilled() && isDetailFilled() && isEmailFilled()
    }

    /**
     * Each call builds a fresh Address from the form, so changing the returned object changes
     * neither the form nor addressItem.
     */
    private fun getCurrentAddress(): Address? {
        val address = buildAddressFromForm()
        return address
    }

    private fun buildExitDialog(): PdvDialog {
        // Confirm closes the screen without saving; the cancel button has no listener and only
        // closes the dialog.
        return PdvDialog.PdvDialogBuilder(cnt)
            .content("收货地址信息尚未保存，确定要离开吗？")
            .showCancelBtn(true)
            .cancelClickListener("否", null)
            .confirmClickListener(getString(R.string.ok_text), object : PdvDialog.OnPdvDialogClickListener {
                override fun click(dialog: PdvDialog) {
                    finish()
                }
            })
            .create()
    }

    /**
     * Order matters: the saved addressItem replaces any sticky one, setContentView must precede
     * every findViewById, readIntent must precede the mode checks, and watchers are bound before
     * fillFormFromItem so its setText calls already run the checks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            val addressItem = savedInstanceState.getSerializable("addressItem")
            if (addressItem != null) {
                this.addressItem = addressItem as Address
            }
        }
        setContentView(R.layout.act_edit_address)
        setClickHideKeyBoard(false)
        readIntent()
        setupTitleBar()
        bindTextWatchers()
        bindButtons()
        fillFormFromItem()
        updateTitleByMode()
    }

    fun readIntent() {
        // A missing extra falls back to 2, the add mode.
        functionType = intent.getIntExtra("functionType", 2)
    }

    /**
     * Runs inside register in the init block, on the thread calling the constructor, so
     * addressItem is set before onCreate. The field-by-field copy keeps originalAddress apart from
     * addressItem, which the result handlers later overwrite.
     */
    @Subscribe(sticky = true)
    public fun subscribeEditAddressItem(addressItem: Address) {
        this.addressItem = addressItem
        originalAddress = Address()
        originalAddress!!.countyCode = addressItem.countyCode
        originalAddress!!.cityCode = addressItem.cityCode
        originalAddress!!.isDef = addressItem.isDef
        originalAddress!!.addressee = addressItem.addressee
        originalAddress!!.detailAddress = addressItem.detailAddress
        originalAddress!!.provinceCode = addressItem.provinceCode
        originalAddress!!.email = addressItem.email
        originalAddress!!.is_default = addressItem.is_default
        originalAddress!!.addressId = addressItem.addressId
        originalAddress!!.mobilePhone = addressItem.mobilePhone
        // Removing the sticky event keeps any later instance of this screen from receiving the
        // same address.
        EventBus.getDefault().removeStickyEvent(Address::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subscribeUpdateResult(result: AddressUpdateResult) {
        // Copies the form values into addressItem so the event posted on finish carries the edited
        // address.
        val address = getCurrentAddress()
        if (address != null) {
            addressItem!!.countyCode = address.countyCode
            addressItem!!.cityCode = address.cityCode
            addressItem!!.isDef = address.isDef
            addressItem!!.addressee = address.addressee
            addressItem!!.detailAddress = address.detailAddress
            addressItem!!.provinceCode = address.provinceCode
            addressItem!!.email = address.email
            addressItem!!.is_default = address.is_default
            addressItem!!.addressId = address.addressId
            addressItem!!.mobilePhone = address.mobilePhone
        }
        showResultToast(result)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subscribeAddResult(result: AddressAddResult) {
        val address = getCurrentAddress()
        if (address != null) {
            addressItem!!.countyCode = address.countyCode
            addressItem!!.cityCode = address.cityCode
            addressItem!!.isDef = address.isDef
            addressItem!!.addressee = address.addressee
            addressItem!!.detailAddress = address.detailAddress
            addressItem!!.provinceCode = address.provinceCode
            addressItem!!.email = address.email
            addressItem!!.is_default = address.is_default
            addressItem!!.addressId = address.addressId
            addressItem!!.mobilePhone = address.mobilePhone
        }
        // The form copy only repeats addressItem's own id, so the id returned for the new address
        // replaces it; in mode 3 the event sent on finish then carries that id.
        addressItem!!.addressId = result.addressId
        showResultToast(result)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun subscribeDeleteResult(result: AddressDeleteResult) {
        // Copies the form into addressItem as the other result handlers do; finishAfterDelete
        // posts no address.
        val address = getCurrentAddress()
        if (address != null) {
            addressItem!!.countyCode = address.countyCode
            addressItem!!.cityCode = address.cityCode
            addressItem!!.isDef = address.isDef
            addressItem!!.addressee = address.addressee
            addressItem!!.detailAddress = address.detailAddress
            addressItem!!.provinceCode = address.provinceCode
            addressItem!!.email = address.email
            addressItem!!.is_default = address.is_default
            addressItem!!.addressId = address.addressId
            addressItem!!.mobilePhone = address.mobilePhone
        }
        showResultToast(result)
    }

    /**
     * Maps each result type to its toast and to the handler code 101, 102 or 103, delayed by 1000
     * ms so the toast shows before the screen closes; any other type does nothing.
     */
    private fun showResultToast(result: Any) {
        if (result is AddressAddResult) {
            showSuccessToast(R.string.add_address_success)
            handler.sendEmptyMessageDelayed(101, 1000)
        } else if (result is AddressDeleteResult) {
            showSuccessToast(R.string.delete_address_success)
            handler.sendEmptyMessageDelayed(103, 1000)
        } else if (result is AddressUpdateResult) {
            showSuccessToast(R.string.update_address_success)
            handler.sendEmptyMessageDelayed(102, 1000)
        }
    }

    private fun finishWithResult() {
        // Only modes 2 and 3 post an event after an add; any other mode just finishes. Mode 3
        // attaches addressItem, which holds the id from subscribeAddResult.
        when(functionType) {
            2 -> {
                EventBus.getDefault().post(ResultEvent<Any>(10))
            }
            3 -> {
                val event = ResultEvent<Any>(32)
                event.obj = addressItem
                EventBus.getDefault().post(event)
            }
        }
        finish()
    }

    private fun finishWithUpdate() {
        // Only modes 1, 4 and 5 post an event after an update, and 4 and 5 attach the updated
        // addressItem; mode 5 uses AddressEvent rather than ResultEvent.
        when(functionType) {
            1 -> {
                EventBus.getDefault().post(ResultEvent<Any>(9))
            }
            4 -> {
                val event = ResultEvent<Any>(31)
                event.obj = addressItem
                EventBus.getDefault().post(event)
            }
            5 -> {
                val event = AddressEvent<Any>(2)
                event.obj = addressItem
                EventBus.getDefault().post(event)
            }
        }
        finish()
    }

    private fun finishAfterDelete() {
        // Posted with no address attached, whatever the mode.
        EventBus.getDefault().post(ResultEvent<Any>(11))
        finish()
    }

    private fun setupTitleBar() {
        // The title bar's back button goes through the same unsaved-changes check as the system
        // back key.
        findViewById<TitleBarView>(R.id.edit_address_title_bar).setOnLeftButtonClickListener(View.OnClickListener {
            exitIfUnchanged()
        })
        // The delete button is wired here for modes 1 and 2, but updateTitleByMode runs later and
        // hides it again for mode 2, so only mode 1 shows it.
        if (functionType != 5
            && functionType != 3
            && functionType != 4) {
            findViewById<TitleBarView>(R.id.edit_address_title_bar).setRightVisible(true)
            findViewById<TitleBarView>(R.id.edit_address_title_bar).setOnRightButtonClickListener(View.OnClickListener {
                PdvDialog.PdvDialogBuilder(cnt)
                    .title(R.string.sure_delete_address)
                    .showCancelBtn(true)
                    .confirmClickListener(R.string.delete, object : PdvDialog.OnPdvDialogClickListener {
                        override fun click(dialog: PdvDialog) {
                            showLoadingToast(getString(R.string.delete_ing))
                            buildAddressFromForm()
                            // Deletes by the id of the address that was loaded; the confirm dialog
                            // and loading toast come first.
                            mPresenter.deleteAddress(this@EditAddressActivity, addressItem!!.addressId)
                        }
                    })
                    .create()
                    .show()
            })
        } else {
            findViewById<TitleBarView>(R.id.edit_address_title_bar).setRightVisible(false)
        }
    }

    private fun exitIfUnchanged() {
        // With no baseline, as in add mode where no sticky Address arrived, the screen closes
        // without asking.
        if (originalAddress == null) {
            finish()
            return
        }
        // Addressee is compared untrimmed while the other texts are trimmed, so original "Ann"
        // against a field "Ann " counts as a change and shows the dialog. Region is compared
        // through AddressModel's codes, not the region text.
        if (!TextUtil.equals(findViewById<EditText>(R.id.addressee_et).text.toString(), originalAddress!!.addressee)
            || !TextUtil.equals(findViewById<EditText>(R.id.detail_address_et).text.toString().trim { it <= ' ' }, originalAddress!!.detailAddress)
            || originalAddress!!.provinceCode != AddressModel.getInstance().provinceCode
            || originalAddress!!.cityCode != AddressModel.getInstance().cityCode
            || originalAddress!!.countyCode != AddressModel.getInstance().countryCode
            || !TextUtil.equals(findViewById<EditText>(R.id.mobile_phone_et).text.toString().trim { it <= ' ' }, originalAddress!!.mobilePhone)
            || !TextUtil.equals(findViewById<EditText>(R.id.email_et).text.toString().trim { it <= ' ' }, originalAddress!!.email)) {
            buildExitDialog().show()
        } else {
            finish()
        }
    }

    /**
     * Skips super on purpose, so back always goes through the unsaved-changes check and only
     * exitIfUnchanged or the dialog can finish.
     */
    override fun onBackPressed() {
        exitIfUnchanged()
    }

    /**
     * Requires a non-null addressItem, which fillFormFromItem ensures, and takes only its id and
     * default flags from it. Region codes come from the shared AddressModel, not from the region text.
     */
    private fun buildAddressFromForm(): Address {
        val address = Address()
        // Id and default flags are carried over unchanged, so an update targets the loaded address
        // and keeps its default setting.
        address.addressId = addressItem!!.addressId
        address.isDef = addressItem!!.isDef
        address.is_default = addressItem!!.is_default
        address.addressee = findViewById<EditText>(R.id.addressee_et).text.toString().trim { it <= ' ' }
        address.email = findViewById<EditText>(R.id.email_et).text.toString().trim { it <= ' ' }
        address.mobilePhone = findViewById<EditText>(R.id.mobile_phone_et).text.toString().trim { it <= ' ' }
        address.provinceCode = AddressModel.getInstance().provinceCode
        address.cityCode = AddressModel.getInstance().cityCode
        address.countyCode = AddressModel.getInstance().countryCode
        address.detailAddress = findViewById<EditText>(R.id.detail_address_et).text.toString().trim { it <= ' ' }
        return address
    }

    /**
     * Runs after setupTitleBar so its visibility calls win: mode 2 ends with the right button
     * hidden. Modes 3 to 5 change the save button text; modes 3 and 4 set no visibility here and
     * keep setupTitleBar's hidden state.
     */
    private fun updateTitleByMode() {
        if (functionType == 1) {
            findViewById<TitleBarView>(R.id.edit_address_title_bar).setTitleText(getString(R.string.edit_address))
            findViewById<TitleBarView>(R.id.edit_address_title_bar).setRightTextColor(R.color.selector_title_text)
            findViewById<TitleBarView>(R.id.edit_address_title_bar).setRightVisible(true)
        } else if (functionType == 2) {
            findViewById<TitleBarView>(R.id.edit_address_title_bar).setTitleText(getString(R.string.add_address_title))
            findViewById<TitleBarView>(R.id.edit_address_title_bar).setRightVisible(false)
        } else if (functionType == 3) {
            findViewById<TitleBarView>(R.id.edit_address_title_bar).setTitleText(getString(R.string.add_address_title))
            findViewById<Button>(R.id.save_address_btn).text = getString(R.string.address_save_and_use)
        } else if (functionType == 4 || functionType == 5) {
            findViewById<TitleBarView>(R.id.edit_address_title_bar).setTitleText(getString(R.string.edit_address))
            findViewById<TitleBarView>(R.id.edit_address_title_bar).setRightTextColor(R.color.selector_title_text)
            findViewById<TitleBarView>(R.id.edit_address_title_bar).setTitleText(getString(R.string.edit_address))
            findViewById<Button>(R.id.save_address_btn).text = getString(R.string.address_save_and_use)
        }
    }

    private fun fillFormFromItem() {
        // With no item an empty Address is stored and the form is left blank, which keeps the !!
        // reads of addressItem elsewhere from failing.
        val item = addressItem ?: run {
            addressItem = Address()
            return
        }

        val codeModel = AddressModel.getInstance()
        // Priming the singleton with the item's codes makes buildAddressFromForm and
        // exitIfUnchanged see the loaded region until the user picks another.
        codeModel.selectRegion(item.provinceCode, item.cityCode, item.countyCode)
        val areaCaption = AddressModel.getInstance().regionName

        findViewById<EditText>(R.id.addressee_et).setText(item.addressee)
        // Places the cursor after the loaded name; item.addressee is read as non-null here.
        findViewById<EditText>(R.id.addressee_et).setSelection(item.addressee.length)
        findViewById<TextView>(R.id.hint_region).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.region_et).setText(areaCaption)
        findViewById<EditText>(R.id.mobile_phone_et).setText(item.mobilePhone)
        findViewById<EditText>(R.id.detail_address_et).setText(item.detailAddress)
        findViewById<EditText>(R.id.email_et).setText(item.email)

        // The Boolean result is not used here; only the focus and keyboard side effect matters.
        focusFirstInvalid(item)
    }

    private fun bindButtons() {
        // The whole region row opens the selector, and the save button runs validation before any
        // presenter call.
        findViewById<LinearLayout>(R.id.address_three_level).setOnClickListener(View.OnClickListener { showAddressSelector() })
        findViewById<Button>(R.id.save_address_btn).setOnClickListener(View.OnClickListener { validateAndSubmit() })
    }

    /**
     * Checks addressee, mobile, email and detail in that order. Focuses the first one for which
     * TextUtil.isEmpty holds and opens the keyboard; region is not checked. Returns true when focus was
     * moved.
     */
    private fun focusFirstInvalid(item: Address): Boolean {
        if (TextUtil.isEmpty(item.addressee as CharSequence?)) {
            findViewById<EditText>(R.id.addressee_et).requestFocus()
            EditTextViewUtils.showSoftKeyboard(findViewById<EditText>(R.id.addressee_et))
            return true
        }
        if (TextUtil.isEmpty(item.mobilePhone as CharSequence?)) {
            findViewById<EditText>(R.id.mobile_phone_et).requestFocus()
            EditTextViewUtils.showSoftKeyboard(findViewById<EditText>(R.id.mobile_phone_et))
            return true
        }
        if (TextUtil.isEmpty(item.email as CharSequence?)) {
            findViewById<EditText>(R.id.email_et).requestFocus()
            EditTextViewUtils.showSoftKeyboard(findViewById<EditText>(R.id.email_et))
            return true
        }
        if (TextUtil.isEmpty(item.detailAddress as CharSequence?)) {
            findViewById<EditText>(R.id.detail_address_et).requestFocus()
            EditTextViewUtils.showSoftKeyboard(findViewById<EditText>(R.id.detail_address_et))
            return true
        }
        return false
    }

    private fun checkAddressee() {
        // Resets the text to the normal gray on each edit, undoing the red painted by
        // validateAndSubmit; the red hint color stays.
        findViewById<EditText>(R.id.addressee_et)?.apply {
            setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
            addresseeValid = !TextUtil.isEmpty(text.toString().trim { it <= ' ' } as CharSequence)
        }
    }

    private fun checkMobile() {
        findViewById<EditText>(R.id.mobile_phone_et)?.apply {
            setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
            // Stores the same test isMobileFilled uses, applied to the live text.
            mobileValid = RegexUtils.isMobileSimple(text.toString().trim { it <= ' ' })
        }
    }

    private fun checkRegion() {
        findViewById<TextView>(R.id.region_et)?.apply {
            setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
            // Fires when the region text is set in code, since region_et is not typed into.
            regionValid = !TextUtil.isEmpty(text.toString().trim { it <= ' ' } as CharSequence)
        }
    }

    private fun checkDetail() {
        findViewById<EditText>(R.id.detail_address_et)?.apply {
            setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
            detailValid = !TextUtil.isEmpty(text.toString().trim { it <= ' ' } as CharSequence)
        }
    }

    private fun checkEmail() {
        findViewById<EditText>(R.id.email_et)?.apply {
            setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
            // Same email test as isEmailFilled.
            emailValid = StringUtils.isEmail(text.toString().trim { it <= ' ' })
        }
    }

    /**
     * Created on the first showAddressSelector call and reused afterwards, so initCode and the
     * callback are set only once.
     */
    private var addressSelectDialog: AddressSelectDialog? = null
    /**
     * These initializers run before the init block because they are declared above it; the sticky
     * event delivered there sets addressItem afterwards, and moving init above them would reset it
     * to null.
     */
    private var addressItem: Address? = null
    private var originalAddress: Address? = null

    // 101: 添加完成，102: 更新完成，103: 删除完成
    private val handler: Handler = object : Handler() {
        // The no-argument Handler binds to the Looper of the constructing thread; the codes come
        // only from showResultToast.
        public override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                101 -> finishWithResult()
                102 -> finishWithUpdate()
                103 -> finishAfterDelete()
            }
        }
    }

    /**
     * Every title bar lookup in this activity uses this id.
     */
    override fun getTitleBar(): TitleBarView =
        findViewById<TitleBarView>(R.id.edit_address_title_bar)

    private val addressResultCallback = object : AddressSelectDialog.AddressResultCallback {
        // The label comes from AddressModel.regionName rather than from the three models passed
        // in. An empty name hides the hint and shows the R.string.area placeholder; otherwise the
        // hint is shown with the name.
        override fun resultCallback(dialog: AddressSelectDialog, provinceModel: ProvinceModel?, cityModel: CityModel?, contriesModel: ContriesModel?) {
            val regionEt = findViewById<TextView>(R.id.region_et)
            if (regionEt != null) {
                val addressModel = getCurrentAddress()
                if (addressModel != null) {
                    val addresseeMold = AddressModel.getInstance()
                    val regionText = addresseeMold.regionName
                    if (TextUtil.isEmpty(regionText as CharSequence?)) {
                        findViewById<TextView>(R.id.hint_region).setVisibility(View.GONE)
                        findViewById<TextView>(R.id.region_et).setText(R.string.area)
                    } else {
                        findViewById<TextView>(R.id.hint_region).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.region_et).setText(regionText)
                    }
                }
                val addressModel2 = getCurrentAddress()
                if (addressModel2 != null) {
                    addressModel2.provinceCode = 0
                }
                val addressModel3 = getCurrentAddress()
                if (addressModel3 != null) {
                    addressModel3.cityCode = 0
                }
                val addressModel4 = getCurrentAddress()
                if (addressModel4 != null) {
                    addressModel4.countyCode = 0
                }
                if (provinceModel != null) {
                    val addressModel5 = getCurrentAddress()
                    if (addressModel5 != null) {
                        addressModel5.provinceCode = provinceModel.code
                    }
                }
                if (cityModel != null) {
                    val addressModel6 = getCurrentAddress()
                    if (addressModel6 != null) {
                        addressModel6.cityCode = cityModel.code
                    }
                }
                if (contriesModel != null) {
                    val addressModel7 = getCurrentAddress()
                    if (addressModel7 != null) {
                        addressModel7.countyCode = contriesModel.code
                    }
                }
            }
        }

        // Only the hide case acts: it restores the hint's light gray set before showing and
        // re-enables focus on the three text fields.
        override fun dialogHide(isHide: Boolean) {
            if (isHide) {
                findViewById<TextView>(R.id.hint_region).setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color))
                EditTextViewUtils.enableFocus(findViewById<EditText>(R.id.addressee_et))
                EditTextViewUtils.enableFocus(findViewById<EditText>(R.id.mobile_phone_et))
                EditTextViewUtils.enableFocus(findViewById<EditText>(R.id.detail_address_et))
            }
        }
    }

    /**
     * Runs at construction, before onCreate, so a sticky Address posted before the start is
     * delivered here. Reading mPresenter here also forces the lazy presenter to be built.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mPresenter.rootView = this
    }

    private fun showAddressSelector() {
        if (addressSelectDialog == null) {
            addressSelectDialog = AddressSelectDialog(this)
            addressSelectDialog!!.initCode()
            addressSelectDialog!!.setAddressResultCallback(addressResultCallback)
        }
        // Only mode 1 seeds the dialog with the loaded codes; other modes open it with whatever
        // state it already holds.
        if (functionType == 1) {
            addressSelectDialog!!.setCode(addressItem!!.provinceCode, addressItem!!.cityCode, addressItem!!.countyCode)
        }
        // Turns the hint to normal gray while the dialog is open; dialogHide sets it back to light
        // gray.
        findViewById<TextView>(R.id.hint_region).setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
        addressSelectDialog!!.show()
    }

    private fun validateAndSubmit() {
        // Every failing field is painted, not just the first, so one tap marks all problems at
        // once.
        if (!isAddresseeFilled()) {
            findViewById<EditText>(R.id.addressee_et).setHintTextColor(mRedColor)
            findViewById<EditText>(R.id.addressee_et).setTextColor(mRedColor)
        }
        if (!isDetailFilled()) {
            findViewById<EditText>(R.id.detail_address_et).setHintTextColor(mRedColor)
            findViewById<EditText>(R.id.detail_address_et).setTextColor(mRedColor)
        }
        if (!isMobileFilled()) {
            findViewById<EditText>(R.id.mobile_phone_et).setHintTextColor(mRedColor)
            findViewById<EditText>(R.id.mobile_phone_et).setTextColor(mRedColor)
        }
        if (!isEmailFilled()) {
            findViewById<EditText>(R.id.email_et).setHintTextColor(mRedColor)
            findViewById<EditText>(R.id.email_et).setTextColor(mRedColor)
        }
        // Region has no hint color change, only text color.
        if (!isRegionFilled()) {
            findViewById<TextView>(R.id.region_et).setTextColor(mRedColor)
        }
        // isFormValid re-runs all five checks on the current text, so the red painting above does
        // not affect this result.
        if (!isFormValid()) {
            showErrorToast(R.string.please_check_red_area)
        } else {
            submitAddress()
        }
    }

    private fun submitAddress() {
        // The built Address carries the AddressModel region codes and addressItem's id and default
        // flags.
        val address = getCurrentAddress()
        if (address == null) return
        // Modes 2 and 3 add, while 1, 4 and 5 update; any other functionType sends nothing and
        // shows no message.
        when (functionType) {
            2 -> mPresenter.addAddress(this, address)
            1 -> mPresenter.updateAddress(this, address)
            3 -> mPresenter.addAddress(this, address)
            4, 5 -> mPresenter.updateAddress(this, address)
        }
    }

    private fun bindTextWatchers() {
        // Only afterTextChanged is used, and it also fires for setText calls made in code, not
        // just for typing.
        findViewById<EditText>(R.id.addressee_et).addTextChangedListener(object : TextWatcher {
            public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            public override fun afterTextChanged(s: Editable?) {
                checkAddressee()
            }
        })
        findViewById<EditText>(R.id.mobile_phone_et).addTextChangedListener(object : TextWatcher {
            public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            public override fun afterTextChanged(s: Editable?) {
                checkMobile()
            }
        })
        findViewById<TextView>(R.id.region_et).addTextChangedListener(object : TextWatcher {
            public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            public override fun afterTextChanged(s: Editable?) {
                checkRegion()
            }
        })
        findViewById<EditText>(R.id.detail_address_et).addTextChangedListener(object : TextWatcher {
            public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            public override fun afterTextChanged(s: Editable?) {
                checkDetail()
            }
        })
        findViewById<EditText>(R.id.email_et).addTextChangedListener(object : TextWatcher {
            public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            public override fun afterTextChanged(s: Editable?) {
                checkEmail()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Only addressItem is kept across recreation, so after a restore originalAddress is null
        // and exitIfUnchanged closes the screen without the dialog.
        super.onSaveInstanceState(outState)
        if (outState != null) {
            outState.putSerializable("addressItem", addressItem)
        }
    }

    override fun onDestroy() {
        // Unregisters from EventBus and releases the presenter; a result event arriving after this
        // is no longer delivered here.
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mPresenter.onDestroy()
    }

    /**
     * Each starter only sets functionType, 1 to 5 in the order listed, and none passes an address.
     * A prefilled form comes from a sticky Address event or from saved state, so callers that need
     * one post it before starting.
     */
    companion object {
        fun startEdit(context: Context) {
            val intent = Intent(context, EditAddressActivity::class.java)
            intent.putExtra("functionType", 1)
            context.startActivity(intent)
        }

        fun startAdd(context: Context) {
            val intent = Intent(context, EditAddressActivity::class.java)
            intent.putExtra("functionType", 2)
            context.startActivity(intent)
        }

        fun startAddAndUse(context: Context) {
            val intent = Intent(context, EditAddressActivity::class.java)
            intent.putExtra("functionType", 3)
            context.startActivity(intent)
        }

        fun startEditForResult(context: Context) {
            val intent = Intent(context, EditAddressActivity::class.java)
            intent.putExtra("functionType", 4)
            context.startActivity(intent)
        }

        fun startEditAndUse(context: Context) {
            val intent = Intent(context, EditAddressActivity::class.java)
            intent.putExtra("functionType", 5)
            context.startActivity(intent)
        }
    }
}
