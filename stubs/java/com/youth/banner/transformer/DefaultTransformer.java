// Stand-in for youth banner 1.4.x (com.youth.banner.transformer.DefaultTransformer, not served):
// pages slide as they are.
package com.youth.banner.transformer;

import android.view.View;

public class DefaultTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
    }
}
