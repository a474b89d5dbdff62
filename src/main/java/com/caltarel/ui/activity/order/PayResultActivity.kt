/*
 * Shows the outcome of an order payment, lays out order-detail, insurance and express-mail
 * sections, and routes the user onward. It registers with EventBus in its constructor, so a sticky
 * ResultEvent with code 24 can set userOrderId before loadData runs; loadData then posts that id
 * as event 28 when it is non-zero. The order itself arrives through showPayResult and is kept in
 * userOrder, which every later view step reads and treats as possibly null. showData, reached here
 * only from onRetry, fills the sections and then chains an optional process dialog into the
 * mail-reminder dialog.
 */
package com.caltarel.ui.activity.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.IPayResultContract
import com.caltarel.mvp.presenter.InsurancePaySuccess
import com.caltarel.mvp.presenter.order.PayResultPresenter
import com.caltarel.ui.activity.insurance.FillInInsuranceInfoAct
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity
import com.caltarel.ui.activity.order.orderdetail.OrderDetailParam
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.process.OrderPayResultProcessDialog
import com.caltarel.ui.holder.ExpressDataListDetailHolder
import com.caltarel.ui.view.TitleBarView
import com.caltarel.ui.view.visaDetail.InsuranceRecommendClickListener
import com.caltarel.ui.view.visaDetail.InsuranceRecommendView
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 支付结果页
 */
@SuppressLint("Registered")
class PayResultActivity : BaseLoadViewActivity(), IPayResultContract.View {

    private val mCheckOutTipText: TextView by lazy {
        findViewById<TextView>(com.caltarel.R.id.check_out_tips_text)
    }
    private val mCheckOutTime: TextView by lazy {
        findViewById<TextView>(com.caltarel.R.id.check_out_time)
    }
    private val mInsuranceRecommendView: InsuranceRecommendView by lazy {
        findViewById<InsuranceRecommendView>(com.caltarel.R.id.insurance_recommend)
    }

    private val mInsuranceRecommendContainer: View by lazy {
        findViewById<View>(com.caltarel.R.id.insurance_recommend_container)
    }

    private val mExpressContainer: ViewGroup by lazy {
        findViewById<ViewGroup>(com.caltarel.R.id.express_container)
    }
    private val mLookOrderDetail: Button by lazy {
        findViewById<Button>(com.caltarel.R.id.look_order_detail)
    }
    /**
     * Zero means no id has been received; checkUserOrderId uses it to skip posting.
     */
    private var userOrderId: Int = 0
    private var userOrder: UserOrder? = null

