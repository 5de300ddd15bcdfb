/*
 * Answers account requests picked by the "func" parameter, keeping maps from SIM (IMSI) to mobile
 * number, from one-use key token to IMSI, and from number to account. getKeyToken binds a new
 * token to the IMSI. getSecondPassword removes that token even when the IMSI does not match, then
 * issues passid, ks, pwdKey and a password AES-encrypted with pwdKey. passidLogin checks an MD5
 * sign over passid, cnonce, timestamp and ks. getLoginRecord expects the MD5 of that encrypted
 * password. A checked exception in answering becomes an IllegalStateException.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.evledex.automail.crypto.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the activation SDK's account server (not the real one), host of
 * cn.evledex.automail.util.UmcUrls.ACCOUNT_URL. It knows which number each SIM (IMSI) belongs to,
 * issues key tokens, hands out the second password encrypted with the pwdKey it returns at the
 * pass-id login (whose signature it checks), keeps each account's login record, the config it
 * sends and the events reported to it.
 */
public class AccountServer implements HttpHandler {
    public static final String HOST = "automail.auth-server.example";

    static class Account {
        final String mobile;
        String passid;
        String ks;
        String encryptedPwd;
        String pwdKey;
        boolean agreementSign;
        boolean silentMode;

        Account(String mobile) {
            this.mobile = mobile;
        }
    }

    private final Map<String, String> subscribers = new ConcurrentHashMap<>();
    private final Map<String, String> keyTokens = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** the config the server sends; a missing switch is on */
    public final Map<String, Object> config = new ConcurrentHashMap<>();
    /** the events reported, in order */
    public final List<Integer> events = new CopyOnWriteArrayList<>();
    /** how many key-token requests in a row the operator's SMS gateway fails (code 212) */
    public volatile int failingKeyTokens;
    /** how many key-token requests came */
    public volatile int keyTokenRequests;

    public AccountServer subscriber(String imsi, String mobile) {
        subscribers.put(imsi, mobile);
        return this;
    }

    /** the account's user agreed to use the mail client already */
    public void agree(String mobile) {
        accounts.computeIfAbsent(mobile, Account::new).agreementSign = true;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = HttpStandins.params(exchange);
        JSONObject answer;
        try {
            answer = answer(String.valueOf(p.get("func")), p);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        HttpStandins.respond(exchange, 200, "application/json", answer.toString());
    }

    private static JSONObject result(String code, String desc) throws JSONException {
        return new JSONObject().put("resultCode", code).put("desc", desc);
    }

    private JSONObject answer(String func, Map<String, String> p) throws Exception {
        switch (func) {
            case "getKeyToken": {
                keyTokenRequests++;
                if (failingKeyTokens > 0) {
                    failingKeyTokens--;
                    return result("212", "短信发送失败");
                }
                String mobile = subscribers.get(String.valueOf(p.get("imsi")));
                if (mobile == null) {
                    return result("105", "非本运营商用户");
                }
                String token = UUID.randomUUID().toString();
                keyTokens.put(token, p.get("imsi"));
                return result("000", "成功").put("pubKey", "pk-" + mobile.hashCode()).put("keyToken", token)
                        .put("mobile", mobile);
            }
            case "getSecondPassword": {
                String imsi = keyTokens.remove(String.valueOf(p.get("keyToken")));
                if (imsi == null || !imsi.equals(p.get("imsi"))) {
                    return result("104", "keyToken无效");
                }
                Account a = accounts.computeIfAbsent(subscribers.get(imsi), Account::new);
                a.passid = "P" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L);
                a.ks = UUID.randomUUID().toString().replace("-", "");
                a.pwdKey = UUID.randomUUID().toString().substring(0, 8);
                a.encryptedPwd = encrypt(UUID.randomUUID().toString().substring(0, 10), a.pwdKey);
                return result("000", "成功").put("passid", a.passid).put("mobile", a.mobile)
                        .put("email", a.mobile + "@mail.mailhost.example").put("twoPwd", a.encryptedPwd).put("ks", a.ks);
            }
            case "passidLogin": {
                Account a = accounts.get(String.valueOf(p.get("mobile")));
                if (a == null || a.ks == null
                        || !Md5Util.md5(a.passid + p.get("cnonce") + p.get("timestamp") + a.ks).equals(p.get("sign"))) {
                    return result("103", "签名错误");
                }
                return result("000", "成功").put("passid", a.passid).put("mobile", a.mobile)
                        .put("email", a.mobile + "@mail.mailhost.example").put("pwdKey", a.pwdKey);
            }
            case "getConfig": {
                JSONObject answer = result("000", "成功");
                for (Map.Entry<String, Object> e : config.entrySet()) {
                    answer.put(e.getKey(), e.getValue());
                }
                return answer;
            }
            case "getLoginRecord": {
                Account a = accounts.get(String.valueOf(p.get("mobile")));
                if (a == null || a.encryptedPwd == null || !Md5Util.md5(a.encryptedPwd).equals(p.get("pwd"))) {
                    return result("210", "账号无效");
                }
                return result("000", "成功").put("silentMode", a.silentMode).put("agreementSign", a.agreementSign);
            }
            case "reportEvent":
                events.add(Integer.valueOf(p.get("event")));
                return result("000", "成功");
            default:
                return result("404", "未知请求");
        }
    }

    /** what the client's PasswordCipher undoes: AES with the MD5 of the key, in Base64 */
    static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
    }
}
