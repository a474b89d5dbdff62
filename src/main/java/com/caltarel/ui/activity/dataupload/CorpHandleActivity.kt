/*
 * Lets the user crop a photo handed over by start and returns the saved result to the caller. The
 * photo is decoded off the main thread and shown. The presenter is then asked to animate it and
 * saveRotateToCrop. showCropPoints, a contract callback, builds the crop view and a one-time
 * pulsing guide at its bottom-right corner. Confirm runs CropBitmapTask, which rectifies the
 * presenter's rotated bitmap from four points, and its result feeds SaveTask, which writes a JPEG
 * and finishes with RESULT_OK. The presenter holds the shared photo, bitmaps and upload parameter
 * between these steps, and failed loads close the screen through a delayed message to handler.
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
import com.caltarel.mvp.contract.order.upload.ICorpHandleContract
import com.caltarel.mvp.presenter.order.upload.CorpHandlePresenter
import com.caltarel.utils.ImageUtils
import com.caltarel.utils.Md5
import com.caltarel.utils.ResourceUtils
import com.lordanor.baseui.cropView.CropImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.Date

import kotlinx.android.synthetic.main.act_corp_handle.*
import org.jetbrains.anko.dip

class CorpHandleActivity : BasePresenterActivity(), ICorpHandleContract.View {
    private var cropTask: CropBitmapTask? = null
    private var scaleAnimation: ScaleAnimation? = null
    private var alphaAnimation: AlphaAnimation? = null
    private var animationSet: AnimationSet? = null
    private var cropImageView: CropImageView? = null
    private var saveTask: SaveTask? = null
    private var loadDisposable: Disposable? = null

    /**
     * Finishes the activity on message 123, which the load path sends with a 1000 ms delay after a
     * failure so the error toast is visible for a second first; the no-argument Handler binds to
     * the thread that constructs the activity.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 123) {
                finish()
            }
        }
    }

    /**
     * 左按钮点击
     */
    private val leftClickListener = View.OnClickListener {
        closeActivity()
    }

    /**
     * Casts mPresenter, so it depends on createPresenter having supplied a CorpHandlePresenter.
     */
    override fun getPresenter() = mPresenter as CorpHandlePresenter
    override fun createPresenter(): CorpHandlePresenter {
        return CorpHandlePresenter(this)
    }


    /**
     * Wires the title bar and confirm button, then starts the first load through reloadPhoto.
     */
    override fun initListener() {
        setupTitleBar()
        setupConfirmClick()
        reloadPhoto()
    }

    private fun closeActivity() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so these lines run ahead
        // of super.onCreate. isHandleStatusBar is also set first so it is already in place while
        // the base class runs. The saved state is restored before the base class starts the photo
        // load, which reads it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        isHandleStatusBar = false
        restoreState(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    /**
     * The persistent-state overload restores the same presenter fields, but only after its super
     * call.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        restoreState(savedInstanceState)
    }

    private fun setupConfirmClick() {
        confirm_crop_image.setOnClickListener {
            startCropTask()
        }
    }

    private fun setupTitleBar() {
        upload_handle_title_bar.run {
            setLeftImage(R.drawable.selector_nav_back_white)
            setTitleBarBgColor(ResourceUtils.getColor2(R.color.handle_upload_data_bg))
            setTitleTextColor(ResourceUtils.getColor2(R.color.white))
            setOnLeftButtonClickListener(leftClickListener)
            setTitleTextSize(13f)
            setDividerVisible(false)
        }
    }

    /**
     * Stops any running guide before loading, so a pulsing guide from an earlier image does not
     * stay over the new one.
     */
    fun reloadPhoto() {
        stopGuideAnimation()
        loadPhotoFromIntent()
    }

    private fun loadPhotoFromIntent() {
        // Both extras are put by start; a missing extra is null, and casting null to a non-null
        // type throws.
        val type = intent.getSerializableExtra("type") as Type
        val photo = intent.getSerializableExtra("PHOTO") as Photo
        loadDisposable = Observable.just(photo)
                .flatMap {
                    presenter.photo = it
                    // Stored as one more than the photo's rotate value, e.g. rotate 0 gives
                    // rotation 1.
                    presenter.rotation = it.rotate + 1
                    presenter.originalBitmap = ImageUtils.decodeFileSampled(it.filepath, 1080, 1080)

                    // Only non-PHOTO types also need uploadParam. A PHOTO load with a null bitmap
                    // reaches just(null), which RxJava 2 rejects with a NullPointerException, so
                    // it ends in onError instead.
                    if (type != Type.PHOTO) {
                        if (presenter.originalBitmap == null || presenter.uploadParam == null) {
                            showErrorToast("图片加载失败")
                            handler.sendEmptyMessageDelayed(123, 1000)
                            // The empty stream completes without onNext, so onComplete hides the
                            // loading toast while the delayed finish is pending.
                            return@flatMap Observable.empty<Bitmap>()
                        }
                    }
                    return@flatMap Observable.just(presenter.originalBitmap)

                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Bitmap>() {
                    override fun onStart() {
                        super.onStart()
                        showLoadingToast("图片加载中...")
                    }

                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onNext(t: Bitmap) {
                        showHandledImage(t)
                    }

                    // The crop view does not appear here; it is built later, when showCropPoints
                    // is called.
                    private fun showHandledImage(t: Bitmap) {
                        image_handled.setImageBitmap(t)
                        with(presenter) {
                            animateRotation(image_handled)
                            saveRotateToCrop()
                        }
                    }


                    // Takes the same delayed-close route as the failed-check branch inside
                    // flatMap.
                    override fun onError(e: Throwable) {
                        showErrorToast("图片加载失败")
                        handler.sendEmptyMessageDelayed(123, 1000)
                    }
                })
    }

    /**
     * The container is cleared first, so each call leaves exactly one crop view. Its reference is
     * kept for the guide and for CropBitmapTask.
     */
    override fun showCropPoints(points: Array<out Point>) {
        image_crop_container.removeAllViews()
        //将view加入到container中
        val cropImage = View.inflate(cnt, R.layout.view_crop_img, null) as CropImageView
        with(cropImage) {
            setPadding(dip(20), dip(20), dip(20), dip(20))
            image_crop_container.addView(this)
        }
        with(cropImage) {
            setImageBitmap(presenter.rotatedBitmap)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPoints(points)
        }

        this@CorpHandleActivity.cropImageView = cropImage
        showCropLayout()
        showGuide()
    }

    /**
     * presenter.isRotated serves as a one-shot guard: the guide is shown on the first call only,
     * and later calls for the same presenter return at once.
     */
    private fun showGuide() {
        if (presenter.isRotated) return
        presenter.isRotated = true
        guide_img_container.visibility = View.VISIBLE
        center_img.visibility = View.VISIBLE
        cropImageView?.apply {
            viewTreeObserver?.apply {
                // 监听layout完成事件
                addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Read inside the layout callback because the crop view's screen position
                        // is only final once layout has run.
                        val rightBottomScreen = this@CorpHandleActivity.cropImageView!!.rightBottomScreen
                        val guideParams = guide_img_container.layoutParams as RelativeLayout.LayoutParams


                        // Both guide views are positioned from the crop view's bottom-right screen
                        // point. The guide container is shifted up and left by SizeUtils.dp2px(20f),
                        // and the center image by SizeUtils.dp2px(5f).
                        guideParams.leftMargin = rightBottomScreen.x.toInt() - SizeUtils.dp2px(20f)
                        guideParams.topMargin = rightBottomScreen.y.toInt() - SizeUtils.dp2px(20f)
                        guide_img_container.layoutParams = guideParams

                        val centerParams = center_img.layoutParams as RelativeLayout.LayoutParams
                        centerParams.leftMargin = rightBottomScreen.x.toInt() - SizeUtils.dp2px(5f)
                        centerParams.topMargin = rightBottomScreen.y.toInt() - SizeUtils.dp2px(5f)
                        center_img.layoutParams = centerParams
                        startGuideAnimation()
                        //必须移除 否则会出现多次回调情况
                        removeGlobalLayoutListener(this@CorpHandleActivity.cropImageView)
                    }

                })
            }
        }

    }

    /**
     * The animations are built once and reused. Scale grows from 1 to 1.75 about the view's
     * center, and alpha goes from 0.5 to 1. Both repeat forever in reverse, and the 500 ms set
     * duration is applied to both children.
     */
    private fun startGuideAnimation() {
        if (scaleAnimation == null || alphaAnimation == null) {

            scaleAnimation = ScaleAnimation(1f, 1.75f, 1f, 1.75f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            alphaAnimation = AlphaAnimation(0.5f, 1f)
            scaleAnimation?.repeatCount = Animation.INFINITE
            scaleAnimation?.repeatMode = Animation.REVERSE
            scaleAnimation?.interpolator = AnticipateOvershootInterpolator()

            alphaAnimation?.repeatCount = Animation.INFINITE
            alphaAnimation?.repeatMode = Animation.REVERSE
            alphaAnimation?.interpolator = AnticipateOvershootInterpolator()

            animationSet = AnimationSet(true)
            animationSet?.duration = 500
            animationSet?.addAnimation(scaleAnimation)
            animationSet?.addAnimation(alphaAnimation)
        }
        guide_img_container.animation = animationSet
        animationSet?.startNow()
    }

    /**
     * Does nothing unless the guide is visible, so calling it from both reloadPhoto and a point
     * touch is harmless. It hides both the guide container and the center image.
     */
    private fun stopGuideAnimation() {
        guide_img_container?.apply {
            if (visibility == View.VISIBLE) {
                scaleAnimation?.cancel()
                alphaAnimation?.cancel()
                animationSet?.cancel()
                visibility = View.GONE
                clearAnimation()
                guide_img_container.visibility = View.GONE
                center_img.visibility = View.GONE
            }
        }

    }

    /**
     * An AsyncTask instance can execute only once, so each confirm creates a new task after
     * cancelling any earlier one.
     */
    private fun startCropTask() {
        cropTask?.cancel(true)
        cropTask = CropBitmapTask()
        cropTask?.execute()
    }

    private fun saveBitmap(bitmap: Bitmap?) {
        // Any pending save is cancelled before the null check, so even a null bitmap stops an
        // earlier save.
        saveTask?.cancel(true)
        if (bitmap == null) return
        saveTask = SaveTask(bitmap)
        saveTask?.execute()
    }

    override fun onBackPressed() {
        closeActivity()
    }


    /**
     * Background work is stopped before super.onDestroy and presenter.release. A cancelled
     * AsyncTask gets onCancelled rather than onPostExecute, so neither task finishes the activity
     * or sets a result after this.
     */
    override fun onDestroy() {
        loadDisposable?.dispose()
        cropTask?.cancel(true)
        saveTask?.cancel(true)
        super.onDestroy()
        releaseCropImage()
        presenter.release()
    }

    private fun releaseCropImage() {
        cropImageView?.release()
    }

    private val cropCallback = object : CropImageView.OnIsCropCallback {
        override fun onPointTouched() {
            stopGuideAnimation()
        }

        override fun onCropStateChanged(isCrop: Boolean) {
            if (isCrop) {
                confirm_crop_image.visibility = View.INVISIBLE
            } else {
                confirm_crop_image.visibility = View.VISIBLE
            }
        }
    }

    private fun showCropLayout() {
        image_crop_container.visibility = View.VISIBLE
        confirm_crop_image.visibility = View.VISIBLE
        image_handled.visibility = View.INVISIBLE
        drop_tip_tv.visibility = View.VISIBLE
    }

    /**
     * Uses the keys written by onSaveInstanceState; a missing value leaves the presenter field
     * unchanged.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.apply {
            (getSerializable("OUT_STATE_ELEC_UPLOAD_REQUEST_PARAM") as ElecUploadRequestParam?)?.apply {
                presenter.uploadParam = this
            }

            (getSerializable("OUT_STATE_PHOTO") as Photo?)?.apply {
                presenter.photo = this
            }
        }
    }

    /**
     * Only the upload parameter and photo are saved; the bitmaps are rebuilt from the intent on
     * the next load.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.apply {
            putSerializable("OUT_STATE_ELEC_UPLOAD_REQUEST_PARAM", presenter.uploadParam)
            putSerializable("OUT_STATE_PHOTO", presenter.photo)
        }
    }

    /**
     * 裁剪任务
     * 1.裁剪图片
     * 2.加载新的图像
     */
    @SuppressLint("StaticFieldLeak")
    private inner class CropBitmapTask : AsyncTask<Void, Void, Bitmap?>() {
        /**
         * Eight ints holding x,y pairs for four corners, filled on the main thread in
         * onPreExecute.
         */
        private var cropPoints: IntArray? = null
        override fun doInBackground(vararg params: Void?): Bitmap? {
            val rectifyImg = presenter.photoSeg.rectifyImg(presenter.rotatedBitmap, cropPoints)
            // After rectifying, the rotated bitmap is recycled and cleared. The presenter then
            // holds only the new originalBitmap, reloaded from a compressed temp file.
            ImageUtils.recycleBitmap(presenter.rotatedBitmap)
            presenter.rotatedBitmap = null
            presenter.originalBitmap = ImageUtils.compressToTempAndReload(rectifyImg)
            cropImageView = null
            return presenter.originalBitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            // A null result stops here; otherwise saveBitmap takes over, and the loading toast
            // stays until SaveTask hides it.
            if (result == null) {
                showErrorToast("图片处理失败，请稍后重试")
                return
            }
            saveBitmap(result)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            showLoadingToast("图片处理中...")
            try {
                // The points are read here on the main thread because the view is not touched in
                // the background. If the view or any of its four points is missing, the task is
                // cancelled before rectifyImg runs.
                val points = cropImageView?.points
                // The layout is x0,y0,x1,y1,x2,y2,x3,y3. For example, points
                // (10,20),(300,20),(300,400),(10,400) give [10,20,300,20,300,400,10,400].
                cropPoints = intArrayOf(points!![0].x, points[0].y, points[1].x, points[1].y, points[2].x, points[2].y, points[3].x, points[3].y)
                // Removing the crop view takes it off screen while the bitmap is processed.
                image_crop_container.removeAllViews()
            } catch (e: Exception) {
                e.printStackTrace()
                cancel(true)
                showErrorToast("图片处理失败，请稍后重试")
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class SaveTask(private val mBitmap: Bitmap) : AsyncTask<Void, Void, Photo>() {
        private val type = intent.getSerializableExtra("type") as Type
        override fun doInBackground(vararg params: Void?): Photo {
            val compressToTempFile = ImageUtils.compressToTempFileNoRecycle(mBitmap)
            // The file name is the first 20 characters of Md5.md5Hex of the current time in
            // milliseconds, followed by ".jpg".
            Model.getInstance().saveBitmap(compressToTempFile, "${Md5.md5Hex("${Date().time}")!!.substring(0, 20)}.jpg")
            return Photo().apply {
                // filepath comes from Model's bitmapCachePath after the save. id is copied from
                // the presenter's photo, or 0 when there is none.
                filepath = Model.getInstance().bitmapCachePath
                id = presenter.photo?.id ?: 0
            }
        }

        override fun onPostExecute(result: Photo) {
            onSaveFinished(result)
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * super.onPostExecute is called here instead of in onPostExecute. The result goes back
         * under "photo_save" to the caller of startActivityForResult.
         */
        private fun onSaveFinished(result: Photo) {
            super.onPostExecute(result)
            hideLoading()
            val intent = Intent()
            intent.putExtra("photo_save", result)
            setResult(RESULT_OK, intent)
            this@CorpHandleActivity.finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_corp_handle
    }

    companion object {

        /**
         * 启动裁剪页
         * @param act         Activity
         * @param photo       原始图像数据
         * @param requestCode
         */
        fun start(act: Activity, photo: Photo, type: Type, requestCode: Int) {
            // The "PHOTO" and "type" keys must match the ones read in loadPhotoFromIntent and
            // SaveTask.
            val intent = Intent(act, CorpHandleActivity::class.java)
            intent.putExtra("PHOTO", photo as Serializable)
            intent.putExtra("type", type as Serializable)
            act.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Within this class, only PHOTO is treated differently: it skips the uploadParam check in
     * loadPhotoFromIntent.
     */
    enum class Type {
        MARRIAGE,
        /**
         * 证件照
         */
        PHOTO,
        /**
         * 单据-单
         */
        SINGLE,
        /**
         * 单据-多
         */
        MULTI,
        /**
         * 新单据-多
         */
        MULTI_NEW
    }
}
