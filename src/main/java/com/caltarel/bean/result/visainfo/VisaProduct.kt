/*
 * Holds one visa product as parsed by Gson from the server's JSON, plus a few fields the app sets
 * itself for matching, selection and list position. Getters turn the raw numbers into display
 * values: realSellPrice and showOriginalPrice pick prices depending on companyCoupon,
 * needAndLongestDays and outVisaDays combine day counts, and the entry-count getters turn
 * entryCountUnit, entryCountN and the validity fields into labels. The companion object holds the
 * flag values that the Int fields are compared with, and the visa type names, index numbers and
 * descriptions that the two lookup methods map between.
 */
package com.caltarel.bean.result.visainfo

import com.blankj.utilcode.util.TextUtil
import com.google.gson.annotations.SerializedName
import com.caltarel.base.config.constants.Unit
import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.insurance.ProductInsurance
import com.caltarel.bean.result.user.applicant.material.Material
import com.caltarel.utils.StringUtils
import java.io.Serializable

class VisaProduct : Serializable {

    /**
     * Gson fills shelfGoods from the JSON key "status", so the Kotlin name and the wire name
     * differ.
     */
    @SerializedName("status")
    var shelfGoods: Int = 0

    @SerializedName("filter_special_desc")
    var filterSpecialDesc: Int = 0

    @SerializedName("visa_country_id")
    var visaCountryId: Int = 0

    /**
     * A single continent id is stored here despite the plural name.
     */
    @SerializedName("continent_id")
    var continents: Int = 0

    @SerializedName("handle_process")
    var handleProcess = ""

    @SerializedName("process")
    var processList: List<Process>? = null

    @SerializedName("pass_rate")
    var passRate: Int = 0

    @SerializedName("product_name")
    var productName = ""

    @SerializedName("display_product_name")
    var displayProductName = ""

    /**
     * Read from "product_name_short"; the Kotlin name is kept as written.
     */
    @SerializedName("product_name_short")
    var productNameShot = ""

    @SerializedName("tag")
    var tagList: List<String>? = null

    /**
     * This is the plain price; realSellPrice uses it only when the coupon price is missing or not
     * positive.
     */
    @SerializedName("sell_price")
    var sellPrice: Int = 0//一般价格

    @SerializedName("summary")
    var summary = ""  //brief 一句话总结

    @SerializedName("visa_type")
    var visaType = ""

    @SerializedName("sum_score")
    var sumScore: Float = 0.toFloat()

    var matchType: Int = 0//匹配类型,主要是公司套餐使用,为了动态显示标签

    var isSetMealSelect: Boolean = false//公司套餐选中状态

    @SerializedName("reviews")
    var reviews: Int = 0

    @SerializedName("price_detail")
    var priceDetail = ""

    @SerializedName("visa_product_id")
    var visaProductId: Int = 0

    @SerializedName("visa_photo_id")
    var visaPhotoId: Int = 0

    @SerializedName("need_interview")
    var needInterview: Int = 0//是否需要面签

    @SerializedName("guide_index")
    var guideIndex: Int = 0//导航索引,用于推荐页点击商品跳转到商品池选择那个tab

    @SerializedName("need_simplify_material")
    var needSimplifyMaterial: Int = 0//是否需要简化信息,办理简化

    @SerializedName("simplify_material_desc")
    var simplifyMaterialDesc = ""//办理简化描述,需要简化信息的提示

    @SerializedName("need_urgent")
    var needUrgent: Int = 0//是否需要加急

    @SerializedName("visa_application_id")
    var visaApplicationId: Int = 0

    @SerializedName("last_90_days_of_sales")
    var last90DaysOfSales: Int = 0//最近销量

    /**
     * showOriginalPrice returns this only while companyCoupon is null.
     */
    @SerializedName("original_price")
    var originalPrice: Int = 0//原价

    var index: Int = 0 //商品池列表的位置

    @SerializedName("country")
    var country = ""

