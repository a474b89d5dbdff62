/*
 * Exercises an unpaid order's detail screen under Robolectric, checking what it shows and that
 * changes to the travel date and the applicants reach the order fixture's server. setUp creates
 * one order through OrderFixture and opens its detail, and tearDown stops that fixture, so every
 * test starts with a fresh fixture and order. Tests that need another product or more applicants
 * post their own order to app/user/order_add and open its detail instead of using the shared one.
 */
package com.caltarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.calendar.NewSelectDateAct;
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

/** An unpaid order's detail, changing its applicants, changing its expected travel date. */
@RunWith(RobolectricTestRunner.class)
public class UnpaidOrderTest {
    private OrderFixture fixture;
    private UserOrder order;
    private Activity detail;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture();
        order = fixture.order();
        detail = OrderFixture.detail(order);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void showsTheOrdersProductTravelDateAndApplicantCount() {
        // The depart date comes back as yyyy-MM-dd, and the screen is expected to show it as
        // yyyy/MM/dd.
        assertTrue(AppHost.texts().containsAll(Arrays.asList("日本单次旅游签证", order.getDepartDate().replace('-', '/'), "共1人", "张三", "下一步")));
        // the applicant's three steps, each with its button
        assertTrue(AppHost.texts().containsAll(Arrays.asList("上传资料", "去上传", "填写申请表", "去填写", "选择赴馆日期", "去选择")));
    }

    @Test
    public void anOrderGoingToNoEmbassyHasNoDateStep() throws Exception {
        // an e-visa: neither interview nor delivery
        Activity visa = OrderFixture.detail(fixture.query(fixture.post("app/user/order_add", "{\"visa_product_id\":1101,\"applicant\":[{\"applicant_name\":\"李四\"}]}")
                .get("user_order_id").getAsInt()));
        // Waits up to 8000 ms for the e-visa's product name and its upload button, so the page has
        // loaded before the absence below is checked; without that wait, a missing date step would
        // also pass on an empty screen.
        assertTrue(AppHost.waitFor(() -> shown(visa, "泰国电子签证") && shown(visa, "去上传"), 8000));
        assertFalse(shown(visa, "选择赴馆日期"));
    }

    /** On a phone's screen, a three-person order lists all three applicants, each with its steps, below the fold too. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void listsEveryApplicantOfAThreePersonOrder() throws Exception {
        OrderFixture.detail(fixture.query(fixture.post("app/user/order_add", "{\"visa_product_id\":2001,\"applicant\":[{\"applicant_name\":\"钟离春\"},"
                + "{\"applicant_name\":\"宇文化及\"},{\"applicant_name\":\"拓跋玉儿\"}]}").get("user_order_id").getAsInt()));
        assertTrue(AppHost.texts().toString(), OrderFixture.shows("钟离春") && AppHost.texts().containsAll(Arrays.asList("宇文化及", "拓跋玉儿")));
    }

    /** On a phone's screen, an order whose page is shorter than the screen (one applicant, no upload, no embassy) shows its product, date and applicant. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void showsAShortOrderOnAPhonesScreen() throws Exception {
        // Unlike the other tests, this one starts BeforeOrderDetailActivity itself with the new
        // order's id and then follows the caller to the screen it started.
        int id = fixture.post("app/user/order_add", "{\"visa_product_id\":1102,\"depart_date\":\"2027-06-08\",\"applicant\":[{\"applicant_name\":\"宇文化及\",\"identity_id\":2}]}")
                .get("user_order_id").getAsInt();
        Activity caller = OrderFixture.caller();
        BeforeOrderDetailActivity.start(caller, id, 0);
        AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), OrderFixture.shows("泰国旅游签证（邮寄护照）"));
        assertTrue(AppHost.texts().containsAll(Arrays.asList("2027/06/08", "共1人", "宇文化及", "去填写")));
    }

    private static boolean shown(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view under the window's decor view whose text
        // contains the given string, whether or not that view is visible.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // isShown is true only when the view and all of its ancestors are visible and attached, so
        // a step that is matched but hidden does not count.
        return found.stream().anyMatch(View::isShown);
    }

    @Test
    public void changesTheTravelDateOnTheServer() throws Exception {
        Activity dates = OrderFixture.next(AppHost.tap(detail, "修改日期"), NewSelectDateAct.class);
        assertTrue(dates instanceof NewSelectDateAct);
        OrderFixture.pickDay(dates, 40);
        // This only paces the test: it waits up to 5000 ms for the success toast, and the server
        // read below decides the outcome.
        AppHost.waitFor(() -> "出行时间修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
        // The server must now hold the date forty days from today, matching the 40 passed to
        // pickDay; LocalDate.toString gives the same yyyy-MM-dd form the server returns.
        assertEquals(LocalDate.now().plusDays(40).toString(), fixture.query(order.getUserOrderId()).getDepartDate());
        assertTrue(OrderFixture.shows(LocalDate.now().plusDays(40).toString().replace('-', '/')));
    }

    @Test
    public void addsAnApplicantToTheOrder() throws Exception {
        AppHost.tap(detail, "修改申请人");
        OrderFixture.tapIcon(detail, "添加申请人");
        // The picker starts with the order's one existing applicant already chosen, and adding 王五
        // raises the count to two.
        assertTrue(OrderFixture.shows("（已选 1 人）"));
        AppHost.tap(detail, "新增申请人");
        OrderFixture.type("请输入申请人姓名", "王五");
        AppHost.tap(detail, "确认添加");
        assertTrue(OrderFixture.shows("（已选 2 人）"));
        AppHost.tap(detail, "确认选择");
        assertTrue(OrderFixture.shows("共2人"));

        // the new applicant's row asks for their identity
        AppHost.tap(detail, "选择身份");
        AppHost.tap(detail, "自由职业者");
        AppHost.tap(detail, "下一步");
        // Polls for up to 8000 ms until the server lists two applicants; query's checked exception
        // is rethrown unchecked because the polled lambda cannot throw it.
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
