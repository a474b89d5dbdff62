/*
 * Bottom picker with one wheel offering three fixed period labels: all day, morning and afternoon.
 * The constructor builds the wheel, and setPeriod can preselect a label. Confirm hands the chosen
 * label to a callback and then dismisses. The wheel goes into mWheelContainer, which the base
 * constructor has already bound, so it can be filled from this constructor.
 */
package com.caltarel.ui.dialog.dialgWheel;

import android.content.Context;
import android.widget.LinearLayout;

import butterknife.OnClick;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.config.constants.interview.InterviewStatus;
import com.caltarel.ui.widget.WheelView;
import com.caltarel.ui.widget.adapters.ArrayWheelAdapter;

public class PeriodSelectDialog extends WheelSelectDialog {
    /**
     * Wheel rows map straight onto this array, so confrimClick reads the label at the wheel's
     * current index; index 1 gives the morning label.
     */
    private String[] mPeriodArr = new String[]{
            InterviewStatus.Period.INSTANCE.getAllDayLabel(),
            InterviewStatus.Period.INSTANCE.getMorningLabel(),
            InterviewStatus.Period.INSTANCE.getAfternoonLabel()};

    private WheelView mTypeWheel;
    private PeriodSelectDialogCallback mPeriodSelectDialogCallback;

    public PeriodSelectDialog(Context context) {
        super(context);
        // Field initializers run after super() returns, so mPeriodArr is already filled when this
        // call reads it.
        addSfTypeWheelIntoContainer(mPeriodArr);
    }

    /**
     * Selects the first label equal to period; with no match the current selection is left as it
     * is.
     */
    public void setPeriod(String period) {
        for (int i = 0; i < mPeriodArr.length; i++) {
            if (TextUtil.equals(mPeriodArr[i], period)) {
                mTypeWheel.setCurrentItem(i);
                break;
            }
        }
    }

    private void addSfTypeWheelIntoContainer(String[] periodDatas) {
        if (mTypeWheel == null) {
            mTypeWheel = new WheelView(getContext());
            mTypeWheel.addChangingListener((wheel, oldValue, newValue) -> {
            });
            mTypeWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), periodDatas));
            mTypeWheel.setVisibleItems(7);
            mWheelContainer.addView(mTypeWheel);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTypeWheel
                    .getLayoutParams();
            // Weight 1 at zero width gives this wheel an equal share of the container's width.
            layoutParams.weight = 1;
            layoutParams.width = 0;
        } else {
            // Resetting to row 0 before swapping the adapter keeps the old index from pointing
            // past a shorter array.
            mTypeWheel.setCurrentItem(0);
            mTypeWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), periodDatas));
        }
    }

    @OnClick(R.id.confrim)
    protected void confrimClick() {
        // Confirming before setPeriodSelectDialogCallback throws a RuntimeException, and the
        // dialog stays open.
        if (mPeriodSelectDialogCallback == null) {
            throw new RuntimeException("未设置回调 setPeriodSelectDialogCallback 设置数据回调");
        }
        int typeIndex = mTypeWheel.getCurrentItem();
        String period = mPeriodArr[typeIndex];
        mPeriodSelectDialogCallback.callback(this, period);
        dismiss();
    }

    public void setPeriodSelectDialogCallback(PeriodSelectDialogCallback
                                                      periodSelectDialogCallback) {
        mPeriodSelectDialogCallback = periodSelectDialogCallback;
    }

    public interface PeriodSelectDialogCallback {
        void callback(WheelSelectDialog dialog, String period);
    }
}
