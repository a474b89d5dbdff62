/*
 * Shows a captured ID card or passport photo for review and passes the user's confirmation to
 * AutoCropPicConfirmPresenter. Callers enter through the three companion starters, which put the
 * photo data and a function tag into the Intent. beforePresenterInit reads them back, initView
 * wires the close and use buttons, and the photo loads once the window is attached. The function
 * tag selects the passport or ID card confirm path, and onCropSaved closes the screen after a
 * delay.
 */
package com.caltarel.ui.activity.dataupload

import android.content.Context
import android.content.Intent
import com.bumptech.glide.Glide
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.result.PassportInfo
import com.caltarel.bean.result.archives.IdCardInfo
import com.caltarel.mvp.contract.img.IAutoCropPicConfirmContract
import com.caltarel.mvp.presenter.dataupload.AutoCropPicConfirmPresenter
import kotlinx.android.synthetic.main.act_auto_crop_confirm.*

/**
 * descrip:智能抠图申请拍照回顾界面
 */
class AutoCropPicConfirmAct : BasePresenterActivity(), IAutoCropPicConfirmContract.View{

    override fun getPresenter() = mPresenter as AutoCropPicConfirmPresenter
    override fun createPresenter(): AutoCropPicConfirmPresenter {
        return AutoCropPicConfirmPresenter(this)
    }

    /**
     * 证件信息
     */
    private var idCardInfo: IdCardInfo? = null

    private var passportInfo: PassportInfo? = null

    /**
     * 功能名称
     */
    private var function = ""

    // These tag values must match the string checked in initView: only "functionPassport" takes
    // the passport path, and both ID card tags take the ID card path.
    companion object {

        /**
         * 跳转目的：证件正面照，可进行抠图
         */
        @JvmStatic
        fun startIdCardFront(context: Context, idCardInfo: IdCardInfo) {
            val intent = Intent(context, AutoCropPicConfirmAct::class.java)
            intent.putExtra("idCardInfo", idCardInfo)
            intent.putExtra("function", "functionIdCardFront")
            context.startActivity(intent)
        }

        /**
         * 跳转目的：证件反面照
         */
        @JvmStatic
        fun startIdCardBack(context: Context, idCardInfo: IdCardInfo) {
            val intent = Intent(context, AutoCropPicConfirmAct::class.java)
            intent.putExtra("idCardInfo", idCardInfo)
            intent.putExtra("function", "functionIdCardBack")
            context.startActivity(intent)
        }

        /**
         * 跳转目的：护照照片
         */
        @JvmStatic
        fun startPassport(context: Context, passportInfo: PassportInfo) {
            val intent = Intent(context, AutoCropPicConfirmAct::class.java)
            intent.putExtra("passportInfo", passportInfo)
            intent.putExtra("function", "functionPassport")
            context.startActivity(intent)
        }

    }

    override fun beforePresenterInit() {
        super.beforePresenterInit()
        // Each starter puts only one of the two info extras, so the other stays null here.
        idCardInfo = intent.getSerializableExtra("idCardInfo") as IdCardInfo?
        passportInfo = intent.getSerializableExtra("passportInfo") as PassportInfo?
        function = intent.getStringExtra("function")
    }

    override fun initView() {
        super.initView()
        autoCropConfirmCloseBtn.setOnClickListener {
            presenter.onBackPressed()
        }
        autoCropConfirmUseBtn.setOnClickListener {
            // If the matching info object is null, the tap does nothing, for example in passport
            // mode without a passportInfo extra.
            if (function == "functionPassport") {
                //确认护照照片
                passportInfo?.let {
                    presenter.confirmPassport(it)
                }
            } else {
                //身份证
                idCardInfo?.let {
                    // The function tag is passed on unchanged, so the presenter receives which
                    // side, front or back, was chosen.
                    presenter.confirmIdCard(it, function)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_auto_crop_confirm
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadPicture()    // 加载证件照
    }

    /**
     * 加载证件照
     */
    private fun loadPicture() {
        //加载图片
        val uri : String = if (idCardInfo == null){
            // ID card data wins when present; with neither info object or a null URL, Glide is
            // given an empty string.
            passportInfo?.url?:""
        }else{
            idCardInfo?.imgUrl?:""
        }
        // The activity ties this load to this screen's lifecycle, so it is cleared when the
        // screen is destroyed.
        Glide.with(this)
                .load(uri)
                .into(autoCropConfirmExampleImageView)
    }

    override fun onCropSaved(delay : Long) {
        // The finish is posted on the decor view, so it runs on the main thread after delay
        // milliseconds; with no window, nothing is posted and the screen stays open.
        window?.decorView?.postDelayed({
            finish()
        }, delay)
    }
}
