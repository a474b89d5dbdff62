// Stand-in for the app's backend REST API (not available here): orders, their applicants, progress, invoices, reviews and e-mails.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.backend.BackendServer.obj;

/** Order status: 1 unpaid (filling in; can_submit once materials, forms and interview dates are done), 3 submitted and awaiting payment, 0 cancelled (lapsed if rollback is 1); payments never complete here, so orders stay unpaid. */
final class Orders {
    private final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    private final Map<Integer, Integer> owners = new HashMap<>();
    private final Map<Integer, List<JsonObject>> reviews = new HashMap<>();
    private final BackendServer s;

    Orders(BackendServer s) {
        this.s = s;
        s.on("user/order_add", r -> {
            JsonObject p = s.catalogue.productData(r.num("visa_product_id"));
            JsonArray applicants = r.arr("applicant");
            if (applicants.size() == 0) throw new BackendServer.ApiError(4001, "请添加申请人");
            String depart = departDate(p, r.str("depart_date"));
            int id = s.nextId();
            JsonObject o = obj("user_order_id", id, "visa_product_id", p.get("visa_product_id"), "visa_country_id", p.get("visa_country_id"),
                    "country", s.catalogue.countryData(p.get("visa_country_id").getAsInt()).get("country"), "product_name", p.get("product_name"),
                    "display_product_name", p.get("product_name"), "visa_type", p.get("visa_type"), "need_interview", p.get("need_interview"),
                    "need_delivery", p.get("need_delivery"), "visa_product_need_insurance", p.get("need_insurance"), "need_days", p.get("need_days"),
                    "visa_form", p.get("visa_form"), "validity_period_n", p.get("validity_period_n"), "validity_period_unit", p.get("validity_period_unit"),
                    // every applicant fills in the product's online form (need_application): it is named by the product's id
                    "visa_application_id", p.get("visa_product_id"),
                    "depart_date", depart, "create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                    "order_status", 1, "pay_info", obj("pay_status", 0, "payment_desc", "待支付"), "qiyu_id", id, "visa_supplier_id", 1,
                    "supplier_address", s.catalogue.data.getAsJsonObject("config").get("supplier_address"),
                    "applicant", applicantsFor(r, p), "pickup", new JsonArray(), "supplier_express", new JsonArray(), "return_express", new JsonArray());
            if (p.get("need_photo").getAsInt() == 1) o.add("id_photo", obj("elec_name", "照片", "elec_id", 0, "width", p.get("photo_width"), "height", p.get("photo_height")));
            if (p.get("need_insurance").getAsInt() == 1) o.add("product_insurance", s.catalogue.insurance());
            orders.put(id, o);
            owners.put(id, r.user.id);
            s.mine.message(r.user, "订单已创建", p.get("product_name").getAsString());
            return view(o);
        });
        s.on("user/order_query", r -> view(order(r)));
        s.on("user/order_progress_query", r -> view(order(r)));
        s.on("user/order_schedule_query", r -> view(order(r)));
        s.on("user/order_brief_query", r -> {
            // user_order_id is the paging mark: the last order the app holds; the page is the orders after it (none left: an empty page)
            JsonArray list = new JsonArray();
            boolean after = r.num("user_order_id") <= 0;
            for (JsonObject o : mine(r.user)) {
                if (after) list.add(view(o));
                if (o.get("user_order_id").getAsInt() == r.num("user_order_id")) after = true;
            }
            return obj("user_order", list);
        });
        s.on("user/visa_product_order_query", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : mine(r.user))
                if (o.get("visa_product_id").getAsInt() == r.num("visa_product_id") && o.get("order_status").getAsInt() == 1) list.add(view(o));
            return obj("user_order", list);
        });
        s.on("user/order_cancel", r -> {
            JsonObject o = unpaid(order(r));
            o.addProperty("order_status", 0);
            o.addProperty("tips", r.str("order_cancel_cause"));
            return obj("user_order_id", o.get("user_order_id"));
        });
        s.on("user/order_pay_close", r -> {
            JsonObject o = order(r);
            if (o.get("order_status").getAsInt() != 3) throw new BackendServer.ApiError(4013, "订单不是待支付状态，无法撤销支付");
            o.getAsJsonObject("pay_info").addProperty("payment_desc", "待支付");
            o.addProperty("order_status", 1);
            return obj("user_order_id", o.get("user_order_id"));
        });
        s.on("user/order_rollback", r -> {
            JsonObject o = order(r);
            if (!o.has("rollback") || o.get("rollback").getAsInt() != 1) throw new BackendServer.ApiError(4012, "订单无法恢复");
            o.addProperty("rollback", 0);
            o.addProperty("order_status", 1);
            return obj("order_status", 1);
        });
        s.on("user/order_delete", r -> {
            JsonObject o = order(r);
            if (o.get("order_status").getAsInt() != 0) throw new BackendServer.ApiError(4002, "只能删除已取消的订单");
            orders.remove(o.get("user_order_id").getAsInt());
            return obj("action", 1, "user_order_id", o.get("user_order_id"));
        });
        s.on("user/order_depart_date_update", r -> {
            JsonObject o = unpaid(order(r));
            o.addProperty("depart_date", departDate(s.catalogue.productData(o.get("visa_product_id").getAsInt()), r.need("depart_date")));
            return null;
        });
        s.on("user/order_earliest_depart_date_query", r -> s.catalogue.earliestDepart(s.catalogue.productData(order(r).get("visa_product_id").getAsInt())));
        s.on("user/order_notify", r -> {
            for (JsonObject o : mine(r.user)) {
                if (o.get("order_status").getAsInt() != 1) continue;
                JsonObject v = view(o).deepCopy();
                int step = v.get("need_upload_count").getAsInt() > 0 ? 1 : v.get("application_completed").getAsInt() < v.getAsJsonArray("applicant").size() ? 2
                        : v.get("need_interview").getAsInt() == 1 && !interviewChosen(v) ? 10 : 0;
                if (step == 0) continue;
                v.addProperty("order_status", step);
                v.addProperty("visa_product_name", v.get("product_name").getAsString());
                return v;
            }
            return null;
        });
        s.on("user/applicant_update", r -> {
            JsonObject o = unpaid(order(r));
            JsonArray list = applicantsFor(r, s.catalogue.productData(o.get("visa_product_id").getAsInt()));
            if (list.size() == 0) throw new BackendServer.ApiError(4001, "请添加申请人");
            o.add("applicant", list);
            return view(o);
        });
        s.on("user/applicant_delete", r -> {
            JsonObject o = unpaid(order(r));
            JsonArray list = o.getAsJsonArray("applicant");
            if (list.size() <= 1) throw new BackendServer.ApiError(4003, "订单至少保留一位申请人");
            list.remove(applicant(r.user, r.num("order_applicant_id")));
            return view(o);
        });
        s.on("user/applicant_reverify", r -> {
            applicant(r.user, r.num("order_applicant_id")).addProperty("applicant_status", 1);
            return null;
        });
        s.on("user/order_upload_check", r -> {
            if (view(order(r)).get("need_upload_count").getAsInt() > 0) throw new BackendServer.ApiError(4004, "还有资料未上传");
            return null;
        });
        s.on("user/order_application_check", r -> {
            for (JsonElement a : order(r).getAsJsonArray("applicant"))
                if (a.getAsJsonObject().getAsJsonObject("application").get("application_status").getAsInt() != 2)
                    throw new BackendServer.ApiError(4005, a.getAsJsonObject().get("applicant_name").getAsString() + "的申请表未签字");
            return null;
        });
        s.on("user/order_visa_check", r -> {
            order(r).addProperty("visa_status", 1);
            return null;
        });
        s.on("user/order_submit", r -> {
            JsonObject o = unpaid(order(r));
            if (r.has("depart_date") && !r.str("depart_date").isEmpty())
                o.addProperty("depart_date", departDate(s.catalogue.productData(o.get("visa_product_id").getAsInt()), r.str("depart_date")));
            if (o.get("need_delivery").getAsInt() == 1 && r.num("need_pickup") == 0 && r.num("user_address_id") <= 0)
                throw new BackendServer.ApiError(4011, "请选择回寄地址");
            if (r.num("user_address_id") > 0) o.add("return_address", s.mine.address(r.user, r.num("user_address_id")));
            int price = total(o);
            int coupon = r.num("coupon_id") > 0 ? s.mine.useCoupon(r.user, r.num("coupon_id"), price) : 0;
            int balance = Math.min(Math.max(0, r.num("balance")), Math.min(r.user.balance, price - coupon));
            o.addProperty("need_pickup", r.num("need_pickup"));
            o.addProperty("need_insurance", r.num("need_insurance"));
            o.addProperty("coupon_amount", coupon);
            o.addProperty("balance_amount", balance);
            if (r.body.has("order_invoice")) {
                o.add("order_invoice", r.body.get("order_invoice"));
                o.addProperty("request_invoice", 1);
            }
            o.addProperty("order_status", 3);
            return null;
        });
        s.on("user/order_invoice_request", r -> {
            JsonObject o = order(r);
            o.add("order_invoice", obj("invoice_type", r.num("invoice_type"), "invoice_header", r.str("invoice_header"), "invoice_price", r.num("invoice_price"),
                    "taxer_id_num", r.str("taxer_id_num"), "invoice_form", r.num("invoice_form"), "email", r.str("email")));
            o.addProperty("request_invoice", 1);
            return Payments.request("invoice" + o.get("user_order_id").getAsString(),
                    s.catalogue.data.getAsJsonObject("config").get("invoice_price").getAsInt(), r.num("payment_type"));
        });
        s.on("user/order_invoice_submit", r -> {
            JsonObject o = order(r);
            o.add("order_invoice", obj("invoice_type", r.num("invoice_type"), "invoice_header", r.str("invoice_header"), "taxer_id_num", r.str("taxer_id_num"),
                    "invoice_form", r.num("invoice_form"), "email", r.str("email")));
            o.addProperty("request_invoice", 1);
            return null;
        });
        s.on("user/order_invoice_cancel", r -> {
            JsonObject o = order(r);
            o.add("order_invoice", new JsonObject());
            o.addProperty("request_invoice", 0);
            return null;
        });
        s.on("user/enterprise_query", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : mine(r.user)) {
                JsonObject inv = o.getAsJsonObject("order_invoice");
                if (inv != null && inv.has("invoice_header") && inv.get("invoice_header").getAsString().contains(r.str("keyword")) && !r.str("keyword").isEmpty())
                    list.add(obj("id", o.get("user_order_id").getAsString(), "name", inv.get("invoice_header")));
            }
            return obj("enterprise", list);
        });
        s.on("user/enterprise_ticket_query", r -> {
            JsonObject inv = order(r.user, r.num("id")).getAsJsonObject("order_invoice");
            return obj("taxer_id_num", inv.get("taxer_id_num"));
        });
        s.on("user/order_review_add", r -> {
            JsonObject o = order(r);
            int score = r.num("score");
            if (score < 1 || score > 5) throw new BackendServer.ApiError(4006, "请选择评分");
            reviews.computeIfAbsent(o.get("visa_product_id").getAsInt(), k -> new ArrayList<>()).add(0, obj("id", s.nextId(), "score", score,
                    "content", r.str("content"), "create_time", LocalDate.now().toString(), "nickname", r.user.nickname, "avatar", r.user.avatar,
                    "mobile_phone", r.user.phone.substring(0, 3) + "****" + r.user.phone.substring(7)));
            o.addProperty("review_status", 2);
            return null;
        });
        s.on("user/order_email_send", r -> email(r));
        s.on("user/order_elec_visa_email_send", r -> email(r));
    }

    private static boolean interviewChosen(JsonObject order) {
        for (JsonElement a : order.getAsJsonArray("applicant"))
            if (!a.getAsJsonObject().getAsJsonObject("interview").has("date_choice")) return false;
        return true;
    }

    /** The home's 已出签 count: the orders whose visa came out (status 6 or 8), as the pass rate counts them. */
    int signedOut() {
        return (int) orders.values().stream().filter(o -> o.get("order_status").getAsInt() == 6 || o.get("order_status").getAsInt() == 8).count();
    }

    /** The home's pass rate: the share of all orders whose visa came out (status 6 or 8), in whole percent. */
    String signOutRate() {
        long out = orders.values().stream().filter(o -> o.get("order_status").getAsInt() == 6 || o.get("order_status").getAsInt() == 8).count();
        return (orders.isEmpty() ? 0 : Math.round(100.0 * out / orders.size())) + "%";
    }

    /** The user's unfinished orders, newest first, as the home cards show them. */
    /** The home tab's order cards: submitted orders (an order still being filled in, status 1, is the order_notify reminder's). */
    JsonArray ongoing(Accounts.Account user) {
        JsonArray out = new JsonArray();
        for (JsonObject o : mine(user)) if (o.get("order_status").getAsInt() != 0 && o.get("order_status").getAsInt() != 1) out.add(view(o));
        return out;
    }

    JsonArray reviews(int productId, int lastId) {
        JsonArray out = new JsonArray();
        boolean after = lastId <= 0;
        for (JsonObject rv : reviews.getOrDefault(productId, List.of())) {
            if (after) out.add(rv);
            if (rv.get("id").getAsInt() == lastId) after = true;
        }
        return out;
    }

    List<JsonObject> mine(Accounts.Account user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders.values()) if (owners.get(o.get("user_order_id").getAsInt()) == user.id) out.add(0, o);
        return out;
    }

    JsonObject order(BackendServer.Req r) {
        int id = r.num("user_order_id") > 0 ? r.num("user_order_id") : r.num("order_id");
        return order(r.user, id);
    }

    JsonObject order(Accounts.Account user, int id) {
        if (user == null) throw new BackendServer.ApiError(401, "未登录");
        JsonObject o = orders.get(id);
        if (o == null || owners.get(id) != user.id) throw BackendServer.notFound("订单");
        return o;
    }

    JsonObject unpaid(JsonObject o) {
        if (o.get("order_status").getAsInt() != 1 && o.get("order_status").getAsInt() != 3) throw new BackendServer.ApiError(4007, "订单状态不允许此操作");
        return o;
    }

    /** The applicant with this id in one of the user's orders. */
    JsonObject applicant(Accounts.Account user, int applicantId) {
        for (JsonObject o : mine(user))
            for (JsonElement a : o.getAsJsonArray("applicant"))
                if (a.getAsJsonObject().get("order_applicant_id").getAsInt() == applicantId) return a.getAsJsonObject();
        throw BackendServer.notFound("申请人");
    }

    JsonObject orderOf(Accounts.Account user, JsonObject applicant) {
        for (JsonObject o : mine(user)) if (o.getAsJsonArray("applicant").contains(applicant)) return o;
        throw BackendServer.notFound("订单");
    }

    private String departDate(JsonObject p, String date) {
        LocalDate earliest = LocalDate.parse(s.catalogue.earliestDepart(p).get("earliest_depart_date").getAsString());
        if (date.isEmpty()) return earliest.toString();
        LocalDate d;
        try {
            d = LocalDate.parse(date.substring(0, Math.min(10, date.length())));
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(4008, "出行日期格式不正确");
        }
        if (d.isBefore(earliest)) throw new BackendServer.ApiError(4009, "出行日期不能早于" + earliest);
        return d.toString();
    }

    private JsonArray applicantsFor(BackendServer.Req r, JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.arr("applicant")) {
            JsonObject a = e.getAsJsonObject();
            int archives = a.has("archives_id") ? a.get("archives_id").getAsInt() : 0;
            JsonObject archive = archives > 0 ? s.archives.archive(r.user, archives) : null;
            String name = a.has("applicant_name") && !a.get("applicant_name").getAsString().isEmpty() ? a.get("applicant_name").getAsString()
                    : archive != null ? archive.get("applicant_name").getAsString() : "";
            if (name.isEmpty()) throw new BackendServer.ApiError(4010, "请填写申请人姓名");
            int identity = a.has("identity_id") ? a.get("identity_id").getAsInt() : 1;
            int id = s.nextId();
            JsonObject applicant = obj("id", id, "order_applicant_id", id, "applicant_name", name, "identity_id", identity, "archives_id", archives,
                    "sell_price", p.get("sell_price"), "applicant_status", 1, "need_application", 1,
                    "material", obj("identity_id", identity, "material_required", s.catalogue.materials(p, 0), "material_optional", s.catalogue.materials(p, 1)),
                    "id_photo", obj("elec_name", "照片", "id_photo_status", 1), "application", obj("application_status", 1, "status", 0,
                    "application_url", "https://m.service.example/application_form?order_applicant_id=" + id),
                    // the embassy date step (status -1: none) for the products that go to the embassy, in person or delivered
                    "interview", obj("earliest_date", ""), "depart_date", obj("status", p.get("need_interview").getAsInt() + p.get("need_delivery").getAsInt() > 0 ? 0 : -1));
            if (archive != null) s.materials.copy(archive, applicant);
            out.add(applicant);
        }
        return out;
    }

    /** As the app counts an order's fees: the applicants' prices, insurance, interview changes and a paper invoice's courier fee. */
    private int total(JsonObject o) {
        int sum = 0;
        for (JsonElement a : o.getAsJsonArray("applicant")) sum += a.getAsJsonObject().get("sell_price").getAsInt();
        JsonObject invoice = o.has("order_invoice") && o.get("order_invoice").isJsonObject() ? o.getAsJsonObject("order_invoice") : new JsonObject();
        // invoice_type 0 is no invoice; invoice_form 1 (the app's default) an e-invoice, any other form is posted
        if (invoice.has("invoice_type") && invoice.get("invoice_type").getAsInt() != 0 && invoice.has("invoice_form") && invoice.get("invoice_form").getAsInt() != 1)
            sum += s.catalogue.data.getAsJsonObject("config").get("invoice_price").getAsInt();
        return sum + (o.has("insurance_amount") ? o.get("insurance_amount").getAsInt() : 0) + (o.has("interview_amount") ? o.get("interview_amount").getAsInt() : 0);
    }

    /** The order with its computed fields: material progress per applicant, amounts and the step schedule. */
    JsonObject view(JsonObject o) {
        int missing = 0, signed = 0;
        for (JsonElement e : o.getAsJsonArray("applicant")) {
            JsonObject a = e.getAsJsonObject();
            int total = 0, done = 0;
            for (JsonElement m : a.getAsJsonObject("material").getAsJsonArray("material_required")) {
                if (m.getAsJsonObject().get("attr").getAsInt() != 0) continue; // a paper to mail is no upload (the app counts attr 0)
                total++;
                if (Materials.complete(a, m.getAsJsonObject())) done++;
            }
            if (o.has("id_photo")) {
                total++;
                if (a.getAsJsonObject("id_photo").has("dest_photo") && !a.getAsJsonObject("id_photo").get("dest_photo").getAsString().isEmpty()) done++;
            }
            a.add("elec_material", obj("completed", done, "total", total));
            a.addProperty("elec_upload_rate", total == 0 ? 100 : done * 100 / total);
            a.addProperty("progress", total == 0 ? 100 : done * 100 / total);
            missing += total - done;
            if (a.getAsJsonObject("application").get("application_status").getAsInt() == 2) signed++;
        }
        int total = total(o);
        int coupon = o.has("coupon_amount") ? o.get("coupon_amount").getAsInt() : 0;
        int balance = o.has("balance_amount") ? o.get("balance_amount").getAsInt() : 0;
        o.addProperty("need_upload_count", missing);
        o.addProperty("application_completed", signed);
        o.addProperty("can_submit", missing == 0 && signed == o.getAsJsonArray("applicant").size() && (o.get("need_interview").getAsInt() != 1 || interviewChosen(o)) ? 1 : 0);
        o.addProperty("total_amount", total);
        o.addProperty("pay_amount", Math.max(0, total - coupon - balance));
        o.addProperty("earliest_depart_date", s.catalogue.earliestDepart(s.catalogue.productData(o.get("visa_product_id").getAsInt())).get("earliest_depart_date").getAsString());
        // the visa is expected out once the product's processing days have passed (the order's earliest departure)
        o.addProperty("visa_date", o.get("earliest_depart_date").getAsString());
        o.addProperty("remaining_days", (int) Math.max(0, LocalDate.now().until(LocalDate.parse(o.get("depart_date").getAsString())).getDays()));
        int status = o.get("order_status").getAsInt();
        // as the app reads them: review_status 1 a finished order open for review (2 once reviewed); request_invoice 1 a paid order
        // that may still ask for an invoice (none asked for yet); before payment it stays as the confirm screen set it
        if (!o.has("review_status") || o.get("review_status").getAsInt() != 2) o.addProperty("review_status", status == 8 ? 1 : 0);
        JsonObject invoice = o.has("order_invoice") && o.get("order_invoice").isJsonObject() ? o.getAsJsonObject("order_invoice") : new JsonObject();
        if (status >= 4 && status != 10) o.addProperty("request_invoice", invoice.has("invoice_type") && invoice.get("invoice_type").getAsInt() != 0 ? 0 : 1);
        boolean cancelled = status == 0, paid = status >= 4 && status != 10, sent = status == 6 || status == 8;
        int applicants = o.getAsJsonArray("applicant").size();
        String[] titles = {"提交订单", "上传资料", "填写申请表", "支付", "送签", "出签"};
        boolean[] done = {true, missing == 0, signed == applicants, paid, sent, sent};
        JsonArray schedule = new JsonArray();
        int current = 0;
        for (int i = 0; i < titles.length; i++) {
            schedule.add(obj("title", titles[i], "date", i == 0 ? o.get("create_time").getAsString().substring(0, 10) : "", "status", done[i] ? 1 : 0));
            if (done[i] && current == i) current = i + 1;
        }
        o.add("schedule", schedule);
        // the home card's codes (HomePageOrderRvAdapter): 1 to pay, 2 materials to mail (status 0 until mailed), 3 in progress,
        // 4 interview, 8 visa sent back (status 0 until a return parcel exists), 9 nothing left to do
        int code = cancelled ? 9 : !paid ? 1 : status == 4 ? 2 : sent ? 8 : o.get("need_interview").getAsInt() == 1 || o.get("need_delivery").getAsInt() == 1 ? 4 : 3;
        int step = code == 2 ? o.getAsJsonArray("supplier_express").size() : code == 8 ? o.getAsJsonArray("return_express").size() : cancelled ? 0 : 1;
        o.add("order_schedule", obj("schedule", code, "title", cancelled ? "已取消" : titles[Math.min(current, titles.length - 1)], "status", Math.min(step, 1)));
        return o;
    }

    private Object email(BackendServer.Req r) {
        order(r);
        if (!r.need("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new BackendServer.ApiError(1002, "邮箱格式不正确");
        return null;
    }
}
