/*
 * Drives PayHandler on a Robolectric activity with the answer PayTask returns, and records which
 * callback runs.
 */
package com.alipay.handler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.caltarel.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** An Alipay answer that is not "9000" is reported unpaid: failure toast and callback, no success. */
@RunWith(RobolectricTestRunner.class)
public class PayHandlerTest {

    @Test
    public void unpaidAlipayAnswerReachesFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> outcome = new ArrayList<>();
        // The list records every callback in order, so one failure can be told apart from
        // duplicates or from a failure plus a success.
        PayHandler handler = new PayHandler(248, new PayHandler.PaySuccessCallback() {
            @Override
            public void success() {
                outcome.add("paid");
            }

            @Override
            public void failure() {
                outcome.add("unpaid");
            }
        });
        String answer = new PayTask(activity).pay("order-1", true);
        // Both a 247 and a 248 message carry the answer, yet the expected outcome has a single
        // entry, so only one of them may reach a callback.
        handler.sendMessage(handler.obtainMessage(247, answer));
        handler.sendMessage(handler.obtainMessage(248, answer));
        // sendMessage only queues, so the assertions come after AppHost.idle.
        AppHost.idle(100);

        assertEquals(List.of("unpaid"), outcome);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
