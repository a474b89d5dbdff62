// Stand-in for MagicIndicator (…commonnavigator.titles.ColorTransitionPagerTitleView, not
// served): a SimplePagerTitleView; mDrawHighlight is the fork's draw-highlight flag, which the
// library never turns on.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    protected boolean mDrawHighlight;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
