// Stand-in for the app's backend REST API (not available here): home feed, system config, version check, sidebar and the visa-process guide (guide.json).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static stub.backend.BackendServer.obj;

final class HomeConfig {
    HomeConfig(BackendServer s) {
        JsonObject config = s.catalogue.data.getAsJsonObject("config");
        JsonObject intro = s.catalogue.data.getAsJsonObject("intro_video");
        s.on("visa_homepage_v3", r -> {
            JsonArray continents = new JsonArray();
            for (JsonElement c : s.catalogue.data.getAsJsonArray("continents")) {
                JsonObject o = c.getAsJsonObject();
                JsonArray countries = s.catalogue.countriesOf(o.get("continent_id").getAsInt());
                continents.add(obj("continent_id", o.get("continent_id"), "continent_name", o.get("continent_name"), "total_country", countries.size(), "hot_country", countries));
            }
            JsonObject home = obj("banner", s.catalogue.data.get("banners"), "continent", continents, "hot_country", s.catalogue.hotCountries(),
                    "operation_banner", obj("title", "人气主题", "subtitle", "热门目的地", "data", s.catalogue.data.get("banners")),
                    "hot_qa", s.qa.hot(0), "statistics", obj("sign_out_amount", String.valueOf(s.orders.signedOut()), "sign_out_rate", s.orders.signOutRate(),
                            "coverage_amount", s.catalogue.data.getAsJsonArray("countries").size()),
                    "video_url", intro.get("video_url"), "video_size", intro.get("video_size"));
            if (r.user != null) {
                JsonArray going = s.orders.ongoing(r.user);
                home.add("order", obj("total_count", going.size(), "order_schedule", going));
            }
            return home;
        });
        s.on("app_version_check", r -> obj("update", update(s, config, r.version)));
        s.on("sys_config_get", r -> obj("update", update(s, config, r.version), "android_ad", 0, "insurance_hint", config.get("insurance_hint"),
                "price", obj("invoice_price", config.get("invoice_price"), "interview_change_price", config.get("interview_change_price"),
                        "pickup_service_price", config.get("pickup_service_price")),
                "customer_service", obj("customer_phone", config.get("customer_phone"), "working_time", config.get("working_time")),
                "coupon", obj("max_reduce", 0, "register_balance", 0,
                        // an invited friend's sign-up brings the catalogue's welcome coupon (Mine shows the invite row when this is set)
                        "invite_balance", s.catalogue.data.getAsJsonArray("coupons").get(0).getAsJsonObject().get("amount")), "h5_url", config.get("h5_url"),
                "quality_check", config.get("quality_check")));
        s.on("sidebar_query", r -> config.get("sidebar"));
        JsonObject guide = JsonParser.parseString(BackendServer.readData("guide.json")).getAsJsonObject();
        s.on("guide_query", r -> {
            // Each process's steps are also listed by its id, as the guide pages look them up.
            JsonArray procedures = new JsonArray();
            for (JsonElement t : guide.getAsJsonArray("types"))
                for (JsonElement p : t.getAsJsonObject().getAsJsonArray("procedures"))
                    procedures.add(obj("id", p.getAsJsonObject().get("id"), "steps", p.getAsJsonObject().get("steps")));
            return obj("types", guide.get("types"), "procedures", procedures, "app_services", guide.get("app_services"));
        });
    }

    /** Tells a client whose version is older than latest_version to update, with the package it downloads. */
    private static JsonObject update(BackendServer s, JsonObject config, String version) {
        String latest = config.get("latest_version").getAsString();
        boolean older = compare(version, latest) < 0;
        return obj("latest_version", latest, "need_update", older ? 1 : 0, "force_update", 0,
                "android", obj("update_content", config.get("update_content"), "download_url", s.baseUrl() + "files/app-" + latest + ".apk"));
    }

    /** Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] p, int i) {
        try {
            return i < p.length ? Integer.parseInt(p[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
