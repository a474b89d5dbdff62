/*
 * Bottom sheet that explains permissions before the country page opens, shown until the user
 * accepts it once. maybeShow checks a stored flag. If the flag is still set and the context is not
 * a finishing activity, it shows the sheet; the follow-up action then runs only when OK is tapped,
 * and the flag is cleared at that moment. Otherwise the action runs at once. The sheet is anchored
 * to the bottom of the screen and turns a marked phrase of its text into a link to the privacy
 * policy page.
 */
package com.caltarel.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.ui.activity.webview.BridgeWebViewActivity;
import com.caltarel.utils.SPUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 进入国家页面之前只显示一次的权限说明弹层对话框
 */

public class EnterCountryPagePermissionPopSheetDialog extends Dialog {
    private static final String KEY = "show-permission-sheet-before-enter-country";

    public static void maybeShow(@NonNull Context context, Runnable after) {
        SPUtil util = SPUtil.getInstance();
        // A missing key counts as the first time, so the sheet keeps showing until the flag is
        // stored as false.
        boolean isFirst = util.getBoolean(KEY, Boolean.valueOf(true));
        // A closing screen (the splash handing a link on) takes its windows with it: the page opens without the sheet, which shows next time.
        if (isFirst && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            EnterCountryPagePermissionPopSheetDialog dialog = new EnterCountryPagePermissionPopSheetDialog(context);
            // Closing the sheet by tapping the background, by the back key or by a cancel neither
            // runs after nor clears the flag, so the sheet appears again next time.
            dialog.setOnButtonOkClickListener(v -> {
                dialog.dismiss();
                if (after != null) after.run();
                util.putBoolean(KEY, Boolean.valueOf(false));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            dialog.show();
        } else {
            if (after != null) {
                after.run();
            }
        }
    }

    public EnterCountryPagePermissionPopSheetDialog(@NonNull Context context) {
        // Cancelable with no cancel listener, so a back-key cancel only closes the window.
        super(context, true, (DialogInterface.OnCancelListener) null);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.enter_country_page_permission_pop_sheet, null);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The content is sized to the full screen in pixels, and the window is set to match the
        // parent's width, pinned to the bottom and given no decor padding. This lets the
        // transparent background area cover the screen behind the sheet.
        setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

        String text = context.getString(R.string.enter_country_permission_pop_sheet_content);
        String linkGuide = context.getString(R.string.enter_country_permission_pop_sheet_content_link_guide);
        // Example: content "Read the guide" with link text "guide" gives begin 9 and end 14. If
        // the link text is absent, begin is -1 and the view keeps its layout text with no link.
        int begin = text.indexOf(linkGuide);
        int end = begin + linkGuide.length();
        if (begin >= 0) {
            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            // The colour is written in ARGB form with full alpha; both spans cover the characters
            // from begin through end - 1.
            sb.setSpan(new ForegroundColorSpan(0xFFFF4B4D), begin, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View widget) {
                    BridgeWebViewActivity.startWithUrlAndTitle(context, context.getString(R.string.secret_url), context.getString(R.string.privacy_policy));
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }
            }, begin, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView contentTV = (TextView) view.findViewById(R.id.text_content);
            contentTV.setText(sb);
            // LinkMovementMethod is what passes taps on the text to the ClickableSpan; without it
            // the link does not respond.
            contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Tapping the area around the sheet only dismisses it.
        findViewById(R.id.sheet_background).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setOnButtonOkClickListener(View.OnClickListener l) {
        // Uses the dialog's findViewById, which works here because the constructor has already set
        // the layout.
        findViewById(R.id.button_ok).setOnClickListener(l);
    }
}
