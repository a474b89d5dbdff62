/*
 * Shrinks and fades pages as they move from the center, with scale max(0.95, 1-|position|) and
 * alpha mapped from 0.5 to 1; for example, position 0.02 gives scale 0.98 and alpha 0.8.
 */
package com.youth.banner.transformer;

import android.view.View;

public class AlphaTransformer extends ABaseTransformer{

    @Override protected void onTransform(View view, float position) {
        if (position >= -1 || position <= 1) {
            final float height = view.getHeight();
            final float width = view.getWidth();
            final float scale = Math.max(0.95f, 1 - Math.abs(position));
            // Scale the page down (between 0.95 and 1)
            view.setPivotY(height * 0.5f);
            view.setPivotX(width * 0.5f);
            view.setScaleX(scale);
            view.setScaleY(scale);
            // Fade the page relative to its size.
            view.setAlpha((scale - 0.95f) / (1 - 0.95f) * 0.5f + 0.5f);
        }
    }
}
