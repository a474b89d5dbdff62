/*
 * Shows one order's upload-list step inside a host activity, which holds the current user order,
 * applicant and visa product; this fragment reads them through the host and writes back only the
 * applicant and order. On resume or retry it asks the presenter for the order by id, rebinds a
 * single reused applicant view and toggles its post tip. showAllOrders merges the fetched
 * applicants into the held order and styles the next button by whether the first applicant's
 * electronic materials are all completed. Between onPrepareView and onDestroy it is registered on
 * EventBus for item clicks and applicant deletions. The title bar's share button and the applicant
 * view's email callback start the WeChat/QQ share and the reference email.
 */
package com.caltarel.ui.fragment.beforepay

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.base.fragment.BaseMvpSuccessFragment
import com.caltarel.bean.event.OnUploadSuccessEvent
import com.caltarel.bean.param.VisaProductShareParam
import com.caltarel.bean.result.user.AllOrder
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.ApplicantDelete
import com.caltarel.bean.result.visainfo.VisaProductShare
import com.caltarel.factory.ManageInfoFragmentFactory
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.visa.VisaProductShareProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.beforesubmit.IDataUploadListContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.DataUploadListPresenter
import com.caltarel.ui.activity.ManageInfoActivity
import com.caltarel.ui.adapter.beforepay.DataUpLoadAdapter
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.application.ShareApplicationDialog
import com.caltarel.ui.dialog.visaDetailDialog.NewReferenceDetailDialog
import com.caltarel.ui.view.DataUploadListOneApplicantView
import com.caltarel.ui.view.MarkedWordsView
import com.caltarel.utils.ApkUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.ShareUtils
import com.caltarel.utils.StringUtils
import com.caltarel.utils.data.ApplicantUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DataUpLoadListFrag : BaseMvpSuccessFragment(), IDataUploadListContract.IView {
    companion object {
        private val TAG = DataUpLoadListFrag::class.java.simpleName
    }

    @BindView(R.id.upload_container)
    lateinit var mUploadContainer: LinearLayout

    @BindView(R.id.next_submit)
    lateinit var mNextSubmit: FrameLayout


    @BindView(R.id.data_upload_list_container)
    lateinit var mDataUploadListContainer: FrameLayout

    @BindView(R.id.data_upload_list_marked_words)
    lateinit var mDataUploadListMarkedWords: MarkedWordsView

    @BindView(R.id.next)
    lateinit var mNext: Button

    private var adapter: DataUpLoadAdapter? = null

    /**
     * Called by the applicant view after an upload. It re-fetches the held order by id so the page
     * can pick up the new material counts, and does nothing when the host holds no order.
     */
    private val uploadSuccessListener = object : DataUploadListOneApplicantView.OnUploadSuccessListener {
        override fun onUploadSuccess() {
            getUserOrder()?.let {
                (getPresenter() as DataUploadListPresenter).fetchBeforeUserOrder(it.userOrderId)
            }
        }
    }

    /**
     * Created once, on first use, and reused. bindOneApplicantView detaches and re-adds this same
     * instance on every refresh instead of building a new one.
     */
    private val mOneApplicantView by lazy {
        DataUploadListOneApplicantView(context)
    }

    /**
     * A null activity gives null, but an attached activity of any other type makes the cast throw
     * ClassCastException.
     */
    private fun getHostAct(): BaseUserOrderAct? {
        return activity as BaseUserOrderAct?
    }

    private fun getUserOrder(): UserOrder? {
        return getHostAct()?.getUserOrder()
    }

    private fun getApplicant(): Applicant? {
        return getHostAct()?.getApplicant()
    }

    override fun onPrepareView() {
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    override fun createContentView2(): View {
        return mView
    }

    /**
     * Binds the views to the lazily inflated mView before anything touches them. It then copies
     * the held order into DataManager.extraParams as strings, overwriting the same keys on each
     * call.
     */
    override fun loadData() {
        ButterKnife.bind(this, mView)
        updateTitleBar()
        Log.e("userOrder：：", "地址" + getUserOrder()?.toString())
        getUserOrder()?.let {
            DataManager.extraParams.put("applicant_num", it.applicantList?.size!!.toString())
            DataManager.extraParams.put("depart_date", it.departDate)
            DataManager.extraParams.put("country", it.country)
            DataManager.extraParams.put("user_account_id", DataManager.userAccountId2.toString())
            DataManager.extraParams.put("visa_product_id", it.visaProductId.toString())
            DataManager.extraParams.put("visa_type", it.visaType.toString())
            DataManager.extraParams.put("user_order_id", it.userOrderId.toString())
            DataManager.extraParams.put("product_name", it.visaProductName.toString())
        }
    }

    /**
     * 获取订单信息
     */
    private fun getOrderInfoMap(): HashMap<String, String> {
        // With no held order the map stays empty, so the tracking call gets no properties.
        val map = HashMap<String, String>()
        getUserOrder()?.let {
            map.put("country", it.country)
            map.put("user_account_id", DataManager.userAccountId2.toString() + "")
            map.put("product_name", it.visaProductName)
            map.put("version", DataManager.getAppVersion())
            map.put("platform_type", DataManager.platformType.toString() + "")
            map.put("visa_product_id", it.visaProductId.toString())
        }
        return map
    }

    override fun onRetry() {
        // Hiding and then showing both sections leaves them visible before the reload.
        hideUploadViews()
        showUploadViews()
        loadData2()
    }

    protected fun getFragHandler(): DataUploadListPresenter {
        return DataUploadListPresenter(this)
    }

    /**
     * The casts to DataUploadListPresenter elsewhere in this class expect getPresenter to return
     * the type built here.
     */
    override fun createPresenter(): BasePresenter<*> {
        return getFragHandler()
    }

    private fun updatePostTip(userOrder: UserOrder?) {
        userOrder?.let {
            // Returning on a null or empty list keeps get(0) from running on an empty list.
            if (it.applicantList.isNullOrEmpty()) return
            // Only the first applicant decides the tip. Both branches hide the marked words.
            if (ApplicantUtils.hasSelectedMaterial(it.applicantList!!.get(0))) {
                hideMarkedWords()
                mOneApplicantView.setPostTipVisibility(View.VISIBLE)
            } else {
                hideMarkedWords()
                mOneApplicantView.setPostTipVisibility(View.GONE)
            }
        }
    }

    private fun hideMarkedWords() {
        mDataUploadListMarkedWords.visibility = View.GONE
    }

    /**
     * Sends the fetch first and then binds the order already held, so the page shows current data
     * before the fetched order is merged in.
     */
    private fun refreshPage(userOrder: UserOrder) {
        (getPresenter() as DataUploadListPresenter).fetchBeforeUserOrder(userOrder.userOrderId)
        bindOneApplicantView(userOrder)
        updatePostTip(userOrder)
        hideMarkedWords()
    }

    private fun bindOneApplicantView(userOrder: UserOrder) {
        mOneApplicantView.setOnApplicantViewDataAndRefresh(userOrder)
        mOneApplicantView.setSendEmailCallback(sendEmailCallback)
        mOneApplicantView.setVisaProduct(getHostAct()?.getVisaProduct())
        // The reused view may still be inside this container from an earlier bind. Adding a view
        // that already has a parent throws IllegalStateException, so the container is cleared
        // first.
        mDataUploadListContainer.removeAllViews()
        mOneApplicantView.setOnUploadSuccessListener(uploadSuccessListener)
        mDataUploadListContainer.addView(mOneApplicantView)
    }

    private fun hideUploadViews() {
        mUploadContainer.visibility = View.GONE
        mNextSubmit.visibility = View.GONE
    }

    private fun showUploadViews() {
        mNextSubmit.visibility = View.VISIBLE
        mUploadContainer.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        checkActOnResume()
    }

    private fun checkActOnResume() {
        val host = getHostAct()
        host?.let {
            // Reloads only after the host reports its data loaded, and only as the page shown (the
            // pager also resumes its neighbours); otherwise the page keeps its current state.
            if (it.isDataLoaded() && it.isFragmentVisible(this)) {
                loadData2()
            }
        }
    }


    /**
     * 刷新Frag上的一些数据
     */
    private fun loadData2() {
        // The return skips the log, so the log runs only when the host has no order.
        getUserOrder()?.let {
            updateTitleBar()
            refreshPage(it)
            return
        }
        LogUtils.d(TAG, "数据为null")

    }

    /**
     * The pager shows this page: its title replaces the one of the step shown before.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isResumed keeps a page that is made visible before it resumes from touching the host's
        // title bar.
        if (isVisibleToUser && isResumed) updateTitleBar()
    }

    /**
     * 设置标题数据 (only while this is the page shown: the pager also resumes its neighbours)
     */
    private fun updateTitleBar() {
        // Comparing with true returns both when the host is null and when this is not the page
        // shown.
        if (getHostAct()?.isFragmentVisible(this) != true) return
        getHostAct()?.let { act: BaseUserOrderAct ->
            act.getTitleBar()?.let { titleBar ->
                Log.e("userOrder：：", "地址11" + getUserOrder()?.toString())
                titleBar.setTitleText("${getUserOrder()?.applicantList?.get(0)?.applicantName}的资料")
                titleBar.setRightVisible(true)
                titleBar.setRightImage(R.drawable.icon_application_share)
                // This replaces the right button's listener, so the share button acts for
                // whichever page set the title last.
                titleBar.setOnRightButtonClickListener(shareClickListener)
            }
        }
    }

    private val mView by lazy {
        View.inflate(context, R.layout.frag_data_upload, null)
    }

    override fun showAllOrders(allOrder: AllOrder) {
        getUserOrder()?.let { held ->
            held.applicantList.replaceAll { a -> allOrder.userOrder.applicantList.find { it.orderApplicantId == a.orderApplicantId } ?: a }
            bindOneApplicantView(held)
            updatePostTip(held)
        }
        // The next button follows the beforeUserOrder entry that matches the first held applicant.
        // Example: 3 of 3 completed enables it, and 2 of 3 disables it. With no match the button
        // is left as it was.
        var selfApplicant = getUserOrder()?.applicantList?.get(0)
        for (applicant in allOrder.beforeUserOrder.applicantList) {
            val orderApplicantId = applicant.orderApplicantId
            if (selfApplicant != null && orderApplicantId == selfApplicant.orderApplicantId) {
                val elecMaterial = applicant.elecMaterial
                setNextButtonState(elecMaterial.total == elecMaterial.completed)
            }
        }
    }


    /**
     * 设置下一步按钮的状态
     */
    private fun setNextButtonState(enable: Boolean) {
        // Enabled gets the solid shape with white text, and disabled gets the outline shape with
        // red text. The style is only a hint, because the click handler ignores it.
        mNext.setBackgroundResource(if (enable) R.drawable.item_before_order_detail_applicant_bottom_solid_shape else
            R.drawable.item_before_order_detail_content_applicant_bottom_shape)
        mNext.setTextColor(if (enable) Color.WHITE else Color.parseColor("#ff4b4d"))
        // Posted on every call, whether the button is enabled or not.
        EventBus.getDefault().post(OnUploadSuccessEvent())
    }

    @OnClick(R.id.next)
    fun next() {
        // Leaves the step through the host's back handling, so canPopBackStack may show its dialog
        // first.
        activity?.onBackPressed()
    }

    /**
     * 申请人列表中的item点击事件的监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeItemDataUploadClickEvent(event: DataUpLoadAdapter.ItemUploadDataClickEvent) {
        getHostAct()?.let {
            // The applicant is stored before branching because the detail fragment and the delete
            // request both read it back through getApplicant().
            it.setApplicant(event.applicant)
            if (event.clickType == DataUpLoadAdapter.ItemUploadDataClickEvent.ClickType.CLICK) {
                // Only a ManageInfoActivity host opens the detail fragment. Other hosts just keep
                // the selected applicant.
                if (it is ManageInfoActivity) {
                    val frag = it.fragmentFactory().getFragment(ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD_DETAIL) as DataUploadDetailFrag

                    it.holderFragment.showFragment(frag)


                }
            } else if (event.clickType == DataUpLoadAdapter.ItemUploadDataClickEvent.ClickType.LONG_CLICK) {
                (getPresenter() as DataUploadListPresenter).sendApplicantDeleteReq(getUserOrder(), getApplicant())
            }
        }
    }

    /**
     * 删除申请人成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeApplicantDeleteSuccess(applicantDelete: ApplicantDelete) {
        getUserOrder()?.let {
            // Deletions reported for a different order are ignored.
            if (it.userOrderId != applicantDelete.userOrderId) return
            getHostAct()?.setUserOrder(applicantDelete as UserOrder)
            adapter?.updateUserOrder(it)
        }
    }

    /**
     * One listener serves both share targets and only turns the platform result into a toast.
     */
    private val mPlatFormL: PlatformActionListener by lazy {
        object : PlatformActionListener {
            override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                showSuccessToast(R.string.share_success)
            }

            override fun onCancel(p0: Platform?, p1: Int) {
                showErrorToast(R.string.share_cancel)
            }

            override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                showErrorToast(R.string.share_error)
            }
        }
    }

    private val mShareApplicationDialog: ShareApplicationDialog by lazy {
        // Built on the first share click. The applicant info is taken from the presenter once, at
        // creation, and not rebuilt on later shows.
        ShareApplicationDialog(context).apply {
            setData((getPresenter() as DataUploadListPresenter).buildApplicantInfo(getHostAct()), object : ShareApplicationDialog.ApplicationShareListener {
                override fun weixin() {
                    // Only the WeChat path records a tracking event, and it records it before the
                    // install check.
                    SensorsUtils.trackResourceWithProps(R.string.order_applicant_share, getOrderInfoMap())
                    if (ApkUtils.isWeChatInstalled(context)) {
                        // Each target dismisses the dialog before sharing and shows an error toast
                        // instead when its app is not installed.
                        mShareApplicationDialog.dismiss()
                        ShareUtils.shareToWechat((getPresenter() as DataUploadListPresenter).buildShareParam(getHostAct()), mPlatFormL)
                    } else showErrorToast("尚未安装微信")
                }

                override fun qq() {
                    if (ApkUtils.isQQInstalled(context)) {
                        mShareApplicationDialog.dismiss()
                        ShareUtils.shareToQQ((getPresenter() as DataUploadListPresenter).buildShareParam(getHostAct()), mPlatFormL)
                    } else showErrorToast("尚未安装QQ,请安装后再试")
                }
            })
        }
    }

    private var shareClickListener = View.OnClickListener {
        // Opens the dialog only while the fragment is attached and resumed.
        if (getHostAct() != null && isResumed)
            mShareApplicationDialog.show()
    }


    private var sendEmailCallback: NewReferenceDetailDialog.SendEmailCallback = object : NewReferenceDetailDialog.SendEmailCallback {
        // An invalid address stops at a toast with no request sent. Otherwise it shows a loading
        // toast and sends the host's visa product id with the selected identity ids.
        override fun sendEmail(email: String, identitys: ArrayList<Int>, refItemSize: Int) {
            if (!StringUtils.isEmail(email))
                showErrorToast(ResourceUtils.getString2(R.string.please_input_right_email_addr))
            else {
                showLoadingToast(ResourceUtils.getString2(R.string.sending_text))
                val param: VisaProductShareParam = VisaProductShareParam()
                param.email = email
                param.visaProductId = getHostAct()!!.getVisaProduct().visaProductId
                param.identityIds = identitys
                VisaProductShareProtocol(param).executeWithLifecycle().subscribe(object : CommonSubscriber<VisaProductShare>(context, false) {
                    override fun success(data: VisaProductShare) {
                        showSendSuccess(data)
                    }

                    private fun showSendSuccess(data: VisaProductShare) {
                        showSuccessToast(ResourceUtils.getString2(R.string.send_success))
                        // On success it closes the email dialog of the reference dialog that the
                        // applicant view holds, if one exists.
                        mOneApplicantView.newReferenceDetailDialog?.dismissEmailDialog()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        showErrorToast(apiError.message)
                    }
                })
            }
        }

    }

    /**
     * Returns true only when a ManageInfoActivity host reports info status 1. It then shows a
     * dialog that cannot be cancelled, whose only button finishes the host. Any other case returns
     * false.
     */
    override fun canPopBackStack(): Boolean {
        val act = getHostAct()
        if (act != null && act is ManageInfoActivity) {
            if (act.getInfoStatus() == 1) {
                val dialog = PdvDialog.PdvDialogBuilder(context)
                dialog.title("提示")
                    .content("资料已保存,您可在订单页找到本次办理,继续补充资料")
                    .confirmClickListener("确定", object : PdvDialog.OnPdvDialogClickListener {
                        override fun click(dialog: PdvDialog?) {
                            getHostAct()!!.finish()
                        }
                    })
                    .showCancelBtn(false)
                    .canOutSizeClickCancel(false)
                dialog.create().show()
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onPrepareView, so events stop reaching a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
