/*
 * A fragment that lists the user's orders, with pull-to-refresh and paged load-more. Fetching is
 * left to an OrderListPresenter, which reports back through showOrderList, showEmptyOrders,
 * hideOrderList and showOrderDetail. Two content views exist: the list layout and a no-order
 * layout, each with its own title bar. EventBus subscribers are registered in onPrepareView and
 * removed in onDestroy. They keep the rows in step with changes made on other screens by
 * reloading, patching one order in place, or redrawing. An express-info dialog is created per
 * showOrderDetail call, and scanned QR results are written into it while it is open.
 */
package com.caltarel.ui.fragment.main

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.fragment.BaseLoadMvpFragment
import com.caltarel.bean.event.BeforeOrderdetailUpdateApplicantEvent
import com.caltarel.bean.event.FillInsuranceInfoRefreshEvent
import com.caltarel.bean.event.OrderDetailSfPickupInfoEvent
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.event.SingleDateSelectEvent
import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.result.user.OrderCancel
import com.caltarel.bean.result.user.OrderExpressAdd
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.UserOrderDelete
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.ApplicantDelete
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.list.IOrderListContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.datamanager.OtherConfigManager
import com.caltarel.mvp.presenter.OrderListPresenter
import com.caltarel.ui.activity.MainActivity
import com.caltarel.ui.activity.QiyuActivity
import com.caltarel.ui.activity.QrCodeResultEvent
import com.caltarel.ui.activity.calendar.MultiSelectDateAct
import com.caltarel.ui.adapter.order.OrderListAdapter
import com.caltarel.ui.dialog.interview.IInterviewDateOverdueDialogView
import com.caltarel.ui.dialog.interview.InterviewDateOverdueDialog
import com.caltarel.ui.holder.DialogExpressInfoHolder
import com.caltarel.ui.view.TitleBarView
import com.caltarel.ui.view.loadmore.PdvLoadMoreView
import com.caltarel.utils.ApkUtils
import com.caltarel.utils.NotificationsUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StatusBarUtils
import com.caltarel.utils.data.ApplicantUtils
import kotlinx.android.synthetic.main.frag_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单列表页
 */
class OrderListFrag : BaseLoadMvpFragment(), IOrderListContract.IView {
    /**
     * Builds a new presenter bound to this fragment as its view. The rest of the class reaches
     * that presenter only through getPresenter cast back to OrderListPresenter.
     */
    protected fun getFragHandler(): OrderListPresenter {
        val handler = OrderListPresenter(this)
        return handler
    }

    override fun createPresenter(): BasePresenter<*> {
        return getFragHandler()
    }

    /**
     * The list layout; its child views, such as each_item_list, order_refresh and order_title, are
     * read through the synthetic import of frag_order.
     */
    override fun createContentView2(): View {
        val view = View.inflate(context, R.layout.frag_order, null)
        return view
    }

    /**
     * The isRegistered check keeps a repeated prepare call from registering twice, which EventBus
     * rejects with an exception.
     */
    override fun onPrepareView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The first access to mEachOrderAdapter here creates the lazy adapter, so the adapter's
     * load-more listener exists before any page arrives.
     */
    override fun loadData() {
        each_item_list.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET

        each_item_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        each_item_list.adapter = mEachOrderAdapter
        order_refresh.setDelegate(refreshDelegate)
    }

    /**
     * Styles the list title bar and puts the consult view on its right, then asks for the first
     * page with -1, the same value the adapter uses when it has no last row.
     */
    override fun onLoadSuccess() {
        activity?.let {
            StatusBarUtils.with(it).setTransparentStatusBar(true).adjustTitleBar(it.order_title).setDarkFont(true).apply()
        }
        order_title.visibility = View.VISIBLE
        order_title.setTitleText(R.string.my_order)
        order_title.setLeftVisible(false)
        order_title.setRightVisible(true)
        order_title.addRightView(mConsultView)
        order_title.setOnRightButtonClickListener(mTitleRightClickListener)

        (getPresenter() as OrderListPresenter).loadOrderBriefsAndShow(context, -1)
    }

