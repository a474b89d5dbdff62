/*
 * Splits the applicants of an order into groups for the interview section of the order detail
 * page, with each group held as an ArrayList of Applicant. The two static builders read the
 * order's applicant list, pick applicants by status and interview state, and put each one into a
 * group led by an applicant with matching interview data. They then sort the groups with
 * compareTo. Instance methods build the display text for one group from its members, or from its
 * first member only. The first member stands for the whole group in matching, in date text and in
 * sorting, so each group is created already holding one applicant.
 */
package com.caltarel.ui.view.orderdetail.interview;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.base.config.constants.interview.InterviewStatus;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.Interview;
import com.caltarel.bean.result.user.applicant.PreferDate;
import com.caltarel.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>订单中同一个面签时间段的applicant分组</p>
 */

public class InterviewApplicantList extends ArrayList<Applicant> implements Comparable<InterviewApplicantList> {

    private static final String TAG = "InterviewApplicantList";

    /**
     * runtime参数，仅仅用作view展示，不做其他逻辑判断
     */
    public boolean isFirst = false;

    public InterviewApplicantList() {
        super();
    }

    /**
     * Joins every member's name in list order with the Chinese enumeration comma between them. For
     * example, members A, B and C give "A、B、C". An empty group gives an empty string.
     */
    public String getApplicantName() {
        StringBuilder applicantName = new StringBuilder();
        for (int i = 0; i < this.size(); i++) {
            applicantName.append(this.get(i).getApplicantName());
            if (i < this.size() - 1) {
                applicantName.append("、");
            }
        }
        return applicantName.toString();
    }

    /**
     * 获取订单详情面签时间选择信息展示文本
     *
     * @return 面签时间选择信息展示文本
     */
    @NonNull
    public StringBuilder getOrderDetailPreferInterviewDateSelectInfoShowStr() {
        StringBuilder resultDateChoiceStr = new StringBuilder();
        if (this.isEmpty()) {
            return resultDateChoiceStr;
        }
        // Only the first member's interview is read, so the dates shown belong to that member. An
        // empty group, a null interview or a null prefer-date list all return an empty builder.
        Interview interview = this.get(0).getInterview();
        if (interview != null) {
            ArrayList<PreferDate> dateChoiceList = interview.getPreferDateList();
            if (dateChoiceList != null) {
                for (int i = 0; i < dateChoiceList.size(); i++) {
                    // Each prefer date goes from yyyy-MM-dd to month-and-day form, then gets a
                    // space, its Chinese weekday, a space and the label for its period.
                    resultDateChoiceStr.append(DateUtils.convertDateFormat(dateChoiceList.get(i).getDate(), "yyyy-MM-dd", "M月dd日"));
                    resultDateChoiceStr.append(" ").append(DateUtils.getChineseWeekday(dateChoiceList.get(i).getDate())).append(" ")
                            .append(InterviewStatus.Period.INSTANCE.getLabelForType(dateChoiceList.get(i).getPeriod()));
                    // Both parity branches add the same separator to every entry but the last, so
                    // n entries get n−1 separators.
                    if (i % 2 == 0) {
                        if (i < dateChoiceList.size() - 1) {
                            resultDateChoiceStr.append("、");
                        }
                    } else {
                        if (i < dateChoiceList.size() - 1) {
                            resultDateChoiceStr.append("、");
                        }
                    }
                }
            }
        }
        return resultDateChoiceStr;
    }

    /**
     * 获取需要展示面签时间选择信息的面签人员
     */
    public static List<InterviewApplicantList> getInterviewDateInfoShowApplicantList(UserOrder userOrder) {
        List<InterviewApplicantList> interviewApplicantLists = new ArrayList<>();
        if (userOrder == null || userOrder.getApplicantList() == null || userOrder.getApplicantList().isEmpty()) {
            return interviewApplicantLists;
        }
        // Takes only applicants that have an interview, have status 9, 1 or 2, and have an
        // interview change count of zero. Each one joins the first non-empty group whose first
        // member has the same selected interview date under equalsSameSelectInterviewDate. If no
        // group matches, it starts a new group. Applicants with any other status fall through the
        // switch and are dropped.
        for (Applicant applicant : userOrder.getApplicantList()) {
            if (applicant.getInterview() == null) {
                continue;
            }
            boolean hasAdd = false;
            switch (applicant.getApplicantStatus()) {
                case 9:
                case 1:
                case 2:
                    int interviewChangeTimes = applicant.getInterview().getInterviewChangeTimes();
                    if (interviewChangeTimes != 0) {
                        // This continue moves on to the next applicant, so an applicant whose
                        // interview date has been changed at least once is never grouped here.
                        continue;
                    }
                    LogUtils.d(TAG, "getInterviewDateInfoShowApplicantList: applicant>>" + applicant);
                    if (interviewApplicantLists.isEmpty()) {
                        InterviewApplicantList interviewApplicantList = new InterviewApplicantList();
                        interviewApplicantList.add(applicant);
                        interviewApplicantLists.add(interviewApplicantList);
                        hasAdd = true;
                    } else {
                        //与每个非空分组比较，加入第一个匹配的分组
                        for (InterviewApplicantList interviewList : interviewApplicantLists) {
                            if (interviewList != null && !interviewList.isEmpty()) {
                                if (interviewList.get(0).equalsSameSelectInterviewDate(applicant)) {
                                    interviewList.add(applicant);
                                    hasAdd = true;
                                    // This break leaves the group loop at the first matching group.
                                    break;
                                }
                            }
                        }
                        if (!hasAdd) {
                            InterviewApplicantList interviewApplicantList = new InterviewApplicantList();
                            interviewApplicantList.add(applicant);
                            interviewApplicantLists.add(interviewApplicantList);
                            hasAdd = true;
                        }
                    }
                    break;
            }
        }
        // Sorting uses compareTo, which puts groups whose first member has a confirmed interview
        // time ahead of the rest.
        Collections.sort(interviewApplicantLists);
        return interviewApplicantLists;
    }

