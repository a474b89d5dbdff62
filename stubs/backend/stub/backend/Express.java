// Stand-in for the app's backend REST API (not available here): mailing materials, express tracking and SF courier pickup of an order.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import static stub.backend.BackendServer.obj;

final class Express {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** The customer phone of each courier the app offers (ExpressSelectDialog); none for 其他. */
    private static final Map<String, String> PHONES = Map.of("顺丰速运", "95338", "中国邮政EMS", "11183", "申通快递", "95543", "韵达快递", "95546",
            "中通快递", "95311", "圆通快递", "95554", "百世汇通", "95320", "宅急送", "400-6789-000");
    private final Map<Integer, JsonObject> expresses = new HashMap<>();
    private final Map<String, JsonObject> byTracking = new HashMap<>();
    private final BackendServer s;

    Express(BackendServer s) {
        this.s = s;
        JsonObject config = s.catalogue.data.getAsJsonObject("config");
        s.on("user/order_supplier_update", r -> {
            JsonObject o = s.orders.order(r);
            return obj("visa_supplier_id", o.get("visa_supplier_id"), "supplier_address", config.get("supplier_address"), "pickup_amount", config.get("pickup_service_price"));
        });
        s.on("user/order_supplier_express_add", r -> {
            JsonObject o = s.orders.order(r);
            String number = r.need("tracking_number");
            int id = s.nextId();
            JsonObject e = obj("express_id", id, "express_name", r.need("express_name"), "tracking_number", number, "express_status", 0,
                    "status", "已揽收", "created", LocalDateTime.now().format(TIME));
            expresses.put(id, e);
            byTracking.put(number, e);
            o.getAsJsonArray("supplier_express").add(e);
            return obj("express_id", id, "user_order_id", o.get("user_order_id"), "status", "已揽收", "experss_name", e.get("express_name"), "express_num", number);
        });
        s.on("user/order_supplier_express_query", this::track);
        s.on("user/order_return_express_query", this::track);
        s.on("user/pickup_route_query", r -> {
            JsonObject e = byTracking.get(r.need("tracking_number"));
            if (e == null) throw BackendServer.notFound("运单");
            return obj("route", route(e));
        });
        s.on("user/pickup_earliest_time_get", r -> obj("earliest_time", earliest().format(TIME)));
        s.on("user/pickup_query", r -> {
            s.orders.order(r);
            if (r.num("province_code") <= 0) throw new BackendServer.ApiError(7001, "请选择取件地址");
            JsonArray times = new JsonArray();
            for (int i = 0; i < 3; i++) {
                LocalDate d = earliest().toLocalDate().plusDays(i);
                times.add(obj("date", d.toString(), "date_name", i == 0 && d.equals(LocalDate.now().plusDays(1)) ? "明天" : d.getMonthValue() + "月" + d.getDayOfMonth() + "日",
                        "start_time", "09:00", "end_time", "18:00", "interval", 60));
            }
            return obj("express_type", BackendServer.arr(java.util.List.of(obj("type", "顺丰标快", "fee", config.get("pickup_service_price")))), "pickup_time", times);
        });
        s.on("user/pickup_submit", r -> {
            JsonObject o = s.orders.order(r);
            if (!r.body.has("address") || !r.body.get("address").isJsonObject()) throw new BackendServer.ApiError(7001, "请选择取件地址");
            BackendServer.Req a = new BackendServer.Req(r.body.getAsJsonObject("address"), r.user, null);
            for (String k : new String[]{"addressee", "mobile_phone", "detail_address"}) a.need(k);
            pickupTime(r.need("pickup_time"));
            int id = s.nextId();
            JsonObject e = obj("express_id", id, "express_name", "顺丰速运", "tracking_number", "SF" + (100000000L + id), "status", "待揽收",
                    "created", LocalDateTime.now().format(TIME));
            byTracking.put(e.get("tracking_number").getAsString(), e);
            o.getAsJsonArray("pickup").add(obj("id", id, "pickup_time", r.str("pickup_time"), "pickup_type", r.str("pickup_type"), "tracking_number", e.get("tracking_number"),
                    "status", 1, "pay_status", 0, "pickup_amount", config.get("pickup_service_price"),
                    "address", obj("addressee", a.str("addressee"), "mobile_phone", a.str("mobile_phone"), "province_code", a.num("province_code"),
                            "city_code", a.num("city_code"), "county_code", a.num("county_code"), "detail_address", a.str("detail_address"))));
            o.addProperty("need_pickup", 1);
            return obj("supplier_address", config.get("supplier_address"), "visa_supplier_id", o.get("visa_supplier_id"), "pickup_amount", config.get("pickup_service_price"), "pickup_id", id);
        });
        s.on("user/pickup_cancel", r -> {
            pickup(s.orders.order(r), r.num("pickup_id")).addProperty("status", 0);
            return null;
        });
        s.on("user/pickup_time_submit", r -> {
            JsonObject p = pickup(s.orders.order(r), r.num("pickup_id"));
            pickupTime(r.need("pickup_time"));
            p.addProperty("pickup_time", r.str("pickup_time"));
            return null;
        });
        s.on("user/pickup_pay", r -> {
            JsonObject p = pickup(s.orders.order(r), r.num("pickup_id"));
            return Payments.request("pickup" + r.num("pickup_id"), p.get("pickup_amount").getAsInt(), r.num("payment_type"));
        });
    }

