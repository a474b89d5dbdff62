// Stand-in for the app's backend REST API (not available here): home feed, system config, version check and sidebar.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.backend.BackendServer.obj;

final class HomeConfig {
    HomeConfig(BackendServer s) {
        JsonObject config = s.catalogue.data.getAsJsonObject("config");
        s.on("visa_homepage_v3", r -> {
            JsonArray continents = new JsonArray();
            for (JsonElement c : s.catalogue.data.getAsJsonArray("continents")) {
                JsonObject o = c.getAsJsonObject();
                JsonArray countries = s.catalogue.countriesOf(o.get("continent_id").getAsInt());
                continents.add(obj("continent_id", o.get("continent_id"), "continent_name", o.get("continent_name"), "total_country", countries.size(), "hot_country", countries));
            }
            JsonObject home = obj("banner", s.catalogue.data.get("banners"), "continent", continents, "hot_country", s.catalogue.hotCountries(),
                    "hot_qa", s.qa.hot(0), "statistics", obj("sign_out_amount", String.valueOf(s.orders.count()), "sign_out_rate", "100%",
                            "coverage_amount", s.catalogue.data.getAsJsonArray("countries").size()));
            if (r.user != null) {
                JsonArray going = s.orders.ongoing(r.user);
                home.add("order", obj("total_count", going.size(), "order_schedule", going));
            }
            return home;
        });
        s.on("app_version_check", r -> obj("update", update(config)));
        s.on("sys_config_get", r -> obj("update", update(config), "android_ad", 0, "insurance_hint", config.get("insurance_hint"),
                "price", obj("invoice_price", config.get("invoice_price"), "interview_change_price", config.get("interview_change_price"),
                        "pickup_service_price", config.get("pickup_service_price")),
                "customer_service", obj("customer_phone", config.get("customer_phone"), "working_time", config.get("working_time")),
                "coupon", obj("max_reduce", 0, "register_balance", 0), "h5_url", new JsonObject()));
        s.on("sidebar_query", r -> config.get("sidebar"));
    }

    private static JsonObject update(JsonObject config) {
        return obj("latest_version", config.get("latest_version"), "need_update", 0, "force_update", 0);
    }
}
