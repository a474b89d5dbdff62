/*
 * Limits typed characters to a fixed set of ASCII letters, digits, punctuation and the space, and
 * reports a password-variation input type.
 */
package com.caltarel.utils.obj;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;

public class UpStrDigitsKeyListener extends DigitsKeyListener {

    private Context context;

    public UpStrDigitsKeyListener(Context context) {
        this.context = context;
    }

    @Override
    protected char[] getAcceptedChars() {
        // DigitsKeyListener filters out any typed character that is not in this string.
        return "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM1234567890!@#$%^&*()_+{}[]:<>?,./ ".toCharArray();
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }
}
