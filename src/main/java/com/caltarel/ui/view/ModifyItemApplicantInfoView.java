/*
 * Shows one applicant row in a trip-modification dialog: the applicant's name, their identity
 * type, a new-applicant marker and a delete button. setData builds the identity picker from the
 * applicant's materials. Picking an identity updates the labels, writes the id into the DMArchives
 * set by setApplicantParam and asks the owning ModifyApplicantInfoDialog to refresh. Deleting goes
 * through a last-applicant check and a confirm dialog, then, unless this row is alone in its
 * parent, two animations, before an EventBus ResultEvent announces the removal. setTripInfoDialog
 * and setApplicantParam must be called before the row is clicked, and the context must be an
 * Activity because the picker dialog is built with it.
 */
package com.caltarel.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.bean.event.ResultEvent;
import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.bean.result.user.applicant.material.Material;
import com.caltarel.bean.viewbean.Item;
import com.caltarel.bean.viewbean.OriginIdentityDataBean;
import com.caltarel.mvp.Model;
import com.caltarel.ui.dialog.ModifyApplicantInfoDialog;
import com.caltarel.ui.dialog.account.AccountDialogUtils;
import com.caltarel.ui.dialog.visaDetailDialog.IdentityDetailDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改行程的申请人列表的item view。
 */
public class ModifyItemApplicantInfoView extends RelativeLayout {

    private static final String TAG = "ModifyItemApplicantInfoView";


    // 申请人是否为新添加的
    @BindView(R.id.iv_new_applicant)
    ImageView ivNewApplicant;
    // 删除按钮
    @BindView(R.id.item_applicant_info_delete)
    ImageView mItemApplicantInfoDelete;
    // 申请人姓名
    @BindView(R.id.tv_applicant_name)
    TextView tvApplicantName;
    // 选择的身份类型容器
    @BindView(R.id.fl_identity)
    FrameLayout flIdentity;
    // 选择的身份类型
    @BindView(R.id.tv_identity)
    TextView tvIdentity;
    // 未知身份
    @BindView(R.id.tv_un_identity)
    TextView tvUnIdentity;
    @BindView(R.id.line_view)
    View lineView;

    // 申请人个人信息
    private DMArchives applicantParam;
    private List<Material> materials;
    // 当前原始的id
    private HashSet<Integer> originDMArchivesIds;


    /**
     * Owning dialog. Its applicant count gates deletion, and its showIdentityFlag is shared by
     * every row attached to it, so the identity-change warning appears once across all of them.
     */
    private ModifyApplicantInfoDialog tripInfoDialog;
    // 当前申请人身份
    private int currentIdentity = -1;

    IdentityDetailDialog.OnSelectItemListener identitySelectListener = new IdentityDetailDialog.OnSelectItemListener() {
        @Override
        public void onSelectItem(Item item) {
            // setSecondInputContent updates currentIdentity, the labels and applicantParam. The
            // label is then overwritten with the picked item's name, and the owning dialog is told
            // to refresh.
            setSecondInputContent(item.getType());
            tvIdentity.setText(item.getName());
            if (tripInfoDialog != null) {
                tripInfoDialog.refreshApplicantInfoTvAndBtn();
            }
        }
    };


    public ModifyItemApplicantInfoView(Context context) {
        this(context, null);
    }

