/*
 * Wraps a PopupWindow that shows one fixed menu layout below an anchor view. A tap anywhere on
 * that content first passes the popup to the optional listener, then dismisses it and records the
 * click for analytics. The handler reads the listener field on every tap, so setOnClickListener
 * can be called before or after show.
 */
package com.caltarel.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.caltarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MenuPopupWindow {

    private PopupWindow popupWindow;
    private OnClickListener onClickListener;
    private View viewContent;

    public MenuPopupWindow(Context context) {
        init(context);
    }

    private void init(Context context) {
        popupWindow = new PopupWindow();
        // Inflated with no parent, so the WRAP_CONTENT sizes set below decide the popup's size.
        viewContent = View.inflate(context, R.layout.item_before_order_detail_menu_layout, null);
        viewContent.setOnClickListener(view -> {
            if (onClickListener != null){
                onClickListener.onClick(popupWindow);
            }
            popupWindow.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        popupWindow.setContentView(viewContent);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

    }

    public void show(View view) {
        if (popupWindow != null){
            popupWindow.showAsDropDown(view);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{
        void onClick(PopupWindow popupWindow);
    }
}
