/*
 * Shows the user's watched questions and answers in a paged, pull-to-refresh list backed by a
 * presenter. The presenter calls showQa to push each page, showWatchEmpty when a load-more fails,
 * and hideWatchEmpty to end refreshing. A Qa passed in the arguments is handed to the presenter
 * once in place of the first reload. EventBus subscriptions, registered at construction and
 * removed in onDestroy, patch counts, answers and author details in the adapter's list in place,
 * then redraw it.
 */
package com.caltarel.ui.activity.my.qa

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.caltarel.R
import com.caltarel.base.fragment.BaseLoadMvpFragment
import com.caltarel.bean.event.qa.AnswerLikeCountChangeEvent
import com.caltarel.bean.event.qa.DeleteAnswerEvent
import com.caltarel.bean.event.qa.ViewCountChangeEvent
import com.caltarel.bean.event.qa.WatchCountChangeEvent
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.mvp.contract.my.IMyWatchContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.my.MyWatchPresenter
import com.caltarel.ui.activity.account.PersonalDataUploadSuccess
import com.caltarel.ui.activity.faq.FaqPageAct
import com.caltarel.ui.activity.faq.QaDetailActivity
import com.caltarel.ui.adapter.faq.FrequentlyAskedQuestionItemAdapter
import com.caltarel.ui.view.loadmore.MyQaLoadMoreView
import com.caltarel.ui.view.refreshLayout.PdvRefreshLayout
import com.caltarel.utils.ThreadUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
Describe：我关注的
 */
class MyWatchFrag : BaseLoadMvpFragment(), IMyWatchContract.View {

    /**
     * Registration happens at construction, so events can arrive before the view exists; every
     * handler only touches adapter data and notifies.
     */
    init {
        presenter.rootView = this
        EventBus.getDefault().register(this)
    }

    private var qa: Qa? = null

    companion object {
        fun newInstance(qa: Qa?): MyWatchFrag {
            val fragment = MyWatchFrag()
            if (qa != null) {
                val bundle = Bundle()
                bundle.putSerializable("qa", qa)
                fragment.arguments = bundle
            }

            return fragment
        }
    }

    /**
     * Built on first use from the qaQuestionAnswerList of the qa field; whatever list this adapter
     * holds is what all paging and event handlers read and change.
     */
    private val mWatchAdapter: FrequentlyAskedQuestionItemAdapter by lazy {
        FrequentlyAskedQuestionItemAdapter(qa?.qaQuestionAnswerList)
    }

    /**
     * Keeps the argument Qa from being reused: once consumed, later onLoadSuccess calls go to the
     * presenter instead.
     */
    private var shouldLoadFromArgs: Boolean = true

    override fun getPresenter() = mPresenter as MyWatchPresenter
    override fun createPresenter(): MyWatchPresenter {
        return MyWatchPresenter(this)
    }

    override fun createContentView2(): View {
        return View.inflate(context, R.layout.frag_my_watch, null)
    }

    /**
     * The first call with a Qa in the arguments only stores it in presenter.watched, shows loading
     * and returns without a reload; any later call, or one without such an argument, calls
     * reloadWithContext.
     */
    override fun onLoadSuccess() {
        val serializable = arguments?.getSerializable("qa")
        if (serializable != null && shouldLoadFromArgs && serializable is Qa) {
            presenter.watched = serializable
            shouldLoadFromArgs = false  //使一切都只初始化存储一次
            showLoading()
            return
        }
        presenter.reloadWithContext(context!!)
    }

    /**
     * Both steps need the inflated view, because applyPendingState looks up the refresh layout by
     * id.
     */
    override fun loadData() {
        initAdapterListeners()
        applyPendingState()
    }

    override fun onRetry() {
        super.onRetry()
        // Redraws whatever the presenter last stored, treating it as a refresh when
        // presenter.firstPage is true.
        showQa(presenter.watched, presenter.firstPage)
    }

    fun showQa(qa: Qa?, refresh: Boolean) {
        var recyclerView = view!!.findViewById(R.id.my_watch_recycler_view) as RecyclerView

        // Despite its name, hideWatchEmpty only ends a pull-to-refresh that is still running, so
        // this also stops the spinner once data arrives.
        hideWatchEmpty()

        initLayoutManager()

        updateAdapterData(qa, refresh)
    }