    /**
     * The no-order view uses mNoConsultView, not mConsultView, because an Android View can have
     * only one parent and mConsultView may already sit in the list title bar.
     */
    override fun createContentView(): View? {
        val noOrderView = View.inflate(context, R.layout.frag_no_order, null)
        val exploreBtn = noOrderView.findViewById(R.id.explore_world) as Button
        val noOrderTitle = noOrderView.findViewById(R.id.no_order_title) as TitleBarView
        activity?.let {
            StatusBarUtils.with(it).setTransparentStatusBar(true).adjustTitleBar(noOrderTitle).setDarkFont(true).apply()
        }
        noOrderTitle.visibility = View.VISIBLE
        noOrderTitle.setTitleText(R.string.my_order)
        noOrderTitle.setLeftVisible(false)
        noOrderTitle.setRightVisible(true)
        noOrderTitle.addRightView(mNoConsultView)
        noOrderTitle.setOnRightButtonClickListener(mTitleRightClickListener)
        // mMain casts the host activity to MainActivity on first use; bottomNavGroup is null-safe,
        // so the click does nothing if it is absent.
        exploreBtn.setOnClickListener { mMain.bottomNavGroup?.check(R.id.rb_bottom_visa) }
        return noOrderView
    }


    /**
     * Holds the last list passed to showOrderList. The date-select, delete and cancel subscribers
     * read it, and it stays null until a result arrives.
     */
    private var orderList: MutableList<UserOrder>? = null
    /**
     * A null order does nothing. Otherwise a fresh holder and dialog replace the fields on every
     * call, so an earlier dialog is no longer reachable from them.
     */
    override fun showOrderDetail(order: UserOrder?) {
        order?.let {
            expressInfoHolder = DialogExpressInfoHolder(context)
            dialog = Dialog(context)
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

            val params = ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            dialog!!.addContentView(expressInfoHolder!!.mHolderView, params)

            // On a successful submit, both fields are cleared along with the dismiss, so
            // subscribeQrCodeResultEvent stops writing into a closed dialog.
            expressInfoHolder!!.setSubmitCallback(DialogExpressInfoHolder.SubmitExpressNumSuccessCallback { _, _ ->
                showSuccessToast(R.string.express_info_submit_success)
                if (dialog != null) {
                    dialog!!.dismiss()
                    dialog = null
                    expressInfoHolder = null
                }
            })

            //检测新旧数据中的UserOrder是否改变，如果改变则刷新Holder
            if (expressInfoHolder!!.mData != it) {
                expressInfoHolder!!.setDataAndRefreshHolderView(it)
                // Clears any previously typed express number once the holder shows the new order.
                expressInfoHolder!!.clearInput()
            }
            dialog!!.show()
        }
    }

    /**
     * showEmptyOrders runs first to stop the refresh spinner whatever came back. A refresh
     * replaces the rows, and a later page is appended. A page of 10 orders calls loadMoreComplete,
     * so scrolling can request more, while a page of 0 calls loadMoreEnd(false). A null list calls
     * loadMoreFail. The complete orderList is then passed to the presenter to cache express
     * queries.
     */
    override fun showOrderList(orderList: List<UserOrder>?, isRefresh: Boolean) {
        showEmptyOrders()
        orderList?.let {
            if (isRefresh) {
                this.orderList = it as MutableList<UserOrder>
                mEachOrderAdapter.setNewData(it)
            } else {
                mEachOrderAdapter.addData(it)
                this.orderList = mEachOrderAdapter.data
            }
            val data = mEachOrderAdapter.data
            if (it.isEmpty()) {
                mEachOrderAdapter.loadMoreEnd(false)
            } else {
                mEachOrderAdapter.loadMoreComplete()
            }
            (getPresenter() as OrderListPresenter).cacheExpressQueries(activity, this.orderList)
        } ?: mEachOrderAdapter.loadMoreFail()
    }

    /**
     * The safe call covers the case where the refresh layout is not present.
     */
    override fun showEmptyOrders() {
        order_refresh?.endRefreshing()
    }

