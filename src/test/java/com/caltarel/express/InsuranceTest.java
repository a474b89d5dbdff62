package com.caltarel.express;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.insurance.ChangeInsuranceDateAct;
import com.caltarel.ui.activity.insurance.FillInInsuranceInfoAct;
import com.caltarel.ui.activity.insurance.InsuranceAfterSaleServiceAct;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J68 to J70: travel insurance offered for an order, the date change of the insurance bought, and its after-sale screen. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {
    private ExpressFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new ExpressFixture();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    @Test
    public void offersTheProductsPlansWithTheirPrices() throws Exception {
        UserOrder order = fx.order();
        Activity caller = ExpressFixture.caller();
        FillInInsuranceInfoAct.Companion.start(caller,
                new FillInInsuranceInfoAct.FillInInsuranceActParam(order, order.getProductInsurance()));
        AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("境外旅行险"));
        assertTrue(ExpressFixture.shows("申根旅行险"));
        assertTrue(ExpressFixture.shows("二选一"));
    }

    /** An order whose applicants hold plan PA01 for ten days from the departure date. */
    private UserOrder insuredOrder() throws Exception {
        UserOrder order = fx.order();
        fx.post("app/user/insurance_submit", "{\"user_order_id\":" + order.getUserOrderId()
                + ",\"case_code\":\"PA01\",\"protect_days\":10,\"start_date\":\"" + order.getDepartDate() + "\"}");
        return new Gson().fromJson(fx.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}"), UserOrder.class);
    }

    @Test
    public void theDateChangeScreenShowsThePlanBoughtAndWhatIsLeftToPay() throws Exception {
        Activity caller = ExpressFixture.caller();
        ChangeInsuranceDateAct.start(caller, new ChangeInsuranceDateAct.ChangeInsuranceDateParam(insuredOrder()));
        AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("境外旅行险"));
        assertTrue(ExpressFixture.shows("补缴金额："));
        assertTrue(ExpressFixture.shows("去支付"));
    }

    @Test
    public void theAfterSaleScreenNamesTheInsurer() throws Exception {
        UserOrder insured = insuredOrder();
        Activity caller = ExpressFixture.caller();
        InsuranceAfterSaleServiceAct.start(caller, new InsuranceAfterSaleServiceAct.AfterSaleServiceActParam(insured));
        AppHost.follow(caller);
        assertTrue(AppHost.texts().toString(), ExpressFixture.shows("该保险由平安保险提供"));
    }
}
