/*
 * Builds the list of attention texts by resolving five string resources through
 * ResourceUtils.getString2, in order from attention1 to attention5.
 */
package com.caltarel.bean.data;

import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class GetAttentionDataUtils {
    /**
     * A new list is built on each call, so a caller may change it without affecting other callers.
     */
    public static List<String> getAttentionTexts() {
        List<String> attentionTexts = new ArrayList<>();
        attentionTexts.add(ResourceUtils.getString2(R.string.attention1));
        attentionTexts.add(ResourceUtils.getString2(R.string.attention2));
        attentionTexts.add(ResourceUtils.getString2(R.string.attention3));
        attentionTexts.add(ResourceUtils.getString2(R.string.attention4));
        attentionTexts.add(ResourceUtils.getString2(R.string.attention5));

        return attentionTexts;
    }
}
