/*
 * Two-wheel picker for a pickup slot: one wheel lists dates and the other lists the slots of the
 * selected date, and that list is rebuilt whenever the date changes. setWheelData must run before
 * confirm. It turns each PickupTime into the label "dateName date" and maps that label to its slot
 * array. On confirm the chosen slot is written into the matching PickupTime, the dialog is
 * dismissed and the item is passed to the callback.
 */
package com.caltarel.ui.dialog.dialgWheel;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.bean.result.pickup.PickupTime;
import com.caltarel.ui.widget.WheelView;
import com.caltarel.ui.widget.adapters.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SfServiceTimeSelectDialog extends WheelSelectDialog {
    private WheelView mDateWheel;
    private WheelView mTimeWheel;

    private String[] mDateDatas;
    /**
     * Keyed by date label; if two entries share a label, only the last entry's slots are kept.
     */
    private Map<String, String[]> mTimeDatas;
    private SfServiceDateCallback mSfServiceDateCallback;
    /**
     * This is the caller's list itself, not a copy, and confirmClick changes an item inside it.
     */
    private List<PickupTime> mPickupTimeList;

    public SfServiceTimeSelectDialog(Context context) {
        super(context);
    }

    public List<PickupTime> getWheelData() {
        return mPickupTimeList;
    }

    public void setWheelData(List<PickupTime> pickupTimeList) {
        mPickupTimeList = pickupTimeList;
        mDateDatas = new String[pickupTimeList.size()];
        mTimeDatas = new HashMap<>();
        for (int i = 0; i < mDateDatas.length; i++) {
            // For a dateName A and a date B, the label is "A B", and it serves as both the wheel
            // text and the map key.
            String dateNameValue = pickupTimeList.get(i).getDateName() + " " + pickupTimeList.get
                    (i).getDate();
            mDateDatas[i] = dateNameValue;
            String[] value = pickupTimeList.get(i).getTimeList();
            mTimeDatas.put(dateNameValue, value);
        }
        // The date wheel is added to the container before the time wheel. The time wheel starts on
        // the first date's slots, so the list must not be empty, or mDateDatas[0] is out of
        // bounds.
        addDateWheelIntoContainer(mDateDatas);
        addTimeWheelInfoContainer(mTimeDatas.get(mDateDatas[0]));
    }

    private void addDateWheelIntoContainer(String[] datas) {
        if (mDateWheel == null) {
            mDateWheel = new WheelView(getContext());
            // Switching the date refreshes the time wheel with that date's slots
            mDateWheel.addChangingListener((wheel, oldValue, newValue) -> {
                // mTimeWheel exists by the time this fires, because setWheelData creates both
                // wheels before the user can scroll.
                String date = mDateDatas[newValue];
                mTimeWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), mTimeDatas.get
                        (date)));
            });
            mDateWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), datas));
            mDateWheel.setVisibleItems(7);
            mWheelContainer.addView(mDateWheel);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDateWheel
                    .getLayoutParams();
            layoutParams.weight = 1;
            layoutParams.width = 0;
        } else {
            // Going back to row 0 before the new adapter keeps the old index from exceeding a
            // shorter date array.
            mDateWheel.setCurrentItem(0);
            mDateWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), datas));
        }
    }

    private void addTimeWheelInfoContainer(String[] datas) {
        if (mTimeWheel == null) {
            mTimeWheel = new WheelView(getContext());
            mTimeWheel.addChangingListener((wheel, oldValue, newValue) -> {
            });
            mTimeWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), datas));
            mTimeWheel.setVisibleItems(7);
            mWheelContainer.addView(mTimeWheel);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTimeWheel
                    .getLayoutParams();
            layoutParams.weight = 1;
            layoutParams.width = 0;
        } else {
            mTimeWheel.setCurrentItem(0);
            mTimeWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), datas));
        }
    }

    @OnClick(R.id.confrim)
    protected void confirmClick() {
        int dateIndex = mDateWheel.getCurrentItem();
        String dateValue = mDateDatas[dateIndex];
        int timeIndex = mTimeWheel.getCurrentItem();
        // With date index 1 and time index 2, this reads the third slot stored under the second
        // date's label.
        String timeValue = mTimeDatas.get(dateValue)[timeIndex];

        if (mSfServiceDateCallback == null) {
            // Without a callback, the choice is only toasted and a RuntimeException is thrown, so
            // the dialog stays open.
            ToastUtils.showShort(dateValue + " " + timeValue);
            throw new RuntimeException("没有设置回调 请调用setSfServiceDateCallback 设置SfServiceDateCallback");
        }
        // Here dismissal comes before the callback, whereas the other pickers call back first.
        dismiss();
        PickupTime pickupTime = null;
        // The PickupTime is found again by rebuilding each label. With repeated labels the first
        // match wins, and that item receives the chosen slot through setMSfServiceSpecificTime.
        for (PickupTime item : mPickupTimeList) {
            if (TextUtils.equals(dateValue, item.getDateName() + " " + item.getDate())) {
                pickupTime = item;
                pickupTime.setMSfServiceSpecificTime(timeValue);
                break;
            }
        }
        mSfServiceDateCallback.callback(this, pickupTime);
    }

    public void setSfServiceDateCallback(SfServiceDateCallback sfServiceDateCallback) {
        mSfServiceDateCallback = sfServiceDateCallback;
    }

    public interface SfServiceDateCallback {
        void callback(SfServiceTimeSelectDialog sfServiceTimeSelectDialog, PickupTime pickupTime);
    }
}
