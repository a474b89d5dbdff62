/*
 * Uses OrderFixture for an order and the backend behind it, and opens that order's material
 * checklist. From there it opens the product's materials list with "资料清单" and types an address
 * into the e-mail dialog. Sending must show the "发送成功" toast within 8000 ms. The backend must then
 * hold exactly one mail, to that address, whose material field mentions "在职证明". tearDown stops the
 * fixture.
 */
package com.caltarel.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

/** From a material's upload screen, the product's materials dialog mails its required-materials list. */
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

    @Test
    public void mailsTheRequiredMaterialsOfTheOrderedProduct() throws Exception {
        UserOrder order = fixture.order();
        Activity wizard = fixture.checklist(order);
        // The checklist must already list the material before the mail is sent.
        assertTrue(OrderFixture.shows("在职证明"));
        AppHost.tap(wizard, "资料清单"); // the applicant's checklist opens the product's list of materials
        AppHost.tap(wizard, "发送到邮箱");
        OrderFixture.type("请输入邮箱地址", "zhang@example.com");
        AppHost.tap(wizard, "发送到邮箱"); // the e-mail dialog's own button, over the list's

        // Allows 8000 ms, more than the other waits, since the send crosses the dialog and the
        // backend.
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("发送成功"), 8000));
        List<JsonObject> mails = fixture.backend.sentMails();
        // Exactly one mail means the dialog sent once, not once per tap.
        assertEquals(1, mails.size());
        assertEquals("zhang@example.com", mails.get(0).get("email").getAsString());
        // material is a JSON element, so toString serializes it before the text is searched.
        assertTrue(mails.get(0).get("material").toString().contains("在职证明"));
    }
}
