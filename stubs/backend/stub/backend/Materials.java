// Stand-in for the app's backend REST API and OCR service (not available here): documents of applicants and archives (ID card, passport, photo, uploads, marital status, application signature); OCR recognises nothing (it keeps the photo and answers its address).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.IdentityHashMap;
import java.util.Map;

import static stub.backend.BackendServer.obj;

/** Endpoints take order_applicant_id (an order's applicant) or archives_id (a saved archive); both are stored as Applicant-shaped objects. */
final class Materials {
    private final Map<JsonObject, JsonObject> idCards = new IdentityHashMap<>();
    private final Map<JsonObject, JsonObject> passports = new IdentityHashMap<>();
    private final BackendServer s;

    Materials(BackendServer s) {
        this.s = s;
        for (String side : new String[]{"front", "back"}) {
            s.on("user/applicant_id_card_" + side + "_submit", r -> idCard(r, side));
            s.on("user/archives_id_card_" + side + "_submit", r -> idCard(r, side));
        }
        s.on("user/applicant_id_card_query", r -> idCards.getOrDefault(person(r), new JsonObject()));
        s.on("user/archives_id_card_query", r -> idCards.getOrDefault(person(r), new JsonObject()));
        s.on("user/applicant_passport_submit", this::passport);
        s.on("user/archives_passport_submit", this::passport);
        s.on("user/applicant_passport_query", r -> passports.getOrDefault(person(r), new JsonObject()));
        s.on("user/archives_passport_query", r -> passports.getOrDefault(person(r), new JsonObject()));
        s.on("user/applicant_elec_submit", this::elecSubmit);
        s.on("user/archives_elec_submit", this::elecSubmit);
        s.on("user/applicant_elec_delete", this::elecDelete);
        s.on("user/archives_elec_delete", this::elecDelete);
        s.on("user/applicant_elec_special_handle", this::special);
        s.on("user/archives_elec_special_handle", this::special);
        s.on("user/applicant_marital_status_add", this::marital);
        s.on("user/archives_marital_status_add", this::marital);
        s.on("user/applicant_id_photo_submit", this::idPhoto);
        s.on("user/archives_id_photo_submit", this::idPhoto);
        s.on("user/id_photo_check", this::idPhotoCheck);
        s.on("user/applicant_application_submit", r -> {
            JsonObject a = person(r);
            // the form is signed; it keeps its page's address (application_url) for 修改申请表
            JsonObject form = a.getAsJsonObject("application");
            form.addProperty("application_status", 2);
            form.addProperty("status", 1);
            form.addProperty("signature", s.uploads.stored(r.need("signature_obj_key")));
            return null;
        });
        s.on("user/applicant_cancel_visa_elec_submit", r -> extraSubmit(r, "cancel_visa_material"));
        s.on("user/applicant_interview_reject_new_submit", r -> extraSubmit(r, "material_reject"));
        s.on("user/applicant_cancel_visa_elec_delete", r -> extraDelete(r, "cancel_visa_material"));
        s.on("user/applicant_interview_reject_elec_delete", r -> extraDelete(r, "material_reject"));
        s.on("user/applicant_cancel_visa_submit", r -> {
            person(r).addProperty("cancel_visa_status", 2);
            return null;
        });
        s.on("user/applicant_interview_reject_submit", r -> {
            JsonObject a = person(r);
            for (JsonElement m : a.getAsJsonObject("interview").getAsJsonArray("material_reject"))
                if (!uploaded(m.getAsJsonObject())) throw new BackendServer.ApiError(3002, "请先上传" + m.getAsJsonObject().get("elec_name").getAsString());
            a.addProperty("applicant_status", 15);
            return null;
        });
        s.on("ocr/id_card_recognize", r -> obj("url", s.uploads.keep(r.raw)));
        s.on("ocr/passport_recognize", r -> obj("url", s.uploads.keep(r.raw)));
    }

