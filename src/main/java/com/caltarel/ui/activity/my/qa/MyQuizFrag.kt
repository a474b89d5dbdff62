/*
 * Shows a paged, pull-to-refresh list of question-and-answer items, using a MyQuizPresenter that
 * holds the current Qa and fetches pages. The presenter hands each result back through showQa, and
 * updateAdapter either replaces or appends the adapter's data based on the isRefresh flag. The
 * fragment registers with EventBus when constructed and unregisters in onDestroy. Between those,
 * its subscribers patch counts and answer lists on the items the adapter already holds, then
 * redraw.
 */
package com.caltarel.ui.activity.my.qa

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import cn.bingoogolapple.refreshlayout.BGARefreshLayout

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.caltarel.R
import com.caltarel.base.fragment.BaseLoadMvpFragment
import com.caltarel.bean.event.qa.DeleteAnswerEvent
import com.caltarel.bean.event.qa.ViewCountChangeEvent
import com.caltarel.bean.event.qa.WatchCountChangeEvent
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.my.IMyQuizContract
import com.caltarel.mvp.presenter.faq.QuizSubmitSuccess
import com.caltarel.mvp.presenter.my.MyQuizPresenter
import com.caltarel.ui.activity.faq.AnswerSuccessEvent
import com.caltarel.ui.activity.faq.FaqPageAct
import com.caltarel.ui.activity.faq.QaDetailActivity
import com.caltarel.ui.adapter.my.MyQuizAdapter
import com.caltarel.ui.view.loadmore.MyQaLoadMoreView
import com.caltarel.utils.ThreadUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlinx.android.synthetic.main.frag_my_quiz.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * des:我的提问
 */

class MyQuizFrag : BaseLoadMvpFragment(), IMyQuizContract.View {

    /**
     * Makes sure a Qa passed in the arguments seeds the presenter only once; every later
     * onLoadSuccess asks the presenter to reload instead.
     */
    private var firstLoad = true

    /**
     * Built on first access from whatever list presenter.quiz holds at that moment; later pages
     * reach it only through updateAdapter.
     */
    private val mMyQuizAdapter: MyQuizAdapter by lazy {
        MyQuizAdapter(presenter.quiz?.qaQuestionAnswerList)
    }

    override fun createPresenter(): BasePresenter<*> {
        return createPendingState()
    }

    override fun createContentView2(): View {
        return View.inflate(context, R.layout.frag_my_quiz, null)
    }

    /**
     * The "is Qa" check both guards against other serializable values and smart-casts qa for the
     * assignment below.
     */
    override fun onLoadSuccess() {
        val qa = arguments?.getSerializable("qa")
        if (qa != null && firstLoad && qa is Qa) {
            presenter.quiz = qa
            firstLoad = false
            showLoading()
        } else {
            presenter.reloadWithContext(context)
        }
    }


    override fun loadData() {
        initAdapter()
        getLoadView()
    }

    /**
     * Re-renders the presenter's current data, passing firstPage as isRefresh so a first-page
     * result replaces the list rather than being appended to it.
     */
    override fun onRetry() {
        super.onRetry()
        showQa(
            presenter.quiz,
            presenter.firstPage)
    }

    protected fun createPendingState(): MyQuizPresenter {
        return MyQuizPresenter(this)
    }

    private val presenter: MyQuizPresenter
        get() = getPresenter() as MyQuizPresenter

