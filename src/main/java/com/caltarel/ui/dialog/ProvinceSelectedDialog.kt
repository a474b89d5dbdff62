/*
 * Shows a full-width dialog that lists provinces in a three-column grid, so the user can pick one
 * for the current area type. After init inflates the layout, setAreaType reads the saved code for
 * that type and keeps the dialog open while that code is 0. setData fills provinceList once and
 * calls sortProvince, which reorders the list, drops hidden names and calls refresh to bind the
 * grid. The adapter holds the same provinceList instance, so reordering followed by
 * notifyDataSetChanged redraws it. A click sorts the list around the chosen item, unlocks the
 * dialog and passes the item to the callback.
 */
package com.caltarel.ui.dialog

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.address.ProvinceModel
import com.caltarel.kotlin.extend.removeGlobalLayoutListener
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.dialog.base.BaseFullScreenDialog
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ScreenUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 功能：省份选择器
 *
 */
class ProvinceSelectedDialog(context:Context): BaseFullScreenDialog(context) {
    companion object{
        private val TAG = ProvinceSelectedDialog::class.java.simpleName
        const val FIRST_ITEM_TEXT = "全部"
    }
    private lateinit var inflate: View

    private var provinceSelectedCallback: ProvinceSelectedCallback? =
        null

    /**
     * The same list instance is handed to ProvinceAdapter, so every reorder or removal here is
     * what the grid shows after refresh.
     */
    internal var provinceList = ArrayList<ProvinceModel>()

    private var selectedProvince: ProvinceModel? = null

    /**
     * 0:常驻地
    1:签发地
    其他:户籍
     */
    private var areaType = 0
    /**
     * Saved code for the current area type; 0 counts as nothing chosen yet, which keeps the dialog
     * from being cancelled or dismissed.
     */
    private var selectedProvinceCode = 0
    private lateinit var ivClose: ImageView



    /**
     * Created on the first refresh that finds a non-empty list; the header is attached only here,
     * once.
     */
    private val provinceAdapter by lazy { ProvinceAdapter(provinceList).apply {
        addHeaderView(headerView)
    } }

    /**
     * Text is picked from areaType when the header is first built, so later areaType changes do
     * not update it; set the type before the first refresh.
     */
    private val headerView by lazy {
        TextView(context).apply {
            text = when(areaType){
                0->"连续居住满3~6个月及以上的地区\n（部分签证需提供有效居住证件）"
                1->"请根据护照上的【签发地点】进行选择"
                else->"申请人「居民户口薄」登记的户口所在地省份"
            }
            setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color))
            setLineSpacing(SizeUtils.dp2px(4f).toFloat(),1f)
            includeFontPadding = false
            setPadding(0,SizeUtils.dp2px(5f),0, SizeUtils.dp2px(5f))
            textSize = 13f
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
    初始化界面
     */
    override fun init(context: Context?) {

       inflate=  View.inflate(context, R.layout.dialog_residence_select,null)
        setContentView(inflate)
        var layoutParams=inflate.layoutParams
        // If the inflated root has no layout params, MATCH_PARENT params are made first so the
        // width can be forced to the screen width.
        if(null==layoutParams) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        layoutParams.width= ScreenUtil.getInstance().screenWidth
        inflate.layoutParams=layoutParams
    }

