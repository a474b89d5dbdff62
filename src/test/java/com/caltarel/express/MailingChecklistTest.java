package com.caltarel.express;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.bean.result.address.SupplierAddress;
import com.caltarel.bean.result.user.UserOrder;
import com.google.gson.Gson;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.order.ExpressDataListDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J61 and J62: the materials mailed by the user with their courier and tracking number, and the list of what to mail sent to the user's mailbox. */
@RunWith(RobolectricTestRunner.class)
public class MailingChecklistTest {
    private ExpressFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new ExpressFixture();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
        fx.stop();
    }

    private static View top(int id) {
        List<View> windows = AppHost.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError("no view " + id + " on screen: " + AppHost.texts());
    }

    private void sendTo(String email) throws Exception {
        EventBus.getDefault().postSticky(fx.order());
        Activity caller = ExpressFixture.caller();
        ExpressDataListDetailActivity.start(caller);
        AppHost.follow(caller);
        top(R.id.send_data_detail_to_mail).performClick();
        AppHost.idle(300);
        ((EditText) top(R.id.email_address)).setText(email);
        top(R.id.send_email).performClick();
    }

    /** The screen as it stands for an order waiting for its materials, with the supplier's address to mail to. */
    private Activity openForMailing() throws Exception {
        UserOrder order = fx.order();
        order.setOrderStatus(4);
        order.setSupplierAddress(new Gson().fromJson(fx.post("app/user/order_supplier_update",
                "{\"user_order_id\":" + order.getUserOrderId() + "}").get("supplier_address"), SupplierAddress.class));
        EventBus.getDefault().postSticky(order);
        Activity caller = ExpressFixture.caller();
        ExpressDataListDetailActivity.start(caller);
        return AppHost.follow(caller);
    }

    @Test
    public void registersTheCourierAndTrackingNumberOfTheParcel() throws Exception {
        AppHost.tap(openForMailing(), "自行邮寄");
        top(R.id.submit).performClick();
        assertTrue(AppHost.waitFor(() -> "请选择快递公司".equals(ShadowToast.getTextOfLatestToast()), 3000));
        top(R.id.select_express_area).performClick();
        AppHost.idle(300);
        top(R.id.confirm).performClick();
        AppHost.idle(300);
        ((EditText) top(R.id.express_num_edit)).setText("YT9876543210");
        top(R.id.submit).performClick();
        assertTrue(AppHost.waitFor(() -> "快递信息提交成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void sendsTheChecklistToTheMailbox() throws Exception {
        sendTo("zhangsan@example.com");
        assertTrue(AppHost.waitFor(() -> "邮件已发送".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void aMalformedAddressIsRefusedBeforeSending() throws Exception {
        sendTo("zhangsan");
        assertTrue(AppHost.waitFor(() -> "请输入正确的邮箱地址".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }
}
