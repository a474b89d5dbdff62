/*
 * Declares the Q&A entry page. Its view has loading, empty and reset states, single and paired
 * question lists, a title, continent countries and not-recommended reasons. Its presenter opens
 * details, switches country, refreshes and pages questions, and loads reasons or a random
 * question.
 */
package com.caltarel.mvp.contract.qa

import com.caltarel.bean.result.visainfo.ContinentVisaCountryQuery
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.bean.result.visainfo.qa.QaNoRecommendReasonItem
import com.caltarel.mvp.BaseRootView

/**
 * function:问答界面入口View
 */
interface QaPageContract {

    interface View : BaseRootView {

        //展示Loading
        fun showQaPageLoading()

        //隐藏Loading
        fun hideQaPageLoading()

        //展示数据为空
        fun showQaPageEmpty()

        //重置填空的界面
        fun resetQaPage()

        //展示的国家问题
        fun showQa(qa: Qa?)

        /**
         * showQaWithFlag and updateQaWithFlag take the same arguments; isLoadMore tells the view
         * whether the call is a load-more.
         */
        fun showQaWithFlag(qa: Qa?, isLoadMore: Boolean)

        /**
         * The paired variants carry myQa and classQa together, and either may be null.
         */
        fun showQaPair(myQa: Qa?, classQa: Qa?, isLoadMore: Boolean)

        fun updateQaWithFlag(qa: Qa?, isLoadMore: Boolean)

        fun updateQaPair(myQa: Qa?, classQa: Qa?, isLoadMore: Boolean)

        fun showQaPageTitle(pageTitle: String)

        //展示各大洲的签证国家
        fun showContinentCountries(queryCountry: ContinentVisaCountryQuery)

        //展示不推荐的原因
        fun showNoRecommendReasons(reasonItems: List<QaNoRecommendReasonItem>)
    }

    /**
     * Some methods receive the page View explicitly, while the refresh calls and
     * loadMoreLatestQuestions take no view.
     */
    interface Presenter {
        fun openQaDetail(qaQuestionAndAnswer: QaQuestionAndAnswer)
        fun loadDefaultQuestions(faqPageView: View)
        fun changeCountry(faqPageView: View, country: Country)
        fun loadMoreHotQuestions(view: View)
        fun getSelectedCountry(): Country
        fun openQuestionDetail(faqPageView: View, qaQuestionAndAnswer: QaQuestionAndAnswer)
        fun openQaDetailFromRoot(qaQuestionAndAnswer: QaQuestionAndAnswer)
        fun refreshLatestQuestions()
        fun refreshHotQuestions()
        fun loadMoreLatestQuestions()
        /**
         * These two methods take an Android View rather than the contract View.
         */
        fun loadNoRecommendReasons(view: android.view.View)
        fun loadRandomQuestion(view: android.view.View, qaQuestionId: Int)
    }
}
