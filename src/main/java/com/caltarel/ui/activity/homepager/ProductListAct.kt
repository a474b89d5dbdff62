/*
 * Shows a product list screen whose header style and data source depend on an integer "uiType"
 * extra, which each of the four companion launchers sets to its own value. initListener builds the
 * header, title bar and listeners, then asks the presenter to load from the intent and puts the
 * load pager in state 2. The view callbacks switch the pager: state 2 in hideProductList, 1 in
 * showProductList, 3 in showProductEmpty. showProductList creates the adapter once and fills the
 * header from whichever presenter query is set. Collapsing the app bar fades in a white title
 * background and hands the scroll distance to the presenter.
 */
package com.caltarel.ui.activity.homepager

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.google.gson.JsonObject
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.result.address.ProvinceModel
import com.caltarel.mvp.AddressModel
import com.caltarel.mvp.contract.product.IProductListContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.ProductListPresenter
import com.caltarel.ui.view.homepager.ProductListHeader
import com.caltarel.utils.StatusBarUtils

import kotlinx.android.synthetic.main.act_product_list.*

import org.greenrobot.eventbus.EventBus

/**
 * 产品列表页
 */
class ProductListAct : BasePresenterActivity(), IProductListContract.IView {
    override fun getLayoutId(): Int {
        return R.layout.act_product_list
    }

    override fun getPresenter(): ProductListPresenter = super.getPresenter() as ProductListPresenter

    override fun createPresenter(): ProductListPresenter {
        return ProductListPresenter(this)
    }

    override fun initListener() {
        initHeader()
        initTitleBar()
        initListeners()
        getPresenter().loadData(intent)
        // Puts the pager in state 2, the same state hideProductList uses, while the load started
        // on the previous line is in progress.
        base_load_pager.setCurState(2)
    }

    /**
     * Makes sure the province dialog opens at most once per activity instance. It only opens in
     * the banner case, when the stored location index is 0.
     */
    private var firstLoad: Boolean = true

    private fun initTitleBar() {
        StatusBarUtils.with(this)
                .setMeizuDarkFont(true)
                .setMiuiDarkFont(true)
                .isKitKatOrBelow()
        // Both the title background and the header are padded by the status bar height, so their
        // content starts below the status bar.
        product_list_title_bg.setPadding(0, StatusBarUtils.getStatusBarHeight(cnt), 0, 0)
        header_view.setPadding(0, StatusBarUtils.getStatusBarHeight(cnt), 0, 0)
        // A missing extra counts as 1. Only the continent launcher passes 0, so only that screen
        // shows the search icon, which sends the trimmed header title to onContinentClick.
        if (intent.getIntExtra("uiType", 1) == 0) {
            list_search_iv.visibility = View.VISIBLE
            list_search_iv.setOnClickListener {
                val cityStr = header_view.titleNameTextView.text.toString()
                getPresenter().onContinentClick(cityStr.trim())
            }
        }
    }

    private val handler = Handler()


    override fun hideProductList() {
        base_load_pager.setCurState(2)
    }

    override fun showProductList() {
        base_load_pager.setCurState(1)
        initRecyclerView()
        bindHeaderData()
    }

    override fun showProductEmpty() {
        base_load_pager.setCurState(3)
    }


    /**
     * 根据uiType，设置不同的header样式
     */
    private fun initHeader() {
        // The collapsed header keeps the status bar height plus SizeUtils.dp2px(45.0f).
        header_view.minimumHeight = StatusBarUtils.getStatusBarHeight(cnt) + SizeUtils.dp2px(45.0f)
        // Gives the header the presenter from the base class, so the header can call it directly.
        header_view.setData(presenter)
        updateHeaderState()
    }

