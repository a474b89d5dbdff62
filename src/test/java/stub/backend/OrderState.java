package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * For tests only: what happens to an order outside the app (the payment provider's notice that it is paid, a lapsed
 * payment time, the visa office's progress), written into the backend replacement's stored order.
 */
public final class OrderState {
    private OrderState() {
    }

    public static void set(BackendServer s, String token, int userOrderId, String json) {
        JsonObject o = s.orders.order(s.accounts.byToken(token), userOrderId);
        JsonObject fields = JsonParser.parseString(json).getAsJsonObject();
        for (String k : fields.keySet()) o.add(k, fields.get(k));
    }

    /** An applicant archive's fields as the service fills them (such as its application form's address). */
    public static void setArchive(BackendServer s, String token, int archivesId, String json) {
        JsonObject a = s.archives.archive(s.accounts.byToken(token), archivesId);
        JsonObject fields = JsonParser.parseString(json).getAsJsonObject();
        for (String k : fields.keySet()) a.add(k, fields.get(k));
    }
}