    /**
     * The ID-photo check computes what it can from the uploaded file: it must be an image at least as
     * large as the order's photo size in mm (its product's rule; 25 x 35 for an archive's photo) at 300 dpi,
     * upright (taller than wide) and at most ID_PHOTO_MAX_BYTES. check_type 0 rejects with the reasons in desc; 1 accepts (desc lists the photo's problems: none).
     */
    private JsonElement idPhotoCheck(BackendServer.Req r) {
        String url = s.uploads.stored(r.need("key"));
        byte[] data = s.uploads.bytes(r.need("key"));
        JsonArray failed = new JsonArray();
        JsonObject rule = r.num("user_order_id") > 0 ? s.orders.order(r).getAsJsonObject("id_photo") : obj("width", 25, "height", 35);
        int minWidth = Math.round(rule.get("width").getAsInt() * 300 / 25.4f), minHeight = Math.round(rule.get("height").getAsInt() * 300 / 25.4f);
        java.awt.image.BufferedImage image = null;
        try {
            image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
        } catch (java.io.IOException ignored) {
        }
        if (image == null) {
            failed.add("无法识别照片，请上传 JPG 或 PNG 格式的照片");
        } else {
            int w = image.getWidth(), h = image.getHeight();
            if (w < minWidth || h < minHeight)
                failed.add("照片尺寸过小（" + w + "×" + h + "），至少需要 " + minWidth + "×" + minHeight + " 像素");
            if (h <= w) failed.add("请上传竖版照片");
        }
        if (data.length > ID_PHOTO_MAX_BYTES) failed.add("照片文件过大，请小于 5MB");
        if (failed.size() > 0) return obj("check_type", 0, "desc", failed, "url", url, "key", r.str("key"));
        return obj("check_type", 1, "desc", failed, "url", url, "key", r.str("key"));
    }

    private static final int ID_PHOTO_MAX_BYTES = 5 * 1024 * 1024;

    /** Takes an archive's saved documents into a new applicant: ID card, passport, photo and uploads with the same elec id. */
    void copy(JsonObject archive, JsonObject applicant) {
        if (idCards.containsKey(archive)) idCards.put(applicant, idCards.get(archive).deepCopy());
        if (passports.containsKey(archive)) passports.put(applicant, passports.get(archive).deepCopy());
        if (archive.has("id_photo")) applicant.add("id_photo", archive.get("id_photo").deepCopy());
        if (archive.has("marital_status")) applicant.add("marital_status", archive.get("marital_status"));
        for (JsonElement saved : archive.getAsJsonArray("comm_elec")) {
            JsonObject m = elec(applicant, saved.getAsJsonObject().get("elec_id").getAsInt(), -1);
            if (m.has("elec_id") && saved.getAsJsonObject().has("upload")) m.add("upload", saved.getAsJsonObject().get("upload").deepCopy());
        }
    }

    /** Whether a required material of this applicant counts as done. */
    static boolean complete(JsonObject person, JsonObject m) {
        int pattern = m.has("pattern") ? m.get("pattern").getAsInt() : 0;
        if (pattern == 3 && person.has("marital_status") && person.get("marital_status").getAsInt() == 1) return true;
        return uploaded(m);
    }

    static boolean uploaded(JsonObject m) {
        if (!m.has("upload")) return false;
        for (JsonElement u : m.getAsJsonArray("upload")) {
            JsonObject o = u.getAsJsonObject();
            if (o.has("special_code") && o.get("special_code").getAsInt() > 0) return true;
            int status = o.get("elec_status").getAsInt();
            if ((status == 2 || status == 0) && o.get("pos").getAsInt() > 0) return true;
        }
        return false;
    }

    private JsonObject person(BackendServer.Req r) {
        if (r.num("order_applicant_id") > 0) return s.orders.applicant(r.user, r.num("order_applicant_id"));
        if (r.num("archives_id") > 0) return s.archives.archive(r.user, r.num("archives_id"));
        throw BackendServer.notFound("申请人");
    }

