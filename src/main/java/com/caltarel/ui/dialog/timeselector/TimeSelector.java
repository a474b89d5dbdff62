package com.caltarel.ui.dialog.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * des:年月日选择弹窗；日期以 yyyy-MM-dd 给出，选择结果以 Calendar 回调
 */
public class TimeSelector {

    public interface ResultHandler {
        void handle(Calendar time, int selectType);
    }

    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TextView titleView;
    private ResultHandler handler;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate,
                        String selectedDate, boolean showTime) {
        handler = resultHandler;
        dialog = new Dialog(context, R.style.AppDialog);
        View view = View.inflate(context, R.layout.dialog_time_selector, null);
        titleView = view.findViewById(R.id.time_selector_title);
        datePicker = view.findViewById(R.id.time_selector_picker);
        datePicker.setMinDate(parse(startDate).getTimeInMillis());
        datePicker.setMaxDate(parse(endDate).getTimeInMillis());
        Calendar selected = parse(selectedDate);
        datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        view.findViewById(R.id.time_selector_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.time_selector_confirm).setOnClickListener(v -> {
            if (handler != null) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                handler.handle(picked, 0);
            }
            dialog.dismiss();
        });
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private static Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public void setTitleName(String title) {
        titleView.setText(title);
    }

    public void show() {
        dialog.show();
    }

    public void clearHandler() {
        handler = null;
    }
}
