package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mail139.umcsdk.core.CryptoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the operator's auth server (not the real one), host of
 * mail139.umcsdk.core.UmcUrls.openApiUrl: it knows which phone number each SIM (IMSI) belongs to,
 * checks the request's signature and issues a one-key login token for that number, which the mail
 * server stand-in can check with {@link #mobileForToken}.
 */
public class AuthServer implements HttpHandler {
    public static final String HOST = "www.auth-server.example";

    private final Map<String, String> subscribers = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** how many token requests came */
    public volatile int requests;

    /** registers a SIM and its phone number with the operator */
    public AuthServer subscriber(String imsi, String mobile) {
        subscribers.put(imsi, mobile);
        return this;
    }

    public String mobileForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = HttpStandins.params(exchange);
        JSONObject answer = new JSONObject();
        try {
            answer.put("traceid", p.get("traceid"));
            if (!"getToken".equals(p.get("func"))) {
                answer.put("resultCode", "104").put("desc", "未知请求");
            } else {
                requests++;
                String sign = CryptoUtils.md5(p.get("appid") + p.get("deviceid") + p.get("imsi") + p.get("traceid")
                        + p.get("timestamp"));
                String mobile = subscribers.get(String.valueOf(p.get("imsi")));
                if (!sign.equals(p.get("sign"))) {
                    answer.put("resultCode", "103").put("desc", "签名错误");
                } else if (mobile == null) {
                    answer.put("resultCode", "105").put("desc", "无法识别本机号码");
                } else {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(token, mobile);
                    answer.put("resultCode", "000").put("desc", "成功")
                            .put("passid", "P" + mobile.hashCode())
                            .put("token", token)
                            .put("token_cnonce", UUID.randomUUID().toString().substring(0, 8))
                            .put("token_timestamp", p.get("timestamp"))
                            .put("machinecode", p.get("deviceid"))
                            .put("mobile", mobile)
                            .put("uid", "U" + mobile)
                            .put("expiresin", 600);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HttpStandins.respond(exchange, 200, "application/json", answer.toString());
    }
}
