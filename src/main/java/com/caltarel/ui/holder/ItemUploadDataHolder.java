/*
 * Shows one applicant of an order as a row with name, identity type and a ring for how much of its
 * material is uploaded. Taps and confirmed deletions are not handled here. Both post an
 * ItemUploadDataClickEvent on the default EventBus carrying userOrder and the bound applicant,
 * told apart by ClickType. A long press opens a one-item menu, its choice opens a confirmation
 * dialog, and confirming posts the event. Both dialogs are built once per holder and reused.
 */
package com.caltarel.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.caltarel.R;
import com.caltarel.base.basevp.BaseUserOrderAct;
import com.caltarel.base.recyclerview.BaseRecycleHolderBuilder;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.mvp.Model;
import com.caltarel.ui.dialog.ItemMenuDialog;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.dialog.circleprogress.DonutProgress;
import com.caltarel.ui.view.ItemMenuView;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.data.MaterialUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ItemUploadDataHolder extends BaseRecycleHolderBuilder<Applicant> {
    @BindView(R.id.data_upload_detail_progress)
    DonutProgress mDataUploadProgress;
    @BindView(R.id.applicant_name)
    TextView mApplicantName;
    @BindView(R.id.order_applicant_id)
    TextView mOrderApplicantId;
    @BindView(R.id.applicant_status)
    TextView mApplicantStatus;

    /**
     * Read when counting uploaded files and sent with every event.
     */
    UserOrder userOrder;

    private ItemMenuDialog menuDialog;
    private PdvDialog confirmDialog;


    /**
     * Posted for row actions: click means a tap, while longClick means deletion was confirmed
     * after a long press, not the long press itself.
     */
    public static class ItemUploadDataClickEvent {
        public enum ClickType {
            click,
            longClick;
        }

        public ClickType clickType;
        public UserOrder userOrder;
        public Applicant applicant;

        public ItemUploadDataClickEvent(ClickType clickType,
                                        UserOrder userOrder,
                                        Applicant applicant) {
            this.clickType = clickType;
            this.userOrder = userOrder;
            this.applicant = applicant;
        }
    }

    protected ItemUploadDataHolder() {
        super(null);
    }

    @Override
    public void refreshHolderView(Applicant data) {
        refreshApplicant(data);
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(mContext, R.layout.item_upload_data, null);
        ButterKnife.bind(this, view);
        return view;
    }

    public void refreshApplicant(Applicant data) {
        //申请人名字
        String applicantName = data.getApplicantName();
        //申请人身份类型
        int jobCode = data.getMaterial().getIdentityId();

        mApplicantName.setText(applicantName);
        mOrderApplicantId.setText(Model.getInstance().getJobStatusName(jobCode));

        // 设置进度条状态
        int[] files = MaterialUtils.INSTANCE.getMaterialCounts(userOrder, data);
        // files[0] over files[1] as a truncated whole percent: 3 of 4 gives 75 and 2 of 3 gives
        // 66. The float division does not throw when files[1] is 0; 0 over 0 gives NaN, which
        // casts to 0.
        int percent = (int) (files[0] * 1f / files[1] * 100f);
        mApplicantStatus.setText(R.string.upload_data);
        mDataUploadProgress.setProgress(percent);
    }

    @OnClick(R.id.item_upload_data_bg)
    protected void uploadDataItemClick() {
        EventBus.getDefault().post(new ItemUploadDataClickEvent(ItemUploadDataClickEvent.ClickType.click,
                userOrder, mData));
    }

    @OnLongClick(R.id.item_upload_data_bg)
    protected boolean longItemUploadDataClick() {
        // mContext must be a BaseUserOrderAct. With one applicant or fewer the press is declined:
        // returning false leaves it unconsumed and no menu appears.
        if (((BaseUserOrderAct) mContext).getUserOrder().getApplicantList().size() <= 1)
            return false;
        // The menu holds a single delete item with id 1, so showDeleteConfirm does not check which
        // item was chosen.
        if (menuDialog == null) {
            menuDialog = new ItemMenuDialog(mContext);
            List<ItemMenuView.MenuItem> items = new ArrayList<>();
            items.add(new ItemMenuView.MenuItem(1, ResourceUtils.getString2(R.string.delete)));
            menuDialog.setItems(items);
        }
        menuDialog.setOnMenuListener(
                this::showDeleteConfirm
        );
        menuDialog.show();
        return true;
    }

    private void showDeleteConfirm(ItemMenuDialog dialog, ItemMenuView.MenuItem menu) {
        if (confirmDialog == null) {
            // Built on first use and reused. The applicant to delete is read from mData only when
            // confirm is pressed, so it is whichever applicant is bound at that moment.
            confirmDialog =
                    new PdvDialog.PdvDialogBuilder(mContext).title(R.string.tip)
                            .content("确定删除此申请人？")
                            .cancelClickListener(R.string.think_again,
                                    ItemUploadDataHolder::dismissDialog)
                            .confirmClickListener(R.string.confirm, this::deleteApplicant)
                            .create();
        }
        confirmDialog.show();
    }

    private static void dismissDialog(PdvDialog dialog) {
        dialog.dismiss();
    }

    private void deleteApplicant(PdvDialog dialog) {
        // The deletion itself is left to whoever subscribes to the event.
        EventBus.getDefault().post(new ItemUploadDataClickEvent(ItemUploadDataClickEvent.ClickType.longClick,
                userOrder, mData));
    }

}
