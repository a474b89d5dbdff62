/*
 * Runs a camera screen that takes or picks a photo for one of several modes, chosen by the
 * "functionType" extra that each companion starter sets. beforePresenterInit reads the mode, and
 * initData checks permissions and starts the preview. When the camera opens, a one-shot layout
 * listener sizes the mask frame and stores its dp size in frameWidth and frameHeight, which
 * cropBitmap reads later. A shutter tap goes through takePictureGuarded, then the CameraView
 * callback, then processCapturedBitmap, then onPhotoReady, which routes by mode. Gallery picks
 * return through onActivityResult into the same routing, and mode 9 collects up to nine photos in
 * selectedPhotos, with multiShotLocked guarding each capture.
 */
package com.caltarel.ui.activity

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher
import butterknife.ButterKnife
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.google.android.cameraview.CameraView
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.result.Photo
import com.caltarel.bean.result.user.applicant.material.IdPhoto
import com.caltarel.kotlin.extend.removeGlobalLayoutListener
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.camera.ICameraContract
import com.caltarel.mvp.presenter.CameraPresenter
import com.caltarel.ui.activity.dataupload.DataUploadHandleActivity
import com.caltarel.ui.activity.dataupload.IdPhotoCheckActivity
import com.caltarel.ui.activity.dataupload.MultiPhotoSelectedActivity
import com.caltarel.ui.activity.dataupload.PhotoCheckActivity
import com.caltarel.ui.activity.dataupload.PhotoSelectActivity
import com.caltarel.ui.dialog.PopupFlashLampPickerDialog
import com.caltarel.ui.dialog.PopupFlashLampPickerDialog.FlashLampPicker
import com.caltarel.ui.dialog.TakePhotoGuideDialog
import com.caltarel.ui.view.MaskView
import com.caltarel.utils.ImageUtils
import com.caltarel.utils.Md5
import com.caltarel.utils.PermissionUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.ScreenUtil
import com.caltarel.utils.gallery.GalleryUtils
import java.util.Date
import kotlinx.android.synthetic.main.act_camera.*
import kr.co.namee.permissiongen.PermissionGen
import me.iwf.photopicker.utils.PhotoPickerIntent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The ViewSwitcher.ViewFactory side only supplies tip text views through makeView. In the shown
 * code the presenter is used only to compute the frame rectangle over view_camera.
 */
class CameraActivity : BasePresenterActivity(), ViewSwitcher.ViewFactory, ICameraContract.View {
    /**
     * Comes from the "functionType" extra and defaults to 0. Mode 0 matches no branch in
     * startCameraPreview or onPhotoReady, is not cropped, and takes the else branch in
     * setupMaskOnGlobalLayout.
     */
    private var functionType: Int = 0
    private var flashLampPickerDialog: PopupFlashLampPickerDialog? = null
    private var takePhotoGuideDialog: TakePhotoGuideDialog? = null
    /**
     * onPause multiplies this value by 255 when restoring it, so it is kept as a fraction of full
     * brightness. For example, 0.5 restores level 127.
     */
    private var originalBrightness: Float = 0.toFloat()
    /**
     * Re-entry flag for takePictureGuarded. It is set on entry and cleared in that method's
     * finally block.
     */
    private var takingPicture: Boolean = false
    /**
     * Only makeView reads this, and nothing in this class changes it, so every tip view shows
     * tips[0].
     */
    private var tipIndex: Int = 0
    //多张拍照模式选中的图片集合
    private var selectedPhotos: ArrayList<Photo>? = null
    //多张拍摄模式的时候互斥处理变量
    private var multiShotLocked: Boolean = false
    /**
     * Texts for the ViewSwitcher views built by makeView.
     */
    private val tips = arrayOf<String>(" 注意光线均匀", "不要佩戴眼镜", "正对镜头,双耳漏出", "注意纯色墙做背景", "避免衣服和背景同色")
    /**
     * Frame size in dp. setupMaskOnGlobalLayout overwrites both values per mode, and cropBitmap
     * converts them back to px to find the area to keep. When both are 0, cropBitmap uses
     * camera_holder_helper_view's bounds instead.
     */
    var frameWidth = 306
    var frameHeight = 210

    /**
     * One listener serves every button registered in initView and dispatches on the view id.
     */
    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            //闪光灯设置
            R.id.button_flash_lamp -> showFlashLampPickerDialog()
            //拍摄引导
            R.id.button_tip -> showTakePhotoGuideDialog()
            //切换摄像头
            R.id.change_camera -> switchCameraFacing()
            //从相册选取
            R.id.phone_alume -> if (ContextCompat.checkSelfPermission(this@CameraActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    ||
                    ContextCompat.checkSelfPermission(this@CameraActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openPhotoPickerIntent()
            }
            //取消
            R.id.camera_cancel_btn -> finish()
            R.id.cancel -> finish()
            //拍照
            R.id.button_take -> takePictureGuarded()
            //多张拍照模式            选择完成按钮
            R.id.button_multi_confirm -> confirmMultiPhotoSelection()
        }
    }

