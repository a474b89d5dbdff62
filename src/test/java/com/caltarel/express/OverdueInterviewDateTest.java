package com.caltarel.express;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.calendar.MultiSelectDateAct;
import com.caltarel.ui.activity.calendar.NewSelectDateAct;
import com.caltarel.ui.activity.order.orderdetail.BeforePayOrderDetailActivity;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

/** The order's detail finds the departure and interview dates passed, and the user picks new ones; the pay screen's check
 *  judges the dates by the applicant's own district. */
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
    public static void tapDay(Activity screen, int pickerId, LocalDate d) {
        RecyclerView.Adapter<?> months = ((RecyclerView) screen.findViewById(pickerId)).getAdapter();
        CalendarDay day = new CalendarDay(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        if (months instanceof SimpleMonthAdapter) ((SimpleMonthAdapter) months).onDayClick(null, day);
        else ((MultiSelectMonthAdapter) months).onDayClick(null, day);
        AppHost.idle(300);
    }

    @Test
    public void repicksTheInterviewDatesThatPassed() throws Exception {
        // two applicants: the calendar starts at the date they can take together
        int id = fx.post("app/user/order_add", "{\"visa_product_id\":2001,\"applicant\":[{\"applicant_name\":\"张三\"},{\"applicant_name\":\"李四\"}]}")
                .get("user_order_id").getAsInt();
        int address = fx.post("app/user/user_address_add", "{\"addressee\":\"张三\",\"mobile_phone\":\"" + ExpressFixture.PHONE
                + "\",\"email\":\"zs@example.com\",\"detail_address\":\"北京市朝阳区建国路1号\"}").get("id").getAsInt();
        fx.post("app/user/order_submit", "{\"user_order_id\":" + id + ",\"user_address_id\":" + address + "}");
        // time passed since: the departure date and the three interview dates chosen are over
        LocalDate past = LocalDate.now().minusDays(5);
        JsonArray applicants = fx.stored(id).getAsJsonArray("applicant");
        JsonArray dates = new JsonArray();
        for (int i = 0; i < 3; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("date", past.plusDays(i).toString());
            dates.add(d);
        }
        for (JsonElement a : applicants) {
            a.getAsJsonObject().getAsJsonObject("interview").addProperty("date_choice", 0);
            a.getAsJsonObject().getAsJsonObject("interview").addProperty("embassy_district_id", 5); // 上海领区, the second district listed
            a.getAsJsonObject().getAsJsonObject("interview").add("preferred_date", dates);
        }
        fx.state(id, "{\"depart_date\":\"" + past + "\",\"applicant\":" + applicants + "}");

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
        // the calendar starts at the district's earliest date: a weekday before it is not taken
        LocalDate first = LocalDate.parse(fx.post("app/order_appointment_earliest_date_get_v2", "{\"user_order_id\":" + id + "}")
                .getAsJsonArray("city_date").get(1).getAsJsonObject().get("earliest_date").getAsString());
        LocalDate day = first.minusDays(1);
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.minusDays(1);
        tapDay(screen, R.id.multi_day_picker_view, day);
        day = first;
        for (int picked = 0; picked < 3; day = day.plusDays(1)) {
            if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
            tapDay(screen, R.id.multi_day_picker_view, day);
            picked++;
        }
        // 确定 under the calendar, then 确定 on the dialog that asks to confirm the dates
        AppHost.tap(screen, "确定");
        AppHost.tap(screen, "确定");
        assertTrue(AppHost.texts().toString(), AppHost.waitFor(() -> {
            try {
                JsonArray now = fx.stored(id).getAsJsonArray("applicant").get(0).getAsJsonObject()
                        .getAsJsonObject("interview").getAsJsonArray("preferred_date");
                return now.size() == 3 && LocalDate.parse(now.get(0).getAsJsonObject().get("date").getAsString()).equals(first);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 8000));
        // later, one of 张三's dates is the day before 上海's earliest date, not before 北京's (the first district listed) unless
        // a weekend makes the two the same day: the pay screen's check finds it passed and asks for new dates
        applicants = fx.stored(id).getAsJsonArray("applicant");
        applicants.get(0).getAsJsonObject().getAsJsonObject("interview").getAsJsonArray("preferred_date").get(0).getAsJsonObject()
                .addProperty("date", first.minusDays(1).toString());
        fx.state(id, "{\"applicant\":" + applicants + "}");
        fx.post("app/user/insurance_submit", "{\"user_order_id\":" + id + ",\"case_code\":\"PA01\",\"protect_days\":7}"); // the insurance the product needs
        BeforePayOrderDetailActivity.start(caller, new Gson().fromJson(fx.stored(id), UserOrder.class)); // as the unpaid order's 下一步 opens it
        screen = AppHost.follow(caller);
        assertTrue(ExpressFixture.showsPart("去支付"));
        AppHost.tap(screen, "去支付");
        assertTrue(AppHost.texts().toString(), ExpressFixture.showsPart("您选择的赴馆日期已失效，请重新选择赴馆日期。"));
    }
}