    private fun applyPendingState() {
        val view = view!!

        val my_watch_refresh_layout = view.findViewById<PdvRefreshLayout>(R.id.my_watch_refresh_layout)

        my_watch_refresh_layout.setDelegate(object : BGARefreshLayout.BGARefreshLayoutDelegate {
            // Returns false so the refresh layout runs no load-more of its own; paging comes from
            // the adapter's load-more listener set in initAdapterListeners.
            override fun onBGARefreshLayoutBeginLoadingMore(layout: BGARefreshLayout?): Boolean {
                return false
            }

            override fun onBGARefreshLayoutBeginRefreshing(layout: BGARefreshLayout?) {
                presenter.refresh()
            }

        })
    }

    /**
     * Merges one page into the adapter and sets its load-more state. A null qa clears the list;
     * refresh replaces it; otherwise a non-empty page is appended only while totalCount is at
     * least the current size.
     */
    private fun updateAdapterData(qa: Qa?, refresh: Boolean) {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.my_watch_recycler_view)
        if (recyclerView.adapter == null) {
            recyclerView.adapter = mWatchAdapter
        }

        if (qa == null) {
            mWatchAdapter.setNewData(null)
        } else {

            val len = qa.qaQuestionAnswerList?.size ?: 0

            //添加
            when {
                refresh -> mWatchAdapter.setNewData(qa.qaQuestionAnswerList)
                len > 0 -> {
                    if (qa.totalCount >= mWatchAdapter.data.size) {
                        mWatchAdapter.addData(qa.qaQuestionAnswerList!!)
                    }
                }
            }

            //是否需要加载完毕
            val list = mWatchAdapter.data
            LogUtils.d("获取的条目数:${list.size}")
            LogUtils.d("总数:${qa.totalCount}")
            // Example with totalCount 25: a 10-item refresh gives 10 < 25, so load-more stays on;
            // appends reach 20 and then 25, where 25 < 25 fails and loadMoreEnd stops paging. An
            // empty list also ends paging.
            if (list.size < qa.totalCount && list.size != 0) {
                mWatchAdapter.loadMoreComplete()
            } else {
                mWatchAdapter.loadMoreEnd(false)
            }
        }


        // Writes the adapter's current list back onto the qa field, if set, so the two share the
        // same items.
        this.qa?.qaQuestionAnswerList = mWatchAdapter.data

