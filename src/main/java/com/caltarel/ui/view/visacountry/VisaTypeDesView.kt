/*
 * Renders one visa type as a collapsible section: a checkbox title, an optional basic description,
 * and a detail area filled either from an Information object or from a list of VisaEmbassy
 * entries. bind stores the type and country, rebuilds the detail area, and opens or closes it to
 * match the type's isSelected flag. Toggling the checkbox writes the new state back to isSelected
 * and animates the area over 200 ms. When the area opens, a VisaTypeDesCheckEvent is posted
 * through EventBus after the same delay.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.visainfo.visastrategy.BaseVisaType
import com.caltarel.bean.result.visainfo.visastrategy.Information
import com.caltarel.bean.result.visainfo.visastrategy.VisaEmbassy
import com.caltarel.bean.result.visainfo.visastrategy.titlecontent.HandleWay
import com.caltarel.bean.result.visainfo.visastrategy.titlecontent.VisaAttr
import com.caltarel.utils.AnimationUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.EventBus

/**
 * 签证下面一个小类型的描述布局
 */
class VisaTypeDesView : LinearLayout {
    /**
     * Last bound type. The checkbox listener writes the selection into it and expand sends it in
     * the event, so both skip that work while it is null.
     */
    private var visaType: BaseVisaType<*>? = null
    private var information: Information? = null
    private var embassyList: ArrayList<VisaEmbassy>? = null

    /**
     * Stays true from a toggle or animation start until the animation's end callback, and checkbox
     * changes are not acted on while it is true.
     */
    var mIsAnim = false
    /**
     * Built into the open-city section title; an empty value gives the title without a country.
     */
    private var country: String = ""

