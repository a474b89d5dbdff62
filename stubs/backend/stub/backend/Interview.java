// Stand-in for the app's backend REST API (not available here): interview cities, earliest appointment dates and chosen interview dates.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import static stub.backend.BackendServer.obj;

/** The earliest appointment is ten days out (one more per consular district), past weekends and the country's holidays. */
final class Interview {
    private final BackendServer s;

    Interview(BackendServer s) {
        this.s = s;
        s.on("order_appointment_earliest_date_get", r -> {
            JsonObject o = order(r);
            LocalDate together = earliest(o, 0);
            JsonArray list = new JsonArray();
            for (JsonElement a : o.getAsJsonArray("applicant")) {
                JsonObject iv = a.getAsJsonObject().getAsJsonObject("interview");
                LocalDate earliest = inDistrict(o, district(iv));
                iv.addProperty("earliest_date", earliest.toString());
                a.getAsJsonObject().addProperty("earliest_date", earliest.toString());
                if (earliest.isAfter(together)) together = earliest;
                list.add(a);
            }
            // together: the earliest date every applicant can take when they choose together
            return obj("together", together.toString(), "applicant", list);
        });
        // the order screens ask for this whenever an order needs delivery or an interview
        s.on("order_appointment_earliest_date_get_v2", r -> {
            JsonObject o = s.orders.order(r);
            JsonArray cities = new JsonArray();
            int i = 0;
            for (JsonElement d : s.catalogue.countryData(o.get("visa_country_id").getAsInt()).getAsJsonArray("districts")) {
                JsonObject c = d.getAsJsonObject().deepCopy();
                c.addProperty("earliest_date", earliest(o, i++).toString());
                cities.add(c);
            }
            return obj("city_date", cities, "default_date", earliest(o, 0).toString(), "interview_change_fee", s.catalogue.data.getAsJsonObject("config").get("interview_change_price"));
        });
        s.on("user/order_interview_time_check", r -> {
            JsonObject o = s.orders.order(r);
            int invalid = 0;
            for (JsonElement a : o.getAsJsonArray("applicant")) {
                JsonObject iv = a.getAsJsonObject().getAsJsonObject("interview");
                LocalDate earliest = inDistrict(o, district(iv));
                for (JsonElement d : iv.has("preferred_date") ? iv.getAsJsonArray("preferred_date") : new JsonArray())
                    if (LocalDate.parse(d.getAsJsonObject().get("date").getAsString()).isBefore(earliest)) invalid = 1;
            }
            return obj("invalid", invalid);
        });
        s.on("user/order_interview_time_submit", r -> {
            submit(r, false);
            return null;
        });
        s.on("user/order_interview_time_change", r -> {
            JsonObject o = submit(r, true);
            return Payments.request("interview" + o.get("user_order_id").getAsString(),
                    s.catalogue.data.getAsJsonObject("config").get("interview_change_price").getAsInt() * r.arr("data").size(), r.num("payment_type"));
        });
    }

    private JsonObject order(BackendServer.Req r) {
        JsonObject o = s.orders.order(r);
        // the app asks for appointment dates when the order needs an interview or is mailed (delivery)
        if (o.get("need_interview").getAsInt() != 1 && o.get("need_delivery").getAsInt() != 1) throw new BackendServer.ApiError(9101, "该订单无需面签");
        return o;
    }

    private LocalDate earliest(JsonObject o, int district) {
        return s.catalogue.earliestDate(s.catalogue.productData(o.get("visa_product_id").getAsInt()), LocalDate.now().plusDays(10 + district));
    }

    /** The earliest date in the chosen consular district, as order_appointment_earliest_date_get_v2 lists it; the first district's before a choice. */
    private LocalDate inDistrict(JsonObject o, int district) {
        JsonArray districts = s.catalogue.countryData(o.get("visa_country_id").getAsInt()).getAsJsonArray("districts");
        for (int i = 0; i < districts.size(); i++)
            if (districts.get(i).getAsJsonObject().get("embassy_district_id").getAsInt() == district) return earliest(o, i);
        return earliest(o, 0);
    }

    /** The consular district an applicant's interview (or its choice) names; -1 before a choice. */
    private static int district(JsonObject choice) {
        return choice.has("embassy_district_id") ? choice.get("embassy_district_id").getAsInt() : -1;
    }

    /** Stores each listed applicant's city, date choice and preferred dates, and marks their embassy date step chosen; dates before the earliest one are refused. */
    private JsonObject submit(BackendServer.Req r, boolean change) {
        JsonObject o = order(r);
        JsonObject country = s.catalogue.countryData(o.get("visa_country_id").getAsInt());
        if (r.has("interview_together")) o.addProperty("interview_together", r.num("interview_together"));
        JsonArray data = r.arr("data");
        if (data.size() == 0) throw new BackendServer.ApiError(9102, "请选择面签时间");
        for (JsonElement e : data) {
            JsonObject d = e.getAsJsonObject();
            JsonObject a = s.orders.applicant(r.user, d.get("order_applicant_id").getAsInt());
            JsonObject iv = a.getAsJsonObject("interview");
            JsonArray preferred = d.has("preferred_date") ? d.getAsJsonArray("preferred_date") : new JsonArray();
            int district = district(d);
            LocalDate earliest = inDistrict(o, district);
            for (JsonElement p : preferred)
                if (LocalDate.parse(p.getAsJsonObject().get("date").getAsString()).isBefore(earliest))
                    throw new BackendServer.ApiError(9103, "面签日期不能早于" + earliest);
            String name = "";
            for (JsonElement c : country.getAsJsonArray("districts"))
                if (c.getAsJsonObject().get("embassy_district_id").getAsInt() == district) name = c.getAsJsonObject().get("embassy_district_name").getAsString();
            if (district != -1 && name.isEmpty()) throw BackendServer.notFound("领区");
            iv.addProperty("date_choice", d.has("date_choice") ? d.get("date_choice").getAsInt() : 1);
            iv.addProperty("other_date", d.has("other_date") ? d.get("other_date").getAsString() : "");
            iv.addProperty("embassy_district_id", district);
            iv.addProperty("embassy_district_name", name);
            iv.add("preferred_date", preferred);
            iv.addProperty("earliest_date", earliest.toString());
            if (change) iv.addProperty("interview_change_times", (iv.has("interview_change_times") ? iv.get("interview_change_times").getAsInt() : 0) + 1);
            // the unpaid order's embassy date step reads the applicant's depart_date: chosen (status 1) with this interview
            a.add("depart_date", obj("status", 1, "interview", iv));
        }
        return o;
    }
}
