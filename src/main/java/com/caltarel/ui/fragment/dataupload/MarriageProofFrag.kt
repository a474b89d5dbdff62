/*
 * Drives a screen where the applicant picks a marital status and, for married or divorced,
 * photographs the matching certificate, then submits the status through MarriageProofPresenter.
 * The material arrives as a MarriageProofParam, either passed in by newInstance or delivered as a
 * sticky EventBus event. The presenter holds the status code (1, 2, 3 and 4 for the spinsterhood,
 * married, divorced and widowed radio buttons), the photo paths and the material. loadData must
 * run once the view exists: it seeds the status, wires listeners, redraws, and waits for the first
 * layout to measure the image container. Camera results, upload requests, save confirmations and
 * errors return as EventBus events, and the image container slides in and out by animating a
 * negative top padding.
 */
package com.caltarel.ui.fragment.dataupload

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.fragment.UploadDataFragment
import com.caltarel.bean.event.BitImgReTakePhotoClick
import com.caltarel.bean.event.NetError
import com.caltarel.bean.event.RequestError
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.event.ServerError
import com.caltarel.bean.result.Photo
import com.caltarel.bean.result.uploadbean.YunElecUploadRequest
import com.caltarel.bean.result.user.applicant.ApplicantMaritalStatusAdd
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.kotlin.extend.removeGlobalLayoutListener
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.upload.IMarriageProofContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.MarriageProofPresenter
import com.caltarel.ui.activity.CameraActivity
import com.caltarel.ui.activity.ReSubmitActivity
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity
import com.caltarel.ui.adapter.AttentionAdapter
import com.caltarel.ui.view.CameraButton
import com.caltarel.ui.view.ScrollListView
import com.caltarel.utils.ArrayUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.ThreadUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered on the default EventBus from construction until onDestroy, so its subscribers can run
 * before the view exists. Every view access goes through view?.findViewById, so a missing view
 * usually makes a call do nothing; where a lookup is forced with !!, a missing view throws
 * instead.
 */
