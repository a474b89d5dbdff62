/*
 * Shows the photo material step of a data upload flow and drives how the user supplies that photo.
 * It shows the specification and requirement taken from the presenter's IdPhoto, and offers two
 * routes: capture through CameraActivity, or pick an existing image that then goes through
 * DataUploadHandleActivity before the presenter uploads it. Activity results, permission results
 * and EventBus events (a sticky PhotoParam, retake clicks, upload results, file errors) all feed
 * back into the presenter. The needRefresh flag is shared by these paths: it is cleared when an
 * upload starts and set again by hidePhotoProgress or showPhotoPicker, and while it is false the
 * buttons ignore clicks. The fragment stays registered on the default EventBus from construction
 * until onDestroy.
 */
package com.caltarel.ui.fragment.dataupload

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.base.fragment.UploadDataFragment
import com.caltarel.bean.event.BitImgReTakePhotoClick
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.result.Photo
import com.caltarel.bean.result.user.applicant.material.IdPhoto
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.order.upload.idphoto.IPhotoContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.PhotoPresenter
import com.caltarel.ui.activity.CameraActivity
import com.caltarel.ui.activity.dataupload.DataUploadHandleActivity
import com.caltarel.ui.dialog.account.AccountDialogUtils
import com.caltarel.ui.view.PhotoCameraButton
import com.caltarel.utils.PermissionUtils
import com.caltarel.utils.SensorsUtils
import kotlinx.android.synthetic.main.frag_photo.*
import me.iwf.photopicker.entity.FileEvent
import me.iwf.photopicker.utils.PhotoPickerIntent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PhotoFragment : UploadDataFragment(), IPhotoContract.IView {

    /**
     * Gates the intelligence, own-photo and sample buttons; false from the moment handleSavedPhoto
     * starts an upload until hidePhotoProgress or showPhotoPicker sets it again.
     */
    private var needRefresh = false

    companion object {

        private val TAG = PhotoFragment::class.java.simpleName

        fun newInstance(materialObj: MaterialObj): PhotoFragment {
            val photoFragment = PhotoFragment()
            // The parameter is handed straight to this instance, so no other registered or later
            // instance receives this MaterialObj.
            photoFragment.subscribeParam(PhotoParam(materialObj))
            return photoFragment
        }
    }

    /**
     * Registering during construction lets events arrive before any lifecycle callback.
     */
    init {
        registerEventBus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered guard in registerEventBus makes this second call a no-op when init
        // already registered the instance.
        registerEventBus()
    }

    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The !! makes inflation failure throw here rather than surface later as a null view.
     */
    override fun createContentView2() = View.inflate(context, R.layout.frag_photo, null)!!

    override fun getPresenter() = mPresenter as PhotoPresenter
    override fun createPresenter() = newPresenter()

    /**
     * Runs on first load and again from onRestored, so each call re-attaches the click listeners
     * and refreshes every section.
     */
    override fun loadData() {

        photoTakePhotoBtn.adjustExampleToFullWidth()
        photoTakePhotoBtn.setWaterMarker(false)
        // The value 5 matches the position that subscribeBitImgClick accepts for a retake request.
        photoTakePhotoBtn.setCameraFrom(5)
        initClickListeners()
        hidePhotoProgress()
    }

    fun newPresenter(): PhotoPresenter {
        // loadView becomes the presenter's starting IdPhoto; initView and onRestored may replace
        // it later through setIdPhoto.
        return PhotoPresenter(this, loadView as IdPhoto?)
    }

    override fun onRestored() {
        super.onRestored()
        if (loadView != null) {
            // Restores the presenter's IdPhoto before loadData, because loadData reads it to
            // decide which sections and listeners to show.
            presenter.setIdPhoto(loadView as IdPhoto)
        }
        loadData()
    }

    override fun onResume() {
        super.onResume()
        updateTitleBar()
    }

    /**
     * Runs on every resume so the shared title bar shows this step's title and no right-hand text,
     * whatever the previous step set.
     */
    private fun updateTitleBar() {
        if (fragHandler != null) {
            val titleBar = fragHandler!!.titleBar
            titleBar?.setTitleText("照片")
        }
        if (fragHandler != null) {
            val titleBar = fragHandler!!.titleBar
            titleBar?.setRightText("")
        }
    }

    override fun hidePhotoProgress() {
        val handler = fragHandler
        // The flag is set before the availability check, so clicks are re-enabled even when the
        // fragment is detached and the UI is not refreshed.
        needRefresh = true
        //判断fragment是否可用
        if (handler == null || isDetached) {
            return
        }
        updateSpecification()
        updateRequirement()
        photoTakePhotoBtn?.let {
            presenter.refreshCameraButton(handler, it)
        }

        presenter.showMemo(handler)
    }

    /**
     * isGuide picks one of two background and text colour pairs for the intelligence button; visa
     * is a View visibility constant applied to both photo buttons.
     */
    override fun showUploadResult(isGuide: Boolean, visa: Int) {
        if (isGuide) {
            tv_intelligence_photo.setBackgroundResource(R.drawable.button_normal_click_40_shape)
            tv_intelligence_photo.setTextColor(Color.parseColor("#ffff4b4d"))
        } else {
            tv_intelligence_photo.setBackgroundResource(R.drawable.button_guide_click_40_shape)
            tv_intelligence_photo.setTextColor(Color.parseColor("#ffffffff"))
        }
        tv_intelligence_photo.visibility = visa
        tv_has_visa_photo.visibility = visa
    }

    fun updateSpecification() {
        // The specification block appears only for the user-order UI type, and only when the
        // presenter holds an IdPhoto.
        if (fragHandler?.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            var visabilityState = View.GONE
            if (presenter.getIdPhoto() != null) {
                visabilityState = View.VISIBLE
            }
            ll_photo_specifications?.visibility = visabilityState

            presenter.getIdPhoto()?.let {
                // Color code 0 and 1 each map to their own label, and any other value falls back
                // to a third label.
                tv_color?.text = when (it.color) {
                    0 -> "蓝色"
                    1 -> "白色"
                    else -> "红色"
                }
                // For example width 35 and height 45 give the text "35 x 45 mm".
                tv_normal_size?.text = it.width.toString() + " x " + it.height + " mm"

            }


        } else {
            ll_photo_specifications?.visibility = View.GONE

        }
    }

    fun updateRequirement() {
        // The second assignment below overrides this one, so the block ends up visible only when
        // an IdPhoto exists and its description is non-empty.
        ll_photo_requirement?.visibility = if (presenter.getIdPhoto() != null) {
            View.VISIBLE
        } else {
            View.GONE
        }

        presenter.getIdPhoto()?.let {
            ll_photo_requirement?.visibility = if (TextUtils.isEmpty(it.description)) {
                View.GONE
            } else {
                View.VISIBLE
            }
            tv_requirement?.text = it.description
        }

    }


    /**
     * The id argument is used as the delay in milliseconds before the holder fragment pops its
     * back stack; nothing happens if the view is already gone.
     */
    override fun showPhotoById(id: Long) {
        view?.postDelayed({
            fragHandler?.let {
                it.holderFragment?.popBackStackIfPossible()
            }

        }, id)
    }

    override fun resetPhotoView() {
        ll_no_pass?.visibility = View.GONE
    }


    override fun showPhotoUrl(memo: String) {

        ll_no_pass?.visibility = View.VISIBLE
        // This assignment replaces the one above, so the rejection block is visible only when memo
        // is non-empty.
        ll_no_pass?.visibility = if (TextUtils.isEmpty(memo)) {
            View.GONE

        } else {
            View.VISIBLE
        }
        tv_no_pass.text = memo
    }

    /**
     * 初始化界面控件点击事件
     */
    private fun initClickListeners() {
        photoTakePhotoBtn.setOnImageClickListener(object : PhotoCameraButton.OnImageClickListener {
            override fun onExampleClick(view: View): Boolean {

                // The !! throws if the example is tapped while no handler is attached.
                return presenter.showExampleImage(fragHandler!!, photoTakePhotoBtn)
            }

        })

        tv_intelligence_photo.setOnClickListener {
            if (!needRefresh) {
                return@setOnClickListener
            }
            //--------神策数据统计---------
            val paramsMap = DataManager.buildRequestParams()
            // Falls back to 0 when no IdPhoto is loaded, so the tracked user_order_id is always a
            // numeric string.
            paramsMap["user_order_id"] = (presenter.getIdPhoto()?.userOrderId
                    ?: 0).toString()
            SensorsUtils.trackResourceWithProps(R.string.idphoto_auto, paramsMap)
            //------------------------------
            openCamera()
        }
        tv_has_visa_photo.setOnClickListener {
            if (!needRefresh) {
                return@setOnClickListener
            }
            //--------神策数据统计---------
            val paramsMap = DataManager.buildRequestParams()
            paramsMap["user_order_id"] = (presenter.getIdPhoto()?.userOrderId
                    ?: 0).toString()
            SensorsUtils.trackResourceWithProps(R.string.idphoto_manual, paramsMap)
            //------------------------------
            val accountDialogUtils = AccountDialogUtils.getInstance()
            val accountDialog = accountDialogUtils.createAccountDialogWithTitle(activity,
                    "温馨提示", "签证照片的审核较严格，请确保您已有的签证照片满足资料要求。", "开始上传", "再想想", "#333333",
                    "#333333",
                    View.OnClickListener {
                        // The picker opens directly unless both storage permissions are missing,
                        // in which case the request path runs first.
                        if (ContextCompat.checkSelfPermission(requireContext()
                                        , Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(requireContext()
                                        , Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            checkPermissionAndPick()
                        } else {
                            openPhotoPicker()
                        }
                    }, View.OnClickListener {

            }, true)
            accountDialog.setCancelable(true)
            accountDialog.show()
        }

        // The sample listener is attached only if an IdPhoto exists at this point; its visibility
        // follows whether the sample text is empty.
        val onResumeCallback = presenter.getIdPhoto()

        onResumeCallback?.let {
            tv_sample?.visibility = if (TextUtils.isEmpty(it.sample)) {
                View.GONE
            } else {
                View.VISIBLE
            }
            tv_sample.setOnClickListener {
                if (!needRefresh) {
                    return@setOnClickListener
                }
                presenter.showSample(requireContext())
            }
        }

    }

    private fun openPhotoPicker() {
        val intent = PhotoPickerIntent(requireContext())
        // Limits the pick to one photo; the result returns through onActivityResult under request
        // code 100.
        intent.setPhotoCount(1)
        intent.setShowCamera(false)
        intent.setTitle("照片")
        intent.setShowGif(true)
        startActivityForResult(intent, 100)
    }

    private fun openCamera() {
        // Needs the handler both to post the upload parameters and to start the camera, so without
        // one the tap does nothing.
        fragHandler?.let {
            presenter.postUploadParam(it)
            val idPhoto = presenter.postIdPhoto(it)
            CameraActivity.startIdPhotoCapture(it, idPhoto)
        }
    }

    override fun initView() {
        super.initView()
        // The type check keeps a non-IdPhoto loadView from reaching the presenter.
        if (loadView != null && loadView is IdPhoto) {
            presenter.setIdPhoto(loadView as IdPhoto)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Sticky, so a PhotoParam posted before registration is still delivered once the fragment
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun subscribeParam(param: PhotoParam) {
        updateMaterialObj(param.materialObj)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // After the permission dialog closes, the check runs again and opens the picker only
            // when the utility reports the permission as available.
            30002 -> checkPermissionAndPick()
        }
    }

    private fun checkPermissionAndPick() {
        if (PermissionUtils.requestStoragePermission(activity, 30002)) {
            openPhotoPicker()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeBitImgClick(click: BitImgReTakePhotoClick) {
        if (click.position == 5) {//选中了当前position
            openCamera()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored, which leaves needRefresh and the UI unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (data == null) {
            return
        }
        if (requestCode == 100) {
            handlePickedPhotos(data)
        } else if (requestCode == 40000) {
            handleSavedPhoto(data)
        }
    }

    private fun handlePickedPhotos(data: Intent) {
        // Only the first selected path is used, matching the single-photo limit set in
        // openPhotoPicker.
        val paths = data.getStringArrayListExtra("SELECTED_PHOTOS")
        if (paths[0] != null) {
            val photo = Photo()
            photo.filepath = paths[0]
            LogUtils.i(TAG, "选中的图片   photo.filepath:" + photo.filepath)
            // Stores the bitmap in the Model singleton before DataUploadHandleActivity starts.
            Model.getInstance().setBitmapByPath(photo.filepath)
            startUploadHandle(photo)
        }
    }

    private fun startUploadHandle(photo: Photo) {
        val intent = Intent(requireContext(), DataUploadHandleActivity::class.java)
        // The id and the request code share the value 40000, and onActivityResult routes that code
        // to handleSavedPhoto.
        photo.id = 40000
        intent.putExtra("PHOTO", photo)
        intent.putExtra("type", DataUploadHandleActivity.Type.PHOTO)
        startActivityForResult(intent, 40000)
    }

    private fun handleSavedPhoto(data: Intent) {
        // The handling activity returns the processed Photo under "photo_save"; its filepath is
        // what gets uploaded.
        val photo = data.getSerializableExtra("photo_save") as Photo
        fragHandler?.let {
            // The button is looked up through the handler's view rather than the synthetic field,
            // so the presenter updates the instance in the host's hierarchy.
            presenter.uploadFile(it, photo.filepath, it.findViewById<PhotoCameraButton>(R.id.photoTakePhotoBtn))
            // Clearing the flag blocks further photo actions until the presenter reports back
            // through hidePhotoProgress or showPhotoPicker.
            needRefresh = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeResultEvent(event: ResultEvent<*>) {
        // Only results with code 20 are handled; the submit is tracked before the presenter
        // processes the event.
        if (event.result == 20) {
            fragHandler?.let {
                //--------神策数据统计---------
                val upLoadParamsMap = DataManager.extraParams
                SensorsUtils.trackResourceWithProps(R.string.order_data_submit, upLoadParamsMap)
                //------------------------------
                presenter.onPhotoResult(it, event, photoTakePhotoBtn)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeFileEvent(fileEvent: FileEvent) {
        // A FileEvent without a path shows a size-limit error toast; events with a path are
        // ignored here.
        if (fileEvent.path == null) {
            showErrorToast("请选择小于10MB的照片")
        }
    }

    override fun showPhotoPicker() {
        needRefresh = true
    }

    /**
     * Lets callers outside the fragment check whether an upload is still pending before they act.
     */
    fun isNeedRefresh(): Boolean {
        return needRefresh
    }

    /**
     * Wraps the MaterialObj so it can be delivered through newInstance or as a sticky EventBus
     * event.
     */
    class PhotoParam(val materialObj: MaterialObj)

}
