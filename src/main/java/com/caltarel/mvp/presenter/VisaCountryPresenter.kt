/*
 * Drives a visa country detail screen: it loads a country, then its products, strategy, hot Q&A,
 * national notices and holidays, and passes each result to the IVisaCountryContract view.
 * loadCountry starts a chain of requests that ends in finishLoading and refreshView, which then
 * fetch notices and holidays, so those steps need country and countryId set first, normally
 * through onNewIntent or setCountry. Filter state (visa type, entry count, special conditions)
 * lives in fields, is saved per country as JSON through SPUtil, is restored once after products
 * arrive, and is turned into list rows by buildFilterItems, which also ranks matches. The
 * country's area decides which stored place code is read and written: passport place, long-term
 * residence or domicile. Scroll-driven methods restyle the title bar and animate a scaling title.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.support.annotation.StringRes
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.google.gson.Gson
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.BaseApplication
import com.caltarel.bean.db.DataCountry
import com.caltarel.bean.db.DataCountryDao
import com.caltarel.bean.result.address.ProvinceModel
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.Notice
import com.caltarel.bean.result.visainfo.NotionalNotices
import com.caltarel.bean.result.visainfo.UserVoting
import com.caltarel.bean.result.visainfo.VisaFilterCondition
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.bean.result.visainfo.VisaProductBriefQuery
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.visastrategy.VisaStrategyBriefQuery
import com.caltarel.bean.sp.SpFilterInfo
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.faq.QaHotQuestionBriefQueryProtocol2
import com.caltarel.http.protocol.user.UserVotingProtocol
import com.caltarel.http.protocol.visa.VisaCountryNationalNoticeQueryProtocol
import com.caltarel.http.protocol.visa.VisaCountryQueryProtocol
import com.caltarel.http.protocol.visa.VisaProductBriefQueryProtocol2
import com.caltarel.http.protocol.visa.VisaStrategyBriefQueryProtocol2
import com.caltarel.mvp.AddressModel
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.product.IVisaCountryContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.datamanager.OtherConfigManager
import com.caltarel.ui.activity.account.SelectLoginTypeAct
import com.caltarel.ui.activity.calendar.CountryHolidayAct
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.ui.adapter.visacountryshow.FilterItem
import com.caltarel.ui.fragment.visacountry.VisaCountryQaLoadMoreData
import com.caltarel.ui.view.visacountry.IndicatorGroupView
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.StatusBarUtils
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * State fields are filled in by the async callbacks below, in the order of the load chain, so
 * getters can return null until the chain has reached the step that sets them.
 */
class VisaCountryPresenter(view: IVisaCountryContract.IView) : BasePresenter<IVisaCountryContract.IView>(view) {
    /**
     * Selected visa type filter. When it is null, buildFilterItems shows every product unranked
     * and saveFilterCache clears the stored cache, so the other two filters are only saved
     * alongside it.
     */
    private var filterCondition: VisaFilterCondition? = null
    private var entryCountCondition: VisaFilterCondition? = null
    /**
     * Null means no special filtering. A non-null empty list makes matchesFilter reject any
     * product that has a special description and a non-zero filterSpecialDesc, because any on an
     * empty list is false.
     */
    private var specialFilterConditions: MutableList<VisaFilterCondition>? = null

    /**
     * Holiday date strings from loadHolidays; openCountryHoliday and hasUpcomingHoliday read them.
     */
    private var holidayDateList: ArrayList<String>? = null

    private var country: Country? = null
    /**
     * Zero means no country has been chosen, and loadCountry returns early in that case.
     * setCountry keeps it in step with country.visaCountryId.
     */
    private var countryId: Int = 0
    private var strategyQuery: VisaStrategyBriefQuery? = null
    private var productQuery: VisaProductBriefQuery? = null
    private var notionalNotices: Qa? = null
    /**
     * Notices for the current place. The list is cleared before each notice request, refilled by
     * its callback, and then passed to the view together with the holidays.
     */
    private val notices = ArrayList<Notice>()
    /**
     * Next hot Q&A page to request. The first load fetches page 1 and raises this to 2, so
     * loadMoreQa continues from there; reloadQa resets it to 1.
     */
    private var pageIndex = 1

    private var province: ProvinceModel? = null
    /**
     * True until checkHolidayPrompt first runs, so the province dialog can be offered at most once
     * per presenter.
     */
    private var holidayCheckPending = true
    private var loadingInProgress = false
    /**
     * Measured width of the country title text in pixels. 0 means it has not been measured yet;
     * once set, every later scroll call reuses it.
     */
    private var titleTextWidth: Int = 0
    /**
     * Makes restoreFilter run its body only on the first call, even if products are loaded again.
     */
    private var filterRestored = false

    val visaTypeFilterCondition: VisaFilterCondition?
        get() = this.filterCondition

    val entryCountFilterCondition: VisaFilterCondition?
        get() = this.entryCountCondition

    val specialFilterConditionsList2: MutableList<VisaFilterCondition>?
        get() = this.specialFilterConditions

    /**
     * Returns the same object whose showProductList buildFilterItems trims.
     */
    val productBriefQuery: VisaProductBriefQuery?
        get() {
            return productQuery
        }

    fun setFilterCondition(filterCondition: VisaFilterCondition?) {
        this.filterCondition = filterCondition
    }

    fun setEntryCountCondition(entryCountCondition: VisaFilterCondition?) {
        this.entryCountCondition = entryCountCondition
    }

