/*
 * Turns every occurrence of a phrase in a SpannableStringBuilder into a colored clickable link
 * with no underline, changing the builder in place. applyLinks finds each match and puts a click
 * span and color spans over it. applyPrivacyLink does the same with a click that opens the privacy
 * policy web page for the given URL.
 */
package com.caltarel.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import android.support.annotation.NonNull;

import com.caltarel.ui.activity.webview.PrivacyPolicyWebViewActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TextStyleUtils {
    public static void applyPrivacyLink(final Context context, SpannableStringBuilder builder, String linkStr, String url, String urlColor) {
        applyLinks(builder, linkStr, urlColor, () -> openPrivacyPolicy(context, url));
    }

    private static void openPrivacyPolicy(Context context, String url) {
        PrivacyPolicyWebViewActivity.start(context, url);
    }

    /**
     * Matches are searched in a snapshot string and never overlap; in "see Policy and Policy" with
     * linkStr "Policy", the spans cover 4 to 10 and 15 to 21.
     */
    public static void applyLinks(final SpannableStringBuilder sb, String linkStr, String textColor, final LinkClickListener clickListener) {
        String str = sb.toString();
        int j = 0;
        int index = str.indexOf(linkStr, j);
        while (index >= 0) {
            j = index + linkStr.length();
            setClickSpan(sb, index, j, clickListener);
            setColorSpan(sb, index, j, textColor);
            index = str.indexOf(linkStr, j);
        }
    }

    /**
     * SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start of a link join the span, while text
     * inserted at its end stays outside.
     */
    private static void setClickSpan(SpannableStringBuilder sb, int start, int end, final LinkClickListener clickListener) {
        sb.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View view) {
                if (clickListener != null) {
                    clickListener.onLinkClicked();
                }

                // Reports the click to Sensors Data auto-tracking after the listener has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The superclass applies the default link styling first, then the underline is
                // switched off.
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private static void setColorSpan(SpannableStringBuilder sb, int start, int end, String textColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the
        // transparent background span sits alongside the text color.
        sb.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public interface LinkClickListener {
        void onLinkClicked();
    }
}