    /** The person's material entry with this elec id; archives gain an entry for any catalogue material. */
    private JsonObject elec(JsonObject person, int elecId, int pattern) {
        JsonArray lists = new JsonArray();
        if (person.has("material")) {
            lists.add(person.getAsJsonObject("material").getAsJsonArray("material_required"));
            lists.add(person.getAsJsonObject("material").getAsJsonArray("material_optional"));
        }
        if (person.has("comm_elec")) lists.add(person.getAsJsonArray("comm_elec"));
        for (JsonElement l : lists)
            for (JsonElement m : l.getAsJsonArray()) {
                JsonObject o = m.getAsJsonObject();
                if ((elecId > 0 && o.get("elec_id").getAsInt() == elecId) || (elecId <= 0 && pattern > 0 && o.get("pattern").getAsInt() == pattern)) return o;
            }
        if (person.has("comm_elec"))
            for (JsonElement m : s.catalogue.data.getAsJsonArray("materials")) {
                JsonObject o = m.getAsJsonObject();
                if ((elecId > 0 && o.get("elec_id").getAsInt() == elecId) || (elecId <= 0 && pattern > 0 && o.get("pattern").getAsInt() == pattern)) {
                    JsonObject copy = o.deepCopy();
                    person.getAsJsonArray("comm_elec").add(copy);
                    return copy;
                }
            }
        if (elecId <= 0 || pattern < 0) return new JsonObject();
        throw BackendServer.notFound("资料");
    }

    private static void putUpload(JsonObject m, int pos, String url, int special) {
        if (!m.has("upload")) m.add("upload", new JsonArray());
        JsonArray ups = m.getAsJsonArray("upload");
        for (int i = ups.size() - 1; i >= 0; i--) if (ups.get(i).getAsJsonObject().get("pos").getAsInt() == pos) ups.remove(i);
        ups.add(obj("pos", pos, "url", url, "elec_status", 2, "special_code", special));
    }

    private Object idCard(BackendServer.Req r, String side) {
        JsonObject p = person(r);
        JsonObject card = idCards.computeIfAbsent(p, k -> new JsonObject());
        String url = s.uploads.stored(r.need("url"));
        if (side.equals("front")) {
            String idNo = r.need("id_no");
            if (!idNo.matches("\\d{17}[\\dXx]")) throw new BackendServer.ApiError(3003, "身份证号码格式不正确");
            for (String k : new String[]{"id_no", "fullname", "nation", "birthday", "address"}) card.addProperty(k, r.str(k));
            card.addProperty("gender", r.num("gender"));
            card.addProperty("front_img", url);
            p.addProperty("id_no", idNo);
            p.addProperty("fullname", r.str("fullname"));
        } else {
            for (String k : new String[]{"issue_authority", "issue_date", "expire_date"}) card.addProperty(k, r.str(k));
            card.addProperty("back_img", url);
        }
        card.addProperty("url", url);
        putUpload(elec(p, 0, 1), side.equals("front") ? 1 : 2, url, 0);
        return null;
    }

