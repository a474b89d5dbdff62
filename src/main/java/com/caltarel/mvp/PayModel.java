/*
 * Singleton holding payment helpers. Static methods show the payment-method dialog and start
 * Alipay or WeChat payment; instance methods compute amounts for an order as ints.
 * calculatePayPrice sums applicant sell prices, subtracts coupon, automatic and manual deductions,
 * adds invoice, pickup and insurance fees, and replaces a negative total with 100.
 * calculateCouponDeduction caps the automatic deduction at the configured maximum while leaving at
 * least 100 of the total, and calculateAvailableAmount limits a manual deduction so at least 1
 * remains.
 */
package com.caltarel.mvp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.caltarel.R;
import com.caltarel.bean.event.PayEvent;
import com.caltarel.bean.result.user.Coupon;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.pay.PayRequestInfo;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.dialog.PayDialog;
import com.caltarel.utils.SPUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class PayModel {

  private PayModel() {

  }

  public static PayModel getInstance() {
    if (instance == null) {
      synchronized (PayModel.class) {
        if (instance == null) {
          instance = new PayModel();
        }
      }
    }
    return instance;
  }

  private static PayModel instance;

  //region 调起支付
  public interface PayClickListener {
    void onWechatPay();

    void onAlipayPay();
  }

  /**
   * 显示支付弹窗
   */
  public static void showPayDialog(final Activity context, final int payPrice, final PayClickListener listener) {
    PayDialog payDialog = new PayDialog(context);
    payDialog.setPayPrice(payPrice);
    // Each dialog button forwards to the caller's listener, which is called without a null check.
    payDialog.setPayListener(new PayDialog.PayListener() {
      @Override
      public void wxPay() {
        listener.onWechatPay();
      }

      @Override
      public void zhifubaoPay() {
        listener.onAlipayPay();
      }
    });
    payDialog.show();
  }

  /**
   * 调取支付宝支付
   *
   * @param context 上下文
   * @param info 订单信息
   * @param success 支付结果代码
   * @param handler 处理包
   */
  public static void payWithAlipay(Activity context, String info, int success, final Handler handler) {
    // 构造PayTask 对象
    PayTask alipay = new PayTask(context);
    // 调用支付接口，获取支付结果
    final String result = alipay.pay(info, true);
    // The string returned by pay goes to handler as a Message whose what is the caller's success
    // code, so the caller's Handler interprets the result.
    Message message = new Message();
    message.what = success;
    message.obj = result;
    handler.sendMessage(message);
  }

  /**
   * 调取微信支付
   *
   * @param context 上下文
   * @param request 请求信息
   * @param func 支付成功之后的操作方法
   */
  public static void payWithWechat(Activity context, PayRequestInfo request, PayEvent.PayFunc func) {
    //保存APP_ID
    SPUtil.getInstance().putStringByResId(R.string.sp_weixin_app_id, request.getAppid());
    // The app id is saved to preferences, then used both to create the API and to register the
    // app.
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, request.getAppid(), true);
    // 将该app注册到微信
    msgApi.registerApp(request.getAppid());
    // Request fields are copied one to one; only the timestamp needs converting to a String.
    PayReq req = new PayReq();
    req.appId = request.getAppid();
    req.partnerId = request.getPartnerid();
    req.prepayId = request.getPrepayid();
    req.packageValue = request.getPackageX();
    req.nonceStr = request.getNoncestr();
    req.timeStamp = String.valueOf(request.getTimestamp());
    // After the sign is set, a sticky PayEvent of type 99 carrying func is posted before sendReq,
    // so a subscriber that registers later still receives it.
    req.sign = request.getSign();
    //发送粘性事件(事件->args1:操作类型,args2:操作)
    EventBus.getDefault().postSticky(new PayEvent<>(99, func));
    //发送支付请求
    msgApi.sendReq(req);
  }
  //endregion

  //region 计算
  /**
   * 获取支付价格
   */
  public int calculatePayPrice(UserOrder order, Coupon selectedCoupon, int priceWithCoupon,
                               int manDec) {
    // 计算订单总额
    int orderCost = 0;
    // A null applicant list adds nothing, leaving the base at 0.
    if (order.getApplicantList() != null) {
      for (Applicant applicant : order.getApplicantList()) {
        orderCost += applicant.getSellPrice();
      }
    }

    if (selectedCoupon != null) {
      orderCost = orderCost - selectedCoupon.getCouponAmount();
    }

    // priceWithCoupon only acts as a flag; the amount subtracted comes from
    // calculateCouponDeduction, which starts from order.getTotalAmount rather than the applicant
    // sum.
    if (priceWithCoupon > 0) {
      //用户抵扣
      orderCost = orderCost - calculateCouponDeduction(order, selectedCoupon);
    }

    if (manDec > 0) {
      orderCost = orderCost - manDec;
    }

    //发票费用
    if (order.getOrderInvoice() != null &&
        order.getOrderInvoice().getInvoiceType() != 0 &&
        order.getOrderInvoice().getInvoiceForm() != 1) {
      // The invoice fee is added only when an invoice exists, its type is non-zero and its form is
      // not 1.
      int invoiceExpressPrice = DataManager.INSTANCE.getPriceConfigManager().getInvoicePrice();
      orderCost += invoiceExpressPrice;
    }

    //快递取件费用
    if (order.getNeedPickup() == 1 &&
        order.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime() != null) {
      // The pickup fee is added only when pickup is needed and a matching pickup record exists.
      orderCost += order.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime()
          .getPickupAmount();
    }
    //加保险费用
    if (order.getNeedInsurance() == 1 && order.getOrderInsurance() != null) {
      // Insurance is the single amount times the number of applicants.
      orderCost += (order.getOrderInsurance().getSinglePayAmount() * order.getApplicantList().size());
    }

    //低于0时按1元计
    if (orderCost < 0) {
      // Only a negative total is replaced: sell 5000, coupon 2000, deduction 1000, manual 2500
      // gives -500 and returns 100, while exactly 0 is returned as 0.
      return 100;
    }
    return orderCost;
  }

  /**
   * 计算用户抵扣金额
   */
  public int calculateCouponDeduction(UserOrder order, Coupon selectedCoupon) {

    //订单的总金额
    int totalAmount = order.getTotalAmount();
    if (selectedCoupon != null) {
      totalAmount = totalAmount - selectedCoupon.getCouponAmount();
    }

    //订单达到多少的临界区间
    int result = totalAmount - 100;//用作判断，保证用户始终要付1元
    // Example with max reduce 500: total 3000 and coupon 1000 give 1900, so 500 is returned; total
    // 400 gives 300; total 1050 and coupon 1000 give -50, so 0.
    if (result < DataManager.INSTANCE.getPriceConfigManager().getMaxReduce()) {
      if (result > 0) {
        return result;
      }
      return 0;
    }
    return DataManager.INSTANCE.getPriceConfigManager().getMaxReduce();
  }

  /**
   * 计算用户可用的积分数目
   */
  public int calculateAvailableAmount(UserOrder order, @Nullable Coupon coupon, int priceWithCoupon,
                                      int manualDeduction) {
    // 计算订单总额
    int orderCost = 0;
    if (order.getApplicantList() != null) {
      for (Applicant applicant : order.getApplicantList()) {
        orderCost += applicant.getSellPrice();
      }
    }

    if (coupon != null) {
      orderCost = orderCost - coupon.getCouponAmount();
    }


    // Here the full configured maximum is subtracted whenever priceWithCoupon is positive, not the
    // capped value from calculateCouponDeduction.
    if (priceWithCoupon > 0) {
      //用户抵扣
      orderCost = orderCost - DataManager.INSTANCE.getPriceConfigManager().getMaxReduce();
    }

    //订单金额为负时无可用积分
    if (orderCost < 0) {
      return 0;
    }

    // The manual deduction is capped at orderCost - 1: with orderCost 800, a request of 900 gives
    // 799 and 300 is returned as is; orderCost 1 gives 0.
    if (manualDeduction >= (orderCost - 1)) {
      int result = (orderCost - 1);
      if (result > 0) {
        return result;
      }
      return 0;
    }
    return manualDeduction;
  }
  //endregion 计算
}
