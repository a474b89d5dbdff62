// Stand-in for the app's backend REST API (not available here): accounts, verify codes, login tokens, personal data.
package stub.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stub.backend.BackendServer.obj;

/**
 * Keeps accounts, verify codes, one-key tokens and login tokens only in in-memory maps, so all of
 * it is gone once the server stops. Verify codes are random four-digit strings printed to standard
 * output rather than delivered anywhere, and the first check that matches a code removes it. Each
 * login answer issues a fresh token while the account's earlier tokens stay valid; only user_clear
 * drops them.
 */
final class Accounts {
    static final class Account {
        int id;
        String phone;
        String nickname = "";
        String avatar = "";
        String passwd = "";
        String unionid = "";
        String wxNickname = "";
        String pushId = "";
        String userCode;
        int balance;
        Account inviter;
    }

    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> carrierTokens = new HashMap<>();
    private final Random random = new Random();
    private final BackendServer s;

    Accounts(BackendServer s) {
        this.s = s;
        s.on("sys_verify_code_get", r -> {
            String phone = phone(r.need("mobile_phone"));
            // four digits: the app's code fields (VerifyNewCodeView, SmsCodeInputView) take four
            String code = String.format("%04d", random.nextInt(10_000));
            codes.put(phone, code);
            System.out.println("[backend] verify code for " + phone + ": " + code);
            return null;
        });
        s.on("user_account_verify_code_login", r -> {
            String phone = checkCode(r);
            Account a = byPhone.computeIfAbsent(phone, this::create);
            a.pushId = r.str("registration_id");
            return login(a, 0);
        });
        s.on("user_account_add", r -> {
            String phone = checkCode(r);
            if (byPhone.containsKey(phone)) throw new BackendServer.ApiError(2002, "该手机号已注册");
            Account a = byPhone.computeIfAbsent(phone, this::create);
            a.passwd = r.str("passwd");
            a.unionid = r.str("unionid");
            return login(a, 0);
        });
        s.on("user_account_login", r -> {
            Account a = byPhone.get(r.need("mobile_phone"));
            if (a == null || a.passwd.isEmpty() || !a.passwd.equals(r.str("passwd"))) throw new BackendServer.ApiError(2003, "手机号或密码错误");
            return login(a, 0);
        });
        s.on("user_account_passwd_reset", r -> {
            String phone = checkCode(r);
            Account a = byPhone.get(phone);
            if (a == null) throw BackendServer.notFound("账号");
            a.passwd = r.need("passwd");
            return null;
        });
        s.on("user_one_key_login", r -> {
            String phone = carrierTokens.remove(r.need("access_token"));
            if (phone == null) throw new BackendServer.ApiError(2006, "一键登录失败，请使用其他方式登录");
            String body = login(byPhone.computeIfAbsent(phone, this::create), 0).toString();
            // the login body travels encoded (the app's ApiProtocolHelper reads it back)
            return obj("encrypt_data", Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8)));
        });
        s.on("user_account_wx_login", r -> {
            Account a = byUnionid(r.need("unionid"));
            return a == null ? obj("need_bind", 1) : login(a, 0);
        });
        s.on("user_account_wx_bind_check", r -> {
            Account a = byPhone.get(r.need("mobile_phone"));
            return obj("can_bind", a == null || a.unionid.isEmpty() ? 1 : 0);
        });
        s.on("user_account_wx_bind", r -> {
            String phone = checkCode(r);
            boolean created = !byPhone.containsKey(phone);
            Account a = byPhone.computeIfAbsent(phone, this::create);
            a.unionid = r.need("unionid");
            a.wxNickname = r.str("nickname");
            // an account this bind creates takes the WeChat nickname; one the user has already keeps its own
            if (!r.str("nickname").isEmpty() && (created || a.nickname.isEmpty())) a.nickname = r.str("nickname");
            if (a.avatar.isEmpty()) a.avatar = r.str("avatar");
            return login(a, 0);
        });
        s.on("user/user_info_query", r -> {
            Account a = r.user;
            return obj("mobile_phone", a.phone, "nickname", a.nickname, "avatar", a.avatar, "balance", a.balance,
                    "coupon_count", s.mine.couponCount(a), "empty_passwd", a.passwd.isEmpty() ? 1 : 0,
                    "bind_wx", a.unionid.isEmpty() ? 0 : 1, "wxinfo", obj("nickname", a.unionid.isEmpty() ? "" : a.wxNickname));
        });
        s.on("user/user_account_update", r -> {
            if (r.has("nickname")) r.user.nickname = r.str("nickname");
            if (!r.str("avatar_obj_key").isEmpty()) r.user.avatar = s.uploads.url(r.str("avatar_obj_key"));
            return obj("nickname", r.user.nickname, "avatar", r.user.avatar);
        });
        s.on("user/user_account_mobile_phone_change", r -> {
            String phone = checkCode(r);
            if (byPhone.containsKey(phone)) throw new BackendServer.ApiError(2002, "该手机号已注册");
            byPhone.remove(r.user.phone);
            r.user.phone = phone;
            byPhone.put(phone, r.user);
            return login(r.user, 0);
        });
        s.on("user/user_account_wx_bind", r -> {
            if (byUnionid(r.need("unionid")) != null) throw new BackendServer.ApiError(2004, "该微信已绑定其他账号");
            r.user.unionid = r.str("unionid");
            r.user.wxNickname = r.str("nickname");
            if (r.user.nickname.isEmpty()) r.user.nickname = r.str("nickname");
            return login(r.user, 0);
        });
        s.on("user/user_account_wx_unbind", r -> {
            r.user.unionid = "";
            return null;
        });
        s.on("user/user_push_id_add", r -> {
            r.user.pushId = r.str("registration_id");
            return null;
        });
        s.on("user/pdv_cs_query", r -> obj("qiyu_id", r.user.id));
        s.on("user/user_clear", r -> {
            String code = r.str("verify_code");
            if (code.isEmpty() || !code.equals(codes.get(r.user.phone))) throw new BackendServer.ApiError(2005, "验证码错误");
            codes.remove(r.user.phone);
            byPhone.remove(r.user.phone);
            byToken.values().removeIf(a -> a == r.user);
            return null;
        });
    }

    Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** The account whose user code (the login answer's user_code, a friend's invitation code) this is, or null. */
    Account byUserCode(String code) {
        for (Account a : byPhone.values()) if (a.userCode.equalsIgnoreCase(code)) return a;
        return null;
    }

    /** The accounts that redeemed this account's user code. */
    List<Account> invited(Account user) {
        List<Account> out = new ArrayList<>();
        for (Account a : byPhone.values()) if (a.inviter == user) out.add(a);
        return out;
    }

    /** The last verify code issued for a phone (what the SMS would carry). */
    String lastCode(String phone) {
        return codes.get(phone);
    }

    String carrierToken(String phone) {
        String token = UUID.randomUUID().toString();
        carrierTokens.put(token, phone(phone));
        return token;
    }

    private String phone(String p) {
        if (!p.matches("1\\d{10}")) throw new BackendServer.ApiError(2001, "手机号格式不正确");
        return p;
    }

    private String checkCode(BackendServer.Req r) {
        String phone = phone(r.need("mobile_phone"));
        String code = r.str("verify_code");
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw new BackendServer.ApiError(2005, "验证码错误");
        codes.remove(phone);
        return phone;
    }

    private Account create(String phone) {
        Account a = new Account();
        a.id = s.nextId();
        a.phone = phone;
        a.nickname = "用户" + phone.substring(7);
        a.userCode = Integer.toString(a.id * 7919, 36).toUpperCase();
        s.mine.couponCount(a); // a new account gets its welcome coupons and message at once
        return a;
    }

    private Account byUnionid(String unionid) {
        for (Account a : byPhone.values()) if (unionid.equals(a.unionid)) return a;
        return null;
    }

    private JsonObject login(Account a, int needBind) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, a);
        return obj("need_bind", needBind, "mobile_phone", a.phone, "token", token, "user_account_id", a.id,
                "user_code", a.userCode, "empty_passwd", a.passwd.isEmpty() ? 1 : 0, "nickname", a.nickname, "avatar", a.avatar);
    }
}
