package backend;

import backend.Backend.Refused;
import backend.Backend.Reply;

import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.net.http.Base64;
import core.eamp.cc.net.http.DES;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's sign-in side: OAuth2 sign-in with a password or a texted code, token check,
 * refresh and sign-out, texting codes, resetting and changing passwords. Passwords are kept as
 * md5(password + "MobileEMP"), the form the app's registration sends.
 */
final class AuthApi {
    private AuthApi() {
    }

    static void register(Backend b) {
        b.open("POST", "/oauth2/applogin", call -> {
            Map<String, Object> in = call.bodyMap();
            client(b, call.field("client_id"), call.field("client_secret"));
            Map<String, Object> user = b.find("users", "phone", in.get("username"));
            if (user == null) {
                user = b.find("users", "account", in.get("username"));
            }
            boolean ok;
            if ("sms_code".equals(in.get("grant_type"))) {
                ok = user != null && b.checkCode(String.valueOf(user.get("phone")), call.field("vcode"));
            } else {
                ok = user != null && hash(call.field("password")).equals(user.get("password"));
            }
            if (!ok) {
                throw new Refused("sms_code".equals(in.get("grant_type")) ? "验证码错误" : "用户名或密码错误");
            }
            if ("0".equals(user.get("state"))) {
                throw new Refused("该账号已停用");
            }
            String userId = String.valueOf(user.get("id"));
            Map<String, Object> reply = new LinkedHashMap<>();
            b.issueTokens(userId, reply);
            String sso = UUID.randomUUID().toString();
            b.ssoTokens.put(sso, userId);
            reply.put("sso_token", sso);
            reply.put("user_id", userId);
            reply.put("dbs_role", user.get("dbsRole"));
            reply.put("reset_code", user.get("resetCode"));
            reply.put("reset_message", user.get("resetMessage"));
            return Reply.ok(reply);
        });
        b.open("GET", "/oauth2/introspect", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            String userId = b.accessTokens.get(call.param("access_token"));
            reply.put("active", userId != null);
            if (userId != null) {
                reply.put("user_id", userId);
            }
            return Reply.ok(reply);
        });
        b.open("GET", "/oauth2/refresh_token", call -> {
            client(b, call.param("client_id"), call.param("client_secret"));
            String userId = b.refreshTokens.remove(call.param("refresh_token"));
            if (userId == null) {
                return Reply.error(401, "invalid refresh token");
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            b.issueTokens(userId, reply);
            return Reply.ok(reply);
        });
        b.open("GET", "/oauth2/applogout", call -> {
            String userId = b.ssoTokens.remove(call.param("sso_token"));
            if (userId != null) {
                b.accessTokens.values().removeIf(userId::equals);
                b.refreshTokens.values().removeIf(userId::equals);
            }
            return Reply.ok(new HashMap<>());
        });
        // a code texted to the phone: the path carries Base64(DES(phone))
        b.open("POST", "/app/v1/common/smsvcode/([^/]+)/type/([^/]+)", call -> {
            String phone = DES.decryptDES(new String(new Base64().decode(call.group(1)), StandardCharsets.UTF_8), VerificateUtil.getRemak3());
            if (phone == null || b.find("users", "phone", phone) == null) {
                throw new Refused("该手机号码未注册");
            }
            b.textCode(phone);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("message", "短信验证码已发送");
            return Reply.ok(reply);
        });
        b.open("POST", "/app/v1/pwd/resetPwd", call -> {
            Map<String, Object> user = b.find("users", "phone", call.field("phone"));
            if (user == null) {
                throw new Refused("该手机号码未注册");
            }
            if (!b.checkCode(call.field("phone"), call.field("vcode"))) {
                throw new Refused("验证码错误");
            }
            user.put("password", hash(call.field("newPwd")));
            user.put("resetCode", "");
            PushApi.signOut(b, String.valueOf(user.get("id")), "您的密码已重置，请使用新密码重新登录");
            return Reply.noContent();
        });
        b.route("POST", "/app/v1/pwd/modifyPwd", call -> {
            Map<String, Object> user = b.user(call.userId);
            if (!hash(call.field("oldPwd")).equals(user.get("password"))) {
                throw new Refused("原密码错误");
            }
            user.put("password", hash(call.field("newPwd")));
            user.put("resetCode", "");
            return Reply.noContent();
        });
    }

    private static void client(Backend b, String id, String secret) throws Refused {
        Map<String, Object> client = b.find("clients", "id", id);
        if (client == null || !String.valueOf(client.get("secret")).equals(secret)) {
            throw new Refused("invalid client");
        }
    }

    static String hash(String password) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] digest = md5.digest((password + "MobileEMP").getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
