/*
 * An off-screen invite poster that is rendered to an image file for sharing. The constructor
 * inflates layout_share_invite, looks up its views and fills them: a subtitle with a coloured
 * count, the award balance from the price config, three fixed "from" prices with struck-through
 * original prices, and a QR code of the invite URL with the login phone appended. saveShareImage
 * then lays the view out at a fixed 360×540 dp, draws it into a bitmap, saves it under the cache
 * directory and recycles the bitmap. All content is set at construction, so it reflects the config
 * and login state at that moment.
 */
package com.caltarel.ui.view.shareview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.mvp.Model
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.utils.FileUtils
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ImageUtils
import com.caltarel.utils.ResourceUtils
import com.uuzuche.lib_zxing.activity.CodeUtils

/**
 * 功能描述： 分享所需的图片
 */
class ShareInviteView : LinearLayout {
    /**
     * Every lateinit view reference is assigned in initViews, which both constructors call, so
     * they are set before any other method runs.
     */
    private lateinit var subtitleTv: TextView
    private lateinit var inviteGetBalanceTv: TextView
    private lateinit var firstSalePrice: TextView
    private lateinit var firstOrignalPrice: TextView
    private lateinit var secondSalePrice: TextView
    private lateinit var secondOrignalPrice: TextView
    private lateinit var thirdSalePrice: TextView
    private lateinit var thirdOrignalPrice: TextView
    private lateinit var qrCodeImg: ImageView

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.layout_share_invite, this)
        subtitleTv = findViewById<TextView>(R.id.subtitle_tv)
        inviteGetBalanceTv = findViewById<TextView>(R.id.invite_get_balance_tv)
        firstSalePrice = findViewById<TextView>(R.id.first_sale_price)
        firstOrignalPrice = findViewById<TextView>(R.id.first_orignal_price)
        secondSalePrice = findViewById<TextView>(R.id.second_sale_price)
        secondOrignalPrice = findViewById<TextView>(R.id.second_orignal_price)
        thirdSalePrice = findViewById<TextView>(R.id.third_sale_price)
        thirdOrignalPrice = findViewById<TextView>(R.id.third_orignal_price)
        qrCodeImg = findViewById<ImageView>(R.id.qr_code_img)
        // Must run after the lookups above, because each setup method dereferences these lateinit
        // fields.
        setupViews()
    }

    private fun setupViews() {
        setupSubtitle()
        setupInviteGetBalance()
        setupFirstSalePrice()
        strikeFirstOrignalPrice()
        setupSecondSalePrice()
        strikeSecondOrignalPrice()
        setupThirdSalePrice()
        strikeThirdOrignalPrice()
        setupQrCode()
    }

    private fun setupQrCode() {
        val url = DataManager.urlManager.getInviteFriendUrl()
        // The QR bitmap is square, 110 dp converted to pixels for both sides.
        val qrSize = SizeUtils.dp2px(110f)
        // The encoded text is the invite URL followed by ?mobile_phone= and the logged-in phone
        // number.
        val bitmap = CodeUtils.createImage(url + "?mobile_phone=" + Model.getInstance().loginPhone,
                qrSize,
                qrSize)
        qrCodeImg.setImageBitmap(bitmap)
    }

    private fun strikeThirdOrignalPrice() {
        // OR-ing the flag keeps the paint's existing flags and only adds the strike-through.
        thirdOrignalPrice.paint.flags = thirdOrignalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    private fun setupThirdSalePrice() {
        val priceSpan = SpannableStringBuilder()
        priceSpan.append("¥").append("1349").append("起")
        // In "¥1349起" the first span covers index 0 to 1 (the ¥) and the second covers 5 to 6 (the
        // 起), so only the symbol and suffix are drawn at 10 dp while the digits keep the layout's
        // size.
        priceSpan.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(10f)), 0, "¥".length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        priceSpan.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(10f)), "¥1349".length, "¥1349起".length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        thirdSalePrice.text = priceSpan
    }

    private fun strikeSecondOrignalPrice() {
        secondOrignalPrice.paint.flags = secondOrignalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    private fun setupSecondSalePrice() {
        val priceSpan = SpannableStringBuilder()
        priceSpan.append("¥").append("269").append("起")
        priceSpan.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(10f)), 0, "¥".length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        priceSpan.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(10f)), "¥269".length, "¥269起".length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        secondSalePrice.text = priceSpan
    }

    private fun strikeFirstOrignalPrice() {
        firstOrignalPrice.paint.flags = firstOrignalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    private fun setupFirstSalePrice() {
        val priceSpan = SpannableStringBuilder()
        priceSpan.append("¥").append("299").append("起")
        priceSpan.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(10f)), 0, "¥".length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        priceSpan.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(10f)), "¥299".length, "¥299起".length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        firstSalePrice.text = priceSpan
    }

    private fun setupInviteGetBalance() {
        val inviteGetMoney = SpannableStringBuilder()
        // The balance is divided by 100f before formatting, e.g. 500 becomes 5.0 and then goes
        // through FloatUtils.format.
        val inviteMoneyStr = FloatUtils.format(DataManager.priceConfigManager.getAwardBalance() / 100f)
        inviteGetMoney.append("¥").append(inviteMoneyStr)
        // Only the ¥ symbol gets the 24 dp size; the number keeps the size from the layout.
        inviteGetMoney.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(24f)), 0, "¥".length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        inviteGetBalanceTv.text = inviteGetMoney
    }

    private fun setupSubtitle() {
        val subtitleBuilder = SpannableStringBuilder()
        val content = "已帮助".length
        val sub = "120,829人".length
        subtitleBuilder.append("已帮助").append("120,829人").append("成功出签！")
        // content is 3 and sub is 8, so the span covers index 3 to 11, colouring just "120,829人"
        // in the app main colour.
        subtitleBuilder.setSpan(ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_main_color)), content, content + sub, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        subtitleTv.text = subtitleBuilder
    }

    /**
     * Renders the poster, writes it to the fixed cache path at quality 100 and returns that path;
     * the bitmap is recycled afterwards, so callers must use the saved file.
     */
    fun saveShareImage(): String {
        val shareImage = createShareBitmap()
        val localImageUrl = FileUtils.getDefaultCacheDirectory() + "/share/invite_share_native.jpg"
        ImageUtils.saveBitmapAndReload(shareImage, localImageUrl, 100)
        if (!shareImage.isRecycled) {
            shareImage.recycle()
        }
        return if (TextUtil.isEmpty(localImageUrl)) "" else localImageUrl
    }

    private fun createShareBitmap(): Bitmap {
        // The view is never attached to a window, so it must be measured and laid out by hand;
        // without this it would have zero size and draw nothing into the bitmap.
        measure(View.MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(360f), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(540f), View.MeasureSpec.EXACTLY))
        layout(0, 0, SizeUtils.dp2px(360f), SizeUtils.dp2px(540f))
        // ARGB_8888 uses 4 bytes per pixel; at a density of 3 the 1080×1620 px bitmap takes about
        // 7 MB.
        val bitmap = Bitmap.createBitmap(SizeUtils.dp2px(360f), SizeUtils.dp2px(540f), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draw(canvas)
        return bitmap
    }

    companion object {
        private val TAG = ShareInviteView::class.java.simpleName
    }
}