    var isShowInRecommendList = true//能不能展示在商品池列表

    @SerializedName("title_info")
    var titleInfos: List<TitleInfo>? = null//顶部标题信息

    @SerializedName("material")
    var materials: List<Material>? = null//材料

    @SerializedName("basic_info")
    var basicInfos: List<BasicInfo>? = null
    @SerializedName("common_info")
    var commonInfos: List<CommonInfo>? = null
    @SerializedName("tabular_basic_info")
    var tabularBasicInfos: List<BasicInfo>? = null
    @SerializedName("sales")
    var sales: Int = 0//销量
    @SerializedName("company_coupon")
    var companyCoupon: CompanyCoupon? = null//公司优惠

    /**
     * Starts at -1 until a province is chosen from coverProvinces.
     */
    var currentProvince = -1//公司套餐的覆盖省份,用户选中

    @SerializedName("cover_province")
    var coverProvinces: List<Int>? = null//公司所有套餐覆盖的省份

    /**
     * The validity count and its unit are read together by getVisaPeriodDays, entryCountStr and
     * oldEntryCountStr.
     */
    @SerializedName("validity_period_n")
    var validityPeriodN: Int = 0

    @SerializedName("validity_period_unit")
    var validityPeriodUnit: Int = 0

    /**
     * How entryCountN is read depends on entryCountUnit: 0 means a count of entries, 1 means
     * multiple entries within the validity period, and 2 means single or multiple.
     */
    @SerializedName("entry_count_n")
    var entryCountN: Int = 0

    @SerializedName("entry_count_unit")
    var entryCountUnit: Int = 0

    @SerializedName("need_days")
    var needDays: Int = 0

    @SerializedName("process_type")
    var processType: Int = 0

    /**
     * outVisaDays adds opNeedDays to needDays; for example, 3 and 5 give 8.
     */
    @SerializedName("op_need_days")
    var opNeedDays: Int = 0

    /**
     * 出签天数,取领区预约天数+国内预约天数
     */
    val outVisaDays: Int
        get() = opNeedDays + needDays

    /**
     * needAndLongestDays uses this only when it is non-zero and greater than needDays.
     */
    @SerializedName("need_days_longest")
    var needDaysLongest: Int = 0

    @SerializedName("need_days_detail")
    var needDaysDetail = ""//需要日期描述

    @SerializedName("website_bkg_img")
    var websiteBkgImg = ""//背景图

    @SerializedName("national_flag_img")
    var nationalFlagImg = ""//国家标志

    @SerializedName("supplier_address")
    var supplierAddress: Address? = null

    @SerializedName("reminder")
    var reminder = ""//温馨提示

    @SerializedName("visa_page")
    var visaPage = ""//签证页

    @SerializedName("procedure")
    var procedure: List<Procedure>? = null//签证流程

    @SerializedName("visa_form")
    var visaForm: Int = 0//签证方式

    @SerializedName("visa_form_desc")
    var visaFormDes = ""//签证方式描述

    @SerializedName("product_insurance")
    var productInsurance: ProductInsurance? = null//保险

    @SerializedName("product_special_desc")
    var productSpecialDesc = ""

    @SerializedName("need_insurance")
    var needInsurance: Int = 0

    @SerializedName("need_delivery")
    var needDelivery: Int = 0

