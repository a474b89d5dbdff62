package com.caltarel.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.order.OrderFixture;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J24: from a material's upload screen, the product's materials dialog mails its required-materials list. */
@RunWith(RobolectricTestRunner.class)
public class MaterialEmailTest {
    private OrderFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /** The topmost shown view with this id, in any window. */
    private static View view(int id) {
        List<View> roots = AppHost.windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError("no view " + id + " on screen: " + AppHost.texts());
    }

    @Test
    public void mailsTheRequiredMaterialsOfTheOrderedProduct() throws Exception {
        UserOrder order = fixture.order();
        Activity wizard = fixture.checklist(order);
        assertTrue(OrderFixture.shows("在职证明"));
        AppHost.tap(wizard, "张三"); // the applicant in the order part's list opens their material upload screen
        AppHost.idle(300);

        view(R.id.look_detail).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.windows().stream().anyMatch(w -> w.findViewById(R.id.ll_email) != null), 8000));
        view(R.id.ll_email).performClick();
        AppHost.idle(200);
        ((EditText) view(R.id.email_address)).setText("zhang@example.com");
        view(R.id.send_material_data_to_email).performClick();

        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("发送成功"), 8000));
        List<JsonObject> mails = fixture.backend.sentMails();
        assertEquals(1, mails.size());
        assertEquals("zhang@example.com", mails.get(0).get("email").getAsString());
        assertTrue(mails.get(0).get("material").toString().contains("在职证明"));
    }
}
