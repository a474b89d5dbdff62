/*
 * Each character of getOriginal is drawn as the one at the same index of getReplacement, so both
 * arrays must stay aligned; only the display changes, never the stored text.
 */
package com.caltarel.utils.obj;

import android.text.method.ReplacementTransformationMethod;

/** Shows lower-case letters as upper case. */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
