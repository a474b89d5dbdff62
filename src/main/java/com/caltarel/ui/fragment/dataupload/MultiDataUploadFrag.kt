/*
 * Shows a material's uploaded images in a two-column grid and lets the user add, retake and delete
 * photos, view review notes and submit. Camera results, deletions, upload completions and errors
 * arrive as EventBus events, and the handlers pass them to MultiDataUploadPresenter, which holds
 * the material and the current photo position. After each change, showUploadTip rebuilds the grid,
 * the attention list, the template button and the checkbox from presenter.material, then asks the
 * presenter to refresh visibility, state and buttons. photoPath carries the photo's path from the
 * camera-result event to the upload-complete event and is cleared afterwards.
 */
package com.caltarel.ui.fragment.dataupload

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.base.fragment.UploadDataFragment
import com.caltarel.base.recyclerview.BaseRecycleHolderBuilder
import com.caltarel.base.recyclerview.BaseRecyclerViewAdapter
import com.caltarel.base.recyclerview.FullyGridLayoutManager
import com.caltarel.bean.event.BitImgReTakePhotoClick
import com.caltarel.bean.event.NetError
import com.caltarel.bean.event.RequestError
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.event.ServerError
import com.caltarel.bean.param.ElecDeleteParam
import com.caltarel.bean.param.ElecUploadRequestParam
import com.caltarel.bean.result.Photo
import com.caltarel.bean.result.uploadbean.YunElecUploadRequest
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.Upload
import com.caltarel.mvp.contract.order.upload.IMultiDataUploadContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.MultiDataUploadPresenter
import com.caltarel.ui.activity.CameraActivity
import com.caltarel.ui.activity.ReSubmitActivity
import com.caltarel.ui.adapter.AttentionAdapter
import com.caltarel.ui.holder.MultiDataUploadAddMoreHolder
import com.caltarel.ui.holder.MultiItemHolder
import com.caltarel.utils.ArrayUtils
import com.caltarel.utils.data.MaterialUtils
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.ThreadUtils
import com.caltarel.utils.data.ApplicantUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import kotlinx.android.synthetic.main.frag_multi_data.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：上传多个图片的数据界面
 */
class MultiDataUploadFrag : UploadDataFragment(), IMultiDataUploadContract.IView {
    /**
     * 创建特定的p层
     * @return p层
     */
    override fun getPresenter() = mPresenter as MultiDataUploadPresenter
    override fun createPresenter(): MultiDataUploadPresenter {
        return MultiDataUploadPresenter(this, loadView)
    }

    /**
     * 设置当前操作图片的位置
     *
     * @param removePosition 图片的位置
     */
    override fun removeUploadAt(removePosition: Int) {
        // presenter.position is shared by the camera-result handler, the retake handler, both
        // holders and addUpload, so whichever writes it last decides where the next photo goes.
        presenter.position = removePosition
    }

    /**
     * 上传图片完成
     */
    override fun finishUpload() {
        // Clears the path recorded in subscribeResultEvent so that the next photo starts from an
        // empty path.
        photoPath = ""
    }

    /**
     * Created lazily in setUploadData and reused while it holds two or more items.
     */
    private var multiItemAdapter: MultiItemAdapter? = null
    /**
     * Cleared and refilled from presenter.material.upload on every setUploadData call.
     */
    private val uploadList = ArrayList<Upload>()

    /**
     * 当前正在上传的文件路径
     */
    private var photoPath: String = ""
    /**
     * Built once in updateAttention; later calls only notify it of changes.
     */
    private var attentionAdapter: AttentionAdapter? = null
    /**
     * Built once in getMultiAddHolder and reused for the trailing add cell.
     */
    private var addMoreHolder: MultiDataUploadAddMoreHolder? = null

    /**
     * Registering in the constructor lets events arrive before the fragment is attached. The
     * isRegistered check matters because EventBus rejects a second register of the same subscriber.
     */
    init {
        registerEventBus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init has usually registered already, so the isRegistered check in registerEventBus makes
        // this call a no-op.
        registerEventBus()
    }

