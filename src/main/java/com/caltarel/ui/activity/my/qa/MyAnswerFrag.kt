/*
 * Shows the user's own answers in a pull-to-refresh, paged list and keeps it in step with answer
 * and like-count events. The presenter supplies each page through showQaData, and updateAdapter
 * merges that page into one lazily built adapter. The init block registers the fragment with
 * EventBus and onDestroy unregisters it. loadData must run before list events arrive, because it
 * installs the adapter callbacks and the refresh delegate.
 */
package com.caltarel.ui.activity.my.qa

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import cn.bingoogolapple.refreshlayout.BGARefreshLayout

import com.caltarel.R
import com.caltarel.base.fragment.BaseLoadMvpFragment
import com.caltarel.bean.event.qa.AnswerLikeCountChangeEvent
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.my.IMyAnswerContract
import com.caltarel.mvp.presenter.my.MyAnswerPresenter
import com.caltarel.ui.activity.faq.AnswerSuccessEvent
import com.caltarel.ui.activity.faq.FaqPageAct
import com.caltarel.ui.activity.faq.QaDetailActivity
import com.caltarel.ui.adapter.my.MyAnswerAdapter
import com.caltarel.ui.view.loadmore.MyQaLoadMoreView
import com.caltarel.utils.ThreadUtils

