/*
 * Non-cancellable text-input dialog built on dialog_input. After construction, callers set the
 * title, text and hint, the length limit and the two buttons. The positive button only runs the
 * caller's listener. The negative button first dismisses when auto-close is on, which is the
 * default, and then runs its listener. Both buttons report the click to Sensors Data after the
 * listener runs. getInputText reads the EditText's current contents.
 */
package com.caltarel.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import com.caltarel.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class InputDialog extends Dialog {

    /**
     * Read at click time and used only by the negative button, so changing it takes effect even
     * after setNegativeButton.
     */
    private boolean shouldAutoClose=true;
    public InputDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public InputDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(@NonNull Context context){
        View view = View.inflate(context, R.layout.dialog_input, null);
        // Back and outside touches don't close the dialog; the buttons' listeners decide.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(view);
        window.setWindowAnimations(R.style.dialogWindowAnim);
    }

    public void setAutoClose(boolean autoClose){
        shouldAutoClose=autoClose;
    }

    public void setTitle(String title){
        TextView titleTextView=findViewById(R.id.dialog_title);
        titleTextView.setText(title);
    }

    public String getInputText(){
        EditText inputView=findViewById(R.id.dialog_input);
        return inputView.getText().toString();
    }

    public void setInput(String text){
        // Passes a null hint, which clears any hint set earlier.
        setInput(text,null);
    }

    public void setInput(String text,String hint){
        EditText inputView=findViewById(R.id.dialog_input);
        inputView.setText(text);
        inputView.setHint(hint);
    }

    public void setMaxInput(int maxLength){
        EditText inputView=findViewById(R.id.dialog_input);
        // Replaces every existing filter on the field; LengthFilter then rejects characters beyond
        // maxLength.
        InputFilter[] filters={new InputFilter.LengthFilter(maxLength)};
        inputView.setFilters(filters);
    }

    public void setPositiveButton(String text,View.OnClickListener listener){
        TextView okButton=findViewById(R.id.dialog_button_ok);
        okButton.setText(text);
        // The listener receives the OK button view; a null listener clears any earlier one,
        // leaving a button that does nothing.
        if(listener!=null){
            okButton.setOnClickListener((v) -> {
                listener.onClick(okButton);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }else {
            okButton.setOnClickListener(null);
        }
    }

    public void setNegativeButton(String text,View.OnClickListener listener){
        TextView button=findViewById(R.id.dialog_button_cancel);
        button.setText(text);
        if(listener!=null){
            button.setOnClickListener((v) -> {
                // Dismissal happens before the listener runs, so the listener sees a dialog that
                // is already closing.
                if(shouldAutoClose){
                    dismiss();
                }
                listener.onClick(button);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }else {
            button.setOnClickListener(null);
        }
    }
}
