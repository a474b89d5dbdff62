/*
 * Shows the latest question-and-answer list in a RecyclerView and forwards load-more, item and
 * "want quiz" clicks to a LatestQuizFragListener. The Qa passed to newInstance is read back in
 * onCreate, which also builds the lazily created adapter. onViewCreated then binds that stored
 * query as a replacement. Later pages arrive through updateData, which appends or replaces
 * depending on isDataReplace, and prependQuiz inserts one entry at the top. After each render the
 * stored query's list is pointed at the adapter's data, so the two share one list.
 */
package com.caltarel.ui.fragment.faq

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.caltarel.R
import com.caltarel.base.fragment.BaseViewPageFragment
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.ui.adapter.faq.LatestQuizAdapter
import com.caltarel.ui.view.loadmore.FaqLoadMoreView
import kotlinx.android.synthetic.main.frag_latest_quiz.*

/**
 * 描述:
 * 首页问答体系,最新快讯
 */
class LatestQuizFrag : BaseViewPageFragment() {

    companion object {
        /**
         * The key string must match the one read in onCreate, and the Qa travels as a
         * Serializable.
         */
        fun newInstance(latestQuestionBriefQuery: Qa): LatestQuizFrag {
            val frag = LatestQuizFrag()
            val bundle = Bundle()
            bundle.putSerializable(
                "LatestQuestionBriefQuery",
                latestQuestionBriefQuery
            )
            frag.arguments = bundle
            return frag
        }
    }

    // Built on first access, which happens in initAdapter during onCreate, so it starts with
    // whatever list latestQuestionBriefQuery holds at that moment.
    private val mLatestQuizAdapter: LatestQuizAdapter by lazy {
        LatestQuizAdapter(latestQuestionBriefQuery?.qaQuestionAnswerList)
    }
    private var latestQuestionBriefQuery: Qa? = null
    private var listener: LatestQuizFragListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initAdapter, because that call first touches the lazy adapter, which
        // reads this field's list.
        latestQuestionBriefQuery = arguments?.getSerializable("LatestQuestionBriefQuery") as Qa?
        initAdapter()
    }

    fun updateData(latestQuestionBriefQuery: Qa?, isDataReplace: Boolean) {
        bindData(latestQuestionBriefQuery, isDataReplace)
    }

    fun prependQuiz(qaQuestionAndAnswer: QaQuestionAndAnswer) {
        // Does nothing when no query is stored or its list is null. totalCount rises with the
        // insertion so the countInView < totalCount check in renderData stays consistent.
        if (latestQuestionBriefQuery != null) {
            latestQuestionBriefQuery!!.qaQuestionAnswerList?.let {
                it.add(0, qaQuestionAndAnswer)
                latestQuestionBriefQuery!!.totalCount += 1
                mLatestQuizAdapter.notifyDataSetChanged()
            }
        }
    }

    fun setListener(latestQuizFragListener: LatestQuizFragListener) {
        this.listener = latestQuizFragListener
    }

    fun loadMoreFail() {
        mLatestQuizAdapter.loadMoreFail()
    }

    private fun bindData(latestQuestionBriefQuery: Qa?, isDataReplace: Boolean) {
        // Before onViewCreated the view is absent and replacement data is stored here. onViewCreated
        // later rebinds from the stored query.
        if (latestQuizRecyclerView != null) {
            initLayoutManager()
            renderData(latestQuestionBriefQuery, isDataReplace)
        } else if (isDataReplace) {
            this.latestQuestionBriefQuery = latestQuestionBriefQuery
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindData(latestQuestionBriefQuery, true)
    }

    private fun initAdapter() {
        mLatestQuizAdapter.setHeaderFooterEmpty(true, false)
        val loadMoreView = FaqLoadMoreView()
        loadMoreView.setWantQuizListener(object : FaqLoadMoreView.WantQuizClickListener {
            override fun onWantQuizClick() {
                listener?.onWantQuizClick()
            }
        })

        mLatestQuizAdapter.setLoadMoreView(loadMoreView)
        mLatestQuizAdapter.
            setOnLoadMoreListener {
                listener?.onLoadMore()
            }
        // Events that come before setListener are dropped by the null-safe calls. The cast
        // requires the adapter data to hold only QaQuestionAndAnswer items.
        mLatestQuizAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val questionAnswerBean = mLatestQuizAdapter.data[position] as QaQuestionAndAnswer
            listener?.onQuizSelected(questionAnswerBean)
        }
    }

    private fun initLayoutManager() {
        val recyclerView = latestQuizRecyclerView
        // bindData calls this on every update, and the null check keeps the first layout manager
        // instead of replacing it.
        if (recyclerView != null && recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
            val lm = recyclerView.layoutManager
            lm?.isAutoMeasureEnabled = true
        }
    }

    private fun renderData(latestQuestionBriefQuery: Qa?, isDataReplace: Boolean) {
        if (latestQuizRecyclerView != null) {
            if (latestQuizRecyclerView.adapter == null) {
                latestQuizRecyclerView.adapter = mLatestQuizAdapter
            }
            //可能是刷新页面,清空设置新数据
            if (latestQuestionBriefQuery == null) {
                mLatestQuizAdapter.setNewData(null)
            } else {
                //新返回的条目数
                val newSize = latestQuestionBriefQuery.qaQuestionAnswerList?.size ?: 0

                if (isDataReplace)
                    mLatestQuizAdapter.setNewData(latestQuestionBriefQuery.qaQuestionAnswerList)
                else
                //上拉加载更多
                    if (newSize > 0 && latestQuestionBriefQuery.totalCount >= mLatestQuizAdapter.data.size) {
                        // Appends only when the page is non-empty and totalCount is not below the
                        // count already shown.
                        mLatestQuizAdapter.addData(latestQuestionBriefQuery.qaQuestionAnswerList!!)
                    }
                val countInView = mLatestQuizAdapter.data.size
                LogUtils.d("获取的条目数:$countInView")
                LogUtils.d("总数:${latestQuestionBriefQuery.totalCount}")
                //判断是否加载更多
                if (countInView < latestQuestionBriefQuery.totalCount && newSize != 0) {
                    // Example: with totalCount 25 and 10 shown, a page of 10 gives countInView 20
                    // and newSize 10, so loading continues. A next page of 5 gives 25, which is
                    // not below 25, so loadMoreEnd(false) stops it. An empty page also stops it.
                    mLatestQuizAdapter.loadMoreComplete()
                } else {
                    mLatestQuizAdapter.loadMoreEnd(false)
                }
            }

            //保存数据
            if (this.latestQuestionBriefQuery != null) {
                // Only the stored Qa's list is redirected, which lets prependQuiz's insertion
                // reach the adapter. While the view exists, updateData never replaces the stored
                // Qa itself, so its totalCount keeps the earlier value.
                this.latestQuestionBriefQuery!!.qaQuestionAnswerList = mLatestQuizAdapter.data
            }
            mLatestQuizAdapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_latest_quiz
    }

    // Receives the three events wired up in initAdapter.
    interface LatestQuizFragListener {
        fun onWantQuizClick()

        fun onQuizSelected(qaQuestionAndAnswer: QaQuestionAndAnswer)

        fun onLoadMore()
    }
}