    fun setSpecialFilterConditions(specialFilterConditions: MutableList<VisaFilterCondition>?) {
        this.specialFilterConditions = specialFilterConditions
    }

    fun getNotionalNotices(): Qa? {
        return notionalNotices
    }

    fun getProvince(): ProvinceModel? {
        return province
    }

    fun getCountry(): Country? {
        return country
    }

    /**
     * Also sets countryId from the object, so every request uses the id of the last country set.
     */
    fun setCountry(country: Country) {
        this.country = country
        countryId = country.visaCountryId
    }

    /**
     * Changes only the id; country keeps the previous object until loadCountry replaces it.
     */
    fun setCountryId(countryId: Int) {
        this.countryId = countryId
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reads a serialized Country under "country" and an int under "countryId". When both are
        // present, a positive id extra overrides the id taken from the country object, and a visit
        // is recorded for each.
        val countryExtra = intent.getSerializableExtra("country")
        if (countryExtra != null) {
            val cu = countryExtra as Country
            setCountry(cu)
            recordCountryVisit(cu.visaCountryId)
        }
        val countryIdExtra = intent.getIntExtra("countryId", 0)
        if (countryIdExtra > 0) {
            setCountryId(countryIdExtra)
            recordCountryVisit(countryIdExtra)
        }
    }

    /**
     * Keeps a table of recent visits. An existing row for the id only gets a new timestamp;
     * otherwise a new row keyed by the id is inserted. Nothing happens when the DAO is null.
     */
    private fun recordCountryVisit(visaCountryId: Int) {
        val dataCountryDao = BaseApplication.getDataCountryDao()
        if (dataCountryDao != null) {
            val results = dataCountryDao.queryBuilder().where(DataCountryDao.Properties.visaCountryId.eq(visaCountryId)).build().list()
            if (results.size > 0) {
                val dataCountry = results[0]
                dataCountry.recordTime = Date().time
                dataCountryDao.update(dataCountry)
            } else {
                // Rows come newest first, so index 5 is the oldest. When exactly six rows exist,
                // that row is deleted before the insert, which keeps the count at six.
                val list = dataCountryDao.queryBuilder().orderDesc(DataCountryDao.Properties.recordTime).build().list()
                if (list.size == 6) {
                    dataCountryDao.delete(list[5])
                }
                val dataCountry = DataCountry()
                // The row id equals the country id, so the lookup above and the stored key agree.
                dataCountry.id = visaCountryId.toLong()
                dataCountry.visaCountryId = visaCountryId
                dataCountry.recordTime = Date().time
                dataCountryDao.insert(dataCountry)
            }
        }
    }

    /**
     * Builds the strategy web page URL with the country id, adds the phone number only for
     * logged-in users, and opens it with an empty title. The context must be a BaseActivity,
     * because it is cast to one.
     */
    fun openStrategyDetail(context: Context) {
        val url = StringBuilder().append(DataManager.urlManager.getVisaStrategyUrl()).append("?visa_country_id=").append(country?.visaCountryId)
        if (Model.getInstance().isLoggedIn) {
            url.append("&mobile_phone=").append(Model.getInstance().loginPhone)
        }
        BridgeWebViewActivity.startWithUrlAndTitle(context as BaseActivity, url.toString(), "")
    }

    fun getStrategyQuery(): VisaStrategyBriefQuery? {
        return strategyQuery
    }