    /**
     * Maps a visa type name to its number by exact string equality; for example, "旅游签" gives 1.
     * The defined numbers run from 1 to 14, and any other text, including an empty string, gives
     * Integer.MAX_VALUE, which is larger than all of them.
     */
    fun getVisaTypeIndexByVisaType(str: String): Int {
        return when (str) {
            ViSA_TYPE_DES_BUSS -> ViSA_TYPE_DES_BUSS_NUM//商务签
            ViSA_TYPE_DES_HOME_FRIEND -> ViSA_TYPE_DES_HOME_NUM//探亲访友签
            ViSA_TYPE_DES_STUDY -> ViSA_TYPE_DES_STUDY_NUM//短期学习签
            VISA_TYPE_DES_EXHIBITION -> VISA_TYPE_DES_EXHIBITION_NUM//展会签
            VISA_TYPE_DES_MEDICAL -> VISA_TYPE_DES_MEDICAL_NUM//医疗签
            ViSA_TYPE_DES_TRAVEL -> ViSA_TYPE_DES_TRAVEL_NUM//旅游签
            ViSA_TYPE_DES_VISIT -> ViSA_TYPE_DES_VISIT_NUM//访问签
            ViSA_TYPE_DES_HONGKONG_DRIVE -> ViSA_TYPE_DES_HONGKONG_DRIVE_NUM//香港驾照
            ViSA_TYPE_DES_INTERNATION_DRIVE -> ViSA_TYPE_DES_INTERNATION_DRIVE_NUM//国际驾照
            ViSA_TYPE_DES_HONGKONG_CONTINIU -> ViSA_TYPE_DES_HONGKONG_CONTINIU_NUM//香港续签
            ViSA_TYPE_DES_INTERNATION_CONTINIU -> ViSA_TYPE_DES_INTERNATION_CONTINIU_NUM//签注续签
            ViSA_TYPE_DES_EVUS -> ViSA_TYPE_DES_EVUS_NUM//EVUS登记
            ViSA_TYPE_DES_TAIWANG -> ViSA_TYPE_DES_TAIWANG_NUM//入台证
            ViSA_TYPE_DES_JINMEN -> ViSA_TYPE_DES_JINMEN_NUM//入金证
            else -> Integer.MAX_VALUE //其他情况
        }
    }

    /**
     * 根据签证类型获取对应的内容文本
     *
     * @param str
     */
    fun getVisaTypeContentByVisaType(str: String): String {
        // Uses the same keys as getVisaTypeIndexByVisaType but returns the matching description
        // text.
        when (str) {
            ViSA_TYPE_DES_BUSS -> return ViSA_TYPE_DES_BUSS_CONTENT//商务签
            ViSA_TYPE_DES_HOME_FRIEND -> return ViSA_TYPE_DES_HOME_FRIEND_CONTENT//探亲访友签
            ViSA_TYPE_DES_STUDY -> return ViSA_TYPE_DES_STUDY_CONTENT//短期学习签
            VISA_TYPE_DES_EXHIBITION -> return VISA_TYPE_DES_EXHIBITION_CONTENT//展会签
            VISA_TYPE_DES_MEDICAL -> return VISA_TYPE_DES_MEDICAL_CONTENT//医疗签
            ViSA_TYPE_DES_TRAVEL -> return ViSA_TYPE_DES_TRAVEL_CONTENT//旅游签
            ViSA_TYPE_DES_VISIT -> return ViSA_TYPE_DES_VISIT_CONTENT//访问签
            ViSA_TYPE_DES_HONGKONG_DRIVE -> return ViSA_TYPE_DES_HONGKONG_DRIVE_CONTENT//香港驾照
            ViSA_TYPE_DES_INTERNATION_DRIVE -> return ViSA_TYPE_DES_INTERNATION_DRIVE_CONTENT//国际驾照
            ViSA_TYPE_DES_HONGKONG_CONTINIU -> return ViSA_TYPE_DES_HONGKONG_CONTINIU_CONTENT//香港续签
            ViSA_TYPE_DES_INTERNATION_CONTINIU -> return ViSA_TYPE_DES_INTERNATION_CONTINIU_CONTENT//签注续签
            ViSA_TYPE_DES_EVUS -> return ViSA_TYPE_DES_EVUS_CONTENT//EVUS登记
            ViSA_TYPE_DES_TAIWANG -> return ViSA_TYPE_DES_TAIWANG_CONTENT//入台证
            ViSA_TYPE_DES_JINMEN -> return ViSA_TYPE_DES_JINMEN_CONTENT//入金证
        }
        // An unknown type name falls through to empty text.
        return ""
    }