    /**
     * A null picker, or one not in the list, falls back to auto flash. The chosen mode is applied
     * before the dialog is dismissed.
     */
    private val flashLampPickerClick = object : PopupFlashLampPickerDialog.FlashLampPickerClick {
        override fun pickerClick(picker: FlashLampPicker?) {
            if (picker != null) {
                when (picker) {
                    FlashLampPicker.ViewModeAuto -> applyFlashAuto()
                    FlashLampPicker.ViewModeOn -> applyFlashOn()
                    FlashLampPicker.ViewModeStayOn -> applyFlashStayOn()
                    FlashLampPicker.ViewModeOff -> applyFlashOff()
                    else -> applyFlashAuto()
                }
            } else {
                applyFlashAuto()
            }

            // Non-null here, because this listener is handed only to the dialog that
            // showFlashLampPickerDialog has just created.
            flashLampPickerDialog!!.dismiss()
        }
    }

    override fun createPresenter() = newCameraPresenter()

    fun newCameraPresenter() = CameraPresenter(this)

    /**
     * The isRegistered check keeps a second call from registering twice, which EventBus rejects
     * with an exception. The mode is read here, before the view set-up methods that branch on it.
     */
    override fun beforePresenterInit() {
        super.beforePresenterInit()
        noStatusBar()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        functionType = intent.getIntExtra("functionType", 0)
    }

    override fun initListener() {
        ButterKnife.bind(this)
        // Attaches the open, error and picture callbacks to view_camera, so the mask set-up and
        // capture handling below take effect.
        addCameraCallback()
        solveNavigationBar()
    }

    override fun initView() {
        super.initView()
        button_flash_lamp.setOnClickListener(onClickListener)
        change_camera.setOnClickListener(onClickListener)
        button_tip.setOnClickListener(onClickListener)
        phone_alume.setOnClickListener(onClickListener)
        camera_cancel_btn.setOnClickListener(onClickListener)
        button_take.setOnClickListener(onClickListener)
        button_multi_confirm.setOnClickListener(onClickListener)
    }

    /**
     * Starting point of the preview: the permission check starts the camera once access is
     * granted.
     */
    override fun initData() {
        super.initData()
        requestCameraPermission()
    }