    private fun updateHeaderState() {
        // The uiType values match the launchers: 0 is continent, 1 is JSON, 2 is request id and 3
        // is banner JSON. Only type 1 starts with the header expanded.
        when (getPresenter().uiType) {
            0 -> {
                base_load_pager.setBackgroundColor(Color.WHITE)
                // Type 0 fills in the header from intent extras before any data arrives. An empty
                // title or a count of 0 leaves the header's defaults; for example, a count of 12
                // gives "已支持12个国家及地区".
                val title = intent.getStringExtra("continentName")
                if (!TextUtil.isEmpty(title)) {
                    header_view.setProductListTitle(title)
                }
                val countryCount = intent.getIntExtra("countryCount", 0)
                if (countryCount > 0) {
                    header_view.setProductListSubtitle("已支持" + countryCount + "个国家及地区")
                }
                header_view.collapseHeader()
            }
            1 ->
                header_view.expandHeader()
            2,
            3 ->
                header_view.collapseHeader()
        }
    }

    private fun initListeners() {
        product_list_back_img_view.setOnClickListener { finish() }
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                // i is 0 when the bar is fully expanded and negative as it collapses, so ratio =
                // -i / 255 * 1.5. For example, i = -100 gives a ratio of about 0.588, which shows
                // the title line and sets alpha to (150.0 + 0.5).toInt() = 150.
                var ratio = -i / 255f
                ratio = ratio * 1.5f
                val titleLine = title_line
                titleLine.visibility = if (ratio > 0.5f) View.VISIBLE else View.GONE
                val maxRatioColor = 1f
                // Alpha is clamped at a ratio of 1, which is reached at i = -170. Further
                // scrolling keeps the background fully opaque white.
                product_list_title_bg.setBackgroundColor(Color.argb((255 * (if (ratio > maxRatioColor) maxRatioColor else ratio) + 0.5f).toInt(), 255, 255, 255))
                // Passes the positive scroll distance together with both title views, so the
                // presenter can cross-fade between them.
                getPresenter().applyScrollTransition(cnt, -i.toFloat(), header_view.titleNameTextView, holder_title)
            }
        })
        header_view.setProductListHeaderCitySelectCallback(object : ProductListHeader.ProductListHeaderCitySelectCallback {
            override fun onCitySelected(dialog: Dialog, province: ProvinceModel) {
                // A city selection takes effect only after showProductList has created the
                // adapter; before that it is ignored.
                val adapter = recycler_view.adapter
                if (adapter != null) {
                    getPresenter().updateProductListWithPager(base_load_pager, province, adapter)
                }
            }
        })
        // The pager's retry callback reloads with the same launch intent.
        base_load_pager.setTriggerLoadDataCallback {
            getPresenter().loadData(intent)
        }
    }

    private fun bindHeaderData() {
        val presenter = presenter
        val continentCountryQuery = getPresenter().continentCountryQuery
        val activityQuery = getPresenter().activityQuery
        val specialVisaQuery = getPresenter().specialVisaQuery
        // Only one branch runs, in this priority: continent query, then activity query, then
        // special visa query. Fields from the other queries are not applied.
        if (continentCountryQuery != null) {
            //大洲
            header_view.setProductListTitle(continentCountryQuery.continentName)
            holder_title.text = continentCountryQuery.continentName
            header_view.setHeaderImgUrl(continentCountryQuery.continentPic)
            header_view.setProductListSubtitle("已支持" + continentCountryQuery.totalCountry + "个国家及地区")
        } else if (activityQuery != null) {
            //banner
            val provinceIndex = DataManager.otherConfigManager.location
            val activityBanner = activityQuery.banner
            if (activityBanner != null) {
                val activityTitle = activityBanner.activityTitle
                // Element 0 is the title and element 1, if present, is the subtitle. The
                // background image is set only when element 0 passes TextUtil.isEmpty.
                if (activityTitle != null && !activityTitle.isEmpty() && !TextUtil.isEmpty(activityTitle[0])) {
                    header_view.setProductListTitle(activityTitle[0])
                    holder_title.text = activityTitle[0]
                    if (activityTitle.size > 1) {
                        header_view.setProductListSubtitle(activityTitle[1])
                    }
                    header_view.setHeaderImgUrl(activityBanner.activityBkgImg)
                }
            }
            if (recycler_view != null) {
                val adapter = recycler_view.adapter
                if (adapter != null) {
                    // The list is re-filtered by the stored province each time the header is bound
                    // in the banner case, but only once the adapter exists.
                    val provinceModel = AddressModel.getInstance().selectProvince(provinceIndex)
                    getPresenter().filterProductsByProvince(provinceModel, header_view.provinceShowTextView, adapter)
                }
            }
            // A stored index of 0 opens the province dialog on the first bind only, because
            // firstLoad is cleared before the dialog opens.
            if (firstLoad) {
                if (provinceIndex == 0) {
                    firstLoad = false
                    header_view.initProvinceDialog()
                }
            }
        } else if (specialVisaQuery != null && specialVisaQuery.activityBanner != null) {
            //特殊签证
            val activityBanner = specialVisaQuery.activityBanner!!
            // Uses the same title, subtitle and background rules as the banner case, but applies
            // no province filtering.
            val activityTitle = activityBanner.activityTitle
            if (activityTitle != null && !activityTitle.isEmpty() && !TextUtil.isEmpty(activityTitle[0])) {
                header_view.setProductListTitle(activityTitle[0])
                holder_title.text = activityTitle[0]
                if (activityTitle.size > 1) {
                    header_view.setProductListSubtitle(activityTitle[1])
                }
                header_view.setHeaderImgUrl(activityBanner.activityBkgImg)
            }
        }
    }


    override fun titleBarTran(): View? {
        return toolbar
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        // The adapter is created only once, so later calls to showProductList keep the existing
        // adapter. If createAdapter returns null, the list gets neither a layout manager nor an
        // adapter, and the next call tries again.
        val adapter = recycler_view.adapter
        if (adapter == null) {
            val adapter1 = getPresenter().createAdapter(recycler_view)
            if (adapter1 != null) {
                recycler_view.layoutManager = LinearLayoutManager(cnt, LinearLayoutManager.VERTICAL, false)
                recycler_view.adapter = adapter1
            }
        }
    }

    companion object {

        /**
         * Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, because Android
         * requires this flag to start an activity from outside an activity task. The continent
         * extras read by updateHeaderState are set here.
         */
        fun startByContinent(context: Context, continentId: Int, continentName: String, countryCount: Int) {
            val intent = Intent(context, ProductListAct::class.java)
            if (context !is BaseActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("continentId", continentId)
            intent.putExtra("continentName", continentName)
            intent.putExtra("countryCount", countryCount)
            intent.putExtra("uiType", 0)
            context.startActivity(intent)
        }

        fun startWithJson(context: Context, jsonObject: JsonObject) {
            // The JSON is posted as a sticky event before the activity starts, so it is kept for a
            // subscriber that registers later. The intent itself carries only uiType 1.
            EventBus.getDefault().postSticky(jsonObject)
            val intent = Intent(context, ProductListAct::class.java)
            if (context !is BaseActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("uiType", 1)
            context.startActivity(intent)
        }

        /**
         * Only the request id and uiType 2 travel in the intent; the header stays collapsed for
         * this type.
         */
        fun startWithRequestId(context: Context, requestId: Int) {
            val intent = Intent(context, ProductListAct::class.java)
            if (context !is BaseActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("uiType", 2)
            intent.putExtra("requestId", requestId)
            context.startActivity(intent)
        }

        fun startWithBannerJson(context: Context, jsonObject: JsonObject) {
            // Same hand-off as startWithJson, using a sticky EventBus post, but marks the screen
            // as uiType 3.
            EventBus.getDefault().postSticky(jsonObject)
            val intent = Intent(context, ProductListAct::class.java)
            if (context !is BaseActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("uiType", 3)
            context.startActivity(intent)
        }
    }
}