    /**
     * 设置区域类型，常驻，签发，户籍
     */
    fun setAreaType(areaType:Int){
        this.areaType = areaType
        // Must run after init, because it reads inflate, and before any grid click, because the
        // adapter uses the ivClose assigned below.
        selectedProvinceCode = when(areaType){
            0->{
                DataManager.otherConfigManager.getLongTermResidence()
            }
            1->{
                DataManager.otherConfigManager.getPassportSignAndIssuePlaceByUser()
            }
            else->{
                DataManager.otherConfigManager.getDomicileLocation()
            }
        }
        //点击蒙层关闭
        inflate.findViewById<View>(R.id.dialog_bg).setOnClickListener { v ->
            //父地址没有被选择过的话就不能消失，必须选择一次
            if (selectedProvinceCode !== 0) {
                // A background tap dismisses only once a code has been recorded.
                dismiss()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        ivClose = inflate.findViewById(R.id.iv_close)
        // With no saved code, back, outside touch and the close icon are all blocked until a click
        // records a code.
        if (selectedProvinceCode !== 0) {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            ivClose.visibility = View.VISIBLE
        } else {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            ivClose.visibility = View.INVISIBLE
        }
    }

    /**
     * 封装数据
     */
    fun setData(areaType:Int,provinces: ArrayList<ProvinceModel>,model: ProvinceModel?) {
        this.areaType = areaType
        // Provinces are copied only on the first call; later calls ignore the argument and re-sort
        // the existing list.
        if (provinceList.isEmpty()) {
            provinceList.addAll(provinces)
        }
        sortProvince(model)
        val textView = findViewById<TextView>(R.id.residence_title_tv)
        textView.text = when{
            areaType==0->"选择常住地"
            areaType==1->"选择护照签发地"
            else->"选择户籍所在地"
        }

    }

    /**
     * 对省份排序
     */
    fun sortProvince(model: ProvinceModel?) {
        var model =model
        val loginProvinceCode = DataManager.otherConfigManager.location
        var beijing: ProvinceModel? = null
        var loginprovinceBean: ProvinceModel? = null
        var globalModel: ProvinceModel? = null
        // Clears every selection flag, then finds the entry with code 110000 and the one matching
        // the login location.
        for (proviceModel in provinceList) {
            proviceModel.isSelected = false
            //北京站第一个
            if (proviceModel.code === 110000) {
                beijing = proviceModel
            }
            //登陆时所在地第二个
            if (proviceModel.code === loginProvinceCode) {
                loginprovinceBean = proviceModel
            }
        }
        // Target order: the 110000 entry first, the selected item second, the login province
        // third. For [A, 110000, L, S] with login L and model S: [110000, A, L, S], then [110000,
        // S, A, L], then [110000, S, L, A].
        if (beijing != null) {
            provinceList.remove(beijing)
            provinceList.add(0, beijing)
        }
        if (null != model) {
            for (i in provinceList.indices) {
                // Matching is by name, not by code, so the passed model need not be an element of
                // this list.
                if (provinceList[i].name == model!!.name) {
                    provinceList[i].isSelected = true
                    globalModel = provinceList[i]
                    break
                }
            }
            if (null != globalModel) {
                var globalModelOfFiterBeiJing:ProvinceModel?=null
                if(globalModel!=beijing) {
                    globalModelOfFiterBeiJing=globalModel
                }
                if (null != globalModelOfFiterBeiJing) {
                    provinceList.remove(globalModelOfFiterBeiJing)
                    provinceList.add(1, globalModelOfFiterBeiJing)
                }
            }
            if (null != loginprovinceBean) {
                var loginProvinceModel:ProvinceModel?=null
                if(loginprovinceBean!=globalModel&&loginprovinceBean!=beijing){
                    loginProvinceModel=loginprovinceBean
                }
                if (null != loginProvinceModel) {
                    provinceList.remove(loginProvinceModel)
                    // When the selected item is the 110000 entry, it already sits at index 0, so
                    // the login province takes index 1; this also happens when both are null. A
                    // model with no name match, while a 110000 entry exists, puts the login
                    // province at index 2.
                    if (globalModel==beijing) {
                        provinceList.add(1, loginProvinceModel)
                    } else {
                        provinceList.add(2, loginProvinceModel)
                    }
                }
            }
        } else if (null != loginprovinceBean) {
            var loginProvinceModel1:ProvinceModel?=null
            if(loginprovinceBean!=beijing) {
                loginProvinceModel1=loginprovinceBean
            }
            if (null != loginProvinceModel1) {
                provinceList.remove(loginProvinceModel1)
                provinceList.add(1, loginProvinceModel1)
            }
        }
        // Hidden names are removed after reordering, so the indices above count them; any removal
        // shifts later items up.
        filterNoUsedProvinces()
        refresh()
    }

    /**
     * 刷新数据
     */
    fun refresh() {
        // Nothing is bound while the list is empty, which also keeps the lazy adapter from being
        // created then.
        if (provinceList.isEmpty()) {
            LogUtils.e(TAG, "provinceSelected 数据尚未初始化")
            return
        }
        // The first call sets up a three-column vertical grid and the adapter; later calls only
        // notify the adapter.
        if (findViewById<RecyclerView>(R.id.residence_rv).adapter != null) {
            provinceAdapter.notifyDataSetChanged()
        } else {
            findViewById<RecyclerView>(R.id.residence_rv).layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.residence_rv).adapter = provinceAdapter
        }
        // Height is set inside a global layout callback because the header's measuredHeight is
        // only known after layout: 220dp, plus the header height only for area type 0. Each
        // refresh adds a new listener, which then passes itself to removeGlobalLayoutListener.
        findViewById<RecyclerView>(R.id.residence_rv).viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val rvParams = findViewById<RecyclerView>(R.id.residence_rv).layoutParams
                rvParams.height = SizeUtils.dp2px(220f) + if (areaType==0)headerView.measuredHeight else 0
                findViewById<RecyclerView>(R.id.residence_rv).layoutParams = rvParams
                this.removeGlobalLayoutListener(findViewById<RecyclerView>(R.id.residence_rv))
            }

        })

    }
    fun setProvinceSelectedCallback(provinceSelectedCallback: ProvinceSelectedCallback) {
        this.provinceSelectedCallback = provinceSelectedCallback
    }

    /**
     * 过滤掉不用显示的省份
     */
    private fun filterNoUsedProvinces() {
        val iterator = provinceList.iterator()
        while (iterator.hasNext()) {
            val province = iterator.next()
            val provinceName = province.name
            // Entries are matched by exact name and removed through the iterator, so the list can
            // be changed safely while it is being walked.
            if (provinceName == "台湾" || provinceName == "香港" || provinceName == "澳门") {
                iterator.remove()
            }
        }
    }

    /**
     *
     * 省份点击回调
     */
    interface ProvinceSelectedCallback {
        /**
         * Called with the clicked province, and only when a callback has been set.
         */
        fun selectedProvince(province: ProvinceModel)
    }

    /**
     * 功能：省份适配器
     */
    inner class ProvinceAdapter(list:MutableList<ProvinceModel>?):BaseQuickAdapter<ProvinceModel,BaseViewHolder>(R.layout.item_holder_province,list) {
        override fun convert(helper: BaseViewHolder, item: ProvinceModel) {
            val tv = helper.getView<TextView>(R.id.content_text)
            tv.text = item.name
            // The selected flag set by sortProvince or by a click decides the pink selected style
            // or the gray normal one.
            if (item.isSelected) {
                tv.setTextColor(ResourceUtils.getColor2(R.color.text_pink_main))
                tv.setBackgroundResource(R.drawable.shape_rec_3conner_ff5a60_stoke_white_bg_normal)
            } else {
                tv.setTextColor(ResourceUtils.getColor2(R.color.app_main_text_black_color))
                tv.setBackgroundResource(R.drawable.shape_rec_3conner_e9e9e9_stoke_white_bg)
            }
            helper.itemView.setOnClickListener { v ->
                for (provinceModel in provinceList) {
                    // The click clears every flag, marks this item and re-sorts around it;
                    // sortProvince already calls refresh, and refresh runs again after it.
                    provinceModel.isSelected=false
                }
                item.isSelected=true
                sortProvince(item)
                refresh()
                // Unlocking the dialog and recording the code happen only when a callback is set.
                // Without one, the selection is shown, but a dialog opened with code 0 stays
                // non-cancelable.
                if (provinceSelectedCallback !== null) {
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    ivClose.visibility = View.VISIBLE
                    selectedProvinceCode = item.code
                    provinceSelectedCallback?.selectedProvince(item)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        }

    }

}
