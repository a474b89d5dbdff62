/*
 * Builds the header for the FAQ page by inflating a layout with a search entry, a banner image and
 * a horizontal random Q&A list. bind stores the presenter, loads the banner and passes the Qa to
 * updateQaData, which shows or hides the list and feeds the adapter. Clicks on the list and its
 * buttons go to the listener set with setListener, and do nothing until one is set. The search
 * entry is the exception and opens QaSearchAct directly.
 */
package com.caltarel.ui.view.faq

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.mvp.contract.qa.QaPageContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.visacountryshow.QaSearchAct
import com.caltarel.ui.adapter.faq.RandomQaAdapter
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView

/**
 * description: FAQ STICK HEADER
 * 依赖：
 * {@link BaseApplication}
 */
class FrequentlyAskedQuestionsHeader : RelativeLayout {

    constructor(context: Context?) : this(context, null)

    /**
     * The property initializers declared below still run before this body, so the value initView
     * gives qaRandomShowStatus is not overwritten.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        context?.let { initView(it) }
    }

    private var listener: FrequentlyAskedQuestionHeaderListener? = null
    private var qa:Qa?=null
    private var presenter:QaPageContract.Presenter?=null
    private var qaRandomShowStatus=0

    /**
     * Built on first use with the list of whatever qa is set at that moment; later updates go
     * through setNewData.
     */
    private val mRandomQaAdapter by lazy { RandomQaAdapter(qa?.qaQuestionAnswerList) }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.header_frequently_asked_questions, this)
        // Status 1 hides the random list in updateQaData; here it is set to 1 when the config
        // reports the module as not closed.
        qaRandomShowStatus= if(!DataManager.otherConfigManager.isQaRandomModuleClosed()) 1 else 0
        setupRecyclerView()
        setupClickListeners()
    }

    private fun setupRecyclerView(){
        findViewById<MultiSnapRecyclerView>(R.id.faqHeaderQaRandomRecyclerView)?.let {
            it.layoutManager= LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        }
    }

    private fun setupClickListeners() {
        findViewById<TextView>(R.id.frequentlyAskedQuestionSearchTv)?.let {
            it.setOnClickListener {
                QaSearchAct.start(context)
            }
        }
        findViewById<ImageView>(R.id.random_qa_close_btn).setOnClickListener {
            listener?.onChangeClick(findViewById(R.id.random_qa_change_tv))
        }
        findViewById<TextView>(R.id.random_qa_change_tv).setOnClickListener {
            // Sends the id of the last question in the list, or 0 when that item has no question
            // or id.
            qa?.qaQuestionAnswerList?.let { list ->
                listener?.onChangeQuestionClick(findViewById(R.id.random_qa_change_tv),
                        list[list.size-1].qaQuestion?.qaQuestionId ?: 0)
            }
        }
    }

    /**
     * 绑定QaQuestionAndAnswer
     */
    fun bind(bgUrl:String,qa: Qa?,presenter: QaPageContract.Presenter){
        this.presenter=presenter
        loadBanner(bgUrl)
        updateQaData(qa)
    }

    fun setQaRandomShowStatus(status: Int){
        qaRandomShowStatus=status
        updateQaData(qa)
    }

    fun updateQaData(qa: Qa?){
        this.qa=qa
        // The container is hidden when the list is empty or the status is 1; a null qa or null
        // list with any other status still shows it.
        if (qa?.qaQuestionAnswerList?.isEmpty() == true || qaRandomShowStatus == 1) {
            //关闭view
            findViewById<LinearLayout>(R.id.qa_random_container).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.qa_random_container).visibility = View.VISIBLE
            (findViewById<MultiSnapRecyclerView>(R.id.faqHeaderQaRandomRecyclerView)).run {
                // The adapter and its click handler are attached only once, and a clicked item is
                // forwarded only if it is a QaQuestionAndAnswer.
                if (null == adapter) {
                    mRandomQaAdapter.setOnItemClickListener{ adapter, view, position->
                        adapter.data[position].let {
                            if (it is QaQuestionAndAnswer)
                                listener?.onQuestionClick(it)
                        }
                    }
                    this.adapter=mRandomQaAdapter
                } else
                    mRandomQaAdapter.setNewData(qa?.qaQuestionAnswerList)
            }
        }
    }


    fun setListener(frequentlyAskedQuestionHeaderListener: FrequentlyAskedQuestionHeaderListener) {
        listener = frequentlyAskedQuestionHeaderListener
    }


    /**
     * 加载banner
     * {@link bannerUrl} banner图片网址
     */
    private fun loadBanner(bannerUrl: String) {
        findViewById<ImageView>(R.id.frequentlyAskedQuestionBannerIv)?.let {
            // Glide is tied to the application context, so the load follows the app's lifecycle
            // rather than this view's; the same gradient drawable serves as both placeholder and
            // error image.
            Glide.with(BaseApplication.getAppContext())
                    .load(bannerUrl)
                    .placeholder(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
                    .error(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
                    .into(it)
        }
    }

    companion object
}
