/*
 * A bottom-anchored dialog with three linked wheels for picking a province, a city and a district
 * from the AddressModel instance. Turning a wheel runs onChanged, which refills the wheels below
 * it. onChanged also writes the choice into the model's selectedProvince, selectedCity and
 * selectedCountry fields, which the confirm handler later reads. Confirm logs those three values,
 * passes them to the AddressResultCallback and then dismisses; cancel only dismisses. The dismiss
 * listener also calls dialogHide, so a confirm or cancel reaches dialogHide once from the button
 * handler and again from onDismiss.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;
import com.caltarel.bean.result.address.CityModel;
import com.caltarel.bean.result.address.ContriesModel;
import com.caltarel.bean.result.address.ProvinceModel;
import com.caltarel.mvp.AddressModel;
import com.caltarel.ui.widget.OnWheelChangedListener;
import com.caltarel.ui.widget.WheelView;
import com.caltarel.ui.widget.adapters.ArrayWheelAdapter;
import com.caltarel.utils.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AddressSelectDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, OnWheelChangedListener {
    private static final String TAG = "AddressSelectDialog";
    private AddressModel mAddressModel;
    private View mAddressSelected;
    private Button mBtnConfirm, mBtnCancel;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    /**
     * Optional: every use is guarded by a null check, so without it the buttons just close the
     * dialog.
     */
    private AddressResultCallback mAddressResultCallback;

    public AddressSelectDialog(Context context) {
        super(context);
        init();
    }

    public AddressSelectDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * Preselects a fixed default region by passing its three codes to setCode.
     */
    public void initCode() {
        setCode(110000, 110100, 110101);
    }

    /**
     * The model resolves the three codes to list indices. Any index of -1, meaning that code was
     * not matched, falls back to the wheel's first item. Wheels are positioned top-down: province
     * first, then city, then district.
     */
    public void setCode(int provinceCode, int cityCode, int countryCode) {
        mAddressModel.selectRegion(provinceCode, cityCode, countryCode);
        int provinceIndex = mAddressModel.getProvinceIndex();
        int cityIndex = mAddressModel.getCityIndex();
        int countryIndex = mAddressModel.getCountryIndex();
        if (provinceIndex != -1) {
            mViewProvince.setCurrentItem(provinceIndex);
        }else {
            mViewProvince.setCurrentItem(0);
        }
        if (cityIndex != -1) {
            mViewCity.setCurrentItem(cityIndex);
        }else {
            mViewCity.setCurrentItem(0);
        }
        if (countryIndex != -1) {
            mViewDistrict.setCurrentItem(countryIndex);
        }else {
            mViewDistrict.setCurrentItem(0);
        }
    }

    /**
     * Called from both constructors. Every other method relies on the model, the inflated view and
     * the wheels that this method sets up.
     */
    protected void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mAddressModel = AddressModel.getInstance();

        mAddressSelected = View.inflate(getContext(), R.layout.dialog_address_select, null);
        Window win = getWindow();
        // The window width is the smaller of the screen width and ScreenUtil's maximum width. For
        // example, a 1080 screen with a 720 maximum gives 720.
        if (win != null) {
            win.setBackgroundDrawableResource(R.color.transparent);
            win.setContentView(mAddressSelected);
            win.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
            WindowManager.LayoutParams wl = win.getAttributes();
            int widthScreen = ScreenUtil.getInstance().getScreenWidth(); //宽度
            int width = ScreenUtil.getInstance().getMaxWidth(); //最大宽度
            if (widthScreen < width) {
                wl.width = widthScreen;
            } else {
                wl.width = width;
            }
            wl.gravity = Gravity.BOTTOM; //底部靠下
            win.setAttributes(wl);
        }
        // After each layout pass, a view still wider than the maximum has its window width clamped
        // again. The listener is never removed, so this check repeats on every later layout.
        mAddressSelected.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (mAddressSelected.getWidth() > ScreenUtil.getInstance().getMaxWidth()) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = ScreenUtil.getInstance().getMaxWidth();
                getWindow().setAttributes(lp);
            }
        });
        setOnDismissListener(this);
        // setUpViews has to run first, because setUpListener and setUpData use the wheels and
        // buttons it looks up.
        setUpViews();
        setUpListener();
        setUpData();
    }

    /**
     * Initializes wheel views and buttons
     */
    private void setUpViews() {
        mViewProvince = (WheelView) mAddressSelected.findViewById(R.id.id_province);
        mViewCity = (WheelView) mAddressSelected.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) mAddressSelected.findViewById(R.id.id_district);
        mBtnConfirm = (Button) mAddressSelected.findViewById(R.id.btn_confirm);
        mBtnCancel = (Button) findViewById(R.id.cancel);
    }

    /**
     * Initializes listeners
     */
    private void setUpListener() {
        // 添加联动
        mViewProvince.addOnWheelChangedListener(this);
        mViewCity.addOnWheelChangedListener(this);
        mViewDistrict.addOnWheelChangedListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * Initializes data
     */
    private void setUpData() {
        // Only the province wheel gets its adapter here. The city and district wheels get theirs
        // from updateCities and updateAreas.
        mViewProvince
                .setViewAdapter(new ArrayWheelAdapter<>(getContext(), mAddressModel.provinceNames));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        // updateCities already ends by calling updateAreas, so this call builds the district wheel
        // a second time.
        updateCities();
        updateAreas();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            if (mAddressModel.selectedCity.getCountriesList() == null || mAddressModel.selectedCity.getCountriesList().isEmpty()) {
                mAddressModel.selectedCountry = null;
            } else {
                mAddressModel.selectedCountry = mAddressModel.selectedCity.getCountriesList().get(newValue);
            }
        }
    }

    /**
     * Updates the area wheel
     */
    private void updateAreas() {
        int currentItem = mViewCity.getCurrentItem();
        // A province with no city names leaves the district wheel showing a single empty entry and
        // sets selectedCity to null.
        if (mAddressModel.cityNamesByProvince.get(mAddressModel.selectedProvince.getCode()) == null || mAddressModel.cityNamesByProvince.get(mAddressModel.selectedProvince.getCode()).length == 0) {
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(getContext(), new String[]{""}));
            mAddressModel.selectedCity = null;
        } else {
            mAddressModel.selectedCity = mAddressModel.selectedProvince.getCityList().get(currentItem);
            String[] countryNames = mAddressModel.districtNamesByCity.get(mAddressModel.selectedCity.getCode());
            mAddressModel.selectCityByIndex(currentItem);
            // A city with no district names also shows a single empty entry, so the wheel never
            // gets an empty array.
            if (countryNames == null) {
                countryNames = new String[]{""};
            }
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(getContext(), countryNames));
            mViewDistrict.setCurrentItem(0);
            if (mAddressModel.selectedCity.getCountriesList()==null || mAddressModel.selectedCity.getCountriesList().isEmpty()){
                mAddressModel.selectedCountry = null;
            }else {
                mAddressModel.selectedCountry = mAddressModel.selectedCity.getCountriesList().get(0);
            }
        }
    }

    /**
     * Updates the city wheel
     */
    private void updateCities() {
        // Records the province at the wheel's position and refills the city wheel, using one empty
        // entry if that province has no cities. It then resets the wheel to its first city and
        // rebuilds the districts for that city.
        int currentItem = mViewProvince.getCurrentItem();
        mAddressModel.selectedProvince = mAddressModel.provinces.get(currentItem);
        mAddressModel.selectedProvince = mAddressModel.provinces.get(currentItem);
        String[] cityNames = mAddressModel.cityNamesByProvince.get(mAddressModel.selectedProvince.getCode());
        if (cityNames == null) {
            cityNames = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(getContext(), cityNames));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Matches the confirm button's id and the id used to look up mBtnCancel. Any other view
        // skips both cases and only reaches the tracking call.
        switch (v.getId()) {
            case R.id.btn_confirm:
                showSelectedResult();
                if (mAddressResultCallback != null) {
                    // Any of the three values may be null. For example, a province without cities
                    // yields a null city and a null district.
                    mAddressResultCallback.resultCallback(this, mAddressModel.selectedProvince, mAddressModel.selectedCity, mAddressModel.selectedCountry);
                    mAddressResultCallback.dialogHide(true);
                }
                dismiss();
                break;
            case R.id.cancel:
                if (mAddressResultCallback != null) {
                    mAddressResultCallback.dialogHide(true);
                }
                dismiss();
                break;
            default:
                break;
        }
        // Tracking runs after the switch for every click, including after dismiss has been called.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Logs the selected province, city and district names
     */
    private void showSelectedResult() {
        ProvinceModel province = mAddressModel.selectedProvince;
        CityModel city = mAddressModel.selectedCity;
        ContriesModel country = mAddressModel.selectedCountry;
        if (province != null) {
            LogUtils.d(TAG, province.getName());
        }
        if (city != null) {
            LogUtils.d(TAG, city.getName());
        }
        if (country != null) {
            LogUtils.d(TAG, country.getName());
        }

    }

    public void setAddressResultCallback(AddressResultCallback addressResultCallback) {
        this.mAddressResultCallback = addressResultCallback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mAddressResultCallback != null) {
            mAddressResultCallback.dialogHide(true);
        }
    }

    /**
     * Inside this class, dialogHide is only ever passed true.
     */
    public interface AddressResultCallback {
        void dialogHide(boolean success);

        void resultCallback(AddressSelectDialog dialog, ProvinceModel province, CityModel city, ContriesModel contries);
    }
}
