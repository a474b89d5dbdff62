/*
 * Screen for capturing and uploading one photo for a single material item, also showing its sample
 * image, template button and attention notes. The MaterialObj arrives through subscibeParam,
 * either called directly by newInstance or delivered as a sticky EventBus event. Most logic lives
 * in SingleDataUploadPresenter, which holds the shared material and uploadPath state. A camera
 * click prepares upload parameters and opens CameraActivity; the photo returns as a ResultEvent,
 * which stores its path and starts the upload, and a later YunElecUploadRequest event records the
 * result, clears the path, redraws the page and pops the back stack.
 */
package com.caltarel.ui.fragment.dataupload

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.fragment.UploadDataFragment
import com.caltarel.bean.event.BitImgReTakePhotoClick
import com.caltarel.bean.event.NetError
import com.caltarel.bean.event.RequestError
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.event.ServerError
import com.caltarel.bean.result.Photo
import com.caltarel.bean.result.uploadbean.YunElecUploadRequest
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.Upload
import com.caltarel.mvp.contract.order.upload.ISingleDataUploadContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.SingleDataUploadPresenter
import com.caltarel.ui.activity.CameraActivity
import com.caltarel.ui.activity.ReSubmitActivity
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity
import com.caltarel.ui.adapter.AttentionAdapter
import com.caltarel.ui.view.CameraButton
import com.caltarel.utils.ArrayUtils
import com.caltarel.utils.SensorsUtils
import kotlinx.android.synthetic.main.frag_single_data.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleDataUploadFrag : UploadDataFragment(), ISingleDataUploadContract.IView {

    /**
     * Registering at construction lets events arrive before the fragment is attached.
     */
    init {
        registerEventBus()
    }

    override fun getPresenter() = mPresenter as SingleDataUploadPresenter
    override fun createPresenter(): SingleDataUploadPresenter {
        // loadView is passed to the presenter here and is also copied into presenter.material in
        // initView and onRestored.
        return SingleDataUploadPresenter(this, loadView)
    }

    companion object {
        private val TAG = SingleDataUploadFrag::class.java.simpleName
        fun newInstance(materialObj: MaterialObj): SingleDataUploadFrag {
            val singleDataUploadFrag = SingleDataUploadFrag()
            // The MaterialObj is handed straight to this instance only, so other instances keep
            // their own material.
            singleDataUploadFrag.subscibeParam(SingleDataUploadFrag.SingleDataParam(materialObj))
            return singleDataUploadFrag
        }
    }

    private fun registerEventBus() {
        // register is reached from both init and onCreate, and EventBus rejects registering the
        // same subscriber twice, so the check keeps the second call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers again if the instance is not registered at this point; otherwise the guard
        // makes this call do nothing.
        registerEventBus()
    }

    override fun createContentView2(): View {
        return View.inflate(context, R.layout.frag_single_data,null)
    }
    /**
     * Order matters: the special flag is updated before showUploadPage reads it back through
     * isSpecialFlag() to set the checkbox.
     */
    override fun loadData() {
        fragHandler?.let {
            presenter.updateSpecialFlag(it)
        }
        initListeners()
        refreshSampleImage()
        showUploadPage()
    }

    override fun onRestored() {
        super.onRestored()
        // presenter.material must be set before loadData, because each step of loadData reads it.
        loadView?.let { presenter.material = it }
        loadData()
    }

    /**
     * Because the subscription is sticky, the latest posted SingleDataParam is delivered as soon
     * as this instance registers, even if it was posted earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun subscibeParam(param: SingleDataParam) {
        updateMaterialObj(param.materialObj)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeResultEvent(event: ResultEvent<Photo>) {
        when (event.result) {
            // Only result code 16 is acted on; every other code falls into the empty else branch.
            16 -> {
                val directionSubject = event.obj
                // The path is kept in the presenter so that uploadImage and buildUploadParam can
                // read it.
                presenter.uploadPath = directionSubject.filepath
                singleDataCameraTakeBtn?.showPhotoExample()
                singleDataCameraTakeBtn?.setBitmapUrl(presenter.uploadPath)
                uploadImage()
            }
            else -> {

            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateTitle()
    }

    private fun updateTitle() {
        // In reject mode the title bar is left alone and the name goes to dataNameTv in
        // refreshDataInfo instead.
        if (!presenter.isRejectMaterial()) {
            val titleBar = fragHandler?.titleBar
            titleBar?.let {
                val title = presenter.material?.name ?: ""
                it.setTitleText(title)
                it.setRightText("")
            }
        }
    }

    private fun initListeners() {
        singleDataCameraTakeBtn.setCameraFrom(1)
        singleDataCameraTakeBtn.setOnCameraClickListener(object : CameraButton.OnCameraClickListener {
            override fun click(v: View?) {
                SensorsUtils.trackResourceWithProps(R.string.order_data_upload, DataManager.extraParams)
                // The tap is tracked first and then the camera opens.
                launchCamera()
            }

        })
        lookTemplateBtn?.setOnClickListener {
            presenter.openFile(requireContext(), singleDataExampleImgView)
        }
        singleDataExampleImgView.setOnClickListener {
            fragHandler?.let {
                SingleBigImageActivity.openImage(it, presenter.material?.sample, singleDataExampleImgView)
            }
        }
        confirmBtn.setOnClickListener {
            SensorsUtils.trackResourceWithProps(R.string.order_data_submit, DataManager.extraParams)
            fragHandler?.let {
                presenter.onImageClick(it)
            }
        }
        temporaryNoAddClickView?.setOnClickListener {
            // Only flips the flag in the presenter; the checkbox is set from isSpecialFlag() when
            // showUploadPage runs.
            presenter.toggleSpecialFlag()
        }
    }

    /**
     * Runs on first load and again after each successful upload, so it must be safe to repeat.
     */
    override fun showUploadPage() {
        refreshDataInfo()
        updateTemplateButton()
        temporaryNoAddCheckbox?.isChecked = presenter.isSpecialFlag()
        fragHandler?.let {
            // Presenter binding needs both the host activity and the camera button; if either is
            // missing, none of these four calls happen.
            if (singleDataCameraTakeBtn != null) {
                presenter.bindCamera(singleDataCameraTakeBtn, it)
                presenter.updateDownloadVisibility(it, temporaryNoAddClickView)
                presenter.onViewReady(temporaryNoAddClickView, it)
                presenter.updateSingleButton(it, singleDataCameraTakeBtn)
            }
        }

    }




    private fun updateTemplateButton() {
        val materialObj = presenter.material
        val template = materialObj?.template
        if (TextUtil.isEmpty(template)) {
            lookTemplateBtn?.visibility = View.GONE
        } else {
            lookTemplateBtn?.visibility = View.VISIBLE
        }
    }

    private fun refreshSampleImage() {
        val sample = presenter.material?.sample
        if (!TextUtil.isEmpty(sample)) {
            // Loading waits for a global layout pass so the image view has been laid out before
            // Glide is asked for the bitmap.
            singleDataExampleImgView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    singleDataExampleImgView?.let { imageView ->
                        Glide.with(BaseApplication.getAppContext()).load(presenter.material?.sample).asBitmap().into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                                val bitmap: Bitmap = resource
                                // A zero-sized bitmap is skipped, leaving the views as they were
                                // and avoiding a divide by zero in the ratio below.
                                if (bitmap.width <= 0 || bitmap.height <= 0) {
                                    return
                                }
                                singleDataExampleImgView?.visibility = View.VISIBLE
                                singleDataExampleImgViewContainer?.visibility = View.VISIBLE
                                val w = bitmap.width
                                val h = bitmap.height
                                // Fixed 160dp height, width follows the bitmap's aspect ratio
                                val showHeight = SizeUtils.dp2px(160f)
                                // Example: at 3x density showHeight is 480px; a 1000x800 bitmap
                                // gives ratio 0.6 and a width of 600px.
                                val ratio: Float = (showHeight * 1.0f) / (h)
                                val showWidth = (ratio * w).toInt()
                                imageView.layoutParams?.apply {
                                    width = showWidth
                                    // Assigning layoutParams again makes the view apply the new
                                    // width.
                                    imageView.layoutParams = this
                                }
                                imageView.setImageBitmap(bitmap)
                            }
                        })
                        // The listener is removed right after the load starts, not when it
                        // finishes, so each layout pass cannot start another Glide request.
                        imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }

            })
        } else {
            // With no sample URL, both the image and its container are hidden.
            singleDataExampleImgView?.visibility = View.GONE
            singleDataExampleImgViewContainer?.visibility = View.GONE
        }

    }

    override val singleStatus: Int get() {
        val activity = fragHandler
        // Outside ReSubmitActivity the status is always 0.
        return if (activity != null && activity is ReSubmitActivity) {
            activity.getStep()
        } else 0
    }

    override fun showSingleError(memo: String) {
        unPassAttentionContainer?.let { layout ->
            if (TextUtil.isEmpty(memo)) {
                layout.visibility = View.GONE
            } else {
                layout.visibility = View.VISIBLE
                // Splits the memo into lines and drops trailing empty pieces, e.g. "a\n\nb\n"
                // becomes ["a", "", "b"]; the list is then passed to ArrayUtils.filterNonEmpty.
                val attentions = memo.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                val attentionArray = ArrayUtils.filterNonEmpty(attentions.toTypedArray())
                fragHandler?.let {
                    val mAdapter = AttentionAdapter(attentionArray, it)
                    unPassAttentionListView?.adapter = mAdapter
                }
            }
        }
    }

    override fun showSingleTip() {
        singleConfirmBtnContainer?.visibility = View.VISIBLE
    }

    override fun hideSingleTip() {
        singleConfirmBtnContainer?.visibility = View.GONE
    }

    fun refreshDataInfo() {
        val refusalMode = presenter.isRejectMaterial()
        if (refusalMode) {
            // The name is written here only in reject mode; in other modes updateTitle puts it in
            // the title bar.
            dataNameTv?.text = presenter.material?.name
        }
        val attention = presenter.material?.attention
        // The attention string only decides visibility; the rows come from attentionList.
        if (!TextUtil.isEmpty(attention)) {
            attentionContainer?.visibility = View.VISIBLE
            attentionListView?.visibility = View.VISIBLE
            fragHandler?.let {
                val mAdapter = AttentionAdapter(presenter.material?.attentionList, it)
                attentionListView?.adapter = mAdapter
            }
        } else {
            attentionContainer?.visibility = View.GONE
            attentionListView?.visibility = View.GONE
        }


    }

    private fun launchCamera() {
        fragHandler?.let {
            // Upload parameters for the current material are prepared before CameraActivity opens.
            presenter.buildUploadParam(it)
            CameraActivity.startSingleUpload(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in init and onCreate, so this fragment receives no more
        // events after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    private fun uploadImage() {
        fragHandler?.let {
            // With no photo path nothing is uploaded; the user gets a toast, worded differently in
            // reject mode.
            if (TextUtil.isEmpty(presenter.uploadPath)) {
                if (presenter.isRejectMaterial()) {
                    it.showErrorToast(getString(R.string.please_upload_refusal_visa_proof))
                } else {
                    it.showErrorToast(getString(R.string.please_select_need_upload_pic))
                }
                return
            }
            // Parameters are built again here because uploadPath has just been set by the
            // ResultEvent.
            val uploadRequest = presenter.buildUploadParam(it)
            presenter.uploadElec(it, uploadRequest)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeNetError(error: NetError) {
        // Only codes 17, 50, 101 and 104 show a toast, all with the same generic network message;
        // any other code is ignored.
        when (error.error) {
            17 -> {
                fragHandler?.let { it.showErrorToast(getString(R.string.net_error)) }
            }
            50 -> {
                fragHandler?.let { it.showErrorToast(getString(R.string.net_error)) }
            }
            101 -> {
                fragHandler?.let { it.showErrorToast(getString(R.string.net_error)) }
            }
            104 -> {
                fragHandler?.let { it.showErrorToast(getString(R.string.net_error)) }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeServerError(error: ServerError) {
        // Same four codes as subscribeNetError, but the toast shows the message carried by the
        // error.
        when (error.error) {
            17 -> {
                fragHandler?.apply { showErrorToast(error.msg) }
            }
            50 -> {
                fragHandler?.apply { showErrorToast(error.msg) }
            }
            101 -> {
                fragHandler?.apply { showErrorToast(error.msg) }
            }
            104 -> {
                fragHandler?.apply { showErrorToast(error.msg) }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeRequestError(error: RequestError<*>) {
        // Same handling as subscribeServerError, for request errors.
        when (error.error) {
            17 -> {
                fragHandler?.apply { showErrorToast(error.msg) }
            }
            50 -> {
                fragHandler?.apply { showErrorToast(error.msg) }
            }
            101 -> {
                fragHandler?.apply { showErrorToast(error.msg) }
            }
            104 -> {
                fragHandler?.apply { showErrorToast(error.msg) }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeYunElecUploadRequired(yunElecUploadRequest: YunElecUploadRequest) {
        // updateUploadList reads presenter.uploadPath, so it must run before clearUploadUrl
        // empties it.
        SensorsUtils.trackResourceWithProps(R.string.order_data_submit, DataManager.extraParams)
        updateUploadList()
        clearUploadUrl()
        showSuccessToast(getString(R.string.data_upload_success))
        showUploadPage()
        fragHandler?.let {
            it.holderFragment?.popBackStackIfPossible()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeBigImgClick(click: BitImgReTakePhotoClick){
        // Only position 1 retakes the photo; other positions are ignored.
        if (click.position == 1) {
            launchCamera()
        }
    }

    private fun clearUploadUrl() {
        presenter.uploadPath = ""
    }

    private fun updateUploadList() {
        // The upload entry is always at pos 1 with elecStatus 2, inserted at index pos - 1 = 0.
        val upload = Upload()
        upload.pos = 1
        upload.url = presenter.uploadPath
        upload.elecStatus = 2
        // Whichever branch runs, the list ends up holding exactly this one Upload. A new list is
        // stored back on the material, while an existing one is changed in place.
        var uploadList: ArrayList<Upload>? = presenter.material?.upload
        if (uploadList == null) {
            uploadList = ArrayList()
            uploadList.add(upload.pos - 1, upload)
            presenter.material?.upload = uploadList
        } else {
            if (uploadList.isEmpty()) {
                uploadList.add(upload.pos - 1, upload)
            } else {
                uploadList.clear()
                uploadList.add(upload.pos - 1, upload)
            }
        }
        // In reject mode inside ReSubmitActivity, showFragment is called on the activity after the
        // list is updated.
        if (fragHandler != null && fragHandler is ReSubmitActivity) {
            if (presenter.isRejectMaterial()) {
                val activity = fragHandler as ReSubmitActivity
                activity.showFragment()
            }
        }
    }

    fun closeHolderIfNeeded() {
        // Closing is done by sending a back press to the host activity.
        fragHandler?.onBackPressed()
    }

    override fun setSingleUploadDelay(delay:Long){
        // If the fragment has no view yet, nothing is scheduled; otherwise the close runs on the
        // main thread after delay milliseconds.
        view?.postDelayed(object : Runnable{
             override fun run() {
              closeHolderIfNeeded()
            }
        },delay)
    }


    override fun showSingleUpload(title: String) {
        noPassTitleTv?.text = title
    }

    override fun refreshSingle() {
        // Hides the failure notes that showSingleError fills in.
        unPassAttentionContainer.visibility = View.GONE
    }

    override fun initView() {
        super.initView()

        // Seeds the presenter's material from loadView when the view is set up, before loadData
        // runs.
        loadView?.let {
            presenter.material = it
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Wrapper delivered to subscibeParam, either by a direct call in newInstance or as a sticky
     * event.
     */
    class SingleDataParam(val materialObj: MaterialObj)
}
