/*
 * Shows an order's applicants as rows, one per InterviewApplicantList group, each with the names
 * and either a pending date-change summary or the scheduled interview time. getItemViewType sends
 * groups of more than one applicant to UnifiedDateApplicantInterviewDateHolderBuilder and leaves
 * the rest to the base adapter, which gets DiffDateApplicantToEmbassyHolderBuidler. Both builders
 * inflate one row layout, hide the top divider on the group flagged first, and on click open
 * ApplicantInterviewAdviceNoteAct when the first applicant's interview passes isInterviewTimeOk.
 * The first-group flags are rewritten whenever a list arrives through the constructor or
 * setDataAndRefresh.
 */
package com.caltarel.ui.view.orderdetail.interview.changedatemoudle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.caltarel.R;
import com.caltarel.base.recyclerview.BaseRecycleHolderBuilder;
import com.caltarel.base.recyclerview.BaseRecyclerViewAdapter;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.Interview;
import com.caltarel.ui.activity.interview.advicenote.ApplicantInterviewAdviceNoteAct;
import com.caltarel.ui.view.orderdetail.interview.InterviewApplicantList;
import com.caltarel.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailApplicantInterviewAdapter extends BaseRecyclerViewAdapter<InterviewApplicantList> {
    private static final String logTag = "OrderDetailApplicantInterviewAdapter";

    /**
     * Order handed to the advice-note screen on row click; the different-date builder receives it
     * through its constructor, while the unified builder reads this field through its outer
     * adapter instance.
     */
    private UserOrder userOrder;

    public OrderDetailApplicantInterviewAdapter(Context context, UserOrder userOrder, List<InterviewApplicantList> tList) {
        super(context, tList);
        // The flags are written onto the caller's group objects themselves; a null list throws
        // here.
        markFirstItem(tList);
        this.userOrder = userOrder;
    }

    /**
     * Sets the flag on index 0 and clears it on every other group, so a group that moved down from
     * the top loses a stale flag; for three groups the flags become true, false, false. An empty
     * list changes nothing.
     */
    private void markFirstItem(List<InterviewApplicantList> data) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).isFirst = i == 0;
        }
    }

    @Override
    public void setDataAndRefresh(List<InterviewApplicantList> data) {
        // Flags are reset before the base class takes the new list, so rows bound after the
        // refresh see the current first group.
        markFirstItem(data);
        super.setDataAndRefresh(data);
    }

    @Override
    public BaseRecycleHolderBuilder<InterviewApplicantList> getRecyclerViewHolderBuilder() {
        // Supplies the different-date builder for the base path, which onCreateViewHolder uses for
        // every view type other than 2.
        return new DiffDateApplicantToEmbassyHolderBuidler(mContext, userOrder);
    }

    private BaseRecycleHolderBuilder createUnifiedDateHolderBuilder() {
        return new UnifiedDateApplicantInterviewDateHolderBuilder(mContext);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 rows get a fresh unified builder whose holder is created without the parent, so
        // the row width is fixed later in bindItem.
        if (viewType == 2) {
            return createUnifiedDateHolderBuilder().getRecyclerViewHolder();
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // A group of two or more applicants returns 2; a group of zero or one keeps the base type
        // and binds with the different-date builder. For example a group of 3 returns 2.
        if (tList.get(position).size() > 1) {
            return 2;
        }
        return super.getItemViewType(position);
    }


    /**
     * Binds a group that did not take the unified path: names, the top divider and the first
     * applicant's interview state, with a click handler that looks up the bound group only when
     * tapped.
     */
    class DiffDateApplicantToEmbassyHolderBuidler extends BaseRecycleHolderBuilder<InterviewApplicantList> {

        private UserOrder userOrder;

        DiffDateApplicantToEmbassyHolderBuidler(Context context, UserOrder userOrder) {
            super(context);
            this.userOrder = userOrder;
        }

        @BindView(R.id.icon_calendar)
        ImageView mIconCalendar;
        @BindView(R.id.applicant_name_list_textview)
        TextView mApplicantNameListTextview;
        @BindView(R.id.applicant_interview_date_textview)
        TextView mApplicantInterviewDateTextview;
        @BindView(R.id.entry_ic)
        ImageView mEntryIc;
        @BindView(R.id.top_line)
        View mTopLine;
        @BindView(R.id.container)
        RelativeLayout mContainer;

        @Override
        public View initHolderView() {
            // Inflating with a null parent leaves the root without layout params, which is why
            // bindItem may have to create them.
            View view = View.inflate(mContext, R.layout.holder_orderdetail_applicant_interview_item, null);
            ButterKnife.bind(this, view);
            return view;
        }

        @Override
        public void refreshHolderView(InterviewApplicantList ts) {
            bindItem(ts);
        }

        public void bindItem(InterviewApplicantList data) {
            // An empty group returns before anything is set, so a recycled row keeps its previous
            // text, divider and click listener.
            if (data.isEmpty()) {
                return;
            }

            // Width is forced to MATCH_PARENT on every bind, creating params when inflation left
            // none, so the row spans the list.
            ViewGroup.LayoutParams params = mHolderView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            mHolderView.setLayoutParams(params);


            mTopLine.setVisibility(data.isFirst ? View.GONE : View.VISIBLE);
            mApplicantNameListTextview.setText(data.getApplicantName());

            // Only the first applicant's interview drives the date text and icon, even when the
            // group holds more.
            bindInterviewInfo(data.get(0));

            // The listener reads mData when tapped rather than the group passed in here, so it
            // follows whatever group the builder holds at that moment; a null interview or one
            // failing isInterviewTimeOk leaves the tap doing nothing.
            mHolderView.setOnClickListener((View view) -> {
                // 判断时间有效性
                Interview interview = mData.get(0).getInterview();
                if (interview == null) {
                    return;
                }

                if (!interview.isInterviewTimeOk()) {
                    return;
                }

                ApplicantInterviewAdviceNoteAct.Companion.start(
                        mContext,
                        userOrder,
                        (ArrayList<Applicant>) mData
                );

            });


        }

        /**
         * Picks one of three displays: no interview shows the icon and empty text; status 1 hides
         * the icon and builds a multi-line change-request summary; any other status shows the icon
         * and the scheduled time.
         */
        private void bindInterviewInfo(Applicant applicant) {
            Interview interview = applicant.getInterview();
            if (interview == null) {
                mEntryIc.setVisibility(View.VISIBLE);
                mApplicantInterviewDateTextview.setText("");
            } else {

                if (applicant.getInterviewStatus() == 1) {
                    mEntryIc.setVisibility(View.GONE);
                    SpanUtils spanUtils = new SpanUtils();
                    spanUtils.append("已申请修改赴馆时间").append("\n");
                    String embassyDistrictName = interview.getEmbassyDistrictName();
                    // The city line is added only for a non-empty district name, so a blank name
                    // drops the whole line along with its line break.
                    if (!TextUtils.isEmpty(embassyDistrictName)) {
                        spanUtils.append("赴馆城市：").append(embassyDistrictName).append("\n");
                    }

                    // Choice 0 appends the preferred-date text from the bound group, 1 and 2
                    // append fixed resource strings with 2 also adding the other date, and any
                    // other value ends the text after the heading and city lines.
                    if (applicant.getInterview().getDateChoice() == 0) {
                        spanUtils.append("最佳赴馆时间指定为：").append("\n")
                                .append(mData.getOrderDetailPreferInterviewDateSelectInfoShowStr().toString());
                    } else if (applicant.getInterview().getDateChoice() == 1) {
                        spanUtils.append(ResourceUtils.getString2(R.string.any_time_is_ok_30days_text));
                    } else if (applicant.getInterview().getDateChoice() == 2) {
                        spanUtils.append(ResourceUtils.getString2(R.string.no_ok_30days_text))
                                .append("：").append(applicant.getInterview().getOtherDate());
                    }
                    mApplicantInterviewDateTextview.setText(spanUtils.create());
                } else {

                    // Any status other than 1 shows the entry icon.
                    mEntryIc.setVisibility(View.VISIBLE);
                    final String showDate = interview.getOrderDetailItemShowInterviewTime();
                    SpanUtils spanUtils = new SpanUtils();
                    // SpanUtils applies the size and gray color to the last appended segment, so
                    // only the arrival note is 12dp and gray while the date keeps the default
                    // look; a time string T renders as T followed by the smaller gray note.
                    spanUtils.append(showDate).append(" 请提前15分钟抵达").setFontSize(SizeUtils.dp2px(12f)).setForegroundColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color));
                    mApplicantInterviewDateTextview.setText(spanUtils.create());
                }
            }
        }
    }


    /**
     * Binds a group of several applicants in one row; it has no empty check and reads get(0)
     * directly, which holds because the adapter routes only groups larger than one here.
     */
    class UnifiedDateApplicantInterviewDateHolderBuilder extends BaseRecycleHolderBuilder<InterviewApplicantList> {

        @BindView(R.id.icon_calendar)
        ImageView mIconCalendar;
        @BindView(R.id.applicant_name_list_textview)
        TextView mApplicantNameListTextview;
        @BindView(R.id.applicant_interview_date_textview)
        TextView mApplicantInterviewDateTextview;
        @BindView(R.id.entry_ic)
        ImageView mEntryIc;
        @BindView(R.id.top_line)
        View mTopLine;
        @BindView(R.id.container)
        RelativeLayout mContainer;

        UnifiedDateApplicantInterviewDateHolderBuilder(Context context) {
            super(context);
        }


        @Override
        public View initHolderView() {
            // Same layout and null parent as the other builder, so bindItem again supplies the
            // layout params.
            View view = LayoutInflater.from(mContext).inflate(R.layout.holder_orderdetail_applicant_interview_item, null);
            ButterKnife.bind(this, view);
            return view;
        }

        @Override
        public void refreshHolderView(InterviewApplicantList ts) {
            bindItem(ts);
        }

        public void bindItem(InterviewApplicantList data) {
            ViewGroup.LayoutParams params = mHolderView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            mHolderView.setLayoutParams(params);

            // Names are set first; the divider is handled inside bindInterviewInfo rather than
            // here.
            bindApplicantName(data);
            bindInterviewInfo(data);
        }

        private void bindInterviewInfo(InterviewApplicantList interviewApplicantList) {
            mTopLine.setVisibility(interviewApplicantList.isFirst ? View.GONE : View.VISIBLE);
            // As in the other builder, the row summary comes from the first applicant only.
            Applicant applicant = interviewApplicantList.get(0);
            Interview interview = applicant.getInterview();
            // Without an interview, the icon shows, the text is cleared and the click listener is removed.
            if (interview == null) {
                mEntryIc.setVisibility(View.VISIBLE);
                mApplicantInterviewDateTextview.setText("");
                mHolderView.setOnClickListener(null);
                return;
            }
            if (applicant.getInterviewStatus() == 1) {
                mEntryIc.setVisibility(View.GONE);
                SpanUtils spanUtils = new SpanUtils();
                spanUtils.append("已申请修改赴馆时间").append("\n");
                String embassyDistrictName = interview.getEmbassyDistrictName();
                if (!TextUtils.isEmpty(embassyDistrictName)) {
                    spanUtils.append("赴馆城市：").append(embassyDistrictName).append("\n");
                }

                // The choice is read from the interview fetched above; values outside 0 to 2 add
                // nothing after the heading and city lines.
                if (interview.getDateChoice() == 0) {
                    spanUtils.append("最佳赴馆时间指定为：").append("\n")
                            .append(mData.getOrderDetailPreferInterviewDateSelectInfoShowStr().toString());
                } else if (interview.getDateChoice() == 1) {
                    spanUtils.append(ResourceUtils.getString2(R.string.any_time_is_ok_30days_text));
                } else if (interview.getDateChoice() == 2) {
                    spanUtils.append(ResourceUtils.getString2(R.string.no_ok_30days_text))
                            .append("：").append(interview.getOtherDate());
                }
                mApplicantInterviewDateTextview.setText(spanUtils.create());
            } else {
                // As in the other builder, the icon is shown whenever the status is not 1.
                mEntryIc.setVisibility(View.VISIBLE);
                SpanUtils spanUtils = new SpanUtils();
                // The time and the note are separate appends, so the size and color chained onto
                // the second one style the note alone.
                spanUtils.append(interview.getOrderDetailItemShowInterviewTime());
                spanUtils.append(" 请提前15分钟抵达")
                        .setFontSize(SizeUtils.dp2px(12f))
                        .setForegroundColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color));
                mApplicantInterviewDateTextview.setText(spanUtils.create());
            }
            // The lambda keeps the interview bound at this moment, so a later tap checks that
            // object; interview is non-null here because the null case returned earlier, and a
            // time failing isInterviewTimeOk makes the tap do nothing.
            mHolderView.setOnClickListener((View view) -> {

                        if (!interview.isInterviewTimeOk()) {
                            return;
                        }
                        ApplicantInterviewAdviceNoteAct.Companion.start(
                                mContext,
                                userOrder,
                                (ArrayList<Applicant>) mData
                        );

                    }
            );
        }

        private void bindApplicantName(InterviewApplicantList data) {
            mApplicantNameListTextview.setText(data.getApplicantName());
        }

    }
}
