/*
 * Binds each Applicant to a card showing the name, job-status label, progress, and up to three
 * step rows: material upload, application form, and depart-date choice. bindApplicantView binds
 * the rows in order, passing each row's result to the next. It then reads back the row
 * visibilities to decide the divider lines. The handler and newFunctionEnabled are shared state:
 * the badge animation on position 0 posts a message, and handling it hides the badge and turns the
 * flag off for later binds. Row buttons either open ManageInfoActivity directly or are registered
 * as child-click ids for the adapter's own listener.
 */
package com.caltarel.ui.adapter.order

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.user.ElecMaterial
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.PreferDate
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.mvp.Model
import com.caltarel.ui.activity.ManageInfoActivity
import com.caltarel.ui.view.DefineProgressView
import com.caltarel.utils.DateUtils

/**
 * @类名: BeforeOrderDetailApplicantAdapter
 * @包名: com.caltarel.ui.adapter.order
 * @描述: 订单详情中的申请人 item 适配器
 */
class BeforeOrderDetailApplicantAdapter(
    var newFunctionEnabled: Boolean,
    applicantList: ArrayList<Applicant>,
    private var mUserOrder: UserOrder,
    private var holidayDateList: ArrayList<String>,
    private var visaProduct: VisaProduct
) : BaseQuickAdapter<Applicant, BaseViewHolder>(
    R.layout.item_before_order_detail_applicant_layout,
        applicantList
    ) {

    /**
     * Handler 实例
     */
    private val handler: Handler = object : Handler() {
        // Runs about five seconds after the badge animation starts and hides the ImageView carried
        // in msg.obj. obtainMessage gives what 0, so removeMessages(0) also drops badge messages
        // queued by repeated binds. Clearing newFunctionEnabled makes every later bind of position
        // 0 take the hiding branch.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // The flag is reset even when the message carries no ImageView.
            if (msg?.obj is ImageView) {
                val image: ImageView? = msg.obj as ImageView?
                image?.visibility = View.GONE
            }
            removeMessages(0)
            newFunctionEnabled = false
        }
    }

    override fun convert(helper: BaseViewHolder, item: Applicant) {
        bindApplicantView(helper, item)
    }

    /**
     * Getter
     *
     * @return Handler 实例
     */
    fun getHandler() = handler

    /**
     * 绑定申请人基本信息
     * @param helper 用于绑定 view 的 ViewHolder
     * @param item 申请人信息实体
     */
    protected fun bindApplicantView(helper: BaseViewHolder, item: Applicant) {
        // Views are looked up on every bind because the holder is reused across applicants.
        val applicantName: TextView = helper.getView(R.id.tv_applicant_name) as TextView
        val identity: TextView = helper.getView(R.id.tv_applicant_identity) as TextView
        val progressView: DefineProgressView = helper.getView(R.id.dev) as DefineProgressView

        applicantName.text = item.applicantName
        identity.text = Model.getInstance().getJobStatusName(item.identityId)
        progressView.setProgress(item.progress)

        // The order matters: bindSecondRow needs the first row's result to choose its button
        // style, and bindThirdRow needs both results.
        val canUploadInfo: Boolean = bindFirstRow(helper, item)
        val canSeeInterview: Boolean = bindSecondRow(helper, item, canUploadInfo)
        // The returned Boolean is ignored; the divider logic below reads the visibilities the
        // three calls have just set.
        bindThirdRow(helper, item, canSeeInterview, canUploadInfo)

        val firstRow: LinearLayout = helper.getView(R.id.ll_first) as LinearLayout
        val firstLineView: View = helper.getView(R.id.view_first_line) as View
        val secondRow: LinearLayout = helper.getView(R.id.ll_second) as LinearLayout
        val secondLineView: View = helper.getView(R.id.view_second_line) as View
        val thirdRow: LinearLayout = helper.getView(R.id.ll_third) as LinearLayout

        val firstRowVisible: Boolean = firstRow.visibility == View.VISIBLE
        val secondRowVisible: Boolean = secondRow.visibility == View.VISIBLE
        val thirdRowVisible: Boolean = thirdRow.visibility == View.VISIBLE

        // The first divider shows when the first row and any later row are visible; the second
        // shows only when all three are. For example, with rows visible, hidden, visible, the
        // result is first visible and second gone. When the first row is hidden (total is 0), no
        // branch matches and both dividers keep the visibility already on this holder.
        if (firstRowVisible && secondRowVisible && thirdRowVisible){
            firstLineView.visibility = View.VISIBLE
            secondLineView.visibility = View.VISIBLE
        }else if (firstRowVisible && !secondRowVisible && thirdRowVisible){
            firstLineView.visibility = View.VISIBLE
            secondLineView.visibility = View.GONE
        }else if (firstRowVisible && !secondRowVisible && !thirdRowVisible){
            firstLineView.visibility = View.GONE
            secondLineView.visibility = View.GONE
        }else if (firstRowVisible && secondRowVisible && !thirdRowVisible){
            firstLineView.visibility = View.VISIBLE
            secondLineView.visibility = View.GONE
        }

        /*绑定新功能标签*/
        val ivNewFunction: ImageView = helper.getView(R.id.iv_new_function) as ImageView
        // The badge appears only on adapter position 0 while the flag is on. It becomes visible
        // after a 1000 ms delay. The handler hides it 5000 ms after that.
        if (helper.adapterPosition == 0 && newFunctionEnabled) {
            ivNewFunction.postDelayed({
                ivNewFunction.visibility = View.VISIBLE
                // Grows from nothing to full size over 500 ms, pivoting at the view's right edge
                // (x 1.0) and vertical middle (y 0.5). fillAfter keeps the final size.
                val scaleAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,
                        1f, Animation.RELATIVE_TO_SELF, 0.5f)
                scaleAnimation.duration = 500
                scaleAnimation.fillAfter = true
                // Wobbles between -2 and 5 degrees about the same pivot. With repeatCount 3 the
                // 150 ms run plays four times, about 600 ms. AnimationSet(false) lets it keep its
                // own BounceInterpolator.
                val rotateAnimation = RotateAnimation(-2f, 5f, Animation.RELATIVE_TO_SELF,
                        1F, Animation.RELATIVE_TO_SELF, 0.5f)
                rotateAnimation.duration = 150
                rotateAnimation.interpolator = BounceInterpolator()
                rotateAnimation.repeatCount = 3
                val animationSet = AnimationSet(false)
                animationSet.addAnimation(scaleAnimation)
                animationSet.addAnimation(rotateAnimation)
                ivNewFunction.startAnimation(animationSet)
                val msg = handler.obtainMessage()
                msg.obj = ivNewFunction
                handler.sendMessageDelayed(msg, 5000)
            }, 1000)
        } else {
            // Hiding here is needed because a recycled holder may still show the badge from an
            // earlier bind.
            ivNewFunction.visibility = View.GONE
        }

        // Share taps are reported through the adapter's item-child click listener, not handled
        // here.
        helper.addOnClickListener(R.id.ll_applicant_share)
    }

    /**
     * 绑定上传信息进度布局
     * @param helper 用于绑定 view 的 ViewHolder
     * @param applicant 申请人信息实体
     * @return true-已完成所有资料上传 false-资料未完全上传
     */
    private fun bindFirstRow(helper: BaseViewHolder, applicant: Applicant): Boolean {
        val layoutFirstStep: LinearLayout = helper.getView(R.id.ll_first) as LinearLayout
        val tvFirstStepStatus: TextView = helper.getView(R.id.tv_applicant_item_status_first) as TextView
        val tvSeeFirst: TextView = helper.getView(R.id.tv_see_first) as TextView
        val tvUploadSolid: TextView = helper.getView(R.id.tv_upload_solid) as TextView
        val tvUpload: TextView = helper.getView(R.id.tv_upload) as android.widget.TextView

        val elecMaterial: ElecMaterial = applicant.elecMaterial
        val all = elecMaterial.total
        val completed = elecMaterial.completed

        // All equal to completed also holds when both are 0, but then the row stays hidden and the
        // result is still true.
        val canUploadInfo = all == completed
        val needToShow: Boolean = all > 0

        if (needToShow) {
            layoutFirstStep.visibility = View.VISIBLE
            // For example, total 5 and completed 3 shows the hint for count "2".
            tvFirstStepStatus.text = if(canUploadInfo)
                "已完成" else
                buildUnfinishedHint(
                    (elecMaterial.total - elecMaterial.completed).toString()
                )

            // When everything is uploaded, the view button replaces the solid upload button; both
            // open the same upload screen.
            tvSeeFirst.visibility = if (canUploadInfo) View.VISIBLE else View.GONE
            tvUploadSolid.visibility = if (canUploadInfo) View.GONE else View.VISIBLE

            tvSeeFirst.setOnClickListener {
                openManageInfoWithVisa(applicant)
            }
            tvUploadSolid.setOnClickListener {
                openManageInfoWithVisa(applicant)
            }

        } else {
            // Clearing text and listeners keeps a recycled holder from carrying another
            // applicant's actions.
            layoutFirstStep.visibility = View.GONE
            tvFirstStepStatus.text = ""
            tvSeeFirst.visibility = View.GONE
            tvUploadSolid.visibility = View.GONE
            tvSeeFirst.setOnClickListener(null)
            tvUploadSolid.setOnClickListener(null)

        }

        return canUploadInfo
    }

    /**
     * 绑定填写表格进度布局
     * @param helper 用于绑定 view 的 ViewHolder
     * @param applicant 申请人信息实体
     * @param previousRowChecked 上一行的状态（true-已完成 false-未完成）
     * @return true-已完成申请表填写 false-未完成
     */
    private fun bindSecondRow(helper: BaseViewHolder, applicant: Applicant, previousRowChecked: Boolean): Boolean {
        val layoutSecondStep: LinearLayout = helper.getView(R.id.ll_second) as LinearLayout
        val tvSecondStatus: TextView = helper.getView(R.id.tv_applicant_item_status_second) as TextView
        val tvSeeSecond: TextView = helper.getView(R.id.tv_see_second) as TextView
        val tvWriteSolid: TextView = helper.getView(R.id.tv_write_solid) as TextView
        val tvWrite: TextView = helper.getView(R.id.tv_write) as TextView

        // Only status 1 counts as done. The row shows for any non-null application with status 0
        // or more, so -1 hides it.
        val canSeeInterview: Boolean = applicant.application?.status == 1
        val needToShow = applicant.application != null && applicant.application.status >= 0

        if (needToShow) {
            layoutSecondStep.visibility = View.VISIBLE
            tvSecondStatus.text = if(canSeeInterview) "已完成" else "未完成"
            tvSeeSecond.visibility = if(canSeeInterview) View.VISIBLE else View.GONE
            // With the form unfinished, the solid write button shows when the first row is done,
            // otherwise the plain one. For example, status 0 with all materials uploaded gives
            // solid. With the form done, only the view button shows.
            tvWrite.visibility = if(canSeeInterview || previousRowChecked) View.GONE else View.VISIBLE
            tvWriteSolid.visibility = if(!canSeeInterview && previousRowChecked) View.VISIBLE else View.GONE

            tvSeeSecond.setOnClickListener {
                openManageInfoFromListener(applicant)
            }
            tvWrite.setOnClickListener {
                openManageInfoFromListener(applicant)
            }
            tvWriteSolid.setOnClickListener {
                openManageInfoFromListener(applicant)
            }

        } else {
            layoutSecondStep.visibility = View.GONE
            tvSeeSecond.setOnClickListener(null)
            tvWrite.setOnClickListener(null)
            tvWriteSolid.setOnClickListener(null)
        }
        // bindThirdRow receives this value as previousRowChecked, and it receives the first row's
        // result as canSeeInterview.
        return canSeeInterview
    }

    /**
     * 绑定选择时间进度布局
     * @param helper 用于绑定 view 的 ViewHolder
     * @param applicant 申请人信息实体
     * @param previousRowChecked 申请表填写是否已完成
     * @param canSeeInterview 资料是否已全部上传
     * @return true-显示选择时间布局 false-不显示
     */
    private fun bindThirdRow(helper: BaseViewHolder, applicant: Applicant, previousRowChecked: Boolean, canSeeInterview: Boolean): Boolean {
        val layoutThirdStep: LinearLayout = helper.getView(R.id.ll_third) as LinearLayout
        val layoutTravelDate: LinearLayout = helper.getView(R.id.ll_third_city_and_travel) as LinearLayout
        val tvThirdStepStatus: TextView = helper.getView(R.id.tv_applicant_item_status_third) as TextView
        val tvSeeStatus: TextView = helper.getView(R.id.tv_see_third) as TextView
        val tvSeeStatusSolid: android.widget.TextView = helper.getView(R.id.tv_choose_solid) as TextView
        val tvChooseTime: TextView = helper.getView(R.id.tv_choose) as TextView

        // Status -1 hides the row, 0 means not chosen, 1 means done, and any other non-negative
        // value is shown as expired.
        val status = applicant.departDate.status
        val needToShow = status >= 0

        if (needToShow) {
            layoutThirdStep.visibility = View.VISIBLE
            tvThirdStepStatus.text = when (status) {
                0 -> "未选择"
                1 -> "已完成"
                else -> {
                    // For the expired case, the bound applicant's preferred dates, district and
                    // earliest date are cleared on the bean itself during bind. With an empty
                    // list, the date section below then takes the single-line branch and hides the
                    // city.
                    applicant.departDate?.interview?.preferDateList?.clear()
                    applicant.departDate?.interview?.embassyDistrictName = ""
                    applicant.departDate?.interview?.embassyDistrictId = -1
                    applicant.appointmentEarliestDate = ""
                    "已失效"
                }
            }
            tvSeeStatus.visibility = if (status == 1) View.VISIBLE else View.GONE

            // When not done, the plain choose button and the solid one below are opposites. With a
            // usable application (status not -1), the solid one shows only when both earlier rows
            // are done. Without one, only the uploads matter. For example, materials done and form
            // status 0 gives the plain button.
            tvChooseTime.visibility = if(status == 1) View.GONE else {
                if(applicant.application != null && applicant.application.status != -1) {
                    if (previousRowChecked && canSeeInterview) View.GONE else View.VISIBLE
                }else{
                    if(canSeeInterview) View.GONE else View.VISIBLE
                }
            }
            tvSeeStatusSolid.visibility = if(status == 1) View.GONE else{
                if(applicant.application != null && applicant.application.status != -1) {
                    if (previousRowChecked && canSeeInterview) View.VISIBLE else View.GONE
                }else{
                    if (canSeeInterview) View.VISIBLE else View.GONE
                }
            }
            // These three ids go to the adapter's child-click listener; the hidden branch clears
            // their listeners again.
            helper.addOnClickListener(R.id.tv_see_third)
            helper.addOnClickListener(R.id.tv_choose)
            helper.addOnClickListener(R.id.tv_choose_solid)

            /*绑定出行日期-城市信息*/
            val ivDateOfTravelTip: ImageView = helper.getView(R.id.iv_date_of_travel_tip) as ImageView
            val layoutDateOfTravel: LinearLayout = helper.getView(R.id.ll_city_and_date_travel) as LinearLayout
            val tvCityOfTravel: TextView = helper.getView(R.id.tv_city_of_travel) as TextView
            val tvDateOfTravelFirst: TextView = helper.getView(R.id.tv_date_of_travel_first) as TextView
            val tvDateOfTravelSecond: TextView = helper.getView(R.id.tv_date_of_travel_second) as TextView
            val tvDateOfTravelThird: TextView = helper.getView(R.id.tv_date_of_travel_third) as TextView

            // Travel city and dates are shown for status 1 and 2 only, toggling the tip icon and
            // both containers together.
            val needToShowDateTravel = (status == 1 || status == 2)
            ivDateOfTravelTip.visibility = if (needToShowDateTravel) View.VISIBLE else View.GONE
            layoutDateOfTravel.visibility = if (needToShowDateTravel) View.VISIBLE else View.GONE
            layoutTravelDate.visibility = if (needToShowDateTravel) View.VISIBLE else View.GONE
            if (needToShowDateTravel) {
                val interview = applicant.departDate.interview

                val embassyDistrictName = interview.embassyDistrictName
                tvCityOfTravel.text = "赴馆城市 ${embassyDistrictName}"
                // The city line hides when the name is empty, as after the expired-status clearing
                // above.
                tvCityOfTravel.visibility = if (TextUtils.isEmpty(embassyDistrictName)) View.GONE else View.VISIBLE

                val preferDateList = interview.preferDateList

                // Exactly three preferred dates give three lines; any other size falls back to one
                // line described by dateChoice. The size is read with !!, so the list must be
                // non-null here.
                if (preferDateList?.size!! == 3) {
                    tvDateOfTravelFirst.visibility = View.VISIBLE
                    tvDateOfTravelSecond.visibility = View.VISIBLE
                    tvDateOfTravelThird.visibility = View.VISIBLE
                    // Resets the first line to the second line's colors, since the one-line branch
                    // may have colored it on an earlier bind of this holder.
                    tvDateOfTravelFirst.setTextColor(tvDateOfTravelSecond.textColors)
                    tvDateOfTravelFirst.text = preferDateList?.get(0)?.let { formatPreferDate(it) }
                    tvDateOfTravelSecond.text = preferDateList?.get(1)?.let { formatPreferDate(it) }
                    tvDateOfTravelThird.text = preferDateList?.get(2)?.let { formatPreferDate(it) }
                    // The line-shaped tip icon goes with the three-date layout, and the oval one
                    // goes with the single-line layout.
                    ivDateOfTravelTip.setBackgroundResource(R.drawable.icon_applicant_date_of_travel_line)
                } else {
                    tvDateOfTravelFirst.visibility = View.VISIBLE
                    // dateChoice 1 means any time in the next 30 days, 2 means none in that
                    // period, and anything else asks for a new choice.
                    tvDateOfTravelFirst.text = when (interview.dateChoice) {
                        1 -> {
                            "近30天内任意时间均可前往"
                        }
                        2 -> {
                            "近30天内均无法前往"
                        }
                        else -> {
                            "赴馆日期失效，请重新选择"
                        }
                    }
                    // Only dateChoice 0 gets the warning color; 1, 2 and other values use the
                    // grey.
                    tvDateOfTravelFirst.setTextColor(
                        if(interview.dateChoice == 0)
                            Color.parseColor("#f43446") else
                            Color.parseColor("#666666")
                    )
                    tvDateOfTravelSecond.visibility = View.GONE
                    tvDateOfTravelThird.visibility = View.GONE
                    ivDateOfTravelTip.setBackgroundResource(R.drawable.icon_applicant_date_of_travel_oval)
                }
            }

        } else {
            layoutThirdStep.visibility = View.GONE

            layoutTravelDate.visibility = View.GONE

            tvSeeStatus.setOnClickListener(null)
            tvChooseTime.setOnClickListener(null)
            tvSeeStatusSolid.setOnClickListener(null)
        }
        // Mirrors needToShow; the caller ignores it.
        return status >= 0
    }

    /**
     * 打开管理信息进行资料上传
     * @param applicant 申请人
     */
    private fun openManageInfoWithVisa(applicant: Applicant) {
        // Searches the order's own applicant list by orderApplicantId and copies the bound item's
        // identityId onto the match. The activity receives that list entry, or a fresh Applicant
        // if none matches.
        var fAp = Applicant()
        for (it in mUserOrder.applicantList) {
            if(it.orderApplicantId == applicant.orderApplicantId){
                it.identityId = applicant.identityId
                fAp = it
                break
            }
        }
        // Unlike the form path, this call also passes visaProduct.
        ManageInfoActivity.openWithProduct(mContext,mUserOrder,fAp, holidayDateList,visaProduct)
    }

    /**
     * 打开管理信息进行申请表填写
     * @param applicant 申请人
     */
    private fun openManageInfoFromListener(applicant: Applicant) {
        // Same lookup and identityId copy as openManageInfoWithVisa; only the activity entry point
        // differs.
        var fAp = Applicant()
        for (it in mUserOrder.applicantList) {
            if(it.orderApplicantId == applicant.orderApplicantId){
                it.identityId = applicant.identityId
                fAp = it
                break
            }
        }
        ManageInfoActivity.openType3(mContext,mUserOrder,fAp, holidayDateList)
    }

    /**
     * 格式化可选赴馆日期
     * @param date 可选赴馆日期信息
     * @return 格式化字符串
     */
    private fun formatPreferDate(date: PreferDate): CharSequence {
        // The weekday is computed from the already-converted string. Period 0 means whole day, 1
        // means morning, and any other value means afternoon.
        val formatDate = DateUtils.convertDateFormat(date.date, "yyyy-MM-dd", "yyyy年MM月dd日")
        val time = DateUtils.getChineseWeekday(formatDate)
        val period = if(date.period == 0) "整天 " else if (date.period == 1) "上午" else "下午"
        return "${formatDate} $time ${period}"
    }

    /**
     * 构建未完成项数量的提示文本
     * @param count 需上传资料数量
     */
    fun buildUnfinishedHint(count: String): SpannableStringBuilder{
        // The span starts at index 3 because the prefix before count is two characters plus a
        // space, and it ends after count.length characters. For count "12" it colors indices 3 to
        // 5, so only the number is highlighted.
        val builder = SpannableStringBuilder()
        val str= "还有 $count 项未完成"
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FF4b4d"))
        builder.append(str).setSpan(foregroundColorSpan,3,count.length + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder
    }
}
