/*
 * Pairs a view with a bitmap in two public, mutable fields and has no behavior of its own.
 */
package com.caltarel.utils.trananim;

import android.graphics.Bitmap;
import android.view.View;

public class TranAnimBitmapCache {
    public View view;
    public Bitmap bitmap;

    public TranAnimBitmapCache(View view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }
}
