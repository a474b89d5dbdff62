/*
 * One applicant row on a trip form: the applicant's name, an identity field that opens a picker
 * dialog, and a delete button. setData takes the applicant's materials and builds the picker's
 * items. Choosing an item calls setSecondInputContent, which shows the identity name only when
 * some material carries that identity id and writes the id into the DMArchives given through
 * setApplicantParam; the attached TripInfoDialog is then asked to refresh. Deleting asks for
 * confirmation. When this row is its parent's only child, a removal event is posted at once;
 * otherwise the row fades, collapses its height and posts the event when the collapse ends. The
 * event carries the id stored in the view's tag under R.id.trip_info_applicant_id.
 */
package com.caltarel.ui.view;

import android.app.Activity;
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
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.dialog.TripInfoDialog;
import com.caltarel.ui.dialog.visaDetailDialog.IdentityDetailDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ItemApplicantInfoView extends RelativeLayout {
    private static final String TAG = "ItemApplicantInfoView";
    @BindView(R.id.item_applicant_info_delete)
    ImageView mItemApplicantInfoDelete;
    @BindView(R.id.tv_applicant_name)
    TextView tvApplicantName;
    @BindView(R.id.iv_new_applicant)
    ImageView ivNewApplicant;
    @BindView(R.id.tv_un_identity)
    TextView tvUnIdentity;
    @BindView(R.id.tv_identity)
    TextView tvIdentity;
    @BindView(R.id.fl_identity)
    FrameLayout flIdentity;
    @BindView(R.id.line_view)
    View lineView;

    private List<Material> materialList;
    /**
     * -1 means no identity is chosen; the value is handed to the picker each time it opens so it
     * can mark the current choice.
     */
    private int currentIdentity = -1;
    /**
     * Built on the first delete click and reused, so its message keeps the applicant name from
     * that first click.
     */
    private PdvDialog deleteDialog;

    private Animation deleteAnimation;
    private TripInfoDialog tripInfoDialog;


    /**
     * Runs when the picker reports a selection. tvIdentity's text is then overwritten with the
     * item's own name, which setupIdentityDialog took from Model for enabled items; after a
     * no-match reset in setSecondInputContent, tvIdentity is hidden, so this text is not shown.
     */
    IdentityDetailDialog.OnSelectItemListener onSelectItemListener = new IdentityDetailDialog.OnSelectItemListener() {
        @Override
        public void onSelectItem(Item item) {
            setSecondInputContent(item.getType());
            tvIdentity.setText(item.getName());
            if (tripInfoDialog != null) {
                tripInfoDialog.refreshApplicantInfoTvAndBtn();
            }
        }
    };


    /**
     * Null until the first setData; while it is null, clicks on the identity field do nothing.
     */
    private IdentityDetailDialog identityDetailDialog = null;
    private DMArchives applicantParam;

    public ItemApplicantInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    public ItemApplicantInfoView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        inflate(context, R.layout.new_view_item_applicant_info, this);
        ButterKnife.bind(this);
    }

    /**
     * The list is kept for setSecondInputContent's matching. It must not be null, because
     * setupIdentityDialog iterates it directly.
     */
    public void setData(final List<Material> materialList) {
        this.materialList = materialList;
        ItemApplicantInfoView.this.setupIdentityDialog(ItemApplicantInfoView.this.materialList);
    }

    public void setApplicantParam(DMArchives applicantParam) {
        this.applicantParam = applicantParam;
    }

    public DMArchives getApplicantParam() {
        return applicantParam;
    }


    /**
     * Builds one Item per entry of the static name and detail arrays, then marks the slot matching
     * each material as enabled. Ids 0 to 3 pick their own slot and every other id, negative ones
     * included, goes to slot 4, so the arrays must hold at least five entries. A later material
     * mapped to the same slot overwrites the earlier one's material, type, icon and name. Example:
     * materials with ids 3 and 7 give the order 3, 4, 0, 1, 2.
     */
    private void setupIdentityDialog(List<Material> permits) {
        List<Item> tempItems = new ArrayList<>(5);
        String[] identityTypeNames = OriginIdentityDataBean.identityTypeNames;
        String[] identityTypeDetails = OriginIdentityDataBean.identityTypeDetails;
        for (int i = 0; i < identityTypeNames.length; i++) {
            Item item = new Item();
            item.setName(identityTypeNames[i]);
            item.setHint(identityTypeDetails[i]);
            tempItems.add(item);
        }

        for (Material permit : permits) {
            int identityType = permit.getIdentityId();
            Item item;
            if (permit.getIdentityId() == 0) item = tempItems.get(0);
            else if (permit.getIdentityId() == 1) item = tempItems.get(1);
            else if (permit.getIdentityId() == 2) item = tempItems.get(2);
            else if (permit.getIdentityId() == 3) item = tempItems.get(3);
            else item = tempItems.get(4);
            item.setEnabled(true);
            item.setMaterial(permit);
            item.setType(identityType);
            // setIndex receives the drawable resource for the identity; ids outside 0 to 4 get 0.
            item.setIndex(getIdentityIcon(identityType));
            item.setName(Model.getInstance().getJobStatusName(identityType));
        }

        List<Item> enabledItems = new ArrayList<>();
        List<Item> disabledItems = new ArrayList<>();
        for (int i = 0; i < tempItems.size(); i++) {
            Item item = tempItems.get(i);
            if (item.isEnabled()) {
                enabledItems.add(item);
            } else {
                disabledItems.add(item);
            }
        }
        // Appending at the list's own size puts every disabled item after the enabled ones, each
        // group in its original order.
        enabledItems.addAll(enabledItems.size(), disabledItems);
        // Only the first call creates the dialog and gives it a list; later setData calls update
        // materialList, but the dialog keeps its first item list.
        if (identityDetailDialog == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            identityDetailDialog = new IdentityDetailDialog((Activity) getContext());
            identityDetailDialog.setOnSelectItemListener(onSelectItemListener);
            identityDetailDialog.setIdentityListByChange(enabledItems, false);
        }
    }


    @OnClick(R.id.fl_identity)
    public void alertUserIdentityDialog() {
        // Opens only after setData has created the dialog.
        if (identityDetailDialog != null) {
            identityDetailDialog.setTitleText("选择申请人身份");
            identityDetailDialog.setCurrentIdentity(currentIdentity);
            identityDetailDialog.show();
        }
    }


    /**
     * 设置第二个输入栏内容
     *
     * @param weatherEnoughMaterialIdentity 选中的申请人身份
     */
    public void setSecondInputContent(final int weatherEnoughMaterialIdentity) {
        // currentIdentity is set first, then reset to -1 when no material has this id; in that
        // case the views return to the unselected state. applicantParam must be set before a match occurs.
        setCurrentIdentity(weatherEnoughMaterialIdentity);
        //若有覆盖的材料身份
        if (materialList != null && !materialList.isEmpty()) {
            // The first material whose id matches wins; the rest are not checked.
            for (Material curMaterial : materialList) {
                if (curMaterial.getIdentityId() == weatherEnoughMaterialIdentity) {
                    String identityName = Model.getInstance().getJobStatusName(weatherEnoughMaterialIdentity);
                    tvUnIdentity.setVisibility(GONE);
                    tvIdentity.setVisibility(VISIBLE);
                    tvIdentity.setText(identityName);
                    flIdentity.setBackgroundResource(R.drawable.item_visa_product_detail_identity_bg);
                    applicantParam.setIdentityId(weatherEnoughMaterialIdentity);
                    return;
                }
            }
        }
        //无覆盖材料身份应该为请选择
        setCurrentIdentity(-1);
        tvUnIdentity.setVisibility(VISIBLE);
        tvIdentity.setVisibility(GONE);
        flIdentity.setBackgroundResource(R.drawable.shape_rec_3conner_e9e9e9_stoke_tran_bg_normal);
    }

    public void setLineViewVisibility(int visibility) {
        lineView.setVisibility(visibility);
    }

    public String getFirstInputContent() {
        return tvApplicantName.getText().toString();
    }

    public void setFirstContentString(String fullName) {
        tvApplicantName.setText(fullName);
    }

    public int getCurrentIdentity() {
        return currentIdentity;
    }

    public void setCurrentIdentity(int currentIdentity) {
        this.currentIdentity = currentIdentity;
    }

    @OnClick(R.id.item_applicant_info_delete)
    public void delete() {
        if (deleteDialog == null) {
            deleteDialog = new PdvDialog.PdvDialogBuilder(getContext()).title("删 除").content("是否删除申请人" + applicantParam.getFullName() +
                    "？").confirmClickListener(
                    R.string.confirm, new PdvDialog.OnPdvDialogClickListener() {
                        @Override
                        public void click(PdvDialog dialog) {

                            ViewParent viewParent = getParent();
                            // When this row is the only child of a ViewGroup parent, the event is
                            // posted at once with no animation. In every other case, including no
                            // parent or a parent that is not a ViewGroup, the animations run
                            // first.
                            if (viewParent != null && viewParent instanceof ViewGroup && ((ViewGroup) viewParent).getChildCount() == 1) {
                                postDeleteEvent();
                            } else {
                                // The XML animation is loaded once and reused; a fresh listener is
                                // attached on every confirm.
                                if (deleteAnimation == null) {
                                    deleteAnimation = AnimationUtils.loadAnimation(getContext(), R
                                            .anim.listview_anim_item_delete);
                                }
                                deleteAnimation.setAnimationListener(new DeleteAnimListener());
                                startAnimation(deleteAnimation);
                            }
                        }
                    }
            ).showCancelBtn(true).create();
        }
        deleteDialog.show();
    }

    public void setTripInfoDialog(TripInfoDialog tripInfoDialog) {
        this.tripInfoDialog = tripInfoDialog;
    }

    /**
     * Chains the two animations: when the XML delete animation ends, the height collapse starts on
     * this same view.
     */
    private class DeleteAnimListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            startDeleteAnimation(ItemApplicantInfoView.this);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private void startDeleteAnimation(View view) {
        animateHeightCollapse(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                postDeleteEvent();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The tag is cast to Integer, so a tag of another type throws, and a missing tag sends null.
     * The event is built with code 6 and posted on the default EventBus.
     */
    private void postDeleteEvent() {
        ResultEvent<Integer> event = new ResultEvent<>(6);
        event.obj = (Integer) getTag(R.id.trip_info_applicant_id);
        EventBus.getDefault().post(event);
    }

    /**
     * 收缩高度的动画
     *
     * @param view             要收缩的view
     * @param animationListener 动画监听
     */
    private void animateHeightCollapse(final View view, Animation.AnimationListener
            animationListener) {
        // The height is captured once, before the animation starts, so every frame shrinks from
        // the same base.
        final int initialHeight = view.getMeasuredHeight();
        Animation heightCollapseAnim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                // Frames before the end set alpha to 0 and shrink the layout height. Example with
                // initialHeight 200: time 0.25 gives 200 - (int) 50.5 = 150, and time 0.5 gives
                // 100. The frame at time 1 is skipped, so the height is never set to 0 here; the
                // end listener posts the delete event instead.
                if (interpolatedTime != 1) {
                    view.setAlpha(0);
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime + 0.5);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that this animation changes the view's layout
                // bounds.
                return true;
            }
        };
        if (animationListener != null) {
            heightCollapseAnim.setAnimationListener(animationListener);
        }
        heightCollapseAnim.setDuration(300);
        view.startAnimation(heightCollapseAnim);
    }

    /**
     * Maps identity ids 0 to 4 to selector drawables; any other id gives 0, meaning no resource.
     */
    private int getIdentityIcon(int curIdentity) {
        switch (curIdentity) {
            case 1:
                return R.drawable.selector_icon_identity_professional;
            case 2:
                return R.drawable.selector_icon_identity_retiree;
            case 0:
                return R.drawable.selector_icon_identity_serving_officer;
            case 3:
                return R.drawable.selector_icon_identity_student;
            case 4:
                return R.drawable.selector_icon_identity_chidren;
            default:
                return 0;
        }
    }

}
