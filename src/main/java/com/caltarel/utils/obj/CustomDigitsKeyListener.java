/*
 * Limits typed characters to those in the login_only_can_input string resource, which is read from
 * the stored context on each getAcceptedChars call, and reports a password-variation input type.
 */
package com.caltarel.utils.obj;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;

import com.caltarel.R;

public class CustomDigitsKeyListener extends DigitsKeyListener {

    private Context context;

    public CustomDigitsKeyListener(Context context) {
        this.context = context;
    }

    @Override
    protected char[] getAcceptedChars() {
        return context.getString(R.string.login_only_can_input).toCharArray();
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }
}
