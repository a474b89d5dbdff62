// Stand-in for the app's backend REST API (not available here): the visa catalogue (continents, countries, products, materials, dates, search), loaded from catalogue.json.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stub.backend.BackendServer.obj;

final class Catalogue {
    final JsonObject data = JsonParser.parseString(BackendServer.readData("catalogue.json")).getAsJsonObject();
    final Map<Integer, Integer> searchCounts = new HashMap<>();
    final Map<Integer, Integer> votes = new HashMap<>();
    /** The product e-mails sent: address, subject, identities and the required materials' names. */
    final List<JsonObject> mails = new ArrayList<>();
    private final BackendServer server;

    Catalogue(BackendServer s) {
        server = s;
        // a country's holidays come back each year: one gone by is served at its next return, in date order as the app reads them
        for (JsonElement c : data.getAsJsonArray("countries")) {
            java.util.TreeSet<String> next = new java.util.TreeSet<>();
            for (JsonElement h : c.getAsJsonObject().getAsJsonArray("holidays")) {
                LocalDate d = LocalDate.parse(h.getAsString());
                while (d.isBefore(LocalDate.now())) d = d.plusYears(1);
                next.add(d.toString());
            }
            JsonArray sorted = new JsonArray();
            next.forEach(sorted::add);
            c.getAsJsonObject().add("holidays", sorted);
        }
        s.on("continent_country_query", r -> continents());
        s.on("visa_country_query", r -> country(countryData(r.num("visa_country_id"))));
        s.on("visa_country_brief_query", r -> {
            JsonObject c = continent(r.num("continent_id"));
            JsonArray list = countriesOf(r.num("continent_id"));
            return obj("continent_id", r.num("continent_id"), "continent_name", c.get("continent_name"), "visa_country", list, "total_country", list.size());
        });
        s.on("visa_product_query", r -> product(productData(r.num("visa_product_id"))));
        s.on("visa_product_classify_brief_query", r -> {
            JsonObject c = countryData(r.num("visa_country_id"));
            JsonArray products = new JsonArray();
            Map<Integer, JsonObject> types = new HashMap<>();
            for (JsonObject p : productsOf(c)) {
                products.add(product(p));
                types.putIfAbsent(p.get("visa_type_id").getAsInt(), obj("visa_type", p.get("visa_type"), "visa_type_id", p.get("visa_type_id")));
            }
            return obj("visa_country", country(c), "product_list", products, "province_code", r.num("province_code"), "visa_type_list", BackendServer.arr(types.values()));
        });
        s.on("visa_country_holiday_date_query", r -> obj("holiday_date", countryData(r.num("visa_country_id")).get("holidays")));
        s.on("visa_product_earliest_depart_date_query", r -> earliestDepart(productData(r.num("visa_product_id"))));
        s.on("notice_brief_query", r -> {
            JsonObject c = countryData(r.num("country_id"));
            JsonArray list = new JsonArray();
            if (!c.get("notice").getAsString().isEmpty())
                list.add(obj("id", c.get("visa_country_id"), "title", c.get("country").getAsString() + "签证通知", "content", c.get("notice"), "pop_remind", 0));
            return obj("result", list);
        });
        s.on("visa_strategy_brief_query", r -> {
            JsonObject c = countryData(r.num("visa_country_id"));
            int id = c.get("visa_country_id").getAsInt();
            Map<Integer, JsonObject> info = new HashMap<>();
            for (JsonObject p : productsOf(c)) {
                JsonObject i = info.computeIfAbsent(p.get("visa_type_id").getAsInt(), k -> obj("visa_type_id", k, "visa_type", p.get("visa_type"),
                        "basic_desc", c.get("introduction"), "recommend_products", new JsonArray()));
                i.getAsJsonArray("recommend_products").add(product(p));
            }
            JsonObject strategy = obj("visa_strategy_id", id, "introduction", c.get("introduction"), "vote", 0, "voteup_count", votes.getOrDefault(id, 0),
                    "update_time", LocalDate.now().toString(), "total_count", info.size(), "visa_embassy", BackendServer.arr(List.of(c.getAsJsonObject("embassy"))),
                    "information", BackendServer.arr(info.values()), "qa", s.qa.of(id));
            return obj("visa_country_id", id, "visa_strategy", strategy);
        });
        s.on("user/user_voting", r -> {
            int id = r.num("visa_strategy_id");
            countryData(id);
            votes.merge(id, r.num("vote") == 1 ? 1 : -1, (a, b) -> Math.max(0, a + b));
            return obj("voteup_count", votes.get(id));
        });
        s.on("special_visa_query", r -> {
            int type = r.num("visa_type_id");
            JsonArray list = countriesAfter(r.num("visa_strategy_id"), p -> p.get("visa_type_id").getAsInt() == type);
            JsonArray title = new JsonArray();
            for (JsonElement p : data.getAsJsonArray("products"))
                if (title.size() == 0 && p.getAsJsonObject().get("visa_type_id").getAsInt() == type) title.add(p.getAsJsonObject().get("visa_type"));
            return obj("country", list, "max_strategy_id", list.size() == 0 ? r.num("visa_strategy_id") : list.get(list.size() - 1).getAsJsonObject().get("visa_strategy_id"),
                    "activity_banner", obj("activity_title", title));
        });
        s.on("visa_country_visa_form_query", r -> {
            int form = r.has("args") ? argsInt(r, "visa_form_id") : 0;
            JsonArray list = countriesAfter(r.num("visa_country_id"), p -> form == 0 || p.get("visa_form").getAsInt() == form);
            JsonElement name = data.getAsJsonObject("visa_forms").get(String.valueOf(form));
            JsonArray title = new JsonArray();
            if (name != null) title.add(name);
            return obj("country", list, "visa_country_id", r.num("visa_country_id"), "activity_banner", obj("activity_title", title));
        });
        s.on("visa_activity_query", r -> {
            JsonObject activity = data.getAsJsonObject("activities").getAsJsonObject(String.valueOf(argsInt(r, "activity_id")));
            JsonArray list = new JsonArray(), title = new JsonArray();
            if (activity != null) {
                for (JsonElement id : activity.getAsJsonArray("products")) list.add(product(productData(id.getAsInt())));
                title.add(activity.get("title"));
                title.add(activity.get("subtitle"));
            }
            return obj("activity_banner", obj("activity_title", title), "visa_products", list);
        });
        s.on("visa_hot_keyword_query", r -> obj("hot_search_keyword", data.get("hot_keywords")));
        s.on("visa_hot_search_country_query", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : data.getAsJsonArray("countries")) list.add(c.getAsJsonObject());
            list.sort((a, b) -> searchCounts.getOrDefault(b.get("visa_country_id").getAsInt(), 0) - searchCounts.getOrDefault(a.get("visa_country_id").getAsInt(), 0));
            JsonArray out = new JsonArray();
            for (JsonObject c : list) out.add(country(c));
            return obj("hot_search_country", out);
        });
        s.on("visa_hot_search_country_record", r -> {
            searchCounts.merge(countryData(r.num("visa_country_id")).get("visa_country_id").getAsInt(), 1, Integer::sum);
            return null;
        });
        s.on("visa_homepage_search", r -> {
            String k = r.str("keyword");
            JsonArray countries = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("countries"))
                if (matches(c.getAsJsonObject(), k, "country", "en_country")) countries.add(country(c.getAsJsonObject()));
            JsonArray products = searchProducts(k);
            JsonArray qa = s.qa.search(k);
            if (r.num("need_record") == 1) for (JsonElement c : countries) searchCounts.merge(c.getAsJsonObject().get("visa_country_id").getAsInt(), 1, Integer::sum);
            return obj("visa_country", countries, "visa_product", BackendServer.page(products, 1), "qa_question", BackendServer.page(qa, 1),
                    "visa_product_total_count", products.size(), "qa_question_total_count", qa.size());
        });
        s.on("visa_homepage_product_search", r -> {
            JsonArray products = searchProducts(r.str("keyword"));
            return obj("total_count", products.size(), "visa_product", BackendServer.page(products, r.num("page")));
        });
        s.on("visa_product_email_multi_send", r -> {
            JsonObject p = productData(r.num("visa_product_id"));
            if (!r.need("email").contains("@")) throw new BackendServer.ApiError(1002, "邮箱格式不正确");
            JsonArray names = new JsonArray();
            for (JsonElement m : materials(p, 0)) names.add(m.getAsJsonObject().get("elec_name"));
            mails.add(obj("email", r.str("email"), "subject", p.get("product_name").getAsString() + "-所需资料",
                    "identity_set", r.arr("identity_set"), "material", names));
            return null;
        });
        s.on("visa_questionnaire", r -> {
            r.need("want_place");
            return null;
        });
        s.on("visa_product_review_brief_query", r -> obj("review", s.orders.reviews(r.num("visa_product_id"), r.num("last_review_id"))));
    }

    JsonObject continents() {
        JsonArray cs = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("continents"))
            cs.add(obj("continent_name", c.getAsJsonObject().get("continent_name"), "country", countriesOf(c.getAsJsonObject().get("continent_id").getAsInt())));
        return obj("continent", cs, "hot_country", hotCountries());
    }

    JsonArray hotCountries() {
        JsonArray out = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("countries"))
            if (c.getAsJsonObject().get("hot").getAsInt() == 1) out.add(country(c.getAsJsonObject()));
        return out;
    }

    /** The page (ten, as BackendServer.page) of countries after the one whose id is given, each holding a product that passes the test. */
    JsonArray countriesAfter(int after, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("countries"))
            if (out.size() < 10 && c.getAsJsonObject().get("visa_country_id").getAsInt() > after && productsOf(c.getAsJsonObject()).stream().anyMatch(test))
                out.add(country(c.getAsJsonObject()));
        return out;
    }

    JsonObject continent(int id) {
        for (JsonElement c : data.getAsJsonArray("continents"))
            if (c.getAsJsonObject().get("continent_id").getAsInt() == id) return c.getAsJsonObject();
        throw BackendServer.notFound("大洲");
    }

    JsonArray countriesOf(int continent) {
        JsonArray out = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("countries"))
            if (c.getAsJsonObject().get("continent").getAsInt() == continent) out.add(country(c.getAsJsonObject()));
        return out;
    }

    JsonObject countryData(int id) {
        for (JsonElement c : data.getAsJsonArray("countries"))
            if (c.getAsJsonObject().get("visa_country_id").getAsInt() == id) return c.getAsJsonObject();
        throw BackendServer.notFound("国家");
    }

    JsonObject productData(int id) {
        for (JsonElement p : data.getAsJsonArray("products"))
            if (p.getAsJsonObject().get("visa_product_id").getAsInt() == id) return p.getAsJsonObject();
        throw BackendServer.notFound("签证产品");
    }

    List<JsonObject> productsOf(JsonObject country) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement p : data.getAsJsonArray("products"))
            if (p.getAsJsonObject().get("visa_country_id").equals(country.get("visa_country_id"))) out.add(p.getAsJsonObject());
        return out;
    }

    /** A country as the app's Country bean reads it; prices and counts are computed from its products. */
    JsonObject country(JsonObject c) {
        List<JsonObject> ps = productsOf(c);
        int min = Integer.MAX_VALUE, sales = 0;
        for (JsonObject p : ps) {
            min = Math.min(min, p.get("sell_price").getAsInt());
            sales += p.get("sales").getAsInt();
        }
        return obj("visa_country_id", c.get("visa_country_id"), "country", c.get("country"), "cn_country", c.get("country"), "en_country", c.get("en_country"),
                "continent", c.get("continent"), "visa_type", c.get("visa_type"), "introduction", c.get("introduction"), "visa_strategy_id", c.get("visa_country_id"),
                "min_price", ps.isEmpty() ? 0 : min, "sell_price", ps.isEmpty() ? 0 : min, "visa_product_count", ps.size(), "sales", sales);
    }

    /** A product as the app's VisaProduct bean reads it, with its material list per applicant identity. */
    JsonObject product(JsonObject p) {
        JsonObject c = countryData(p.get("visa_country_id").getAsInt());
        JsonArray material = new JsonArray();
        for (JsonElement id : data.getAsJsonArray("identities"))
            material.add(obj("identity_id", id, "material_required", materials(p, 0), "material_optional", materials(p, 1)));
        JsonObject o = obj("visa_product_id", p.get("visa_product_id"), "visa_country_id", p.get("visa_country_id"), "continent_id", c.get("continent"),
                "country", c.get("country"), "product_name", p.get("product_name"), "display_product_name", p.get("product_name"),
                "product_name_short", p.get("visa_type"), "visa_type", p.get("visa_type"), "tag", p.get("tag"), "status", 0, "sales", p.get("sales"),
                "sell_price", p.get("sell_price"), "original_price", p.get("original_price"), "pass_rate", p.get("pass_rate"),
                "need_interview", p.get("need_interview"), "need_days", p.get("need_days"), "op_need_days", p.get("need_days"),
                "need_days_longest", p.get("need_days").getAsInt() + 5, "validity_period_n", p.get("validity_period_n"),
                "validity_period_unit", p.get("validity_period_unit"), "entry_count_n", p.get("entry_count_n"), "entry_count_unit", p.get("entry_count_unit"),
                "visa_form", p.get("visa_form"), "need_insurance", p.get("need_insurance"), "need_delivery", p.get("need_delivery"),
                "summary", c.get("introduction"), "material", material, "basic_info", BackendServer.arr(List.of(obj("title", "停留天数",
                        "content", p.get("stay_days").getAsString() + "天"))));
        o.add("common_info", BackendServer.arr(List.of(obj("title", "办理时长", "num", p.get("need_days"), "unit", "个工作日"),
                obj("title", "停留天数", "num", p.get("stay_days"), "unit", "天"), obj("title", "已办理", "num", p.get("sales"), "unit", "人"))));
        JsonArray reviews = server.orders.reviews(p.get("visa_product_id").getAsInt(), 0);
        float score = 0;
        for (JsonElement rv : reviews) score += rv.getAsJsonObject().get("score").getAsFloat();
        o.addProperty("reviews", reviews.size());
        o.addProperty("sum_score", score);
        if (p.get("need_insurance").getAsInt() == 1) o.add("product_insurance", insurance());
        return o;
    }

    JsonObject insurance() {
        JsonArray list = new JsonArray();
        for (JsonElement i : data.getAsJsonArray("insurances")) list.add(i.deepCopy());
        return obj("insurance_type", 1, "free_days", 0, "recommend_insurance", list);
    }

    /** The product's required (0) or optional (1) materials; a material's attr is what the app reads: 0 a scan to upload, 1 a paper to mail. */
    JsonArray materials(JsonObject p, int optional) {
        JsonArray out = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("materials"))
            for (JsonElement m : data.getAsJsonArray("materials"))
                if (m.getAsJsonObject().get("elec_id").equals(id) && (m.getAsJsonObject().has("optional") ? 1 : 0) == optional) out.add(m.deepCopy());
        return out;
    }

    /** Earliest departure, by the app's rule (TimeCaculate.getEarliestDays): a day after today, two for visa forms other than 1 and 3,
     *  then the processing days, a holiday met before one of them putting it a day later. */
    JsonObject earliestDepart(JsonObject p) {
        JsonArray holidays = countryData(p.get("visa_country_id").getAsInt()).getAsJsonArray("holidays");
        int form = p.get("visa_form").getAsInt();
        LocalDate d = LocalDate.now().plusDays(form == 1 || form == 3 ? 1 : 2);
        for (int i = 0; i < p.get("need_days").getAsInt(); i++, d = d.plusDays(1))
            while (holidays.contains(new JsonPrimitive(d.toString()))) d = d.plusDays(1);
        return obj("earliest_depart_date", d.toString(),
                "validity_period_n", p.get("validity_period_n"), "validity_period_unit", p.get("validity_period_unit"));
    }

    LocalDate earliestDate(JsonObject p, LocalDate from) {
        JsonArray holidays = countryData(p.get("visa_country_id").getAsInt()).getAsJsonArray("holidays");
        LocalDate d = from;
        while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY || holidays.toString().contains("\"" + d + "\"")) d = d.plusDays(1);
        return d;
    }

    private JsonArray searchProducts(String k) {
        JsonArray out = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("products")) {
            JsonObject c = countryData(p.getAsJsonObject().get("visa_country_id").getAsInt());
            if (matches(p.getAsJsonObject(), k, "product_name", "visa_type") || matches(c, k, "country", "en_country")) out.add(product(p.getAsJsonObject()));
        }
        return out;
    }

    private static boolean matches(JsonObject o, String k, String... fields) {
        if (k.isEmpty()) return false;
        for (String f : fields) if (o.get(f).getAsString().toLowerCase().contains(k.toLowerCase())) return true;
        return false;
    }

    private static int argsInt(BackendServer.Req r, String k) {
        JsonElement a = r.body.get("args");
        JsonObject o = a.isJsonObject() ? a.getAsJsonObject() : JsonParser.parseString(a.getAsString()).getAsJsonObject();
        return o.has(k) ? o.get(k).getAsInt() : 0;
    }
}