    /**
     * Returns the vote count followed by a fixed suffix, with only the count part colored. For
     * example, voteupCount 12 gives "12人 觉得有用" and the span covers indices 0 to 3, i.e. "12人". A
     * missing strategy counts as 0.
     */
    fun getHelpfulText(): CharSequence {
        val builder = SpannableStringBuilder()
        val userCount = (if (strategyQuery == null
                || strategyQuery!!.visaStrategy == null)
            0
        else
            strategyQuery!!.visaStrategy!!.voteupCount).toString() + "人"
        builder.append(userCount)
        builder.append(" 觉得有用")
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of the count would also take the
        // color, while text inserted at its start would not.
        builder.setSpan(ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_main_color)), 0, userCount.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return builder
    }

    /**
     * Logged-out users are sent to the login type screen. Otherwise the vote flips: a current vote
     * of 0 sends 1, any other value sends 0. The same value picks the toast and is stored locally
     * on success.
     */
    fun toggleStrategyVote(context: Context) {
        if (Model.getInstance().isLoggedIn) {
            if (strategyQuery != null && strategyQuery!!.visaStrategy != null) {
                rootView.showLoadingToast(R.string.loadingCN)
                val vote = if (strategyQuery!!.visaStrategy!!.vote == 0) 1 else 0
                UserVotingProtocol(strategyQuery!!.visaStrategy!!.visaStrategyId, vote).executeWithLifecycle()
                        .subscribe(object : CommonSubscriber<UserVoting>(rootView, false) {
                            override fun success(data: UserVoting) {
                                onVoteSuccess(data)
                            }

                            private fun onVoteSuccess(data: UserVoting) {
                                if (vote == 1) {
                                    this@VisaCountryPresenter.rootView.showSuccessToast("投票成功")
                                } else {
                                    this@VisaCountryPresenter.rootView.showSuccessToast("取消成功")
                                }
                                // The cached strategy takes the count returned by the server
                                // rather than adjusting it locally, and the view is then asked to
                                // redraw the list. strategyQuery is checked again because it is a
                                // mutable field that loadStrategy can replace.
                                if (strategyQuery != null && strategyQuery!!.visaStrategy != null) {
                                    strategyQuery!!.visaStrategy!!.voteupCount = data.voteupCount
                                }
                                if (strategyQuery != null && strategyQuery!!.visaStrategy != null) {
                                    strategyQuery!!.visaStrategy!!.vote = vote
                                }
                                this@VisaCountryPresenter.rootView.refreshCountryList()
                            }

                            override fun failure(apiError: ApiErrorModel) {
                                this@VisaCountryPresenter.rootView.showErrorToast(apiError.message)
                            }
                        })
            }
        } else {
            SelectLoginTypeAct.startDefault(context)
        }
    }

    fun openCountryHoliday() {
        // Requires country to be loaded, since it is dereferenced with !!.
        CountryHolidayAct.start(rootView.context, holidayDateList, country!!.country)
    }

    /**
     * Restyles the title bar for a scroll amount in three bands. Below 10 the bar is transparent
     * with a white title. From 10 up to 50 the red background fades in with alpha fraction*3+100;
     * for example, fraction 30 gives 190. At 50 and above the bar is solid #ff4b4d, with white
     * icons and white backgrounds behind the province selector and the indicator group.
     */
    fun updateTitleBarStyle(fraction: Float, titleBg: View, leftIv: ImageView, titleName: TextView, customerService: ImageView, rightIconIv: ImageView, provinceSelectedContainer: RelativeLayout, indicatorGroupView: IndicatorGroupView) {
        if (fraction < 10) {
            titleName.setTextColor(ResourceUtils.getColor2(R.color.white))
            titleBg.setBackgroundResource(R.color.transparent)
            leftIv.setImageResource(R.drawable.new_nav_back_black)
            customerService.setImageResource(R.drawable.visa_country_customer_service_gray)
            rightIconIv.setImageResource(R.drawable.icon_calendar_deep)
            // Only this band passes false to setMiuiDarkFont; the other two bands pass true.
            StatusBarUtils.with(rootView.context as BaseActivity).setMiuiDarkFont(false).setMeizuDarkFont(true).isKitKatOrBelow
        } else if (fraction < 50) {
            // Uses the same RGB as the solid color of the top band, so the fade ends close to it:
            // a fraction just under 50 gives an alpha of about 249.
            val alpha = (fraction * 3).toInt() + 100
            titleBg.setBackgroundColor(Color.argb(alpha, 0xFF, 0x4B, 0x4D))
            leftIv.setImageResource(R.drawable.new_nav_back_black)
            customerService.setImageResource(R.drawable.visa_country_customer_service_gray)
            rightIconIv.setImageResource(R.drawable.icon_calendar_deep)
            StatusBarUtils.with(rootView.context as BaseActivity).setMiuiDarkFont(true).setMeizuDarkFont(true).isKitKatOrBelow
        } else {
            titleBg.setBackgroundColor(Color.parseColor("#ff4b4d"))
            leftIv.setImageResource(R.drawable.new_nav_back_white)
            customerService.setImageResource(R.drawable.visa_country_customer_service_white)
            rightIconIv.setImageResource(R.drawable.visa_type_calendar_white)
            provinceSelectedContainer.setBackgroundResource(R.drawable.shape_rec_white_bg)
            indicatorGroupView.setBackgroundResource(R.drawable.shape_rec_white_bg)
            StatusBarUtils.with(rootView.context as BaseActivity).setMiuiDarkFont(true).setMeizuDarkFont(true).isKitKatOrBelow
        }
    }

    /**
     * Starts the full load chain: country, then products when the country has any, then strategy,
     * then page 1 of hot Q&A, then finishLoading. Does nothing while countryId is 0.
     */
    fun loadCountry(context: Context) {
        if (countryId == 0) {
            return
        }
        rootView.showLoadingToast(R.string.loadingCN)
        VisaCountryQueryProtocol(countryId).executeWithLifecycle()
                .subscribe(object : CommonSubscriber<Country>(rootView, false) {
                    override fun success(data: Country) {
                        handleCountry(data)
                    }

                    private fun handleCountry(data: Country) {
                        // The fetched country replaces any object set from the intent, so later
                        // area checks use the server data.
                        country = data
                        trackEnterCountry()
                        // With no products, the product request is skipped. For area 1 the
                        // province is still resolved from the stored passport place code, but only
                        // when that code is positive, so refreshView can show its name.
                        if (data.productCount == 0) {
                            if (data.area == 1) {
                                val provinceCode = DataManager.otherConfigManager.getPassportSignAndIssuePlaceByUser()
                                if (provinceCode > 0) {
                                    province = AddressModel.getInstance().selectProvince(provinceCode)
                                }
                            }
                            loadStrategy()
                        } else {
                            loadProducts(data)
                        }
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast("出错啦，晚点再试吧。")
                    }
                })
    }

    private fun trackEnterCountry() {
        val params = HashMap<String, Any>()
        params["country"] = country?.country ?: ""
        SensorsUtils.trackResourceWithProps(R.string.mobevent_EnterCountryDetail, params)
    }

    /**
     * Area 1 reads the passport signing and issue place, area 0 the long-term residence, and any
     * other value the domicile location. The chosen code is sent with the product request.
     */
    private fun loadProducts(data: Country) {
        val placeCode = if (data.area == 1)
            DataManager.otherConfigManager.getPassportSignAndIssuePlaceByUser()
        else
            if (data.area == 0)
                DataManager.otherConfigManager.getLongTermResidence()
            else
                DataManager.otherConfigManager.getDomicileLocation()
        VisaProductBriefQueryProtocol2(countryId, placeCode).executeWithLifecycle()
                .subscribe(object : CommonSubscriber<VisaProductBriefQuery>(rootView, false) {
                    override fun success(data: VisaProductBriefQuery) {
                        handleProducts(data)
                    }

                    private fun handleProducts(data: VisaProductBriefQuery) {
                        productQuery = data
                        // Runs before the list is shown, so a cached filter from an earlier visit
                        // is in place when the view first builds rows. It relies on productQuery
                        // being assigned just above.
                        restoreFilter()
                        // Resolves province by the same area rule as the request, but uses
                        // visaCountry from the product response rather than the country field.
                        if (data.visaCountry != null && data.visaCountry!!.area == 1) {
                            val code = DataManager.otherConfigManager.getPassportSignAndIssuePlaceByUser()
                            province = AddressModel.getInstance().selectProvince(code)
                        } else if (data.visaCountry != null && data.visaCountry!!.area == 0) {
                            val code = DataManager.otherConfigManager.getLongTermResidence()
                            province = AddressModel.getInstance().selectProvince(code)
                        } else {
                            val code = DataManager.otherConfigManager.getDomicileLocation()
                            province = AddressModel.getInstance().selectProvince(code)
                        }
                        loadStrategy()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast("出错啦，晚点再试吧。")
                    }
                })
    }

    /**
     * Requests the strategy and then chains page 1 of hot Q&A from its success callback, so
     * finishLoading runs only after both steps.
     */
    private fun loadStrategy() {
        VisaStrategyBriefQueryProtocol2(countryId, -1).executeWithLifecycle()
                .subscribe(object : CommonSubscriber<VisaStrategyBriefQuery>(rootView, false) {
                    override fun success(data: VisaStrategyBriefQuery) {
                        handleStrategy(data)
                    }

                    private fun handleStrategy(data: VisaStrategyBriefQuery) {
                        strategyQuery = data
                        QaHotQuestionBriefQueryProtocol2(1, countryId).executeWithLifecycle()
                                .subscribe(object : CommonSubscriber<Qa>(rootView, false) {
                                    override fun success(data: Qa) {
                                        handleQaHot(data)
                                    }

                                    private fun handleQaHot(data: Qa) {
                                        notionalNotices = data
                                        // Counts page 1 as consumed, so loadMoreQa asks for page 2
                                        // next.
                                        pageIndex++
                                        finishLoading()
                                    }

                                    override fun failure(apiError: ApiErrorModel) {
                                        // On failure the screen is still finished when products
                                        // have loaded; otherwise only an error toast is shown and
                                        // finishLoading is not called.
                                        if (productQuery != null) {
                                            finishLoading()
                                        } else {
                                            rootView.showErrorToast("出错啦，晚点再试吧。")
                                        }
                                    }
                                })
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        if (productQuery != null) {
                            finishLoading()
                        } else {
                            rootView.showErrorToast("出错啦，晚点再试吧。")
                        }
                    }
                })
    }

    /**
     * Single exit of the load chain: hides the loading toast and pushes the state to the view.
     */
    private fun finishLoading() {
        loadingInProgress = false
        rootView.hideLoading()
        refreshView()
    }

    private fun refreshView() {
        // Shows the province name, or a placeholder while no province is resolved, then starts the
        // notice and holiday requests for the country.
        rootView.showCountryName(province?.name ?: "请选择")
        if (country != null) {
            loadNationalNotices(country!!)
        }
        rootView.showCountryDetail()
    }

    /**
     * Offers the province dialog once, and only when the country has products but the stored place
     * code for its area is 0. Areas other than 0, 1 and 2 never trigger it, and at most one dialog
     * appears because each branch returns.
     */
    private fun checkHolidayPrompt() {
        if (holidayCheckPending) {
            holidayCheckPending = false
            if (country != null && country!!.area == 1 && DataManager.otherConfigManager.getPassportSignAndIssuePlaceByUser() == 0) {
                if ((country?.productCount ?: 0) > 0) {
                    rootView.showProvinceDialog()
                    return
                }
            }
            if (country != null && country!!.area == 0 && DataManager.otherConfigManager.getLongTermResidence() == 0) {
                if ((country?.productCount ?: 0) > 0) {
                    rootView.showProvinceDialog()
                    return
                }
            }
            if (country != null && country!!.area == 2 && DataManager.otherConfigManager.getDomicileLocation() == 0) {
                if ((country?.productCount ?: 0) > 0) {
                    rootView.showProvinceDialog()
                    return
                }
            }
        }
    }

    /**
     * Uses the same area-to-code rule as loadProducts. Because notices are cleared before the
     * request, a failed request leaves the list empty.
     */
    private fun loadNationalNotices(data: Country) {
        val provinceCode = if (data.area == 1)
            DataManager.otherConfigManager.getPassportSignAndIssuePlaceByUser()
        else
            if (data.area == 0)
                DataManager.otherConfigManager.getLongTermResidence()
            else
                DataManager.otherConfigManager.getDomicileLocation()
        checkHolidayPrompt()
        notices.clear()
        VisaCountryNationalNoticeQueryProtocol(provinceCode, countryId).executeWithLifecycle()
                .subscribe(object : CommonSubscriber<NotionalNotices>(rootView, false) {
                    override fun success(data: NotionalNotices) {
                        handleNotices(data)
                    }

                    private fun handleNotices(data: NotionalNotices) {
                        data.result?.forEach { notices.add(it) }
                        // Holidays load only after notices succeed, so the view receives both
                        // together in refreshCountryHolidayInfo.
                        loadHolidays(rootView.context, countryId)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast("出错啦，晚点再试吧。")
                    }
                })
    }

    /**
     * Fetches holiday dates through OtherConfigManager. On success it stores them and sends them
     * with the current notices to the view. A network error leaves holidayDateList and the view
     * unchanged.
     */
    private fun loadHolidays(context: Context, countryId: Int) {
        DataManager.otherConfigManager.getVisaCountryHolidayByCountryCode(context, countryId,
                object : OtherConfigManager.VisaCountryHolidayCallback {
                    override fun success(countryHolidays: ArrayList<String>) {
                        holidayDateList = countryHolidays
                        rootView.refreshCountryHolidayInfo(countryHolidays, notices)
                    }

                    override fun netError(info: String) {
                    }
                }, false)
    }

    /**
     * Checks only the last entry of holidayDateList: returns true when it parses and falls after
     * the current moment. Returns false for a null or empty list or an unparsable string.
     */
    fun hasUpcomingHoliday(): Boolean {
        var hasUpcoming = false
        if (holidayDateList != null && holidayDateList!!.isNotEmpty()) {
            val last = holidayDateList!![holidayDateList!!.size - 1]
            val calendar = DateUtils.parseCalendar(last)
            if (calendar != null) {
                val today = Calendar.getInstance()
                hasUpcoming = calendar.after(today)
            }
        }
        return hasUpcoming
    }

    /**
     * Turns holiday strings into tips using only their month and day parts. A single date, split
     * on "-", needs at least three parts, and parts 1 and 2 become month and day. Two dates joined
     * by "--" become a month-day range. Any other shape adds an empty string, so the output always
     * has as many entries as the input.
     */
    fun formatTipContents(tipContentList: List<String>): List<String> {
        val countryTip = ArrayList<String>()
        for (str in tipContentList) {
            // dropLastWhile removes trailing empty pieces, so an entry ending in "--" still counts
            // as one date.
            val dates = str.split("--".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var tip = ""
            if (dates.size == 1) {
                val content = dates[0].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                tip = ResourceUtils.getFormattedString(R.string.country_tip_content,
                        country?.country ?: "",
                        content[1] + "月" + content[2] + "日")
            } else if (dates.size == 2) {
                val start = dates[0].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val end = dates[1].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                tip = ResourceUtils.getFormattedString(R.string.country_tip_content,
                        country?.country ?: "",
                        start[1] + "月" + start[2] + "日-" + end[1] + "月" + end[2] + "日")
            }
            countryTip.add(tip)
        }
        return countryTip
    }

    /**
     * Reloads products for the chosen province; a null province does nothing. On success every
     * filter is reset and the cache is cleared, the code is stored for the country's area, notices
     * are fetched again, recommendation flags are recomputed and the list is reset.
     */
    fun filterByProvince(provinceModel: ProvinceModel?) {
        if (provinceModel != null) {
            VisaProductBriefQueryProtocol2(countryId, provinceModel.code).executeWithLifecycle()
                    .subscribe(object : CommonSubscriber<VisaProductBriefQuery>(rootView) {
                        override fun success(data: VisaProductBriefQuery) {
                            handleProvinceProducts(data)
                        }

                        private fun handleProvinceProducts(data: VisaProductBriefQuery) {
                            province = provinceModel
                            productQuery = data
                            setFilterCondition(null)
                            setEntryCountCondition(null)
                            specialFilterConditions?.clear()
                            // filterCondition is null at this point, so this call empties the
                            // stored filter cache.
                            saveFilterCache()
                            saveProvinceCode()
                            if (country != null) {
                                rootView.setFilterVisible(false)
                                loadNationalNotices(country!!)
                            }
                            markRecommendProducts(provinceModel.code)
                            rootView.resetCountryList()
                            if (strategyQuery != null) {
                                rootView.showStrategyBrief(strategyQuery!!)
                            }
                            rootView.showCountryName(provinceModel.name)
                        }
                    })
        }
    }

    /**
     * Stores the current province code, or 0 when there is no province or its code is not
     * positive, under the setting that matches the country's area. A null country is treated as
     * area 0.
     */
    private fun saveProvinceCode() {
        val provinceCode = if (province != null && province!!.code > 0) province!!.code else 0
        if ((country?.area ?: 0) == 1) {
            DataManager.otherConfigManager.setPassportSignAndIssuePlaceByUser(provinceCode)
        } else if ((country?.area ?: 0) == 0) {
            DataManager.otherConfigManager.setLongTermResidence(provinceCode)
        } else {
            DataManager.otherConfigManager.setDomicileLocation(provinceCode)
        }
    }

    /**
     * Sets isShowInRecommendList on every recommended product of the strategy. A code of 0 or less
     * shows them all; otherwise a product is shown only when its coverProvinces contains the code,
     * and a null coverProvinces hides it.
     */
    private fun markRecommendProducts(provinceCode: Int) {
        if (strategyQuery != null) {
            val strategy = strategyQuery!!.visaStrategy
            if (strategy != null && strategy.information != null) {
                for (info in strategy.information!!) {
                    if (info.recommendProductList != null) {
                        for (product in info.recommendProductList!!) {
                            if (provinceCode <= 0) {
                                product.isShowInRecommendList = true
                            } else {
                                product.isShowInRecommendList = product.coverProvinces?.contains(provinceCode) ?: false
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores a saved filter once per presenter, and only when products are loaded with a product
     * list and a cache string exists for this country.
     */
    private fun restoreFilter() {
        if (filterRestored) {
            return
        }
        filterRestored = true
        if (productBriefQuery == null || productBriefQuery!!.visaProductList == null) {
            return
        }
        val cache = SPUtil.getInstance().getString(getFilterCacheKey(), "")
        if (TextUtil.isEmpty(cache)) {
            return
        }
        val saved = Gson().fromJson(cache, SpFilterInfo::class.java)
        // A cache older than 259200000 ms (72 hours) is erased and ignored.
        if (Date().time - saved.cacheTime > 259200000) {
            SPUtil.getInstance().putString(getFilterCacheKey(), "")
            return
        }
        filterCondition = saved.visaTypeFilter
        entryCountCondition = saved.entryCountFilter
        // Special filters are not restored, even though saveFilterCache writes them.
        specialFilterConditions = null
        if (filterCondition != null) {
            // Saving again refreshes cacheTime, so each restore extends the 72-hour window.
            saveFilterCache()
        }
    }

    /**
     * Restarts Q&A paging from page 1 with a loading toast. Each page is posted on the EventBus as
     * VisaCountryQaLoadMoreData with the index it was requested with, and pageIndex is incremented
     * afterwards.
     */
    fun reloadQa() {
        pageIndex = 1
        rootView.showLoadingToast(R.string.loadingCN)
        QaHotQuestionBriefQueryProtocol2(pageIndex, countryId).executeWithLifecycle()
                .subscribe(object : CommonSubscriber<Qa>(rootView, false) {
                    override fun success(data: Qa) {
                        handleQaPage(data)
                    }

                    private fun handleQaPage(data: Qa) {
                        rootView.hideLoading()
                        EventBus.getDefault().post(VisaCountryQaLoadMoreData(pageIndex, data))
                        pageIndex++
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast("出错啦，晚点再试吧。")
                    }
                })
    }

    /**
     * Fetches the next page without a loading toast. pageIndex only advances on success, so a
     * failed page is requested again on the next call.
     */
    fun loadMoreQa() {
        QaHotQuestionBriefQueryProtocol2(pageIndex, countryId).executeWithLifecycle()
                .subscribe(object : CommonSubscriber<Qa>(rootView, false) {
                    override fun success(data: Qa) {
                        handleQaMore(data)
                    }

                    private fun handleQaMore(data: Qa) {
                        EventBus.getDefault().post(VisaCountryQaLoadMoreData(pageIndex, data))
                        pageIndex++
                    }
                })
    }

    /**
     * Animates a second title that shrinks from the page title's size to its own size as the
     * header scrolls. scaleX is the measured title width divided by the scaled view's width, and
     * scaleY is the height ratio; both are capped at 3.25.
     */
    fun updateTitleAnimation(context: Context, verticalOffset: Float, tvTitleInCountry: TextView, tvScaleTitle: TextView) {
        val tvTitleTop = tvTitleInCountry.top
        val tvTitleBottom = tvTitleInCountry.bottom
        val marginTop = (tvTitleTop + tvTitleBottom) / 2
        val tvTitleInCountryHeight = tvTitleBottom - tvTitleTop
        if (this.titleTextWidth == 0) {
            val textWidthPaint = Paint()
            textWidthPaint.textSize = tvTitleInCountry.textSize
            val titleTextWidth = textWidthPaint.measureText(tvTitleInCountry.text.toString())
            this.titleTextWidth = titleTextWidth.toInt()
        }

        val tvScaleTitleTop = tvScaleTitle.top
        val tvScaleTitleBottom = tvScaleTitle.bottom
        val tvScaleTitleLeft = tvScaleTitle.left
        val tvScaleTitleRight = tvScaleTitle.right
        val tvScaleTitleOffsetTop = SizeUtils.dp2px(3f)
        val tvScaleTitleTopWithLine = (tvScaleTitleTop + tvScaleTitleBottom) / 2
        // The 3dp offset is subtracted from the scaled view's height before the height ratio is
        // taken.
        val tvScaleTitleHeight = tvScaleTitleBottom - tvScaleTitleTop - tvScaleTitleOffsetTop
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
        // Scroll distance over which the animation runs: the vertical gap between the two views'
        // centers, minus the status bar height.
        val scaleTitleDif = (marginTop - tvScaleTitleTopWithLine - statusBarHeight).toFloat()
        val scaleX = 1.0f * titleTextWidth / (tvScaleTitleRight - tvScaleTitleLeft)
        val scaleY = 1.0f * tvTitleInCountryHeight / tvScaleTitleHeight
        if (verticalOffset > 0) {
            // Alpha rises by 2.5 per scrolled unit, is rounded, and is capped at 255. For example,
            // offset 50 gives 125, which becomes an alpha of 125/255.
            var alpha = (verticalOffset * 2.5f + 0.5f).toInt()
            alpha = if (alpha > 255) 255 else alpha
            tvScaleTitle.visibility = View.VISIBLE
            if (verticalOffset > scaleTitleDif) {
                // title has moved up
                tvScaleTitle.translationY = 0f
                tvScaleTitle.scaleX = 1f
                tvScaleTitle.scaleY = 1f
            } else {
                // title is moving
                val progress = 1 - 1.0f * verticalOffset / scaleTitleDif
                val newScaleX = 1f + progress * (scaleX - 1f)
                tvScaleTitle.scaleX = if (newScaleX > 3.25f) 3.25f else newScaleX
                val newScaleY = 1f + progress * 0.125.toFloat()
                tvScaleTitle.scaleY = if (newScaleY > 3.25f) 3.25f else newScaleY
                tvScaleTitle.translationY = scaleTitleDif - verticalOffset
            }
            tvScaleTitle.alpha = alpha / 255f
        } else if (verticalOffset <= 0) {
            tvScaleTitle.scaleX = if (scaleX > 3.25f) 3.25f else scaleX
            tvScaleTitle.scaleY = if (scaleY > 3.25f) 3.25f else scaleY

            tvTitleInCountry.alpha = 1.0f
            tvScaleTitle.translationY = 0f
            tvScaleTitle.alpha = 0f
            tvScaleTitle.visibility = View.INVISIBLE
        }
    }

    /**
     * Builds one cache key per country from visaCountryId, so filters saved for one country are
     * not read for another.
     */
    private fun getFilterCacheKey(): String {
        val key = StringBuilder().append("filter_cache_")
        key.append(country?.visaCountryId)
        return key.toString()
    }

    /**
     * Sets all three filters and saves them, or clears the cache when the visa type is null. Then
     * it builds the rows and passes both a list refresh and the rows to the view.
     */
    fun applyFilter(visaTypeFilter: VisaFilterCondition?, entryCountFilter: VisaFilterCondition?, specialFilters: MutableList<VisaFilterCondition>?) {
        trackFilterEvent(R.string.mobevent_country_goods_filter2_submit)
        filterCondition = visaTypeFilter
        entryCountCondition = entryCountFilter
        specialFilterConditions = specialFilters
        saveFilterCache()
        val filterItems = buildFilterItems()
        rootView.refreshCountryList()
        rootView.showFilterItems(filterItems)
    }

    /**
     * A visa type chip on the country page: "全部" clears the type filter, any other name selects
     * that type; the entry count and special filters are reset either way.
     */
    fun filterByVisaType(visaTypeName: String?, dialogShowing: Boolean) {
        // Only the title is set, which is the only field matchesFilter compares for the visa type.
        val condition = if (visaTypeName == null || visaTypeName == "全部") null
            else VisaFilterCondition().apply { isSelected = true; title = visaTypeName }
        applyFilter(condition, null, null)
    }

    /**
     * Reports an analytics event with the current country name, or an empty string when no country
     * is loaded.
     */
    fun trackFilterEvent(@StringRes eventName: Int) {
        val params = HashMap<String, Any>()
        params["country"] = country?.country ?: ""
        SensorsUtils.trackResourceWithProps(eventName, params)
    }
    /**
     * Saves the three filters and the current time as SpFilterInfo JSON. With no visa type filter,
     * the key is set to an empty string, which restoreFilter treats as no cache.
     */
    fun saveFilterCache() {
        if (filterCondition == null) {
            SPUtil.getInstance().putString(getFilterCacheKey(), "")
        } else {
            val filterInfo = SpFilterInfo()
            filterInfo.visaTypeFilter = filterCondition
            filterInfo.entryCountFilter = entryCountCondition
            filterInfo.specialFilters = specialFilterConditions
            filterInfo.cacheTime = Date().time
            SPUtil.getInstance().putString(getFilterCacheKey(), Gson().toJson(filterInfo))
        }
    }

    /**
     * Builds list rows from showProductList. Without a visa type filter, every product becomes a
     * type 3 row. With one, matching products become type 2 rows in ranked order, a type 0 header
     * row follows when some products did not match, and the rest become type 1 rows.
     */
    fun buildFilterItems(): List<FilterItem> {
        val filterItems = ArrayList<FilterItem>()
        val products = productBriefQuery?.showProductList
        val filterResult: MutableList<VisaProduct>? = if (filterCondition == null) {
            products?.forEach {
                filterItems.add(FilterItem(3, it))
            }
            null
        } else {
            val result = if (products != null) ArrayList<VisaProduct>() else null
            products?.forEach {
                if (it.matchesFilter()) {
                    result?.add(it)
                }
            }
            // Ranking runs only when an entry count or special filter is set; with a visa type
            // alone the server order is kept.
            if (entryCountCondition != null || specialFilterConditions != null) {
                result?.assignMatchType()
            }
            result?.forEach {
                filterItems.add(FilterItem(2, it))
            }
            if ((products?.size ?: 0) > (result?.size ?: 0)) {
                filterItems.add(FilterItem(0, null, "以下商品不匹配"))
            }
            // Matched products are removed from showProductList itself, leaving only the unmatched
            // ones to return.
            products?.removeAll(result!!)
            products
        }

        // products that do not match the filter
        filterResult?.forEach {
            filterItems.add(FilterItem(1, it))
        }

        return filterItems
    }

    /**
     * A product passes when its visaType equals the selected type title, its entryCountFilterStr
     * equals the entry count title, and its special description check passes. Any condition that
     * is null is skipped.
     */
    private fun VisaProduct.matchesFilter(): Boolean {
        if (filterCondition != null) {
            if (!TextUtil.equals(visaType, filterCondition!!.title)) {
                return false
            }
        }

        if (entryCountCondition != null) {
            var title = entryCountCondition!!.title
            // The titles "一次" and "单次" are both compared as "单次".
            if (title == "一次" || title == "单次") {
                title = "单次"
            }
            if (!TextUtil.equals(entryCountFilterStr, title)) {
                return false
            }
        }

        // The special check applies only to products with a non-empty productSpecialDesc and a
        // non-zero filterSpecialDesc. Such a product passes only if filterSpecialDesc is 1 and
        // some selected title equals its description. Products without a description always pass
        // this step.
        if (specialFilterConditions != null
                && !TextUtil.isEmpty(productSpecialDesc)
                && filterSpecialDesc != 0) {
            return specialFilterConditions!!.any {
                filterSpecialDesc == 1
                        && TextUtil.equals(it.title, productSpecialDesc)
            }
        }
        return true
    }

    /**
     * Ranks the matched list in place and sets matchType: 0 by default, 3 for products whose
     * special description matches a selected title, otherwise 4 for top sellers and 2 for the
     * fastest product. When any special match exists, sales and speed ranking are skipped.
     */
    private fun MutableList<VisaProduct>.assignMatchType() {
        forEach { it.matchType = 0 }

        val matchedProduct = filter { product ->
            specialFilterConditions?.any { condition -> TextUtil.equals(condition.title, product.productSpecialDesc) } == true
        }

        if (matchedProduct.isNotEmpty()) {
            // Each special match is moved to its own index in matchedProduct, so the matches end
            // up first in their original relative order.
            matchedProduct.forEachIndexed { index, visaProduct ->
                visaProduct.matchType = 3
                moveProductTo(this, visaProduct, index)
            }
        } else {
            val salesList = ArrayList<VisaProduct>()
            salesList.addAll(this)

            // Sorts a copy by last90DaysOfSales in descending order; the list's own order stays
            // untouched until products are moved.
            salesList.sortWith(Comparator { o1, o2 -> o2.last90DaysOfSales.minus(o1.last90DaysOfSales) })

            // Worked cases: sales of 12 and 10 mark only the first product; 10, 10, 5 mark both of
            // the top two; 10, 10, 10 mark none; exactly two products at 10 and 10 mark both; a
            // top value of 0 or less marks none.
            if (salesList.size >= 2) {
                val topProduct = salesList[0]
                val topProduct2 = salesList[1]

                if (topProduct.last90DaysOfSales <= 0) {
                    // no one bought

                } else if (topProduct.last90DaysOfSales > topProduct2.last90DaysOfSales) {
                    // the top in sales
                    topProduct.matchType = 4
                    moveProductTo(this, topProduct, 0)
                } else if (salesList.size >= 3) {
                    if (salesList[2].last90DaysOfSales == topProduct2.last90DaysOfSales) {
                        // duplicated sales with 3rd product

                    } else {
                        // top two in sales
                        topProduct.matchType = 4
                        moveProductTo(this, topProduct, 0)

                        topProduct2.matchType = 4
                        moveProductTo(this, topProduct2, 1)
                    }
                } else {
                    topProduct.matchType = 4
                    moveProductTo(this, topProduct, 0)

                    topProduct2.matchType = 4
                    moveProductTo(this, topProduct2, 1)
                }
            }

            val speedList = ArrayList<VisaProduct>()
            speedList.addAll(this)
            // Sorts a copy by needDays plus opNeedDays in ascending order. If the two fastest
            // products tie, no product is marked.
            speedList.sortWith(Comparator { o1, o2 -> (o1.needDays+o1.opNeedDays).minus(o2.needDays + o2.opNeedDays) })
            if (speedList.size >= 2) {
                // These are read after the sales moves, so they are the current first two entries.
                val topProduct = this[0]
                val topProduct2 = this[1]

                val product = speedList[0]
                val product2 = speedList[1]

                if ((product.needDays + product.opNeedDays) == (product2.needDays + product2.opNeedDays)) {
                    // no need high priority
                } else {
                    // A product already marked 4 keeps its mark and its place. Otherwise it is
                    // marked 2 and placed right after the top sellers: index 2 when the first two
                    // are both 4, index 1 when only the first is, else 0. Example: with total days
                    // of 3 and 5 and no seller marked, the 3-day product moves to the front.
                    if (product.matchType != 4) {
                        product.matchType = 2
                        // the quickest one goes right after the hot-sale products at the top
                        var topSaleIndex = if (topProduct.matchType == 4
                                && topProduct.matchType == topProduct2.matchType)
                            2
                        else if (topProduct.matchType == 4
                                && topProduct.matchType != topProduct2.matchType)
                            1
                        else
                            0
                        moveProductTo(this, product, topSaleIndex)
                    }
                }
            }

        }

        forEach { LogUtils.d("visa product match type:" + it.matchType) }
    }

    /**
     * Moves the first element equal to product to the given index. Nothing happens if it is
     * already there or is not in the list. Because the element is removed first, later items shift
     * and the index is applied to the shortened list.
     */
    private fun moveProductTo(it: MutableList<VisaProduct>, product: VisaProduct, topSaleIndex: Int) {
        val index = it.indexOf(product)
        if (index != topSaleIndex && it.remove(product)) {
            it.add(topSaleIndex, product)
        }
    }
}
