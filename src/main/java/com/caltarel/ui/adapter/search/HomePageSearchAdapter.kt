/*
 * Binds a mixed list of home-page search results (section titles, searched visa products,
 * suggested products, question-and-answer entries, suggested questions, countries and "more"
 * links) into rows, each type drawn with the layout registered in init. The base adapter calls
 * convert for each row, which passes to bindMultiItem; that switches on the holder's view type,
 * checks the item's class and calls one bind method per type. Two fields are shared by all rows.
 * The keyword highlights matching text in product titles, questions and answers, and takes effect
 * only on rows bound after it is set. The click listener is read at click time, so setting it
 * later also reaches rows already bound. A country click also rewrites a saved list of recent
 * countries, and all prices are divided by 100 before display.
 */
package com.caltarel.ui.adapter.search

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatRatingBar
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.multiadpter.HomePageSearchAssociateProduct
import com.caltarel.bean.result.multiadpter.HomePageSearchAssociateQa
import com.caltarel.bean.result.multiadpter.HomePageSearchClickMore
import com.caltarel.bean.result.multiadpter.HomePageSearchCountry
import com.caltarel.bean.result.multiadpter.HomePageSearchMiddleTitleName
import com.caltarel.bean.result.multiadpter.HomePageSearchMultiItem
import com.caltarel.bean.result.multiadpter.HomePageSearchProduct
import com.caltarel.bean.result.multiadpter.HomePageSearchQa
import com.caltarel.bean.result.multiadpter.HomePageSearchTitleName
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.mvp.Model
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity
import com.caltarel.ui.view.gragwithflowlayout.FlowLayout
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StringUtils

import jp.wasabeef.glide.transformations.CropCircleTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * The given context is the one country rows use to start VisaCountryActivity; image loads use the
 * application context instead.
 */
