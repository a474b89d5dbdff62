/*
 * Non-cancellable message dialog with a title, a message, a yes button and an optional no button.
 * setMessage hides the title or message view whose text is null or empty. setNoButton hides the no
 * button and its separator when its text is empty, which leaves a one-button layout. Neither
 * button dismisses the dialog itself; the caller's listener decides. Each click is reported to
 * Sensors Data after the caller's listener runs.
 */
package com.caltarel.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import com.caltarel.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MessageDialog extends Dialog {

    public MessageDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MessageDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(@NonNull Context context){
        View view = View.inflate(context, R.layout.dialog_message, null);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(view);
        window.setWindowAnimations(R.style.dialogWindowAnim);
    }

    public void setMessage(String message){
        // The null title counts as empty, so the title view is hidden.
        setMessage(null,message);
    }

    public void setMessage(String title,String message){
        TextView titleTextView=findViewById(R.id.dialog_title);
        TextView messageTextView=findViewById(R.id.dialog_message);

        // Setting VISIBLE again matters when the same dialog is reused after an empty title or
        // message hid a view.
        if(TextUtils.isEmpty(title)){
            titleTextView.setVisibility(View.GONE);
        }else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }
        if(TextUtils.isEmpty(message)){
            messageTextView.setVisibility(View.GONE);
        }else {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(message);
        }
    }

    public void setYesButton(String text, View.OnClickListener listener){
        TextView button=findViewById(R.id.button_yes);
        button.setText(text);
        // A null listener clears any earlier listener, leaving the yes button inert.
        if(listener!=null){
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    listener.onClick(view);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }else {
            button.setOnClickListener(null);
        }
    }

    public void setNoButton(String text, View.OnClickListener listener){
        TextView button=findViewById(R.id.button_no);
        View view = findViewById(R.id.button_separator);
        // Empty or null text hides the button and its separator and drops the listener, even if
        // one was passed.
        if(TextUtils.isEmpty(text)){
            button.setText("");
            button.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            button.setOnClickListener(null);
        }else {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            // The separator is shown together with the no button so the two-button layout is
            // restored after an earlier hide.
            view.setVisibility(View.VISIBLE);
            if(listener!=null){
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        listener.onClick(view);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }else {
                button.setOnClickListener(null);
            }
        }

    }
}
