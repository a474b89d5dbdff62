/*
 * Renders one applicant's visa result into a fixed-size share card and saves it as a JPEG.
 * bindData must run first: it stores the applicant and order, fills the name and country text,
 * loads the background image with Glide, fills the date block and draws a QR code for the website
 * URL. saveShareImage then measures and lays out the view at 375×550 dp, draws it into a bitmap
 * and writes it under the cache directory's share folder. It builds the file name from the stored
 * fields when both are set, otherwise from a fixed name.
 */
package com.caltarel.ui.view.shareview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.datamanager.UrlManager
import com.caltarel.utils.DateUtils
import com.caltarel.utils.FileUtils
import com.caltarel.utils.ImageUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StringUtils
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.view_share_sign_out.view.*
import java.util.Calendar

/**
 * 分享出签信息
 */
@SuppressLint("ViewConstructor")
class ShareSignOutView : ConstraintLayout {

  /**
   * Set only by bindData; saveShareImage reads both to build the file name and falls back to a
   * fixed name while either is null.
   */
  private var applicant: Applicant? = null
  private var userOrder: UserOrder? = null

  constructor(context: Context) : super(context) {
    inflate(context, R.layout.view_share_sign_out, this)
  }

  constructor(context: Context, attr: AttributeSet) : super(context, attr) {
    inflate(context, R.layout.view_share_sign_out, this)
  }

  fun bindData(applicant: Applicant?,userOrder: UserOrder){
    // A null applicant returns before any field or view is touched, so whatever an earlier call
    // bound stays shown.
    if(applicant == null) return

    this.applicant = applicant
    this.userOrder = userOrder

    shareSignOutApplicantNameTv.text = applicant.applicantName
    // The visa wording comes from getVisaTypeText, so an order whose type mentions a trip keyword
    // gets the generic 签证 inside the formatted string.
    shareSignOutCountryTv.text = ResourceUtils.getFormattedString(R.string.share_sign_out_get_xx_country_visa_success, userOrder.country, getVisaTypeText(userOrder))

    // Glide is started from the application context, so the load follows the application's
    // lifecycle rather than this view's. Placeholder and error use the same gradient shape, so a
    // failed load looks the same as one still in progress.
    Glide.with(BaseApplication.getAppContext())
        .load(userOrder.visaShareImg)
        .fitCenter()
        .placeholder(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
        .error(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
        .into(shareSignOutBgImg)

    fillVisaDate(applicant)

    // The QR code encodes UrlManager.websiteUrl, not anything taken from the order or applicant.
    drawQrCode(UrlManager.websiteUrl)

  }

  /**
   * 规则：
   * 1、包含旅游、商务、探亲、访友就显示签证
   * 2、规则1中不符合，按照实际的visaType显示
   * 3、visaType为空，显示空字符串
   */
  private fun getVisaTypeText(order: UserOrder): String {
    // The keyword checks come first, so any type containing one of the four words becomes 签证; only
    // other non-empty types are shown as they stand.
    return if (order.visaType.contains("旅游") ||
        order.visaType.contains("商务") ||
        order.visaType.contains("探亲") ||
        order.visaType.contains("访友")
    ) {
      "签证"
    } else if (!TextUtil.isEmpty(order.visaType)) {
      order.visaType
    } else {
      ""
    }
  }

  private fun drawQrCode(s: String) {
    // The 65 dp side is converted to pixels and used for both width and height, so the code is
    // square.
    val qrCodeSize = SizeUtils.dp2px(65F)
    val bitmap = CodeUtils.createImage(s, qrCodeSize, qrCodeSize)
    shareCodeImgView.setImageBitmap(bitmap)
  }

  private fun fillVisaDate(applicant: Applicant?) {
    if (applicant == null) return

    // When parseCalendar gives null, the date block is hidden with INVISIBLE, which keeps its
    // space in the layout, unlike GONE.
    val visaCalendar = DateUtils.parseCalendar(applicant.visaDate)
    if (visaCalendar != null) {
      visaDateContainer.visibility = View.VISIBLE
      val day = visaCalendar.get(Calendar.DAY_OF_MONTH)
      // The suffix depends only on the day number: 1, 21 and 31 get st, 2 and 22 get nd, 3 and 23
      // get rd; every other day gets th.
      thTv.text = when (day) {
        1, 21, 31 -> {
          "st"
        }
        2, 22 -> {
          "nd"
        }
        3, 23 -> {
          "rd"
        }
        else -> {
          "th"
        }
      }
      signOutYearTv.text = visaCalendar.get(Calendar.YEAR).toString()
      // Calendar.MONTH is zero-based, so 0 maps to Jan and 11 to Dec. June, July and Sept are
      // written longer than the other three-letter forms.
      signOutMouthTv.text = when (visaCalendar.get(Calendar.MONTH)) {
        0 -> {
          "Jan"
        }
        1 -> {
          "Feb"
        }
        2 -> {
          "Mar"
        }
        3 -> {
          "Apr"
        }
        4 -> {
          "May"
        }
        5 -> {
          "June"
        }
        6 -> {
          "July"
        }
        7 -> {
          "Aug"
        }
        8 -> {
          "Sept"
        }
        9 -> {
          "Oct"
        }
        10 -> {
          "Nov"
        }
        11 -> {
          "Dec"
        }
        else -> {
          ""
        }
      }
      // The day shown goes through StringUtils.formatTwoDigits, while the suffix above was chosen
      // from the raw day number.
      signOutDayTv.text = StringUtils.formatTwoDigits(day)
    } else {
      visaDateContainer.visibility = View.INVISIBLE
    }
  }

  fun saveShareImage(): String {
    // The capture runs before the file name is chosen, and captureBitmap's measure and layout
    // calls reset this view's size to the card dimensions.
    val bitmap = captureBitmap()
    val currentApplicant = applicant
    val currentOrder = userOrder
    val fileName: String = if (currentOrder != null && currentApplicant != null) {
      // The applicant name, country and raw visaDate string are joined with no separator. Two
      // shares with the same three values map to the same path, so the later save writes over the
      // earlier one.
      FileUtils.getDefaultCacheDirectory() + "/share/" + currentApplicant.applicantName + currentOrder.country + currentApplicant.visaDate + ".jpg"
    } else {
      LogUtils.d("请调用setSignOutApplicant设置数据")
      FileUtils.getDefaultCacheDirectory() + "/share/share_sign_out.jpg"
    }

    ImageUtils.saveBitmap(bitmap, fileName, 100)
    return if (TextUtil.isEmpty(fileName)) "" else fileName
  }

  private fun captureBitmap(): Bitmap {
    // EXACTLY specs of 375×550 dp make the card render at the same size whether or not it is
    // attached to a window.
    measure(View.MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(375F), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(550F), View.MeasureSpec.EXACTLY))
    layout(left, top, SizeUtils.dp2px(375F), SizeUtils.dp2px(550F))
    // ARGB_8888 uses 4 bytes per pixel. At density 3 the bitmap is 1125×1650 pixels, about 7.4 MB.
    val bitmap = Bitmap.createBitmap(SizeUtils.dp2px(375F), SizeUtils.dp2px(550F), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    draw(canvas)

    return bitmap
  }

}