    private Object passport(BackendServer.Req r) {
        JsonObject p = person(r);
        String number = r.need("passport_number");
        if (!number.matches("[A-Za-z0-9]{8,9}")) throw new BackendServer.ApiError(3004, "护照号码格式不正确");
        String url = s.uploads.stored(r.need("url"));
        JsonObject pass = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) pass.add(e.getKey(), e.getValue());
        pass.addProperty("url", url);
        pass.addProperty("img", url);
        pass.addProperty("fullname", r.str("surname_cn") + r.str("name_cn"));
        passports.put(p, pass);
        p.addProperty("passport_number", number);
        p.addProperty("passport_expire_date", r.str("expire_date"));
        putUpload(elec(p, 0, 2), 1, url, 0);
        return null;
    }

    private Object elecSubmit(BackendServer.Req r) {
        JsonObject p = person(r);
        putUpload(elec(p, r.num("elec_id"), 0), Math.max(1, r.num("pos")), s.uploads.stored(r.need("obj_key")), 0);
        return null;
    }

    private Object elecDelete(BackendServer.Req r) {
        JsonObject p = person(r);
        for (JsonElement d : r.arr("delete_obj")) {
            JsonObject m = elec(p, d.getAsJsonObject().get("elec_id").getAsInt(), 0);
            JsonArray ups = m.has("upload") ? m.getAsJsonArray("upload") : new JsonArray();
            for (int i = ups.size() - 1; i >= 0; i--)
                if (ups.get(i).getAsJsonObject().get("pos").getAsInt() == d.getAsJsonObject().get("pos").getAsInt()) ups.remove(i);
        }
        return null;
    }

    private Object special(BackendServer.Req r) {
        JsonObject m = elec(person(r), r.num("elec_id"), 0);
        m.add("upload", new JsonArray());
        if (r.num("special_code") > 0) putUpload(m, 1, "", r.num("special_code"));
        return null;
    }

    private Object marital(BackendServer.Req r) {
        JsonObject p = person(r);
        if (r.num("marital_status") <= 0) throw new BackendServer.ApiError(3005, "请选择婚姻状况");
        p.addProperty("marital_status", r.num("marital_status"));
        return null;
    }

    private Object idPhoto(BackendServer.Req r) {
        JsonObject p = person(r);
        String dest = s.uploads.stored(r.need("dest_obj_key"));
        String src = r.str("src_obj_key").isEmpty() ? dest : s.uploads.stored(r.str("src_obj_key"));
        p.add("id_photo", obj("elec_name", "照片", "dest_photo", dest, "id_photo_status", 2, "upload",
                BackendServer.arr(java.util.List.of(obj("pos", 1, "url", src, "elec_status", 2)))));
        p.addProperty("dest_photo", dest);
        return null;
    }

    /** Uploads for cancel-visa materials or interview-rejected materials of an applicant. */
    private Object extraSubmit(BackendServer.Req r, String where) {
        JsonObject p = person(r);
        JsonArray list = list(p, where);
        JsonObject m = null;
        for (JsonElement e : list) if (e.getAsJsonObject().get("elec_id").getAsInt() == r.num("elec_id")) m = e.getAsJsonObject();
        if (m == null) {
            m = elecDef(r.num("elec_id"));
            list.add(m);
        }
        putUpload(m, Math.max(1, r.num("pos")), s.uploads.stored(r.need("obj_key")), 0);
        return null;
    }

    private Object extraDelete(BackendServer.Req r, String where) {
        JsonObject p = person(r);
        for (JsonElement d : r.arr("delete_obj"))
            for (JsonElement e : list(p, where)) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("elec_id").getAsInt() != d.getAsJsonObject().get("elec_id").getAsInt() || !m.has("upload")) continue;
                JsonArray ups = m.getAsJsonArray("upload");
                for (int i = ups.size() - 1; i >= 0; i--)
                    if (ups.get(i).getAsJsonObject().get("pos").getAsInt() == d.getAsJsonObject().get("pos").getAsInt()) ups.remove(i);
            }
        return null;
    }

    private static JsonArray list(JsonObject p, String where) {
        if (where.equals("material_reject")) {
            JsonObject iv = p.getAsJsonObject("interview");
            if (!iv.has("material_reject")) iv.add("material_reject", new JsonArray());
            return iv.getAsJsonArray("material_reject");
        }
        if (!p.has(where)) p.add(where, obj("material_required", new JsonArray(), "material_optional", new JsonArray()));
        return p.getAsJsonObject(where).getAsJsonArray("material_required");
    }

    private JsonObject elecDef(int elecId) {
        for (JsonElement m : s.catalogue.data.getAsJsonArray("materials"))
            if (m.getAsJsonObject().get("elec_id").getAsInt() == elecId) return m.getAsJsonObject().deepCopy();
        throw BackendServer.notFound("资料");
    }
}
