package com.caltarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.calendar.NewSelectDateAct;
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** J29 an unpaid order's detail, J30 changing its applicants, J31 changing its expected travel date. */
@RunWith(RobolectricTestRunner.class)
public class UnpaidOrderTest {
    private OrderFixture fixture;
    private UserOrder order;
    private Activity detail;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture();
        order = fixture.order();
        Activity caller = OrderFixture.caller();
        BeforeOrderDetailActivity.start(caller, order.getUserOrderId(), 0);
        detail = AppHost.follow(caller);
        assertTrue(OrderFixture.shows("日本单次旅游签证"));
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void showsTheOrdersProductTravelDateAndApplicantCount() {
        assertTrue(AppHost.texts().contains(order.getDepartDate().replace('-', '/')));
        assertTrue(AppHost.texts().contains("共1人"));
    }

    @Test
    public void changesTheTravelDateOnTheServer() throws Exception {
        detail.findViewById(R.id.tv_expected_travel_date).performClick();
        Activity dates = OrderFixture.next(detail, NewSelectDateAct.class);
        assertTrue(dates instanceof NewSelectDateAct);
        OrderFixture.pickDay(dates, 40);
        AppHost.waitFor(() -> "出行时间修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
        assertEquals(LocalDate.now().plusDays(40).toString(), fixture.query(order.getUserOrderId()).getDepartDate());
        assertTrue(OrderFixture.shows(LocalDate.now().plusDays(40).toString().replace('-', '/')));
    }

    @Test
    public void addsAnApplicantToTheOrder() throws Exception {
        detail.findViewById(R.id.ll_reedit_applicant).performClick();
        View dialog = detail.findViewById(R.id.modify_info_dialog);
        AppHost.idle(100);
        dialog.findViewById(R.id.add_applicant_btn).performClick();
        AppHost.waitFor(() -> dialog.findViewById(R.id.start_add_applicant_btn) != null, 5000);
        assertTrue(OrderFixture.shows("（已选 1 人）"));
        dialog.findViewById(R.id.start_add_applicant_btn).performClick();
        AppHost.idle(100);
        ((EditText) dialog.findViewById(R.id.add_applicant_et)).setText("王五");
        dialog.findViewById(R.id.confirm_add_applicant_btn).performClick();
        assertTrue(OrderFixture.shows("（已选 2 人）"));
        dialog.findViewById(R.id.add_or_select_confirm).performClick();
        assertTrue(OrderFixture.shows("共2人"));

        // the new applicant's row (listed first) asks for their identity
        dialog.findViewById(R.id.applicant_list).findViewById(R.id.fl_identity).performClick();
        AppHost.idle(100);
        AppHost.tap(detail, "自由职业者");
        dialog.findViewById(R.id.next).performClick();
        assertTrue(AppHost.waitFor(() -> {
            try {
                return fixture.query(order.getUserOrderId()).getApplicantList().size() == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 8000));
        assertTrue(OrderFixture.shows("共2人"));
    }
}
