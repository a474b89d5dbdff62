/*
 * Shows the applicants flagged for an interview change on a date-selection list and takes payment
 * for the change. Intent extras seed the presenter, and the adapter and header view read the
 * order, date strings and change flag from it. The header checkbox switches between single and
 * all-applicant mode through refreshData, and chosen dates arrive as MultiDateSelectEvents
 * forwarded to the presenter. The bottom bar toggles a fee breakdown, and payment results arrive
 * through the handler or a PayEvent before ending in presenter.commitChange.
 */
package com.caltarel.ui.activity.interview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.PayResult;
import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.bean.event.PayEvent;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.PayModel;
import com.caltarel.mvp.contract.order.aftersubmit.IChangeInterviewDateSelectContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.presenter.ChangeInterviewDateSelectPresenter;
import com.caltarel.ui.activity.calendar.MultiSelectDateAct;
import com.caltarel.ui.adapter.interview.InterviewDateSelectAdapter;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.orderPay.PayDetailDialog;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("Registered")
@EActivity(R.layout.act_change_interview_date_select)
public class ChangeInterviewDateSelectAct extends BaseTranActivity implements
        IChangeInterviewDateSelectContract.View {
    @ViewById(R.id.change_interview_titlebar)
    TitleBarView titleBarView;
    @ViewById(R.id.interview_date_select_recyclerview)
    RecyclerView interviewDateRecyclerView;
    @ViewById(R.id.change_cost_detail_text)
    TextView priceText;
    @ViewById(R.id.item_order_interview_date_select_agree_cb)
    CheckBox agreeCheckBox;

    @ViewById(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @ViewById(R.id.change_interview_pay_btn)
    AppCompatButton payButton;

    @ViewById(R.id.pay_detail_dialog)
    PayDetailDialog payDetailDialog;

    /**
     * Created once by getOrCreateHeaderView and reused afterwards.
     */
    InterviewDateSelectAdapter.InterviewDateHeaderView headerView;

    private ChangeInterviewDateSelectPresenter presenter;

    /**
     * Stays null until the first setupDateAdapter call creates it; later calls only update it.
     */
    private InterviewDateSelectAdapter dateAdapter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeMultiDateSelectEvent(MultiSelectDateAct.MultiDateSelectEvent event) {
        // Passes the order id, the applicant ids and the picked days straight to the presenter.
        presenter.onDatesSelected(event.getUserOrderId(), event.getApplicantIdList(), event.getSelectCalendarDayList());
    }


    @AfterInject
    protected void initPresenter() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new ChangeInterviewDateSelectPresenter(this);
        presenter.setRootView(this);
        // Runs before any view exists, so it only fills the presenter.
        loadOrderData();
    }

    @AfterViews
    protected void setupTitleBar() {
        titleBarView.setOnLeftButtonClickListener(new FinishActClickListener(this));
    }


    /**
     * 使用从上一个页面传递过来的数据,筛选出需要改签面试的申请人
     */
    private void loadOrderData() {
        // Keeps only applicants flagged by isSelectForChangeInterviewDate. A null applicant list
        // leaves zero applicants and therefore a zero price.
        UserOrder order = (UserOrder) getIntent().getSerializableExtra("UserOrder");
        ArrayList<String> dateStrings = getIntent().getStringArrayListExtra("holidayDateList");
        presenter.setOrder(order);
        presenter.setDateStrings(dateStrings);
        ArrayList<Applicant> applicants = new ArrayList<>();
        if (order.getApplicantList() != null) {
            for (Applicant applicant : order.getApplicantList()) {
                if (applicant.isSelectForChangeInterviewDate()) {
                    applicants.add(applicant);
                }
            }
        }

        presenter.setChangeFlag(false);
        presenter.setApplicants(applicants);
        presenter.resetInterviews();
    }

    /**
     * 单次改签或全部改签状态改变时刷新
     */
    protected void refreshData(boolean flag) {
        // The flag is set before the reset, so the adapter's mode and the redrawn list follow the
        // new flag. clearSelectedDate then recomputes the price and pushes the order to the
        // adapter.
        presenter.setChangeFlag(flag);
        presenter.resetInterviews();
        if (dateAdapter != null) {
            // Skipped before the adapter exists, because setupDateAdapter passes the flag when it
            // creates the adapter.
            dateAdapter.setSingleMode(presenter.isChangeFlag());
        }
        clearSelectedDate();
    }


    @Override
    protected View titleBarTran() {
        return titleBarView;
    }


    @AfterViews
    protected void initViews() {
        setupPayDetailDialog();
        // dateAdapter is still null at this point, so this call creates it.
        clearSelectedDate();
    }

    private void setupPayDetailDialog() {
        payButton.setText("立即支付");
        // The box mirrors the dialog: it is checked while the dialog shows and unchecked once it
        // hides.
        payDetailDialog.setAnimationCallback(new PayDetailDialog.AnimationCallback() {
            @Override
            public void onShow() {
                agreeCheckBox.setChecked(true);
            }

            @Override
            public void onHide() {
                agreeCheckBox.setChecked(false);
            }
        });
    }


    @Override
    public void clearSelectedDate() {
        // The fee times the applicant count is divided by 100 for display. For example, 3000 with
        // three applicants gives 9000, which is formatted from 90.0.
        priceText.setText(ResourceUtils.getFormattedString(R.string.price_show,
                FloatUtils.format(calculatePrice() / 100f)));
        setupDateAdapter();
    }

    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 28384:
                    // Loading is hidden for every outcome. Only status 9000 commits; 8000 reports
                    // a pending check, and anything else reports failure.
                    hideLoading();
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ChangeInterviewDateSelectAct.this, "支付成功", Toast.LENGTH_SHORT).show();
                        onPaySucceeded();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(ChangeInterviewDateSelectAct.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.showShort("支付失败");
                    }
                    break;
            }
        }
    };

    @Override
    public int getDateCount() {
        // Equals the msg.what case that payHandler checks.
        return 28384;
    }

    @Override
    public Handler getHandler() {
        return payHandler;
    }

    private void setupDateAdapter() {
        if (dateAdapter == null) {
            // The adapter takes the date strings, the order and the current flag, with 2 as its
            // last argument.
            dateAdapter = new InterviewDateSelectAdapter(presenter.getDateStrings(), presenter.getOrder(), presenter.isChangeFlag(), 2);
            dateAdapter.setHeaderView(getOrCreateHeaderView());
            interviewDateRecyclerView.setLayoutManager(new LinearLayoutManager(cnt));
            interviewDateRecyclerView.setAdapter(dateAdapter);
        } else {
            // Later calls keep the existing adapter and push the current flag and order into it.
            dateAdapter.setSingleMode(presenter.isChangeFlag());
            dateAdapter.updateOrder(presenter.getOrder());
        }
    }

    public InterviewDateSelectAdapter.InterviewDateHeaderView getOrCreateHeaderView() {
        // The callback is registered only once, but each call still refreshes the header from the
        // current order and flag.
        if (headerView == null) {
            headerView = new InterviewDateSelectAdapter.InterviewDateHeaderView(getContext());
            headerView.setOrderDiffDateCheckedChangedCallback(this::onOrderDiffDateChecked);
        }
        headerView.updateView(presenter.getOrder(), presenter.isChangeFlag(), null);
        return headerView;
    }

    private void onOrderDiffDateChecked(boolean check) {
        // The header checkbox state becomes the new change flag.
        refreshData(check);
    }

    @Click(R.id.bottom_layout)
    protected void onPayDetailToggle() {
        // The box is flipped first, and its new state decides whether the dialog shows or hides.
        // The dialog's callbacks then set the box to the same value again.
        agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        if (agreeCheckBox.isChecked()) {
            // The fee lines are fetched from the presenter each time the dialog opens.
            payDetailDialog.setFeeInfo(ResourceUtils.getString2(R.string.pay_detail_title_text),
                    presenter.getPriceDetails());
            payDetailDialog.show();
        } else {
            payDetailDialog.hide();
        }
    }

    /**
     * 改签面试的时候支付
     */
    @Click(R.id.change_interview_pay_btn)
    protected void onPayClick() {
        // Returns silently until the presenter accepts the interview info.
        if (!presenter.isInterviewInfoValid()) {
            return;
        }
        PayModel.showPayDialog(this, calculatePrice(),
                new PayModel.PayClickListener() {
                    @Override
                    public void onWechatPay() {
                        // onWechatPay passes channel code 0, and onAlipayPay passes 1.
                        presenter.submitInterviewChange(ChangeInterviewDateSelectAct.this, 0);

                    }

                    @Override
                    public void onAlipayPay() {
                        presenter.submitInterviewChange(ChangeInterviewDateSelectAct.this, 1);

                    }
                });
    }


    private int calculatePrice() {
        // The configured change fee times the number of applicants; both are ints.
        return DataManager.INSTANCE.getPriceConfigManager()
                .getInterviewTimeChangeFee() * presenter.getApplicants().size();
    }


    @Override
    public void onBackPressed() {
        // A checked box means the fee dialog is open, so back closes it first.
        if (agreeCheckBox.isChecked()) {
            payDetailDialog.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribePayEvent(PayEvent event) {
        // Only change-interview payments are handled: 98 commits, 97 just hides loading, and other
        // codes are ignored.
        if (event.mT == PayEvent.PayFunc.sPayForChangeInterviewTime) {
            if (event.event == 98) {
                onPaySucceeded();
            } else if (event.event == 97) {
                hideLoading();
            }
        }
    }

    private void onPaySucceeded() {
        // Both success paths, from the handler and from the event, end here.
        presenter.commitChange();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded to match the registration guard in initPresenter; the presenter is released
        // afterwards.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter.onDestroy();
    }

}
