package com.caltarel.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caltarel.utils.keyboard.KeyBoardUtils;
import com.caltarel.utils.obj.AllCapTransformationMethod;

/** EditText set-up and view helpers for the data-entry screens. */
public class ViewUtils {

    /** Plain single-line text input that shows the keyboard when tapped. */
    public static void setupTextInput(Context context, EditText editText) {
        editText.setSingleLine(true);
        editText.setOnClickListener(v -> KeyBoardUtils.openKeyboard(editText, context));
    }

    /** Pinyin input: letters only, shown in upper case. */
    public static void setupPinyinInput(Context context, EditText editText) {
        setupTextInput(context, editText);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        editText.setTransformationMethod(new AllCapTransformationMethod());
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == ' ') sb.append(c);
            }
            return sb.length() == end - start ? null : sb.toString();
        }});
    }

    /** An EditText without the underline background. */
    public static void noLineEditText(EditText editText) {
        editText.setBackground(null);
    }

    public static void showKeyboard(Context context, EditText editText) {
        KeyBoardUtils.openKeyboard(editText, context);
    }

    /** Detaches a view from its parent so it can be added again. */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