    /**
     * 实际售价：公司优惠价大于0时优先使用，否则使用一般价格
     */
    val realSellPrice: Int
        get() {
            // The elvis operator binds tighter than ">", so this tests (coupon price or 0) > 0.
            // For example, a coupon with sellPrice 0 falls back to the plain sellPrice, and one
            // with 880 returns 880.
            if (companyCoupon != null && companyCoupon?.sellPrice ?: 0 > 0) {
                return companyCoupon?.sellPrice ?: 0
            }
            return sellPrice
        }

    /**
     * Lists only some fields; for example, displayProductName, tagList and the entry-count fields
     * are left out.
     */
    override fun toString(): String {
        return "VisaProduct(shelfGoods=$shelfGoods, visaCountryId=$visaCountryId, continents=$continents, handleProcess='$handleProcess', processList=$processList, passRate=$passRate, productName='$productName', sellPrice=$sellPrice, visaType='$visaType', sumScore=$sumScore, reviews=$reviews, priceDetail='$priceDetail', visaProductId=$visaProductId, visaPhotoId=$visaPhotoId, needDays=$needDays, visaApplicationId=$visaApplicationId, originalPrice=$originalPrice, country='$country',titleInfos=$titleInfos, materials=$materials, basicInfos=$basicInfos, commonInfos=$commonInfos, sales=$sales, companyCoupon=$companyCoupon, currentProvince=$currentProvince, coverProvinces=$coverProvinces, needDaysLongest=$needDaysLongest, needDaysDetail='$needDaysDetail', websiteBkgImg='$websiteBkgImg', nationalFlagImg='$nationalFlagImg', reminder='$reminder', visaPage='$visaPage', procedure=$procedure, visaForm=$visaForm, productInsurance=$productInsurance)"
    }

    /**
     * When a coupon exists, the plain sellPrice is shown as the crossed price, since realSellPrice
     * then uses the coupon price.
     */
    val showOriginalPrice: Int
        get() {
            return if (companyCoupon == null) {
                originalPrice
            } else {
                sellPrice
            }
        }

    /**
     * Builds a day range for display; for example, needDays 5 and needDaysLongest 7 give "5-7",
     * and 5 with 5 gives "5".
     */
    val needAndLongestDays: String
        get() {
            val daysStr = StringBuilder()
            // When needDays is 0, no starting number is written.
            if (needDays != 0) {
                daysStr.append(needDays)
            }
            // A longest value that is not greater than needDays is dropped, so the result is never
            // a range like "5-5".
            if (needDaysLongest != 0 && needDaysLongest > needDays) {
                daysStr.append("-")
                daysStr.append(needDaysLongest)
            }
            return daysStr.toString()
        }

    /**
     * Multiplies validityPeriodN by the factor chosen for validityPeriodUnit; typeNone leaves it
     * unchanged, so 2 gives 2, and any unit outside the three cases gives 0.
     */
    val getVisaPeriodDays: Int
        get() {
            when (validityPeriodUnit) {
                Unit.ValidityPeriodUnit.typeMonth -> return validityPeriodN * 365
                Unit.ValidityPeriodUnit.typeDay -> return validityPeriodN * 30
                Unit.ValidityPeriodUnit.typeNone -> return validityPeriodN
            }
            return 0
        }

    /**
     * When TextUtil.isEmpty holds for the entry text, only visaType is returned. Otherwise the two are
     * joined with "·".
     */
    val productNameWithVisaTypeAndEntryCount: String
        get() {
            // This getter uses the private oldEntryCountStr, not entryCountStr, so a single entry
            // reads as a count and unit 2 adds no entry text.
            val entryCountStr = oldEntryCountStr
            if (TextUtil.isEmpty(entryCountStr)) {
                return visaType
            }
            return visaType + "·" + entryCountStr
        }

