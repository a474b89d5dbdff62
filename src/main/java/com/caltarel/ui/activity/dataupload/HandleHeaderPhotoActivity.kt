/*
 * Lets the user adjust beautification of an ID photo with a seek bar, then upload both the
 * original and the processed image. The Photo and IdPhoto arrive as intent extras from launch. The
 * IdPhoto and the GeneralUploadRequestParam can also arrive as sticky EventBus events, and both
 * are saved to and restored from the instance-state Bundle. Releasing the seek bar reruns the
 * PhotoSeg pipeline on a background pool from the cached original bitmap, stores the output in
 * Model and shows it on the UI thread. Submit sends the original and processed bitmaps to the
 * presenter.
 */
package com.caltarel.ui.activity.dataupload

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.blankj.utilcode.util.SizeUtils
import com.example.photoseg.PhotoSeg
import com.example.photoseg.utils.GetFaceXmlUtils
import com.example.photoseg.utils.GetHaarcascadeEyeXmlUtils
import com.example.photoseg.utils.PhotoSegUtils
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.param.GeneralUploadRequestParam
import com.caltarel.bean.result.Photo
import com.caltarel.bean.result.user.applicant.material.IdPhoto
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.order.upload.IHandleHeaderPhotoContract
import com.caltarel.mvp.presenter.order.HandleHeaderPhotoPresenter
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ImageUtils
import com.caltarel.utils.ThreadUtils
import java.io.File
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.act_handle_header_photo.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 处理头像
 */
class HandleHeaderPhotoActivity: BasePresenterActivity(),IHandleHeaderPhotoContract.View{
    /**
     * The cast throws ClassCastException if mPresenter holds anything other than a
     * HandleHeaderPhotoPresenter.
     */
    override fun getPresenter() = mPresenter as HandleHeaderPhotoPresenter

    override fun getTitleBar(): TitleBarView? = getTitleBarView()

    override fun getLayoutId(): Int = R.layout.act_handle_header_photo

