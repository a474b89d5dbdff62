/*
 * Bottom-sheet dialog that opens a stored location in Amap or Baidu Maps. Callers pass
 * coordinates, title and address through setLocation before a map button is tapped; until then the
 * fields hold 0 and null. Each map button launches its app if installed. Otherwise it tries the
 * app market page for that package, and shows a toast if that also fails. The dialog then
 * dismisses and the click is reported to the Sensors Data tracker. Back and outside touches are
 * disabled, so the dialog closes through its buttons.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import com.caltarel.R;
import com.caltarel.utils.ApkUtils;
import com.caltarel.utils.MapUtil;
import com.caltarel.utils.ScreenUtil;
import com.caltarel.utils.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 地图提供商！
 */

public class SelectMapDialog extends Dialog {

    /**
     * Passed unchanged to Baidu Maps, and converted through MapUtil.convertCoordinate before going
     * to Amap.
     */
    private double baidu_lat = 0;
    private double baidu_lng = 0;
    private String title = null;
    private String address = null;

    public SelectMapDialog(@NonNull Context context) {
        // The one-argument constructor applies the dialogBottomSheet theme.
        this(context,R.style.dialogBottomSheet);
    }
    public SelectMapDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }


    private void initView(Context context){
        View view = View.inflate(context, R.layout.dialog_select_map, null);
        // With both cancel paths off, the cancel button closes the dialog rather than back or an
        // outside touch.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(view);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        //设置宽参数
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Screen width plus bottom gravity makes a full-width sheet anchored to the bottom edge.
        wlp.width = ScreenUtil.getInstance().getScreenWidth();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        findViewById(R.id.button_cancel).setOnClickListener((v) -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.button_gaode).setOnClickListener((v) -> {
            // The map launch runs before dismiss and reads the fields stored by setLocation.
            openGaoDeMap();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.button_baidu).setOnClickListener((v) -> {
            openBaiDuMap();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Should run before the user taps a map button; otherwise the 0,0 defaults and null title are
     * sent.
     */
    public void setLocation(double baidu_lat,double baidu_lng,String title,String address){
        this.baidu_lat = baidu_lat;
        this.baidu_lng = baidu_lng;
        this.title = title;
        this.address = address;
    }

    private void openGaoDeMap(){

        Context ctx=getContext();
        boolean isAmapInstalled = MapUtil.isAmapInstalled(ctx);
        if (isAmapInstalled) {
            // convertCoordinate returns a two-element array; element 1 is passed before element 0.
            double[] amapPoint = MapUtil.convertCoordinate(baidu_lat, baidu_lng);
            MapUtil.openAmapPoi(ctx, amapPoint[1], amapPoint[0], title);
        } else if (!ApkUtils.openAppMarket(ctx, "com.autonavi.minimap")) {
            ToastUtils.showShortToast(R.string.tip_gaode_map_app_required);
        }


    }
    private void openBaiDuMap(){

        Context ctx=getContext();
        boolean isBaiduMapInstalled = MapUtil.isBaiduMapInstalled(ctx);
        if (isBaiduMapInstalled) {
            MapUtil.openBaiduMarker(ctx, baidu_lat, baidu_lng, title, address);
        } else if (!ApkUtils.openAppMarket(ctx, "com.baidu.BaiduMap")) {
            ToastUtils.showShortToast(R.string.tip_baidu_map_app_required);
        }

    }
}
