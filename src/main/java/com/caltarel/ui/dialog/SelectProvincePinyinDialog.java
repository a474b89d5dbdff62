/*
 * A one-wheel picker dialog whose wheel shows Provinces.provincePinyin while it still reports both
 * name and pinyin. Wheel changes store the new index. Confirm uses that index in both arrays, then
 * dismisses. Cancel only dismisses. setProvince takes a pinyin string rather than a name, finds
 * its index, and falls back to the last entry.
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

public class SelectProvincePinyinDialog extends WeelDialog implements DialogInterface.OnDismissListener,
    OnWheelChangedListener {
    private static final String TAG = "SelectProvincePinyinDialog";
    /**
     * Shared index into provinceNames and provincePinyin; it is 0 until the wheel changes or
     * setProvince assigns it.
     */
    private int currentProvinceSelect;
    @BindView(2131296550)
    Button mCancel;
    @BindView(2131296643)
    Button mConfirm;
    @BindView(R.id.first_wheel)
    WheelView mProvince;
    private ProvincePinyinSelectCallback mProvincePinyinSelectCallback;

    public interface ProvincePinyinSelectCallback {
        void province(String province, String pinyin);
    }

    public SelectProvincePinyinDialog(Context context) {
        super(context);
        init();
    }

    public SelectProvincePinyinDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    @Override
    protected void init() {
        View view = View.inflate(getContext(), R.layout.dialog_one_wheel, null);
        // Fields are only usable after this bind, so it comes before the wheel setup.
        ButterKnife.bind(this, view);
        setContentView(view);
        setOnDismissListener(this);
        this.mProvince.addChangingListener(this);
        // The rows here come from the pinyin array, so each wheel index matches a pinyin entry
        // and, by position, the name at the same index.
        this.mProvince.setViewAdapter(new ArrayWheelAdapter<>(getContext(), Provinces.provincePinyin));
        this.mProvince.setVisibleItems(7);
    }

    @OnClick({2131296550})
    public void cancelClick() {
        dismiss();
    }

    @OnClick({2131296643})
    public void confirmClick() {
        if (this.mProvincePinyinSelectCallback != null) {
            // Relies on the two arrays being parallel; for example, index 2 sends provinceNames[2]
            // with provincePinyin[2].
            this.mProvincePinyinSelectCallback.province(Provinces.provinceNames[this.currentProvinceSelect], Provinces.provincePinyin[this.currentProvinceSelect]);
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        this.currentProvinceSelect = newValue;
    }

    public void setProvince(String province) {
        LogUtils.d(TAG, "filterProductByProvince: provincePinyin?" + province);
        if (TextUtil.isEmpty(province)) {
            // The empty case only turns the wheel to the last row, sized by provinceNames, and
            // leaves currentProvinceSelect untouched here.
            this.mProvince.setCurrentItem(Provinces.provinceNames.length - 1);
            return;
        }
        // Builds a fresh list view over the pinyin array on every call; matching is exact and
        // case-sensitive via equals.
        int location = Arrays.asList(Provinces.provincePinyin).indexOf(province);
        if (location < 0) {
            // An unknown pinyin selects the last entry, sized by provincePinyin.
            this.currentProvinceSelect = Provinces.provincePinyin.length - 1;
        } else {
            this.currentProvinceSelect = location;
        }
        this.mProvince.setCurrentItem(this.currentProvinceSelect);
    }

    public void clearCallback() {
        // After clearing, confirm only dismisses.
        if (this.mProvincePinyinSelectCallback != null) {
            this.mProvincePinyinSelectCallback = null;
        }
    }

    public void setProvincePinyinSelectCallback(ProvincePinyinSelectCallback mProvincePinyinSelectCallback) {
        this.mProvincePinyinSelectCallback = mProvincePinyinSelectCallback;
    }
}
