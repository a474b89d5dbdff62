/*
 * Shows a photo passed in the launch intent, lets the user rotate it and adjust a four-corner
 * crop, and returns the result to the caller as a saved image file. Loading runs on an RxJava io
 * thread and fills presenter.photo and presenter.originalBitmap. For every Type but PHOTO it then
 * calls presenter.saveRotateToCrop, and showHandlePoints switches the screen into crop mode around
 * a fresh CropImageView. Confirming the crop runs CropBitmapTask, which replaces originalBitmap
 * with the cropped image; the save icon runs SaveTask on originalBitmap, which writes the file,
 * sets RESULT_OK with a Photo and finishes. The presenter holds the shared state: the bitmaps, the
 * rotation, the one-time guide flag and the upload parameter, which is also kept across
 * instance-state saves.
 */
package com.caltarel.ui.activity.dataupload

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.PersistableBundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout

import com.blankj.utilcode.util.SizeUtils
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.param.ElecUploadRequestParam
import com.caltarel.bean.result.Photo
import com.caltarel.kotlin.extend.removeGlobalLayoutListener
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.order.upload.IDataUploadHandleContract
import com.caltarel.mvp.presenter.order.upload.DataUploadHandlePresenter
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ImageUtils
import com.caltarel.utils.Md5
import com.caltarel.utils.ResourceUtils
import com.lordanor.baseui.cropView.CropImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.Date

import kotlinx.android.synthetic.main.act_data_upload_handle.*
import org.jetbrains.anko.dip

