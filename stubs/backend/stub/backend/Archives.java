// Stand-in for the app's backend REST API (not available here): the user's saved applicant archives.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static stub.backend.BackendServer.obj;

/**
 * Stores archives in memory by id, with a separate map of owners, and each lookup by id answers
 * not found unless the requesting account owns that archive. Expiry fields are recomputed against
 * today's date on every read and written back into the stored object.
 */
final class Archives {
    private final Map<Integer, JsonObject> archives = new LinkedHashMap<>();
    private final Map<Integer, Integer> owners = new HashMap<>();

    Archives(BackendServer s) {
        s.on("user/archives_add", r -> {
            String name = r.need("applicant_name").trim();
            for (JsonObject a : mine(r.user))
                if (a.get("applicant_name").getAsString().equals(name)) throw new BackendServer.ApiError(5001, "已存在同名档案");
            int id = s.nextId();
            archives.put(id, obj("id", id, "archives_id", id, "applicant_name", name, "fullname", name, "identity_id", 1,
                    "comm_elec", papers(s), "used_elec", new JsonArray(), "application", obj("application_status", 0), "interview", new JsonObject()));
            owners.put(id, r.user.id);
            return obj("id", id);
        });
        s.on("user/archives_brief_query", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : mine(r.user)) list.add(withExpiry(a));
            return obj("archives", list);
        });
        s.on("user/archives_query", r -> withExpiry(archive(r.user, r.num("archives_id"))));
        s.on("user/archives_delete", r -> {
            archive(r.user, r.num("archives_id"));
            archives.remove(r.num("archives_id"));
            return null;
        });
        s.on("user/archives_expire_status_query", r -> {
            int expired = 0;
            for (JsonObject a : mine(r.user)) expired += withExpiry(a).get("expire_status").getAsInt();
            return obj("expire_status", expired > 0 ? 1 : 0);
        });
        // The identity check: the MD5 of a passport number on one of the user's archives (any number passes while none is on file).
        s.on("user/archives_authority_check", r -> {
            java.util.List<String> numbers = new java.util.ArrayList<>();
            for (JsonObject a : mine(r.user))
                if (a.has("passport_number") && !a.get("passport_number").getAsString().isEmpty()) numbers.add(md5(a.get("passport_number").getAsString()));
            if (!numbers.isEmpty() && !numbers.contains(r.str("passwd"))) throw new BackendServer.ApiError(5002, "护照号不正确");
            return null;
        });
    }

    /** A new archive's documents to fill: the catalogue's materials of a fixed kind (ID card, passport, marriage proof), which every applicant's visa may use. */
    private static JsonArray papers(BackendServer s) {
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement m : s.catalogue.data.getAsJsonArray("materials"))
            if (m.getAsJsonObject().get("pattern").getAsInt() > 0) out.add(m.deepCopy());
        return out;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject archive(Accounts.Account user, int id) {
        JsonObject a = archives.get(id);
        if (a == null || owners.get(id) != user.id) throw BackendServer.notFound("档案");
        return a;
    }

    private Iterable<JsonObject> mine(Accounts.Account user) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (Map.Entry<Integer, JsonObject> e : archives.entrySet()) if (owners.get(e.getKey()) == user.id) out.add(e.getValue());
        return out;
    }

    /** Marks an archive expired when its passport runs out within six months. */
    private static JsonObject withExpiry(JsonObject a) {
        int expired = 0;
        if (a.has("passport_expire_date")) {
            try {
                expired = LocalDate.parse(a.get("passport_expire_date").getAsString()).isBefore(LocalDate.now().plusMonths(6)) ? 1 : 0;
            } catch (RuntimeException ignored) {
                expired = 0;
            }
        }
        a.addProperty("expire_status", expired);
        a.addProperty("expire_num", expired);
        a.addProperty("exist_arch_elec", a.getAsJsonArray("comm_elec").size() > 0 ? 1 : 0);
        return a;
    }
}