    //筛选用的入境次数文本
    val entryCountFilterStr: String
        get() {
            // Short labels for filtering: unit 0 with entryCountN 1 gives "单次", 3 gives "多次", and
            // 0 or a negative count gives empty text; unit 2 gives the long hedged label.
            return when (entryCountUnit) {
                0 -> if (entryCountN <= 0) "" else if (entryCountN == 1) "单次" else "多次"
                1 -> "多次"
                2 -> "单次或多次(以使馆签发为准)"
                else -> ""
            }
        }

    val entryCountStr: String
        get() {
            return when (entryCountUnit) {
                // Only an entry count of exactly 1 gets the fixed "单次入境"; every other count,
                // including 0, is formatted as a number followed by "次入境".
                0 -> if (entryCountN == 1) "单次入境" else StringUtils.formatNumber(entryCountN.toString()) + "次入境"
                // For unit 1, the text is the formatted validity number, then the unit label
                // chosen below, then "多次入境"; an unknown validity unit adds no label.
                1 -> StringUtils.formatNumber(validityPeriodN.toString()) + when (validityPeriodUnit) {
                    Unit.ValidityPeriodUnit.typeMonth -> Unit.ValidityPeriodUnit.YEAR
                    Unit.ValidityPeriodUnit.typeDay -> "个" + Unit.ValidityPeriodUnit.MONTH
                    Unit.ValidityPeriodUnit.typeNone -> Unit.ValidityPeriodUnit.DAY
                    else -> ""
                } + "多次入境"
                2 -> "单次或多次"
                else -> ""
            }
        }

    //增加次数,时间类型的解释
    private val oldEntryCountStr: String
        get() {
            return when (entryCountUnit) {
                // Unlike entryCountStr, there is no special case for a count of 1 here, so it is
                // formatted like any other count.
                0 -> StringUtils.formatNumber(entryCountN.toString()) + "次入境"
                1 -> StringUtils.formatNumber(validityPeriodN.toString()) + when (validityPeriodUnit) {
                    Unit.ValidityPeriodUnit.typeMonth -> Unit.ValidityPeriodUnit.YEAR
                    Unit.ValidityPeriodUnit.typeDay -> "个" + Unit.ValidityPeriodUnit.MONTH
                    Unit.ValidityPeriodUnit.typeNone -> Unit.ValidityPeriodUnit.DAY
                    else -> ""
                } + "多次入境"
                // Unit 2 gives empty text here, so productNameWithVisaTypeAndEntryCount shows only
                // visaType.
                2 -> ""
                else -> ""
            }
        }