class DataUploadHandleActivity : BasePresenterActivity(), IDataUploadHandleContract.View {
    /**
     * The three animations are built the first time the guide shows and are reused after that;
     * hideGuide cancels them but keeps the objects.
     */
    private var scaleAnimation: ScaleAnimation? = null
    private var alphaAnimation: AlphaAnimation? = null
    private var animationSet: AnimationSet? = null
    private var cropImageView: CropImageView? = null
    /**
     * Both task references are kept only so that a new run, or onDestroy, can cancel the previous
     * one.
     */
    private var cropBitmapTask: CropBitmapTask? = null
    private var saveTask: SaveTask? = null
    /**
     * Disposed in onDestroy so that a load still running on the io thread does not deliver its
     * bitmap to a destroyed screen.
     */
    private var loadDisposable: Disposable? = null
    // Closes the screen after an image load error
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                AFTER_ERROR -> {
                    finish()
                }
            }
        }
    }

    private val backClickListener: View.OnClickListener = View.OnClickListener { closeActivity() }

    /**
     * When the crop view reports isImage as true, the confirm-crop button is hidden; otherwise it
     * is shown. Any touch on the crop view dismisses the guide.
     */
    private val cropCallback = object : CropImageView.OnIsCropCallback {
        override fun onCropChange(isImage: Boolean) {
            if (isImage) confirm_crop_image.visibility = View.INVISIBLE else confirm_crop_image.visibility = View.VISIBLE
        }

        override fun onTouched() {
            hideGuide()
        }
    }

    override fun getLayoutId() = R.layout.act_data_upload_handle

    /**
     * Casts the base class's mPresenter to the concrete presenter, which createPresenter builds
     * with this activity as its view.
     */
    override fun getPresenter() = mPresenter as DataUploadHandlePresenter
    override fun createPresenter(): DataUploadHandlePresenter {
        return DataUploadHandlePresenter(this)
    }

    /**
     * Leaving through here, by the title bar or the back key, never calls setResult, so the caller
     * receives RESULT_CANCELED with no data.
     */
    private fun closeActivity() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to come before any content view is set, so these window calls
        // come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Set before super.onCreate so the flag is already in place when the base class runs. The
        // saved state is restored first too, as the photo load that the base class starts reads it.
        isHandleStatusBar = false
        restoreState(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    /**
     * Android calls this overload only for activities declared with persistableMode set to
     * persistAcrossReboots. It restores the same two values, but after super rather than before
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        restoreState(savedInstanceState)
    }

    override fun initListener() {
        initTitleBar()
        initListeners()
        reloadImage()
    }

    private fun initListeners() {
        // Both icons are hidden for Type.PHOTO, so that type can only be saved and never rotated
        // or sent to cropping. Because this when is an expression, it must name every Type.
        val visibility = when (intent.getSerializableExtra(EXTRA_TYPE) as Type) {
            Type.PHOTO -> View.GONE
            Type.MARRIAGE, Type.SINGLE, Type.MULTI, Type.MULTI_NEW -> View.VISIBLE
        }
        left_rotate.visibility = visibility
        crop_icon.visibility = visibility
        // SaveTask later turns the saved bitmap by presenter.rotation * 90 degrees.
        left_rotate.setOnClickListener {
            presenter.animateRotation(image_handled)
        }
        confirm_crop_image.setOnClickListener {
            hideGuide()
            startCropTask()
        }
        // Every type saves presenter.originalBitmap. After a confirmed crop, that field holds the
        // cropped result rather than the decoded photo.
        save_icon.setOnClickListener {
            when (intent.getSerializableExtra(EXTRA_TYPE) as Type) {
                Type.MARRIAGE, Type.SINGLE, Type.PHOTO, Type.MULTI -> {
                    saveBitmap(presenter.originalBitmap)
                }
                Type.MULTI_NEW -> {
                    saveBitmap(presenter.originalBitmap)
                }
            }
        }
        // The loader makes this same call on its own for every type except PHOTO.
        crop_icon.setOnClickListener {
            presenter.saveRotateToCrop()
        }
    }

    private fun initTitleBar() {
        upload_handle_title_bar.setLeftImage(R.drawable.selector_nav_back_white)
        upload_handle_title_bar.setTitleBarBgColor(ResourceUtils.getColor2(R.color.handle_upload_data_bg))
        upload_handle_title_bar.setTitleTextColor(ResourceUtils.getColor2(R.color.white))
        upload_handle_title_bar.setOnLeftButtonClickListener(backClickListener)
        upload_handle_title_bar.setTitleTextSize(13f)
        upload_handle_title_bar.setDividerVisible(false)
    }

    /**
     * Dismisses any visible guide before decoding the photo again.
     */
    fun reloadImage() {
        hideGuide()
        loadImage()
    }

    private fun loadImage() {
        // The type is read here on the main thread; the flatMap body below runs on the io
        // scheduler.
        val type = intent.getSerializableExtra(EXTRA_TYPE) as Type
        loadDisposable = Observable.just(intent.getSerializableExtra(PHOTO) as Photo)
                .flatMap { photo ->
                    presenter.photo = photo
                    // PHOTO uses decodeRotatedBitmap and every other type uses decodeFileSampled;
                    // both receive 1080 by 1080 as their size arguments.
                    presenter.originalBitmap = when (type) {
                        Type.PHOTO -> ImageUtils.decodeRotatedBitmap(photo.filepath, 1080, 1080)
                        else -> ImageUtils.decodeFileSampled(photo.filepath, 1080, 1080)
                    }
                    // For the other types, a missing bitmap or missing upload parameter ends the
                    // stream empty. onNext then never runs, onComplete only hides the loading
                    // toast, and the handler closes the screen after DELAY_CLOSE_TIME.
                    if (type != Type.PHOTO && (presenter.originalBitmap == null || presenter.uploadParam == null)) {
                        showErrorToast("图片加载失败")
                        handler.sendEmptyMessageDelayed(AFTER_ERROR, DELAY_CLOSE_TIME)
                        return@flatMap Observable.empty<Bitmap>()
                    } else {
                        // A null bitmap for Type.PHOTO also reaches this branch. RxJava 2 rejects
                        // null items, so that case ends in onError, which closes the screen too.
                        return@flatMap Observable.just<Bitmap>(presenter.originalBitmap)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Bitmap>() {
                    override fun onNext(t: Bitmap) {
                        image_handled.setImageBitmap(t)
                        showConfirmState()
                        image_crop_container.visibility = View.INVISIBLE
                        confirm_container.visibility = View.VISIBLE
                        confirm_crop_image.visibility = View.INVISIBLE
                        image_handled.visibility = View.VISIBLE
                        val type = intent.getSerializableExtra(EXTRA_TYPE) as Type
                        // Only non-PHOTO types move straight on to the crop step once the image is
                        // shown.
                        if (type != Type.PHOTO){
                            presenter.saveRotateToCrop()
                        }
                    }

                    override fun onStart() {
                        super.onStart()
                        showLoadingToast("图片加载中...")
                    }

                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onError(e: Throwable) {
                        showErrorToast("图片加载失败")
                        handler.sendEmptyMessageDelayed(AFTER_ERROR, DELAY_CLOSE_TIME)
                    }
                })
    }

    /**
     * Rebuilds the crop view from scratch on every call and drops the previous one. It then shows
     * presenter.rotatedBitmap fitted inside 20 dp padding with the given corner points and
     * switches to crop mode. CropBitmapTask later reads exactly four points back from this view.
     */
    override fun showHandlePoints(t: Array<Point>) {
        image_crop_container.removeAllViews()
        cropImageView = View.inflate(cnt, R.layout.view_crop_img, null) as CropImageView
        cropImageView?.apply { setPadding(dip(20), dip(20), dip(20), dip(20)) }
        image_crop_container.addView(cropImageView)
        cropImageView?.setIsCropCallback(cropCallback)
        cropImageView?.setImageBitmap(presenter.rotatedBitmap)
        cropImageView?.scaleType = ImageView.ScaleType.FIT_CENTER
        cropImageView?.points = t
        showCropState()
        showGuideOnce()
    }

    // Places the guide at the crop frame's bottom-right corner, only the first time
    private fun showGuideOnce() {
        // presenter.isRotated serves as the shown-once flag, so the guide appears only on the
        // first crop view for this presenter.
        if (presenter.isRotated) return
        presenter.isRotated = true
        guide_img_container.visibility = View.VISIBLE
        center_img.visibility = View.VISIBLE
        cropImageView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layoutParams1 = guide_img_container.layoutParams as RelativeLayout.LayoutParams
                val point = cropImageView!!.rightBottomScreen
                // Offsets the guide from the corner point. A corner at (900, 1500) puts its
                // top-left at 900 - SizeUtils.dp2px(20f), 1500 - SizeUtils.dp2px(20f).
                layoutParams1.leftMargin = point.x.toInt() - SizeUtils.dp2px(20f)
                layoutParams1.topMargin = point.y.toInt() - SizeUtils.dp2px(20f)
                guide_img_container.layoutParams = layoutParams1
                val layoutParams2 = center_img.layoutParams as RelativeLayout.LayoutParams
                layoutParams2.leftMargin = point.x.toInt() - SizeUtils.dp2px(5f)
                layoutParams2.topMargin = point.y.toInt() - SizeUtils.dp2px(5f)
                center_img.layoutParams = layoutParams2
                startGuideAnimation()
                // After placing the guide once, the listener detaches itself through the
                // removeGlobalLayoutListener extension.
                this.removeGlobalLayoutListener(cropImageView)
            }
        })
    }

    private fun startGuideAnimation() {
        // Both animations repeat forever in reverse. The guide grows from 1.0 to 1.75 times its
        // size around its own center, so a 40 px box swells to 70 px and back, while its alpha
        // goes from 0.5 to 1. The set's 500 ms duration is applied to both children.
        if (scaleAnimation == null || alphaAnimation == null) {
            scaleAnimation = ScaleAnimation(1.0f, 1.75f, 1.0f, 1.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            alphaAnimation = AlphaAnimation(0.5f, 1f)
            scaleAnimation?.let {
                it.repeatCount = Animation.INFINITE
                it.repeatMode = Animation.REVERSE
                it.interpolator = AnticipateOvershootInterpolator()
            }
            alphaAnimation?.let {
                it.repeatCount = Animation.INFINITE
                it.repeatMode = Animation.REVERSE
                it.interpolator = AnticipateOvershootInterpolator()
            }
            animationSet = AnimationSet(true)
            animationSet?.duration = 500L
            animationSet?.addAnimation(scaleAnimation)
            animationSet?.addAnimation(alphaAnimation)
        }
        // The animation is reattached and restarted on each call, because hideGuide clears it from
        // the view.
        guide_img_container.animation = animationSet
        animationSet?.startNow()
    }

    private fun hideGuide() {
        // Does nothing unless the guide is showing. Otherwise it cancels the running animations
        // and sets both guide views to gone.
        if (guide_img_container != null && guide_img_container.visibility == View.VISIBLE) {
            scaleAnimation?.cancel()
            alphaAnimation?.cancel()
            animationSet?.cancel()
            guide_img_container.visibility = View.GONE
            guide_img_container.clearAnimation()
            guide_img_container.visibility = View.GONE
            center_img.visibility = View.GONE
        }
    }

    private fun startCropTask() {
        // A cancelled AsyncTask receives onCancelled instead of onPostExecute, so only the newest
        // crop updates the screen.
        cropBitmapTask?.cancel(true)
        cropBitmapTask = CropBitmapTask()
        cropBitmapTask?.execute()
    }

    private fun saveBitmap(bitmap: Bitmap?) {
        // The previous save is cancelled even when the new bitmap is null. In that case nothing is
        // saved and the screen stays open.
        saveTask?.cancel(true)
        if (bitmap != null){
            saveTask = SaveTask(bitmap)
            saveTask?.execute()
        }
    }

    override fun onBackPressed() {
        closeActivity()
    }

    /**
     * Teardown stops the load, both tasks and any pending delayed close, then releases the crop
     * view and the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadDisposable?.dispose()
        cropBitmapTask?.cancel(true)
        saveTask?.cancel(true)
        handler.removeCallbacksAndMessages(null)
        releaseCropView()
        presenter.release()
    }

    @SuppressLint("StaticFieldLeak")
    private inner class CropBitmapTask : AsyncTask<Void, Void, Bitmap>() {
        /**
         * Holds eight ints laid out as x0, y0, x1, y1, x2, y2, x3, y3. They are taken from the
         * crop view on the main thread before doInBackground runs.
         */
        private var points: IntArray? = null

        override fun onPreExecute() {
            super.onPreExecute()
            showLoadingToast("图片处理中...")
            try {
                val rectVos = cropImageView!!.points!!
                points = intArrayOf(rectVos[0].x, rectVos[0].y, rectVos[1].x, rectVos[1].y, rectVos[2].x, rectVos[2].y, rectVos[3].x, rectVos[3].y)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun doInBackground(vararg params: Void?): Bitmap? {
            // Crops from rotatedBitmap. The result becomes the new originalBitmap that save_icon
            // hands to SaveTask.
            val trueBitmap = presenter.photoSeg.rectifyImg(presenter.rotatedBitmap, points)
            presenter.originalBitmap = ImageUtils.compressToTempAndReload(trueBitmap)
            return presenter.originalBitmap
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            // A null result leaves crop mode on screen with an error toast, so the user can try
            // again.
            if (bitmap != null) {
                image_handled.setImageBitmap(bitmap)
                showSuccessToast("图片处理成功")
                // With rotation back at 0, the turn SaveTask applies (rotation * 90 degrees) is 0
                // for the cropped image, and image_handled is also shown unrotated.
                presenter.apply {
                    rotation = 0
                    image_handled.rotation = 0f
                }
                showConfirmState()
                // The crop view is hidden now, so rotatedBitmap is recycled and cleared.
                ImageUtils.recycleBitmap(presenter.rotatedBitmap)
                presenter.rotatedBitmap = null
                // Dropping this reference means another crop needs showHandlePoints to build a
                // fresh view first.
                cropImageView = null
            } else {
                showErrorToast("图片处理失败，请稍后重试")
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class SaveTask(mBitmap: Bitmap) : AsyncTask<Void, Void, Photo>() {
        private var bitmap: Bitmap? = mBitmap
        /**
         * The type is fixed when the task is created, before doInBackground runs on a worker
         * thread.
         */
        private val type: Type = intent.getSerializableExtra(EXTRA_TYPE) as Type

        override fun onPreExecute() {
            super.onPreExecute()
            if(type != Type.PHOTO){
                showLoadingToast("图片保存中...")
            }
        }

        override fun doInBackground(vararg params: Void?): Photo {
            val targetBitmap = ImageUtils.compressToTempFileNoRecycle(bitmap)
            // Rotates by presenter.rotation quarter turns; for example, rotation 3 gives a 270
            // degree turn.
            val rotateBitmap = ImageUtils.rotateBitmap(targetBitmap, (presenter.rotation * 90).toFloat())
            // The file name is the first 20 hex characters of the MD5 of the current time in
            // milliseconds, followed by .jpg.
            Model.getInstance().saveBitmap(rotateBitmap, "${Md5.md5Hex("" + Date().time)!!.substring(0, 20)}.jpg")
            val photo: Photo
            // This when has to cover every Type, because photo is a val that must be assigned
            // before it is returned.
            when (type) {
                Type.MARRIAGE, Type.SINGLE, Type.MULTI, Type.MULTI_NEW -> {
                    // Non-PHOTO types get a fresh Photo that carries only the new path and the
                    // loaded photo's id, or 0 when no photo was loaded.
                    photo = Photo()
                    photo.filepath = Model.getInstance().bitmapCachePath
                    photo.id = presenter.photo?.id ?: 0
                }
                Type.PHOTO -> {
                    // PHOTO keeps the Photo from the launch intent and only replaces its filepath.
                    photo = intent.getSerializableExtra(PHOTO) as Photo
                    photo.filepath = Model.getInstance().bitmapCachePath
                }
            }
            return photo
        }

        /**
         * Hands the Photo back under the photo_save key with RESULT_OK; callers of start receive
         * it in onActivityResult.
         */
        override fun onPostExecute(photo: Photo) {
            super.onPostExecute(photo)
            hideLoading()
            val intent = Intent()
            intent.putExtra("photo_save", photo)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun releaseCropView() {
        cropImageView?.release()
    }

    /**
     * Crop mode and confirm mode below toggle the same five views in opposite directions, so only
     * one of the two containers is visible at a time.
     */
    private fun showCropState() {
        image_crop_container.visibility = View.VISIBLE
        confirm_container.visibility = View.INVISIBLE
        confirm_crop_image.visibility = View.VISIBLE
        image_handled.visibility = View.INVISIBLE
        drop_tip_tv.visibility = View.VISIBLE
    }

    private fun showConfirmState() {
        image_crop_container.visibility = View.INVISIBLE
        confirm_container.visibility = View.VISIBLE
        confirm_crop_image.visibility = View.INVISIBLE
        image_handled.visibility = View.VISIBLE
        drop_tip_tv.visibility = View.GONE
    }

    /**
     * Null bundles and missing entries are skipped, so any values the presenter already holds are
     * kept.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            (it.getSerializable(OUT_STATE_ELEC_UPLOAD_REQUEST_PARAM) as ElecUploadRequestParam?)?.let { param ->
                presenter.uploadParam = param
            }
            (it.getSerializable(OUT_STATE_PHOTO) as Photo?)?.let { photo ->
                presenter.photo = photo
            }
        }
    }

    /**
     * Saving both values lets a recreated screen pass the upload-parameter check in loadImage for
     * non-PHOTO types.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.let {
            it.putSerializable(OUT_STATE_ELEC_UPLOAD_REQUEST_PARAM, presenter.uploadParam)
            it.putSerializable(OUT_STATE_PHOTO, presenter.photo)
        }
    }

    companion object {
        /**
         * Launches the screen for a result. The caller passes the Photo to edit and the Type,
         * which selects the decode, crop and result behaviour.
         */
        fun start(act: Activity, photo: Photo, type: Type, requestCode: Int) {
            val intent = Intent(act, DataUploadHandleActivity::class.java)
            intent.putExtra(PHOTO, photo)
            intent.putExtra(EXTRA_TYPE, type)
            act.startActivityForResult(intent, requestCode)
        }

        private const val PHOTO = "PHOTO"
        private const val EXTRA_TYPE = "type"
        private const val OUT_STATE_ELEC_UPLOAD_REQUEST_PARAM = "OUT_STATE_ELEC_UPLOAD_REQUEST_PARAM"
        private const val OUT_STATE_PHOTO = "OUT_STATE_PHOTO"
        /**
         * Message code that handler matches. DELAY_CLOSE_TIME gives the error toast 1000 ms on
         * screen before the activity finishes.
         */
        private const val AFTER_ERROR = 123
        private const val DELAY_CLOSE_TIME = 1000L
    }

    /**
     * PHOTO differs from the other four types throughout: it uses decodeRotatedBitmap, shows no
     * rotate or crop icons, skips the automatic crop step and the upload-parameter check, shows no
     * save toast, and returns a result that reuses the launch Photo.
     */
    enum class Type {
        MARRIAGE, PHOTO, SINGLE, MULTI, MULTI_NEW
    }
}
