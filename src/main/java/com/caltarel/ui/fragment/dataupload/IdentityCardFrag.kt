/*
 * Presents the identity card step of a data upload flow: front and back card photos, sample
 * images, attention lists, and a "no identity card" checkbox that reveals a two-option radio
 * group. A MaterialObj reaches the fragment through subscribeParam, either as a direct call or as
 * a sticky EventBus event. loadData then has the presenter set the special state, binds the camera
 * buttons to the host activity and wires the click listeners. The presenter calls back through the
 * IIdentityCardContract.IView overrides to show memos, toggle hints and pop the fragment. Photo
 * capture goes through openCamera, which posts parameters to the presenter before starting
 * CameraActivity. Results return as EventBus events from the card info activities, and the host
 * activity's type (order, archives or resubmit) decides how buttons are bound and where navigation
 * goes.
 */
package com.caltarel.ui.fragment.dataupload

import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.basevp.BaseArchivesShowAct
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.base.fragment.UploadDataFragment
import com.caltarel.bean.event.BitImgReTakePhotoClick
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.Upload
import com.caltarel.kotlin.extend.removeGlobalLayoutListener
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.upload.IIdentityCardContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.IdentityCardPresenter
import com.caltarel.ui.activity.CameraActivity
import com.caltarel.ui.activity.ReSubmitActivity
import com.caltarel.ui.activity.dataupload.IdCardBackInfoActivity
import com.caltarel.ui.activity.dataupload.IdCardFrontInfoActivity
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity
import com.caltarel.ui.adapter.AttentionAdapter
import com.caltarel.ui.view.CameraButton
import com.caltarel.ui.view.ScrollListView
import com.caltarel.utils.ArrayUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.data.ApplicantUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IdentityCardFrag : UploadDataFragment(), IIdentityCardContract.IView {
    companion object {
        private val TAG: String? = IdentityCardFrag::class.java.simpleName

        /**
         * 创建该页面实例
         *
         * @param materialObj 附件实体类
         * @return 该页面实例
         */

        fun newInstance(materialObj: MaterialObj): IdentityCardFrag {
            // Built with the no-argument constructor, so the material exists only in memory and is
            // not in the fragment arguments.
            val frag: IdentityCardFrag = IdentityCardFrag()
            // The material is handed straight to this instance only, so other instances keep
            // their own material.
            frag.subscribeParam(IdentityCardFragParam(materialObj))
            return frag
        }
    }

    /**
     * Uses the framework's presenter hook; every later use of presenter casts this object back to
     * IdentityCardPresenter.
     */
    override fun createPresenter(): BasePresenter<*> {
        return createIdentityCardPresenter()
    }

    /**
     * The presenter is built from this fragment as its view and from loadView, which onRestored
     * also hands to setMaterial.
     */
    protected fun createIdentityCardPresenter(): IdentityCardPresenter {
        if (loadView == null) {
            finish()
        }
        return IdentityCardPresenter(this@IdentityCardFrag as com.caltarel.mvp.contract.order.upload.IIdentityCardContract.IView, loadView)
    }

    /**
     * Picks which card side openCamera launches. Values are compared by identity with ===, which
     * holds for enum constants.
     */
    enum class TakeCameraIdentityType {
        TYPE_FRONT, TYPE_BACK
    }

    /**
     * Not kept in a field: every access casts getPresenter() again.
     */
    private val presenter: IdentityCardPresenter
        get() = getPresenter() as IdentityCardPresenter

    /**
     * Measured height of the radio group, written once by globalLayoutListener. It stays 0 before
     * the first layout, so any padding animation that runs earlier computes a padding of 0.
     */
    private var radioGroupHeight: Int = 0

    /**
     * Holds only the latest show animator, so restoreRadioChecked can cancel it. The hide animator
     * is never stored.
     */
    private var radioGroupShowAnimator: ValueAnimator? = null


    /**
     * Guarded by isRegistered, so this second registration after the one in init does not
     * subscribe twice.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        registerEventBus()
    }

    /**
     * Registering here as well as in onCreate lets events arrive before the fragment is attached.
     */
    init {
        registerEventBus()
    }

    /**
     * Refreshes the host title bar on every resume, because the same host may show other steps
     * with other titles.
     */
    override fun onResume() {
        super.onResume()
        updateTitleBar()
    }

    /**
     * Shared by the show and hide animators. It makes the group VISIBLE on each frame and sets a
     * negative top padding scaled by radioGroupHeight. For example, with a height of 200, a value
     * of 1 gives -199.5 + 0.5 = -199 after toInt truncation, and 0 gives 0.
     */
    private val paddingAnimListener = ValueAnimator.AnimatorUpdateListener {
        val radioGroup: RadioGroup? = view?.findViewById<RadioGroup>(R.id.noIdentityCardRadioGroup)
        if (radioGroup != null) {
            if (radioGroup.visibility != View.VISIBLE) {
                radioGroup.visibility = View.VISIBLE
            }
            val value: Float = it.animatedValue as Float
            radioGroup.setPadding(0, (0 - (value * radioGroupHeight) + 0.5f).toInt(), 0, 0)
        }
    }
    /**
     * Runs after the radio group is laid out. It stores the group's height before
     * restoreRadioChecked, so later animations use the real size. It then passes itself to
     * removeGlobalLayoutListener so the work is not repeated on every layout pass.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            radioGroupHeight = view?.findViewById<RadioGroup>(R.id.noIdentityCardRadioGroup)?.measuredHeight ?: 0
            restoreRadioChecked()
            removeGlobalLayoutListener(this,
                view?.findViewById<RadioGroup>(R.id.noIdentityCardRadioGroup))
        }
    }

    /**
     * Balances the registrations in init and onCreate. The isRegistered guard avoids unregistering
     * a subscriber that is not registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun createContentView2(): View {
        return View.inflate(context, R.layout.frag_identity_card, null)
    }

    /**
     * Order matters. updateSpecialState runs before showCardHint, which reads isSpecialUploaded to
     * set the checkbox. The layout listener is added last, so the radio restore runs after the
     * views are bound.
     */
    override fun loadData() {
        presenter.updateSpecialState(fragHandler)
        setupTransitions()
        showCardHint()
        bindListeners()
        view?.findViewById<RadioGroup>(R.id.noIdentityCardRadioGroup)?.viewTreeObserver?.addOnGlobalLayoutListener(
            globalLayoutListener)
    }

    /**
     * Focusing the root view keeps the soft keyboard from opening on any input. Both sample images
     * get the same transition name for the shared-element transition into SingleBigImageActivity.
     */
    private fun setupTransitions() {
        // 使根布局获取焦点
        val rootView: RelativeLayout? = view?.findViewById(R.id.root_view)
        rootView?.isFocusable = true
        rootView?.isFocusableInTouchMode = true
        rootView?.requestFocus()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view?.findViewById<ImageView>(R.id.idCardFrontSampleImgView)?.transitionName =
                    ResourceUtils.getString2(R.string.share_element)
            view?.findViewById<ImageView>(R.id.idCardBackSampleImgView)?.transitionName =
                    ResourceUtils.getString2(R.string.share_element)
        }
    }

    /**
     * until is passed to postDelayed as a delay in milliseconds. Nothing is scheduled if the view
     * is already gone.
     */
    override fun setCardDelay(until: Long) {
        view?.postDelayed({ clearCard() }, until)
    }

    /**
     * Sticky, so a MaterialObj posted before registration is still delivered. newInstance also
     * calls it directly on the new instance.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun subscribeParam(param: IdentityCardFragParam) {
        updateMaterialObj(param.materialObj)
    }

    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Front and back buttons get camera source 6 and 7. getBitImgClick maps the same two positions
     * back to front and back.
     */
    private fun bindListeners() {
        // 拍照按钮监听，跳转到手机拍照页面
        view?.findViewById<CameraButton>(R.id.takeIdCardFrontBtn)?.setCameraFrom(6)
        view?.findViewById<CameraButton>(R.id.takeIdCardBackBtn)?.setCameraFrom(7)

        view?.findViewById<CameraButton>(R.id.takeIdCardFrontBtn)?.setOnCameraClickListener(object : CameraButton.OnCameraClickListener {
            override fun click(view: View) {
                SensorsUtils.trackResourceWithProps(R.string.order_data_upload,
                    DataManager.extraParams)
                openCamera(TakeCameraIdentityType.TYPE_FRONT)
            }
        })
        view?.findViewById<CameraButton>(R.id.takeIdCardBackBtn)?.setOnCameraClickListener(object : CameraButton.OnCameraClickListener {
            override fun click(view: View) {
                SensorsUtils.trackResourceWithProps(R.string.order_data_upload,
                    DataManager.extraParams)
                openCamera(TakeCameraIdentityType.TYPE_BACK)
            }
        })

        // 示例图片点击监听，查看大图
        view?.findViewById<ImageView>(R.id.idCardFrontSampleImgView)?.setOnClickListener {
            // The big-image screen needs the host activity, so a click while the fragment is
            // detached does nothing.
            fragHandler?.let { it ->
                SingleBigImageActivity.openImage(it,
                    R.drawable.home_identity_card_front,
                    view?.findViewById<ImageView>(R.id.idCardFrontSampleImgView))
            }
        }
        view?.findViewById<ImageView>(R.id.idCardBackSampleImgView)?.setOnClickListener {
            fragHandler?.let { it ->
                SingleBigImageActivity.openImage(it,
                    R.drawable.home_identity_card_reverse_side,
                    view?.findViewById<ImageView>(R.id.idCardBackSampleImgView))
            }
        }

        // 已拍摄的照片点击监听
        view?.findViewById<CameraButton>(R.id.takeIdCardFrontBtn)?.setOnImageClickListener(object : CameraButton.OnImageClickListener {
            // Returns true after handing the front button to the presenter's query, even when the
            // host is null and no query runs.
            override fun onImageClick(clickedView: View): Boolean {
                fragHandler?.let { it ->
                    presenter.queryFrontIdCard(it, view?.findViewById<CameraButton>(R.id.takeIdCardFrontBtn)!!)
                }
                return true
            }
        })
        view?.findViewById<CameraButton>(R.id.takeIdCardBackBtn)?.setOnImageClickListener(object : CameraButton.OnImageClickListener {
            override fun onImageClick(clickedView: View): Boolean {
                fragHandler?.let { it ->
                    presenter.queryBackIdCard(it, view?.findViewById(R.id.takeIdCardBackBtn))
                }
                return true
            }
        })

        // 提交按钮监听
        view?.findViewById<Button>(R.id.confirmBtn)?.setOnClickListener {
            SensorsUtils.trackResourceWithProps(R.string.order_data_submit,
                DataManager.extraParams)
            fragHandler?.let { it -> presenter.submit(it) }
        }

        // Tapping the whole "no identity card" row flips the presenter's special-upload flag. The
        // checkbox view is not read here.
        view?.findViewById<RelativeLayout>(R.id.noIdentityCardView)?.setOnClickListener {
            presenter.toggleSpecialUploaded()
        }

        // Any change of radio selection rebinds the camera buttons through the presenter, so the
        // special choice can change their state.
        view?.findViewById<RadioGroup>(R.id.noIdentityCardRadioGroup)?.setOnCheckedChangeListener { _, _ -> bindPresenterViews() }
    }

    /**
     * Undoes showFrontCardTip: the two radios, the checkbox and the "no identity card" row all
     * become clickable and enabled again.
     */
    override fun hideCardHint() {
        view?.findViewById<RadioButton>(R.id.isChidrenRadioBtn)?.isClickable = true
        view?.findViewById<RadioButton>(R.id.isLostRadioBtn)?.isClickable = true
        view?.findViewById<RelativeLayout>(R.id.noIdentityCardView)?.isClickable = true
        view?.findViewById<RelativeLayout>(R.id.noIdentityCardView)?.isEnabled = true
        view?.findViewById<RadioButton>(R.id.isChidrenRadioBtn)?.isEnabled = true
        view?.findViewById<RadioButton>(R.id.isLostRadioBtn)?.isEnabled = true
        view?.findViewById<CheckBox>(R.id.noIdentityCardCheckbox)?.isEnabled = true
    }

    /**
     * Locks the whole "no identity card" area. Both radios, the checkbox and the row are made
     * non-clickable and disabled.
     */
    override fun showFrontCardTip() {
        view?.findViewById<RadioButton>(R.id.isChidrenRadioBtn)?.isClickable = false
        view?.findViewById<RadioButton>(R.id.isLostRadioBtn)?.isClickable = false
        view?.findViewById<RelativeLayout>(R.id.noIdentityCardView)?.isClickable = false
        view?.findViewById<RadioButton>(R.id.isChidrenRadioBtn)?.isEnabled = false
        view?.findViewById<RadioButton>(R.id.isLostRadioBtn)?.isEnabled = false
        view?.findViewById<CheckBox>(R.id.noIdentityCardCheckbox)?.isEnabled = false
        view?.findViewById<RelativeLayout>(R.id.noIdentityCardView)?.isEnabled = false
    }

    /**
     * Only hides the submit button container. showBackCardTip shows it again.
     */
    override fun refreshCard() {
        view?.findViewById<View>(R.id.confirmBtnContainer)?.visibility = View.GONE
    }

    override fun showBackCardTip() {
        view?.findViewById<View>(R.id.confirmBtnContainer)?.visibility = View.VISIBLE
    }

    /**
     * Returns 1 when the children radio is checked and 2 when the lost radio is checked. Children
     * wins if both were checked. It returns 0 when neither is checked, when either radio is
     * missing, or when the host is neither an order nor an archives activity. Both host branches
     * give the same result.
     */
    override fun getCardSide(): Int {
        val user = fragHandler
        if (view?.findViewById<RadioButton>(R.id.isLostRadioBtn) == null || view?.findViewById<RadioButton>(
                R.id.isChidrenRadioBtn) == null) {
            return 0
        } else if (user is BaseUserOrderAct) {
            if (view?.findViewById<RadioButton>(R.id.isChidrenRadioBtn)!!.isChecked) {
                return 1
            } else if (view?.findViewById<RadioButton>(R.id.isLostRadioBtn)!!.isChecked) {
                return 2
            } else {
                return 0
            }
        } else if (user is BaseArchivesShowAct) {
            if (view?.findViewById<RadioButton>(R.id.isChidrenRadioBtn)!!.isChecked) {
                return 1
            } else if (view?.findViewById<RadioButton>(R.id.isLostRadioBtn)!!.isChecked) {
                return 2
            } else {
                return 0
            }
        } else {
            return 0
        }
    }

    /**
     * fragHandler is cast to Context for the adapter, so it must be an activity when attention is
     * non-empty.
     */
    fun refreshAttentionList() {
        val attention = (getPresenter() as IdentityCardPresenter).getMaterial()
            ?.attention ?: ""

        // A null material or attention becomes "" before the TextUtil.isEmpty check. When that check
        // holds, the container is hidden and no adapter is set. The adapter is built from
        // attentionList, not from the attention string.
        if (TextUtil.isEmpty(attention)) {
            view?.findViewById<LinearLayout>(R.id.attentionContainer)?.visibility = View.GONE
            return
        }
        view?.findViewById<LinearLayout>(R.id.attentionContainer)?.visibility = View.VISIBLE
        var adapter: AttentionAdapter =
                AttentionAdapter((getPresenter() as IdentityCardPresenter)
                    .getMaterial()?.attentionList, (fragHandler as Context))
        view?.findViewById<ScrollListView>(R.id.dataRequiredListView)?.adapter = adapter
    }

    /**
     * Shows the memo in the container under the "no identity card" section. The mapping to
     * containers goes by view ID, not by the method name.
     */
    override fun showCardImage(memo: String) {
        showAttention(view?.findViewById(R.id.noIdCardUnPassAttentionContainer),
            view?.findViewById(R.id.noIdCardUnPassAttentionListView),
            memo)
    }

    /**
     * Hides the front, back and expiry memo containers. The "no identity card" memo container is
     * left as it is.
     */
    override fun showFaceTip() {
        view?.findViewById<LinearLayout>(R.id.frontNoPassAttentionContainer)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.backNoPassAttentionContainer)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.idCardExpireTipContainer)?.visibility = View.GONE
    }

    /**
     * Puts the memo into the front-side not-passed container.
     */
    override fun showCardError(memo: String) {
        showAttention(view?.findViewById(R.id.frontNoPassAttentionContainer),
            view?.findViewById(R.id.frontNoPassAttentionListView),
            memo)
    }

    /**
     * Puts the memo into the back-side not-passed container.
     */
    override fun setCardNumber(memo: String) {
        showAttention(view?.findViewById(R.id.backNoPassAttentionContainer),
            view?.findViewById(R.id.backNoPassAttentionListView),
            memo)
    }

    /**
     * Puts the memo into the expiry tip container.
     */
    override fun setCardName(memo: String) {
        showAttention(view?.findViewById(R.id.idCardExpireTipContainer),
            view?.findViewById(R.id.idCardExpireTipListView),
            memo)
    }

    /**
     * An empty memo hides the container. Otherwise the memo is split on newlines, trailing empty
     * lines are cut, and the rest goes through ArrayUtils.filterNonEmpty. For example,
     * "a\n\nb\n\n" splits into five items, the last non-empty index is 2, and take(3) keeps "a",
     * "", "b" before filtering. A memo of only newlines leaves the container visible with an empty
     * list. With no host, the list view keeps whatever adapter it had.
     */
    private fun showAttention(container: LinearLayout?, listView: ListView?, memo: String) {
        if (TextUtil.isEmpty(memo)) {
            container?.visibility = View.GONE
            return
        }
        container?.visibility = View.VISIBLE

        val itemList = memo.split("\n")

        // 去掉末尾的空行
        var lastNotEmptyIndex = -1
        for (i in itemList.indices.reversed()) {
            if (!itemList[i].isEmpty()) {
                lastNotEmptyIndex = i
                break
            }
        }
        val list = (if (lastNotEmptyIndex < 0) emptyList<String>() else itemList.take(lastNotEmptyIndex + 1)).toTypedArray()
        val nonEmptyList = ArrayUtils.filterNonEmpty(list)
        var adapter: AttentionAdapter? = fragHandler?.let { AttentionAdapter(nonEmptyList, it) }
        if (adapter != null) {
            listView?.adapter = adapter
        }
    }

    /**
     * 更新activity的title等
     */
    private fun updateTitleBar() {
        // let is called without a safe call, so it also runs when there is no title bar. The inner
        // it?. calls then simply do nothing.
        val user: BaseVpAct? = fragHandler
        user?.getTitleBar()
            .let {
                it?.setTitleText(ResourceUtils.getString2(R.string.identity_card))
                it?.setRightText("")
            }
    }

    /**
     * The presenter gets the host and side before the camera activity starts. With no host,
     * neither happens.
     */
    private fun openCamera(type: TakeCameraIdentityType) {
        fragHandler?.run {
            this@IdentityCardFrag.presenter.postCameraParam(this, type)
            if (type === TakeCameraIdentityType.TYPE_FRONT) { //正面
                CameraActivity.startIdCardFront(requireContext())
            } else if (type === TakeCameraIdentityType.TYPE_BACK) { //反面
                CameraActivity.startIdCardBack(requireContext())
            }
        }
    }

    /**
     * Retake clicks from the big-image screen carry the camera source set in bindListeners: 6
     * opens the front camera and 7 the back. Other positions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getBitImgClick(clickEvent: BitImgReTakePhotoClick) {
        if (clickEvent.position == 7) {
            openCamera(TakeCameraIdentityType.TYPE_BACK)
        } else if (clickEvent.position == 6) {
            openCamera(TakeCameraIdentityType.TYPE_FRONT)
        }
    }

    /**
     * Order hosts bind the buttons with order and applicant data. Archives hosts bind them with no
     * extra data. Any other host skips button binding but still gets memos, the checkbox state and
     * the attention list. Nothing runs without a host.
     */
    override fun showCardHint() {
        fragHandler?.let {
            if (it is BaseUserOrderAct) {
                presenter.bindButtons(it.userOrderInfo,
                    it.currentApplicant,
                    view?.findViewById(R.id.takeIdCardFrontBtn),
                    view?.findViewById(R.id.takeIdCardBackBtn))
            } else if (it is BaseArchivesShowAct) {
                presenter.bindCameraButtons(view?.findViewById(R.id.takeIdCardFrontBtn),
                    view?.findViewById(R.id.takeIdCardBackBtn))
            }

            presenter.fillMemos(it)
            bindPresenterViews()
            // The checkbox state comes from isSpecialUploaded, the same flag
            // restoreRadioChecked checks.
            setNoIdentityCardChecked(presenter.isSpecialUploaded())
            refreshAttentionList()
        }

    }

    /**
     * Returns early when the host or either camera button is missing. This also runs on every
     * radio change, so it must stay cheap and repeatable.
     */
    private fun bindPresenterViews() {
        val fragHandler = fragHandler
        val idCardFrontCameraButton = view?.findViewById<CameraButton>(R.id.takeIdCardFrontBtn)
        val idCardBackCameraButton = view?.findViewById<CameraButton>(R.id.takeIdCardBackBtn)
        if (idCardFrontCameraButton == null || idCardBackCameraButton == null || fragHandler == null) return
        presenter.setupCameraButtons(fragHandler, idCardFrontCameraButton, idCardBackCameraButton,
            view?.findViewById(R.id.confirmBtnContainer))
    }

    /**
     * After the presenter records the front info, a resubmit host moves on. Other hosts stay on
     * this step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeIdCardFrontInfoAddSuccess(objs: IdCardFrontInfoActivity.IdCardFrontInfoAddSuccess) {
        fragHandler?.let { presenter.onFrontInfoAdded(it, objs) }
        handleReSubmitNavigation()
    }

    /**
     * Same flow as the front handler, for the back info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeIdCardBackInfoAddSuccess(objs: IdCardBackInfoActivity.IdCardBackInfoAddSuccess) {
        fragHandler?.let { presenter.onBackInfoAdded(it, objs) }
        handleReSubmitNavigation()
    }

    /**
     * The front info screen asks for a retake; the front camera opens again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeIdCardFrontInfoEvent(objs: IdCardFrontInfoActivity.IdCardFrontClickEvent) {
        openCamera(TakeCameraIdentityType.TYPE_FRONT)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeIdCardBackInfoClickEvent(objs: IdCardBackInfoActivity.IdCardBackInfoClickEvent) {
        openCamera(TakeCameraIdentityType.TYPE_BACK)
    }

    /**
     * Only a ReSubmitActivity host reacts. Step 1 resets the fragment, and any other step
     * refreshes it.
     */
    private fun handleReSubmitNavigation() {
        fragHandler?.run {
            if (this is ReSubmitActivity) {
                if (step == 1) {
                    resetFragment()
                } else {
                    refreshFragment()
                }
            }
        }
    }

    /**
     * Needs the checkbox and the front button; the back button may be null. When checked, the
     * group slides in, buttons showing an example switch to a status-free photo state, and both
     * cameras are disabled. When unchecked, the group slides out, each button's state comes back
     * from its status, and the cameras are enabled. For an order host with applicant status 7 or
     * 8, both cameras are then disabled again.
     */
    private fun setNoIdentityCardChecked(isChecked: Boolean) {
        if (view?.findViewById<CheckBox>(R.id.noIdentityCardCheckbox) == null || view?.findViewById<CameraButton>(
                R.id.takeIdCardFrontBtn) == null) {
            return
        }
        view?.findViewById<CheckBox>(R.id.noIdentityCardCheckbox)?.isChecked = isChecked
        val idCardFrontCameraButton = view?.findViewById<CameraButton>(R.id.takeIdCardFrontBtn)
        val idCardBackCameraButton = view?.findViewById<CameraButton>(R.id.takeIdCardBackBtn)
        if (isChecked) {

            animateRadioGroupShow()
            if (idCardFrontCameraButton?.isExampleShown() == true) {
                idCardFrontCameraButton.setTakePhotoWithoutStatus()
            }

            if (idCardBackCameraButton?.isExampleShown() == true) {
                idCardBackCameraButton.setTakePhotoWithoutStatus()
            }
            idCardFrontCameraButton?.setCameraEnable(false)
            idCardBackCameraButton?.setCameraEnable(false)
        } else {
            animateRadioGroupHide()
            updateCameraButtonState(idCardFrontCameraButton)
            updateCameraButtonState(idCardBackCameraButton)
            idCardFrontCameraButton?.setCameraEnable(true)
            idCardBackCameraButton?.setCameraEnable(true)
            // This check must come after setCameraEnable(true), so its disable wins.
            val fragHandler = fragHandler
            if (fragHandler != null && fragHandler is BaseUserOrderAct) {
                val applicant: Applicant = fragHandler.currentApplicant
                if (applicant.applicantStatus == 8 || applicant.applicantStatus == 7) {
                    idCardFrontCameraButton?.setCameraEnable(false)
                    idCardBackCameraButton?.setCameraEnable(false)
                }
            }
        }
    }

    /**
     * Nothing happens without a host. Order hosts use the status mapping. Every other host,
     * including archives and resubmit, uses the archives mapping.
     */
    private fun updateCameraButtonState(cameraButton: CameraButton?) {
        val user = fragHandler ?: return
        if (user is BaseUserOrderAct) {
            updateOrderCameraButton(cameraButton)
        } else {
            updateArchivesCameraButton(cameraButton)
        }
    }

    /**
     * Status 5 shows the example with the not-passed mark; any other status shows the plain
     * example. A button not showing an example goes back to upload().
     */
    private fun updateArchivesCameraButton(cameraButton: CameraButton?) {
        if (cameraButton == null) return
        if (cameraButton.isExampleShown) {
            if (cameraButton.currentStatus != 5) {
                cameraButton.showPhotoExample()
            } else {
                cameraButton.showPhotoExampleAndDataNoPass()
            }
        } else {
            cameraButton.upload()
        }
    }

    /**
     * Maps currentStatus 3, 4, 5 and 6 to their example states; other values show the plain
     * example. Reached only from updateCameraButtonState's order branch, so the cast under 5
     * matches the host it checked.
     */
    private fun updateOrderCameraButton(cameraButton: CameraButton?) {
        if (cameraButton == null) return
        if (cameraButton.isExampleShown) {
            when (cameraButton.currentStatus) {
                3 -> cameraButton.showPhotoExampleAndNoChange()
                4 -> cameraButton.showPhotoExampleAndDataPass()
                5 -> {
                    // This return leaves the whole method, not only the when branch, so the button
                    // is left unchanged when the host is gone.
                    val user = fragHandler ?: return
                    val userOrderAct = user as BaseUserOrderAct
                    val applicant = userOrderAct.currentApplicant
                    // Status 5 keeps the changeable not-passed state only for applicant status 2
                    // outside a final status. Otherwise the not-passed state cannot be changed.
                    if (applicant.applicantStatus == 2 && !ApplicantUtils.isInFinalStatus(
                            applicant)) {
                        cameraButton.showPhotoExampleAndDataNoPass()
                    } else {
                        cameraButton.showPhotoExampleAndDataNoPassNoChange()
                    }
                }
                6 -> cameraButton.showPhotoExampleAndDataNoPassNoChange()
                else -> cameraButton.showPhotoExample()
            }
        } else {
            cameraButton.upload()
        }
    }

    /**
     * Animates from 1 to 0 over 300 ms, so the padding goes from minus the full height to 0 and
     * the group slides down into view.
     */
    private fun animateRadioGroupShow() {
        val valueAnimator = ValueAnimator.ofFloat(1f, 0f)
        radioGroupShowAnimator = valueAnimator
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener(paddingAnimListener)
        valueAnimator.start()
    }

    /**
     * Animates from 0 to 1.1 over 300 ms. The group ends a little past its own height above the
     * top; with a height of 200 the last frame gives -219. The shared listener keeps the group
     * VISIBLE while it is pushed out.
     */
    private fun animateRadioGroupHide() {
        val valueAnimator = ValueAnimator.ofFloat(0f, 1.1f)
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener(paddingAnimListener)
        valueAnimator.start()
    }

    /**
     * Runs only when isSpecialUploaded is set. The first upload's specialCode picks the radio:
     * 1 is children and 2 is lost. A code of 0, or a null or empty upload list, hides the group.
     * Any other code leaves it as it is.
     */
    private fun restoreRadioChecked() {
        if (presenter.isSpecialUploaded()) {
            val uploadList: ArrayList<Upload>? = presenter.getMaterial()?.upload
            if (uploadList != null && !uploadList.isEmpty()) {
                val specialCode: Int = uploadList[0].specialCode
                if (specialCode != 0) {
                    if (specialCode == 1) {
                        view?.findViewById<RadioButton>(R.id.isChidrenRadioBtn)?.isChecked = true
                    } else if (specialCode == 2) {
                        view?.findViewById<RadioButton>(R.id.isLostRadioBtn)?.isChecked = true
                    }
                } else {
                    // Cancelling first stops a running show animation from making the group
                    // VISIBLE again after it is set to GONE.
                    radioGroupShowAnimator?.cancel()
                    view?.findViewById<RadioGroup>(R.id.noIdentityCardRadioGroup)?.visibility = View.GONE
                }
            } else {
                radioGroupShowAnimator?.cancel()
                view?.findViewById<RadioGroup>(R.id.noIdentityCardRadioGroup)?.visibility = View.GONE
            }
        }
    }

    /**
     * Runs on the host through holderFragment; with no host or no holder fragment, nothing is
     * popped.
     */
    override fun clearCard() {
        fragHandler?.run {
            holderFragment?.popBackStackIfPossible()
        }
    }

    /**
     * Gives the presenter the restored material before loadData, which rebinds the views,
     * listeners and layout listener for the new view.
     */
    override fun onRestored() {
        super.onRestored()
        loadView?.let {
            this.presenter.setMaterial(it)
        }
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Carrier for the sticky EventBus event and the direct call in newInstance; it only wraps the
     * material.
     */
    class IdentityCardFragParam(val materialObj: MaterialObj)
}
