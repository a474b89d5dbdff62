/*
 * Shows tracking steps for a shipment or an order pickup. One of the three companion start methods
 * writes the query type (0, 1 or 2), the order id, and an Express or an OrderPickup into the
 * intent. parseIntent reads them back in initListener, and initData hands them to
 * ExpressQueryPresenter.fetchData, so parseIntent must run before initData. The presenter's
 * showPickupRoute and showExpressQuery callbacks only store results; hideLoading4 marks the pager
 * successful and calls refreshView, which draws the stored result for the current type into one
 * ExpressInfoAdapter.
 */
package com.caltarel.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.PhoneUtils
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.BaseLoadPager
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.result.express.Express
import com.caltarel.bean.result.express.ExpressQuery
import com.caltarel.bean.result.express.PickupRouteQuery
import com.caltarel.bean.result.user.OrderPickup
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.contract.order.express.IExpressQueryContract
import com.caltarel.mvp.presenter.express.ExpressQueryPresenter
import com.caltarel.ui.adapter.express.ExpressInfoAdapter
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ResourceUtils
import kotlinx.android.synthetic.main.act_express_query.*
import java.io.Serializable

/**
 * 快递查询
 */
class ExpressQueryActivity : BasePresenterActivity(), IExpressQueryContract.View {
    /**
     * Latest presenter results; nothing is drawn from them until hideLoading4 triggers
     * refreshView.
     */
    private var pickupRouteQuery: PickupRouteQuery? = null
    private var expressQuery: ExpressQuery? = null
    private var express: Express? = null
    /**
     * Stays 0 when the intent has no order id, as after startWithOrderPickup.
     */
    private var userOrderId: Int = 0
    private var orderPickup: OrderPickup? = null


    override fun titleBarTran(): View = titleBar

    override fun getLayoutId(): Int = R.layout.act_express_query

    override fun createPresenter(): ExpressQueryPresenter = ExpressQueryPresenter(this)
    override fun showQueryLoading() {
        base_load_pager.setCurState(BaseLoadPager.STATE_LOADING)
    }

    override fun hideLoading4() {
        base_load_pager.setCurState(BaseLoadPager.STATE_SUCCESS)
        refreshView()
    }

    /**
     * Only stores the route; if hideLoading4 is never called, nothing is shown.
     */
    override fun showPickupRoute(data: PickupRouteQuery) {
        pickupRouteQuery = data
    }

    override fun showExpressQuery(data: ExpressQuery) {
        this.expressQuery = data
    }

    /**
     * Switches the pager to its error state without calling refreshView, so rows drawn earlier
     * stay in the list.
     */
    override fun showQueryError() {
        base_load_pager.setCurState(BaseLoadPager.STATE_ERROR)
    }

    // 0: query without a known express, 1: query with an express, 2: order pickup route
    private fun getQueryType(): Int = intent.getIntExtra(EXTRA_QUERY_TYPE, 0)
    override fun initListener() {
        super.initListener()
        parseIntent()
        initTitleBar()
        initViews()
    }

    override fun initData() {
        (presenter as ExpressQueryPresenter)
                .fetchData(getQueryType(), orderPickup, express, userOrderId)
    }

    /**
     * Missing extras leave express and orderPickup null. A different Serializable under either key
     * would throw at the cast.
     */
    private fun parseIntent() {
        val returnExpress = intent.getSerializableExtra(EXTRA_RETURN_EXPRESS)
        if (returnExpress != null) {
            express = returnExpress as Express
        }
        userOrderId = intent.getIntExtra(EXTRA_USER_ORDER_ID, 0)

        val pickup = intent.getSerializableExtra(ORDER_PICKUP)
        if (pickup != null) {
            orderPickup = pickup as OrderPickup
        }
    }

    internal fun initTitleBar() {
        // Type 2 gets the pickup title; types 0 and 1 share the logistics-detail title.
        express_info_title.setTitleText(
                if (getQueryType() == 2) "取件动态" else "物流详情")
        express_info_title.setOnLeftButtonClickListener(FinishActClickListener(this))

    }


    @SuppressLint("SetTextI18n")
    internal fun initViews() {
        // Fills the header from the intent's Express so the company and number appear before the
        // query returns; showExpressQuery later overwrites them with the response values.
        if (express != null) {
            express_company.text = express!!.expressName
            express_num.text = express!!.trackingNumber
        }

        // Pickup queries hide the express header block, which showPickupRoute never fills.
        if (getQueryType() == 2) {
            express_title_info.visibility = View.GONE
        }
        // Makes the load pager fill its parent; this is skipped when it has no layout params yet.
        val layoutParams = base_load_pager.layoutParams
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        base_load_pager.retryLoad()
    }

    internal fun refreshView() {
        if (getQueryType() == 2) {
            showPickupRoute()
        } else {
            showExpressQuery()
        }
    }

