// Stand-in for youth banner 1.4.x (com.youth.banner.Transformer, not served): the page
// transformer classes the app picks from.
package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
}