    /**
     * Marks the current load-more attempt as failed, so the adapter's load-more view can offer
     * another try.
     */
    override fun hideOrderList() {
        mEachOrderAdapter.loadMoreFail()
    }

    /**
     * Empties the adapter and sets the load pager's current state to 0.
     */
    fun getLoadView() {
        LogUtils.d(TAG, "subscribeResultEvent: orderFrag 获取登出信息")
        mEachOrderAdapter.setNewData(null)
        getLoadPager().setCurState(0)
    }

    /**
     * Looks up the row whose userOrderId matches the event's order. It notifies that position with
     * the order as payload, which lets the adapter rebind just that item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeApplicantUpdateEvent(event: BeforeOrderdetailUpdateApplicantEvent) {
        val refreshUserOrder = event.order
        refreshUserOrder?.let {
            val data = mEachOrderAdapter.data
            var position = 0
            for (index in 0 until data.size) {
                val userOrderId = data[index].userOrderId
                if (refreshUserOrder != null && userOrderId == refreshUserOrder.userOrderId) {
                    position = index
                    break
                }
            }
            mEachOrderAdapter.notifyItemChanged(position, refreshUserOrder)
        }
    }

    /**
     * Passes the current orderList to the presenter, so a list must have been shown before this
     * event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeSingleDateSelectEvent(event: SingleDateSelectEvent) {
        (getPresenter() as OrderListPresenter).onSingleDateSelected(event, orderList!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeChangeInsuranceEffectiveDateSuccess(event: FillInsuranceInfoRefreshEvent) {
        (getPresenter() as OrderListPresenter).onFillInsuranceInfoRefresh(event)
    }

    /**
     * A result of 28 reloads from the first page. The results 5, 1, 4 and 34 only empty the
     * adapter, without a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeResultEvent(event: ResultEvent<*>) {
        if (event.result == 28) {
            (getPresenter() as OrderListPresenter).loadOrderBriefsAndShow(context, -1)
        } else if (event.result == 5 || event.result == 1 || event.result == 4 || event.result == 34) {
            LogUtils.d(TAG, "OrderFrag是否接受到了登录的信息")
            mEachOrderAdapter.setNewData(null)
        }
    }

    /**
     * Any event with a non-null userOrder triggers a full reload from the first page rather than a
     * patch of one row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeUserOrderEvent(event: UserOrderEvent) {
        val data = mEachOrderAdapter.data
        event.userOrder ?: return
        //更新订单列表视图
        (getPresenter() as OrderListPresenter).loadOrderBriefsAndShow(context, -1)
    }

    /**
     * Both the order and the overdue applicants must be non-null. A null isSelectDiffTime is
     * passed as false. The dialog is created on first use and reused afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOverdueApplicantEvent(event: OrderListPresenter.OverdueApplicantEvent) {
        event.userOrder ?: return
        event.overdueApplicants ?: return
        val dialogView = requireOverdueDialogView()
        dialogView.showDialog(event.userOrder?.isSelectDiffTime ?: false, context, event.userOrder, event.overdueApplicants as ArrayList<Applicant>)
    }

    /**
     * Events with dataForUi equal to 2 are ignored. Otherwise the first order with a matching id
     * gets the picked calendar days bound to its applicants, and that country's holiday list is
     * fetched. The overdue dialog is refreshed only if it already exists, and a network error is
     * shown as a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeMultiDateSelectEvent(event: MultiSelectDateAct.MultiDateSelectEvent) {
        LogUtils.d(event.toString())

        if (event.dataForUi == 2) {
            return
        }

        mEachOrderAdapter.data.forEach { userOrder ->
            if (userOrder.userOrderId == event.userOrderId) {
                ApplicantUtils.bindCalendarDaysToApplicants(userOrder, event.applicantIdList, event.selectCalendarDayList)

                DataManager.otherConfigManager.getVisaCountryHolidayByCountryCode(context, userOrder.visaCountryId, object : OtherConfigManager.VisaCountryHolidayCallback {
                    override fun success(holidayDateList: java.util.ArrayList<String>) {
                        overdueDialogView?.refreshOverdueDialog(userOrder, holidayDateList)
                    }

                    override fun netError(msg: String) {
                        showErrorToast(msg)
                    }
                }, false)
                // Stops after the first matching order, so only one holiday request is made per
                // event.
                return
            }
        }

    }

    /**
     * Puts the ApplicantDelete object in place of the matching order at the same index, so it must
     * be a UserOrder. The list is then handed back to the adapter; only the first match is
     * replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeApplciantDelete(applicantDelete: ApplicantDelete) {
        orderList?.let {
            for (i in 0 until it.size) {
                if (it[i].userOrderId == applicantDelete.userOrderId) {
                    it.removeAt(i)
                    it.add(i, applicantDelete)
                    mEachOrderAdapter.setNewData(it)
                    return
                }
            }
        }
    }

    /**
     * Removes the first order with a matching id and redraws every row. If that leaves the list
     * empty, the first page is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeUserOrderDelete(userOrderDelete: UserOrderDelete) {
        for (i in orderList!!.indices) {
            if (orderList!![i].userOrderId == userOrderDelete.userOrderId) {
                orderList!!.removeAt(i)
                break
            }
        }
        mEachOrderAdapter.notifyDataSetChanged()
        if (orderList!!.isEmpty()) {
            //更新订单列表视图
            (getPresenter() as OrderListPresenter).loadOrderBriefsAndShow(context, -1)
        }
    }

    /**
     * Sets the matching order's status to 0 in place and redraws every row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeUserOrderCancel(orderCancel: OrderCancel) {
        for (i in orderList!!.indices) {
            if (orderList!![i].userOrderId == orderCancel.mUserOrderId) {
                orderList!![i].orderStatus = 0
                break
            }
        }
        mEachOrderAdapter.notifyDataSetChanged()
    }

    /**
     * Works on the adapter's rows rather than orderList: it sets the matching row's status to 5
     * and redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeUserOrderExpressAdd(orderExpressAdd: OrderExpressAdd) {
        for (i in 0 until mEachOrderAdapter.data.size) {
            if (mEachOrderAdapter.data[i].userOrderId == orderExpressAdd.user_order_id) {
                mEachOrderAdapter.data[i].orderStatus = 5
                mEachOrderAdapter.notifyDataSetChanged()
                return
            }
        }
    }

    /**
     * Here event.position carries a userOrderId, which is compared against each row's id. Only the
     * first match receives the pickup info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOrderDetailSfPickupInfoEvent(event: OrderDetailSfPickupInfoEvent) {
        event.pickup ?: return
        LogUtils.d(TAG, "gainOrderDetailSfPickupInfoEvent: orderFrag界面获取到顺丰信息修改->" + event.pickup + "  userorderid->" + event.position)

        for (userOrder in mEachOrderAdapter.data) {
            if (userOrder.userOrderId == event.position) {
                userOrder.setOrderPickup(event.pickup)
                break
            }
        }
        mEachOrderAdapter.notifyDataSetChanged()
    }


    /**
     * A result type of 1 copies the scanned string into the express number field. With no open
     * dialog the holder is null and nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQrCodeResultEvent(event: QrCodeResultEvent) {
        if (event.resultType == 1) {
            expressInfoHolder?.setExpressNum(event.resultStr)
        }
    }


    /**
     * Rechecks on every resume, so returning from the system settings updates the tip at once.
     */
    override fun onResume() {
        super.onResume()
        updateNotificationTip()
    }

