/*
 * Renders one applicant material as a tappable row whose background, icons and status label
 * reflect its upload and review state, and opens the matching upload screen when tapped. bind
 * stores the material, order and applicant and sets the row title. It then routes by material
 * class, pattern and style to one of several update methods that read order status, applicant
 * status and each upload's elecStatus. Every update path ends in one of five show* methods, each
 * rewriting every indicator view, so the last call wins. clickDataType relies on the fields bind
 * stored and on the hosting activity to build and show a fragment, and all child views are looked
 * up through findCachedView.
 */
package com.caltarel.ui.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.OnClick

import com.caltarel.R
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.base.fragment.UploadDataFragment
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.material.IdPhoto
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.bean.result.user.applicant.material.MaterialOptional
import com.caltarel.bean.result.user.applicant.material.MaterialRequired
import com.caltarel.bean.result.user.applicant.material.Upload
import com.caltarel.factory.ManageInfoFragmentFactory
import com.caltarel.factory.ReSubmitFragmentFactory
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.ManageInfoActivity
import com.caltarel.ui.activity.ReSubmitActivity
import com.caltarel.ui.fragment.dataupload.IdentityCardFrag
import com.caltarel.ui.fragment.dataupload.MarriageProofFrag
import com.caltarel.ui.fragment.dataupload.MultiDataUploadFrag
import com.caltarel.ui.fragment.dataupload.PassportFragment
import com.caltarel.ui.fragment.dataupload.PhotoFragment
import com.caltarel.ui.fragment.dataupload.SingleDataUploadFrag
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.data.UserOrderUtils

import java.util.HashMap

/**
 * @desc: 单个的资料选择类型
 *
 */
class ItemDataTypeView : FrameLayout {
    /**
     * Set only by bind. isApplicantPending, isReuploadAllowed and isCancelVisa read it, and
     * isApplicantPending dereferences it with !!, so that check needs bind to have stored an
     * applicant first.
     */
    private var applicant: Applicant? = null
    private var country = ""
    /**
     * Called from showExpressState every time the express state is drawn, including during bind.
     */
    var successListener: OnUploadSuccessListener? = null
    /**
     * 所有材料类型一起进行管理，通过pattern字段来进行区分
     */
    private var materialObj: MaterialObj? = null
    /**
     * Stored by bind and read by isReuploadAllowed and isCancelVisa, which return false while it
     * is null.
     */
    private var userOrder: UserOrder? = null

