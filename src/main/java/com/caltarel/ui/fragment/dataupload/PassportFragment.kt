/*
 * Drives the passport upload screen. It shows the material's attention notes, a camera button and
 * a submit button, and hands each user action to a PassportFragPresenter along with fragHandler
 * and the camera button. Every presenter call goes through fragHandler?.run, so nothing happens
 * while fragHandler is null. The fragment stays registered on the default EventBus from
 * construction until onDestroy. Three bus events (a retake click at position 4, a result of 13, a
 * passport-info success) lead into the same camera or presenter paths as the on-screen buttons.
 * initView and onRestored set the presenter's material from loadView before loadData reads it.
 */
package com.caltarel.ui.fragment.dataupload

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.base.fragment.UploadDataFragment
import com.caltarel.bean.event.BitImgReTakePhotoClick
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.upload.IPassportFragContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.PassportFragPresenter
import com.caltarel.ui.activity.CameraActivity
import com.caltarel.ui.activity.dataupload.PassportInfoActivity
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity
import com.caltarel.ui.adapter.AttentionAdapter
import com.caltarel.ui.view.CameraButton
import com.caltarel.utils.ArrayUtils
import com.caltarel.utils.SensorsUtils
import kotlinx.android.synthetic.main.frag_passport.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PassportFragment : UploadDataFragment(), IPassportFragContract.IView {

    companion object {
        private val TAG: String = PassportFragment::class.java.simpleName

        fun newInstance(materialObj: MaterialObj): PassportFragment {
            val fragment = PassportFragment()
            // The material is handed straight to this instance only, so other instances keep
            // their own material.
            fragment.subscribeParam(PassportParam(materialObj))
            return fragment
        }
    }

    /**
     * Every getPresenter() cast to PassportFragPresenter below holds only because this returns
     * createPassportPresenter's result, so an override of that protected method must keep
     * returning that type.
     */
    override fun createPresenter(): BasePresenter<*> {
        return createPassportPresenter()
    }

    /**
     * Carries the material to subscribeParam, whether it arrives from the bus or directly from
     * newInstance.
     */
    class PassportParam(val materialObj: MaterialObj)


    /**
     * Built lazily and cached by getImageClickListener, so every bindClickListeners call reuses
     * one instance.
     */
    private var imageClickListener: CameraButton.OnImageClickListener? = null
    private var attentionAdapter: AttentionAdapter? = null

    /**
     * Tracks the upload resource with DataManager.extraParams, then enters the same capture path
     * that the bus subscribers use.
     */
    private val cameraClickListener = object : CameraButton.OnCameraClickListener {
        override fun click(v: View) {
            SensorsUtils.trackResourceWithProps(R.string.order_data_upload, DataManager.extraParams)
            startCameraCapture()
        }
    }

    /**
     * Registers at construction so events arrive before the fragment is attached.
     */
    init {
        registerEventBus()
    }

    /**
     * The isRegistered check matters because init and onCreate both call this, and EventBus throws
     * when one object registers twice.
     */
    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
    }

    override fun onResume() {
        super.onResume()
        updateTitleBar()
    }

    /**
     * Unregisters after super.onDestroy, so no bus event reaches the fragment once it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun createContentView2(): View = View.inflate(context, R.layout.frag_passport, null)

    /**
     * The presenter is readied with the handler before listeners are bound, the attention list is
     * built and the camera button is refreshed. With no fragHandler, all four steps are skipped.
     */
    override fun loadData() {
        fragHandler?.run {
            (this@PassportFragment.getPresenter() as PassportFragPresenter).onActivityReady(this)
            bindClickListeners()
            setupAttentionList()
            refreshPassport()
        }
    }

    /**
     * Sticky, so a PassportParam already posted is delivered as soon as the constructor registers;
     * newInstance also calls this directly.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN, sticky = true
    )
    fun subscribeParam(param: PassportParam) {
        updateMaterialObj(param.materialObj)
    }

    protected fun createPassportPresenter(): PassportFragPresenter {
        return PassportFragPresenter(this, loadView)
    }

    /**
     * Restores the presenter's material from loadView, only when it is non-null, before reloading,
     * because loadData reads that material through setupAttentionList.
     */
    override fun onRestored() {
        super.onRestored()
        loadView?.let { (this@PassportFragment.getPresenter() as PassportFragPresenter).material = it }
        loadData()
    }

    private fun bindClickListeners() {

        // The value 4 is the same position that subscribeBitImgClick checks for.
        takePassportBtn?.setCameraFrom(4)
        takePassportBtn?.setOnCameraClickListener(cameraClickListener)

        // Submitting tracks the submit resource, then passes the handler to the presenter's
        // onActivityShown.
        confirmBtn?.setOnClickListener {
            SensorsUtils.trackResourceWithProps(R.string.order_data_submit, DataManager.extraParams)
            fragHandler?.run {
                (this@PassportFragment.getPresenter() as PassportFragPresenter).onActivityShown(this)
            }
        }

        passportExampleImgView?.setOnClickListener {
            fragHandler?.run {
                SingleBigImageActivity.openImage(
                    this,
                    R.mipmap.home_passport,
                    this@PassportFragment.passportExampleImgView
                )
            }
        }

        takePassportBtn?.setOnImageClickListener(getImageClickListener())
    }

    /**
     * Visibility is decided on the material's attention text, but the rows come from its
     * attentionList.
     */
    fun setupAttentionList() {
        if (TextUtil.isEmpty((this@PassportFragment.getPresenter() as PassportFragPresenter).material?.attention)) {
            attentionContainer?.visibility = View.GONE
            return
        }

        attentionAdapter = AttentionAdapter(
            (this@PassportFragment.getPresenter() as PassportFragPresenter).material?.attentionList,
            activity
        )
        dataRequiredListView?.adapter = attentionAdapter
    }

    /**
     * Runs on every onResume, so the shared title bar shows the passport title, with its right
     * text cleared, whenever this page returns to the front.
     */
    private fun updateTitleBar() {
        fragHandler?.run {
            val titleBar = titleBar
            if (titleBar != null) {
                titleBar.setTitleText(this@PassportFragment.getString(R.string.passport))
                titleBar.setRightText("")
            }
        }
    }

    /**
     * The presenter sets up the camera button, then refreshes view state, then updates the
     * button's camera state, all with the same handler.
     */
    override fun refreshPassport() {
        fragHandler?.run {
            (this@PassportFragment.getPresenter() as PassportFragPresenter).setupCameraButton(this, this@PassportFragment.takePassportBtn)
            (this@PassportFragment.getPresenter() as PassportFragPresenter).refreshViewState(this)
            (this@PassportFragment.getPresenter() as PassportFragPresenter).updateCameraState(this, this@PassportFragment.takePassportBtn)
        }
    }

    /**
     * The pop runs delay milliseconds later on the view's queue. If view is null, nothing is
     * scheduled, and fragHandler is read only when the post runs.
     */
    override fun setPassportDelay(delay: Long) {
        view?.postDelayed({
            fragHandler?.holderFragment?.popBackStackIfPossible()
        }, delay)
    }

    private fun getImageClickListener(): CameraButton.OnImageClickListener {
        if (imageClickListener == null) {
            // Returns true once the presenter loads the applicant passport (user order) or the
            // archives passport (archives). Any other uiType, or a null fragHandler, returns
            // false.
            imageClickListener = object : CameraButton.OnImageClickListener {
                override fun onImageClick(v: View): Boolean {
                    fragHandler?.run {
                        Log.e("uiType", this.uiType.toString() + "===")
                        when (this.uiType) {
                            BaseVpAct.UiType.uiTypeUserOrder -> {
                                (this@PassportFragment.getPresenter() as PassportFragPresenter).loadApplicantPassport(
                                    this,
                                    this@PassportFragment.takePassportBtn
                                )
                                return true
                            }
                            BaseVpAct.UiType.uiTypeArchives -> {
                                (this@PassportFragment.getPresenter() as PassportFragPresenter).loadArchivesPassport(
                                    this, this@PassportFragment.takePassportBtn
                                )
                                return true
                            }
                        }
                    }
                    return false
                }
            }
        }
        return imageClickListener!!
    }

    @SuppressLint("SetTextI18n")
    override fun showPassportNumber(memo: String) {
        // The heading text depends on uiType; for any other type it is left unchanged.
        val fragHandler = fragHandler ?: return
        if (fragHandler.uiType == BaseVpAct.UiType.uiTypeArchives) {
            noPassTitleTv?.text = "护照到期提醒"
        } else if (fragHandler.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            noPassTitleTv?.text = "预审不合格"
        }

        // An empty memo hides the failed-attention container; otherwise the memo lines become its
        // rows.
        if (TextUtil.isEmpty(memo)) {
            showPassportPage()
        } else {
            unPassAttentionContainer?.visibility = View.VISIBLE

            // One attention entry per memo line, trailing empty lines dropped
            val arrayList = ArrayUtils.filterNonEmpty(
                memo
                    .split("\n".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            )

            // For example, memo "a\n\nb\n" splits to ["a","","b",""] and becomes ["a","","b"]
            // after dropLastWhile, before ArrayUtils filters it. If nothing remains, the container
            // is hidden again.
            if (arrayList.isEmpty()) {
                showPassportPage()
            } else {
                val adapter = AttentionAdapter(
                    arrayList,
                    fragHandler
                )
                unPassAttentionListView?.adapter = adapter
            }
        }
    }

    /**
     * Only hides the failed-attention container; hidePassportPage shows the submit container and
     * showPassportError hides it.
     */
    override fun showPassportPage() {
        unPassAttentionContainer?.visibility = View.GONE
    }

    override fun hidePassportPage() {
        submitContainer?.visibility = View.VISIBLE
    }

    override fun showPassportError() {
        submitContainer?.visibility = View.GONE
    }

    /**
     * Both presenter posts run before CameraActivity.startPassport, and all three use the same
     * handler. The camera button and two bus subscribers share this path.
     */
    private fun startCameraCapture() {
        fragHandler?.run {
            (this@PassportFragment.getPresenter() as PassportFragPresenter).postPassportInfo(this)
            (this@PassportFragment.getPresenter() as PassportFragPresenter).postUploadParam(this)
            CameraActivity.startPassport(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeBitImgClick(event: BitImgReTakePhotoClick) {
        if (event.position == 4) {
            startCameraCapture()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeResultEvent(resultEvent: ResultEvent<*>) {
        // Only result 13 restarts capture; any other result is ignored here.
        if (resultEvent.result == 13) {
            startCameraCapture()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribePassportInfoAddSuccessEvent(event: PassportInfoActivity.PassportInfoAddSuccessEvent) {
        // Tracks the submit resource as confirmBtn does, then passes the event and the camera
        // button to the presenter.
        fragHandler?.run {
            SensorsUtils.trackResourceWithProps(R.string.order_data_submit, DataManager.extraParams)
            (this@PassportFragment.getPresenter() as PassportFragPresenter).onPassportInfoAdded(this, event, this@PassportFragment.takePassportBtn)
        }
    }

    /**
     * After the base view setup, gives the presenter loadView as its material; a null loadView
     * leaves the current material in place.
     */
    override fun initView() {
        super.initView()
        loadView?.let {
            (this@PassportFragment.getPresenter() as PassportFragPresenter).material = it
        }
    }
}
