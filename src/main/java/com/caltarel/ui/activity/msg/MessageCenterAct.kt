/*
 * MessageCenterAdapter shows the list and MessageCenterPresenter does the loading. Pull-down calls
 * refreshMessages, and pull-up calls loadMoreMessages once a first query exists. The presenter
 * answers through startRefreshing, onRefresh or onRefreshFailed, which end the spinner and show
 * the empty view when no rows remain. Row taps go to openMessageLink.
 */
package com.caltarel.ui.activity.msg

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.result.msg.Message
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.contract.msg.IMessageCenterContract
import com.caltarel.mvp.presenter.MessageCenterPresenter
import com.caltarel.ui.adapter.msg.MessageCenterAdapter
import kotlinx.android.synthetic.main.act_message_center.*

/**
 * 消息中心: the user's messages, newest first; pull down to refresh, pull up for older ones, and a
 * tap opens the message's link.
 */
class MessageCenterAct : BasePresenterActivity(), IMessageCenterContract.View {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageCenterAct::class.java))
        }
    }

    // An anonymous adapter subclass, built on first use in initView2, turns each row tap into the
    // presenter call.
    private val messageAdapter: MessageCenterAdapter by lazy {
        object : MessageCenterAdapter(ArrayList()) {
            override fun onMessageClick(message: Message) {
                presenter.openMessageLink(message)
            }
        }
    }

    override fun createPresenter(): MessageCenterPresenter = MessageCenterPresenter(this)

    override fun getPresenter(): MessageCenterPresenter = super.getPresenter() as MessageCenterPresenter

    override fun getLayoutId() = R.layout.act_message_center

    override fun titleBarTran(): View? = message_center_title

    // initView and initData only forward to initView2 and initData2, so the base hooks and the
    // contract methods share one body each.
    override fun initView() = initView2()

    override fun initData() = initData2()

    override fun initView2() {
        message_center_title.setTitleText(getString(R.string.account_messages))
        message_center_title.setOnLeftButtonClickListener(FinishActClickListener(this))
        message_list.layoutManager = LinearLayoutManager(this)
        message_list.adapter = messageAdapter
        message_refresh.setDelegate(object : BGARefreshLayout.BGARefreshLayoutDelegate {
            override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout) {
                presenter.refreshMessages()
            }

            override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout): Boolean {
                // Without a first query there is nothing to page from; returning false tells the
                // layout that no load-more is running, so it waits for no end call.
                if (presenter.messageQuery != null) {
                    presenter.loadMoreMessages()
                }
                return false
            }
        })
    }

    override fun initData2() = presenter.refreshMessages()

    override fun startRefreshing() {
        message_empty.visibility = View.GONE
    }

    override fun onRefresh() {
        message_refresh.endRefreshing()
        // A null message list becomes an empty list, which then shows the empty view.
        messageAdapter.setNewData(presenter.messageQuery.messageList ?: ArrayList())
        showEmptyState()
    }

    override fun onRefreshFailed() {
        message_refresh.endRefreshing()
        showEmptyState()
    }

    override fun showEmptyState() {
        // Redraws every row before the check; the empty view shows only when the adapter holds no
        // data.
        messageAdapter.notifyDataSetChanged()
        message_empty.visibility = if (messageAdapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun getAdapter(): MessageCenterAdapter = messageAdapter
}