        mWatchAdapter.notifyDataSetChanged()

    }

    /**
     * Marks the adapter's pending load-more as failed, posted to the UI thread because the
     * presenter may call this from elsewhere.
     */
    override fun showWatchEmpty() {
        ThreadUtils.runOnUiThread(
                Runnable {
                    mWatchAdapter.loadMoreFail()
                }
        )
    }

    /**
     * 接收个人资料上传成功的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribePersonalDataUploadSuccess(event: PersonalDataUploadSuccess) {
        // Copies the stored avatar and nickname onto every answer whose userAccountId equals
        // DataManager.userAccountId2, across all listed questions.
        mWatchAdapter.data
                .forEach {
                    it.qaAnswerList
                            .filter { it.userAccountId == DataManager.userAccountId2 }
                            .forEach {
                                it.avatar = DataManager.avatar
                                it.nickname = DataManager.nickname
                            }
                }

        mWatchAdapter.notifyDataSetChanged()
    }

    /**
     * 接收问答详情中的点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQaDetailViewCount(viewCountEvent: ViewCountChangeEvent) {
        // Every list entry whose question id matches gets the event's view count; with no match,
        // nothing changes but the list is still redrawn.
        mWatchAdapter.data
                .filter { it.qaQuestion?.qaQuestionId == viewCountEvent.qaQuestionId }
                .forEach {
                    it.qaQuestion?.viewCount = viewCountEvent.viewCount
                }

        mWatchAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeWatchCountChange(watchCountEvent: WatchCountChangeEvent) {
        mWatchAdapter.data
                .filter { it.qaQuestion?.qaQuestionId == watchCountEvent.qaQuestionId }
                .forEach {
                    it.qaQuestion?.watchCount = watchCountEvent.watchCount
                }

        mWatchAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerLikeCountChangeEvent(answerLikeCountChangeEvent: AnswerLikeCountChangeEvent) {

        // Only entries for the event's question that have answers are searched, and the matching
        // answer gets the event's qaAnswerCount as its like count.
        mWatchAdapter.data
                .filter {
                    it.qaQuestion?.qaQuestionId == answerLikeCountChangeEvent.qaQuestionId &&
                            it.qaAnswerList.isNotEmpty()
                }
                .forEach {
                    it.qaAnswerList
                            .filter { it.qaAnswerId == answerLikeCountChangeEvent.qaAnswerId }
                            .forEach {
                                it.likeCount = answerLikeCountChangeEvent.qaAnswerCount
                            }
                }

        mWatchAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeDeleteAnswer(deleteAnswerEvent: DeleteAnswerEvent) {
        mWatchAdapter.data
                .filter {
                    it.qaQuestion?.qaQuestionId == deleteAnswerEvent.qaQuestionId
                }
                .forEach {
                    // answerCount drops by one for each matching question entry, even when no
                    // answer with that id is in the loaded list.
                    it.qaQuestion?.apply {
                        answerCount -= 1
                    }
                    // The matches are collected into a separate list first, so removal does not
                    // change qaAnswerList while it is being filtered.
                    it.qaAnswerList.removeAll(it.qaAnswerList.filter { it.qaAnswerId == deleteAnswerEvent.qaAnswerId })
                }

        mWatchAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The check avoids unregistering twice, because registration happened only in init.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        presenter.onDestroy()
    }

    private fun initAdapterListeners() {
        val watchAdapter = this.mWatchAdapter

        watchAdapter.apply {
            // Passing true, false lets a header sit alongside the empty view but not a footer.
            setHeaderFooterEmpty(true, false)
            setLoadMoreView(createLoadMoreView())
            setOnLoadMoreListener { presenter.loadNextPage() }
            // The click opens the detail screen only when the entry has a question, passing that
            // question's visaCountryId; entries without one do nothing.
            setOnItemClickListener { adapter, view, position ->
                val qaQuestionAndAnswer = adapter.data[position] as QaQuestionAndAnswer
                qaQuestionAndAnswer.qaQuestion?.let { it1 ->
                    QaDetailActivity.start(this@MyWatchFrag.context!!, qaQuestionAndAnswer, it1.visaCountryId)
                }
            }
            emptyView = createEmptyView()
        }
    }

    /**
     * The load-more footer carries a button that opens the FAQ page, the same target as the empty
     * view's button.
     */
    private fun createLoadMoreView(): LoadMoreView {
        //加载更多
        return MyQaLoadMoreView().apply {
            setGoToQaListener(object : MyQaLoadMoreView.GoToQaClickListener {
                override fun onGoToQaClick() {
                    FaqPageAct.start(this@MyWatchFrag.context!!)
                }
            })
        }
    }

    private fun createEmptyView(): View {
        val emptyView = View.inflate(context, R.layout.empty_my_qa, null)
        emptyView.findViewById<View>(R.id.go_to_qa_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                FaqPageAct.start(context!!)
            }
        })
        val tv = emptyView.findViewById<View>(R.id.emptyQaListTipTv) as TextView
        tv.text = "这里空荡荡，想不想快速获取签证知识？"
        return emptyView
    }

    override fun hideWatchEmpty() {
        ThreadUtils.runOnUiThread(
                Runnable {
                    val my_watch_refresh_layout = view!!.findViewById<PdvRefreshLayout>(R.id.my_watch_refresh_layout)
                    // endRefreshing is called only while the layout is REFRESHING, so this can run
                    // after any load without touching an idle layout.
                    if (my_watch_refresh_layout.currentRefreshStatus == BGARefreshLayout.RefreshStatus.REFRESHING) {
                        my_watch_refresh_layout.endRefreshing()
                    }
                }
        )
    }


    private fun initLayoutManager() {
        val view = view!!
        val recyclerView = view.findViewById<RecyclerView>(R.id.my_watch_recycler_view)
        // The layout manager is set only on the first call, so each showQa keeps the existing
        // manager and its scroll state.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
            recyclerView.layoutManager?.isAutoMeasureEnabled = true
        }
    }
}
