// Stand-in for the app's backend REST API (not available here): payment requests for the Alipay / WeChat Pay stand-ins; nothing is ever paid.
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import static stub.backend.BackendServer.obj;

final class Payments {
    Payments(BackendServer s) {
        s.on("user/order_pay", r -> {
            JsonObject o = s.orders.view(s.orders.unpaid(s.orders.order(r)));
            if (o.get("order_status").getAsInt() != 3) throw new BackendServer.ApiError(6001, "请先提交订单");
            return request("order" + o.get("user_order_id").getAsString(), o.get("pay_amount").getAsInt(), r.num("payment_type"));
        });
        s.on("user/price_diff_pay", r -> {
            for (JsonObject o : s.orders.mine(r.user)) {
                JsonElement diff = o.get("unpaid_price_diff");
                if (diff != null && diff.isJsonObject() && diff.getAsJsonObject().get("id").getAsInt() == r.num("id"))
                    return request("diff" + r.num("id"), diff.getAsJsonObject().get("diff_fee").getAsInt(), r.num("payment_type"));
            }
            throw BackendServer.notFound("差价单");
        });
    }

    /** What the payment stand-ins need to start a payment: WeChat Pay fields and an Alipay order string. */
    static JsonObject request(String tradeNo, int amount, int paymentType) {
        if (amount <= 0) throw new BackendServer.ApiError(6002, "支付金额有误");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        long time = System.currentTimeMillis() / 1000;
        return obj("appid", "local-app", "partnerid", "local-partner", "prepayid", "prepay_" + tradeNo + "_" + time, "noncestr", nonce,
                "package", "Sign=WXPay", "timestamp", time, "sign", Integer.toHexString((tradeNo + amount + nonce).hashCode()),
                "alipay", "out_trade_no=" + tradeNo + "&total_amount=" + String.format("%.2f", amount / 100.0) + "&payment_type=" + paymentType);
    }
}
