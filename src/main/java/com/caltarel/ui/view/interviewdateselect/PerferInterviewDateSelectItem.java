/*
 * Shows a list of preferred dates as one TextView, one line per date followed by its period label.
 * The whole row is dimmed and disabled together through one setter.
 */
package com.caltarel.ui.view.interviewdateselect;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.base.config.constants.interview.InterviewStatus;
import com.caltarel.bean.result.user.applicant.PreferDate;

import java.util.ArrayList;

/**
 * The row of an applicant's preferred interview dates: one line per date with its period. It
 * looks and acts disabled while the preferred-date option is not chosen.
 */
public class PerferInterviewDateSelectItem extends LinearLayout {

    private final TextView datesText;

    public PerferInterviewDateSelectItem(Context context) {
        this(context, null);
    }

    public PerferInterviewDateSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datesText = new TextView(context);
        datesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        datesText.setTextColor(0xFF333333);
        addView(datesText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Joins each date and the label that InterviewStatus.Period gives for its period with a space,
     * and separates entries with newlines. A null or empty list clears the text.
     */
    public void setPreferInterviewDateSelectText(ArrayList<PreferDate> preferDates) {
        StringBuilder text = new StringBuilder();
        if (preferDates != null) {
            for (PreferDate date : preferDates) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(date.getDate()).append(' ')
                        .append(InterviewStatus.Period.INSTANCE.getLabelForType(date.getPeriod()));
            }
        }
        datesText.setText(text);
    }

    /**
     * setEnabled on a LinearLayout does not pass down to its children, so the text view is
     * disabled separately. Alpha 0.4 gives the dimmed look.
     */
    public void setPreferInterviewDateSelectEnable(boolean enable) {
        setEnabled(enable);
        datesText.setEnabled(enable);
        setAlpha(enable ? 1f : 0.4f);
    }
}
