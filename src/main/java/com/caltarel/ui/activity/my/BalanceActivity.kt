/*
 * BalancePresenter loads the balance: initData calls queryBalance, and onRefresh then fills the
 * total, the register and pay counts, and one inflated row per balance entry from the presenter's
 * userBalance. The bottom button calls openBalanceActivity.
 */
package com.caltarel.ui.activity.my

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.contract.account.IBalanceContract
import com.caltarel.mvp.presenter.BalancePresenter
import com.caltarel.utils.FloatUtils
import kotlinx.android.synthetic.main.act_balance.*

/**
 * 账户余额: the balance total, the invitation counts and the balance entries; the button below
 * opens the invitation page where more balance is earned.
 */
class BalanceActivity : BasePresenterActivity(), IBalanceContract.View {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, BalanceActivity::class.java))
        }
    }

    override fun createPresenter(): BalancePresenter = BalancePresenter(this)

    override fun getPresenter(): BalancePresenter = super.getPresenter() as BalancePresenter

    override fun getLayoutId() = R.layout.act_balance

    override fun titleBarTran(): View? = balance_title

    // initView and initListener forward to the contract's initView2 and initListener2, while
    // initData calls the presenter itself.
    override fun initView() = initView2()

    override fun initListener() = initListener2()

    override fun initData() = presenter.queryBalance()

    override fun initView2() {
        balance_title.setTitleText(getString(R.string.account_balance))
        balance_title.setOnLeftButtonClickListener(FinishActClickListener(this))
    }

    override fun initListener2() {
        balance_get_more.setOnClickListener { presenter.openBalanceActivity() }
    }

    /** Nothing loaded (logged out or failed): the total shows "-". */
    override fun initData2() {
        balance_amount.text = "-"
    }

    override fun onRefresh() {
        // Without a loaded balance the views stay as they are.
        val balance = presenter.userBalance ?: return
        // Both the total and each entry's amount pass through formatCentsPadded as strings.
        balance_amount.text = FloatUtils.formatCentsPadded(balance.balanceAmount.toString())
        balance_invite_info.text = getString(R.string.account_balance_invited, balance.registerCount, balance.payCount)
        // Emptied first, so a repeated refresh replaces the rows instead of adding to them; a null
        // entry list leaves no rows.
        balance_detail_list.removeAllViews()
        balance.userBalanceList?.forEach {
            // Inflated with no parent, so the row's root layout attributes are dropped and addView
            // gives it the container's default params.
            val row = View.inflate(this, R.layout.item_balance_detail, null)
            row.findViewById<TextView>(R.id.balance_reason).text = it.reason
            row.findViewById<TextView>(R.id.balance_time).text = it.createTime
            row.findViewById<TextView>(R.id.balance_change).text = FloatUtils.formatCentsPadded(it.balance.toString())
            balance_detail_list.addView(row)
        }
    }
}
