/*
 * Shows a paged list of questions with their answers in a RecyclerView, fed by the host through
 * updateData and by EventBus events. The host passes the first page as a serialized argument. It
 * then receives load-more, item-click and "want quiz" callbacks through the listener and sends
 * further pages back through updateData. A lazily built adapter holds the list, and qaPageBrief is
 * kept pointing at the adapter's data so a recreated view can be bound again. Event subscribers
 * change items in place (counts, answers, author profile) and redraw; they stay registered from
 * onCreate to onDestroy.
 */
package com.caltarel.ui.fragment.faq

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.fragment.BaseViewPageFragment
import com.caltarel.bean.event.qa.AnswerLikeCountChangeEvent
import com.caltarel.bean.event.qa.DeleteAnswerEvent
import com.caltarel.bean.event.qa.ViewCountChangeEvent
import com.caltarel.bean.event.qa.WatchCountChangeEvent
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.account.PersonalDataUploadSuccess
import com.caltarel.ui.activity.faq.AnswerSuccessEvent
import com.caltarel.ui.adapter.faq.FrequentlyAskedQuestionItemAdapter
import com.caltarel.ui.view.loadmore.FaqLoadMoreView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HotQuestionAndAnswerFrag : BaseViewPageFragment() {

    private var listener: HotQuestionAndAnswerListener? = null
    private var qaPageBrief: Qa? = null
    /**
     * Built on first access with whatever list qaPageBrief holds at that moment. onCreate reads
     * the arguments before initAdapterListeners touches the adapter, so the first page becomes the
     * adapter's starting data.
     */
    private val adapterDelegate = lazy {
        FrequentlyAskedQuestionItemAdapter(qaPageBrief?.qaQuestionAnswerList)
    }

    companion object {
        private val logTag = HotQuestionAndAnswerFrag::class.java.simpleName
        /**
         * The Qa is stored as a Serializable under the same key that onCreate reads back.
         */
        fun newInstance(qaPageBriefQuery: Qa): HotQuestionAndAnswerFrag {
            val frag = HotQuestionAndAnswerFrag()
            val bundle = Bundle()
            bundle.putSerializable("QaPageBriefQuery", qaPageBriefQuery)
            frag.arguments = bundle
            return frag
        }
    }

    /**
     * The host calls this with each page: refreshLayout true replaces the list, false appends to
     * it.
     */
    fun updateData(qa: Qa?, refreshLayout: Boolean) {
        refreshList(qa, refreshLayout)
    }

    interface HotQuestionAndAnswerListener {
        fun onWantQuizClick()
        fun onQuestionAnswerClick(qaQuestionAndAnswer: QaQuestionAndAnswer)
        fun onLoadMore()
    }

    fun setListener(hotQuestionAndAnswerListener: HotQuestionAndAnswerListener) {
        this.listener = hotQuestionAndAnswerListener
    }

    /**
     * Puts the load-more footer into its failed state.
     */
    fun ensureActivity() {
        adapter.loadMoreFail()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // This registration pairs with unregister in onDestroy, so events keep arriving across
        // view recreation while the fragment lives.
        EventBus.getDefault().register(this)
        qaPageBrief = arguments?.getSerializable("QaPageBriefQuery") as Qa?

        initAdapterListeners()
    }

    private fun initAdapterListeners() {
        // Keeps the header visible while the empty view shows, but not the footer.
        adapter.setHeaderFooterEmpty(true, false)
        val loadMoreView = FaqLoadMoreView()
        loadMoreView.setWantQuizListener(object : FaqLoadMoreView.WantQuizClickListener {
            override fun onWantQuizClick() {
                listener?.onWantQuizClick()
            }
        })
        adapter.setLoadMoreView(loadMoreView)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                listener?.onLoadMore()
            }
        })
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // position is used directly as an index into adapter.data.
                val answer = adapter.data[position]
                listener?.onQuestionAnswerClick(answer)
            }
        }
    }

    private fun refreshList(qa: Qa?, refresh: Boolean) {
        // Before the view exists replacement data is stored; onViewCreated later shows qaPageBrief.
        if (view?.findViewById<RecyclerView>(R.id.frequentlyAskedQuestionRecyclerView) != null) {
            initLayoutManager()
            bindListData(qa, refresh)
        } else if (refresh) {
            qaPageBrief = qa
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Binds with refresh so a recreated view shows the stored list, which bindListData keeps
        // equal to the adapter's data.
        refreshList(qaPageBrief, true)
    }

    private fun initLayoutManager() {
        val recyclerView: RecyclerView? = view?.findViewById(R.id.frequentlyAskedQuestionRecyclerView)
        // Returns early once a manager is set, so repeated refreshes keep the existing one.
        if (recyclerView == null || recyclerView.layoutManager != null) {
            return
        }
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        val layoutManager = recyclerView.layoutManager
        layoutManager?.isAutoMeasureEnabled = true
    }

    private fun bindListData(qa: Qa?, refresh: Boolean) {
        val recyclerView: RecyclerView? = view?.findViewById(R.id.frequentlyAskedQuestionRecyclerView)
        if (recyclerView == null) {
            return
        }
        // The adapter is attached once; later calls only change its data.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = adapter
        }
        if (qa == null) {
            adapter.setNewData(null)
        } else {
            val listSize: Int = if (qa.qaQuestionAnswerList != null) qa.qaQuestionAnswerList!!.size else 0
            if (refresh) {
                adapter.setNewData(qa.qaQuestionAnswerList)
            } else if (listSize > 0 && qa.totalCount >= adapter.data.size) {
                adapter.addData(qa.qaQuestionAnswerList!!)
            }
            LogUtils.d("获取的条目数:" + adapter.data.size)
            LogUtils.d("总数:" + qa.totalCount)
            // Worked example: with 20 items shown and totalCount 45, a page of 20 gives 40 < 45,
            // so loading stays open. A following page of 5 gives 45, which is not below 45, so
            // loadMoreEnd closes it. An empty page also ends it.
            if (adapter.data.size < qa.totalCount && listSize != 0) {
                adapter.loadMoreComplete()
            } else {
                adapter.loadMoreEnd()
            }
        }
        // Points the stored brief at the adapter's list, so onViewCreated later rebinds all pages
        // loaded so far and not just the first.
        qaPageBrief?.qaQuestionAnswerList = adapter.data
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribePersonalDataUploadSuccess(event: PersonalDataUploadSuccess) {
        adapter.data.forEach {
            // After a profile upload, copies the new avatar and nickname onto every answer written
            // by the current account.
            it.qaAnswerList.filter { it.userAccountId == DataManager.userAccountId2 }
                    .forEach {
                        it.avatar = DataManager.avatar
                        it.nickname = DataManager.nickname
                    }
        }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerSuccessEvent(answerSuccess: AnswerSuccessEvent) {
        // The non-null check stops questions without an id from matching an event whose question
        // id is also null.
        adapter.data.filter { it.qaQuestion?.qaQuestionId != null && it.qaQuestion?.qaQuestionId == answerSuccess.qaQuestionAndAnswer.qaQuestion?.qaQuestionId }
                .forEach {
                    it.qaAnswerList.add(answerSuccess.qaAnswer)
                    // The adapter is notified once for each matched question.
                    it.qaQuestion!!.answerCount++
                    adapter.notifyDataSetChanged()
                }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQaDetailViewCount(viewCountEvent: ViewCountChangeEvent) {
        // Runs on the main thread, like the other handlers. Copies the new count onto each
        // question with the event's id, then redraws.
        adapter.data.filter { it.qaQuestion?.qaQuestionId == viewCountEvent.qaQuestionId }
                .forEach { it.qaQuestion?.viewCount = viewCountEvent.viewCount }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeWatchCountChange(watchCountEvent: WatchCountChangeEvent) {
        adapter.data.filter { it.qaQuestion?.qaQuestionId == watchCountEvent.qaQuestionId }
                .forEach { it.qaQuestion?.watchCount = watchCountEvent.watchCount }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerLikeCountChangeEvent(answerLikeCountChangeEvent: AnswerLikeCountChangeEvent) {
        adapter.data
                .filter { it.qaQuestion?.qaQuestionId == answerLikeCountChangeEvent.qaQuestionId && !it.qaAnswerList.isEmpty() }
                .forEach {
                    it.qaAnswerList.filter { it.qaAnswerId == answerLikeCountChangeEvent.qaAnswerId }
                            .forEach { it.likeCount = answerLikeCountChangeEvent.qaAnswerCount }
                }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeDeleteAnswer(deleteAnswerEvent: DeleteAnswerEvent) {
        adapter.data.filter { it.qaQuestion?.qaQuestionId == deleteAnswerEvent.qaQuestionId }
                .forEach {
                    // The answer count drops by one for each matching question, and every answer
                    // carrying the event's answer id is removed.
                    it.qaQuestion?.apply { answerCount-- }
                    val qaAnswerList = it.qaAnswerList
                    qaAnswerList.removeAll(qaAnswerList.filter { it.qaAnswerId == deleteAnswerEvent.qaAnswerId })
                }
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reading this property creates the adapter on first use.
     */
    private val adapter: FrequentlyAskedQuestionItemAdapter
        get() = adapterDelegate.value

    override fun getLayoutId(): Int {
        // This layout must contain frequentlyAskedQuestionRecyclerView; without it, refreshList
        // only stores refreshed data.
        return R.layout.frag_hot_qa_list
    }
}
