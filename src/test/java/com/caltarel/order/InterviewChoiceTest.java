package com.caltarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.express.OverdueInterviewDateTest;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.caltarel.ui.activity.interview.BeforeChangeInterviewCitySelectAct;
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;

/** An order that needs an interview goes from its detail to the embassy cities, then to the date choice, which is submitted;
 *  a mailed order goes from its last form in the wizard to the same date choice, with no city chosen yet. */
@RunWith(RobolectricTestRunner.class)
public class InterviewChoiceTest {
    private OrderFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void submitsTheCityAndDateChoiceOfTheApplicant() throws Exception {
        UserOrder order = fixture.order(2001);
        Activity caller = OrderFixture.caller();
        // as the order list's "choose interview date" opens the detail
        BeforeOrderDetailActivity.start(caller, order.getUserOrderId(), 4);
        Activity detail = AppHost.follow(caller);
        assertTrue(OrderFixture.shows("法国申根旅游签证"));
        AppHost.idle(600);
        Activity cities = OrderFixture.next(detail, BeforeChangeInterviewCitySelectAct.class);
        assertTrue(cities instanceof BeforeChangeInterviewCitySelectAct);
        assertTrue(OrderFixture.shows("北京领区"));
        // 上海领区, the second district listed: its earliest date may be later than the first's
        LocalDate first = LocalDate.parse(fixture.post("app/order_appointment_earliest_date_get_v2", "{\"user_order_id\":" + order.getUserOrderId() + "}")
                .getAsJsonArray("city_date").get(1).getAsJsonObject().get("earliest_date").getAsString());

        Activity wizard = AppHost.tap(cities, "上海领区");
        assertTrue(wizard instanceof ManageInfoActivity);
        assertTrue(OrderFixture.shows("请选择赴馆日期"));
        // the step's own title (not the pay step's beside it in the pager)
        assertTrue(AppHost.texts().toString(), OrderFixture.shows("张三的赴馆日期") && !AppHost.texts().contains("确认支付"));
        // the calendar starts at the city's earliest date, and its first days are taken
        Activity calendar = AppHost.tap(wizard, "优先选择最早可预约日期");
        for (LocalDate day = first; day.isBefore(first.plusDays(5)); day = day.plusDays(1))
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY)
                OverdueInterviewDateTest.tapDay(calendar, R.id.multi_day_picker_view, day);
        assertTrue(AppHost.texts().toString(), OrderFixture.shows("最佳赴馆日期（3/3）"));
        AppHost.tap(calendar, "确定");
        assertTrue(AppHost.waitFor(calendar::isFinishing, 8000));
        AppHost.tap(wizard, "确定");
        assertTrue(AppHost.waitFor(() -> AppHost.find("确认日期") != null, 8000));
        AppHost.waitFor(() -> false, 1500);
        AppHost.tap(wizard, "确认日期");