    /**
     * The tip view belongs to the list layout, so it is null while the no-order view is showing;
     * the check skips the update then. The click opens this app's settings page.
     */
    private fun updateNotificationTip() {
        if (order_list_notification_open_tip != null) {
            val isResumed = NotificationsUtils.isNotificationEnabled(BaseApplication.getAppContext())
            if (isResumed) {
                order_list_notification_open_tip.visibility = View.GONE
            } else {
                order_list_notification_open_tip.visibility = View.VISIBLE
                order_list_notification_open_tip.setOnClickListener {
                    ApkUtils.openAppSettings(context, context.packageName)
                }
            }
        }
    }

    /**
     * Unregisters from EventBus before the presenter is destroyed, so no late event reaches a
     * presenter that has been torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        (getPresenter() as OrderListPresenter).onDestroy()
    }

    /**
     * Both are set in showOrderDetail and cleared together after a successful submit.
     */
    private var dialog: Dialog? = null
    private var expressInfoHolder: DialogExpressInfoHolder? = null

    /**
     * Filled by requireOverdueDialogView and kept for the fragment's lifetime. The multi-date
     * subscriber uses it only if it already exists.
     */
    private var overdueDialogView: IInterviewDateOverdueDialogView? = null

    // Creates the overdue interview date dialog on first use
    private fun requireOverdueDialogView(): IInterviewDateOverdueDialogView {
        if (overdueDialogView == null) {
            // When the user picks to change the dates, the order and its overdue applicants go to
            // the presenter, which opens the multi-date picker. setAutoDismiss(true) is set on the
            // dialog.
            val overdueDialog = InterviewDateOverdueDialog(IInterviewDateOverdueDialogView.OnChangeInterviewDateOverdueListener { userOrder, applicantOverDueList ->
                (getPresenter() as OrderListPresenter).openMultiSelectDate(context, userOrder, applicantOverDueList)
            })
            overdueDialog.setAutoDismiss(true)
            overdueDialogView = overdueDialog
        }
        return overdueDialogView!!
    }