import kotlinx.android.synthetic.main.frag_my_answer.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyAnswerFrag : BaseLoadMvpFragment(), IMyAnswerContract.View {
    override fun createContentView2(): View = View.inflate(context, R.layout.frag_my_answer, null)

    override fun getPresenter(): MyAnswerPresenter = super.getPresenter() as MyAnswerPresenter

    override fun createPresenter(): BasePresenter<*> =
        getFragHandler()

    override fun loadData() {
        setupAdapter()

        applyPendingState()
    }

    override fun onLoadSuccess() {
        // The argument is read again on every success, but the pending flag limits its use to the
        // first call. Instances built without a Qa always take the reload path.
        val answer = arguments?.getSerializable("qa") as? Qa
        // The "qa" argument is applied only once. Every later success reloads through
        // presenter.
        if (answer != null && isArgumentPending) {
            presenter.answer = answer
            isArgumentPending = false
            showLoading()
        } else {
            presenter.reloadWithContext(requireContext())
        }
    }

    /**
     * Redraws the answer the presenter already holds, using its firstPage flag as the refresh
     * mode.
     */
    override fun onRetry() {
        super.onRetry()
        presenter.apply {
            showQaData(answer, firstPage)
        }
    }

    // The "qa" argument is only used for the first load; later loads go through the presenter.
    private var isArgumentPending = false

    /**
     * The initial data comes from the presenter's answer at the first access, which is normally
     * from setupAdapter.
     */
    private val mAnswerAdapter by lazy {
        MyAnswerAdapter(presenter.answer?.qaQuestionAnswerList)
    }

    protected fun getFragHandler(): MyAnswerPresenter =
        MyAnswerPresenter(this)

    /**
     * Ends any running pull-to-refresh spinner and makes sure a layout manager exists before the
     * page is merged.
     */
    fun showQaData(qa: Qa?, refresh: Boolean) {
        my_answer_recycler_view.let { answerList ->
            hideAnswerEmpty()

            setupLayoutManager()

            updateAdapter(qa, refresh)
        }
    }

    private fun applyPendingState() {
        // Pull-to-refresh asks the presenter to reload. Returning false from the load-more
        // callback leaves paging to the adapter's load-more listener.
        my_answer_refresh_layout.setDelegate(
                object : BGARefreshLayout.BGARefreshLayoutDelegate {
                    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
                        presenter.refresh()
                    }

                    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?) =
                            false
                })
    }

    private fun updateAdapter(qa: Qa?, refresh: Boolean) {
        my_answer_recycler_view.let { answerList ->
            if (answerList.adapter == null) {
                answerList.adapter = mAnswerAdapter
            }

            // A null Qa clears the list, so the empty view is shown.
            if (qa == null) {
                mAnswerAdapter.setNewData(null)
            } else {
                val newDataSize = qa.qaQuestionAnswerList?.size ?: 0

                if (refresh) {
                    mAnswerAdapter.setNewData(qa.qaQuestionAnswerList)
                } else {
                    // A page is appended only when it has rows and totalCount is not below the
                    // rows already shown.
                    if (newDataSize > 0 && qa.totalCount >= mAnswerAdapter.data.size) {
                        mAnswerAdapter.addData(qa.qaQuestionAnswerList!!)
                    }
                }

                // With totalCount 25, 20 loaded rows keep paging open and 25 rows end it. An empty
                // list ends paging even when totalCount is above zero.
                if (mAnswerAdapter.data.size < qa.totalCount && mAnswerAdapter.data.size != 0) {
                    mAnswerAdapter.loadMoreComplete()
                } else {
                    mAnswerAdapter.loadMoreEnd(false)
                }
            }

            mAnswerAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerSuccess(answerSuccess: AnswerSuccessEvent) {
        presenter.refresh()
    }

    /**
     * Updates like counts in place on every answer whose question id and answer id match the
     * event. The list is redrawn only when at least one answer changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLikeCountChangeEvent(likeCountChangeEvent: AnswerLikeCountChangeEvent) {
        val adapter = mAnswerAdapter
        val changedList = adapter.data
        var changedBoolean = false
        changedList.filter { qaQuestionAndAnswer ->
            qaQuestionAndAnswer.qaQuestion?.qaQuestionId == likeCountChangeEvent.qaQuestionId
        }.forEach { qaQuestionAndAnswer ->
            qaQuestionAndAnswer.qaAnswerList
                    .filter { qaAnswer -> qaAnswer.qaAnswerId == likeCountChangeEvent.qaAnswerId }
                    .forEach { qaAnswer ->
                        qaAnswer.likeCount = likeCountChangeEvent.qaAnswerCount
                        changedBoolean = true
                    }
        }

        if (changedBoolean) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Unregistering stops EventBus from delivering events to a destroyed fragment and from holding
     * a reference to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        presenter.onDestroy()
    }

    /**
     * Headers stay visible while the empty view is showing, and the footer does not.
     */
    private fun setupAdapter() {
        mAnswerAdapter.apply {
            setHeaderFooterEmpty(true, false)
            setLoadMoreView(
                MyQaLoadMoreView().apply {
                    setGoToQaListener(object : MyQaLoadMoreView.GoToQaClickListener {
                        override fun onGoToQaClick() {
                            FaqPageAct.start(requireContext())
                        }
                    })
                }
            )
            setOnLoadMoreListener { presenter.loadNextPage() }
            // Rows with no question are ignored. Other rows open the detail screen with the row
            // and the question's visa country id.
            setOnItemClickListener { adapter, _, i ->
                (adapter.data[i] as QaQuestionAndAnswer).let { item ->
                    item.qaQuestion?.let { qaQuestion ->
                        QaDetailActivity.start(
                            requireContext(),
                            item,
                            qaQuestion.visaCountryId
                        )
                    }
                }
            }
            setEmptyView(createEmptyView())
        }
    }

    /**
     * The empty view shows a custom tip and a button that opens the FAQ page.
     */
    private fun createEmptyView(): View =
            View.inflate(context, R.layout.empty_my_qa, null).apply {
                findViewById<View>(R.id.go_to_qa_btn).setOnClickListener { FaqPageAct.start(requireContext()) }
                (findViewById<View>(R.id.emptyQaListTipTv) as TextView).text =
                        "还没回答过问题，看看谁在向你求助？"
            }

    /**
     * Puts the adapter's load-more footer into its failed state, on the UI thread.
     */
    override fun showAnswerEmpty() {
        ThreadUtils.runOnUiThread {
            mAnswerAdapter.loadMoreFail()
        }
    }

    override fun hideAnswerEmpty() {
        ThreadUtils.runOnUiThread {
            // The null check skips this when the refresh layout view is not available.
            my_answer_refresh_layout?.apply {
                if (currentRefreshStatus == BGARefreshLayout.RefreshStatus.REFRESHING) endRefreshing()
            }
        }
    }

    private fun setupLayoutManager() {
        my_answer_recycler_view.apply {
            // The layout manager is created only once, so later pages keep their scroll state.
            if (layoutManager == null) {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                layoutManager?.isAutoMeasureEnabled = true
            }
        }
    }

    companion object {
        fun newInstance(qa: Qa?): MyAnswerFrag {
            val fragment = MyAnswerFrag()
            // A null qa leaves the arguments unset, so onLoadSuccess never finds a pending answer.
            if (qa != null) {
                val bundle = Bundle()
                bundle.putSerializable("qa", qa)
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    /**
     * This block must stay after the isArgumentPending declaration. Kotlin runs initializers in
     * textual order, so an earlier block would have its true value reset to false.
     */
    init {
        presenter.rootView = this
        EventBus.getDefault().register(this)
        isArgumentPending = true
    }
}