        JsonObject[] interview = new JsonObject[1];
        assertTrue(AppHost.waitFor(() -> {
            try {
                interview[0] = fixture.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}")
                        .getAsJsonArray("applicant").get(0).getAsJsonObject().getAsJsonObject("interview");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return interview[0].get("date_choice").getAsInt() == 0;
        }, 8000));
        assertEquals("上海领区", interview[0].get("embassy_district_name").getAsString());
        assertEquals(first.toString(), interview[0].getAsJsonArray("preferred_date").get(0).getAsJsonObject().get("date").getAsString());
        // a day before the city's earliest date is refused, though the first district's may allow it
        String refused = "";
        try {
            fixture.post("app/user/order_interview_time_submit", "{\"user_order_id\":" + order.getUserOrderId() + ",\"data\":[{\"order_applicant_id\":"
                    + order.getApplicantList().get(0).getOrderApplicantId() + ",\"embassy_district_id\":5,\"date_choice\":0,\"preferred_date\":[{\"date\":\"" + first.minusDays(1) + "\"}]}]}");
        } catch (AssertionError e) {
            refused = e.getMessage();
        }
        assertTrue(refused, refused.contains("面签日期不能早于" + first));
        // the unpaid order, opened again, shows the date step done (not 未选择) with the choice
        OrderFixture.detail(order);
        assertTrue(AppHost.texts().toString(), OrderFixture.shows("赴馆城市 上海领区"));
    }

    @Test
    public void theChosenDatesAreSubmittedAfterSwitchingBackFromAnyDate() throws Exception {
        UserOrder order = fixture.order(2001);
        Activity caller = OrderFixture.caller();
        BeforeOrderDetailActivity.start(caller, order.getUserOrderId(), 4);
        Activity detail = AppHost.follow(caller);
        AppHost.idle(600);
        Activity cities = OrderFixture.next(detail, BeforeChangeInterviewCitySelectAct.class);
        LocalDate first = LocalDate.parse(fixture.post("app/order_appointment_earliest_date_get_v2", "{\"user_order_id\":" + order.getUserOrderId() + "}")
                .getAsJsonArray("city_date").get(1).getAsJsonObject().get("earliest_date").getAsString());
        Activity wizard = AppHost.tap(cities, "上海领区");
        Activity calendar = AppHost.tap(wizard, "优先选择最早可预约日期");
        for (LocalDate day = first; day.isBefore(first.plusDays(5)); day = day.plusDays(1))
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY)
                OverdueInterviewDateTest.tapDay(calendar, R.id.multi_day_picker_view, day);
        AppHost.tap(calendar, "确定");
        assertTrue(AppHost.waitFor(calendar::isFinishing, 8000));
        // any date, then back to the dates already chosen (shown again, no calendar)
        AppHost.tap(wizard, "30天内任意日期均可");
        AppHost.tap(wizard, "优先选择最早可预约日期");
        AppHost.tap(wizard, "确定");
        assertTrue(AppHost.waitFor(() -> AppHost.find("确认日期") != null, 8000));
        AppHost.waitFor(() -> false, 1500);
        AppHost.tap(wizard, "确认日期");
        assertTrue(AppHost.waitFor(wizard::isFinishing, 8000));
        JsonObject interview = fixture.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}")
                .getAsJsonArray("applicant").get(0).getAsJsonObject().getAsJsonObject("interview");
        assertEquals(0, interview.get("date_choice").getAsInt());
        assertEquals(first.toString(), interview.getAsJsonArray("preferred_date").get(0).getAsJsonObject().get("date").getAsString());
    }

    @Test
    public void theWizardsDateStepAfterTheFormShowsItsChoicesBeforeAnyCity() throws Exception {
        int id = fixture.order().getUserOrderId(); // product 1001: the passport is mailed (delivery)
        int applicantId = fixture.query(id).getApplicantList().get(0).getOrderApplicantId();
        for (int elec = 1; elec <= 4; elec++) // the earlier steps done: scans handled, photo uploaded, form signed
            fixture.post("app/user/applicant_elec_special_handle", "{\"order_applicant_id\":" + applicantId + ",\"elec_id\":" + elec + ",\"special_code\":1}");
        JsonObject applicant = fixture.post("app/user/order_query", "{\"user_order_id\":" + id + "}").getAsJsonArray("applicant").get(0).getAsJsonObject();
        applicant.getAsJsonObject("application").addProperty("application_status", 2);
        applicant.getAsJsonObject("id_photo").addProperty("id_photo_status", 2);
        applicant.getAsJsonObject("id_photo").addProperty("dest_photo", "photo.jpg");
        fixture.state(id, "{\"applicant\":[" + applicant + "]}");
        Activity caller = OrderFixture.caller();
        BeforeOrderDetailActivity.start(caller, id, 0); // as the Orders tab opens the unpaid order
        Activity wizard = AppHost.tap(AppHost.follow(caller), "去填写");
        // the form step's title, not the date step's built beside it
        assertTrue(AppHost.texts().toString(), OrderFixture.shows("修改申请表") && !AppHost.texts().contains("张三的赴馆日期"));
        AppHost.tap(wizard, "下一步");
        assertTrue(AppHost.texts().toString(), OrderFixture.shows("30天内任意日期均可"));
        assertTrue(AppHost.texts().toString(), OrderFixture.shows("张三的赴馆日期"));
        AppHost.tap(wizard, "30天内任意日期均可");
        AppHost.tap(wizard, "确定");
        assertTrue(AppHost.waitFor(() -> AppHost.find("确认日期") != null, 8000));
        AppHost.tap(wizard, "确认日期");
        assertTrue(AppHost.waitFor(wizard::isFinishing, 8000));
        assertEquals(1, fixture.query(id).getApplicantList().get(0).getInterview().getDateChoice());
    }

    @Test
    public void aDateKeptBackAtTheConfirmLeavesTheOtherApplicantToShareIt() throws Exception {
        int id = fixture.post("app/user/order_add", "{\"visa_product_id\":2001,\"applicant\":[{\"applicant_name\":\"张三\"},{\"applicant_name\":\"李四\"}]}")
                .get("user_order_id").getAsInt();
        Activity caller = OrderFixture.caller();
        BeforeOrderDetailActivity.start(caller, id, 0);
        Activity detail = AppHost.tap(AppHost.follow(caller), "去选择");
        Activity cities = OrderFixture.next(detail, BeforeChangeInterviewCitySelectAct.class);
        String together = AppHost.texts().stream().filter(t -> t.endsWith("选择相同的日期")).findFirst().get();
        // a date of this applicant's own: the same-date choice taken off, then the confirm kept back with 再想想
        AppHost.tap(cities, together);
        Activity wizard = AppHost.tap(cities, "上海领区");
        AppHost.tap(wizard, "30天内任意日期均可");
        AppHost.tap(wizard, "确定");
        assertTrue(AppHost.waitFor(() -> AppHost.find("再想想") != null, 8000));
        AppHost.waitFor(() -> false, 1500);
        AppHost.tap(wizard, "再想想");
        // the same date for the other after all
        AppHost.tap(wizard, together);
        AppHost.tap(wizard, "确定");
        AppHost.waitFor(() -> false, 1500);
        AppHost.tap(wizard, "确认日期");
        assertTrue(AppHost.waitFor(wizard::isFinishing, 8000));
        for (int i = 0; i < 2; i++)
            assertEquals(1, fixture.query(id).getApplicantList().get(i).getInterview().getDateChoice());
    }
}
