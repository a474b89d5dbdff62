/*
 * A one-wheel picker dialog that offers the two entries of getGenderArr and reports the chosen
 * text through a callback. init inflates the layout, binds the fields, and makes the dialog the
 * wheel's change listener. It then fills the wheel from the same array. Each wheel change stores
 * the text at the new index. Confirm hands that stored text to the callback, if one is set, and
 * then dismisses. Cancel only dismisses.
 */
package com.caltarel.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.ui.dialog.base.WeelDialog;
import com.caltarel.ui.widget.OnWheelChangedListener;
import com.caltarel.ui.widget.WheelView;
import com.caltarel.ui.widget.adapters.ArrayWheelAdapter;

public class SelectGenderDialog extends WeelDialog implements DialogInterface.OnDismissListener,
    OnWheelChangedListener {
    /**
     * Starts equal to element 0 of getGenderArr, so confirming without ever moving the wheel
     * reports the first entry.
     */
    private String currentGenderSelect = "女";
    private String[] genderArr;
    private GenderSelectCallback mGenderSelectCallback;
    @BindView(2131296550)
    Button mCancel;
    @BindView(2131296643)
    Button mConfirm;
    @BindView(R.id.first_wheel)
    WheelView mGender;

    public interface GenderSelectCallback {
        void gender(String gender);
    }

    public SelectGenderDialog(Context context) {
        super(context);
        // init runs here, after the field initializers, so currentGenderSelect is already set
        // before the wheel is built.
        init();
    }

    public SelectGenderDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    @Override
    protected void init() {
        View view = View.inflate(getContext(), R.layout.dialog_one_wheel, null);
        // Binding must come before the wheel calls below, because mGender is only set by
        // ButterKnife.bind.
        ButterKnife.bind(this, view);
        setContentView(view);
        setOnDismissListener(this);
        this.mGender.addChangingListener(this);
        // The adapter and onChanged both read getGenderArr, which returns one shared array, so a
        // wheel index always maps to the text shown at that row.
        this.mGender.setViewAdapter(new ArrayWheelAdapter<>(getContext(), getGenderArr()));
        // Seven rows are requested even though the adapter holds two items.
        this.mGender.setVisibleItems(7);
    }

    @OnClick({2131296550})
    public void cancelClick() {
        dismiss();
    }

    @OnClick({2131296643})
    public void confirmClick() {
        if (this.mGenderSelectCallback != null) {
            this.mGenderSelectCallback.gender(this.currentGenderSelect);
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is used directly as an array index; for example, index 1 yields the second
        // entry of getGenderArr.
        this.currentGenderSelect = getGenderArr()[newValue];
    }

    /**
     * Only "男" selects index 1. The TextUtil.isEmpty case and every other value fall back to index 0.
     */
    public void setGender(String gender) {
        if (TextUtil.isEmpty(gender)) {
            this.mGender.setCurrentItem(0);
        } else if (gender.equals("男")) {
            this.mGender.setCurrentItem(1);
        } else {
            this.mGender.setCurrentItem(0);
        }
    }

    /**
     * After this, confirmClick skips the callback and only dismisses the dialog.
     */
    public void clearCallback() {
        if (this.mGenderSelectCallback != null) {
            this.mGenderSelectCallback = null;
        }
    }

    public String[] getGenderArr() {
        // Created lazily on first use and then reused by every later call.
        if (this.genderArr == null) {
            this.genderArr = new String[]{"女", "男"};
        }
        return this.genderArr;
    }

    public void setGenderSelectCallback(GenderSelectCallback mGenderSelectCallback) {
        this.mGenderSelectCallback = mGenderSelectCallback;
    }
}