    private lateinit var titleCheckBox: CheckBox
    private lateinit var detailContainer: LinearLayout
    private lateinit var animContainer: View
    private lateinit var basicDescView: TextView
    private lateinit var bottomLine: View

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.holder_visa_type_des, this)
        titleCheckBox = findViewById(R.id.visa_type_title)
        detailContainer = findViewById(R.id.visa_type_detail_container)
        animContainer = findViewById(R.id.anim_container)
        basicDescView = findViewById(R.id.basic_desc_tv)
        bottomLine = findViewById(R.id.btm_line)
        // The checkbox is disabled here and re-enabled only in the animation's onEnd, so one
        // toggle must finish animating before the next is accepted.
        titleCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!mIsAnim) {
                mIsAnim = true
                titleCheckBox.isEnabled = false
                visaType?.isSelected = isChecked
                titleCheckBox.paint.isFakeBoldText = isChecked
                if (isChecked) {
                    expand()
                } else {
                    collapse()
                }
            }
            // Click tracking runs on every change, including ones ignored while an animation is
            // running.
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
    }

    private fun collapse() {
        AnimationUtil.expandOrCollapse(animContainer, false, 200L, object : AnimationUtil.AnimStartEnd {
            override fun onStart() {
                mIsAnim = true
            }

            override fun onEnd() {
                mIsAnim = false
                titleCheckBox.isEnabled = true
            }
        })
    }

    private fun expand() {
        AnimationUtil.expandOrCollapse(animContainer, true, 200L, object : AnimationUtil.AnimStartEnd {
            override fun onStart() {
                mIsAnim = true
            }

            override fun onEnd() {
                mIsAnim = false
                titleCheckBox.isEnabled = true
            }
        })
        // The delay equals the 200 ms duration passed to the animation, so the event follows the
        // opening animation rather than starting with it.
        postDelayed({
            if (visaType != null) {
                EventBus.getDefault().post(VisaTypeDesCheckEvent(visaType!!, this@VisaTypeDesView, VisaTypeDesCheckEvent.TYPE_EXPAND))
            }
        }, 200L)
    }

    fun bind(visaType: BaseVisaType<*>, country: String) {
        this.country = country
        this.visaType = visaType
        // Data is matched by runtime type. An Information fills the full detail layout, and a
        // non-empty ArrayList whose first element is a VisaEmbassy is shown as embassies. Any
        // other data leaves the views as they were.
        visaType.data?.apply {
            if (this is Information) {
                information = this
                titleCheckBox.text = information!!.typeName
                setBasicDesc(information!!.basicDesc)
                detailContainer.removeAllViews()
                addInformationViews(information!!)
            } else if (visaType.data is ArrayList<*> && visaType.data.isNotEmpty()) {
                val embassy = visaType.data[0]
                if (embassy is VisaEmbassy) {
                    embassyList = visaType.data as ArrayList<VisaEmbassy>

                    titleCheckBox.text = "使馆/签证中心"
                    // Embassy lists have no basic description, so that line is hidden.
                    basicDescView.visibility = View.GONE
                    embassyList?.let {
                        if (!it.isNullOrEmpty()) {
                            // The container is cleared before refilling it.
                            detailContainer.removeAllViews()
                            it.forEach { embassy ->
                                VisaEmbassyView(context).apply {
                                    setData(embassy)
                                    detailContainer.addView(this)
                                }
                            }
                        }
                    }
                }
            }
        }
        // The open state follows the stored flag rather than the checkbox, so a re-bound view
        // shows the type's last selection. Opening here also posts the expand event.
        if (visaType.isSelected) {
            expand()
        } else {
            collapse()
        }
    }

    fun setBottomLineVisible(visible: Boolean) {
        bottomLine.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Detail blocks are added in a fixed order: attributes, handling ways, open cities, open
     * ports, then attention points. Lists are skipped only when null, and text fields when empty.
     */
    private fun addInformationViews(information: Information) {
        information.visaAttrList?.let { visaAttrList: ArrayList<VisaAttr> ->
            VisaAttrView(context).apply {
                setData(visaAttrList)
                detailContainer.addView(this)
            }
        }

        information.handleWayList?.let { handleWayList: ArrayList<HandleWay> ->
            HandleWayView(context).apply {
                setData(handleWayList)
                detailContainer.addView(this)
            }
        }

        if (!TextUtil.isEmpty(information.openCity)) {
            if (TextUtil.isEmpty(country)) {
                addStrategySection("开放自由行城市", information.openCity)
            } else {
                addStrategySection("开放${country}自由行城市", information.openCity)
            }
        }

        if (!TextUtil.isEmpty(information.openPort)) {
            addStrategySection("开放口岸", information.openPort)
        }

        if (!TextUtil.isEmpty(information.attention)) {
            LogUtils.e(information.attention)
            // Each newline-separated part becomes one attention point, so "x\ny" gives two points.
            val attentionPoints = information.attention.split("\n")
            AttentionPointsView(context).apply {
                setAttentionPoints(attentionPoints)
                // The 15 dp side margins are set on the params LinearLayout assigned when the view
                // was added.
                detailContainer.addView(this)
                (layoutParams as? LinearLayout.LayoutParams)?.also { lp ->
                    lp.leftMargin = SizeUtils.dp2px(15f)
                    lp.rightMargin = SizeUtils.dp2px(15f)
                }
            }
        }
    }

    private fun addStrategySection(title: String, content: String?) {
        VisaStrategyTemplateView(context).apply {
            // A null content becomes "", which splits into one empty line that
            // VisaStrategyTemplateView skips, leaving just the title.
            setTitleAndContent(title, content ?: "")
            detailContainer.addView(this)
        }
    }

    private fun setBasicDesc(basicDesc: String?) {
        // An empty description hides the view so it leaves no gap, and a later bind with text
        // shows it again.
        if (TextUtil.isEmpty(basicDesc)) {
            basicDescView.visibility = View.GONE
        } else {
            basicDescView.visibility = View.VISIBLE
            basicDescView.text = basicDesc
        }
    }


    /**
     * 当前签证小类型被选中事件，用于展开
     */
    class VisaTypeDesCheckEvent(
            private val baseVisaType: BaseVisaType<*>,
            val view: VisaTypeDesView,
            private val eventType: Int
    ) {

        companion object {
            /**
             * Only expand posts events, and it always uses this type.
             */
            const val TYPE_EXPAND = 2 //展开
        }
    }
}
