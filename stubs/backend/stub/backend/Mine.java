// Stand-in for the app's backend REST API (not available here): the Mine tab's coupons, balance, messages, addresses and feedback.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stub.backend.BackendServer.obj;

final class Mine {
    private final Map<Integer, List<JsonObject>> coupons = new HashMap<>();
    private final Map<Integer, List<JsonObject>> messages = new HashMap<>();
    private final Map<Integer, List<JsonObject>> addresses = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final BackendServer s;

    Mine(BackendServer s) {
        this.s = s;
        s.on("user/user_coupon_brief_query", r -> obj("coupon", BackendServer.arr(coupons(r.user))));
        s.on("user/order_coupon_brief_query", r -> {
            int price = r.num("user_order_id") > 0 ? s.orders.view(s.orders.order(r)).get("total_amount").getAsInt() : Integer.MAX_VALUE;
            JsonArray list = new JsonArray();
            for (JsonObject c : coupons(r.user)) if (usable(c, price)) list.add(c);
            return obj("coupon", list);
        });
        s.on("user/user_code_exchange", r -> {
            JsonElement def = s.catalogue.data.getAsJsonObject("exchange_codes").get(r.need("code").toUpperCase());
            Accounts.Account inviter = s.accounts.byUserCode(r.str("code"));
            if (def == null && inviter != null && inviter != r.user) {
                // another account's code invites this user, once: the welcome coupon that sys_config_get's invite_balance names
                if (r.user.inviter != null) throw new BackendServer.ApiError(8002, "兑换码已使用");
                r.user.inviter = inviter;
                def = s.catalogue.data.getAsJsonArray("coupons").get(0);
            }
            if (def == null) throw new BackendServer.ApiError(8001, "兑换码无效");
            for (JsonObject c : coupons(r.user))
                if (c.get("code").getAsString().equalsIgnoreCase(r.str("code"))) throw new BackendServer.ApiError(8002, "兑换码已使用");
            JsonObject c = give(r.user, def.getAsJsonObject());
            c.addProperty("code", r.str("code").toUpperCase());
            return obj("coupon", BackendServer.arr(List.of(c)));
        });
        s.on("user/user_balance_query", r -> {
            // the friends who redeemed the user's code, and those of them who placed an order
            int registered = 0, ordered = 0;
            for (Accounts.Account a : s.accounts.invited(r.user)) {
                registered++;
                if (!s.orders.mine(a).isEmpty()) ordered++;
            }
            return obj("balance_amount", r.user.balance, "user_balance", new JsonArray(), "register_count", registered, "pay_count", ordered);
        });
        s.on("user/user_message_brief_query", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : messages.getOrDefault(r.user.id, List.of())) {
                if (r.num("msg_id") > 0 && m.get("msg_id").getAsInt() != r.num("msg_id")) continue;
                list.add(m.deepCopy());
                m.addProperty("status", 1);
            }
            return obj("count_per_page", 20, "msg", list);
        });
        s.on("user/user_unread_message_count_query", r -> {
            int n = 0;
            for (JsonObject m : messages.getOrDefault(r.user.id, List.of())) if (m.get("status").getAsInt() == 0) n++;
            return obj("total_count", n);
        });
        s.on("user/user_address_query", r -> obj("user_address", BackendServer.arr(addresses.getOrDefault(r.user.id, List.of()))));
        s.on("user/user_address_add", r -> {
            List<JsonObject> list = addresses.computeIfAbsent(r.user.id, k -> new ArrayList<>());
            JsonObject a = fill(new JsonObject(), r);
            a.addProperty("id", s.nextId());
            a.addProperty("is_default", list.isEmpty() ? 1 : 0);
            list.add(a);
            return obj("id", a.get("id"));
        });
        s.on("user/user_address_update", r -> {
            fill(address(r.user, r.num("id")), r);
            return null;
        });
        s.on("user/user_address_delete", r -> {
            JsonObject a = address(r.user, r.num("id"));
            addresses.get(r.user.id).remove(a);
            return obj("id", a.get("id"));
        });
        s.on("user_feedback_add", r -> {
            feedback.add(obj("content", r.need("content"), "mobile_phone", r.str("mobile_phone"), "feedback_type", r.num("feedback_type"),
                    "user_account_id", r.user == null ? 0 : r.user.id));
            return null;
        });
    }

    int couponCount(Accounts.Account user) {
        return coupons(user).size();
    }

    /** The user's coupons; a new account gets the catalogue's welcome coupons once. */
    private List<JsonObject> coupons(Accounts.Account user) {
        if (!coupons.containsKey(user.id)) {
            coupons.put(user.id, new ArrayList<>());
            for (JsonElement def : s.catalogue.data.getAsJsonArray("coupons")) give(user, def.getAsJsonObject());
            message(user, "欢迎注册", "新人优惠券已发放到您的账户");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : coupons.get(user.id)) if (c.get("usage_count").getAsInt() == 0) out.add(c);
        return out;
    }

    private JsonObject give(Accounts.Account user, JsonObject def) {
        int amount = def.get("amount").getAsInt(), min = def.get("min_price").getAsInt();
        JsonObject c = obj("coupon_id", s.nextId(), "coupon_type", 0, "cash_reduce", amount, "coupon_amount", amount, "usage_count", 0, "code", "",
                "limit_desc", min > 0 ? "满" + min / 100 + "元可用" : "无门槛", "coupon_use_desc", def.get("name"), "scope_desc", "全部签证产品", "min_price", min,
                "start_date", LocalDate.now().toString(), "end_date", LocalDate.now().plusDays(def.get("valid_days").getAsInt()).toString());
        coupons.computeIfAbsent(user.id, k -> new ArrayList<>()).add(c);
        return c;
    }

    private static boolean usable(JsonObject c, int price) {
        return c.get("usage_count").getAsInt() == 0 && price >= c.get("min_price").getAsInt()
                && !LocalDate.parse(c.get("end_date").getAsString()).isBefore(LocalDate.now());
    }

    /** Marks the coupon used for an order of this price and returns its reduction. */
    int useCoupon(Accounts.Account user, int couponId, int price) {
        for (JsonObject c : coupons(user))
            if (c.get("coupon_id").getAsInt() == couponId) {
                if (!usable(c, price)) throw new BackendServer.ApiError(8003, "优惠券不可用");
                c.addProperty("usage_count", 1);
                return Math.min(price, c.get("cash_reduce").getAsInt());
            }
        throw BackendServer.notFound("优惠券");
    }

    void message(Accounts.Account user, String title, String content) {
        messages.computeIfAbsent(user.id, k -> new ArrayList<>()).add(0, obj("msg_id", s.nextId(), "status", 0, "title", title, "content", content,
                "jump_url", "", "create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
    }

    JsonObject address(Accounts.Account user, int id) {
        for (JsonObject a : addresses.getOrDefault(user.id, List.of())) if (a.get("id").getAsInt() == id) return a;
        throw BackendServer.notFound("地址");
    }

    private static JsonObject fill(JsonObject a, BackendServer.Req r) {
        if (r.need("addressee").length() > 20) throw new BackendServer.ApiError(8004, "收件人姓名过长");
        if (!r.need("mobile_phone").matches("1\\d{10}")) throw new BackendServer.ApiError(2001, "手机号格式不正确");
        r.need("detail_address");
        for (String k : new String[]{"addressee", "mobile_phone", "detail_address", "email"}) a.addProperty(k, r.str(k));
        for (String k : new String[]{"province_code", "city_code", "county_code"}) a.addProperty(k, r.num(k));
        return a;
    }
}
