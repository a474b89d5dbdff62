/*
 * Shows a country's question-and-answer list in a recycler view and keeps it in step with EventBus
 * events. The Qa and Country come from the fragment arguments, then from saved state, and
 * updateData can replace them later. refreshAdapter either attaches the lazily built adapter or
 * gives it the current list. Reaching the end of the list posts a load-more request, and the page
 * that comes back either replaces the list or is appended to it. Other subscribers edit the
 * adapter's items in place and then redraw the whole list, between registration in onCreate and
 * unregistration in onDestroy.
 */
package com.caltarel.ui.fragment.visacountry

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.base.fragment.BaseMvpSuccessFragment
import com.caltarel.bean.event.qa.AnswerLikeCountChangeEvent
import com.caltarel.bean.event.qa.DeleteAnswerEvent
import com.caltarel.bean.event.qa.ViewCountChangeEvent
import com.caltarel.bean.event.qa.WatchCountChangeEvent
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.product.IVisaCountryQuestionAnswerContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.product.VisaCountryQuestionAnswerPresenter
import com.caltarel.ui.activity.account.PersonalDataUploadSuccess
import com.caltarel.ui.activity.faq.AnswerSuccessEvent
import com.caltarel.ui.activity.faq.QaDetailActivity
import com.caltarel.ui.adapter.faq.FrequentlyAskedQuestionItemAdapter
import com.caltarel.ui.view.loadmore.PdvLoadMoreView
import kotlinx.android.synthetic.main.frag_visa_country_question_answer.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VisaCountryQuestionAnswerFrag : BaseMvpSuccessFragment(), IVisaCountryQuestionAnswerContract.View {
    /**
     * Inflated on first access and returned by createContentView2, so the fragment reuses one view
     * instance.
     */
    private val mVisaCountryQuestionAnswerView by lazy { View.inflate(context, R.layout.frag_visa_country_question_answer, null) }
    private var country: Country? = null
    private var qa: Qa? = null
    /**
     * Created on first use with whatever list qa holds at that moment. refreshAdapter reaches it
     * only when that list is non-null, but an event handler that runs first also creates it. Later
     * lists reach it through setNewData or addData.
     */
    private val mFrequentlyAskedQuestionItemAdapter by lazy {
        FrequentlyAskedQuestionItemAdapter(qa?.qaQuestionAnswerList)
                .apply {
                    setLoadMoreView(PdvLoadMoreView())
                    setHideCountry(true)
                    // Load-more is bound to the recycler view, and reaching the end only posts an
                    // event.
                    setOnLoadMoreListener({ postLoadMoreEvent() }
                            , visaCountryQuestionAnswerRecyclerView)
                    setOnItemClickListener { _, _, position ->
                        val data = data[position] as QaQuestionAndAnswer
                        // Opens the detail screen with the tapped item and the country's
                        // visaCountryId, and non-null-asserts country.
                        QaDetailActivity.start(context, data, country!!.visaCountryId)
                    }
                }
    }

    companion object {
        fun newInstance(qa: Qa?, country: Country?): VisaCountryQuestionAnswerFrag {
            val year = VisaCountryQuestionAnswerFrag()
            val bundle = Bundle()
            // Each value is stored only when it is non-null, under the keys that onCreate reads
            // back.
            qa?.let { bundle.putSerializable("visaQaBriefQuery", it) }
            country?.let { bundle.putSerializable("country", it) }
            year.arguments = bundle
            return year
        }
    }

    /**
     * 创建内容视图
     *
     * @return 内容视图
     */
    override fun createContentView2(): View {
        return mVisaCountryQuestionAnswerView
    }

    /**
     * 初始化列表并加载数据
     */
    override fun loadData() {
        // The vertical layout manager is set before refreshAdapter can attach the adapter.
        visaCountryQuestionAnswerRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        refreshAdapter()
    }

    protected fun createFragHandler(): VisaCountryQuestionAnswerPresenter {
        return VisaCountryQuestionAnswerPresenter(this)
    }

    /**
     * presenter创建方法，规范写法，注意返回类型
     *
     * @return 返回当前界面的handler
     */
    override fun createPresenter(): BasePresenter<*> {
        return createFragHandler()
    }

    /**
     * 处理传递过来的信息
     *
     * @param savedInstanceState 之前缓存过来的信息
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Arguments take priority, and saved state is read only for a value the arguments lack.
        // That saved state holds whatever the fields contained at the last onSaveInstanceState,
        // including values set by updateData.
        var tempCountry: Country? = null
        var tempQa: Qa? = null
        if (arguments != null) {
            tempCountry = arguments!!.getSerializable("country") as Country?
            tempQa = arguments!!.getSerializable("visaQaBriefQuery") as Qa?
        }

        if (tempCountry == null)
            tempCountry = (if (savedInstanceState != null) savedInstanceState.getSerializable("SaveInstanceCountry") else null) as Country?
        if (tempQa == null)
            tempQa = (if (savedInstanceState != null) savedInstanceState.getSerializable("SaveInstanceArgsVisaQaBriefQuery") else null) as Qa?

        if (tempQa == null || tempCountry == null)
            // Missing values are only logged, so the fields may stay null and refreshAdapter then
            // returns without attaching anything.
            LogUtils.e("数据没有初始化错误")

        country = tempCountry
        qa = tempQa
    }

    /**
     * 更新数据
     *
     * @param visaQaBriefQuery 新的数据
     */
    fun updateData(visaQaBriefQuery: Qa, country: Country) {
        this.country = country
        qa = visaQaBriefQuery
        //如果在重建时更新数据，则stop保存在缓存中
        if (!isReady)
            return
        visaQaBriefQuery.qaQuestionAnswerList?.forEach { LogUtils.d(it.toString()) }
        refreshAdapter()
    }

    /**
     * 更新adapter
     */
    private fun refreshAdapter() {
        //没有数据或者数据无效
        if (qa?.qaQuestionAnswerList == null)
            // Without a list the adapter is neither attached nor updated.
            return

        // The adapter is attached only once. After that, the current list is handed to it again.
        if (visaCountryQuestionAnswerRecyclerView?.adapter == null)
            visaCountryQuestionAnswerRecyclerView?.adapter = mFrequentlyAskedQuestionItemAdapter
        else
            mFrequentlyAskedQuestionItemAdapter.setNewData(qa?.qaQuestionAnswerList)
    }

    /**
     * 发送loadmore事件
     */
    private fun postLoadMoreEvent() {
        // The fragment does not fetch pages itself. It posts the request, and pages arrive in
        // subscribeVisaCountryQaLoadMoreData.
        EventBus.getDefault().post(VisaCountryQaLoadMoreEvent())
    }

    /**
     * 更新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribePersonalDataUploadSuccess(event: PersonalDataUploadSuccess) {
        //更新头像和昵称
        mFrequentlyAskedQuestionItemAdapter.data.forEach { qaQuestionAndAnswer ->
            qaQuestionAndAnswer
                    .qaAnswerList
                    .filter { it.userAccountId == DataManager.userAccountId2 }
                    .forEach {
                        // Only answers whose userAccountId equals the current account's get the
                        // latest avatar and nickname from DataManager.
                        it.avatar = DataManager.avatar
                        it.nickname = DataManager.nickname
                    }
        }
        //刷新数据
        mFrequentlyAskedQuestionItemAdapter.notifyDataSetChanged()
    }

    /**
     * 更新数据
     *
     * @param visaCountryQaLoadMoreData 更新的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeVisaCountryQaLoadMoreData(visaCountryQaLoadMoreData: VisaCountryQaLoadMoreData) {
        //更新状态
        when (visaCountryQaLoadMoreData.index) {
            // Index 1 replaces the whole list, and any other index is treated as a following page.
            1 -> mFrequentlyAskedQuestionItemAdapter.setNewData(visaCountryQaLoadMoreData.qaBriefQuery.qaQuestionAnswerList)
            else ->
                //刷新数据
                visaCountryQaLoadMoreData.let {
                    val qaList = it.qaBriefQuery.qaQuestionAnswerList
                    // An empty or null page ends loading. Otherwise, with totalCount 25 and 20
                    // items held, a page of 5 brings the size to 25 and ends loading. With 10
                    // held, a page of 10 gives 20, so loadMoreComplete allows another request.
                    if (qaList == null || qaList.isEmpty())
                        mFrequentlyAskedQuestionItemAdapter.loadMoreEnd(false)
                    else {
                        mFrequentlyAskedQuestionItemAdapter.addData(qaList)
                        //全部加载完成
                        if (mFrequentlyAskedQuestionItemAdapter.data.size == it.qaBriefQuery.totalCount)
                            mFrequentlyAskedQuestionItemAdapter.loadMoreEnd(false)
                        else
                            mFrequentlyAskedQuestionItemAdapter.loadMoreComplete()
                    }
                }
        }
    }

    /**
     * QA回答成功，直接在本地更新数据
     *
     * @param answerSuccess 回答的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerSuccessEvent(answerSuccess: AnswerSuccessEvent) {
        // A null question id never matches. Each matching item gets the answer appended and its
        // answerCount raised by one, and the list is redrawn once per match.
        mFrequentlyAskedQuestionItemAdapter.data.filter {
            val data1 = it.qaQuestion?.qaQuestionId
            val data2 = answerSuccess.qaQuestionAndAnswer.qaQuestion?.qaQuestionId
            data1 != null && data1 == data2
        }.forEach {
            it.qaAnswerList.add(answerSuccess.qaAnswer)
            // The non-null assertion holds because the filter only passes items with a non-null
            // qaQuestionId, so qaQuestion is non-null.
            it.qaQuestion!!.answerCount++
            mFrequentlyAskedQuestionItemAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 浏览数变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQaDetailViewCount(viewCountEvent: ViewCountChangeEvent) {
        mFrequentlyAskedQuestionItemAdapter.data.filter {
            // Every item whose question id equals the event's gets the new view count, and the
            // list is redrawn even if nothing matched.
            it.qaQuestion?.qaQuestionId == viewCountEvent.qaQuestionId
        }.forEach {
            it.qaQuestion?.viewCount = viewCountEvent.viewCount
        }
        mFrequentlyAskedQuestionItemAdapter.notifyDataSetChanged()
    }

    /**
     * 关注数变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeWatchCountChange(watchCountEvent: WatchCountChangeEvent) {
        mFrequentlyAskedQuestionItemAdapter.data.filter {
            it.qaQuestion?.qaQuestionId == watchCountEvent.qaQuestionId
        }.forEach {
            // The watch count is overwritten with the event's value, not adjusted.
            it.qaQuestion?.watchCount = watchCountEvent.watchCount
        }
        mFrequentlyAskedQuestionItemAdapter.notifyDataSetChanged()
    }

    /**
     * 点赞数变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerLikeCountChangeEvent(answerLikeCountChangeEvent: AnswerLikeCountChangeEvent) {
        mFrequentlyAskedQuestionItemAdapter.data.filter {
            // Items with no answers are skipped. Inside a matching item, only the answer with the
            // event's qaAnswerId gets its likeCount set to qaAnswerCount.
            it.qaQuestion?.qaQuestionId == answerLikeCountChangeEvent.qaQuestionId
                    && it.qaAnswerList.isNotEmpty()
        }.forEach {
            it.qaAnswerList.filter {
                it.qaAnswerId == answerLikeCountChangeEvent.qaAnswerId
            }.forEach {
                it.likeCount = answerLikeCountChangeEvent.qaAnswerCount
            }
        }
        mFrequentlyAskedQuestionItemAdapter.notifyDataSetChanged()
    }

    /**
     * 评论数变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeDeleteAnswer(deleteAnswerEvent: DeleteAnswerEvent) {
        mFrequentlyAskedQuestionItemAdapter.data.filter {
            it.qaQuestion?.qaQuestionId == deleteAnswerEvent.qaQuestionId
                    && it.qaAnswerList.isNotEmpty()
        }.forEach {
            // The count drops by one for each matching item, so 3 becomes 2. A null count becomes
            // 0 through the elvis default of 1.
            it.qaQuestion?.answerCount = (it.qaQuestion?.answerCount ?: 1) - 1
            it.qaAnswerList.removeAll { it.qaAnswerId == deleteAnswerEvent.qaAnswerId }
        }
        mFrequentlyAskedQuestionItemAdapter.notifyDataSetChanged()
    }

    /**
     * 保存状态。销毁前操作
     *
     * @param outState 即储存数据
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys match the fallback reads in onCreate. Values set by updateData therefore
        // survive recreation even though the arguments still hold the values from newInstance.
        outState.putSerializable("SaveInstanceCountry", country)
        outState.putSerializable("SaveInstanceArgsVisaQaBriefQuery", qa)
    }

    /**
     * 释放资源
     */
    override fun onDestroy() {
        super.onDestroy()
        // The check mirrors the guarded registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