    /** Any parcel held: one the user registered, or one the user's orders carry (a return parcel). */
    private JsonObject track(BackendServer.Req r) {
        JsonObject e = expresses.get(r.num("express_id"));
        if (e == null && r.user != null) // the app sends the express id alone
            for (JsonObject o : s.orders.mine(r.user))
                for (String list : new String[]{"supplier_express", "return_express"})
                    for (JsonElement x : o.getAsJsonArray(list))
                        if (x.getAsJsonObject().has("express_id") && x.getAsJsonObject().get("express_id").getAsInt() == r.num("express_id")) e = x.getAsJsonObject();
        if (e == null) throw BackendServer.notFound("快递");
        return obj("status", e.has("status") ? e.get("status") : new com.google.gson.JsonPrimitive("已发货"), "express_name", e.get("express_name"), "tracking_number", e.get("tracking_number"),
                "official_phone", PHONES.getOrDefault(e.get("express_name").getAsString(), ""), "data", route(e));
    }

    /** The route so far: picked up when registered, in transit after a day. */
    private static JsonArray route(JsonObject e) {
        JsonArray out = new JsonArray();
        LocalDateTime created = e.has("created") ? LocalDateTime.parse(e.get("created").getAsString(), TIME) : LocalDateTime.now();
        if (LocalDateTime.now().isAfter(created.plusDays(1))) out.add(obj("time", created.plusDays(1).format(TIME), "location", "上海", "context", "快件运输中"));
        out.add(obj("time", created.format(TIME), "location", "寄件地", "context", "快件已登记"));
        return out;
    }

    private static LocalDateTime earliest() {
        return LocalDate.now().plusDays(1).atTime(9, 0);
    }

    private static void pickupTime(String t) {
        try {
            LocalDate d = LocalDate.parse(t.substring(0, 10));
            if (d.isBefore(earliest().toLocalDate())) throw new BackendServer.ApiError(7002, "取件时间不能早于" + earliest().format(TIME));
        } catch (RuntimeException e) {
            if (e instanceof BackendServer.ApiError) throw e;
            throw new BackendServer.ApiError(7003, "取件时间格式不正确");
        }
    }

    private static JsonObject pickup(JsonObject order, int id) {
        for (JsonElement p : order.getAsJsonArray("pickup")) if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        throw BackendServer.notFound("取件单");
    }
}
