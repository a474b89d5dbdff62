/*
 * Changes an EditText's display or focus, and asks the input method service to show the soft
 * keyboard for a view.
 */
package com.caltarel.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.caltarel.utils.obj.AllCapTransformationMethod;

public class EditTextViewUtils {
    /**
     * 设置EditText大写
     */
    public static void setAllCaps(EditText tv) {
        tv.setTransformationMethod(new AllCapTransformationMethod());
    }

    /**
     * 关闭编辑焦点
     */
    public static void disableFocus(EditText editText) {
        // Clearing both flags blocks focus by keys and by touch. Both must be set again, as
        // enableFocus does, before the field can be edited.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    /**
     * 开启编辑焦点
     */
    public static void enableFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
    }

    /**
     * 弹出键盘
     */
    public static void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 makes a plain request. The keyboard normally appears only for a view that
        // currently has focus.
        inputMethodManager.showSoftInput(view, 0);
    }

}