    /**
     * These constants are compile-time values shared by all instances; the lookup methods and the
     * flag comparisons elsewhere depend on their exact values.
     */
    companion object {

        /**
         * Values for filterSpecialDesc.
         */
        const val FILTER_SPECIAL_DESC_NO = 0//商品不允许使用优惠券
        const val FILTER_SPECIAL_DESC_YES = 1//商品允许使用优惠券

        /**
         * Values for needUrgent.
         */
        const val NEED_URGENT_NO = 0//不需要加急,要面签
        const val NEED_URGENT_YES = 1//需要加急(快签商品)

        /**
         * Values for needSimplifyMaterial.
         */
        const val NEED_SIMPLIFY_MATERIAL_NO = 0//不需要办理简化
        const val NEED_SIMPLIFY_MATERIAL_YES = 1//需要办理简化

        /**
         * Values for matchType.
         */
        const val MATCH_TYPE_NO = 0//不参加匹配,用于套餐
        const val MATCH_TYPE_LESS_DATA = 1//信息最少
        const val MATCH_TYPE_FAST = 2//出签最快
        const val MATCH_TYPE_BEST_MATCH = 3//最佳匹配
        const val MATCH_TYPE_MOODS = 4//盲猜，强制选中商品，用于套餐
        //签证类型

        const val ViSA_TYPE_DES_BUSS = "商务签"
        /**
         * The _NUM values are what getVisaTypeIndexByVisaType returns; they follow the numbering,
         * not the order in which the types are declared.
         */
        const val ViSA_TYPE_DES_BUSS_NUM = 2
        const val ViSA_TYPE_DES_BUSS_CONTENT = "公务/商务/劳务/会议等活动"

        const val ViSA_TYPE_DES_HOME_FRIEND = "探亲访友签"
        const val ViSA_TYPE_DES_HOME_NUM = 3
        const val ViSA_TYPE_DES_HOME_FRIEND_CONTENT = "探望亲属/友人"

        const val ViSA_TYPE_DES_STUDY = "短期学习签"
        const val ViSA_TYPE_DES_STUDY_NUM = 5
        const val ViSA_TYPE_DES_STUDY_CONTENT = "课程学习等"

        const val VISA_TYPE_DES_EXHIBITION = "展会签"
        const val VISA_TYPE_DES_EXHIBITION_NUM = 4
        const val VISA_TYPE_DES_EXHIBITION_CONTENT = "参与展会"

        const val VISA_TYPE_DES_MEDICAL = "医疗签"
        const val VISA_TYPE_DES_MEDICAL_NUM = 6
        const val VISA_TYPE_DES_MEDICAL_CONTENT = "医疗/疗养活动"

        const val ViSA_TYPE_DES_TRAVEL = "旅游签"
        const val ViSA_TYPE_DES_TRAVEL_NUM = 1
        const val ViSA_TYPE_DES_TRAVEL_CONTENT = "个人旅游"

        const val ViSA_TYPE_DES_VISIT = "访问签"
        const val ViSA_TYPE_DES_VISIT_NUM = 7
        const val ViSA_TYPE_DES_VISIT_CONTENT = "旅游/商务访问"


        const val ViSA_TYPE_DES_HONGKONG_DRIVE = "香港驾照"
        const val ViSA_TYPE_DES_HONGKONG_DRIVE_NUM = 8
        const val ViSA_TYPE_DES_HONGKONG_DRIVE_CONTENT = "香港驾驶执照"

        const val ViSA_TYPE_DES_INTERNATION_DRIVE = "国际驾照"
        const val ViSA_TYPE_DES_INTERNATION_DRIVE_NUM = 9
        const val ViSA_TYPE_DES_INTERNATION_DRIVE_CONTENT = "KIDA 国际驾驶执照"

        const val ViSA_TYPE_DES_HONGKONG_CONTINIU = "香港续签"
        const val ViSA_TYPE_DES_HONGKONG_CONTINIU_NUM = 10
        const val ViSA_TYPE_DES_HONGKONG_CONTINIU_CONTENT = "签注续签"

        /**
         * This key has the same text as the HONGKONG_CONTINIU description, but the lookups compare
         * only against the keys, which are all distinct, so each name reaches exactly one branch.
         */
        const val ViSA_TYPE_DES_INTERNATION_CONTINIU = "签注续签"
        const val ViSA_TYPE_DES_INTERNATION_CONTINIU_NUM = 11
        const val ViSA_TYPE_DES_INTERNATION_CONTINIU_CONTENT = "签注续签"

        const val ViSA_TYPE_DES_EVUS = "EVUS登记"
        const val ViSA_TYPE_DES_EVUS_NUM = 12
        const val ViSA_TYPE_DES_EVUS_CONTENT = "美国签证信息更新"

        const val ViSA_TYPE_DES_TAIWANG = "入台证"
        const val ViSA_TYPE_DES_TAIWANG_NUM = 13
        const val ViSA_TYPE_DES_TAIWANG_CONTENT = "前往台湾岛"

        const val ViSA_TYPE_DES_JINMEN = "入金证"
        const val ViSA_TYPE_DES_JINMEN_NUM = 14
        const val ViSA_TYPE_DES_JINMEN_CONTENT = "前往金门/妈祖"
    }
}
