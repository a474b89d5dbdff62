// Stand-in for the app's backend REST API (not available here): travel insurance of an order (quote, choose, pay request, date change, cancel).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static stub.backend.BackendServer.obj;

/** The fee per applicant is the insurance's daily price times the protected days, at least its minimum fee. */
final class Insurance {
    private final BackendServer s;

    Insurance(BackendServer s) {
        this.s = s;
        s.on("user/insurance_single_load", r -> {
            JsonObject o = s.orders.order(r);
            return obj("order_insurance", o.get("order_insurance"), "applicant", insured(o));
        });
        s.on("user/insurance_try", r -> {
            JsonObject o = s.orders.order(r);
            return obj("fee", cost(o, fee(plan(r.need("case_code")), days(r))), "applicant", o.get("applicant"));
        });
        BackendServer.Handler submit = r -> {
            JsonObject o = s.orders.order(r);
            JsonObject plan = plan(r.need("case_code"));
            int days = days(r), fee = fee(plan, days);
            LocalDate start = start(r, o);
            JsonObject ins = obj("insurance_type", 1, "insure_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                    "product_insurance", plan, "start_date", start.toString(), "end_date", start.plusDays(days - 1).toString(), "protect_days", days,
                    "single_pay_amount", fee);
            o.add("order_insurance", ins);
            o.addProperty("need_insurance", 1);
            o.addProperty("insurance_amount", fee * o.getAsJsonArray("applicant").size());
            for (JsonElement a : o.getAsJsonArray("applicant")) a.getAsJsonObject().add("applicant_insurance", obj("status", 0, "user_pay_amount", fee));
            return ins;
        };
        s.on("user/insurance_submit", submit);
        s.on("user/insurance_pay", r -> {
            // the pay flow sends the plan, start date and days chosen: the order's insurance is made (or replaced) from them
            if (r.has("case_code")) submit.handle(r);
            JsonObject o = s.orders.order(r);
            if (!o.has("order_insurance")) throw BackendServer.notFound("保险");
            return Payments.request("insurance" + o.get("user_order_id").getAsString(), o.get("insurance_amount").getAsInt(), r.num("payment_type"));
        });
        s.on("user/insurance_date_change", r -> {
            JsonObject o = s.orders.order(r);
            JsonObject ins = o.getAsJsonObject("order_insurance");
            if (ins == null) throw BackendServer.notFound("保险");
            int days = r.num("protect_days") > 0 ? r.num("protect_days") : ins.get("protect_days").getAsInt();
            LocalDate start = start(r, o);
            int fee = fee(ins.getAsJsonObject("product_insurance"), days), change = cost(o, fee);
            ins.addProperty("start_date", start.toString());
            ins.addProperty("end_date", start.plusDays(days - 1).toString());
            ins.addProperty("protect_days", days);
            ins.addProperty("single_pay_amount", fee);
            o.addProperty("insurance_amount", fee * o.getAsJsonArray("applicant").size());
            if (change <= 0) return null;
            o.addProperty("insurance_change_amount", change);
            return Payments.request("insurance_change" + o.get("user_order_id").getAsString(), change, r.num("payment_type"));
        });
        s.on("user/insurance_cancel", r -> {
            JsonArray ids = r.has("order_applicant_ids") ? r.arr("order_applicant_ids") : r.arr("order_applicant_id");
            if (ids.size() == 0) throw new BackendServer.ApiError(9001, "请选择申请人");
            for (JsonElement id : ids) {
                JsonObject a = s.orders.applicant(r.user, id.getAsInt());
                a.remove("applicant_insurance");
                JsonObject o = s.orders.orderOf(r.user, a);
                if (insured(o).size() == 0) {
                    o.remove("order_insurance");
                    o.addProperty("need_insurance", 0);
                    o.addProperty("insurance_amount", 0);
                } else if (o.has("order_insurance")) {
                    o.addProperty("insurance_amount", o.getAsJsonObject("order_insurance").get("single_pay_amount").getAsInt() * insured(o).size());
                }
            }
            return null;
        });
    }

    private JsonObject plan(String caseCode) {
        for (JsonElement i : s.catalogue.data.getAsJsonArray("insurances"))
            if (i.getAsJsonObject().get("case_code").getAsString().equals(caseCode)) return i.getAsJsonObject().deepCopy();
        throw BackendServer.notFound("保险产品");
    }

    private static int days(BackendServer.Req r) {
        int d = r.num("protect_days");
        if (d <= 0) throw new BackendServer.ApiError(9002, "请选择保障天数");
        return d;
    }

    private static int fee(JsonObject plan, int days) {
        if (days > plan.get("max_protect_days").getAsInt()) throw new BackendServer.ApiError(9003, "超过最长保障天数");
        return Math.max(plan.get("min_fee").getAsInt(), plan.get("per_day").getAsInt() * days);
    }

    /** What a premium of `fee` each costs the order: once applicants hold a paid policy (status 1 or 2), what it adds to what they paid; else all of it. */
    private static int cost(JsonObject order, int fee) {
        int paid = 0, more = 0;
        for (JsonElement a : order.getAsJsonArray("applicant")) {
            JsonObject ai = a.getAsJsonObject().getAsJsonObject("applicant_insurance");
            if (ai == null || ai.get("status").getAsInt() < 1 || ai.get("status").getAsInt() > 2) continue;
            paid++;
            more += Math.max(0, fee - ai.get("user_pay_amount").getAsInt());
        }
        return paid > 0 ? more : fee * order.getAsJsonArray("applicant").size();
    }

    private static LocalDate start(BackendServer.Req r, JsonObject order) {
        LocalDate d = LocalDate.parse(r.str("start_date").isEmpty() ? order.get("depart_date").getAsString() : r.str("start_date").substring(0, 10));
        if (d.isBefore(LocalDate.now())) throw new BackendServer.ApiError(9004, "生效日期不能早于今天");
        return d;
    }

    private static JsonArray insured(JsonObject order) {
        JsonArray out = new JsonArray();
        for (JsonElement a : order.getAsJsonArray("applicant")) if (a.getAsJsonObject().has("applicant_insurance")) out.add(a);
        return out;
    }
}