    /**
     * 获取可以修改的面签时间的面签人员
     */
    public static List<InterviewApplicantList> getInterviewDateChangeApplicantList(UserOrder userOrder) {
        List<InterviewApplicantList> interviewApplicantLists = new ArrayList<>();
        if (userOrder == null || userOrder.getApplicantList() == null || userOrder.getApplicantList().isEmpty()) {
            return interviewApplicantLists;
        }
        // Each applicant is checked against every existing group. A change-notice applicant joins
        // groups led by a change-notice applicant with the same selected date. A
        // reservation-success applicant joins groups led by a reservation-success applicant with
        // the same interview notice. The group loop does not break, so an applicant can be added
        // to more than one matching group. An applicant that matches no group starts a new one
        // only if it qualifies for one of the two notices; otherwise it is dropped.
        for (Applicant applicant : userOrder.getApplicantList()) {
            boolean isAddIntoInterviewList = false;
            if (interviewApplicantLists.isEmpty()) {
                isAddIntoInterviewList = false;
            } else {
                for (InterviewApplicantList interviewList : interviewApplicantLists) {
                    if (isChangeInterviewTime(applicant)) {//判断是否属于收到【变更面签时间通知】面签人员
                        // Every group is created holding one applicant, so get(0) always has an
                        // element here.
                        if (isChangeInterviewTime(interviewList.get(0))) {
                            if (interviewList.get(0).equalsSameSelectInterviewDate(applicant)) {
                                interviewList.add(applicant);
                                isAddIntoInterviewList = true;
                            }
                        }
                    } else if (isReservationSuccess(applicant)) {//判断是否属于收到【面签预约成功】面签人员
                        if (isReservationSuccess(interviewList.get(0))) {
                            if (interviewList.get(0).equalsSameInterviewNotice(applicant)) {
                                interviewList.add(applicant);
                                isAddIntoInterviewList = true;
                            }
                        }
                    }
                }
            }
            if (!isAddIntoInterviewList) {//如果现有分组没匹配上，则创建新分组
                if (isReservationSuccess(applicant) || isChangeInterviewTime(applicant)) {
                    InterviewApplicantList interviewApplicantList = new InterviewApplicantList();
                    interviewApplicantList.add(applicant);
                    interviewApplicantLists.add(interviewApplicantList);
                    isAddIntoInterviewList = true;
                }
            }
        }
        Collections.sort(interviewApplicantLists);
        return interviewApplicantLists;
    }

    /**
     * <p>【面签预约成功】通知</p>
     */
    private static boolean isReservationSuccess(Applicant applicant) {
        // This is true only for statuses 11, 12, 13 or 18 with interview status 0. For example,
        // status 12 with interview status 0 gives true, while status 12 with interview status 1
        // gives false.
        switch (applicant.getApplicantStatus()) {
            case 11:
            case 12:
            case 13:
            case 18:
                return applicant.getInterviewStatus() == 0;
            default:
                return false;
        }
    }

    /**
     * <p>【变更面签时间通知】通知</p>
     */
    private static boolean isChangeInterviewTime(Applicant applicant) {
        // Status 9 counts once the interview has been changed at least once, and getInterview() is
        // read without a null check, so a status-9 applicant must have an interview. Statuses 11
        // to 13 count when the interview status is 1. Status 18 never counts here, unlike in
        // isReservationSuccess.
        switch (applicant.getApplicantStatus()) {
            case 9:
                return applicant.getInterview().getInterviewChangeTimes() > 0;
            case 11:
            case 12:
            case 13:
                return applicant.getInterviewStatus() == 1;
            default:
                return false;
        }
    }

    @Override
    public int compareTo(@NonNull InterviewApplicantList o) {
        // A null or empty other group makes this group compare greater, so it sorts after that
        // group.
        if (o == null || o.isEmpty()) {
            return 1;
        } else {
            Applicant thisApplicant = this.get(0);
            Applicant targetApplicant = o.get(0);
            // Groups are compared by their first members. A confirmed interview time sorts first,
            // and two confirmed groups compare equal. Two unconfirmed groups are ordered by
            // dateChoice ascending: choices 3 and 1 give 3 − 1 = 2, which puts the choice-1 group
            // first. Every first member must have a non-null interview.
            if (!thisApplicant.getInterview().isInterviewTimeOk() && targetApplicant.getInterview().isInterviewTimeOk()) {
                return 1;
            }
            if (thisApplicant.getInterview().isInterviewTimeOk() && !targetApplicant.getInterview().isInterviewTimeOk()) {
                return -1;
            }
            if (thisApplicant.getInterview().isInterviewTimeOk() && targetApplicant.getInterview().isInterviewTimeOk()) {
                return 0;
            }
            return thisApplicant.getInterview().getDateChoice() - targetApplicant.getInterview().getDateChoice();
        }
    }
}
