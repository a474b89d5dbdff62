/*
 * Single-wheel picker over a list of ExpressType entries that shows each entry's type string.
 * setTypeDatas builds the labels and the wheel and must run before confirm. Confirm maps the
 * chosen label back to an ExpressType, passes both to the callback, and then dismisses.
 */
package com.caltarel.ui.dialog.dialgWheel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.LinearLayout;

import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.bean.result.express.ExpressType;
import com.caltarel.ui.widget.WheelView;
import com.caltarel.ui.widget.adapters.ArrayWheelAdapter;

import java.util.List;

public class SfServiceTypeSelectDialog extends WheelSelectDialog {
    private List<ExpressType> mExpressTypeList;
    /**
     * Parallel to mExpressTypeList: label i is the type of entry i.
     */
    private String[] typeDatas;
    private WheelView mTypeWheel;
    private SfServiceTypeSelectCallback mSfServiceTypeSelectCallback;

    public SfServiceTypeSelectDialog(Context context) {
        super(context);
    }

    /**
     * Null until setTypeDatas has been called.
     */
    @Nullable
    public List<ExpressType> getTypeData() {
        return mExpressTypeList;
    }

    public void setTypeDatas(@NonNull List<ExpressType> expressTypeList) {
        mExpressTypeList = expressTypeList;
        typeDatas = new String[mExpressTypeList.size()];
        for (int i = 0; i < mExpressTypeList.size(); i++) {
            typeDatas[i] = mExpressTypeList.get(i).getType();
        }
        // Calling setTypeDatas again reuses the wheel, resets it to row 0 and swaps in the new
        // labels.
        addSfTypeWheelIntoContainer(typeDatas);
    }

    private void addSfTypeWheelIntoContainer(String[] typeDatas) {
        if (mTypeWheel == null) {
            mTypeWheel = new WheelView(getContext());
            mTypeWheel.addChangingListener((wheel, oldValue, newValue) -> {
            });
            mTypeWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), typeDatas));
            mTypeWheel.setVisibleItems(7);
            mWheelContainer.addView(mTypeWheel);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTypeWheel
                    .getLayoutParams();
            // Weight 1 at zero width lets the wheel take the container's free width.
            layoutParams.weight = 1;
            layoutParams.width = 0;
        } else {
            mTypeWheel.setCurrentItem(0);
            mTypeWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), typeDatas));
        }
    }

    @OnClick(R.id.confrim)
    protected void confirmClick() {
        // A missing callback throws a RuntimeException before anything is read, so the dialog
        // stays open.
        if (mSfServiceTypeSelectCallback == null) {
            throw new RuntimeException("未设置回调 请调用setSfServiceTypeSelectCallback 设置数据回调");
        }
        int typeIndex = mTypeWheel.getCurrentItem();
        String typeValue = typeDatas[typeIndex];
        ExpressType result = null;
        // The lookup goes by label, not by index. If two entries share a type string, the first is
        // returned even when the wheel points at the later one. With no match, result stays null.
        for (ExpressType item : mExpressTypeList) {
            if (TextUtils.equals(typeValue, item.getType())) {
                result = item;
                break;
            }
        }
        mSfServiceTypeSelectCallback.callback(this, typeValue, result);
        dismiss();
    }

    public void setSfServiceTypeSelectCallback(SfServiceTypeSelectCallback
                                                       sfServiceTypeSelectCallback) {
        mSfServiceTypeSelectCallback = sfServiceTypeSelectCallback;
    }

    public interface SfServiceTypeSelectCallback {
        void callback(WheelSelectDialog sfServiceTypeSelectDialog, String
                typeName, ExpressType expressType);
    }
}
