/*
 * Shows the interview part of an order detail page: a non-scrolling list of applicant interview
 * groups, a shared embassy address card and a change-date button. setOrderData drives everything.
 * It stores the order and the lists, updates the address card, passes the groups to the adapter,
 * which is created on the first call, and decides whether the button is visible. The button opens
 * a cached dialog for choosing applicants. After a valid choice, the module loads the visa
 * country's holidays, then the order's earliest appointment date, and then opens the date
 * selection screen with both.
 */
package com.caltarel.ui.view.orderdetail.interview.changedatemoudle;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.recyclerview.ControlTouchLayoutManager;
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGet;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.EmbassyAddress;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.AppointmentEarliestDateGetProtocol;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.datamanager.OtherConfigManager;
import com.caltarel.ui.activity.interview.BeforeChangeInterviewDateSelectAct;
import com.caltarel.ui.activity.map.MapAct;
import com.caltarel.ui.dialog.ChangeInterviewDateDialogView;
import com.caltarel.ui.dialog.CustomContentDialog;
import com.caltarel.ui.view.orderdetail.interview.InterviewApplicantList;
import com.caltarel.ui.view.orderdetail.interview.changedatemoudle.adapter.OrderDetailApplicantInterviewAdapter;
import com.caltarel.utils.data.UserOrderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>订单详情-申请人-面签打包模块</p>
 */

public class OrderDetailApplicantInterviewModule extends LinearLayoutCompat {
    private static final String logTag = "OrderDetailApplicantInterviewModule";

    @BindView(R.id.applicant_interview_date_and_place_list)
    RecyclerView mApplicantInterviewDateAndPlaceList;
    @BindView(R.id.embassy_address_view)
    EmbassyAddressView mEmbassyAddressView;
    @BindView(R.id.change_interview_date_btn)
    TextView mChangeInterviewDateBtn;
    @BindView(R.id.address_top_line)
    View mAddressTopLine;
    private List<Applicant> applicantList;
    /**
     * These hold the groups last passed to setOrderData; updateEmbassyAddress reads them together
     * with applicantList.
     */
    private List<InterviewApplicantList> interviewApplicantLists;
    private OrderDetailApplicantInterviewAdapter applicantToEmbassyAdapter;

    private UserOrder userOrder;

    /**
     * The dialog is cached across clicks. It is set back to null after a successful choice, so the
     * next click builds a new one.
     */
    private CustomContentDialog changeDateDialog;

    public OrderDetailApplicantInterviewModule(Context context) {
        super(context);
        if (!isInEditMode())
            initView(context);
    }

    public OrderDetailApplicantInterviewModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_order_detail_applicant_interview, this);
        ButterKnife.bind(this);
    }

    /**
     * userOrder has to be stored before getApplicantToEmbassyListAdapter runs, because the first
     * call builds the adapter from userOrder.
     */
    public void setOrderData(UserOrder userOrder, List<Applicant> data, List<InterviewApplicantList> interviewApplicantLists) {
        this.userOrder = userOrder;
        this.applicantList = data;
        this.interviewApplicantLists = interviewApplicantLists;
        updateEmbassyAddress();
        getApplicantToEmbassyListAdapter().setDataAndRefresh(interviewApplicantLists);
        updateChangeDateButtonVisibility(interviewApplicantLists);
    }

    private void updateEmbassyAddress() {
        // If no shared embassy address is found for these applicants and groups, both the address
        // card and its top divider line are hidden.
        EmbassyAddress embassyAddress = UserOrderUtils.INSTANCE.getCommonEmbassyAddress(applicantList, interviewApplicantLists);
        if (embassyAddress != null) {
            mEmbassyAddressView.setEmbassyAddrDetail(embassyAddress.getAddressForDisplay());
            mEmbassyAddressView.setEmbassyName(embassyAddress.getEmbassyName());
            mEmbassyAddressView.applyBottomCircleBackground();
            mEmbassyAddressView.adjustTopMargin();
            mEmbassyAddressView.setVisibility(VISIBLE);
            mAddressTopLine.setVisibility(VISIBLE);
            mEmbassyAddressView.setClickListener(new EmbassyAddressView.EmbassyAddressClickListener() {
                @Override
                public void onAddressClick() {
                    // The listener captures this call's address, so a later setOrderData replaces
                    // it with a listener for the new address.
                    MapAct.start(getContext(), embassyAddress);
                }
            });
        } else {
            mEmbassyAddressView.setVisibility(GONE);
            mAddressTopLine.setVisibility(GONE);
        }
    }

    /**
     * The list must be non-null, because the loop reads it directly. An empty list, or groups
     * whose members all have an unconfirmed interview, leaves the button hidden.
     */
    private void updateChangeDateButtonVisibility(List<InterviewApplicantList> interviewApplicantLists) {
        boolean isEmpty = true;
        out:
        for (InterviewApplicantList interviewApplicantList : interviewApplicantLists) {
            for (Applicant applicant : interviewApplicantList) {
                if (applicant.getInterview() == null || applicant.getInterview().isInterviewTimeOk()) {
                    //面签已确认的都允许修改时间
                    isEmpty = false;
                    // The labelled break leaves both loops at the first applicant that has no
                    // interview or a confirmed interview time.
                    break out;
                }
            }
        }
        if (isEmpty) {
            mChangeInterviewDateBtn.setVisibility(GONE);
        } else {
            mChangeInterviewDateBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * The adapter is created only once, on the first call. Its first data comes from
     * getInterviewDateChangeApplicantList(userOrder), and setOrderData then passes its own group
     * list through setDataAndRefresh.
     */
    private OrderDetailApplicantInterviewAdapter getApplicantToEmbassyListAdapter() {
        // An empty or null applicant list is only logged; the adapter is still returned.
        if (applicantList == null || applicantList.isEmpty()) {
            LogUtils.i(logTag, "getApplicantToEmbassyListAdapter: 数据List<Applicant>为null 或 empty");
        }
        if (applicantToEmbassyAdapter == null) {
            applicantToEmbassyAdapter = new OrderDetailApplicantInterviewAdapter
                    (
                            getContext(),
                            userOrder,
                            InterviewApplicantList.getInterviewDateChangeApplicantList(userOrder)
                    );
            ControlTouchLayoutManager layoutManager = new ControlTouchLayoutManager(getContext(), VERTICAL, false);
            // Scrolling is turned off on the ControlTouchLayoutManager, so the list itself does
            // not scroll.
            layoutManager.setScrollEnabled(false);
            mApplicantInterviewDateAndPlaceList.setLayoutManager(layoutManager);

            mApplicantInterviewDateAndPlaceList.setAdapter(applicantToEmbassyAdapter);
        }
        return applicantToEmbassyAdapter;
    }

    @OnClick(R.id.change_interview_date_btn)
    protected void changeInterviewDateBtnClick() {
        if (changeDateDialog == null) {
            final ChangeInterviewDateDialogView changeInterviewDateDialogView = new ChangeInterviewDateDialogView(getContext());
            changeInterviewDateDialogView.setChangeInterviewDateDialogCallback(new ChangeInterviewDateDialogView.IChangeInterviewDateDialogCallback() {
                @Override
                public void selectApplicantOkCallback(ChangeInterviewDateDialogView selectView, List<Applicant> selectApplicantList) {
                    // Whether anything is selected is read from each applicant's
                    // isSelectForChangeInterviewDate flag in the order, not from
                    // selectApplicantList.
                    boolean hasSelect = false;
                    if (userOrder.getApplicantList() != null) {
                        for (Applicant applicant : userOrder.getApplicantList()) {
                            if (applicant.isSelectForChangeInterviewDate()) {
                                hasSelect = true;
                            }
                        }
                    }
                    if (hasSelect) {
                        // The holiday list is fetched first, and the earliest-date request is made
                        // only when it succeeds. On a network error nothing more happens.
                        DataManager.INSTANCE.getOtherConfigManager()
                                .getVisaCountryHolidayByCountryCode(getContext(), userOrder.getVisaCountryId(), new OtherConfigManager.VisaCountryHolidayCallback() {
                                            @Override
                                            public void success(@NonNull final ArrayList<String> openPublicHoliday) {
                                                new AppointmentEarliestDateGetProtocol(userOrder.getUserOrderId()).executeWithLifecycle()
                                                        .subscribe(new CommonSubscriber<OrderAppointmentEarliestDateGet>(getContext()) {
                                                            @Override
                                                            public void success(OrderAppointmentEarliestDateGet result) {
                                                                handleEarliestDate(result);
                                                            }

                                                            public void handleEarliestDate(OrderAppointmentEarliestDateGet earliestDateGet) {
                                                                // The earliest date is stored on the order before
                                                                // the activity starts, so the screen gets it
                                                                // together with userOrder.
                                                                userOrder.setAppointmentEarliestDate(earliestDateGet);
                                                                BeforeChangeInterviewDateSelectAct.start(OrderDetailApplicantInterviewModule.this.getContext(), userOrder, openPublicHoliday);
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void netError(@NonNull String errorMessage) {
                                            }
                                        }
                                        , false);
                        // The dialog is closed and dropped right away, without waiting for the
                        // requests, so the next click builds a new dialog.
                        changeDateDialog.dismiss();
                        changeDateDialog = null;
                    } else {
                        ((BaseActivity) getContext()).showErrorToast("请选择需要修改赴馆时间的申请人");
                    }
                }

                @Override
                public void cancelCallback() {
                    // Cancel only closes the dialog and keeps the cached instance for reuse.
                    changeDateDialog.dismiss();
                }
            });
            changeInterviewDateDialogView.setData(userOrder);
            changeDateDialog = new CustomContentDialog(getContext(), changeInterviewDateDialogView);
            changeDateDialog.hideCloseIcon();
            changeDateDialog.setCustomTitle("选择需要修改的申请人");
        }
        ((ChangeInterviewDateDialogView) changeDateDialog.getCustomDialogContentView()).setData(userOrder);
        changeDateDialog.show();
    }
}