    private fun registerEventBus() {
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 加载布局文件
     */
    override fun createContentView2(): View {
        return View.inflate(context, R.layout.frag_multi_data, null)
    }

    /**
     * 初始化数据
     */
    override fun loadData() {
        fragHandler?.let {
            presenter.updateChecked(it)
        }
        bindClickListeners()

        //延时显示需要上传的数据
        view?.postDelayed(object : Runnable {
            override fun run() {
                showUploadTip()
            }
        }, 500)
    }

    /**
     * 接收数据
     */
    override fun onRestored() {
        super.onRestored()
        loadView?.let {
            // The material is replaced before loadData runs, so the delayed showUploadTip renders
            // the restored material. loadData also binds the click listeners again, replacing the
            // earlier ones.
            presenter.material = it
        }
        loadData()
    }

    /**
     * 延时隐藏加载并返回
     */
    override fun setUploadTimeout(delay: Long) {
        view?.postDelayed(object : Runnable {
            override fun run() {
                // The loading toast is hidden before going back, which setUploadDelay does not do.
                hideLoading()
                fragHandler?.onBackPressed()
            }
        }, delay)
    }

    override fun onResume() {
        super.onResume()
        updateTitle()
    }

    /**
     * 更新标题
     */
    private fun updateTitle() {
        // In reject mode the title bar is left alone; updateAttention writes the material name
        // into dataNameTv instead.
        if (!presenter.isRejectMaterial()) {
            fragHandler?.titleBar?.apply {
                val title = presenter.material?.name ?: ""
                setTitleText(title)
                setRightText("")
            }
        }
    }

    /**
     * 设置数据上传的点击事件
     */
    private fun bindClickListeners() {
        //提交资料的点击事件
        confirmBtn?.setOnClickListener {
            SensorsUtils.trackResourceWithProps(R.string.order_data_submit, DataManager.extraParams)
            // Tells the SDK's automatic click tracking to skip this button, leaving only the
            // explicit track call above.
            SensorsDataAPI.sharedInstance().ignoreView(it)
            fragHandler?.let { presenter.onSubmitClick(it) }
        }
        //查看模版的按钮
        lookTemplateBtn?.setOnClickListener {
            presenter.openTemplate(context, lookTemplateBtn)
        }
        //暂无需添加的点击事件
        temporaryNoAddClickView?.setOnClickListener {
            presenter.onTemporaryNoAddClick()
        }
    }

    /**
     * 展示需要上传的数据
     */
    override fun showUploadTip() {
        val materialObj = presenter.material
        // setUploadData needs a non-null upload list, so material and material.upload must both be
        // set before this runs.
        setUploadData(materialObj?.upload)
        updateAttention()
        updateTemplateButton()
        temporaryNoAddCheckbox?.isChecked = presenter.isUploadReady()
        fragHandler?.let {
            presenter.updateVisibility(it, temporaryNoAddClickView)
            // getUploadCount returns the step of a ReSubmitActivity host, or 0 for any other host.
            presenter.refreshUploadState(it, getUploadCount())
            presenter.refreshButtons(it, getUploadCount())
        }
    }

    /**
     * 更新查看模版的状态
     */
    private fun updateTemplateButton() {
        val materialObj = presenter.material
        if (TextUtil.isEmpty(materialObj?.template)) {
            lookTemplateBtn?.visibility = View.GONE
        } else {
            lookTemplateBtn?.visibility = View.VISIBLE
        }
    }

    /**
     * 显示审核未通过的状态
     *
     * @param memo 未通过的说明，按行显示
     */
    override fun showUploadImage(memo: String) {
        // Returning here leaves both attention containers exactly as they were.
        if (noPassTitleTv == null) {
            return
        }
        val materialObj = presenter.material
        //审核未通过
        if (presenter.isRejectMaterial()) {
            noPassTitleTv.text = "审核不通过"
            //建议补充
        } else if (ApplicantUtils.isSingleSpecialUpload(materialObj)) {
            noPassTitleTv.text = "建议补充资料"
            //按预审状态显示标题
        } else {
            val uploadList = materialObj?.upload
            if (uploadList != null) {
                // Title choice by elecStatus: statuses [3, 1] give the combined title, [3, 2] give
                // 预审不合格, [1, 2] give 资料提交不完整, and a list with neither 3 nor 1 falls back to 预审不合格.
                // A null list leaves the title unchanged.
                if (uploadList.any { upload -> upload.elecStatus == 3 } && uploadList.any { upload -> upload.elecStatus == 1 }) {
                    noPassTitleTv.text = "预审不合格，且资料提交不完整"
                } else if (uploadList.any { upload -> upload.elecStatus == 3 }) {
                    noPassTitleTv.text = "预审不合格"
                } else if (uploadList.any { upload -> upload.elecStatus == 1 }) {
                    noPassTitleTv.text = "资料提交不完整"
                } else {
                    noPassTitleTv.text = "预审不合格"
                }
            }

        }
        //显示预审不通过的状态
        unPassAttentionContainer?.visibility = View.VISIBLE

        //重新显示注意事项
        if (TextUtil.isEmpty(memo)) {
            // The container shown just above is hidden again when the memo is empty.
            unPassAttentionContainer?.visibility = View.GONE
        } else {
            // Only trailing empties are dropped: "a\n\nb\n\n" splits into a, "", b, "", "", and
            // dropLastWhile leaves a, "", b. The empty middle item is left for
            // ArrayUtils.filterNonEmpty.
            val items = memo.split("\n".toRegex()).dropLastWhile {
                it.isEmpty()
            }.toTypedArray()
            val realItems = ArrayUtils.filterNonEmpty(items)

            //设置注意事项adapter
            fragHandler?.let {
                // A new adapter is built on every call, unlike attentionAdapter.
                unPassAttentionListView?.adapter = AttentionAdapter(realItems, it)
            }
        }
    }

    /**
     * 隐藏审核未通过的说明
     */
    override fun clearUploads() {
        unPassAttentionContainer?.visibility = View.GONE
    }

    /**
     * 隐藏提交区域
     */
    override fun refreshUploads() {
        multiConfirmContainer?.visibility = View.GONE
    }

    /**
     * 显示提交区域
     */
    override fun showUploadError() {
        multiConfirmContainer?.visibility = View.VISIBLE
    }

    /**
     * 设置上传图片的数据
     *
     * @param list 上传文件的集合
     */
    private fun setUploadData(list: List<Upload>?) {
        uploadList.clear()
        // The !! throws NullPointerException on a null list.
        uploadList.addAll(list!!)
        imageShowMultiData?.apply {
            isNestedScrollingEnabled = false
            isFocusableInTouchMode = false
            visibility = View.VISIBLE
            val act: BaseVpAct? = fragHandler
            val adapter = multiItemAdapter
            // A new adapter and layout manager are built when there is no adapter or it holds zero
            // or one item. With two or more items the existing adapter is refilled. If fragHandler
            // is null and no adapter exists yet, the else branch refreshes a null adapter and no
            // grid is set.
            if ((adapter == null || adapter.data == null || adapter.data.isEmpty() || adapter.data.size == 1) && act != null) {
                multiItemAdapter = MultiItemAdapter(uploadList)
                // Two columns, scrolling vertically.
                layoutManager = FullyGridLayoutManager(this@MultiDataUploadFrag.context, 2, GridLayoutManager.VERTICAL, false)
                setAdapter(multiItemAdapter)
            } else {
                multiItemAdapter?.setDataAndRefresh(uploadList)
            }
        }
    }

    /**
     * 创建新的待上传项
     *
     * @return 上传的bean
     */
    private fun createUpload(): Upload {
        val upload = Upload()
        val oldUploads = presenter.material?.upload

        // The new pos is one past MaterialUtils.maxPos of the existing uploads, so a result of 4
        // gives pos 5. A null or empty list gives pos 1.
        if (oldUploads != null) {
            if (oldUploads.isNotEmpty()) {
                upload.pos = MaterialUtils.maxPos(oldUploads) + 1
            } else {
                upload.pos = 1
            }
        } else {
            upload.pos = 1
        }
        upload.url = ""
        // An empty url with elecStatus 1 marks this as a placeholder, used only to bind the add
        // cell.
        upload.elecStatus = 1
        return upload
    }

    /**
     * 更新注意事项
     */
    fun updateAttention() {
        //审核未通过时,标题手动设置为资料的名称
        if (presenter.isRejectMaterial()) {
            dataNameTv?.text = presenter.material?.name ?: ""
        }

        val attention = presenter.material?.attention
        if (TextUtil.isEmpty(attention)) {
            multiAttentionContainer?.visibility = View.GONE
        } else {
            multiAttentionContainer?.visibility = View.VISIBLE
            val act: BaseVpAct? = fragHandler
            // The adapter keeps the attentionList it was built with, and later calls only notify
            // it.
            if (attentionAdapter == null && act != null) {
                attentionAdapter = AttentionAdapter(presenter.material?.attentionList, act).apply {
                    attentionListView?.adapter = this
                }
            } else {
                attentionAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 延时返回
     *
     * @param delay 延迟时间
     */
    override fun setUploadDelay(delay: Long) {
        view?.postDelayed(object : Runnable {
            override fun run() {
                // Unlike setUploadTimeout, this goes back without hiding the loading toast.
                fragHandler?.onBackPressed()
            }
        }, delay)
    }

    /**
     * 接收需要上传的材料
     *
     * @param param 材料的参数
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun subscribeParam(param: MultiDataUploadParam) {
        // The subscription is sticky, so a MultiDataUploadParam posted before registration is
        // delivered when this fragment registers. newInstance also calls this method directly.
        updateMaterialObj(param.materialObj)
    }

    /**
     * 上传需要的数据的bean
     *
     * @property materialObj 材料的bean
     */
    class MultiDataUploadParam(val materialObj: MaterialObj)

    /**
     * 订阅云上传
     *
     * @param yunElecUploadRequest 云上传请求
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun subscribeYunElecUploadRequiredBody(yunElecUploadRequest: YunElecUploadRequest) {
        /**
         * Runs on a background thread. A position of zero or less falls back to 1.
         */
        presenter.addUpload(photoPath, if (presenter.position > 0) presenter.position else 1)
        /**
         * Toasts and fragment changes are posted to the UI thread. photoPath is cleared below,
         * right after posting, so the Runnable must not read it.
         */
        ThreadUtils.runOnUiThread(
                object : Runnable {
                    override fun run() {
                        fragHandler?.showSuccessToast(getString(R.string.data_upload_success))
                        showUploadTip()
                        (fragHandler as? ReSubmitActivity)?.let {
                            // ReSubmitActivity at step 1 resets its fragment. Otherwise a rejected
                            // material is shown again and any other material is refreshed. Hosts
                            // that are not ReSubmitActivity skip this.
                            if (it.step == 1) {
                                it.resetFragment()
                            } else if (presenter.isRejectMaterial()) {
                                it.showFragment()
                            } else {
                                it.refreshFragment()
                            }
                        }
                    }
                })
        photoPath = ""
    }

    /**
     * 结果事件的订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeResultEvent(resultEvent: ResultEvent<*>) {
        val fragmentActivity: BaseVpAct? = fragHandler

        // Result 17 starts an upload: a loading toast is shown, the photo's path is kept in
        // photoPath for subscribeYunElecUploadRequiredBody, and the presenter uploads it with
        // parameters built for the current position. obj must be a Photo or the cast throws.
        if (resultEvent.result == 17 && fragmentActivity != null) {
            fragmentActivity.showLoadingToastForce(getString(R.string.data_uploading_text))
            val photo = resultEvent.obj as Photo
            photoPath = photo.filepath
            val paramMap = presenter.buildUploadParam(fragmentActivity, presenter.position)
            presenter.uploadToOss(fragmentActivity, getUploadCount(), photoPath, paramMap)
        } else if (resultEvent.result == 25 && fragmentActivity != null) {
            val elecDeleteParam = resultEvent.obj as ElecDeleteParam
            // obj must be an ElecDeleteParam; the presenter handles the deletion.
            presenter.onElecDeleted(fragmentActivity, elecDeleteParam)
        } else if (resultEvent.result == 51 && resultEvent.obj != null && resultEvent.obj is ArrayList<*>) {
            //多上传
            for (photo in resultEvent.obj as ArrayList<Photo>) {
                if (!TextUtils.isEmpty(photo.filepath)) {
                    presenter.addUpload(photo.filepath, presenter.position)
                    presenter.position = presenter.position + 1
                }
            }
            showUploadTip()
        }
    }

    /**
     * 订阅点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeBitImgClick(clickEvent: BitImgReTakePhotoClick) {
        //跳转到相机
        if (clickEvent.position == 2) {
            // type is used as an index into the upload list, so it must be in range. If the
            // material or its list is null, the position defaults to 1.
            val type = clickEvent.type
            val upload = presenter.material?.upload?.get(type)
            val position = upload?.pos?:1
            presenter.position = position
            val fragmentActivity: BaseVpAct? = fragHandler

            if (fragmentActivity != null) {
                presenter.buildUploadParam(fragmentActivity, presenter.position)
            }
            // The photo taken here comes back as an event handled by subscribeResultEvent, which
            // uses the position set above.
            CameraActivity.startMultiUpload(context)
        }
    }

    override fun getUploadCount(): Int {
        // The host's step is used as the upload count; any host that is not ReSubmitActivity gives
        // 0.
        return (fragHandler as? ReSubmitActivity)?.step?:0
    }

    /**
     * 网络错误的提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gainNetError(netError: NetError) {
        // Only these four codes show the generic network toast; any other code is ignored.
        if (netError.error == 17
                || netError.error == 50
                || netError.error == 101
                || netError.error == 104) {
            fragHandler?.showErrorToast(getString(R.string.net_error))
        }
    }

    /**
     * 服务器请求错误
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeServerError(serverError: ServerError) {
        // Unlike gainNetError, code 104 is not handled here, and the message comes from the server
        // event.
        if (serverError.error == 17
                || serverError.error == 50
                || serverError.error == 101) {
            fragHandler?.showErrorToast(serverError.msg)
        }
    }

    /**
     * 请求错误
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeRequestError(requestError: RequestError<*>) {
        // Same codes as subscribeServerError, using the request's own message.
        if (requestError.error == 17
                || requestError.error == 50
                || requestError.error == 101) {
            fragHandler?.showErrorToast(requestError.msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            // Any sticky ElecUploadRequestParam is cleared before unregistering, and only when
            // this fragment is still registered.
            EventBus.getDefault().removeStickyEvent(ElecUploadRequestParam::class.java)
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An inner class, so it reads the fragment's presenter, fragHandler and addMoreHolder
     * directly.
     */
    private inner class MultiItemAdapter(dataList: MutableList<Upload>) : BaseRecyclerViewAdapter<Upload>(context, dataList) {
        /**
         * View type 2 marks the add cell at the end of the grid.
         */
        private val addViewType = 2
        fun getMultiAddHolder(): BaseRecycleHolderBuilder<Upload> {
            val fragmentActivity: BaseVpAct? = fragHandler
            if (addMoreHolder == null && fragmentActivity != null) {
                addMoreHolder = object : MultiDataUploadAddMoreHolder(fragmentActivity, getUploadCount(), presenter.material) {
                    override fun getMultiAdd(): MultiDataUploadAddMoreHolder.MultiAdd {
                        // mData is the placeholder bound in onBindViewHolder, so the add state is
                        // worked out from createUpload's values.
                        return presenter.getAddMoreState(fragmentActivity, mData as Upload)
                    }

                    override fun onPhotoPosition(position: Int) {
                        presenter.position = position
                    }
                }
            }
            // If fragHandler is null and nothing is cached yet, this casts null and throws.
            return addMoreHolder as BaseRecycleHolderBuilder<Upload>
        }

        override fun getRecyclerViewHolderBuilder(): BaseRecycleHolderBuilder<Upload>? {
            val act = fragHandler
            // With no host activity there is no holder builder, so regular cells cannot be built.
            return if (act == null) {
                null
            } else (object : MultiItemHolder(act, presenter.material, presenter) {
                override fun onPhotoPosition(position: Int) {
                    presenter.position = position
                }
            }) as BaseRecycleHolderBuilder<Upload>
        }

        override fun getItemCount(): Int {
            // Example: 3 uploads with no specialCode 5 or 6 and no elecStatus 1 give 4 cells, the
            // fourth being the add cell. If any upload has elecStatus 1, only 3 cells are shown. A
            // null list shows just the add cell.
            return if (tList == null) {
                1
            } else if (presenter.material?.upload?.any { upload -> upload.specialCode == 5 || upload.specialCode == 6 } == true) {
                //特殊资料不显示添加项
                tList.size
            } else {
                if (presenter.material?.upload?.any { upload -> upload.elecStatus == 1 } == true) {
                    //还有未提交的资料时不显示添加项
                    tList.size
                } else {
                    //否则多出一个添加项
                    tList.size + 1
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == addViewType) {
                getMultiAddHolder().recyclerViewHolder
            } else {
                super.onCreateViewHolder(parent, viewType)
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (tList == null || tList.isEmpty()) {
                addViewType
            } else {
                // The cell at index tList.size is the add cell. An empty list makes every position
                // an add cell.
                if (position == tList.size) addViewType else super.getItemViewType(position)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (getItemViewType(position) == addViewType) {
                // Every bind gives the add cell a fresh placeholder, so its pos follows the
                // current highest pos. The base bind below still runs for this cell too.
                getMultiAddHolder().setDataAndRefreshHolderView(createUpload())
            }
            super.onBindViewHolder(holder, position)
        }
    }

    companion object {
        private val tag = MultiDataUploadFrag::class.java.simpleName

        fun newInstance(materialObj: MaterialObj): MultiDataUploadFrag {
            // Feeding the material before the fragment is attached means presenter.material is set
            // when loadData first runs.
            val dataUploadFrag = MultiDataUploadFrag()
            // The material is handed straight to this instance only, so other instances keep
            // their own material.
            dataUploadFrag.subscribeParam(MultiDataUploadParam(materialObj))
            return dataUploadFrag
        }
    }
}