    private fun getLoadView() {
        // Pull-down refreshes through the presenter; returning false from the load-more callback
        // leaves paging to the adapter's load-more listener set in initAdapter.
        my_quiz_refresh_layout.setDelegate(object : BGARefreshLayout.BGARefreshLayoutDelegate {
            override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
                presenter.refresh()
            }

            override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
                return false
            }
        })
    }

    /**
     * Stops any running pull-to-refresh, makes sure a layout manager exists, then merges the page
     * into the adapter.
     */
    fun showQa(qa: Qa?, isRefresh: Boolean) {

        hideQuizEmpty()
        initLayoutManager()
        updateAdapter(qa, isRefresh)
    }

    private fun updateAdapter(qa: Qa?, isRefresh: Boolean) {
        // When the synthetic view is null, the result is dropped without touching the adapter.
        if (my_quiz_recycler_view != null) {
            if (my_quiz_recycler_view.adapter == null) {
                my_quiz_recycler_view.adapter = mMyQuizAdapter
            }
            // A null Qa clears the list, which lets the adapter show its empty view.
            if (qa == null) {
                mMyQuizAdapter.setNewData(null)
            } else {
                //刷新数据
                var currentDataSize = qa.qaQuestionAnswerList?.size ?: 0
                // Example: the adapter holds 20 items, totalCount is 45 and a 20-item page
                // arrives, so addData brings it to 40; since 40 < 45, loadMoreComplete allows
                // another request; a 5-item page then makes 45, which is not below 45, so
                // loadMoreEnd runs. An empty page appends nothing.
                if (isRefresh) mMyQuizAdapter.setNewData(qa.qaQuestionAnswerList)
                else if (currentDataSize > 0 && qa.totalCount >= mMyQuizAdapter.data.size) {
                    mMyQuizAdapter.addData(qa.qaQuestionAnswerList!!)
                }
                val data = mMyQuizAdapter.data
                LogUtils.d("获取的条目数:" + data.size)
                LogUtils.d("总数:" + qa.totalCount)
                //加载更多结束
                if (data.size < qa.totalCount && data.size != 0) mMyQuizAdapter.loadMoreComplete()
                else mMyQuizAdapter.loadMoreEnd(false)
            }
        }
    }

    private fun initAdapter() {
        // The header is kept visible alongside the empty view, and the footer is not.
        mMyQuizAdapter.setHeaderFooterEmpty(true, false)
        //设置加载更多样式
        mMyQuizAdapter.setLoadMoreView(createLoadMoreView())
        //上拉加载更多的回调
        mMyQuizAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { presenter.loadNextPage() })
        //条目的点击事件
        mMyQuizAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val questionAndAnswer = adapter.data[position] as QaQuestionAndAnswer
            questionAndAnswer.qaQuestion?.let {
                QaDetailActivity.start(context, questionAndAnswer, it.visaCountryId)
            }
        }
        //设置空白的提示布局
        mMyQuizAdapter.emptyView = createEmptyView()
    }

    /**
     * The load-more footer carries a go-to-Q&A action that opens FaqPageAct.
     */
    private fun createLoadMoreView(): LoadMoreView {
        val moreView = MyQaLoadMoreView()
        moreView.setGoToQaListener(object : MyQaLoadMoreView.GoToQaClickListener {
            override fun onGoToQaClick() {
                FaqPageAct.start(context)
            }
        })
        return moreView
    }

    /**
     * 创建空的提示View
     */
    private fun createEmptyView(): View {
        // The empty-list view offers the same FaqPageAct entry as the load-more footer.
        val emptyView = View.inflate(context, R.layout.empty_my_qa, null)
        emptyView.findViewById<View>(R.id.go_to_qa_btn).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                FaqPageAct.start(context)
            }
        })
        (emptyView.findViewById<View>(R.id.emptyQaListTipTv) as TextView).text = "这里空荡荡，想不想快速获取签证知识？"
        return emptyView
    }

    private fun initLayoutManager() {
        // showQa runs on every page, so the manager is created only the first time.
        if (my_quiz_recycler_view != null && my_quiz_recycler_view.layoutManager == null) {
            my_quiz_recycler_view.layoutManager = LinearLayoutManager(my_quiz_recycler_view.context, LinearLayoutManager.VERTICAL, false)
            val layout = my_quiz_recycler_view.layoutManager
            layout?.isAutoMeasureEnabled = true
        }
    }

    /**
     * Marks the current load-more attempt as failed, posted to the UI thread because the caller's
     * thread is not assumed.
     */
    override fun showQuizEmpty() {
        ThreadUtils.runOnUiThread {
            mMyQuizAdapter.loadMoreFail()
        }
    }

    /**
     * Ends the pull-to-refresh animation only when the layout exists and is currently refreshing.
     */
    override fun hideQuizEmpty() {
        ThreadUtils.runOnUiThread {
            if (my_quiz_refresh_layout != null) {
                if (my_quiz_refresh_layout.currentRefreshStatus == BGARefreshLayout.RefreshStatus.REFRESHING) {
                    my_quiz_refresh_layout.endRefreshing()
                }
            }
        }

    }

    /**
     * After a question is submitted, shows the refresh header and refetches from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQuizSubmitSuccess(quizSubmitSuccess: QuizSubmitSuccess) {
        my_quiz_refresh_layout?.beginRefreshing()
        presenter.refresh()
    }

    /**
     * 刷新问题的观察次数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQaDetailViewCount(viewCountEvent: ViewCountChangeEvent) {
        // Every held item with the matching question id gets the new view count in place, then the
        // whole list is redrawn.
        val questionAndAnswerList = mMyQuizAdapter.data
        val findItems = questionAndAnswerList.filter {
            it.qaQuestion?.qaQuestionId == viewCountEvent.qaQuestionId
        }
        findItems.forEach { it.qaQuestion?.viewCount = viewCountEvent.viewCount }
        mMyQuizAdapter.notifyDataSetChanged()
    }

    /**
     * 刷新问题关注的人数
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeWatchCountChange(watchCountEvent: WatchCountChangeEvent) {
        // Same in-place update as the view count, applied to the watch count.
        val questionAndAnswerList = mMyQuizAdapter.data
        val findItems = questionAndAnswerList.filter {
            it.qaQuestion?.qaQuestionId == watchCountEvent.qaQuestionId
        }
        findItems.forEach { it.qaQuestion?.watchCount = watchCountEvent.watchCount }
        mMyQuizAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeDeleteAnswer(deleteAnswerEvent: DeleteAnswerEvent) {
        // For each matching question, answerCount drops by one (for example, 3 becomes 2) however
        // many answers the removal below finds, and every answer with the event's answer id is
        // removed.
        val questionAndAnswerList = mMyQuizAdapter.data
        val findItems = questionAndAnswerList.filter {
            it.qaQuestion?.qaQuestionId == deleteAnswerEvent.qaQuestionId
        }
        findItems.forEach {
            it.qaQuestion?.let { question -> question.answerCount = question.answerCount - 1 }
            val deleteDatas = it.qaAnswerList.filter {
                it.qaAnswerId == deleteAnswerEvent.qaAnswerId
            }
            it.qaAnswerList.removeAll(deleteDatas)
        }
        mMyQuizAdapter.notifyDataSetChanged()
    }


    /**
     * 通知回答成功的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerSuccess(answerSuccessEvent: AnswerSuccessEvent) {
        // Matches on the question id inside the event's qaQuestionAndAnswer; each match gains one
        // in answerCount and has the event's qaAnswer appended.
        val questionAndAnswerList = mMyQuizAdapter.data
        val findItems = questionAndAnswerList.filter {
            it.qaQuestion?.qaQuestionId == answerSuccessEvent.qaQuestionAndAnswer.qaQuestion?.qaQuestionId
        }
        findItems.forEach {
            it.qaQuestion?.let { question -> question.answerCount = question.answerCount + 1 }
            it.qaAnswerList.add(answerSuccessEvent.qaAnswer)
        }
        mMyQuizAdapter.notifyDataSetChanged()
    }


    /**
     * Balances the registration in init so the destroyed fragment no longer receives events.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        presenter.onDestroy()
    }

    /**
     * Arguments are set only for a non-null qa; without them, onLoadSuccess goes straight to
     * reloadWithContext.
     */
    companion object {
        /**
         * 构建一个我的提问界面
         */
        fun newInstance(qa: Qa?): MyQuizFrag {
            val args = Bundle()
            val fragment = MyQuizFrag()
            if (qa != null) {
                args.putSerializable("qa", qa)
                fragment.arguments = args
            }
            return fragment
        }
    }

    /**
     * Registration happens at construction, before any view exists; the guard prevents registering
     * twice. The presenter is then linked back to this fragment as its view.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        presenter.rootView = this
    }
}