class HomePageSearchAdapter constructor(
        private val context: Context,
        list: MutableList<HomePageSearchMultiItem<*>>?): BaseMultiItemQuickAdapter<HomePageSearchMultiItem<*>, BaseViewHolder>(list) {

    /**
     * 搜索关键字,用来进行关键字高亮
     */
    private var keyword: String = ""

    /**
     * Used only to turn the recent-country list to and from JSON in bindCountry.
     */
    private val gson = Gson()

    /**
     * 获取上下文
     */
    fun getAdapterContext() = context

    /**
     * Stays null until setClickListener is called; every callback goes through a safe call, so
     * earlier clicks notify no one, though a country click still saves the record and opens the
     * country screen.
     */
    private var clickListener: ItemClickListener? = null

    /**
     * Each type constant is paired with the layout whose view ids the matching branch of
     * bindMultiItem looks up; both title types use the same ids in different layouts.
     */
    init {
        addItemType(HomePageSearchMultiItem.TYPE_TITLE, R.layout.item_homepage_search_title_name)

        addItemType(HomePageSearchMultiItem.TYPE_MIDDLE_TITLE, R.layout.item_homepage_middle_search_title_name)

        addItemType(HomePageSearchMultiItem.TYPE_PRODUCT, R.layout.item_search_product)

        addItemType(HomePageSearchMultiItem.TYPE_CLICK_MORE, R.layout.item_search_click_more)

        addItemType(HomePageSearchMultiItem.TYPE_QA, R.layout.item_question_brief)

        addItemType(HomePageSearchMultiItem.TYPE_ASSOCIATE_PRODUCT, R.layout.item_search_associate_product)

        addItemType(HomePageSearchMultiItem.TYPE_ASSOCIATE_QA, R.layout.item_search_associate)

        addItemType(HomePageSearchMultiItem.TYPE_COUNTRY, R.layout.item_view_search_target_country)
    }

    /**
     * Called by the base adapter for every row it binds, with the item at that position.
     */
    override fun convert(helper: BaseViewHolder, item: HomePageSearchMultiItem<*>) {
        bindMultiItem(helper, item)
    }

    /**
     * 设置关键字，便于高亮搜索结果
     */
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    /**
     * 绑定多类型Item
     */
    @SuppressLint("ClickableViewAccessibility")
    protected fun bindMultiItem(holder: BaseViewHolder?, item: HomePageSearchMultiItem<*>?) {
        // A null holder or item leaves the row as it was, with no views touched.
        if (null == holder || null == item) {
            return
        }
        // The branch follows the holder's view type; when the item is not the class that branch
        // expects, the is-check fails and nothing is bound for that row.
        val type = holder.itemViewType
        when (type) {
            HomePageSearchMultiItem.TYPE_TITLE -> {
                if (item is HomePageSearchTitleName) {
                    val iconRivTop: ImageView = holder.getView(R.id.title_left_icon_iv)
                    val tvTopTitle: TextView = holder.getView(R.id.title_name_tv)
                    // The icon is loaded through the application context rather than the row's
                    // view.
                    Glide.with(BaseApplication.getAppContext()).load(item.iconRes).into(iconRivTop)
                    tvTopTitle.text = item.t
                }
            }
            HomePageSearchMultiItem.TYPE_MIDDLE_TITLE -> {
                if (item is HomePageSearchMiddleTitleName) {
                    val iconRivTop: ImageView = holder.getView(R.id.title_left_icon_iv)
                    val tvTopTitle: TextView = holder.getView(R.id.title_name_tv)
                    Glide.with(BaseApplication.getAppContext()).load(item.iconRes).into(iconRivTop)
                    tvTopTitle.text = item.t
                }
            }
            HomePageSearchMultiItem.TYPE_PRODUCT -> {
                if (item is HomePageSearchProduct) {
                    bindSearchProduct(holder, item)
                }
            }
            HomePageSearchMultiItem.TYPE_CLICK_MORE -> {
                if (item is HomePageSearchClickMore) {
                    val tvMore: TextView = holder.getView(R.id.more_click_tv)
                    tvMore.setText(item.t)
                    // This row's click goes to the listener carried by the item itself, not to the
                    // adapter's clickListener.
                    tvMore.setOnClickListener(item.clickMoreListener)
                }
            }
            HomePageSearchMultiItem.TYPE_QA -> {
                if (item is HomePageSearchQa) {
                    bindQaBrief(holder, item.t)
                }
            }
            HomePageSearchMultiItem.TYPE_COUNTRY -> {
                if (item is HomePageSearchCountry) {
                    bindCountry(holder, item.t)
                }
            }
            HomePageSearchMultiItem.TYPE_ASSOCIATE_QA -> {
                if (item is HomePageSearchAssociateQa) {
                    bindQaQuestion(holder, item.t)
                }
            }
            HomePageSearchMultiItem.TYPE_ASSOCIATE_PRODUCT -> {
                if (item is HomePageSearchAssociateProduct) {
                    bindAssociateProduct(holder, item)
                }
            }
        }
    }

    /**
     * 绑定国家类型
     */
    private fun bindCountry(holder: BaseViewHolder, country: Country) {
        // Background image gets 3dp rounded corners; the same gradient shape serves as both
        // placeholder and error image.
        Glide.with(BaseApplication.getAppContext())
                .load(country.backgroundImg)
                .placeholder(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
                .bitmapTransform(RoundedCornersTransformation(mContext, SizeUtils.dp2px(3f), 0))
                .error(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
                .into(holder.getView<ImageView>(R.id.searchResultItemCountryBgIv))
        holder.setText(R.id.searchResultItemCountryNameTv, country.country)
        holder.setText(R.id.searchResultItemCountryNameTv_en, country.enCountry)
        // On click the recent-country record is updated first, then the listener is told, then the
        // country screen opens.
        holder.itemView.setOnClickListener({
            //记录国家搜索的国家
            val otherConfigManager = DataManager.otherConfigManager
            val spStr = otherConfigManager.getSearchCountryRecord()
            // An empty saved string means no record yet, so a one-country list is written.
            if (spStr == "") {
                val list: MutableList<Country> = ArrayList<Country>()
                list.add(country)
                otherConfigManager.saveSearchCountryRecord(gson.toJson(list))
            } else {
                // If parsing yields null the record is left unchanged, but the listener call and
                // activity start below still run.
                val list: MutableList<Country>? = gson.fromJson<ArrayList<Country>>(spStr, object : TypeToken<ArrayList<Country>>() {}.type)
                if (list != null) {
                    // Copies every saved country except one with the same visaCountryId, so
                    // clicking a country again moves it to the front instead of adding a
                    // duplicate.
                    val list1: MutableList<Country> = mutableListOf<Country>()
                    list.forEach { it ->
                        if (it.visaCountryId != country.visaCountryId) {
                            list1.add(it)
                        }
                    }
                    // Keeps at most three entries. Saved [A,B,C], click D: the copy is [A,B,C],
                    // size 3 drops C, result [D,A,B]. Saved [A,B,C], click B: the copy is [A,C],
                    // nothing dropped, result [B,A,C]. Only one entry is removed per click.
                    if (list1.size >= 3) {
                        list1.removeAt(list1.size - 1)
                    }
                    list1.add(0, country)
                    otherConfigManager.saveSearchCountryRecord(gson.toJson(list1))
                }
            }
            clickListener?.onCountryClick(country)
            // Started with the adapter's own context, after the listener has run.
            VisaCountryActivity.startActivity(getAdapterContext(), country)
        })
    }

    /**
     * 绑定搜索到的签证产品
     */
    private fun bindSearchProduct(holder: BaseViewHolder, searchProduct: HomePageSearchProduct) {
        // Fills a searched-product row: highlighted title, rating, pass rate, price and click.
        val visaTitle: TextView = holder.getView(R.id.title)
        val score = holder.getView<AppCompatRatingBar>(R.id.score)
        val passRate = holder.getView<TextView>(R.id.pass_rate_text)
        val couponDes = holder.getView<TextView>(R.id.company_coupon_des)
        val sellPrice = holder.getView<TextView>(R.id.sell_price)
        StringUtils.setHighlightText(visaTitle, searchProduct.t.productName, keyword)
        // Rating is the average score, sumScore divided by reviews; sumScore 45 over 10 reviews
        // gives 4.5. With zero reviews the bar shows 5 instead of dividing by zero.
        score.rating = if (searchProduct.t.reviews == 0) 5.0f else (searchProduct.t.sumScore / searchProduct.t.reviews.toFloat())
        // Returning true consumes every touch, so the bar is display-only and the user cannot
        // change it.
        score.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return true
            }
        })
        bindPassRatePrice(passRate, searchProduct.t)
        bindCouponPrice(couponDes, sellPrice, searchProduct.t)
        // The click is set on the content view, not on the whole item view.
        holder.getView<View>(R.id.content).setOnClickListener {
            clickListener?.onProductClick(searchProduct.t)
        }
    }

    /**
     * 绑定出签率
     */
    private fun bindPassRatePrice(view: TextView, product: VisaProduct) {
        // Any exception in the block is only printed, and the view keeps whatever text it had
        // before.
        val spannableStr = SpannableStringBuilder()
        try {
            //格式化出签率
            val passRate = FloatUtils.formatCentsPadded(product.passRate.toString())
            // The last character of the formatted rate is cut off, and the rest is parsed to a
            // float, formatted again and given a percent sign.
            val percent = FloatUtils.format(passRate.substring(0, passRate.length - 1).toFloat()) + "%"
            var text = "出签率 $percent"
            val passRateTo = text.length
            // Four is the length of the label and its trailing space, so the first span covers the
            // label and the second covers the percent.
            val passRateLeft = 4
            val blackColor = ResourceUtils.getColor2(R.color.app_third_text_light_gray_color)
            val blackColor2 = ResourceUtils.getColor2(R.color.app_third_text_light_gray_color)
            spannableStr.append(text)
            spannableStr.setSpan(ForegroundColorSpan(blackColor), 0, passRateLeft, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableStr.setSpan(ForegroundColorSpan(blackColor2), passRateLeft, passRateTo, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            view.text = spannableStr
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 搜索联想模块
     */
    private fun bindAssociateProduct(holder: BaseViewHolder, associateProduct: HomePageSearchAssociateProduct) {
        // Fills a suggested-product row from the product through the helper binders below; the tag
        // icon is hidden and the white rounded background is set again on every bind.
        val product = associateProduct.t
        bindProductName(holder, product)
        bindTags(holder, product)
        bindPrice(holder, product)
        bindEntryCount(holder, product)
        bindWorkTime(holder, product)
        bindPassRateText(holder,product)
        bindSalesCount(holder,product)
        holder.getView<View>(R.id.iv_tag).visibility = View.GONE
        holder.getView<FrameLayout>(R.id.fl_container).setBackgroundResource(R.drawable.shape_rec_3conner_white_8_bg)
        holder.itemView.setOnClickListener({
            clickListener?.onProductClick(associateProduct.t)
        })
    }
    /**
     * 绑定联想列表的产品名称
     */
    private fun bindProductName(holder: BaseViewHolder, product: VisaProduct) {
        val tvProductName = holder.getView(R.id.product_list_name_tv) as TextView
        // Country and visa type joined by one space.
        val productName = "${product.country}" + " " + "${product.visaType}"
        tvProductName.text = productName
    }

    /**
     *
     * 绑定联想列表的工作时长
     */
    private fun bindWorkTime(holder: BaseViewHolder, product: VisaProduct) {
        val tvWorkTime = holder.getView(R.id.tv_work_time) as TextView
        // An empty summary hides the view; otherwise it is shown again, since a recycled row may
        // have hidden it.
        if (TextUtil.isEmpty(product.summary)) {
            tvWorkTime.visibility = View.GONE
        } else {
            tvWorkTime.text = product.summary
            tvWorkTime.visibility = View.VISIBLE
        }
    }

    /**
     *
     * 绑定联想列表的价格
     */
    private fun bindPrice(holder: BaseViewHolder, product: VisaProduct) {
        val tvOriginPrice = holder.getView(R.id.original_price_tv) as TextView
        val tvCurrentPirce = holder.getView(R.id.sell_price_tv) as TextView
        val tvSpecialPrice = holder.getView(R.id.tv_special_tag) as TextView
        var currentPirce = product.sellPrice
        if (product.companyCoupon != null && product.companyCoupon!!.sellPrice > 0) {
            // When a coupon priced above zero exists, its price replaces the sell price, and the
            // original price is shown struck through.
            currentPirce = product.companyCoupon!!.sellPrice
            tvOriginPrice.visibility = View.VISIBLE
            tvSpecialPrice.visibility = View.VISIBLE
            // Original price is showOriginalPrice divided by 100 and put into the price_show
            // string.
            val originPrice = ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.format(product.showOriginalPrice / 100f))
            tvOriginPrice.text = originPrice
            //添加删除线
            StringUtils.addStrikeThrough(tvOriginPrice)
        } else {
            tvSpecialPrice.visibility = View.GONE
            // The original price turns INVISIBLE and keeps its space, while the special tag is
            // GONE and takes none.
            tvOriginPrice.visibility = View.INVISIBLE
        }
        // With no usable coupon the product's sellPrice is shown; for example 29900 becomes 299.0
        // before formatting.
        val price = ResourceUtils.getFormattedString(R.string.price_show_with_space, FloatUtils.format(currentPirce / 100f))
        val priceSpan = SpannableStringBuilder(price)
        // Only the first character of the formatted price is set to 12dp.
        priceSpan.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(12.0f)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvCurrentPirce.text = priceSpan
    }

    /**
     * 绑定入境次数和用时
     */
    private fun bindEntryCount(holder: BaseViewHolder, product: VisaProduct) {
        val tvEntryCountDesc = holder.getView(R.id.tv_entry_count_desc) as TextView
        // Entry count and special description joined by one space.
        val descBuilder = "${product.entryCountStr} ${product.productSpecialDesc}"
        tvEntryCountDesc.text = descBuilder
    }

    /**
     * 绑定类型标签
     * （标签最多显示1行，显示几个可变）
     */
    private fun bindTags(holder: BaseViewHolder, product: VisaProduct) {
        val flContainer = holder.getView(R.id.product_list_tag_container) as FrameLayout
        // Clears tag views left from an earlier bind of this recycled row before new ones are
        // added. A null tag list returns after this point.
        flContainer.removeAllViews()
        val taglist = product.tagList ?: return
        if (taglist.isNotEmpty()) {
            // A new FlowLayout is built on every bind, limited to one line, with tag spacing of
            // 6dp and 10dp.
            val flowLayout = FlowLayout(mContext)
            flowLayout.setSpacing(SizeUtils.dp2px(6f), SizeUtils.dp2px(10f))
            flowLayout.setMaxLines(1)
            for (tag: String in taglist) {
                val tagView = TextView(mContext)
                tagView.textSize = 10f
                // Each tag is a 10sp text view with fixed padding and a shared background, sized
                // to its text.
                tagView.setTextColor(Color.parseColor("#A76E37"))
                tagView.setPadding(SizeUtils.dp2px(6f), SizeUtils.dp2px(1f), SizeUtils.dp2px(6f), SizeUtils.dp2px(2f))
                tagView.setBackgroundResource(R.drawable.visa_country_tag_container)
                tagView.setText(tag)
                tagView.gravity = Gravity.CENTER
                tagView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                flowLayout.addView(tagView)
            }
            // The tag row is 16dp high, fills the container's width and is centred vertically.
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(16f))
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            flowLayout.layoutParams = layoutParams
            flContainer.addView(flowLayout)
        }
    }

    /**
     * 绑定公司券的价格和描述
     */
    private fun bindCouponPrice(couponDes: TextView, sellPrice: TextView, product: VisaProduct) {
        val currentPrice: Float
        // The coupon price is used only for a logged-in user whose coupon price is above zero.
        // Otherwise the list price is shown. bindPrice has no login check.
        if (Model.getInstance().isLoggedIn
                && product.companyCoupon != null
                && product.companyCoupon!!.sellPrice > 0) {
            couponDes.visibility = View.VISIBLE
            couponDes.text = product.companyCoupon?.couponDes
            // The coupon price replaces the list price only inside this branch.
            currentPrice = product.companyCoupon!!.sellPrice.toFloat()
        } else {
            couponDes.visibility = View.GONE
            currentPrice = product.sellPrice.toFloat()
        }
        // Price in cents divided by 100; 12850 becomes 128.5 before FloatUtils formats it.
        val price = FloatUtils.format(currentPrice / 100f)
        val spannable = SpannableStringBuilder()
        val priceText = "¥ $price"
        spannable.append(priceText)
        // The currency sign at index 0 is drawn at 11dp; the rest, from the space on, at 18dp.
        spannable.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(11f)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(18f)), 1, priceText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        sellPrice.text = spannable
    }

    /**
     * 绑定联想列表的出签率
     */
    private fun bindPassRateText(holder: BaseViewHolder, product: VisaProduct) {
        // Same pass-rate computation as bindPassRatePrice but with no space after the label and no
        // try/catch, so a parse failure is thrown out of the bind.
        val tvPassRateText = holder.getView(R.id.tv_rate_of_signing) as TextView
        val passRate = FloatUtils.formatCentsPadded(product.passRate.toString())
        val percent = FloatUtils.format(passRate.substring(0, passRate.length - 1).toFloat()) + "%"
        val passRateText = "出签率" + percent
        tvPassRateText.setText(passRateText)
    }

    /**
     * 绑定联想列表的售卖数量
     */
    private fun bindSalesCount(holder: BaseViewHolder, product: VisaProduct) {
        val tvSalesCount = holder.getView(R.id.tv_sales_count) as TextView
        // Sales count followed by the handled label.
        tvSalesCount.text = "${product.sales} 人已办理"
    }

    /**
     * 问答关联展示
     */
    private fun bindQaQuestion(holder: BaseViewHolder, qa: QaQuestionAndAnswer) {
        val question: TextView = holder.getView(R.id.search_item_title)
        val tempQuestion = qa.qaQuestion
        // A missing question shows as empty highlighted text rather than skipping the view.
        val questionContent = tempQuestion?.question ?: ""
        StringUtils.setHighlightText(question, questionContent, keyword)
        // Only the question text is clickable in this row, not the whole item.
        question.setOnClickListener({
            clickListener?.onQaClick(qa)
        })
    }

    /**
     * 绑定问题简介
     */
    private fun bindQaBrief(holder: BaseViewHolder, qa: QaQuestionAndAnswer) {
        //底部的线
        val bottomBlock = holder.getView(R.id.btm_gray_line) as View
        // Divider color and height are set again on each bind; the height changes only when the
        // view already has layout params.
        bottomBlock.setBackgroundResource(R.color.app_second_divide_line_color)
        val bottomParams = bottomBlock.layoutParams
        if (bottomParams != null) {
            bottomParams.height = ResourceUtils.getDimen(R.dimen.app_divider_size).toInt()
        }
        val qaQuestion = qa.qaQuestion
        // When the question is missing, the else branch clears its texts and hides the country, so
        // a recycled row shows nothing stale.
        if (qaQuestion != null) {
            // 问题标题
            val title: TextView = holder.getView(R.id.questionBriefTitleTv)
            StringUtils.setHighlightText(title, qaQuestion.question, keyword)
            // 浏览次数
            holder.setText(R.id.questionBriefViewCountTv, if (qaQuestion.viewCount > 9999) "9999+" else qaQuestion.viewCount.toString())
            // 回答人数
            holder.setText(R.id.questionBriefAnswerCountTv, if (qaQuestion.answerCount > 9999) "9999+" else qaQuestion.answerCount.toString())

            // 国家
            val country: TextView = holder.getView(R.id.questionBriefCountryTv)
            // An empty country hides the view; otherwise it is shown again, as the row may have
            // been hidden before.
            if (TextUtil.isEmpty(qaQuestion.country)) {
                country.visibility = View.GONE
            } else {
                country.visibility = View.VISIBLE
                country.text = qaQuestion.country
            }
        } else {
            holder.setText(R.id.questionBriefTitleTv, "")
            holder.setText(R.id.questionBriefViewCountTv, "")
            holder.setText(R.id.questionBriefAnswerCountTv, "")
            holder.getView<View>(R.id.questionBriefCountryTv).visibility = View.GONE
        }

        // 没有回答
        if (qa.qaAnswerList.isEmpty()) {
            // With no answers the whole answer area is hidden; otherwise only the first answer in
            // the list is shown.
            holder.getView<View>(R.id.questionBriefAnswerContainer).visibility = View.GONE
        } else {
            // 回答正文
            holder.setVisible(R.id.questionBriefAnswerContainer, true)

            // 官方标记
            holder.setVisible(R.id.questionBriefOfficiallyIv, qa.qaAnswerList[0].official == 1)

            // The answer text gets the same keyword highlighting as the question title.
            val contentTv: TextView = holder.getView(R.id.questionBriefContentTv)
            StringUtils.setHighlightText(contentTv, qa.qaAnswerList[0].answer, keyword)

            // 回答人
            holder.setText(R.id.questionBriefAnswerNameTv, qa.qaAnswerList[0].nickname)
            // 点赞数
            val likeNumberTv: TextView? = holder.getView(R.id.questionBriefLikeCountTv)
            // The like-count view is null-checked, so a layout without it still binds.
            if (likeNumberTv != null) {
                // Zero likes hides the count; above 9999 it reads 9999+, so 12000 shows as 9999+
                // and 37 as 37.
                if (qa.qaAnswerList[0].likeCount == 0) {
                    likeNumberTv.visibility = View.GONE
                } else {
                    likeNumberTv.visibility = View.VISIBLE
                    likeNumberTv.text = if (qa.qaAnswerList[0].likeCount > 9999) "9999+" else qa.qaAnswerList[0].likeCount.toString()
                }
            }
            //头像
            val avatar = qa.qaAnswerList[0].avatar
            // The first answerer's avatar, going through loadAvatar's empty-URL fallback.
            loadAvatar(avatar, holder.getView(R.id.questionBriefHeadPortraitsIv))
        }
        // The click is set on the content container, so every part of the entry reports the same
        // question.
        holder.getView<View>(R.id.contentContainer).setOnClickListener {
            clickListener?.onQaClick(qa)
        }
    }

    /**
     * 加载头像
     */
    private fun loadAvatar(url: String?, avatar: ImageView) {
        // An empty or null URL loads the default header drawable instead; whichever image loads,
        // including the placeholder and error images, is cropped to a circle.
        Glide.with(BaseApplication.getAppContext())
                .load(if (TextUtil.isEmpty(url))
                    R.drawable.my_frag_header_default
                else url)
                .placeholder(R.drawable.shape_o_e9e9e9_dot)
                .error(R.drawable.shape_o_e9e9e9_dot)
                .bitmapTransform(CropCircleTransformation(BaseApplication.getAppContext()))
                .into(avatar)
    }

    /**
     * Replaces any earlier listener; rows already bound see the new one, because their click
     * lambdas read the field when clicked.
     */
    fun setClickListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }
}