    companion object {
        /**
         * 打开支付结果页
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PayResultActivity::class.java))
        }
    }

    /**
     * Registering here rather than in onCreate means any sticky event already posted is delivered
     * during register, before the layout or presenter exist.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun getContentLayoutId() = com.caltarel.R.layout.pay_result_container

    /**
     * Every `presenter as PayResultPresenter` cast in this class depends on this returning a
     * PayResultPresenter.
     */
    override fun createPresenter(): BasePresenter<*> {
        return getLoadView()
    }

    override fun loadData() {
        super.loadData()
        initTitleBar()
        checkUserOrderId()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun getLoadView(): PayResultPresenter {
        return PayResultPresenter(this)
    }

    /**
     * Refreshes using whatever id the sticky event supplied, which may still be 0.
     */
    override fun reload() {
        super.reload()
        (presenter as PayResultPresenter).refreshOrderAfterDelay(userOrderId)
    }

    override fun onRetry() {
        showData()
    }

    /**
     * Runs on the posting thread, since no threadMode is given; for code 24, obj must be an Int or
     * the cast throws.
     */
    @Subscribe(sticky = true)
    fun subscribeUserOrderId(resultEvent: ResultEvent<Any>) {
        if (resultEvent.result == 24) {
            userOrderId = resultEvent.obj as Int
        }
    }

    /**
     * Reacts only when the paid order matches this screen's id; the 900 ms delay runs on the title
     * view, so if no view with that id exists, nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeInsurancePaySuccess(insurancePaySuccess: InsurancePaySuccess) {
        if (insurancePaySuccess.userOrder.userOrderId == userOrderId) {
            findViewById<TitleBarView>(com.caltarel.R.id.pay_result_title)?.postDelayed({
                OrderDetailActivity.start(cnt, userOrderId)
                finish()
            }, 900L)
        }
    }

    private fun initTitleBar() {
        findViewById<TitleBarView>(com.caltarel.R.id.base_load_title_bar)?.let {
            //返回按钮
            it.setLeftImage(0)
            it.setOnLeftButtonClickListener(null)
            it.setTitleText("支付状态")
            it.setRightText("首页")
            //关闭按钮
            it.setOnLeftButtonClickListener(FinishActClickListener(this))
            it.setOnRightButtonClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The right "home" button finishes this screen and posts code 29 for other
                    // subscribers.
                    finish()
                    EventBus.getDefault().post(ResultEvent<Any>(29))
                }
            })
        }
    }

    /**
     * 无 订单ID 不做任何事情
     */
    private fun checkUserOrderId() {
        // An id of 0 means the sticky event never arrived.
        if (userOrderId == 0) {
            return
        }
        postUserOrderIdEvent()
    }

    /**
     * 保存订单信息
     */
    override fun showPayResult(userOrder: UserOrder) {
        this.userOrder = userOrder
    }

    private fun showData() {
        //查看订单详情
        showLookOrderDetail()
        //更新签证反馈时间
        updateVisaFeedbackTime()
        //根据是否购买保险显示推荐
        updateInsuranceRecommend()

        // Eligible orders first show the process dialog; only when it is dismissed does the mail
        // reminder run, so the two dialogs never appear together.
        if ((presenter as PayResultPresenter).isOrderEligible(userOrder)) {
            //展示录面试处理中对话框
            val dialog = OrderPayResultProcessDialog(cnt)
            // The dialog's content depends on whether the presenter reports that the order needs
            // an interview.
            dialog.setData((presenter as PayResultPresenter).needsInterview(userOrder))
            dialog.setOnDismissListener({
                showExpressDialog()
            })
            dialog.show()
            return
        }
        showExpressDialog()
    }

    private fun showExpressDialog() {
        if ((presenter as PayResultPresenter).anyApplicantFlagged(userOrder)) {
            // A null order also passes this check, because null != true, so a flagged applicant
            // list with no order still shows the reminder.
            if (userOrder?.isOrderPickupAndNoCancel != true) {
                showTipHasPagerDialog()
                return
            }
        }
    }

    private fun showLookOrderDetail() {
        mLookOrderDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Falls back to the event-supplied id when userOrder or its id is null.
                OrderDetailActivity.startWithParam(this@PayResultActivity,
                        userOrder?.userOrderId?:userOrderId,OrderDetailParam(true))
                finish()
            }
        })
    }

    /**
     * 根据是否购买保险及是否需要邮寄资料显示推荐和快递信息
     */
    private fun updateInsuranceRecommend() {
        val bought = getIfInsuranceBought()
        val mailRequired= (presenter as PayResultPresenter).anyApplicantFlagged(userOrder)
        // The container is shown when either child is needed; e.g. bought=false, mailRequired=true
        // gives a visible container, a hidden recommend view and a visible express section.
        mInsuranceRecommendContainer.visibility =
                if (bought||mailRequired) View.VISIBLE else View.GONE

        if (bought) {
            mInsuranceRecommendView.visibility = View.VISIBLE
            showInsuranceRecommend()
        } else {
            mInsuranceRecommendView.visibility = View.GONE
        }
        if(mailRequired){
            mExpressContainer.visibility=View.VISIBLE
            showExpress()
        }else{
            mExpressContainer.visibility=View.GONE
        }
    }

    private fun showInsuranceRecommend() {
        mInsuranceRecommendView.bind(userOrder?.productInsurance, object : InsuranceRecommendClickListener {
            override fun onRecommendClick() {
                // Navigation starts only when both userOrder and its productInsurance are
                // non-null; request code 0 is passed through.
                userOrder?.productInsurance?.let {
                    val actParam = userOrder?.let { it1 ->
                        FillInInsuranceInfoAct
                                .FillInInsuranceActParam(it1, it)
                    }
                    actParam?.let { it1 -> FillInInsuranceInfoAct.startForPay(cnt, it1, 0) }
                }

            }
        })
    }

    private fun showExpress() {
        val holder=ExpressDataListDetailHolder(this)
        holder.setExpressAddrInfoVisible(true)
        // The return address is used unless the order is pickup-and-not-cancelled; a null order
        // therefore uses the return address.
        holder.setUseReturnAddress(userOrder?.isOrderPickupAndNoCancel != true)
        holder.setDataAndRefreshHolderView(userOrder)
        // Clearing first keeps repeated calls from stacking several holder views in the container.
        mExpressContainer.removeAllViews()
        mExpressContainer.addView(holder.mHolderView)
    }

    private fun postUserOrderIdEvent() {
        // Code 28 carries the id in obj, mirroring how code 24 delivered it.
        var eventMsg=ResultEvent<Any>(28)
        eventMsg.obj = userOrderId
        EventBus.getDefault().post(eventMsg)
    }

    /**
     * 更新回执时间
     */
    private fun updateVisaFeedbackTime() {
        // For ineligible orders the tip text switches to the waiting message and the time view
        // ends up hidden; for eligible orders the tip is made visible with its existing text.
        if (!(presenter as PayResultPresenter).isOrderEligible(userOrder)) {
            mCheckOutTime.visibility = View.VISIBLE
            mCheckOutTipText.text = "资料预审通过后我们会尽快为您送馆，请耐心等待"
            mCheckOutTime.visibility = View.GONE
            return
        }
        mCheckOutTipText.visibility = View.VISIBLE
        mCheckOutTime.visibility = View.GONE
    }

    /**
     * 获取是否购买保险
     */
    private fun getIfInsuranceBought(): Boolean {
        // Insurance counts as bought whenever the order carries a productInsurance object.
        return userOrder?.productInsurance != null
    }

    private fun showTipHasPagerDialog() {
        // The dialog cannot be dismissed by touching outside it, so the user must choose one of
        // the two buttons.
        PdvDialog.PdvDialogBuilder(this).title("温馨提示").content("该订单需要邮寄资料给星河旅行，备齐资料后，您可在星河旅行内选择顺丰快递上门邮寄资料。")
                .canOutSizeClickCancel(false)
                .cancelClickListener("知道了",
                        object : PdvDialog.OnPdvDialogClickListener {
                            override fun click(v: PdvDialog) {
                                v.dismiss()
                            }
                        })
                .confirmClickListener("查看邮寄信息",
                        object : PdvDialog.OnPdvDialogClickListener {
                            override fun click(v: PdvDialog) {
                                // Posting userOrder as a sticky event lets the activities started
                                // next read it; the !! throws if userOrder is null.
                                EventBus.getDefault().postSticky(userOrder!!)
                                // Order detail is started before the express list, so the express
                                // list opens on top of it.
                                OrderDetailActivity.start(this@PayResultActivity, userOrderId)
                                ExpressDataListDetailActivity.start(this@PayResultActivity)
                                finish()
                            }
                        }).show()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Saves only the id, under the key "outStateUserOrderId"; userOrder itself is not saved.
        outState?.putInt("outStateUserOrderId", userOrderId)
    }
}
