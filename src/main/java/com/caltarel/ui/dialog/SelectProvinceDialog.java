/*
 * A one-wheel picker dialog over Provinces.provinceNames that reports both the chosen name and its
 * pinyin. init keeps a list view of the names for lookups and fills the wheel from the same array.
 * It also registers the dialog for wheel changes. Each change records the new index in
 * currentProvinceSelect. Confirm reads the name and the pinyin at that index and passes them to
 * the callback. setProvince positions the wheel from a name, with the last entry as the fallback.
 */
package com.caltarel.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.config.constants.Provinces;
import com.caltarel.ui.dialog.base.WeelDialog;
import com.caltarel.ui.widget.OnWheelChangedListener;
import com.caltarel.ui.widget.WheelView;
import com.caltarel.ui.widget.adapters.ArrayWheelAdapter;

import java.util.Arrays;
import java.util.List;

public class SelectProvinceDialog extends WeelDialog implements DialogInterface.OnDismissListener,
    OnWheelChangedListener {
    private static final String TAG = "SelectProvinceDialog";
    /**
     * Index into both Provinces arrays; starts at 0 until onChanged or setProvince assigns it.
     */
    private int currentProvinceSelect;
    @BindView(2131296550)
    Button mCancel;
    @BindView(2131296643)
    Button mConfirm;
    @BindView(R.id.first_wheel)
    WheelView mProvince;
    /**
     * Backs indexOf in setProvince; it is built over provinceNames, the same array the wheel
     * shows, so a found index is also a wheel position.
     */
    private List<String> mProvinceList;
    private ProvinceSelectCallback mProvinceSelectCallback;

    public interface ProvinceSelectCallback {
        void province(String province, String pinyin);
    }

    public SelectProvinceDialog(Context context) {
        super(context);
        init();
    }

    public SelectProvinceDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    @Override
    protected void init() {
        this.mProvinceList = Arrays.asList(Provinces.provinceNames);
        View view = View.inflate(getContext(), R.layout.dialog_one_wheel, null);
        // Must run before the wheel calls below, since mProvince is set by this bind.
        ButterKnife.bind(this, view);
        setContentView(view);
        setOnDismissListener(this);
        this.mProvince.addChangingListener(this);
        this.mProvince.setViewAdapter(new ArrayWheelAdapter<>(getContext(), Provinces.provinceNames));
        this.mProvince.setVisibleItems(7);
    }

    @OnClick({2131296550})
    public void cancelClick() {
        dismiss();
    }

    @OnClick({2131296643})
    public void confirmClick() {
        if (this.mProvinceSelectCallback != null) {
            // Reads the same index from both arrays, which relies on provinceNames and
            // provincePinyin being of equal length and in the same order.
            this.mProvinceSelectCallback.province(Provinces.provinceNames[this.currentProvinceSelect], Provinces.provincePinyin[this.currentProvinceSelect]);
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Stores only the index; confirmClick looks up the strings later.
        this.currentProvinceSelect = newValue;
    }

    public void setProvince(String province) {
        LogUtils.d(TAG, "filterProductByProvince: weelSelect?" + province);
        if (TextUtil.isEmpty(province)) {
            // This branch moves the wheel to the last entry and returns without assigning
            // currentProvinceSelect itself.
            this.mProvince.setCurrentItem(Provinces.provinceNames.length - 1);
            return;
        }
        // An exact, case-sensitive match by equals. Any name not in the list falls back to the
        // last entry, as in the TextUtil.isEmpty case.
        int location = this.mProvinceList.indexOf(province);
        if (location < 0) {
            this.currentProvinceSelect = Provinces.provinceNames.length - 1;
        } else {
            this.currentProvinceSelect = location;
        }
        // For example, a name found at index 3 sets currentProvinceSelect to 3 and turns the wheel
        // to row 3.
        this.mProvince.setCurrentItem(this.currentProvinceSelect);
    }

    public void clearCallback() {
        // After clearing, confirmClick only dismisses.
        if (this.mProvinceSelectCallback != null) {
            this.mProvinceSelectCallback = null;
        }
    }

    public void setProvinceSelectCallback(ProvinceSelectCallback mProvinceSelectCallback) {
        this.mProvinceSelectCallback = mProvinceSelectCallback;
    }
}