class MarriageProofFrag : UploadDataFragment(), IMarriageProofContract.IView {
    /**
     * Runs the value from 1 to 0 over 300 ms, so the top padding goes from about -containerHeight
     * back to 0 and the container slides into view; only expandImgContainer starts it.
     */
    private val mSpreadAnimator by lazy {
        ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 300
            addUpdateListener(mAnimatorUpdateListener)
            addListener(mAnimatorListener)
        }
    }
    /**
     * Runs from 0 to 1.1, pushing the padding to about -1.1 times containerHeight so the container
     * is fully hidden with some margin; collapseImgContainer sets the duration (0 or 300 ms)
     * before each start.
     */
    private val mCollapseAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1.1f).apply {
            addUpdateListener(mAnimatorUpdateListener)
            addListener(mAnimatorListener)
        }
    }
    /**
     * Built on first access only; if fragHandler is null at that moment, the lazy value is null
     * and stays null for the fragment's life. The first access also attaches the adapter to
     * attentionListView, so updateAttention never sets the adapter itself.
     */
    private val mAttentionAdapter by lazy {
        fragHandler?.let {
            val materialObj = (getPresenter() as MarriageProofPresenter).materialObj
            return@lazy AttentionAdapter(materialObj?.attentionList, it).apply {
                view?.findViewById<ScrollListView>(R.id.attentionListView)?.adapter = this
            }
        }
        return@lazy null
    }

    /**
     * Measured height of marriageImgContainer, filled in by mGlobalLayoutListener after the first
     * layout; while it is 0, both animators leave the padding at 0.
     */
    private var containerHeight = 0
    /**
     * Set true by collapseImgContainer and setUploadEnabled(true), false by expandImgContainer;
     * the show*State methods read it to decide whether a new selection runs an animation.
     */
    private var expanded = false
    /**
     * Locks the status radio group while either animation runs, so a new selection can't start
     * another animation on the same padding midway; both end and cancel unlock it.
     */
    private var mAnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            view?.findViewById<RadioGroup>(R.id.marriageStateGroup)?.isEnabled = true
        }

        override fun onAnimationCancel(animation: Animator) {
            view?.findViewById<RadioGroup>(R.id.marriageStateGroup)?.isEnabled = true
        }

        override fun onAnimationStart(animation: Animator) {
            view?.findViewById<RadioGroup>(R.id.marriageStateGroup)?.isEnabled = false
        }
    }
    /**
     * Turns the animated value into a negative top padding. Example with containerHeight 200 and
     * value 0.5: -200 × 0.5 = -100, plus 0.5 gives -99.5, which toInt truncates toward zero to
     * -99; at 1.1 it gives -219.5, so -219.
     */
    private var mAnimatorUpdateListener = object : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            val translateY = -containerHeight * value
            val translateY2 = translateY + 0.5f
            view?.findViewById<LinearLayout>(R.id.marriageImgContainer)
                    ?.setPadding(0, translateY2.toInt(), 0, 0)
        }
    }
    /**
     * Waits for the first layout pass so measuredHeight is known, moves the container to match the
     * stored status, then removes itself so later layouts don't rerun the animation.
     */
    private val mGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Read before collapse or expand starts, because both animators scale the padding by
            // this value.
            containerHeight = view?.findViewById<LinearLayout>(R.id.marriageImgContainer)!!
                    .measuredHeight
            //单身、丧偶时收起证明图片区域，其余状态展开
            when ((getPresenter() as MarriageProofPresenter).maritalStatus) {
                1, 4 -> {
                    collapseImgContainer()
                }
                else -> {
                    expandImgContainer()
                }
            }
            removeGlobalLayoutListener(this, view?.findViewById<LinearLayout>(R.id.marriageImgContainer))
        }
    }

    /**
     * Registering at construction lets the sticky MarriageProofParam reach the fragment before
     * onCreate; onCreate calls again, and the isRegistered check keeps EventBus from rejecting a
     * second registration.
     */
    init {
        registerEventBus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
    }

    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * Sticky, so registering also delivers the last posted MarriageProofParam at once; newInstance
     * calls this method directly too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun subscribeParam(marriageProofParam: MarriageProofParam) {
        updateMaterialObj(marriageProofParam.materialObj)
    }

    /**
     * Order matters: the status is seeded before refreshViews reads it for checkRadioByState, and
     * listeners are set first so checking a radio already runs the matching show*State method; the
     * layout listener is added last to size and animate the container.
     */
    override fun loadData() {
        fragHandler?.let { (getPresenter() as MarriageProofPresenter).initMaritalStatus(it) }
        initListeners()
        refreshViews()
        view?.findViewById<LinearLayout>(R.id.marriageImgContainer)
                ?.viewTreeObserver?.addOnGlobalLayoutListener(mGlobalLayoutListener)
    }

    /**
     * Calls finish() when loadView is null, and in either case returns a presenter built from this
     * fragment and loadView; createPresenter uses it as the fragment's presenter.
     */
    protected fun applyPendingState(): MarriageProofPresenter {
        if (loadView == null)
            finish()
        return MarriageProofPresenter(this, loadView)
    }

    override fun createPresenter(): BasePresenter<*> {
        return applyPendingState()
    }

    override fun createContentView2(): View {
        return View.inflate(context, R.layout.frag_marriage_proof, null)
    }

    /**
     * A non-null loadView replaces the presenter's material before loadData redraws everything, so
     * a restored fragment shows that material.
     */
    override fun onRestored() {
        super.onRestored()
        if (loadView != null) {
            (getPresenter() as MarriageProofPresenter).materialObj = loadView
        }
        loadData()
    }

    /**
     * Collapses only when expanded is false; with expanded true it just stores status 4 and
     * refreshes the camera buttons.
     */
    private fun showWidowedState() {
        if (!expanded)
            collapseImgContainer()
        (getPresenter() as MarriageProofPresenter).maritalStatus = 4

        fragHandler?.let {
            (getPresenter() as MarriageProofPresenter).refreshCameraState(it,
                    view?.findViewById<CameraButton>(R.id.marriageShootBtn)!!,
                    view?.findViewById<CameraButton>(R.id.divorcedShootBtn)!!)
        }
    }

    /**
     * Expands only when expanded is true, then switches the sample image, visible camera button
     * and caption to the divorce certificate and stores status 3.
     */
    private fun showDivorcedState() {
        if (expanded)
            expandImgContainer()
        view?.findViewById<ImageView>(R.id.marriageProofShowImgView)!!
                .setImageResource(R.drawable.home_marriage_divorce_proof)
        view?.findViewById<CameraButton>(R.id.divorcedShootBtn)
                ?.visibility = View.VISIBLE
        view?.findViewById<CameraButton>(R.id.marriageShootBtn)
                ?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.marriageTv)
                ?.text = getString(R.string.divorced_proof)
        (getPresenter() as MarriageProofPresenter).maritalStatus = 3
        fragHandler?.let {
            (getPresenter() as MarriageProofPresenter).refreshCameraState(it,
                    view?.findViewById<CameraButton>(R.id.marriageShootBtn)!!,
                    view?.findViewById<CameraButton>(R.id.divorcedShootBtn)!!)
        }
    }

    /**
     * Same path as showWidowedState, but stores status 1.
     */
    private fun showSpinsterState() {
        if (!expanded)
            collapseImgContainer()
        (getPresenter() as MarriageProofPresenter).maritalStatus = 1
        fragHandler?.let {
            (getPresenter() as MarriageProofPresenter).refreshCameraState(
                    it,
                    view?.findViewById<CameraButton>(R.id.marriageShootBtn)!!,
                    view?.findViewById<CameraButton>(R.id.divorcedShootBtn)!!)
        }
    }

    /**
     * Mirror of showDivorcedState for the marriage certificate: shows marriageShootBtn, hides
     * divorcedShootBtn and stores status 2; here the expand step runs after the views change.
     */
    private fun showMarriedState() {
        view?.findViewById<CameraButton>(R.id.divorcedShootBtn)
                ?.visibility = View.GONE
        view?.findViewById<CameraButton>(R.id.marriageShootBtn)
                ?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.marriageTv)
                ?.text = ResourceUtils.getString2(R.string.marriage_proof)
        (getPresenter() as MarriageProofPresenter).maritalStatus = 2
        view?.findViewById<ImageView>(R.id.marriageProofShowImgView)
                ?.setImageResource(R.drawable.home_marriage_certificate)
        if (expanded)
            expandImgContainer()
        fragHandler?.let {
            (getPresenter() as MarriageProofPresenter).refreshCameraState(
                    it,
                    view?.findViewById<CameraButton>(R.id.marriageShootBtn)!!,
                    view?.findViewById<CameraButton>(R.id.divorcedShootBtn)!!)
        }
    }


    /**
     * Enables the radios, refreshes the attention list and template button, then checks the radio
     * for the stored status; when that changes the check, the group listener reruns the matching
     * show*State method. Camera buttons are updated only when both are found.
     */
    fun refreshViews() {
        showMarriageProof()
        updateAttention()
        updateTemplateButton()
        checkRadioByState((getPresenter() as MarriageProofPresenter).maritalStatus)

        fragHandler?.let {
            if (view?.findViewById<CameraButton>(R.id.marriageShootBtn) != null &&
                    view?.findViewById<CameraButton>(R.id.divorcedShootBtn) != null) {
                (getPresenter() as MarriageProofPresenter).updateCameraButtons(
                        it,
                        view?.findViewById<CameraButton>(R.id.marriageShootBtn)!!,
                        view?.findViewById<CameraButton>(R.id.divorcedShootBtn)!!)

                (getPresenter() as MarriageProofPresenter).refreshCameraState(
                        it,
                        view?.findViewById<CameraButton>(R.id.marriageShootBtn)!!,
                        view?.findViewById<CameraButton>(R.id.divorcedShootBtn)!!)
            }
        }
    }

    /**
     * The template button is shown only when the material's sample is not empty.
     */
    private fun updateTemplateButton() {
        val materialObj = (getPresenter() as MarriageProofPresenter).materialObj
        if (TextUtil.isEmpty(materialObj?.sample))
            view?.findViewById<Button>(R.id.lookTemplateBtn)?.visibility = View.GONE
        else
            view?.findViewById<Button>(R.id.lookTemplateBtn)?.visibility = View.VISIBLE
    }

    /**
     * Both camera buttons get source 3, the same value getBitImgClick matches to reopen the
     * camera.
     */
    private fun initListeners() {
        view?.findViewById<CameraButton>(R.id.divorcedShootBtn)?.setCameraFrom(3)
        view?.findViewById<CameraButton>(R.id.marriageShootBtn)?.setCameraFrom(3)
        view?.findViewById<Button>(R.id.confirmBtn)?.setOnClickListener {
            // Tracks the submit click; the presenter then runs its checks before submitting.
            SensorsUtils.trackResourceWithProps(R.string.order_data_submit, DataManager.extraParams)
            fragHandler?.let {
                (getPresenter() as MarriageProofPresenter).checkBeforeSubmit(it)
            }
        }
        view?.findViewById<Button>(R.id.lookTemplateBtn)?.setOnClickListener {
            (getPresenter() as MarriageProofPresenter).openSample(context,
                    view?.findViewById<Button>(R.id.lookTemplateBtn)!!)
        }
        // Runs the status method for the new radio, then refreshes the camera state once more for
        // any id; fragHandler is forced with !! here, so it must be set.
        view?.findViewById<RadioGroup>(R.id.marriageStateGroup)?.setOnCheckedChangeListener({ group, checkId ->
            when (checkId) {
                R.id.marriedRadioBtn -> showMarriedState()
                R.id.widowedRadioBtn -> showWidowedState()
                R.id.spinsterhoodRadioBtn -> showSpinsterState()
                R.id.divorcedRadioBtn -> showDivorcedState()
                else -> {
                }
            }
            (getPresenter() as MarriageProofPresenter).refreshCameraState(
                    fragHandler!!,
                    view?.findViewById<CameraButton>(R.id.marriageShootBtn)!!,
                    view?.findViewById<CameraButton>(R.id.divorcedShootBtn)!!)
        })
        view?.findViewById<CameraButton>(R.id.divorcedShootBtn)?.setOnCameraClickListener {
            SensorsUtils.trackResourceWithProps(R.string.order_data_upload, DataManager.extraParams)
            openCamera()
        }
        view?.findViewById<CameraButton>(R.id.marriageShootBtn)?.setOnCameraClickListener {
            SensorsUtils.trackResourceWithProps(R.string.order_data_upload, DataManager.extraParams)
            openCamera()
        }
        // Opens the full-size sample only for married or divorced; taps while spinsterhood or
        // widowed is checked do nothing. The divorced lookup is forced only when married is not
        // checked.
        view?.findViewById<ImageView>(R.id.marriageProofShowImgView)?.setOnClickListener {
            if (view?.findViewById<RadioButton>(R.id.marriedRadioBtn) != null) {
                if (view?.findViewById<RadioButton>(R.id.marriedRadioBtn)!!.isChecked) {
                    SingleBigImageActivity.openImage(
                            fragHandler as BaseActivity?,
                            R.drawable.home_marriage_certificate,
                            view?.findViewById<ImageView>(R.id.marriageProofShowImgView))
                } else if (view?.findViewById<RadioButton>(R.id.divorcedRadioBtn)!!.isChecked) {

                    SingleBigImageActivity.openImage(
                            fragHandler as BaseActivity?,
                            R.drawable.home_marriage_divorce_proof,
                            view?.findViewById<ImageView>(R.id.marriageProofShowImgView))
                }
            }
        }
    }

    /**
     * Disables the group and all four status radios, both for clicks and enabled state, so the
     * status can't be changed; showMarriageProof reverses it.
     */
    override fun hideProofTip() {
        view?.findViewById<RadioGroup>(R.id.marriageStateGroup)?.isClickable = false
        view?.findViewById<RadioButton>(R.id.marriedRadioBtn)?.isClickable = false
        view?.findViewById<RadioButton>(R.id.spinsterhoodRadioBtn)?.isClickable = false
        view?.findViewById<RadioButton>(R.id.divorcedRadioBtn)?.isClickable = false
        view?.findViewById<RadioButton>(R.id.widowedRadioBtn)?.isClickable = false

        view?.findViewById<RadioGroup>(R.id.marriageStateGroup)?.isEnabled = false
        view?.findViewById<RadioButton>(R.id.marriedRadioBtn)?.isEnabled = false
        view?.findViewById<RadioButton>(R.id.spinsterhoodRadioBtn)?.isEnabled = false
        view?.findViewById<RadioButton>(R.id.divorcedRadioBtn)?.isEnabled = false
        view?.findViewById<RadioButton>(R.id.widowedRadioBtn)?.isEnabled = false
    }

    /**
     * Reverses hideProofTip, making the group and all four radios clickable and enabled again;
     * refreshViews calls it first.
     */
    override fun showMarriageProof() {
        view?.findViewById<RadioGroup>(R.id.marriageStateGroup)?.isClickable = true
        view?.findViewById<RadioButton>(R.id.marriedRadioBtn)?.isClickable = true
        view?.findViewById<RadioButton>(R.id.spinsterhoodRadioBtn)?.isClickable = true
        view?.findViewById<RadioButton>(R.id.divorcedRadioBtn)?.isClickable = true
        view?.findViewById<RadioButton>(R.id.widowedRadioBtn)?.isClickable = true

        view?.findViewById<RadioGroup>(R.id.marriageStateGroup)?.isEnabled = true
        view?.findViewById<RadioButton>(R.id.marriedRadioBtn)?.isEnabled = true
        view?.findViewById<RadioButton>(R.id.spinsterhoodRadioBtn)?.isEnabled = true
        view?.findViewById<RadioButton>(R.id.divorcedRadioBtn)?.isEnabled = true
        view?.findViewById<RadioButton>(R.id.widowedRadioBtn)?.isEnabled = true
    }

    /**
     * Shows the confirm button container; refreshProof hides it again.
     */
    override fun showProofTip() {
        view?.findViewById<View>(R.id.marriageConfirmBtnContainer)?.visibility = View.VISIBLE
    }

    override fun refreshProof() {
        view?.findViewById<View>(R.id.marriageConfirmBtnContainer)?.visibility = View.GONE
    }

    /**
     * The upload parameters are built before the camera starts, so they are ready when the photo
     * comes back as a ResultEvent.
     */
    private fun openCamera() {
        fragHandler?.let {
            (getPresenter() as MarriageProofPresenter).buildElecUploadParam(it)
            CameraActivity.startMarriageUpload(it)
        }
    }

    /**
     * Both 0 and 2 check the married button. 1, 3 and 4 match the values the show*State methods
     * assign to maritalStatus. When the check changes, the group listener from initListeners
     * stores the status, so a 0 is then stored as 2.
     */
    private fun checkRadioByState(state: Int) {
        // Any other value leaves the radios as they are.
        when (state) {
            0 -> {
                view?.findViewById<RadioButton>(R.id.marriedRadioBtn)?.isChecked = true
            }
            1 -> {
                view?.findViewById<RadioButton>(R.id.spinsterhoodRadioBtn)?.isChecked = true
            }
            2 -> {
                view?.findViewById<RadioButton>(R.id.marriedRadioBtn)?.isChecked = true
            }
            3 -> {
                view?.findViewById<RadioButton>(R.id.divorcedRadioBtn)?.isChecked = true
            }
            4 -> {
                view?.findViewById<RadioButton>(R.id.widowedRadioBtn)?.isChecked = true
            }
            else -> {
            }
        }
    }

    /**
     * Makes only the next collapse run with duration 0; collapseImgContainer clears the flag after
     * one use, and expansion is unaffected.
     */
    override fun setProofRequired(isV2: Boolean) {
        mSkipAnimation = isV2
    }

    /**
     * Only stores the flag the show*State methods read; nothing is redrawn here.
     */
    override fun setUploadEnabled(uploadEnable: Boolean) {
        this.expanded = uploadEnable
    }

    override fun setProofDelay(delay: Long) {
        // After delay milliseconds the holder fragment pops its back stack if it can; when the
        // view is already gone, nothing is posted.
        view?.postDelayed({ fragHandler?.holderFragment?.popBackStackIfPossible() }, delay)
    }


    override fun onResume() {
        super.onResume()
        updateTitle()
    }

    /**
     * The title comes from the material name on each resume, and the right-hand text is cleared.
     */
    private fun updateTitle() {
        fragHandler?.titleBar?.let {
            val materialObj = (getPresenter() as MarriageProofPresenter).materialObj
            it.titleText = materialObj?.name
            it.setRightText("")
        }
    }

    /**
     * Visibility follows the material's attention field, while the rows come from attentionList;
     * rows are refreshed only when attentionListView is found and the adapter could be built.
     */
    fun updateAttention() {
        val materialObj = (getPresenter() as MarriageProofPresenter).materialObj
        if (TextUtil.isEmpty((materialObj?.attention))) {
            view?.findViewById<LinearLayout>(R.id.attentionContainer)?.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.attentionContainer)?.visibility = View.VISIBLE
            view?.findViewById<ScrollListView>(R.id.attentionListView)?.let {
                mAttentionAdapter?.setData((getPresenter() as MarriageProofPresenter).materialObj?.attentionList)
                mAttentionAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Shows the rejection reasons, one per line of memo. Example: "a\n\nb\n" splits into a, empty,
     * b, empty; dropLastWhile removes the trailing empty entry, and filterNonEmpty receives a,
     * empty, b. Each call builds a new adapter that replaces the old one.
     */
    override fun showProofImage(memo: String) {
        if (TextUtil.isEmpty(memo)) {
            view?.findViewById<LinearLayout>(R.id.unPassAttentionContainer)?.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.unPassAttentionContainer)?.visibility = View.VISIBLE
            val filler = memo.split(("\n").toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            val unPassList = ArrayUtils.filterNonEmpty(filler)
            fragHandler?.let {
                val adapter = AttentionAdapter(unPassList, it)
                view?.findViewById<ScrollListView>(R.id.unPassAttentionListView)?.adapter = adapter
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gainResultEvent(resultEvent: ResultEvent<Photo>) {
        // Only result 18 is handled. The photo path is stored for status 2 or 3; with any other
        // status nothing is stored, yet the camera state is still refreshed and submit still runs.
        // Both camera buttons are forced with !!, so both must exist.
        if (resultEvent.result == 18) {
            val photo = resultEvent.obj
            if ((getPresenter() as MarriageProofPresenter).maritalStatus == 2) {
                (getPresenter() as MarriageProofPresenter).marriageFilePath = photo.filepath
                view?.findViewById<CameraButton>(R.id.marriageShootBtn)?.showPhotoExample()
                view?.findViewById<CameraButton>(R.id.marriageShootBtn)?.setBitmapUrl((getPresenter() as MarriageProofPresenter).marriageFilePath)
            } else if ((getPresenter() as MarriageProofPresenter).maritalStatus == 3) {
                (getPresenter() as MarriageProofPresenter).divorcedFilePath = photo.filepath
                view?.findViewById<CameraButton>(R.id.divorcedShootBtn)?.showPhotoExample()
                view?.findViewById<CameraButton>(R.id.divorcedShootBtn)?.setBitmapUrl((getPresenter() as MarriageProofPresenter).divorcedFilePath)
            }

            fragHandler?.let {
                (getPresenter() as MarriageProofPresenter).refreshCameraState(
                        it,
                        view?.findViewById<CameraButton>(R.id.marriageShootBtn)!!,
                        view?.findViewById<CameraButton>(R.id.divorcedShootBtn)!!)

                (getPresenter() as MarriageProofPresenter).submit(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getBitImgClick(bitImgReTakePhotoClick: BitImgReTakePhotoClick) {
        // Position 3 matches the source set on both camera buttons; other positions are ignored.
        when (bitImgReTakePhotoClick.position) {
            3 -> openCamera()
        }
    }

    /**
     * Unregisters here rather than in onDestroyView, so events keep arriving while the view is
     * gone between onDestroyView and onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeNetError(netError: NetError) {
        // Only codes 17, 50 and 22 show a toast, with a fixed network-error text; other codes are
        // ignored here.
        when (netError.error) {
            17, 50, 22 -> {
                fragHandler?.showErrorToast(getString(R.string.net_error))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeServerError(serverError: ServerError) {
        // Same codes as subscribeNetError, but the toast shows the server's message.
        when (serverError.error) {
            17, 50, 22 -> {
                fragHandler?.showErrorToast(serverError.msg)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeRequestError(requestError: RequestError<*>) {
        // Same codes again, showing the request error's own message.
        when (requestError.error) {
            17, 50, 22 -> {
                fragHandler?.showErrorToast(requestError.msg)
            }
        }
    }

    /**
     * An upload request event triggers saving the status; the expression body returns the value of
     * let, which is null when fragHandler is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeYunElecUploadRequiredBody(yunElecUploadRequest: YunElecUploadRequest) =
            fragHandler?.let {
                (getPresenter() as MarriageProofPresenter).saveMaritalStatus(it)
            }

    /**
     * Runs on a background thread, so refreshViews, the tracking call and the one-second delayed
     * pop from setProofDelay are posted to the UI thread. applyMaritalStatus, the success toast
     * and the ReSubmitActivity calls stay on the background thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun subscribeMarriageStatusAdd(body: ApplicantMaritalStatusAdd) {
        fragHandler?.let {
            (getPresenter() as MarriageProofPresenter).applyMaritalStatus(it)
            it.showSuccessToast(getString(R.string.submit_success))
            ThreadUtils.runOnUiThread {
                refreshViews()
                SensorsUtils.trackResourceWithProps(R.string.order_data_submit, DataManager.extraParams)
                setProofDelay(1 * 1000L)
            }
            // Inside ReSubmitActivity, step 1 resets the fragment and any other step refreshes it.
            if (it is ReSubmitActivity) {
                if (it.step == 1) {
                    it.resetFragment()
                } else {
                    it.refreshFragment()
                }
            }
        }
    }

    /**
     * Read only by collapseImgContainer and set only by setProofRequired.
     */
    private var mSkipAnimation = false

    /**
     * Makes the container visible if it was hidden, starts the 1-to-0 animation and sets expanded
     * to false; nothing happens when the container isn't found.
     */
    private fun expandImgContainer() {
        if (view?.findViewById<LinearLayout>(R.id.marriageImgContainer) != null) {
            if (view?.findViewById<LinearLayout>(R.id.marriageImgContainer)!!.visibility != View.VISIBLE)
                view?.findViewById<LinearLayout>(R.id.marriageImgContainer)!!
                        .visibility = View.VISIBLE
            mSpreadAnimator.start()
            expanded = false
        }
    }

    /**
     * Doesn't check that the container exists; the update listener simply skips a missing view.
     * Sets expanded to true.
     */
    private fun collapseImgContainer() {
        if (mSkipAnimation) {
            mCollapseAnimator.duration = 0
            mSkipAnimation = false
        } else
            mCollapseAnimator.duration = 300
        mCollapseAnimator.start()
        expanded = true
    }

    /**
     * Carrier handed over by newInstance; subscribeParam copies its material into the fragment.
     */
    class MarriageProofParam {
        /**
         * Never null: newInstance and the sticky event both supply it through the constructor.
         */
        val materialObj: MaterialObj
        constructor(materialObj: MaterialObj) {
            this.materialObj = materialObj
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val TAG15 = MarriageProofFrag::class.java.simpleName
        /**
         * Builds a fragment and delivers the material directly instead of posting an event.
         */
        fun newInstance(materialObj: MaterialObj):
                MarriageProofFrag {
            val frag = MarriageProofFrag()
            // The material is handed straight to this instance only, so other instances keep
            // their own material.
            frag.subscribeParam(MarriageProofParam(materialObj))
            return frag
        }
    }
}
