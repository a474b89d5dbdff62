/*
 * Shows a working-day count as styled text, optionally with a list of description lines, inside a
 * CustomContentDialog. The constructor inflates the layout and binds both widgets straight away,
 * so setContent and setDes can run before show. The dialog wrapper is created on the first show
 * and reused after that. dissmiss does nothing until show has been called once.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.ui.dialog.CustomContentDialog;
import com.caltarel.ui.holder.BaseInfoHolder;
import com.caltarel.ui.view.ScrollListView;
import com.caltarel.utils.ArrayUtils;
import com.caltarel.utils.ResourceUtils;

import java.util.List;

public class ManageDurationDialog {

    private Context mContext;

    /**
     * Inflated once in init; the same view is handed to the CustomContentDialog the first time
     * show runs.
     */
    private View mView;

    private CustomContentDialog mDialog;

    @BindView(R.id.content)
    AppCompatTextView mContent;

    @BindView(R.id.scroll_view)
    ScrollListView scrollView;

    public ManageDurationDialog(Context pContext) {
        this.mContext = pContext;
        init();
    }

    private void init() {
        mView = View.inflate(mContext, R.layout.dialog_new_visa_detail, null);
        ButterKnife.bind(this, mView);
    }

    /**
     * Example: "5" gives "5 " followed by the work-day string; index 0 up to 1 is drawn pink at
     * 24dp, and index 1 to the end (space included) is drawn gray at 12dp.
     */
    public void setContent(String string) {
        mContent.setVisibility(View.VISIBLE);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        int dayLength = string.length();
        String content = string + " " + mContext.getString(R.string.work_day_text);
        int contentLength = content.length();
        int mGrayColor = ResourceUtils.getColor2(R.color.app_second_text_gray_color);
        int mPinkColor = ResourceUtils.getColor2(R.color.text_pink_main);

        // append returns the builder itself, so the chained setSpan styles the text that was just
        // appended.
        spannableString.append(content).
                setSpan(new AbsoluteSizeSpan(SizeUtils.dp2px(24)), 0, dayLength,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at a span's end would take on that span's
        // style; the text here is not edited after it is set.
        spannableString.setSpan(new AbsoluteSizeSpan(SizeUtils.dp2px(12)), dayLength, contentLength,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mPinkColor), 0, dayLength,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mGrayColor), dayLength, contentLength,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        mContent.setText(spannableString);
    }

    /**
     * When TextUtil.isEmpty reports the string as empty, any earlier adapter stays in place;
     * otherwise the text is split on newline characters, empty entries are dropped, and each
     * remaining line becomes one list row.
     */
    public void setDes(String string) {
        if (!TextUtil.isEmpty(string)) {
            String[] infos = string.split("\\n");
            List<String> list = ArrayUtils.filterNonEmpty(infos);
            scrollView.setAdapter(new BaseInfoHolder.InfoAdapter(list, mContext));
        }
    }




    public void show() {
        // Created lazily so the title is set once; later calls reuse the same dialog and view.
        if (mDialog == null) {
            mDialog = new CustomContentDialog(mContext, mView);
            mDialog.setCustomTitle(mContext.getString(R.string.manage_duration_text));
        }
        mDialog.show();
    }

    public void dissmiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

}