    /**
     * Returning false from load-more leaves paging to the adapter's load-more listener. A
     * pull-to-refresh reloads from the first page with -1.
     */
    private var refreshDelegate: BGARefreshLayout.BGARefreshLayoutDelegate = object : BGARefreshLayout.BGARefreshLayoutDelegate {
        override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout): Boolean {
            return false
        }

        override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout) {
            (getPresenter() as OrderListPresenter).loadOrderBriefsAndShow(context, -1)
        }
    }

    /**
     * Created lazily, when the list title bar first adds it as its right view.
     */
    private val mConsultView by lazy {
        TextView(context).also {
            it.textSize = 15F
            it.gravity = Gravity.CENTER_VERTICAL
            it.setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
            it.setText(R.string.consult)
            it.compoundDrawablePadding = 4
            it.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_order_list_custom_service, 0, 0, 0)
        }
    }

    private val mNoConsultView by lazy {
        TextView(context).also {
            it.textSize = 15F
            it.gravity = Gravity.CENTER_VERTICAL
            it.setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
            it.setText(R.string.consult)
            it.compoundDrawablePadding = 4
            it.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_order_list_custom_service, 0, 0, 0)
        }
    }

    /**
     * Shared by both title bars; either right button starts QiyuActivity.
     */
    private val mTitleRightClickListener: View.OnClickListener by lazy {
        View.OnClickListener { QiyuActivity.start(context) }
    }

    private val mMain: MainActivity by lazy {
        activity as MainActivity
    }


    /**
     * orderList is still null when this adapter is built, so it starts with no rows. Load more
     * passes the last row's userOrderId to the presenter (the next page follows it), or -1 when there are no rows.
     */
    private val mEachOrderAdapter: OrderListAdapter by lazy {
        val orderListAdapter = object : OrderListAdapter(orderList) {
            override fun getOrderListPresenter(): OrderListPresenter {
                return getPresenter() as OrderListPresenter
            }
        }
        orderListAdapter.setLoadMoreView(PdvLoadMoreView())
        orderListAdapter.setOnLoadMoreListener({
            val data = mEachOrderAdapter.data
            if (data.isNotEmpty()) {
                (getPresenter() as OrderListPresenter).loadOrderBriefList(data.last().userOrderId)
            } else {
                (getPresenter() as OrderListPresenter).loadOrderBriefList(-1)
            }
        })
        orderListAdapter
    }

    /**
     * The simple class name, used as the log tag.
     */
    companion object {
        private val TAG = OrderListFrag::class.java.simpleName
    }
}
