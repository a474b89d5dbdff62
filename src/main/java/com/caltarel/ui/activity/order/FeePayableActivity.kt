/*
 * Shows the unpaid price difference of an order and lets the user pay it. start posts a
 * FeePayableParam as a sticky EventBus event. The activity registers with EventBus while it is
 * being constructed and stores that event in mParam, and initViews then fills the title, reason
 * and total fee from it. A pay click hands the difference id and payHandler to the presenter. The
 * result returns either as message 310 carrying a result string or as a PayEvent, and both success
 * paths call onPaymentSuccess. The presenter's later call to showFee schedules message 311, which
 * closes the screen.
 */
package com.caltarel.ui.activity.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import com.alipay.PayResult
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.base.BaseTranActivity
import com.caltarel.bean.event.PayEvent
import com.caltarel.mvp.contract.order.IFeePayableContract
import com.caltarel.mvp.presenter.order.FeePayablePresenter
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils

import kotlinx.android.synthetic.main.act_fee_payable.*

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@EActivity(R.layout.act_fee_payable)
@SuppressLint("Registered")
open class FeePayableActivity : BaseTranActivity(), IFeePayableContract.View {

  companion object {
    @JvmStatic
    fun start(cnt: Context, param: FeePayableParam) {
      // When the order has no unpaid difference, nothing is posted and the activity is not opened.
      if (param.order.unpaidPriceDiff == null) {
        LogUtils.e("不需要补缴费用")
        return
      }
      // Sticky, so the param is still delivered when the new activity registers after this post.
      EventBus.getDefault().postSticky(param)
      cnt.startActivity(Intent(cnt, FeePayableActivity_::class.java))
    }

  }

  /**
   * Message 310 carries the payment result string in msg.obj, and message 311 closes the screen.
   */
  private val payHandler: Handler = object : Handler() {
    override fun handleMessage(msg: Message) {
      if (msg.what == 310) {
        val result = PayResult(msg.obj as String)
        val resultStatus = result.resultStatus

        // Status 9000 counts as success and 8000 as still being confirmed; any other status,
        // including null, shows the failure toast.
        if (TextUtils.equals(resultStatus, "9000")) {
          Toast.makeText(this@FeePayableActivity, "支付成功", Toast.LENGTH_SHORT).show()

          mPresenter.onPaymentSuccess(mParam)
        } else {
          if (TextUtils.equals(resultStatus, "8000")) {
            Toast.makeText(this@FeePayableActivity, "支付结果确认中", Toast.LENGTH_SHORT).show()

          } else {
            Toast.makeText(this@FeePayableActivity, "支付失败", Toast.LENGTH_SHORT).show()

          }
        }
      } else if (msg.what == 311) {
        finish()
      }
    }
  }

  /**
   * Lazy, but it is first created in init, which sets this activity as its rootView.
   */
  private val mPresenter: FeePayablePresenter by lazy { FeePayablePresenter(this) }
  private lateinit var mParam: FeePayableParam

  /**
   * Registering here, before initViews runs, lets the sticky FeePayableParam reach mParam; reading
   * mParam before that delivery throws, because it is lateinit.
   */
  init {
    mPresenter.rootView = this
    EventBus.getDefault().register(this)
  }

  override fun getTitleBar(): TitleBarView =
    fee_payable_title_bar

  override fun titleBarTran(): View = titleBar

  override fun showFee(delay: Long) {
    // After delay milliseconds, message 311 finishes the activity.
    payHandler.sendEmptyMessageDelayed(311, delay)
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  fun subscibeFeePayableParam(param: FeePayableParam) {
    this.mParam = param
  }

  @AfterViews
  protected fun initViews() {
    setupTitleBar()
    showFeeInfo()
  }

  private fun setupTitleBar() {
    fee_payable_title_bar.setOnClickListener { finish() }
  }

  @Click(R.id.next)
  protected fun onPayClick() {
    mParam.order.unpaidPriceDiff?.apply {
      // Passes message code 310 so that the presenter's result lands in payHandler's result
      // branch; nothing happens when the order has no difference.
      mPresenter.pay(id, this@FeePayableActivity, mParam, 310, payHandler)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribePayEvent(event: PayEvent<PayEvent.PayFunc>) {
    // Reacts only to fee-difference payment events: event 97 hides the loading indicator, and 98
    // triggers onPaymentSuccess just as status 9000 does.
    if (event.mT == PayEvent.PayFunc.sPayForFeePayDiff) {
      if (event.event == 97) {
        hideLoading()
      } else if (event.event == 98) {
        mPresenter.onPaymentSuccess(mParam)
      }
    }
  }

  private fun showFeeInfo() {
    mParam.order.unpaidPriceDiff?.apply {
      setTitleAndReason(item, reason)
      showTotalFee(diffFee)
    }

    is_show_detail_checkbox.visibility = View.GONE
    next.text = ResourceUtils.getString2(R.string.pay_now_text)
  }

  private fun setTitleAndReason(title: String?, reason: String?) {
    fee_payable_title_tv.text = title
    if (TextUtils.isEmpty(reason)) {
      fee_payable_reason_container.visibility = View.GONE
    } else {
      fee_payable_reason_container.visibility = View.VISIBLE
      fee_payable_reason_tv.text = reason
    }
  }

  private fun showTotalFee(fee: Int) {
    // The fee is stored in hundredths, so 1250 is divided into 12.5 before formatting.
    total_pay_fee.text = ResourceUtils.
        getFormattedString(R.string.price_show, FloatUtils.format((fee / 100F)))

    val priceShow = ResourceUtils
        .getFormattedString(R.string.price_show, FloatUtils.format(fee / 100F))

    val feePriceText = SpannableStringBuilder()
    val textGrayColor = ResourceUtils.getColor2(R.color.app_second_text_gray_color)
    val textMainColor = ResourceUtils.getColor2(R.color.app_main_color)
    feePriceText.append("费用：").append(priceShow)
    // The label 费用： is three characters long, so indexes 0 to 3 are gray, and the price from 3 to
    // 3 plus its length takes the main color.
    feePriceText.setSpan(ForegroundColorSpan(textGrayColor), 0, 3,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    feePriceText.setSpan(ForegroundColorSpan(textMainColor), 3, 3 + priceShow.length,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

    fee_payable_price_tv.text = feePriceText
  }

  override fun getFeePayableParam(): FeePayableParam = mParam

  override fun onDestroy() {
    super.onDestroy()
    // Checks registration before unregistering from EventBus, then calls the presenter's
    // onDestroy.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
    mPresenter.onDestroy()
  }
}
