/*
 * Drives the app's interview-date change flow against the fixture's backend. Each test first
 * shapes an order on the server through fx.post and fx.state, then starts a screen from the
 * fixture's caller activity and follows the screens it opens with AppHost. The first test takes
 * both applicants through the city, wizard and calendar screens, pays, and polls the stored order
 * until both applicants record the change. The second test opens the calendar already holding
 * three days and checks that leaving after a swap raises a prompt. A new fixture is built before
 * each test and stopped after it.
 */
package com.caltarel.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.bean.result.sys.SysConfig;
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGet;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.calendar.MultiDateSelectParam;
import com.caltarel.ui.activity.calendar.MultiSelectDateAct;
import com.caltarel.ui.activity.interview.BeforeChangeInterviewDateSelectAct;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import me.lorsavia.base.CalendarDay;
import me.lorsavia.multiselectcal.MultiSelectMonthAdapter;

/** The interview dates of a paid order's two applicants changed, each to days of their own, both sent and charged. */
@RunWith(RobolectricTestRunner.class)
public class InterviewChangeTest {
    /**
     * Built anew in setUp for each test; the tests post to it and read back what it has stored.
     */
    private ExpressFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new ExpressFixture();
    }

    @After
    public void tearDown() {
        // The @After method runs even when a test fails, so the fixture is stopped after every
        // test.
        fx.stop();
    }

    /** Taps the view showing this text on this screen (or its nearest clickable parent). */
    private static boolean tapIn(View v, String text) {
        // Hidden subtrees are skipped, so a matching label inside a view that is not visible is
        // never tapped.
        if (v.getVisibility() != View.VISIBLE) return false;
        // Only an exact match of the whole text counts; String.valueOf turns a null text into
        // "null" instead of throwing.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            while (!v.isClickable()) v = (View) v.getParent();
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapIn(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void changesBothApplicantsDatesAndChargesBoth() throws Exception {
        // the system config the app loads at its start (the change's fee among its prices)
        DataManager.INSTANCE.applySysConfig(new Gson().fromJson(fx.post("app/sys_config_get", "{}"), SysConfig.class));
        // The returned id is the key for every later fx.stored and fx.state call in this test.
        int id = fx.post("app/user/order_add", "{\"visa_product_id\":2101,\"applicant\":[{\"applicant_name\":\"张无忌\"},{\"applicant_name\":\"赵敏\"}]}")
                .get("user_order_id").getAsInt();
        // The stored applicants are edited in place, then written back whole as the applicant
        // array in the fx.state call below.
        JsonObject stored = fx.stored(id);
        // the interview was booked for both (paid order, applicants waiting for their appointment)
        for (JsonElement a : stored.getAsJsonArray("applicant")) {
            a.getAsJsonObject().addProperty("applicant_status", 11);
            a.getAsJsonObject().addProperty("interview_status", 0);
            a.getAsJsonObject().getAsJsonObject("interview").addProperty("date_choice", 1);
        }
        // Order status, pay status and the edited applicants go in one call, so the server holds
        // this state before any screen reads it.
        fx.state(id, "{\"order_status\":5,\"pay_info\":{\"pay_status\":1},\"applicant\":" + stored.get("applicant") + "}");
        // what the order detail hands on after its 修改 dialog: both applicants ticked, the earliest dates
        UserOrder order = new Gson().fromJson(fx.stored(id), UserOrder.class);
        // Both applicants are ticked, so the change screen covers both; the fee asserted below is
        // for this selection.
        for (Applicant a : order.getApplicantList()) a.setSelectForChangeInterviewDate(true);
        // The earliest appointment dates are fetched from the server and set on the order before
        // the order is handed to the screen.
        order.setAppointmentEarliestDate(new Gson().fromJson(fx.post("app/order_appointment_earliest_date_get",
                "{\"user_order_id\":" + id + "}"), OrderAppointmentEarliestDateGet.class));
        Activity caller = ExpressFixture.caller();
        BeforeChangeInterviewDateSelectAct.start(caller, order, new ArrayList<>());
        // Returns the activity the caller started, the change screen that each loop pass comes
        // back to.
        Activity change = AppHost.follow(caller);
        // The message lists every text on screen, so a failure shows what was displayed in place
        // of the fee.
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("¥100"));

        // each applicant on a day of their own: the same-day choice (ticked for the order) taken off on the first city screen
        for (int applicant = 0; applicant < 2; applicant++) {
            // The one-element array lets the lambda below replace the activity being followed,
            // since a lambda cannot assign a plain local.
            Activity[] screen = {AppHost.tap(change, "去选择")};
            // Waits up to 8000 ms until following leads to a screen other than the change screen.
            assertTrue(AppHost.waitFor(() -> (screen[0] = AppHost.follow(screen[0])) != change, 8000));
            // Only the first pass unticks the same-day option; the second pass finds it already
            // off. The option is matched by the end of its text.
            if (applicant == 0) AppHost.tap(screen[0], AppHost.texts().stream().filter(t -> t.endsWith("选择相同的日期")).findFirst().get());
            Activity wizard = AppHost.tap(screen[0], "北京领区");
            Activity calendar = AppHost.tap(wizard, "优先选择最早可预约日期");
            assertTrue(calendar instanceof MultiSelectDateAct);
            // The start is 20 days ahead for the first applicant and 21 for the second, so the two
            // get different sets of dates.
            LocalDate day = LocalDate.now().plusDays(20 + applicant);
            // The day advances every round, but picked grows only on weekdays, so three weekdays
            // are chosen. For example, a Thursday start picks Thursday, Friday and the next
            // Monday.
            for (int picked = 0; picked < 3; day = day.plusDays(1)) {
                // Weekend days are skipped without counting. Other days go straight to the
                // adapter's click handler, with a zero-based month (getMonthValue() - 1).
                if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
                ((MultiSelectMonthAdapter) ((RecyclerView) calendar.findViewById(R.id.multi_day_picker_view)).getAdapter())
                        .onDayClick(null, new CalendarDay(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()));
                picked++;
            }
            // The first tap confirms the calendar and the second confirms the dialog that follows
            // it.
            AppHost.tap(calendar, "确定");
            AppHost.tap(calendar, "确定");
            // The wizard's confirm button is searched for only in the wizard's own decor view.
            assertTrue(tapIn(wizard.getWindow().getDecorView(), "确定"));
            // The idle lets the wizard close and the change screen update before the next
            // applicant's pass.
            AppHost.idle(500);
        }
        // Both applicants must now show the selected marker, counted by exact text.
        assertEquals(2, AppHost.texts().stream().filter("已选择"::equals).count());
        AppHost.tap(change, "立即支付");
        AppHost.tap(change, "支付宝支付");
        AppHost.tap(change, "¥100 | 去支付");
        // Polls the stored order for up to 8000 ms. An applicant counts once it has one change
        // recorded and three preferred dates, and the poll ends when both count.
        assertTrue(AppHost.waitFor(() -> {
            try {
                int changed = 0;
                for (JsonElement a : fx.stored(id).getAsJsonArray("applicant")) {
                    JsonObject iv = a.getAsJsonObject().getAsJsonObject("interview");
                    if (iv.has("interview_change_times") && iv.get("interview_change_times").getAsInt() == 1
                            && iv.getAsJsonArray("preferred_date").size() == 3) changed++;
                }
                return changed == 2;
            } catch (Exception e) {
                // Checked exceptions from fx.stored are rethrown unchecked because the lambda
                // cannot throw them.
                throw new RuntimeException(e);
            }
        }, 8000));
    }

    @Test
    public void leavingTheCalendarAfterSwappingOneOfThreeDaysAsksFirst() throws Exception {
        int id = fx.post("app/user/order_add", "{\"visa_product_id\":2101,\"applicant\":[{\"applicant_name\":\"张无忌\"}]}")
                .get("user_order_id").getAsInt();
        UserOrder order = new Gson().fromJson(fx.stored(id), UserOrder.class);
        order.setAppointmentEarliestDate(new Gson().fromJson(fx.post("app/order_appointment_earliest_date_get",
                "{\"user_order_id\":" + id + "}"), OrderAppointmentEarliestDateGet.class));
        List<LocalDate> days = new ArrayList<>();
        // Collects the first four weekdays from 20 days ahead: three to preload and one to swap
        // in.
        for (LocalDate d = LocalDate.now().plusDays(20); days.size() < 4; d = d.plusDays(1))
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) days.add(d);
        // the calendar opens on the three days picked before
        MultiDateSelectParam param = new MultiDateSelectParam(order);
        // The selection is keyed by the applicant's order id and copied into an ArrayList, as
        // List.of returns an immutable list.
        param.setSelectedIndexes(new ArrayList<>(List.of(order.getApplicantList().get(0).getOrderApplicantId())));
        ArrayList<CalendarDay> picked = new ArrayList<>();
        // CalendarDay takes a zero-based month, hence getMonthValue() - 1.
        for (LocalDate d : days.subList(0, 3)) picked.add(new CalendarDay(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth()));
        param.setSelectedDays(picked);
        Activity caller = ExpressFixture.caller();
        MultiSelectDateAct.start(caller, param);
        Activity calendar = AppHost.follow(caller);
        // the third day swapped for the next weekday, then the back button
        OverdueInterviewDateTest.tapDay(calendar, R.id.multi_day_picker_view, days.get(2));
        OverdueInterviewDateTest.tapDay(calendar, R.id.multi_day_picker_view, days.get(3));
        // The toolbar's left button is clicked as the way out; after 300 ms idle the 继续选择 prompt
        // must show.
        calendar.findViewById(R.id.tbv_left).performClick();
        AppHost.idle(300);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("继续选择"));
    }
}