    public ModifyItemApplicantInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the row is left empty, without inflating or binding.
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.new_view_item_applicant_info, this);
        // Binding must follow inflation, because the generated binding looks up the row's child
        // views by id and throws if any is missing.
        ButterKnife.bind(this);
    }

    public void setData(List<Material> materials) {
        this.materials = materials;
        // Materials are also kept for setSecondInputContent, which accepts only identities that
        // have a matching material.
        setMaterialItems(this.materials);
    }

    public void setApplicantParam(DMArchives applicantParam) {
        this.applicantParam = applicantParam;
    }

    public DMArchives getApplicantParam() {
        return this.applicantParam;
    }

    private IdentityDetailDialog identityDialog = null;

    // 根据需要加载身份类型
    private void setMaterialItems(List<Material> materials) {
        List<Item> itemList = new ArrayList<>(5);

        String[] typeNames = OriginIdentityDataBean.identityTypeNames;
        String[] typeDetails = OriginIdentityDataBean.identityTypeDetails;

        // Creates one picker item per identity name. typeDetails must be at least as long as
        // typeNames, and the indexing below needs at least five names.
        for (int i = 0; i < typeNames.length; i++) {
            Item item = new Item();
            item.setName(typeNames[i]);
            item.setHint(typeDetails[i]);
            itemList.add(item);
        }
        // Each material enables one item: ids 0 to 3 take the item at the same index, and every
        // other id takes index 4. Two materials with the same id land on one item, and the later
        // one wins. For example, materials with ids 2 and 7 enable items 2 and 4, and item 4 takes
        // type 7 and the name for 7.
        for (Material m : materials) {
            Item identity;
            int type = m.getIdentityId();
            if (m.getIdentityId() == 0) {
                identity = itemList.get(0);
            } else if (m.getIdentityId() == 1) {
                identity = itemList.get(1);
            } else if (m.getIdentityId() == 2) {
                identity = itemList.get(2);
            } else if (m.getIdentityId() == 3) {
                identity = itemList.get(3);
            } else {
                identity = itemList.get(4);
            }

            identity.setEnabled(true);
            identity.setMaterial(m);
            identity.setType(type);
            identity.setIndex(getIdentityIconRes(type));
            // The display name is replaced by the model's name for the material's id. The icon for
            // an id outside 0 to 4 is 0.
            identity.setName(Model.getInstance().getJobStatusName(type));
        }

        List<Item> itemEnableList = new ArrayList<>();
        List<Item> itemDisableList = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            Item identity = itemList.get(i);
            if (identity.isEnabled()) {
                itemEnableList.add(identity);
            } else {
                itemDisableList.add(identity);
            }
        }
        // Enabled items go first, and each group keeps its index order. For the ids 2 and 7
        // example the order is 2, 4, 0, 1, 3.
        itemEnableList.addAll(itemEnableList.size(), itemDisableList);

        // The picker is created and filled only once. A later setData call updates materials but
        // leaves the picker's list as first built.
        if (identityDialog == null) {
            identityDialog = new IdentityDetailDialog((Activity) getContext());
            identityDialog.setOnSelectItemListener(identitySelectListener);
            identityDialog.setIdentityListByChange(itemEnableList, false);
        }

    }

    private Dialog identityChangeDialog = null;

    /**
     * 申请人已有身份时，首次点击身份选择按钮先弹出提示框，提示变更身份后可能需要重新上传资料。
     */
    @OnClick(R.id.fl_identity)
    public void alertUserIdentityDialog() {
        // The warning shows only when the applicant already has an identity and no row of the same
        // trip dialog has shown it yet. Otherwise the picker opens directly. applicantParam and
        // tripInfoDialog must be set, or this throws NullPointerException.
        if (applicantParam.getIdentityId() >= 0 && !tripInfoDialog.showIdentityFlag) {
            // Built once and reused. Its confirm button opens the picker, and its cancel button
            // only records the click.
            if (identityChangeDialog == null) {
                identityChangeDialog = AccountDialogUtils.getInstance().createAccountDialogWithTitle(getContext(),
                        "温馨提示",
                        "不同身份类型的签证资料可能会有差异，申请人变更身份后，可能需要重新上传部分签证资料。",
                        "知道了，开始选择",
                        "取消", "#444444", "#444444", v -> {
                            onIdentityConfirmClick(v);
                        }, v -> {
                            onIdentityCancelClick(v);
                        }, true);
            }
            applicantParam.setShowDialogWhenChangeIdentity(false);
            identityChangeDialog.show();
            // The shared flag is set after showing, so the next click on this or any other row of
            // the same dialog goes straight to the picker.
            tripInfoDialog.showIdentityFlag = true;


        } else {
            showIdentityPicker();
        }
    }

    /**
     * 弹出选择身份的弹窗
     */
    private void showIdentityPicker() {
        // The picker exists only after setData, so before that the click opens nothing.
        if (identityDialog != null) {
            identityDialog.setTitleText("选择申请人身份");
            identityDialog.setCurrentIdentity(currentIdentity);
            identityDialog.show();
        }
    }

    /**
     * 设置第二个输入框信息
     *
     * @param identity 身份类型id
     */
    public void setSecondInputContent(int identity) {
        // currentIdentity is reset to -1 when there are no materials or no material matches. When
        // no material matches, the views return to the unselected state; applicantParam is left.
        setCurrentIdentity(identity);
        // In this case the views and applicantParam are left as they were.
        if (materials == null) {
            setCurrentIdentity(-1);
            return;
        }
        for (int i = 0; i < materials.size(); i++) {
            Material m = materials.get(i);
            // The first material with this id wins. The row then switches from the unknown label
            // to the named one with the selected background.
            if (m.getIdentityId() == identity) {
                String identityName = Model.getInstance().getJobStatusName(identity);
                tvUnIdentity.setVisibility(GONE);
                tvIdentity.setVisibility(VISIBLE);
                tvIdentity.setText(identityName);
                flIdentity.setBackgroundResource(R.drawable.item_visa_product_detail_identity_bg);
                applicantParam.setIdentityId(identity);
                return;
            }
        }

        setCurrentIdentity(-1);
        tvUnIdentity.setVisibility(VISIBLE);
        tvIdentity.setVisibility(GONE);
        flIdentity.setBackgroundResource(R.drawable.shape_rec_3conner_e9e9e9_stoke_tran_bg_normal);
    }

    /**
     * 获取第一个输入框信息（申请人姓名）
     */
    public String getFirstInputContent() {
        return tvApplicantName.getText().toString();
    }

    /**
     * 设置第一个输入框文本
     */
    public void setFirstContentString(String firstInputContent) {
        tvApplicantName.setText(firstInputContent);
    }

    public void setLineViewVisibility(int visibility) {
        lineView.setVisibility(visibility);
    }

    public void setIvNewApplicantVisibility(int visibility) {
        ivNewApplicant.setVisibility(visibility);
    }

    public int getCurrentIdentity() {
        return currentIdentity;
    }

    public void setCurrentIdentity(int currentIdentity) {
        this.currentIdentity = currentIdentity;
    }

    @OnClick(R.id.item_applicant_info_delete)
    public void delete() {
        // The last-applicant check comes first, so the confirm dialog is never shown when deletion
        // is blocked.
        if (blockDeleteIfLast()) {
            return;
        }

        showDeleteConfirmDialog();
    }

    private Dialog deleteDialog;

    /**
     * 删除前进行提醒
     */
    private void showDeleteConfirmDialog() {
        if (deleteDialog == null) {
            // Built once, so its title keeps the applicant name from the first delete click.
            // Confirm starts the removal, and cancel only records the click.
            deleteDialog = AccountDialogUtils.getInstance().createAccountDialogWithTitle(getContext(),
                    "当前签证删除" + applicantParam.getFullName() + "吗?",
                    "可在「资料管家」中查看申请人已上传的通用电子资料。",
                    "确定删除",
                    "取消", "#444444", "#444444", (v) -> {
                        confirmDelete(v);
                    }, v -> {
                        onDeleteCancelClick(v);
                    }, false);
        }

        deleteDialog.show();

    }

    /**
     * 确定删除该位申请人
     */
    @SensorsDataInstrumented
    private void confirmDelete(View v) {
        // 删除该位申请人
        ViewParent parent = getParent();
        // A row that is its parent's only child skips both animations and is reported deleted at
        // once. Otherwise the XML delete animation runs; its end starts the height collapse, and
        // the collapse's end sends the event.
        if (parent != null && (parent instanceof ViewGroup) && ((ViewGroup) parent).getChildCount() == 1) {
            notifyApplicantDeleted();
        } else {
            if (deleteAnimation == null) {
                deleteAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.listview_anim_item_delete);
            }
            // The listener is set on every run because the loaded animation is cached and reused.
            deleteAnimation.setAnimationListener(new DeleteAnimListener());
            startAnimation(deleteAnimation);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private Animation deleteAnimation;

    Dialog lastApplicantDialog;

    /**
     * 如果申请人只有当前一位，则不允许删除。
     *
     * @return 如果不允许删除，则返回true。
     */
    private boolean blockDeleteIfLast() {
        // The count comes from the owning dialog, so setTripInfoDialog must have been called
        // before the delete button is clicked.
        if (tripInfoDialog.getApplicantCount() == 1) {
            if (lastApplicantDialog == null) {
                // Built once with an empty second button label. Both of its buttons only record
                // the click.
                lastApplicantDialog = AccountDialogUtils.getInstance().createAccountDialog(getContext(),
                        "无法删除最后一位申请人，请先添加另一位申请人。",
                        "知道了",
                        "", "#444444", "#444444", (v) -> {
                            onLastApplicantWarningConfirm(v);
                        }, v -> {
                            onLastApplicantWarningCancel(v);
                        });
            }

            lastApplicantDialog.show();
            return true;
        }

        return false;
    }

    public void setTripInfoDialog(ModifyApplicantInfoDialog tripInfoDialog) {
        this.tripInfoDialog = tripInfoDialog;
    }

    public void setOriginDMArchivesId(HashSet<Integer> originDMArchivesIds) {
        this.originDMArchivesIds = originDMArchivesIds;
    }

    private class DeleteAnimListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The collapse starts only after the XML animation has finished, so the two never run
            // together on this view.
            animateRemove(ModifyItemApplicantInfoView.this);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * 通过EventBus通知该申请人已被删除。
     */
    private void notifyApplicantDeleted() {
        // Closes the confirm dialog, if it was created, before the event is sent.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }

        // Event code 6 carries the applicant id stored as this view's tag under
        // trip_info_applicant_id. The tag must be an Integer or null, or the cast throws
        // ClassCastException.
        ResultEvent<Integer> resultEvent = new ResultEvent<>(6);
        resultEvent.obj = (Integer) getTag(R.id.trip_info_applicant_id);
        EventBus.getDefault().post(resultEvent);
    }

    /**
     * 提供一个简单的{@link View}动画用于删除时调用
     *
     * @param view 删除的{@link View}
     */
    private void animateRemove(final View view) {
        collapseView(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 通知该申请人已被删除
                notifyApplicantDeleted();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 利用Animation将给定的View的高度逐渐减少为0。
     *
     * @param view 要收起的View
     */
    private void collapseView(final View view, Animation.AnimationListener animationListener) {
        // Height is captured once at the start, so every frame shrinks from the original measured
        // height.
        final int height = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame before the end hides the view and sets its height to height minus
                // height times progress, rounded. For example, a 200-pixel row at 0.25 gets 200 -
                // (int) (50 + 0.5) = 150. The final frame, at 1, sets nothing.
                if (interpolatedTime != 1) {
                    view.setAlpha(0);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = height - (int) (height * interpolatedTime + 0.5);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Reports that this animation changes the view's bounds.
                return true;
            }
        };

        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * 申请人最后一位，不允许删除，提示框确认点击事件。
     */
    @SensorsDataInstrumented
    private static void onLastApplicantWarningConfirm(View v) {
        // Like the other static click handlers below, this only records the click with the Sensors
        // Data tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * 申请人最后一位，不允许删除，该点击事件为取消操作。
     */
    @SensorsDataInstrumented
    private static void onLastApplicantWarningCancel(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 获取身份类型图标
     *
     * @param identity 身份类型
     * @return int
     */
    private int getIdentityIconRes(int identity) {
        // Ids 0 to 4 map to their selector icons, and any other id returns 0.
        int res = 0;
        switch (identity) {
            case 0:
                res = R.drawable.selector_icon_identity_serving_officer;
                break;
            case 1:
                res = R.drawable.selector_icon_identity_professional;
                break;
            case 2:
                res = R.drawable.selector_icon_identity_retiree;
                break;
            case 3:
                res = R.drawable.selector_icon_identity_student;
                break;
            case 4:
                res = R.drawable.selector_icon_identity_chidren;
                break;
        }
        return res;
    }

    /**
     * 申请人变更身份提示框确认点击事件
     */
    @SensorsDataInstrumented
    private void onIdentityConfirmClick(View v) {
        // Opens the picker before recording the click.
        showIdentityPicker();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 申请人变更身份提示框取消点击事件
     */
    @SensorsDataInstrumented
    private static void onIdentityCancelClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 删除申请人取消操作
     */
    @SensorsDataInstrumented
    private static void onDeleteCancelClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
