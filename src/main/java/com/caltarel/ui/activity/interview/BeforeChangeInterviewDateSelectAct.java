/*
 * Lets the user pick a new interview for each applicant of an order that is flagged for an
 * interview change, then pay the change fee. The order and holiday date strings arrive as intent
 * extras and are handed to the presenter. The presenter then holds the applicant list that the
 * price text, the list adapter and the pay guard all read. Tapping an applicant's choose or view
 * action asks the presenter for earliest dates, and showEarliestDate routes to a city or change
 * screen. Chosen interviews come back as events, and payment results end in presenter.commitChange
 * through either the handler or the PayEvent subscriber.
 */
package com.caltarel.ui.activity.interview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.bean.event.ChangeInterviewDateInOrderEvent;
import com.caltarel.bean.event.CheckedAllApplicantEvent;
import com.caltarel.bean.event.PayEvent;
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGet;
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.Interview;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.PayModel;
import com.caltarel.mvp.contract.order.aftersubmit.IBeforeChangeInterviewDateSelectContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.presenter.BeforeChangeInterviewDateSelectPresenter;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.caltarel.ui.activity.calendar.MultiSelectDateAct;
import com.caltarel.ui.adapter.interview.InterviewDateApplicantAdapter;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.orderPay.PayDetailDialog;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Fields bound with ViewById stay null until the layout is set, so only methods that run after
 * view binding may touch them. initPresenter runs earlier and works only on the presenter.
 */
