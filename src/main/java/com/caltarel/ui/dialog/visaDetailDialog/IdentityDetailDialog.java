/*
 * Shows a full-screen popup, anchored at the bottom, that lists applicant identities in a
 * RecyclerView so the user can switch to one. Callers pass the list through
 * setIdentityListByChange, which builds or refreshes the adapter. They may mark an identity
 * checked with setCurrentIdentity, then call show. Tapping an item checks only that item, reports
 * it to the OnSelectItemListener and closes the popup; the title bar's right button and taps on
 * the backdrop also close it. The list field is shared state, read by the adapter, the click
 * handler and setCurrentIdentity.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.base.BasePresenterActivity;
import com.caltarel.bean.viewbean.Item;
import com.caltarel.ui.adapter.visadetail.BottomIdentityInfoAdapter;
import com.caltarel.ui.view.TitleBarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 描述：切换身份弹窗
 */
public class IdentityDetailDialog {

    private static final String TAG = "IdentityDetailDialog";
    @BindView(R.id.reference_detail_dialog)
    TitleBarView mReferenceDetailDialogTitle;
    @BindView(R.id.rv)
    RecyclerView rvIdentity;

    private PopupWindow mPopupWindow;
    private BasePresenterActivity mAct;
    private String titleText;
    /**
     * Recorded by setCurrentIdentity; the checked marks on the items are what the list shows.
     */
    private int currentIdentity;
    private BottomIdentityInfoAdapter identityAdapter;
    private List<Item> itemPersonIdList;
    private OnSelectItemListener listener;

    public IdentityDetailDialog(Activity act) {
        // The cast requires a BasePresenterActivity; any other Activity throws ClassCastException.
        mAct = (BasePresenterActivity) act;
        init(act);
    }

    public IdentityDetailDialog(Activity act, @Nullable View.OnClickListener listener) {
        mAct = (BasePresenterActivity) act;
        init(act);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.dialog_identity_detail, null);
        ButterKnife.bind(this, view);

        view.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mReferenceDetailDialogTitle.setTitleBarBgColor(Color.TRANSPARENT);
        mReferenceDetailDialogTitle.setTitleTextColor(Color.parseColor("#333333"));
        mReferenceDetailDialogTitle.setTitleTextSize(14.0F);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        // A fixed default title, which setTitleText can replace later.
        mReferenceDetailDialogTitle.setTitleText("切换申请人身份");
        mReferenceDetailDialogTitle.setOnRightButtonClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * The adapter and layout manager are created once. Later calls hand the adapter the current
     * itemPersonIdList and re-register the click handler, which reads that same list.
     */
    private void refreshHandleIdentity() {
        if (identityAdapter == null) {
            identityAdapter = new BottomIdentityInfoAdapter(R.layout.item_identity_layout, itemPersonIdList);
            rvIdentity.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.VERTICAL, false));
            rvIdentity.setAdapter(identityAdapter);
        } else {
            identityAdapter.setNewData(itemPersonIdList);
        }
        identityAdapter.setOnItemClickListener((adapter, view, position) -> {
            updateAdapterItem(position);
            identityAdapter.notifyDataSetChanged();
            if (listener != null) {
                // Reports the item at the tapped position, the same object that updateAdapterItem
                // has just marked checked.
                listener.onSelectItem(itemPersonIdList.get(position));
            }
            // The popup closes only after the listener has been told.
            dismiss();
        });

    }


    private void updateAdapterItem(int position) {
        // Marks exactly one item checked: position 1 in three items gives false, true, false.
        for (int i = 0; i < itemPersonIdList.size(); i++) {
            itemPersonIdList.get(i).setChecked(i == position);
        }
        identityAdapter.notifyDataSetChanged();
    }

    @UiThread
    public void show() {
        mPopupWindow.showAtLocation(mAct.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @UiThread
    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * list must not be null, because size() is read at once; this call must precede show for the
     * items to appear.
     */
    public void setIdentityListByChange(List<Item> list, boolean isOlder) {
        itemPersonIdList = list;
        if (list.size() > 0) {
            // Only the first item is touched: it is checked when isOlder is true and unchecked
            // otherwise, and the other items keep their state.
            list.get(0).setChecked(isOlder);
        }
        refreshHandleIdentity();
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String text) {
        titleText = text;
        mReferenceDetailDialogTitle.setTitleText(text);
    }

    public void setCurrentIdentity(int identity) {
        currentIdentity = identity;
        // Each item whose type equals identity is checked and the rest unchecked, so identity 2
        // over types 1, 2, 3 checks only the second. With no list set yet, only the field is
        // recorded.
        if (itemPersonIdList != null && itemPersonIdList.size() > 0) {
            for (int i = 0; i < itemPersonIdList.size(); i++) {
                Item item = itemPersonIdList.get(i);
                item.setChecked(item.getType() == identity);
            }
            if (identityAdapter != null) {
                identityAdapter.notifyDataSetChanged();
            }
        }
    }

    public interface OnSelectItemListener {
        void onSelectItem(Item data);
    }
}
