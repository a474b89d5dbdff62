/*
 * Shows interview dates for an order as a vertical list that does not scroll. The constructors
 * inflate the layout and bind the RecyclerView field, except in the layout editor, so setData only
 * works on a runtime instance. setData gets the applicant groups from InterviewApplicantList,
 * counts applicants across all groups and passes a single-applicant flag and the groups to
 * InterviewDateInfoShowAdapter2.
 */
package com.caltarel.ui.view.orderdetail.interview.dateinfoshow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.base.recyclerview.ControlTouchLayoutManager;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.ui.view.orderdetail.interview.InterviewApplicantList;

import java.util.List;

/**
 *
 * 二代面签时间、地址等的展示
 * <p>
 * 支持动态展示 applicant View，及其对应的多个面签时间
 */
public class InterviewDateInfoShowModule extends LinearLayout {

    //多个面签时间列表view
    @BindView(R.id.interview_date_info_recyclerview)
    RecyclerView mInterviewDateInfoRecyclerview;

    public InterviewDateInfoShowModule(Context context) {
        this(context,null);
    }

    public InterviewDateInfoShowModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated or bound, so mInterviewDateInfoRecyclerview
        // stays null there.
        if(!isInEditMode()){
            initView(context);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.module_interview_date_info_show,this);
        ButterKnife.bind(this);
    }

    public void setData(UserOrder userOrder) {
        List<InterviewApplicantList> applicantLists = InterviewApplicantList.getInterviewDateInfoShowApplicantList(userOrder);

        //判断是否只有一个申请人
        boolean isSingleDateOrder = false;
        int allApplicantCount = 0;
        // Sums the sizes of all groups. For example, sizes 1 and 0 give 1, which sets the flag;
        // sizes 1 and 1 give 2; an empty list gives 0, which leaves it false.
        for (int i = 0; i < applicantLists.size(); i++) {
            allApplicantCount=allApplicantCount + applicantLists.get(i).size();
        }
        if(allApplicantCount==1){
            isSingleDateOrder = true;
        }
        // Each call builds a new adapter and layout manager, replacing whatever the RecyclerView
        // had before.
        InterviewDateInfoShowAdapter2 interviewDateInfoShowAdapter2 = new InterviewDateInfoShowAdapter2(isSingleDateOrder,applicantLists);
        ControlTouchLayoutManager layoutManager = new ControlTouchLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Scrolling is switched off through setScrollEnabled(false) before the manager is
        // attached.
        layoutManager.setScrollEnabled(false);
        mInterviewDateInfoRecyclerview.setLayoutManager(layoutManager);
        mInterviewDateInfoRecyclerview.setAdapter(interviewDateInfoShowAdapter2);
    }

}