    private fun addCameraCallback() {
        view_camera.addCallback(object : CameraView.Callback() {
            // The mask rectangle needs view_camera's measured size, so set-up waits for the next
            // layout pass.
            override fun onCameraOpened(cameraView: CameraView) {
                super.onCameraOpened(cameraView)
                setupMaskOnGlobalLayout()
            }

            // Without a usable camera, the preview, head frame, guide lines, flash and switch
            // buttons are hidden and the no-camera tip is shown instead.
            override fun onCameraError(cameraView: CameraView) {
                super.onCameraError(cameraView)
                hideGuideLinesView()
                change_camera.visibility = View.GONE
                button_flash_lamp.visibility = View.GONE
                view_no_camera_tip.visibility = View.VISIBLE
                view_camera.visibility = View.GONE
                view_head_frame.visibility = View.GONE
            }

            // Decodes the JPEG bytes and rotates them by cameraRotation. For the front camera it
            // adds 180 degrees, so a rotation of 90 becomes 270, and then passes the result
            // through ImageUtils.flipBitmap. Any exception, including the !! below on a null flip
            // result, releases the mode-9 lock, hides loading and shows a failure toast.
            override fun onPictureTaken(cameraView: CameraView, data: ByteArray) {
                super.onPictureTaken(cameraView, data)
                try {
                    val matrix = Matrix()
                    var bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                    if (view_camera.facing == CameraView.FACING_FRONT) {
                        matrix.postRotate((view_camera.cameraRotation + 180).toFloat())
                        val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                        val finalBitmap = ImageUtils.flipBitmap(rotatedBitmap, 0)
                        // Both the decoded source and the rotated intermediate are recycled once
                        // the final bitmap exists.
                        ImageUtils.recycleBitmap(bitmap)
                        ImageUtils.recycleBitmap(rotatedBitmap)
                        processCapturedBitmap(finalBitmap!!)
                    } else {
                        matrix.postRotate(view_camera.cameraRotation.toFloat())
                        val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                        processCapturedBitmap(rotatedBitmap)
                        // On the back-camera path the source is recycled only after
                        // processCapturedBitmap has finished with the rotated copy.
                        ImageUtils.recycleBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    multiShotLocked = false
                    hideLoading()
                    Toast.makeText(this@CameraActivity, "拍摄失败", Toast.LENGTH_SHORT).show()
                }

            }
        })
    }

    /**
     * Takes one of three paths. With camera and storage already granted, it starts the preview and
     * loads the gallery thumbnail. On the first run, tracked by a stored flag that defaults to
     * true, it asks for CAMERA only through PermissionGen. Later runs go through PermissionUtils,
     * where the preview starts when the camera call returns true and the thumbnail loads only when
     * the storage call also returns true.
     */
    private fun requestCameraPermission() {
        if (PermissionUtils.hasStorageAndCameraPermissions(this)) {
            startCameraPreview()
            loadLastGalleryImage()
        } else {
            if (SPUtil.getInstance().getBoolean("first_permission_camera", true)) {
                PermissionGen.with(this)
                        .addRequestCode(30001)
                        .permissions(Manifest.permission.CAMERA).request()
                // Cleared right after the first request, so later calls never take the
                // PermissionGen path again.
                SPUtil.getInstance().putBoolean("first_permission_camera", false)
            } else {
                if (PermissionUtils.requestCameraPermission(this, REQUEST_CAMERA_PERMISSION_REQUEST_CODE)) {
                    startCameraPreview()
                    if (PermissionUtils.requestStoragePermission(this, REQUEST_STORAGE_PERMISSION_REQUEST_CODE)) {
                        loadLastGalleryImage()
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both codes run the whole check again. A grant starts the preview, and a denial leads to
        // the settings dialog, whose buttons close this screen.
        if (requestCode == REQUEST_CAMERA_PERMISSION_REQUEST_CODE) {
            requestCameraPermission()
        } else if (requestCode == REQUEST_STORAGE_PERMISSION_REQUEST_CODE) {
            requestCameraPermission()
        }
    }

    override fun onResume() {
        super.onResume()
        // The current brightness must be saved before it is forced to 255, or onPause would
        // restore the maximum.
        originalBrightness = ScreenUtil.getScreenBrightness(this)
        ScreenUtil.setScreenBrightness(this, 255)
        // Stays hidden after onCameraError, so a camera that failed is not restarted. It also
        // checks CAMERA, since resume can run before access is granted.
        if (view_camera.visibility == View.VISIBLE) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                view_camera.start()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while paused and restores the brightness saved in onResume.
        view_camera.stop()
        ScreenUtil.setScreenBrightness(this, (originalBrightness * 255).toInt())
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        view_camera.stop()
    }

    /**
     * Gives the add_line spacer the navigation bar's height when the bar is present. Without a bar
     * the spacer keeps its layout height.
     */
    private fun solveNavigationBar() {
        if (ScreenUtil.hasNavigationBar(this)) {
            val navigationBarHeight = ScreenUtil.getNavigationBarHeight(this)
            LogUtils.d(TAG,"solveNavigationBar: navigationBarHeight->$navigationBarHeight")
            val params = add_line.layoutParams as LinearLayout.LayoutParams
            params.height = navigationBarHeight
            add_line.layoutParams = params
        } else {
            LogUtils.d(TAG,"solveNavigationBar: 没有底部导航栏")
        }
    }

    /**
     * Uses the first bucket returned by GalleryUtils as the gallery button's thumbnail, or the
     * no_pic image when the query is null or empty. Glide is given the application context, so the
     * load is not bound to this activity's lifecycle.
     */
    private fun loadLastGalleryImage() {
        val allBuckets = GalleryUtils.queryImageBuckets(this)
        if (allBuckets != null && !allBuckets.isEmpty()) {
            val imageBucket = allBuckets[0]
            Glide.with(BaseApplication.getAppContext())
                    .load(imageBucket.path)
                    .placeholder(R.mipmap.no_pic)
                    .error(R.mipmap.no_pic)
                    .into(phone_alume)
        } else {
            phone_alume.setImageResource(R.mipmap.no_pic)
        }
    }

    /**
     * Applies the mode's layout and then makes the preview and bottom dock visible. Modes 5 and 6
     * share a layout, and mode 9 uses refreshMultiPhotoState, which on an empty selection shows
     * the gallery button. Any other value leaves the views as inflated.
     */
    private fun startCameraPreview() {
        view_camera.start()
        button_flash_lamp.visibility = View.VISIBLE
        when (functionType) {
            1 -> setupIdPhotoLayout()
            2, 3, 4 -> setupFullMaskLayout()
            5 -> setupMultiModeLayout()
            6 -> setupMultiModeLayout()
            7 -> setupFullMaskCompactLayout()
            9 -> refreshMultiPhotoState()
            8 -> setupCameraOnlyLayout()
        }
        view_no_camera_tip.visibility = View.GONE
        view_camera.visibility = View.VISIBLE
        view_dock_bottom.visibility = View.VISIBLE
    }

    /**
     * 仅拍照模式布局设置
     */
    private fun setupCameraOnlyLayout() {
        // Mode 8 shows no mask and no gallery button, so this mode only captures.
        button_tip.visibility = View.GONE
        head_portrait.visibility = View.GONE
        view_mask.visibility = View.GONE
        change_camera.visibility = View.VISIBLE
        phone_alume.visibility = View.GONE
    }

    private fun setupIdPhotoLayout() {
        // The guide dialog appears each time the preview starts in ID-photo mode.
        showTakePhotoGuideDialog()
        button_tip.visibility = View.VISIBLE
        head_portrait.visibility = View.VISIBLE
        view_mask.visibility = View.GONE
        change_camera.visibility = View.VISIBLE
    }

    /**
     * Used for modes 2, 3 and 4. setupMaskOnGlobalLayout later chooses the mask shape for each of
     * them.
     */
    private fun setupFullMaskLayout() {
        button_tip.visibility = View.GONE
        head_portrait.visibility = View.GONE
        view_mask.visibility = View.VISIBLE
        change_camera.visibility = View.GONE
    }

    /**
     * Mode 7 gets the same visibility as modes 2 to 4. Its frame size and hidden hint text are set
     * in setupMaskOnGlobalLayout.
     */
    private fun setupFullMaskCompactLayout() {
        button_tip.visibility = View.GONE
        head_portrait.visibility = View.GONE
        view_mask.visibility = View.VISIBLE
        change_camera.visibility = View.GONE
    }

    private fun setupMultiModeLayout() {
        button_tip.visibility = View.GONE
        head_portrait.visibility = View.GONE
        view_mask.visibility = View.VISIBLE
        change_camera.visibility = View.GONE
        button_multi_confirm.visibility = View.GONE
    }

    /**
     * 根据选中照片数量，改变布局的表现
     */
    private fun refreshMultiPhotoState() {
        button_tip.visibility = View.GONE
        head_portrait.visibility = View.GONE
        view_mask.visibility = View.VISIBLE
        change_camera.visibility = View.GONE

        if (selectedPhotos == null || selectedPhotos!!.isEmpty()) {
            button_multi_confirm.visibility = View.GONE
            phone_alume.visibility = View.VISIBLE
        } else {
            phone_alume.visibility = View.INVISIBLE
            button_multi_confirm.visibility = View.VISIBLE
            photo_count.visibility = View.VISIBLE
            photo_count.text = selectedPhotos!!.size.toString()
            //缩放动画
            val smallSurface = 1f // 图片原始大小
            val animator = ValueAnimator.ofFloat(1.01f, 1.2f, 1.0f, 0.9f, 1.0f)
            animator.duration = 600
            animator.addUpdateListener { animation ->
                val scaleValue = animation.animatedValue as Float
                val scaleX = (smallSurface * scaleValue).toFloat()
                val scaleY = (smallSurface * scaleValue).toFloat()
                button_multi_confirm.scaleX = scaleX
                button_multi_confirm.scaleY = scaleY
                if (scaleValue == 1.0f) {
                    // 回到原始大小时清除动画
                    button_multi_confirm.clearAnimation()
                }
            }
            animator.start()
        }
    }

    private fun openPhotoPickerIntent() {
        if (functionType == 9) {
            //多张拍照模式，可选多张图片
            val intent = PhotoPickerIntent(this)
            // Picks only as many images as are still free out of nine. With three already
            // selected, the picker allows six.
            intent.setPhotoCount(9 - (if (selectedPhotos == null) 0 else selectedPhotos!!.size))
            intent.setShowCamera(false)
            startActivityForResult(intent, REQUEST_SELECT_PHOTO)
        } else {
            //其他模式，跳转单张图片选择，不能多张选择
            val intent = PhotoPickerIntent(this)
            // Every other mode picks exactly one image. Both branches report back under
            // REQUEST_SELECT_PHOTO.
            intent.setPhotoCount(1)
            intent.setShowCamera(false)
            startActivityForResult(intent, REQUEST_SELECT_PHOTO)
        }
    }

    private fun showTakePhotoGuideDialog() {
        // Created once and reused on later taps.
        if (takePhotoGuideDialog == null) {
            takePhotoGuideDialog = TakePhotoGuideDialog(this)
        }
        takePhotoGuideDialog!!.show()
    }

    private fun showFlashLampPickerDialog() {
        if (flashLampPickerDialog == null) {
            // Created and bound to flashLampPickerClick once, with the button's left edge passed
            // to initData. Later taps reuse it.
            flashLampPickerDialog = PopupFlashLampPickerDialog(this, R.style.AppDialog)
            flashLampPickerDialog!!.initData(button_flash_lamp.left, flashLampPickerClick)
        }
        flashLampPickerDialog!!.show()
    }

    /**
     * Each flash setter writes FLASH_OFF first and then its own mode, and swaps the button icon to
     * match. applyFlashOff writes only FLASH_OFF.
     */
    private fun applyFlashAuto() {
        view_camera.flash = CameraView.FLASH_OFF
        view_camera.flash = CameraView.FLASH_AUTO
        button_flash_lamp.setImageResource(R.drawable.camera_flash_lamp_auto)
    }

    private fun applyFlashOn() {
        view_camera.flash = CameraView.FLASH_OFF
        view_camera.flash = CameraView.FLASH_ON
        button_flash_lamp.setImageResource(R.drawable.camera_flash_lamp_on)
    }

    private fun applyFlashStayOn() {
        view_camera.flash = CameraView.FLASH_OFF
        view_camera.flash = CameraView.FLASH_TORCH
        button_flash_lamp.setImageResource(R.drawable.camera_flash_lamp_stay_on)
    }

    private fun applyFlashOff() {
        view_camera.flash = CameraView.FLASH_OFF
        button_flash_lamp.setImageResource(R.drawable.camera_flash_lamp_off)
    }

    /**
     * Every view the switcher asks for shows the tip at tipIndex, in white, centred.
     */
    override fun makeView(): View {
        val textView = TextView(this)
        textView.setTextColor(Color.WHITE)
        textView.gravity = Gravity.CENTER
        textView.text = tips[tipIndex]
        return textView
    }


    /**
     * Toggles between the back and front cameras. An exception is printed and ignored, so the
     * screen stays open.
     */
    private fun switchCameraFacing() {
        try {
            if (view_camera.facing == CameraView.FACING_BACK) {
                view_camera.facing = CameraView.FACING_FRONT
            } else {
                view_camera.facing = CameraView.FACING_BACK
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun hideGuideLinesView() {
        line_left.visibility = View.GONE
        line_right.visibility = View.GONE
        line_top.visibility = View.GONE
    }

    private fun showGuideLinesView() {
        line_left.visibility = View.VISIBLE
        line_right.visibility = View.VISIBLE
        line_top.visibility = View.VISIBLE
    }

    /**
     * Runs once per camera open: it removes itself after the first layout pass, when view_camera
     * has a measured size. Passports get a 280 by 408 dp frame and ID card sides get 306 by 193
     * dp. Every other mode gets 90% of the screen width with 1.4 times that as height, so a 1080
     * px screen gives 972 by 1360 px before the dp round trip. Only modes 2, 3 and 4 pass a mask
     * type other than typeNone.
     */
    private fun setupMaskOnGlobalLayout() {
        view_camera.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                showGuideLinesView()
                button_flash_lamp.visibility = View.VISIBLE
                view_no_camera_tip.visibility = View.GONE
                view_camera.visibility = View.VISIBLE
                view_head_frame.visibility = View.VISIBLE
                var maskViewType = MaskView.MaskViewType.typeNone
                val currentCoreRect: RectF
                // A null mask skips the frame set-up entirely, leaving frameWidth and frameHeight
                // unchanged for cropBitmap.
                if (view_mask != null) {
                    when (functionType) {
                        4 -> {
                            frameWidth = 280
                            frameHeight = 408
                            // The presenter turns the px frame size into a rectangle in
                            // view_camera coordinates, the same space cropBitmap later scales into
                            // the photo.
                            currentCoreRect = (mPresenter as CameraPresenter).calculateCenteredRect(this@CameraActivity, view_camera, SizeUtils.dp2px(frameWidth.toFloat()), SizeUtils.dp2px(frameHeight.toFloat()))
                            maskViewType = MaskView.MaskViewType.passport
                        }
                        2 -> {
                            frameWidth = 306
                            frameHeight = 193
                            currentCoreRect = (mPresenter as CameraPresenter).calculateCenteredRect(this@CameraActivity, view_camera, SizeUtils.dp2px(frameWidth.toFloat()), SizeUtils.dp2px(frameHeight.toFloat()))
                            maskViewType = MaskView.MaskViewType.identityCardFront
                        }
                        3 -> {
                            frameWidth = 306
                            frameHeight = 193
                            currentCoreRect = (mPresenter as CameraPresenter).calculateCenteredRect(this@CameraActivity, view_camera, SizeUtils.dp2px(frameWidth.toFloat()), SizeUtils.dp2px(frameHeight.toFloat()))
                            maskViewType = MaskView.MaskViewType.identityCardBack
                        }
                        7 -> {
                            val maskWidth = (ScreenUtil.getInstance().getScreenWidth() * 0.9f).toInt()
                            frameWidth = SizeUtils.px2dp(maskWidth.toFloat())
                            frameHeight = SizeUtils.px2dp((maskWidth * 1.4).toFloat())
                            currentCoreRect = (mPresenter as CameraPresenter).calculateCenteredRect(this@CameraActivity, view_camera, SizeUtils.dp2px(frameWidth.toFloat()), SizeUtils.dp2px(frameHeight.toFloat()))
                            // Mode 7 is the only mode that hides the hint text.
                            hideMarkedWordsView()
                        }
                        else -> {
                            val maskWidth = (ScreenUtil.getInstance().getScreenWidth() * 0.9f).toInt()
                            frameWidth = SizeUtils.px2dp(maskWidth.toFloat())
                            frameHeight = SizeUtils.px2dp((maskWidth * 1.4).toFloat())
                            currentCoreRect = (mPresenter as CameraPresenter).calculateCenteredRect(this@CameraActivity, view_camera, SizeUtils.dp2px(frameWidth.toFloat()), SizeUtils.dp2px(frameHeight.toFloat()))
                        }
                    }
                    view_mask.setCenterRect(currentCoreRect, maskViewType)

                }
                // Removing the listener here stops the mask from being recomputed on every later
                // layout pass.
                removeGlobalLayoutListener(this, view_camera)
            }
        })
    }

    private fun hideMarkedWordsView() {
        some_marked_words_text.visibility = View.GONE
    }

    /**
     * Leaving the try block early, through either return, still runs the finally block, so
     * takingPicture never stays set. In mode 9 a tenth shot is refused, and a shot is also refused
     * while multiShotLocked is held.
     */
    private fun takePictureGuarded() {
        if (takingPicture) {
            return
        }
        takingPicture = true
        //多张拍摄模式特殊处理
        try {
            if (functionType == 9) {
                if (selectedPhotos != null && selectedPhotos!!.size >= 9) {
                    showErrorToast("一次只能拍摄9张哦~~")
                    return
                }
                if (multiShotLocked) return
                // Released by playShutterAnimation's end callback or by a failure path, not by
                // this method.
                multiShotLocked = true
            }
            view_camera.takePicture()
        } catch (e: Exception) {
            e.printStackTrace()
            multiShotLocked = false
            hideLoading()
            showErrorToast("拍摄失败")
        } finally {
            takingPicture = false
        }
    }

    /**
     * Crops only the modes listed, which leaves out 1 and 8. The image is saved under the MD5 of
     * the current time in milliseconds, and the photo's path is then read back from Model's
     * bitmapCachePath. Routing is marked as a capture, not a gallery pick.
     */
    private fun processCapturedBitmap(bitmap: Bitmap) {
        var bitmap = bitmap
        //需要裁剪的照片类型
        val needCutType = intArrayOf(2, 3, 4, 5, 6, 7, 9)
        for (type in needCutType) {
            if (type == functionType) {
                bitmap = cropBitmap(bitmap)
                break
            }
        }
        Model.getInstance().saveBitmap(bitmap, Md5.md5Hex(Date().time.toString()))
        val photo = Photo()
        photo.filepath = Model.getInstance().bitmapCachePath
        onPhotoReady(photo, true)
    }

    /**
     * Cancelled results and results without data are ignored. Picker and multi-photo results share
     * REQUEST_SELECT_PHOTO.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return

        if (data != null) {
            if (requestCode == REQUEST_SELECT_PHOTO) {
                handlePickedPhotos(data)
            } else if (requestCode == REQUEST_CHECK_PHOTO) {
                handleSavedPhoto(data)
            }
        }
    }

    /**
     * "SELECTED_PHOTOS" holds file paths. In mode 9 each path is appended with its index within
     * this returned batch as its id, and the whole selection is then confirmed at once. Other
     * modes use only the first path: it is loaded into Model by path and routed as a non-capture
     * with id 100.
     */
    private fun handlePickedPhotos(data: Intent) {
        val photos = data.getStringArrayListExtra("SELECTED_PHOTOS")

        if (functionType == 9) {
            if (selectedPhotos == null) {
                selectedPhotos = ArrayList()
            }
            for (i in photos.indices) {
                if (selectedPhotos != null) {
                    val photo = Photo()
                    photo.id = i
                    photo.filepath = photos[i]
                    selectedPhotos!!.add(photo)
                }
            }
            confirmMultiPhotoSelection()
        } else {
            if (photos[0] != null) {
                val photo = Photo()
                photo.id = 100
                photo.filepath = photos[0]
                LogUtils.i(TAG, "选中的图片   photo.filepath:" + photo.filepath)
                Model.getInstance().setBitmapByPath(photo.filepath)
                onPhotoReady(photo, false)
            }
        }
    }

    /**
     * Handles the result of DataUploadHandleActivity, which onPhotoReady starts for modes 5 to 7.
     * Modes 2 to 4 start the check screen with false, modes 5 to 7 post a ResultEvent carrying the
     * photo, and this screen then closes in every mode.
     */
    private fun handleSavedPhoto(data: Intent) {
        val photo = data.getSerializableExtra("photo_save") as Photo
        when (functionType) {
            2 -> PhotoCheckActivity.startCheckAndSave(this@CameraActivity, false)
            3 -> PhotoCheckActivity.startRecheckAndSave(this@CameraActivity, false)
            4 -> PhotoCheckActivity.startCheckPhoto(this@CameraActivity)
            5 -> {
                val resultEvent = ResultEvent<Any>(16)
                resultEvent.obj = photo
                EventBus.getDefault().post(resultEvent)
            }
            6 -> {
                val resultEvent = ResultEvent<Any>(17)
                resultEvent.obj = photo
                EventBus.getDefault().post(resultEvent)
            }
            7 -> {
                val resultEvent = ResultEvent<Any>(18)
                resultEvent.obj = photo
                EventBus.getDefault().post(resultEvent)
            }
        }
        finish()
    }

    /**
     * Sends the photo on by mode and hides loading afterwards in every case. Modes 5 to 7 start
     * DataUploadHandleActivity for a result, which comes back through handleSavedPhoto. Mode 8
     * goes to PhotoSelectActivity after a capture and to the IdPhoto edit check after a gallery
     * pick. Mode 9 stays here and adds the photo after the shutter animation.
     */
    private fun onPhotoReady(photo: Photo, fromCapture: Boolean) {
        when (functionType) {
            1 -> {
                // Only startIdPhotoCapture puts the "idPhoto" extra, and this cast expects it to
                // be present.
                val idPhoto = intent.getSerializableExtra("idPhoto") as IdPhoto
                photo.id = REQUEST_PHOTO_RESULT_ID_PHOTO
                IdPhotoCheckActivity.startCheck(this@CameraActivity, photo, idPhoto)
            }
            2 -> PhotoCheckActivity.startCheckAndSave(cnt, true)
            3 -> PhotoCheckActivity.startRecheckAndSave(cnt, true)
            4 -> PhotoCheckActivity.startCheckPhoto(cnt)
            5 -> {
                photo.id = REQUEST_PHOTO_RESULT_SINGLE_MATERIAL
                DataUploadHandleActivity.start(this, photo, DataUploadHandleActivity.Type.SINGLE, REQUEST_CHECK_PHOTO)
            }
            6 -> {
                photo.id = REQUEST_PHOTO_RESULT_MULTI_MATERIAL
                DataUploadHandleActivity.start(this, photo, DataUploadHandleActivity.Type.MULTI, REQUEST_CHECK_PHOTO)
            }
            7 -> {
                photo.id = REQUEST_PHOTO_RESULT_MARRIAGE
                DataUploadHandleActivity.start(this, photo, DataUploadHandleActivity.Type.MARRIAGE, REQUEST_CHECK_PHOTO)
            }
            8 -> if (fromCapture) {
                photo.id = REQUEST_PHOTO_RESULT_PHOTO_SELECT
                PhotoSelectActivity.start(this, photo)
            } else {
                val idPhoto = intent.getSerializableExtra("idPhoto") as IdPhoto
                IdPhotoCheckActivity.startEditCheck(this, photo, idPhoto)
            }
            9 -> {
                playShutterAnimation(photo)
            }
        }
        hideLoading()
    }

    /**
     * 播放截屏动画
     */
    private fun playShutterAnimation(photo: Photo) {
        //闪光动画
        multi_exam_iv.visibility = View.VISIBLE
        // A black overlay fades from 0.8 to 0 over 500 ms. The photo is added and the lock
        // released only when the fade ends, so taps during the flash are refused.
        multi_exam_iv.setBackgroundColor(Color.BLACK)
        val alphaAnim = AlphaAnimation(0.8f, 0.0f)
        alphaAnim.duration = 500
        //动画结束后
        alphaAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                addPhotoToSelection(photo)
                multiShotLocked = false
                multi_exam_iv.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        multi_exam_iv.startAnimation(alphaAnim)
        //继续拍摄动画
        iv_continue_take_photo.visibility = View.VISIBLE
        //淡出
        val translateAnim = AlphaAnimation(1.0f, 0.0f)
        // The "continue shooting" hint fades from 1 to 0 over 1000 ms, independently of the flash.
        translateAnim.duration = 1000
        translateAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                iv_continue_take_photo.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        iv_continue_take_photo.startAnimation(translateAnim)
    }

    /**
     * 多张拍摄模式的时候，拍摄结束之后调用这个方法，把新拍摄的图片加入/更新选中图片集合
     */
    private fun addPhotoToSelection(photo: Photo) {
        // Sets the id to the list size before adding, so with two photos already held the new one
        // gets id 2. Photo's equals decides whether it counts as a duplicate, and duplicates are
        // not added. The display then refreshes to show the new count.
        if (selectedPhotos == null) {
            selectedPhotos = ArrayList()
        }
        photo.id = if (selectedPhotos == null) 0 else selectedPhotos!!.size
        if (selectedPhotos != null && !selectedPhotos!!.contains(photo)) {
            selectedPhotos!!.add(photo)
        }
        refreshMultiPhotoState()
    }

    /**
     * An empty selection only shows a toast. Otherwise the list is handed to
     * MultiPhotoSelectedActivity, whose result returns under REQUEST_SELECT_PHOTO into
     * handlePickedPhotos, and it is emptied straight after the launch. The layout is reset 500 ms
     * later.
     */
    private fun confirmMultiPhotoSelection() {
        if (selectedPhotos == null || selectedPhotos!!.isEmpty()) {
            showErrorToast("请拍摄或者选择照片")
        } else {
            MultiPhotoSelectedActivity.start(this, selectedPhotos!!, REQUEST_SELECT_PHOTO)
            selectedPhotos!!.clear()
            view_camera.postDelayed({ refreshMultiPhotoState() }, 500)
        }
    }

    /**
     * Maps the frame rectangle from view_camera into photo pixels. The photo height is taken to
     * span the view height, and the width is taken from the view's aspect ratio, measured from x =
     * 0. For a 3000 by 4000 photo in a 1080 by 1920 view, the target width is 2250. A rectangle of
     * 54, 400, 1026, 1000 then becomes 112, 833, 2137, 2083, a crop of 2025 by 1250.
     */
    private fun cropBitmap(bitmap: Bitmap): Bitmap {
        val currentCoreRect: RectF
        // Both values at zero means no dp frame, so the helper view's on-screen bounds are used
        // directly.
        if (frameWidth == 0 && frameHeight == 0) {
            currentCoreRect = RectF(camera_holder_helper_view.left.toFloat(), camera_holder_helper_view.top.toFloat(), camera_holder_helper_view.right.toFloat(), camera_holder_helper_view.bottom.toFloat())
        } else {
            currentCoreRect = (mPresenter as CameraPresenter).calculateCenteredRect(this, view_camera, SizeUtils.dp2px(frameWidth.toFloat()), SizeUtils.dp2px(frameHeight.toFloat()))
        }
        val coreTop = currentCoreRect.top
        val coreLeft = currentCoreRect.left
        val coreRight = currentCoreRect.right
        val coreBottom = currentCoreRect.bottom
        val bitmapWidth = bitmap.width
        LogUtils.d(TAG,"width:" + bitmapWidth + "   height:" + bitmap.height + coreLeft.toString() + "  " + coreTop + "  " + coreRight + "  " + coreBottom)
        val h = bitmap.height
        val bitmapTargetWidth = (h * 1.0f * view_camera.measuredWidth / view_camera.measuredHeight).toInt()
        val left = (bitmapTargetWidth * coreLeft / view_camera.measuredWidth).toInt()
        val top = (h * coreTop / view_camera.measuredHeight).toInt()
        val right = (bitmapTargetWidth * coreRight / view_camera.measuredWidth).toInt()
        var bottom = (h * coreBottom / view_camera.measuredHeight).toInt()
        // Clamps to the photo height, since a frame reaching below the view would otherwise exceed
        // the bitmap.
        if (bottom > h) {
            bottom = h
        }
        LogUtils.d(TAG,left.toString() + "  " + top + "  " + right + "  " + bottom)
        // Right is clamped to the real bitmap width, which can be narrower than the computed
        // target width.
        val realRight = if (right > bitmapWidth) bitmapWidth else right
        val realBottom = if (bottom > h) h else bottom
        LogUtils.d(TAG,realRight.toString() + "  " + realBottom)
        // A frame covering the whole view returns the input unchanged and unrecycled.
        if (left == 0 && top == 0 && right == bitmapTargetWidth && bottom == h)
            return bitmap
        val cropBitmap = Bitmap.createBitmap(bitmap, left, top, realRight - left, realBottom - top)
        // Only the source is recycled, because the crop is a new bitmap.
        ImageUtils.recycleBitmap(bitmap)
        return cropBitmap
    }

    /**
     * Closes this screen when another component posts result 12 or 20. The handler runs on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gainResultEvent(event: ResultEvent<*>) {
        if (event.result == 12
                || event.result == 20) {
            finish()
        }
    }


    companion object {
        private val TAG = CameraActivity::class.java.simpleName
        private val REQUEST_STORAGE_PERMISSION_REQUEST_CODE = 30002
        /**
         * Same value as the PermissionGen request code, so both kinds of request land in the same
         * branch.
         */
        private val REQUEST_CAMERA_PERMISSION_REQUEST_CODE = 30001
        private val REQUEST_SELECT_PHOTO = 100
        private val REQUEST_CHECK_PHOTO = 163
        /**
         * The REQUEST_PHOTO_RESULT_* values are not request codes here: onPhotoReady writes them
         * into photo.id before handing the photo on.
         */
        private val REQUEST_PHOTO_RESULT_ID_PHOTO = 123
        private val REQUEST_PHOTO_RESULT_SINGLE_MATERIAL = 765
        private val REQUEST_PHOTO_RESULT_MULTI_MATERIAL = 1523
        private val REQUEST_PHOTO_RESULT_MARRIAGE = 140
        private val REQUEST_PHOTO_RESULT_PHOTO_SELECT = 3002

        /**
         * Each starter sets only functionType, except this one, which also carries the IdPhoto
         * that onPhotoReady reads in mode 1.
         */
        @JvmStatic
        fun startIdPhotoCapture(context: Context, idPhoto: IdPhoto) {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("functionType", 1)
            intent.putExtra("idPhoto", idPhoto)
            launchActivity(context, intent)
        }

        //仅拍照
        @JvmStatic
        fun startPhotoSelect(context: Context) {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("functionType", 8)
            launchActivity(context, intent)
        }

        @JvmStatic
        fun startIdCardFront(context: Context) {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("functionType", 2)
            launchActivity(context, intent)
        }

        @JvmStatic
        fun startIdCardBack(context: Context) {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("functionType", 3)
            launchActivity(context, intent)
        }

        @JvmStatic
        fun startPassport(context: Context) {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("functionType", 4)
            launchActivity(context, intent)
        }

        @JvmStatic
        fun startSingleUpload(context: Context) {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("functionType", 5)
            launchActivity(context, intent)
        }

        @JvmStatic
        fun startMultiUpload(context: Context) {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("functionType", 6)
            launchActivity(context, intent)
        }

        @JvmStatic
        fun startMultiSelect(context: Context) {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("functionType", 9)
            launchActivity(context, intent)
        }

        @JvmStatic
        fun startMarriageUpload(context: Context) {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("functionType", 7)
            launchActivity(context, intent)
        }

        @JvmStatic
        fun launchActivity(context: Context, intent: Intent) {
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.act_camera
}