    private fun showPickupRoute() {
        if (pickupRouteQuery == null) {
            return
        }

        // Sets isTop on index 0 only and clears it on every other entry, so a three-step route
        // ends as true, false, false.
        if (!pickupRouteQuery!!.routeList.isEmpty()) {
            for (i in 0 until pickupRouteQuery!!.routeList.size) {
                if (i == 0) {
                    pickupRouteQuery!!.routeList[0].isTop = true
                } else {
                    pickupRouteQuery!!.routeList[i].isTop = false
                }

            }
        }
        // The adapter, its empty view and its layout manager are set up on the first draw only;
        // later refreshes just swap the list through setNewData.
        if (express_info_list.adapter == null) {
            val adapter = ExpressInfoAdapter(pickupRouteQuery!!.routeList)
            adapter.setEmptyView(View.inflate(cnt, R.layout.layout_no_express, null))
            express_info_list.layoutManager = LinearLayoutManager(cnt, LinearLayoutManager.VERTICAL, false)
            express_info_list.adapter = adapter
        } else {
            (express_info_list.adapter as ExpressInfoAdapter)
                    .setNewData(pickupRouteQuery!!.routeList)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showExpressQuery() {
        // Returns without touching any view if no result has arrived yet.
        if (expressQuery == null) {
            return
        }
        express_status.text = expressQuery!!.status
        express_status.setTextColor(ResourceUtils.getColor2(R.color.green))
        express_company.text = expressQuery!!.expressName
        express_num.text = expressQuery!!.trackingNumber
        express_phone.text = expressQuery!!.officialPhone
        // The dialog is lazy, so it copies the phone text on the first tap. The confirm action
        // reads express_phone again each time it is pressed.
        express_phone.setOnClickListener { mPhoneDialog.show() }
        // A null data list skips the flag pass but is still handed to the adapter.
        if (expressQuery!!.data != null) {
            for (i in 0 until expressQuery!!.data!!.size) {
                if (i == 0) {
                    expressQuery!!.data!![0].isTop = true
                } else {
                    expressQuery!!.data!![i].isTop = false
                }

            }
        }
        if (express_info_list.adapter == null) {
            express_info_list.layoutManager = LinearLayoutManager(cnt, LinearLayoutManager.VERTICAL, false)
            val adapter = ExpressInfoAdapter(expressQuery!!.data)
            adapter.setEmptyView(View.inflate(cnt, R.layout.layout_no_express, null))
            express_info_list.adapter = adapter
        } else {
            (express_info_list.adapter as ExpressInfoAdapter).setNewData(expressQuery!!.data)
        }
    }

    override fun getTitleBar(): TitleBarView = express_info_title

    /**
     * Built on first access from the current company and phone text, then reused for the rest of
     * the activity's life.
     */
    private val mPhoneDialog: PdvDialog by lazy {
        PdvDialog.PdvDialogBuilder(cnt)
                .content(express_phone.text.toString().trim())
                .title("拨打${express_company.text}客服电话")
                .canOutSizeClickCancel(false)
                .cancelClickListener(R.string.cancel)
                .confirmClickListener(R.string.call, PdvDialog.OnPdvDialogClickListener {
                    _ ->
                    PhoneUtils.dial(express_phone.text.toString().trim())
                })
                .create()

    }

    /**
     * Passes destruction on to the presenter after the base class has run its own onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        (presenter as ExpressQueryPresenter).onDestroy()
    }

    companion object {
        const val EXTRA_QUERY_TYPE = "EXTRA_QUERY_TYPE"
        const val EXTRA_USER_ORDER_ID = "EXTRA_USER_ORDER_ID"
        const val EXTRA_RETURN_EXPRESS = "EXTRA_RETURN_EXPRESS"
        const val ORDER_PICKUP = "ORDER_PICKUP"

        /**
         * Query type 0 with an optional Express. Any context that is not a BaseActivity gets
         * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity outside an
         * Activity context.
         */
        fun start(context: Context, express: Express?, userOrderId: Int) {
            val intent = Intent(context, ExpressQueryActivity::class.java)
            if (context !is BaseActivity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra(EXTRA_USER_ORDER_ID, userOrderId)
            if (express != null) {
                intent.putExtra(EXTRA_RETURN_EXPRESS, express as Serializable)
            }
            intent.putExtra(EXTRA_QUERY_TYPE, 0)
            context.startActivity(intent)
        }

        /**
         * Query type 1; the Express is required here and always written to the intent.
         */
        fun startWithExpress(context: Context, Express: Express, userOrderId: Int) {
            val intent = Intent(context, ExpressQueryActivity::class.java)
            if (context !is BaseActivity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra(EXTRA_USER_ORDER_ID, userOrderId)
            intent.putExtra(EXTRA_RETURN_EXPRESS, Express as Serializable)
            intent.putExtra(EXTRA_QUERY_TYPE, 1)
            context.startActivity(intent)
        }

        /**
         * Query type 2 with no order id or Express, so fetchData receives userOrderId 0 and a null
         * express.
         */
        fun startWithOrderPickup(context: Context, orderPickup: OrderPickup) {
            val intent = Intent(context, ExpressQueryActivity::class.java)
            if (context !is BaseActivity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra(EXTRA_QUERY_TYPE, 2)
            intent.putExtra(ORDER_PICKUP, orderPickup as Serializable)
            context.startActivity(intent)
        }

    }


}
