/*
 * Shows one archive material as a card whose background, icons and status text express one of
 * three states: waiting for upload, uploaded, or not passed. setData stores the material and its
 * owner's archive, names the card, and then picks a status routine by material kind. Photos are
 * checked first, then pattern 1, 2 or 3, then style 0 or 1. Tapping the card inside
 * DMApplicantArchivesDetailAct asks that activity's fragment factory for the matching upload
 * fragment and shows it. setData must run before any tap, because the click handler reads
 * material.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.fragment.UploadDataFragment;
import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.bean.result.user.applicant.material.IdPhoto;
import com.caltarel.bean.result.user.applicant.material.MaterialObj;
import com.caltarel.bean.result.user.applicant.material.Upload;
import com.caltarel.ui.activity.archives.DMApplicantArchivesDetailAct;
import com.caltarel.ui.fragment.dataupload.IdentityCardFrag;
import com.caltarel.ui.fragment.dataupload.MarriageProofFrag;
import com.caltarel.ui.fragment.dataupload.MultiDataUploadFrag;
import com.caltarel.ui.fragment.dataupload.PassportFragment;
import com.caltarel.ui.fragment.dataupload.PhotoFragment;
import com.caltarel.ui.fragment.dataupload.SingleDataUploadFrag;

public class ItemArchivesView extends FrameLayout {
    @BindView(R.id.choose_data_wait_upload)
    ImageView mChooseDataWaitUpload;
    @BindView(R.id.type_name)
    AppCompatTextView mTypeName;

    @BindView(R.id.status_img_container)
    FrameLayout mStatusImgContainer;
    @BindView(R.id.arrow_img)
    ImageView mArrowImg;
    @BindView(R.id.type_state_wait_upload)
    ImageView mTypeStateWaitUpload;
    @BindView(R.id.type_state_upload)
    ImageView mTypeStateUpload;
    @BindView(R.id.type_state_no_pass)
    ImageView mTypeStateNoPass;
    @BindView(R.id.type_state_pass)
    ImageView mTypeStatePass;
    @BindView(R.id.data_type)
    View mDataType;
    @BindView(R.id.status_text_tv)
    TextView mStatusTextTv;
    /**
     * Set by setData and read by refreshState and the click handler; null until setData has run.
     */
    MaterialObj material;
    /**
     * Only the marriage-proof rule reads it, through its marital status.
     */
    private DMArchives archives;

    private static final String TAG = "ItemArchivesView";

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public ItemArchivesView(Context context) {
        super(context);
        init();
    }

    /**
     * 构造器
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public ItemArchivesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化方法
     */
    private void init() {
        // inflate adds the layout's children under this FrameLayout. bind must come after it,
        // because binding looks those children up by id.
        inflate(getContext(), R.layout.item_data_type, this);
        ButterKnife.bind(this);
        // The uploaded icon starts hidden before any data arrives.
        mTypeStateUpload.setVisibility(INVISIBLE);
    }

    /**
     * 设置显示名称
     */
    private void setTypeShowName(MaterialObj material) {
        // Photos get a fixed label instead of the material's own name; the click handler matches
        // on this same text.
        if (material instanceof IdPhoto) {
            mTypeName.setText("照片");
        } else {
            mTypeName.setText(material.getName());
        }
    }

    /**
     * 设置数据
     *
     * @param material 材料列表实体类
     * @param archives 一人档案
     */
    public void setData(MaterialObj material, DMArchives archives) {
        // Resetting to the waiting look first means that a material matching no branch, or with an
        // expire status other than 0 or 1, shows waiting instead of keeping the previous state.
        showWaitUploadState();
        this.material = material;
        this.archives = archives;
        setTypeShowName(this.material);
        updateStatus(material);
    }

    /**
     * 刷新当前资料状态
     */
    public void refreshState() {
        // Does nothing before the first setData; otherwise it reruns setData with the stored
        // objects to redraw the card.
        if (material != null && archives != null) {
            setData(material, archives);
        }
    }

    /**
     * 更新材料的状态
     */
    private void updateStatus(MaterialObj material) {
        // Order matters: the photo check comes before pattern, and patterns 1 to 3 win over style,
        // so a passport with style 1 still gets the passport rule.
        if (material instanceof IdPhoto) { // 照片
            updatePhotoStatus(material);
        } else if (material.getPattern() == 1) {//身份证
            updateIdentityCardStatus(material);
        } else if (material.getPattern() == 2) {//护照
            updatePassportStatus(material);
        } else if (material.getPattern() == 3) {//结婚证
            updateMarriageProofStatus(material);
        } else if (material.getStyle() == 0) {//单文件格式
            updateSingleDataStatus(material);
        } else if (material.getStyle() == 1) {//多文件格式
            updateMultiDataStatus(material);
        }
    }

    /**
     * 多页数据状态更新
     *
     * @param material MaterialObj
     */
    private void updateMultiDataStatus(MaterialObj material) {
        // Expire status 1 shows not passed whatever the uploads are; values other than 0 and 1
        // keep the waiting look set by setData.
        if (material.getExpireStatus() == 1) {
            showNoPassState();
        } else if (material.getExpireStatus() == 0) {
            if (material.getUpload() != null && !material.getUpload().isEmpty()) {
                // The first upload with a non-empty url shows uploaded and returns. For example,
                // urls "" then "a.jpg" show waiting, then uploaded. If no upload has a url, the
                // card stays waiting.
                for (Upload upload : material.getUpload()) {
                    if (!TextUtil.isEmpty(upload.getUrl())) {
                        showUploadedState();
                        return;
                    } else {
                        showWaitUploadState();
                    }
                }
            } else {
                showWaitUploadState();
            }
        }
    }

    /**
     * 单页数据(非照片，签证等)状态更新
     *
     * @param material 材料实体
     */
    private void updateSingleDataStatus(MaterialObj material) {
        if (material.getExpireStatus() == 1) {
            showNoPassState();
        } else if (material.getExpireStatus() == 0) {
            // Only the first upload's url counts, so a list whose first url is empty stays waiting
            // even when later entries have urls.
            if (material.getUpload() == null || material.getUpload().isEmpty() || TextUtil.isEmpty(material.getUpload().get(0).getUrl())) {
                showWaitUploadState();
            } else {
                if (TextUtil.isEmpty(material.getUpload().get(0).getUrl())) {
                    showWaitUploadState();
                } else {
                    showUploadedState();
                }
            }
        }
    }

    /**
     * 结婚证更新状态
     *
     * @param material 结婚证实体类
     */
    private void updateMarriageProofStatus(MaterialObj material) {
        if (material.getExpireStatus() == 1) {
            showNoPassState();
        } else if (material.getExpireStatus() == 0) {
            // Marital status 1 or 4 counts as uploaded without any file and status 0 as waiting.
            // Any other status falls back to the first upload's url.
            if (archives.getMaritalStatus() == 1
                    || archives.getMaritalStatus() == 4) {
                showUploadedState();
            } else if (archives.getMaritalStatus() == 0) {
                showWaitUploadState();
            } else {
                if (material.getUpload() == null || material.getUpload().isEmpty() || TextUtil.isEmpty(material.getUpload().get(0).getUrl())) {
                    showWaitUploadState();
                } else {
                    showUploadedState();
                }
            }
        }
    }

    /**
     * 护照更新状态
     *
     * @param material 护照实体类
     */
    private void updatePassportStatus(MaterialObj material) {
        if (material.getExpireStatus() == 1) {
            showNoPassState();
        } else if (material.getExpireStatus() == 0) {
            // A passport needs exactly one upload with a url; a list of two shows waiting even if
            // both have urls.
            if (material.getUpload() == null || material.getUpload().isEmpty() || material.getUpload().size() != 1) {
                showWaitUploadState();
            } else {
                if (TextUtil.isEmpty(material.getUpload().get(0).getUrl())) {
                    showWaitUploadState();
                } else {
                    showUploadedState();
                }
            }
        }
    }

    /**
     * 身份证更新状态
     *
     * @param material 身份证实体类
     */
    private void updateIdentityCardStatus(MaterialObj material) {
        // Unlike the other rules, any expire status other than 1 is treated here as not expired.
        if (material.getExpireStatus() == 1) {  //Expire
            showNoPassState();
        } else {
            if (material.getUpload() == null || material.getUpload().isEmpty()) {
                showWaitUploadState();
            } else {
                // A nonzero special code on the first upload shows uploaded without checking urls.
                // Otherwise exactly two uploads, both with urls, are needed; a single upload or an
                // empty url shows waiting.
                if (material.getUpload().get(0).getSpecialCode() != 0) {
                    showUploadedState();
                } else if (material.getUpload().size() != 2
                        || TextUtil.isEmpty(material.getUpload().get(0).getUrl())
                        || TextUtil.isEmpty(material.getUpload().get(1).getUrl())) {
                    showWaitUploadState();
                } else {
                    showUploadedState();
                }
            }
        }
    }

    /**
     * 照片更新状态
     *
     * @param material 照片实体类
     */
    private void updatePhotoStatus(MaterialObj material) {//照片
        // Reads the stored field rather than the parameter; setData passes the same object. A
        // missing photo means waiting, and expiry is consulted only after that.
        if (TextUtil.isEmpty(((IdPhoto) this.material).getDestPhoto())) {//未上传
            showWaitUploadState();
        } else {
            if (this.material.getExpireStatus() == 1) {  //过期状态
                showNoPassState();
            } else if (this.material.getExpireStatus() == 0) {  //未过期状态
                showUploadedState();
            }
        }
    }

    /**
     * 已上传状态
     */
    public void showUploadedState() {
        // Uploaded look: gray background, only the uploaded icon shown, status text hidden.
        setBackgroundResource(R.drawable.shadow_data_gray_bg);
        mTypeName.setTextColor(getContext().getResources().getColor(R.color.app_main_text_black_color));
        mTypeStateNoPass.setVisibility(View.GONE);
        mTypeStateUpload.setVisibility(View.VISIBLE);
        mTypeStatePass.setVisibility(View.INVISIBLE);
        mStatusTextTv.setVisibility(INVISIBLE);
        mTypeStateWaitUpload.setVisibility(View.INVISIBLE);
        mChooseDataWaitUpload.setVisibility(View.INVISIBLE);
    }

    /**
     * 未通过状态
     */
    public void showNoPassState() {
        // Uses GONE for the uploaded icon, so it takes no space, and shows a re-upload prompt.
        setBackgroundResource(R.drawable.shadow_data_bg);
        mTypeName.setTextColor(getContext().getResources().getColor(R.color.app_main_text_black_color));
        mTypeStateUpload.setVisibility(View.GONE);
        mTypeStateNoPass.setVisibility(View.VISIBLE);
        mTypeStatePass.setVisibility(View.INVISIBLE);
        mStatusTextTv.setVisibility(VISIBLE);
        mTypeStateWaitUpload.setVisibility(View.INVISIBLE);
        mChooseDataWaitUpload.setVisibility(View.INVISIBLE);
        mStatusTextTv.setText("重新上传");
    }

    /**
     * 待上传状态
     */
    public void showWaitUploadState() {
        // Unlike the other two states, this one leaves mChooseDataWaitUpload's visibility as it
        // was.
        setBackgroundResource(R.drawable.shadow_data_bg);
        mTypeName.setTextColor(getContext().getResources().getColor(R.color.app_main_text_black_color));
        mTypeStateUpload.setVisibility(View.INVISIBLE);
        mTypeStateNoPass.setVisibility(View.INVISIBLE);
        mTypeStatePass.setVisibility(View.INVISIBLE);
        mTypeStateWaitUpload.setVisibility(View.VISIBLE);
        mStatusTextTv.setVisibility(View.VISIBLE);
        mStatusTextTv.setText("待上传");
    }

    /**
     * Reached through the binding's debounced listener on the data_type view.
     */
    @OnClick(R.id.data_type)
    public void clickDataType() {
        // In any other host the tap does nothing.
        if (getContext() instanceof DMApplicantArchivesDetailAct) {
            DMApplicantArchivesDetailAct activity = (DMApplicantArchivesDetailAct) getContext();
            UploadDataFragment holderFragment = null;
            String type = mTypeName.getText().toString().trim();
            // No null check, so this relies on setData having run.
            int pattern = material.getPattern();
            // Each factory result is cast to the expected fragment class, so a mismatch with the
            // id throws ClassCastException. Unlike updateStatus, pattern is checked before the
            // photo, and the photo branch also requires the displayed label.
            if (pattern == 2) {//护照
                holderFragment = (PassportFragment) activity.getFragFactory().createFragment(3, material);
            } else if (pattern == 1) {//身份证
                holderFragment = (IdentityCardFrag) activity.getFragFactory().createFragment(4, material);
            } else if (type.equals("照片") && material instanceof IdPhoto) {//照片
                holderFragment = (PhotoFragment) activity.getFragFactory().createFragment(5, material);
            } else if (pattern == 3) {//结婚证
                holderFragment = (MarriageProofFrag) activity.getFragFactory().createFragment(2, material);
            } else if (material.getStyle() == 0) {//单文件
                holderFragment = (SingleDataUploadFrag) activity.getFragFactory().createFragment(6, material);
            } else if (material.getStyle() == 1) {//多文件
                holderFragment = (MultiDataUploadFrag) activity.getFragFactory().createFragment(7, material);
            }
            // If no branch matches, holderFragment stays null and is still passed to showFragment.
            activity.getHolderFragment().showFragment(holderFragment);
        }
    }

}
