package com.caltarel.express;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.calendar.MultiSelectDateAct;
import com.caltarel.ui.activity.calendar.NewSelectDateAct;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;

import me.lorsavia.base.CalendarDay;
import me.lorsavia.multiselectcal.MultiSelectMonthAdapter;
import me.lorsavia.silkcal.SimpleMonthAdapter;

/** J72: the order's detail finds the departure and interview dates passed, and the user picks new ones. */
@RunWith(RobolectricTestRunner.class)
public class OverdueInterviewDateTest {
    private ExpressFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new ExpressFixture();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    /** A tap on this day of the calendar on screen (what the month view reports for a touch on it). */
    private static void tapDay(Activity screen, int pickerId, LocalDate d) {
        RecyclerView.Adapter<?> months = ((RecyclerView) screen.findViewById(pickerId)).getAdapter();
        CalendarDay day = new CalendarDay(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        if (months instanceof SimpleMonthAdapter) ((SimpleMonthAdapter) months).onDayClick(null, day);
        else ((MultiSelectMonthAdapter) months).onDayClick(null, day);
        AppHost.idle(300);
    }

    @Test
    public void repicksTheInterviewDatesThatPassed() throws Exception {
        int id = fx.order(2001).getUserOrderId();
        int address = fx.post("app/user/user_address_add", "{\"addressee\":\"张三\",\"mobile_phone\":\"" + ExpressFixture.PHONE
                + "\",\"detail_address\":\"北京市朝阳区建国路1号\"}").get("id").getAsInt();
        fx.post("app/user/order_submit", "{\"user_order_id\":" + id + ",\"user_address_id\":" + address + "}");
        // time passed since: the departure date and the three interview dates chosen are over
        LocalDate past = LocalDate.now().minusDays(5);
        JsonObject applicant = fx.stored(id).getAsJsonArray("applicant").get(0).getAsJsonObject();
        JsonArray dates = new JsonArray();
        for (int i = 0; i < 3; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("date", past.plusDays(i).toString());
            dates.add(d);
        }
        applicant.getAsJsonObject("interview").addProperty("date_choice", 0);
        applicant.getAsJsonObject("interview").add("preferred_date", dates);
        fx.state(id, "{\"depart_date\":\"" + past + "\",\"applicant\":[" + applicant + "]}");

        Activity caller = ExpressFixture.caller();
        OrderDetailActivity.start(caller, id);
        Activity screen = AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("修改出发日期"));
        screen = AppHost.tap(screen, "修改出发日期");
        Activity[] picker = {screen};
        assertTrue(AppHost.waitFor(() -> (picker[0] = AppHost.follow(picker[0])) instanceof NewSelectDateAct, 8000));
        screen = picker[0];
        LocalDate depart = LocalDate.parse(fx.stored(id).get("earliest_depart_date").getAsString());
        tapDay(screen, R.id.day_pick_view, depart);
        // the earliest departure is close: the screen asks to confirm it
        assertTrue(ExpressFixture.showsPart("确认选择"));
        screen = AppHost.tap(screen, AppHost.texts().stream().filter(t -> t.startsWith("确认选择")).findFirst().get());
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("重新选择"));
        assertTrue(ExpressFixture.showsPart("最佳赴馆日期已经过期"));
        screen = AppHost.tap(screen, "重新选择");
        assertTrue(screen.getClass().getName(), screen instanceof MultiSelectDateAct);
        LocalDate day = LocalDate.now().plusDays(20);
        for (int picked = 0; picked < 3; day = day.plusDays(1)) {
            if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
            tapDay(screen, R.id.multi_day_picker_view, day);
            picked++;
        }
        // 确定 under the calendar, then 确定 on the dialog that asks to confirm the dates
        AppHost.tap(screen, "确定");
        AppHost.tap(screen, "确定");
        LocalDate first = LocalDate.now().plusDays(20);
        assertTrue(AppHost.texts().toString(), AppHost.waitFor(() -> {
            try {
                JsonArray now = fx.stored(id).getAsJsonArray("applicant").get(0).getAsJsonObject()
                        .getAsJsonObject("interview").getAsJsonArray("preferred_date");
                return now.size() == 3 && !LocalDate.parse(now.get(0).getAsJsonObject().get("date").getAsString()).isBefore(first);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 8000));
    }
}