    /**
     * Created lazily by findCachedView on the first lookup; maps view ids to the views found under
     * this layout.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Both constructors inflate the layout immediately, so the child views exist before bind or
     * any show* method runs.
     */
    constructor(context: Context) : super(context) {
        initView()
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // Inflates with this as the root, so the layout's children become descendants that
        // findViewById inside findCachedView can reach.
        View.inflate(context, R.layout.item_data_type, this)
        (findCachedView<View>(R.id.type_state_express) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.data_type) as RelativeLayout).setOnClickListener { view ->
            SensorsUtils.trackWithProps("order_data_detail", DataManager.extraParams)
            // The analytics event is recorded before navigation, so it is sent even when
            // clickDataType returns early because nothing is bound.
            clickDataType()
        }
    }

    /**
     * 根据材料类型和pattern更新材料状态
     * @param materialObj
     */
    fun <T : MaterialObj> bind(materialObj: T, userOrder: UserOrder, applicant: Applicant) {
        // Resets the row to the wait-upload look first. Any branch below whose when has no
        // matching case keeps this state, and so does a host that is not a BaseUserOrderAct.
        showWaitUploadState(isOptional(materialObj))
        val activity = context
        // Fields are stored only when the host is a BaseUserOrderAct; otherwise materialObj keeps
        // its earlier value (null if never bound), and clickDataType then returns at once.
        if (activity is BaseUserOrderAct) {
            country = userOrder.country
            // Stored before the update methods run, because they read materialObj, userOrder and
            // applicant from fields rather than parameters.
            this.materialObj = materialObj
            this.userOrder = userOrder
            this.applicant = applicant
            setTypeShowName(materialObj)
            val uploads = materialObj.upload
            // Dispatch order matters: the IdPhoto class check wins over pattern, patterns 3 and 1
            // win over style, and only styles 0 and 1 look at uploads. Example: a style 0 material
            // with one upload whose elecStatus is 2 goes through updateStateByUploads to
            // updateStateByUpload and shows the express state.
            if (materialObj is IdPhoto) {
                updateIdPhotoState()
            } else {
                if (materialObj.pattern == 3) {
                    updateStateByMarital(userOrder, activity)
                } else if (materialObj.pattern == 1) {
                    updateStateFromOrderUploads(userOrder)
                } else if (materialObj.style == 0 || materialObj.style == 1) {
                    updateStateByUploads(userOrder, uploads)
                } else {
                    // Styles other than 0 and 1 ignore uploads entirely: applicant status 7 or 8
                    // locks the row, and any other status shows wait-upload.
                    if (isApplicantPending) {
                        showLockedState()
                    } else {
                        showWaitUploadState(isOptional(materialObj))
                    }
                }
            }
        }
    }

    /**
     * A MaterialRequired or MaterialOptional takes its own name, and an IdPhoto gets the fixed
     * title 照片, which clickDataType later compares against. Any other subclass leaves the title
     * unchanged.
     */
    private fun setTypeShowName(materialObj: MaterialObj?) {
        if (materialObj is MaterialRequired) {
            (findCachedView<View>(R.id.type_name) as AppCompatTextView).text = materialObj.name
        } else if (isOptional(materialObj)) {
            (findCachedView<View>(R.id.type_name) as AppCompatTextView).text = (materialObj as MaterialOptional?)!!.name
        } else if (materialObj is IdPhoto) {
            (findCachedView<View>(R.id.type_name) as AppCompatTextView).text = "照片"
        }
    }

    /**
     * Only a MaterialOptional counts as optional. This flag decides whether showWaitUploadState
     * shows its label, and in updateStateByOrder whether some statuses lock the row.
     */
    private fun isOptional(materialObj: MaterialObj?): Boolean {
        return materialObj is MaterialOptional
    }

    /**
     * Null and empty lists fall back to order and applicant status. A single upload is judged
     * alone only for style 0, so a style 1 material with one upload still goes through the list
     * rules.
     */
    private fun updateStateByUploads(userOrder: UserOrder, uploads: List<Upload>?) {
        if (uploads == null || uploads.isEmpty()) {
            updateStateByOrder(userOrder)
        } else if (uploads.size == 1 && materialObj!!.style == 0) {
            updateStateByUpload(uploads[0])
        } else {
            updateStateFromUploadList(userOrder, uploads)
        }
    }


    //申请人状态为7或8时，材料显示为锁定状态
    private val isApplicantPending: Boolean
        get() = applicant!!.applicantStatus == 7 || applicant!!.applicantStatus == 8

    /**
     * Used when a style 0 or 1 material has no uploads. Checks run in order: an order pending
     * action shows wait-upload; applicant status 7 or 8 locks; applicant status 2 locks optional
     * items and keeps required ones waiting. Order status 8 keeps everything waiting when
     * cancelVisaStatus is 1 and otherwise splits as for applicant status 2. Any other order status
     * locks. Example: order status 8, cancelVisaStatus 0 and an optional material give the locked
     * state.
     */
    private fun updateStateByOrder(userOrder: UserOrder) {
        val dataTypeName = materialObj
        if (UserOrderUtils.isStatusPendingAction(userOrder.orderStatus)) {
            showWaitUploadState(isOptional(dataTypeName))
        } else if (isApplicantPending) {
            showLockedState()
        } else if (applicant!!.applicantStatus == 2) {
            if (isOptional(dataTypeName)) {
                showLockedState()
            } else {
                showWaitUploadState(isOptional(dataTypeName))
            }
        } else {
            if (userOrder.orderStatus == 8) {
                if (applicant!!.cancelVisaStatus == 1) {
                    showWaitUploadState(isOptional(dataTypeName))
                } else {
                    if (isOptional(dataTypeName)) {
                        showLockedState()
                    } else {
                        showWaitUploadState(isOptional(dataTypeName))
                    }
                }
            } else {
                showLockedState()
            }
        }
    }

    /**
     * The two branches differ in how an elecStatus of 1 is read and in the express test. Example:
     * uploads with elecStatus 0 and 2 show express when the order is in progress or done, since
     * all are 0 or 2. Otherwise they show wait-upload, because the second branch needs every
     * status to be 2.
     */
    private fun updateStateFromUploadList(userOrder: UserOrder, uploads: List<Upload>) {
        if (UserOrderUtils.isStatusInProgressOrDone(userOrder.orderStatus)) {
            // An elecStatus of 1 anywhere shows no-pass while the order is in progress or done,
            // but wait-upload in the other branch.
            if (uploads.any { upload -> upload.elecStatus == 1 }) {
                showNoPassState()
            } else if (uploads.any { upload -> upload.elecStatus == 3 }) {
                showNoPassState()
            } else if (uploads.all { upload -> upload.elecStatus == 0 }) {
                showPassState()
            } else if (uploads.all { upload -> upload.elecStatus == 0 || upload.elecStatus == 2 }) {
                showExpressState()
            } else {
                showWaitUploadState(isOptional(materialObj))
            }
        } else {
            if (uploads.any { upload -> upload.elecStatus == 1 }) {
                showWaitUploadState(isOptional(materialObj))
            } else if (uploads.any { upload -> upload.elecStatus == 3 }) {
                showNoPassState()
            } else if (uploads.all { upload -> upload.elecStatus == 0 }) {
                showPassState()
            } else if (uploads.all { upload -> upload.elecStatus == 2 }) {
                showExpressState()
            } else {
                showWaitUploadState(isOptional(materialObj))
            }
        }
    }

    //根据单个上传材料的elecStatus更新状态
    private fun updateStateByUpload(upload: Upload) {
        // Status values outside 0 to 3 match no case and keep the wait-upload look that bind set
        // first. Status 1 with specialCode 5 counts as no-pass rather than waiting.
        when (upload.elecStatus) {
            0 -> showPassState()
            1 -> if (upload.specialCode == 5) {
                showNoPassState()
            } else {
                showWaitUploadState(isOptional(materialObj))
            }
            2 -> showExpressState()
            3 -> showNoPassState()
        }
    }

    /**
     * 根据证件照状态更新UI
     */
    private fun updateIdPhotoState() {
        // Reads idPhotoStatus instead of the upload list. The cast holds because bind only routes
        // IdPhoto instances here. Status 1 locks the row when the applicant status is 7 or 8.
        val idPhoto = materialObj as IdPhoto?
        when (idPhoto!!.idPhotoStatus) {
            0 -> showPassState()
            1 -> if (isApplicantPending) {
                showLockedState()
            } else {
                showWaitUploadState(isOptional(materialObj))
            }
            2 -> showExpressState()
            3 -> showNoPassState()
        }
    }

    /**
     * Reached for pattern 1 materials. With one upload and specialCode 1 or 2, elecStatus maps the
     * same way in both order states: 0 pass, 1 wait, 2 express, 3 no-pass. With any other
     * specialCode the row shows no-pass when the order is not pending action; when it is pending,
     * elecStatus 2 shows wait-upload instead of express.
     */
    private fun updateStateFromOrderUploads(userOrder: UserOrder) {
        if (materialObj != null) {
            val uploads = materialObj!!.upload
            if (uploads != null && uploads.isNotEmpty()) {
                if (uploads.size == 1) {
                    if (UserOrderUtils.isStatusPendingAction(userOrder.orderStatus)) {
                        if (uploads[0].specialCode != 1 && uploads[0].specialCode != 2) {
                            when (uploads[0].elecStatus) {
                                0 -> showPassState()
                                1 -> showWaitUploadState(isOptional(materialObj))
                                2 -> showWaitUploadState(isOptional(materialObj))
                                3 -> showNoPassState()
                            }
                        } else {
                            when (uploads[0].elecStatus) {
                                0 -> showPassState()
                                1 -> showWaitUploadState(isOptional(materialObj))
                                2 -> showExpressState()
                                3 -> showNoPassState()
                            }
                        }
                    } else {
                        if (uploads[0].specialCode != 1 && uploads[0].specialCode != 2) {
                            showNoPassState()
                        } else {
                            when (uploads[0].elecStatus) {
                                0 -> showPassState()
                                1 -> showWaitUploadState(isOptional(materialObj))
                                2 -> showExpressState()
                                3 -> showNoPassState()
                            }
                        }
                    }
                } else if (uploads.size == 2) {
                    if (uploads.any { upload -> upload.elecStatus == 3 }) {
                        showNoPassState()
                    } else if (uploads.any { upload -> upload.elecStatus == 2 }) {
                        showExpressState()
                    } else if (uploads.all { upload -> upload.elecStatus == 0 }) {
                        showPassState()
                    } else {
                        showWaitUploadState(isOptional(materialObj))
                    }
                }
            } else {
                // With no uploads the row waits while the order is pending action and is locked
                // otherwise.
                if (UserOrderUtils.isStatusPendingAction(userOrder.orderStatus)) {
                    showWaitUploadState(isOptional(materialObj))
                } else {
                    showLockedState()
                }
            }
        }
    }

    /**
     * Reads the marital status from the host activity's applicant rather than from the applicant
     * field that bind stored.
     */
    private fun updateStateByMarital(userOrder: UserOrder, activity: BaseUserOrderAct) {
        if (materialObj != null) {
            if (activity.applicant.maritalStatus != 0) {
                val uploads = materialObj!!.upload
                if (uploads != null && uploads.isNotEmpty()) {
                    when (uploads[0].elecStatus) {
                        0 -> showPassState()
                        2 -> showExpressState()
                        // elecStatus 1 with specialCode 5 is shown as no-pass, matching
                        // updateStateByUpload.
                        1 -> if (uploads[0].specialCode == 5) {
                            showNoPassState()
                        } else {
                            showWaitUploadState(isOptional(materialObj))
                        }
                        3 -> showNoPassState()
                    }
                } else {
                    // Without uploads and with an order pending action, marital status 1 or 4
                    // shows pass even though nothing is uploaded, while other nonzero statuses
                    // wait for an upload.
                    if (UserOrderUtils.isStatusPendingAction(userOrder.orderStatus)) {
                        if (activity.applicant.maritalStatus == 1 || activity.applicant.maritalStatus == 4) {
                            showPassState()
                        } else {
                            showWaitUploadState(isOptional(materialObj))
                        }
                    } else {
                        showLockedState()
                    }
                }
            } else {//婚姻状态为0时按申请人状态显示锁定或待上传
                if (isApplicantPending) {
                    showLockedState()
                } else {
                    showWaitUploadState(isOptional(materialObj))
                }
            }
        }
    }

    /**
     * True only for order status 4 or 5 combined with applicant status 2 or 16, and false while
     * either field is null. Together with isCancelVisa it decides whether a no-pass row shows the
     * 重新上传 label.
     */
    private val isReuploadAllowed: Boolean
        get() = if (userOrder != null && applicant != null) {
            (userOrder!!.orderStatus == 5 || userOrder!!.orderStatus == 4)
                    && (applicant!!.applicantStatus == 2 || applicant!!.applicantStatus == 16)
        } else {
            false
        }

    //快递状态
    private fun showExpressState() {
        // Each show* method sets every indicator icon and the status label, so switching states
        // never leaves a stale icon visible. Here the no-pass icon is GONE rather than INVISIBLE,
        // so it gives up its layout space.
        setBackgroundResource(R.drawable.shadow_data_gray_bg)
        (findCachedView<View>(R.id.type_name) as AppCompatTextView).setTextColor(ResourceUtils.getColor2(R.color.app_main_text_black_color))
        (findCachedView<View>(R.id.type_state_no_pass) as ImageView).visibility = View.GONE
        (findCachedView<View>(R.id.type_state_express) as ImageView).visibility = View.VISIBLE
        (findCachedView<View>(R.id.type_state_pass) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.status_text_tv) as TextView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.type_state_wait_upload) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.choose_data_wait_upload) as ImageView).visibility = View.INVISIBLE
        // Fires on every express rendering, so the listener can be called again each time bind
        // runs for a row in this state.
        if (successListener != null) {
            successListener!!.onUploadSuccess()
        }
    }

    //不通过状态
    private fun showNoPassState() {
        // Here the express icon is GONE rather than INVISIBLE. The title finishes in the secondary
        // gray color applied near the end.
        setBackgroundResource(R.drawable.shadow_data_bg)
        (findCachedView<View>(R.id.type_name) as AppCompatTextView).setTextColor(ResourceUtils.getColor2(R.color.app_main_text_black_color))
        (findCachedView<View>(R.id.type_state_express) as ImageView).visibility = View.GONE
        (findCachedView<View>(R.id.type_state_no_pass) as ImageView).visibility = View.VISIBLE
        (findCachedView<View>(R.id.type_state_pass) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.type_state_wait_upload) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.choose_data_wait_upload) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.type_name) as AppCompatTextView).setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
        // The label appears only when reupload is allowed or the cancel-visa condition holds;
        // otherwise the row shows the no-pass icon with no text.
        if (isReuploadAllowed || isCancelVisa) {
            (findCachedView<View>(R.id.status_text_tv) as TextView).visibility = View.VISIBLE
            (findCachedView<View>(R.id.status_text_tv) as TextView).text = "重新上传"
        } else {
            (findCachedView<View>(R.id.status_text_tv) as TextView).visibility = View.INVISIBLE
        }
    }

    //资料锁定状态
    private fun showLockedState() {
        // Locked rows show only the choose_data_wait_upload icon and no label, and the title
        // finishes in the secondary gray color.
        setBackgroundResource(R.drawable.shadow_data_gray_bg)
        (findCachedView<View>(R.id.type_name) as AppCompatTextView).setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color))
        (findCachedView<View>(R.id.type_state_express) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.type_state_no_pass) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.type_state_pass) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.type_state_wait_upload) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.choose_data_wait_upload) as ImageView).visibility = View.VISIBLE
        (findCachedView<View>(R.id.type_name) as AppCompatTextView).setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
        (findCachedView<View>(R.id.status_text_tv) as TextView).visibility = View.INVISIBLE
    }

    /**
     * True for order status 6 or 8 with cancelVisaStatus 3, and false while either field is null.
     */
    private val isCancelVisa: Boolean
        get() = if (userOrder != null && applicant != null) {
            (userOrder!!.orderStatus == 8
                    || userOrder!!.orderStatus == 6)
                    && applicant!!.cancelVisaStatus == 3
        } else {
            false
        }

    //等待上传状态
    private fun showWaitUploadState(isOptional: Boolean) {
        // Required materials show the 待上传 label, while optional ones show the wait icon without
        // any label.
        setBackgroundResource(R.drawable.shadow_data_bg)
        (findCachedView<View>(R.id.type_name) as AppCompatTextView).setTextColor(ResourceUtils.getColor2(R.color.app_main_text_black_color))
        (findCachedView<View>(R.id.type_state_express) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.type_state_no_pass) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.type_state_pass) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.type_state_wait_upload) as ImageView).visibility = View.VISIBLE
        (findCachedView<View>(R.id.choose_data_wait_upload) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.type_name) as AppCompatTextView).setTextColor(ResourceUtils.getColor2(R.color.app_main_text_black_color))
        if (isOptional) {
            (findCachedView<View>(R.id.status_text_tv) as TextView).visibility = View.INVISIBLE
        } else {
            (findCachedView<View>(R.id.status_text_tv) as TextView).visibility = View.VISIBLE
            (findCachedView<View>(R.id.status_text_tv) as TextView).text = "待上传"
        }
    }

    /**
     * The express and no-pass lookups use safe calls, so a missing view there is skipped; the
     * other lookups are cast without a null check.
     */
    private fun showPassState() {
        setBackgroundResource(R.drawable.shadow_data_gray_bg)
        (findCachedView<View>(R.id.type_name) as AppCompatTextView).setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color))
        (findCachedView<View>(R.id.type_state_pass) as ImageView).visibility = View.VISIBLE
        (findCachedView<View>(R.id.type_state_express) as ImageView?)?.visibility = View.INVISIBLE
        (findCachedView<View>(R.id.type_state_no_pass) as ImageView?)?.visibility = View.INVISIBLE
        (findCachedView<View>(R.id.type_state_wait_upload) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.choose_data_wait_upload) as ImageView).visibility = View.INVISIBLE
        (findCachedView<View>(R.id.type_name) as AppCompatTextView).setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
        (findCachedView<View>(R.id.status_text_tv) as TextView).visibility = View.INVISIBLE
    }

    /**
     * 进入到资料选择界面，资料类型分单类型和多类型
     */
    @OnClick(R.id.data_type)
    fun clickDataType() {
        // Stays null if no branch below matches, and is then passed to showFragment as is.
        var dataTypeFrag: UploadDataFragment? = null
        if (materialObj == null) {
            return
        }
        var dataTypeName = (findCachedView<View>(R.id.type_name) as AppCompatTextView).text.toString()
        // Trims spaces and control characters, so stray whitespace in the title does not affect
        // the 照片 comparison below.
        val trimStr = dataTypeName.trim { it <= ' ' }
        dataTypeName = trimStr
        val mPatten = materialObj!!.pattern
        val activity = context
        // Only ManageInfoActivity and ReSubmitActivity hosts navigate; any other host ignores the
        // tap.
        if (activity is ManageInfoActivity) {
            val fragmentFactory = activity.fragmentFactory()
            // Pattern is checked before class. Pattern 2 gives the passport screen and pattern 1
            // the identity card screen, even for required or optional items. The photo screen
            // needs both the title 照片 and an IdPhoto, and pattern 3 gives marriage proof.
            // Remaining items pick single or multi upload by style 0 or 1. Example: a
            // MaterialOptional with pattern 0 and style 1 gets the multi-upload fragment.
            if (mPatten == 2) {
                dataTypeFrag = fragmentFactory.getFragment(ManageInfoFragmentFactory.FragType.FRAG_PASSPORT, materialObj) as PassportFragment
            } else if (mPatten == 1) {
                dataTypeFrag = fragmentFactory.getFragment(ManageInfoFragmentFactory.FragType.FRAG_IDENTITY_CARD, materialObj) as IdentityCardFrag
            } else if (dataTypeName == "照片" && materialObj is IdPhoto) {
                dataTypeFrag = fragmentFactory.getFragment(ManageInfoFragmentFactory.FragType.FRAG_PHOTO, materialObj) as PhotoFragment
            } else if (mPatten == 3) {
                dataTypeFrag = fragmentFactory.getFragment(ManageInfoFragmentFactory.FragType.FRAG_MARRIAGE_PROOF, materialObj) as MarriageProofFrag
            } else if (materialObj is MaterialRequired) {
                if (materialObj!!.style == 0) {
                    dataTypeFrag = fragmentFactory.getFragment(ManageInfoFragmentFactory.FragType.FRAG_SINGLE_UPLOAD, materialObj) as SingleDataUploadFrag
                } else if (materialObj!!.style == 1) {
                    dataTypeFrag = fragmentFactory.getFragment(ManageInfoFragmentFactory.FragType.FRAG_MULTI_UPLOAD, materialObj) as MultiDataUploadFrag
                }
            } else if (isOptional(materialObj)) {
                if (materialObj!!.style == 0) {
                    dataTypeFrag = fragmentFactory.getFragment(ManageInfoFragmentFactory.FragType.FRAG_SINGLE_UPLOAD, materialObj) as SingleDataUploadFrag
                } else if (materialObj!!.style == 1) {
                    dataTypeFrag = fragmentFactory.getFragment(ManageInfoFragmentFactory.FragType.FRAG_MULTI_UPLOAD, materialObj) as MultiDataUploadFrag
                }
            }
            activity.holderFragment.showFragment(dataTypeFrag)
        } else if (activity is ReSubmitActivity) {
            // A null factory ends the click with no fragment shown; the ManageInfoActivity branch
            // has no such check.
            val fragmentFactory = activity.fragmentFactory ?: return
            // Same selection order as the ManageInfoActivity branch, but the fragments come from
            // createFragment on the resubmit factory.
            if (mPatten == 2) {
                dataTypeFrag = fragmentFactory.createFragment(ReSubmitFragmentFactory.FragType.FRAG_PASSPORT, materialObj) as PassportFragment
            } else if (mPatten == 1) {
                dataTypeFrag = fragmentFactory.createFragment(ReSubmitFragmentFactory.FragType.FRAG_IDENTITY_CARD, materialObj) as IdentityCardFrag
            } else if (dataTypeName == "照片" && materialObj is IdPhoto) {
                dataTypeFrag = fragmentFactory.createFragment(ReSubmitFragmentFactory.FragType.FRAG_PHOTO, materialObj) as PhotoFragment
            } else if (mPatten == 3) {
                dataTypeFrag = fragmentFactory.createFragment(ReSubmitFragmentFactory.FragType.FRAG_MARRIAGE_PROOF, materialObj) as MarriageProofFrag
            } else if (materialObj is MaterialRequired) {
                if (materialObj!!.style == 0) {
                    dataTypeFrag = fragmentFactory.createFragment(ReSubmitFragmentFactory.FragType.FRAG_SINGLE_UPLOAD, materialObj) as SingleDataUploadFrag
                } else if (materialObj!!.style == 1) {
                    dataTypeFrag = fragmentFactory.createFragment(ReSubmitFragmentFactory.FragType.FRAG_MULTI_UPLOAD, materialObj) as MultiDataUploadFrag
                }
            } else if (isOptional(materialObj)) {
                if (materialObj!!.style == 0) {
                    dataTypeFrag = fragmentFactory.createFragment(ReSubmitFragmentFactory.FragType.FRAG_SINGLE_UPLOAD, materialObj) as SingleDataUploadFrag
                } else if (materialObj!!.style == 1) {
                    dataTypeFrag = fragmentFactory.createFragment(ReSubmitFragmentFactory.FragType.FRAG_MULTI_UPLOAD, materialObj) as MultiDataUploadFrag
                }
            }
            activity.holderFragment.showFragment(dataTypeFrag)
        }

    }

    /**
     * Same effect as assigning successListener directly: the new listener replaces the old one
     * rather than joining a list.
     */
    fun setOnUploadSuccessListener(successListener: OnUploadSuccessListener) {
        this.successListener = successListener
    }

    /**
     * Callback with no arguments, invoked from showExpressState.
     */
    interface OnUploadSuccessListener {
        fun onUploadSuccess()
    }

    /**
     * Looks each id up with findViewById once and reuses the result. A null result is stored too,
     * so the next call finds null in the map and searches again. The return is an unchecked cast
     * to T, so a wrong type only fails where the caller uses the view.
     */
    fun <T : View> findCachedView(viewId: Int): T? {
        var mViewCache = this.viewCache
        if (mViewCache == null) {
            mViewCache = HashMap<Int, View>()
            this.viewCache = mViewCache
        }
        var view: View? = mViewCache.get(viewId)
        if (view == null) {
            view = findViewById<View>(viewId)
            mViewCache.put(viewId, view)
        }
        return view as T
    }

    companion object {
        private val TAG = ItemDataTypeView::class.java.simpleName
    }
}