@SuppressLint("Registered")
@EActivity(R.layout.act_before_change_interview_date_select)
public class BeforeChangeInterviewDateSelectAct extends BaseTranActivity implements
        IBeforeChangeInterviewDateSelectContract.View {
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
     * Created in initPresenter before any view code runs; it holds the order, the date strings and
     * the filtered applicants that the other methods read.
     */
    private BeforeChangeInterviewDateSelectPresenter presenter;

    /**
     * Stays null until the first showApplicantList call, which is how that method tells first
     * creation from a later refresh.
     */
    private InterviewDateApplicantAdapter applicantAdapter;

    /**
     * Set when an applicant's choose or view action is tapped. showEarliestDate and the
     * single-change branch of subscribeChangeDateSelectEvent read it, so they rely on such a tap
     * having happened first.
     */
    private Applicant selectedApplicant;


    /**
     * Returns without launching when the order or the date list is null, so loadOrderData can
     * assume both extras exist when the screen is opened this way. The extra keys here must match
     * the keys loadOrderData reads.
     */
    public static void start(Context context, UserOrder order, ArrayList<String> dateStrings) {
        if (order == null || dateStrings == null) {
            return;
        }

        Intent intent = new Intent(context, BeforeChangeInterviewDateSelectAct_.class);
        intent.putExtra("UserOrder", order);
        intent.putExtra("holidayDateList", dateStrings);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeMultiDateSelectEvent(MultiSelectDateAct.MultiDateSelectEvent event) {
    }


    @AfterInject
    protected void initPresenter() {
        // The guard avoids a second registration of the same instance, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new BeforeChangeInterviewDateSelectPresenter(this);
        presenter.setRootView(this);
        // Runs before the layout is set, so it may only fill the presenter; the views are filled
        // later by initViews.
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
        // gives the presenter an empty list, so the price comes out as zero.
        UserOrder order;

        order = (UserOrder) getIntent().getSerializableExtra("UserOrder");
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

        // The flag and the filtered list are set before resetInterviews runs.
        presenter.setChangeFlag(false);
        presenter.setApplicants(applicants);
        presenter.resetInterviews();

    }


    @Override
    protected View titleBarTran() {
        return titleBarView;
    }


    @AfterViews
    protected void initViews() {
        // The box stays hidden but still tracks whether the pay-detail dialog is open, and
        // onBackPressed reads it.
        agreeCheckBox.setVisibility(View.GONE);
        // The button starts with the disabled look; subscribeChangeDateSelectEvent switches it
        // once isInterviewComplete holds.
        payButton.setBackgroundResource(R.drawable.item_pay_now_not_can_shape);
        setupPayDetailDialog();
        refreshPrice();
    }

    private void setupPayDetailDialog() {
        payButton.setText("立即支付");
        // The box mirrors the dialog: it is checked while the dialog shows and unchecked once the
        // dialog hides.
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

    /**
     * 更新价格并刷新申请人列表
     */
    public void refreshPrice() {
        // The integer total from calculatePrice is divided by 100 for display. For example, a fee
        // of 5000 with two applicants gives 10000, which is formatted from 100.0.
        priceText.setText(ResourceUtils.getFormattedString(R.string.price_show,
                FloatUtils.format(calculatePrice() / 100f)));
        // Also builds or refreshes the list, so a single call keeps the price and the list in
        // step.
        showApplicantList(presenter.getApplicants());
    }


    /**
     * 首次调用时创建列表,之后只刷新数据
     */
    private void showApplicantList(ArrayList<Applicant> applicants) {

        if (applicantAdapter == null) {
            interviewDateRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            applicantAdapter = new InterviewDateApplicantAdapter(applicants);
            interviewDateRecyclerView.setAdapter(applicantAdapter);

            applicantAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only these two action views start the date flow; other child clicks are
                    // ignored. The row is stored before the request because showEarliestDate reads
                    // selectedApplicant.
                    if (view.getId() == R.id.tv_choose || view.getId() == R.id.tv_see_third) {
                        selectedApplicant = (Applicant) adapter.getData().get(position);
                        presenter.loadEarliestDate(presenter.getOrder().getUserOrderId());
                    }
                }
            });
        } else {
            // Reuses the existing adapter and swaps in the presenter's current list.
            applicantAdapter.setNewData((List) applicants);
            applicantAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives payment results posted with what equal to 28384, the same value getSelectedIndex
     * returns.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 28384:
                    // Loading is hidden for every outcome. Only the 9000 branch commits the
                    // change; 8000 just reports a pending check, and any other status reports
                    // failure.
                    hideLoading();
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BeforeChangeInterviewDateSelectAct.this, "支付成功", Toast.LENGTH_SHORT).show();
                        onPaySucceeded();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(BeforeChangeInterviewDateSelectAct.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.showShort("支付失败");
                    }
                    break;
            }
        }
    };

    @Override
    public Handler getHandler() {
        return payHandler;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeChangeDateSelectEvent(ChangeInterviewDateInOrderEvent event) {
        ArrayList<Applicant> applicants = presenter.getApplicants();
        UserOrder userOrder = presenter.getOrder();
        //1代表所有人，其他代表单个人
        boolean singleChange = event.applicantIndex != 1;
        Interview interview = event.interview;
        if (singleChange) {
            for (Applicant applicant : applicants) {
                // Matches event.changeType against each orderApplicantId. At the first match the
                // interview goes to that entry and to selectedApplicant, but only
                // selectedApplicant gets the earliest date. When nothing matches, all applicants
                // stay unchanged.
                if (applicant.getOrderApplicantId() == event.changeType) {
                    applicant.setInterview(interview);
                    selectedApplicant.setInterview(interview);
                    selectedApplicant.setAppointmentEarliestDate(interview.getEarliestDate());
                    break;
                }
            }
        } else {
            for (Applicant applicant : applicants) {
                applicant.setInterview(interview);
                applicant.setAppointmentEarliestDate(interview.getEarliestDate());

            }
            // The order also records the shared earliest date together with the full applicant
            // list.
            OrderAppointmentEarliestDateGet resultGet = new OrderAppointmentEarliestDateGet();
            resultGet.setAppointmentEarliestDateTogether(interview.getEarliestDate());
            resultGet.setApplicants(applicants);
            userOrder.setAppointmentEarliestDate(resultGet);
        }
        // The button's look follows the same check that onPayClick uses as its guard.
        payButton.setBackgroundResource(presenter.isInterviewComplete() ? R.drawable.item_pay_now_can_shape
                : R.drawable.item_pay_now_not_can_shape);
        showApplicantList(applicants);
    }


    @Click(R.id.change_interview_pay_btn)
    protected void onPayClick() {
        // Taps do nothing until isInterviewComplete holds.
        if (!presenter.isInterviewComplete()) {
            return;
        }
        // onWechatPay passes channel code 0 and onAlipayPay passes 1 to the presenter.
        PayModel.showPayDialog(this, calculatePrice(),
                new PayModel.PayClickListener() {
                    @Override
                    public void onWechatPay() {
                        presenter.submitInterviewChange(BeforeChangeInterviewDateSelectAct.this, 0);

                    }

                    @Override
                    public void onAlipayPay() {
                        presenter.submitInterviewChange(BeforeChangeInterviewDateSelectAct.this, 1);

                    }
                });
    }


    /**
     * The configured change fee times the number of applicants being changed; both are ints, so
     * the product is an int.
     */
    private int calculatePrice() {
        return DataManager.INSTANCE.getPriceConfigManager()
                .getInterviewTimeChangeFee() * presenter.getApplicants().size();
    }


    /**
     * Equals the msg.what case that the pay handler checks.
     */
    @Override
    public int getSelectedIndex() {
        return 28384;
    }

    @Override
    public void showEarliestDate(@NotNull OrderAppointmentEarliestDateGetV2 dateResult) {
        // The order's applicant list is replaced with a copy of the adapter data, so the next
        // screen sees the interviews chosen so far; the date screen drops the other applicants
        // from the list it is given, and the applicants charged here are this screen's own.
        List<OrderAppointmentEarliestDateGetV2.CityDate> cities = dateResult.getCityDate();
        Interview interview = selectedApplicant.getInterview();
        UserOrder order = presenter.getOrder();
        order.setApplicantList(new ArrayList<>((List<Applicant>) (List) applicantAdapter.getData()));
        // A missing or empty city list, or an interview whose date choice is 0 or more, opens the
        // change screen. Only a non-empty city list combined with no chosen date goes to city
        // selection. For example, three cities and a null interview lead to
        // BeforeChangeInterviewCitySelectAct.
        if (cities == null || cities.size() <= 0) {
            ManageInfoActivity.openChangeInterviewAlt(this, order, selectedApplicant, presenter.getDateStrings());
        } else {
            if (interview != null && interview.getDateChoice() >= 0) {
                ManageInfoActivity.openChangeInterviewAlt(
                        this, order, selectedApplicant, presenter.getDateStrings());
            } else {
                BeforeChangeInterviewCitySelectAct.start(this, selectedApplicant, order, presenter.getDateStrings(), dateResult, 2);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A checked box means the pay-detail dialog is showing, so back closes the dialog instead
        // of leaving the screen.
        if (agreeCheckBox.isChecked()) {
            payDetailDialog.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribePayEvent(CheckedAllApplicantEvent event) {
        // EventBus picks this overload by its parameter type. It stores 1 when all applicants are
        // checked together and 0 otherwise.
        presenter.getOrder().setInterviewTogether(event.checked ? 1 : 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribePayEvent(PayEvent event) {
        // Only change-interview payments are handled here: 98 commits the change, 97 just hides
        // loading, and other codes are ignored.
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
        // Guarded to match the registration guard in initPresenter.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The presenter is released only after this screen has stopped receiving events.
        presenter.onDestroy();
    }

}