    /**
     * Registering in the initializer, before onCreate, means any sticky IdPhoto or
     * GeneralUploadRequestParam event already posted is delivered at once. The isRegistered guard
     * avoids EventBus rejecting a second registration of the same subscriber.
     */
    init {
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    companion object{
        /**
         * 启动
         * @param context 上下文
         * *
         * @param photo 照片
         * *
         * @param idPhoto 证件照
         */
        @JvmStatic
        fun launch(context: Context, photo: Photo, idPhoto: IdPhoto) {
            // The extra keys "photo" and "idPhoto" must match those read in readIntentExtras,
            // which reads them back as Serializable.
            val intent = Intent(context, HandleHeaderPhotoActivity::class.java)
            intent.putExtra("photo", photo)
            intent.putExtra("idPhoto",idPhoto)
            context.startActivity(intent)
        }
    }
    private var photo: Photo? = null
    private var idPhoto: IdPhoto? = null
    //sourceBitmap是原始数据
    private var sourceBitmap: Bitmap? = null
    //对源数据处理的时候，都是用sourceBitmap进行处理的，而不要用生成的resultBitmap再进行处理了
    private var beautyLevel: Int = 0
    private var skinSmoothLevel: Int = 0
    /**
     * The bitmap that is shown and uploaded; it starts as Model's current bitmap and is replaced
     * after each seek-bar pass.
     */
    private var resultBitmap: Bitmap? = null

    /**
     * The value set here can later be replaced by restoreState or by the intent extra in
     * readIntentExtras.
     */
    @Subscribe(sticky = true)
    fun subscribeIdPhoto(idPhoto: IdPhoto){
        this.idPhoto = idPhoto
    }

    private var uploadParam: GeneralUploadRequestParam? = null

    @Subscribe(sticky = true)
    fun subscribeGeneralUploadRequestParam(param: GeneralUploadRequestParam){
        // This field is filled only from this event or from restored state; if neither supplies
        // it, doUpload reports a failure and closes the screen.
        uploadParam = param
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restores the fields after super.onCreate, so saved values replace any delivered by
        // sticky events.
        restoreState(savedInstanceState)
    }

    override fun initView() {

        // The extras must be read first, because showProcessedPhoto rejects a null photo.
        readIntentExtras()
        bindViews()
        showProcessedPhoto()
    }

    override fun createPresenter(): HandleHeaderPhotoPresenter =  HandleHeaderPhotoPresenter(this)

    private fun bindViews(){

        handle_header_photo_title.setTitleText("照片处理")

        handle_header_photo_title.setOnLeftButtonClickListener(FinishActClickListener(this))

        submit.setOnClickListener {
            showLoadingToast("头像上传中...")
            doUpload()
        }

        meihua_seekbar.setOnSeekBarChangeListener(seekBarListener)
    }

    private fun readIntentExtras(){
        // The non-null casts throw if either extra is missing.
        photo = intent.getSerializableExtra("photo") as Photo
        idPhoto = intent.getSerializableExtra("idPhoto") as IdPhoto
    }

    private var seekBarListener: SeekBar.OnSeekBarChangeListener = object: SeekBar.OnSeekBarChangeListener{
        override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        // Processing runs only when the finger lifts, not on every progress change, so the heavy
        // pipeline runs once per drag.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            ThreadUtils.postToDefaultPool(Runnable {
                //美颜
                val currentIdPhoto = idPhoto
                // A local copy of the mutable field allows a smart cast and keeps one IdPhoto for
                // the whole pass.
                if (currentIdPhoto != null) {
                    /**
                     * 美颜强度，按7等级换算
                     */
                    beautyLevel = (seekBar.progress * 7f / 10).toInt()
                    skinSmoothLevel = (seekBar.progress * 7f / 10).toInt()
                    // The original is decoded from photo.filepath only once and then cached;
                    // doUpload reuses the same cached bitmap.
                    if (sourceBitmap == null && photo != null && photo!!.filepath != null) {
                        sourceBitmap = ImageUtils.decodeBitmap(this@HandleHeaderPhotoActivity, File(photo!!.filepath))
                    }
                    val iPhotoSeg: PhotoSeg = PhotoSegUtils.getInstance().getChangePhotoSeg()
                    // Segments the cached original to the IdPhoto's target height, width and top
                    // and bottom margins, using face and eye cascade files resolved from the
                    // application context.
                    iPhotoSeg.pipelineProcess(sourceBitmap, 0, currentIdPhoto.height, currentIdPhoto.width,
                            GetFaceXmlUtils.getFaceXmlPath(BaseApplication.getContext()),
                            GetHaarcascadeEyeXmlUtils.getHaarcascadeEyeXmlPath(BaseApplication.getContext()),
                            currentIdPhoto.topMargin, currentIdPhoto.btmMargin)
                    //获取最后的结果
                    val rgb: IntArray = currentIdPhoto.bgColorRgb
                    // bgColorRgb must hold at least three entries, read as red, green and blue.
                    val finalResult = iPhotoSeg.getFinalResult(beautyLevel, 0, currentIdPhoto.color, rgb[0], rgb[1], rgb[2])
                    Model.getInstance().setCurrentBitmap(finalResult)
                    // The displayed bitmap is built from Model's stored bitmap, so the screen
                    // shows the same result that Model holds.
                    val bitmap = ImageUtils.createBitmap(Model.getInstance().getBitmap())
                    resultBitmap = null
                    resultBitmap = bitmap
                    // The view can only be touched on the UI thread.
                    ThreadUtils.runOnUiThread(Runnable { image_show.setImageBitmap(resultBitmap) })
                }
            })
        }

    }

    private fun showProcessedPhoto() {
        // Shows whatever bitmap Model currently holds; if Model holds none, the screen reports a
        // failure and leaves the view unsized.
        resultBitmap = Model.getInstance().getBitmap()
        if(photo == null || resultBitmap == null ){
            showErrorToast("照片生成失败")
            return
        }
        val width = resultBitmap!!.width;
        val height = resultBitmap!!.height;

        val screenWidth = SizeUtils.dp2px(290)
        val imgWidth = screenWidth
        // Keeps the aspect ratio: with dp2px(290) = 870, a 600x800 bitmap and dp2px(10) = 30, the
        // result is 870/600*800 + 0.5 + 30 = 1190.5, which becomes 1190. The added 0.5 rounds the
        // value before toInt truncates it.
        val imgHeight = imgWidth * 1.0f / width * height + 0.5f + SizeUtils.dp2px(10.0f)
        val rl_params = image_show.layoutParams as RelativeLayout.LayoutParams
        rl_params.height = imgHeight.toInt();
        image_show.layoutParams = rl_params

        image_show.setImageBitmap(Model.getInstance().getBitmap())
    }

    private fun doUpload() {

        if (uploadParam == null){
            showErrorToast("图片上传失败")
            // The one-second delay lets the error toast show before the activity finishes.
            image_show.postDelayed(Runnable { finish() }, 1000)
            return
        }
        uploadParam!!.suffix = "jpg"

        // Decodes the original here if the seek bar was never used.
        if (sourceBitmap == null && photo != null && photo!!.filepath != null) {
            sourceBitmap = ImageUtils.decodeBitmap(this, File(photo!!.filepath))
        }

        if (sourceBitmap == null || resultBitmap == null){
            showErrorToast("图片上传失败")
            return
        }

        // The original goes first and the processed result second; the presenter receives the
        // bitmaps in that order.
        val bitmaps: MutableList<Bitmap> = mutableListOf<Bitmap>()
        bitmaps.add(sourceBitmap!!)
        bitmaps.add(resultBitmap!!)

        getPresenter().uploadRequest(uploadParam!!,true,bitmaps)

    }

    /**
     * 生命周期方法onDestroy
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters to balance the registration made in the initializer.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Only uploadParam and idPhoto are saved; photo is read again from the intent extras. The
        // keys must match those in restoreState.
        if (outState != null) {
            outState.putSerializable("outStatusGeneralUploadRequestParam", uploadParam)
            outState.putSerializable("outStateIdPhoto", idPhoto)
        }
    }

    private fun restoreState(savedInstanceState: Bundle?){
        if (savedInstanceState != null){
            // The nullable casts turn a missing key into null instead of an exception.
            uploadParam = savedInstanceState.getSerializable("outStatusGeneralUploadRequestParam") as GeneralUploadRequestParam?
            idPhoto = savedInstanceState.getSerializable("outStateIdPhoto") as IdPhoto?
        }
    }

    /**
     * 返回当前页面的标题栏
     */
    protected fun getTitleBarView(): TitleBarView? {
        return handle_header_photo_title
    }
}
