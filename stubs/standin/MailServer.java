/*
 * Answers mail requests picked by the "func" parameter, or by the /getimage path for a captcha. It
 * keeps accounts found by alias or mobile, session ids mapped to accounts, the last SMS code per
 * number and the captcha text per agentid. Login accepts the password, or the pending SMS code
 * when the user given is the mobile number; that code is removed once used. Each failure is
 * counted, and after three in a row every attempt must carry a captcha from /getimage, which is
 * removed when checked. sendSmsCode reads the number from an XML body and refuses a send within 60
 * seconds of the last one, or after five sends in 24 hours. sdkLogin accepts only a token the
 * given AuthServer issued. Session calls fail with FS_SESSION_ERROR on an unknown sid. The unread
 * count is the number of mails delivered after startTime. A captcha is four digits on a plain grey
 * 80 by 30 PNG, with its agentid in a response header.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the mail server (not the real one), for the hosts in LoginUrls and the app's other
 * mail URLs. It keeps accounts (alias, mobile, password), sessions, SMS codes, captcha pictures and
 * each account's delivered mail, and answers the login, SMS-code, image-code, one-key (sdkLogin,
 * checked with the auth-server stand-in), mail-URL, UMC-authentication, unread-count and update
 * requests from what it is sent. Three wrong passwords in a row ask for a captcha.
 */
public class MailServer implements HttpHandler {
    public static final String[] HOSTS = {"mail.mailhost.example", "html5.mail.mailhost.example",
        "imagecode.mailhost.example", "mail.service.example"};
    public static final String WEB_HOST = "html5.mail.mailhost.example";

    static class Account {
        final String alias;
        final String mobile;
        final String password;
        final String uin;
        int failures;
        final List<Long> mail = new CopyOnWriteArrayList<>();
        final List<Long> smsSent = new CopyOnWriteArrayList<>();

        Account(String alias, String mobile, String password, String uin) {
            this.alias = alias;
            this.mobile = mobile;
            this.password = password;
            this.uin = uin;
        }
    }

    private final AuthServer auth;
    private final Random random = new Random();
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** the client version the server offers */
    public volatile String latestVersion = "1.0";

    public MailServer(AuthServer auth) {
        this.auth = auth;
    }

    public MailServer account(String alias, String mobile, String password, String uin) {
        accounts.add(new Account(alias, mobile, password, uin));
        return this;
    }

    public void routeOn(HttpStandins standins) {
        for (String host : HOSTS) {
            standins.route(host, this);
        }
    }

    /** the SMS code last sent to this number, as the phone would receive it */
    public String smsCodeFor(String mobile) {
        return smsCodes.get(mobile);
    }

    /** the text shown on the captcha picture with this agentid, as the user would read it */
    public String captchaFor(String agentid) {
        return captchas.get(agentid);
    }

    /** a new mail arrives for the account with this uin */
    public void deliver(String uin) {
        for (Account a : accounts) {
            if (a.uin.equals(uin)) {
                a.mail.add(System.currentTimeMillis());
            }
        }
    }

    private Account find(String user) {
        for (Account a : accounts) {
            if (a.alias.equals(user) || a.mobile.equals(user)) {
                return a;
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("/getimage".equals(exchange.getRequestURI().getPath())) {
            captcha(exchange);
            return;
        }
        Map<String, String> p = HttpStandins.params(exchange);
        String func = String.valueOf(p.get("func"));
        try {
            if ("login:getUMCAuthentication".equals(func)) {
                HttpStandins.respond(exchange, 200, "text/xml", umcAuthentication(p.get("sid")));
                return;
            }
            JSONObject answer;
            switch (func) {
                case "login:sendSmsCode":
                    answer = sendSmsCode(p);
                    break;
                case "login:login":
                    answer = login(p);
                    break;
                case "login:getLoginData":
                    answer = withSession(p, a -> new JSONObject().put("loginKey", UUID.randomUUID().toString())
                            .put("cookie", "Os_SSo_Sid=" + p.get("sid") + ";uin=" + a.uin));
                    break;
                case "login:appJsDispatch":
                case "login:browserLogin":
                    answer = withSession(p, a -> new JSONObject().put("loginUrl",
                            "http://" + WEB_HOST + "/html/welcome.html?sid=" + p.get("sid")));
                    break;
                case "login:sdkLogin":
                    answer = sdkLogin(p);
                    break;
                case "mbox:getUnreadCount":
                    answer = withSession(p, a -> new JSONObject().put("unreadCount",
                            String.valueOf(a.mail.stream().filter(t -> t > Long.parseLong(p.get("startTime"))).count())));
                    break;
                case "client:checkUpdate":
                    answer = ok(new JSONObject().put("needUpdate",
                            Double.parseDouble(latestVersion) > Double.parseDouble(p.get("version")) ? 1 : -1));
                    break;
                default:
                    answer = fail("FS_UNKNOWN", "未知请求");
            }
            HttpStandins.respond(exchange, 200, "application/json", answer.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    interface SessionAnswer {
        JSONObject var(Account account) throws JSONException;
    }

    private JSONObject withSession(Map<String, String> p, SessionAnswer answer) throws JSONException {
        Account a = p.get("sid") == null ? null : sessions.get(p.get("sid"));
        return a == null ? fail("FS_SESSION_ERROR", "登录已失效，请重新登录") : ok(answer.var(a));
    }

    private static JSONObject ok(JSONObject var) throws JSONException {
        return new JSONObject().put("code", "S_OK").put("summary", "成功").put("var", var);
    }

    private static JSONObject fail(String code, String summary) throws JSONException {
        return new JSONObject().put("code", code).put("summary", summary);
    }

    private String newSession(Account a) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a);
        return sid;
    }

    private JSONObject sendSmsCode(Map<String, String> p) throws JSONException, IOException {
        Matcher m = Pattern.compile("name=\"loginName\">([^<]*)<").matcher(String.valueOf(p.get("body")));
        String mobile = m.find() ? m.group(1) : null;
        Account a = mobile == null ? null : find(mobile);
        long now = System.currentTimeMillis();
        if (a == null || !a.mobile.equals(mobile)) {
            return fail("PML401010001", "手机号码有误");
        }
        if (!a.smsSent.isEmpty() && now - a.smsSent.get(a.smsSent.size() - 1) < 60_000) {
            return fail("PML401010002", "发送过于频繁");
        }
        if (a.smsSent.stream().filter(t -> now - t < 86_400_000L).count() >= 5) {
            return fail("PML404010001", "今日次数已达上限");
        }
        a.smsSent.add(now);
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
        return new JSONObject().put("code", "S_OK");
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        Account a = find(String.valueOf(p.get("user")));
        if (a == null) {
            return fail("USER_NOT_EXIST", "用户名或密码错误");
        }
        if (a.failures >= 3) {
            String agentid = p.get("agentid");
            if (agentid == null) {
                return fail("VERIFYCODE_REQUIRED", "请输入图片验证码");
            }
            String expected = captchas.remove(agentid);
            if (expected == null || !expected.equalsIgnoreCase(p.get("verifycode"))) {
                return fail("VERIFYCODE_ERROR", "图片验证码错误，请重新输入");
            }
        }
        String pwd = String.valueOf(p.get("pwd"));
        boolean smsLogin = pwd.equals(smsCodes.get(a.mobile)) && a.mobile.equals(p.get("user"));
        if (!pwd.equals(a.password) && !smsLogin) {
            a.failures++;
            return a.failures >= 3 ? fail("VERIFYCODE_REQUIRED", "用户名或密码错误，请输入图片验证码")
                    : fail("PASSWORD_ERROR", "用户名或密码错误");
        }
        if (smsLogin) {
            smsCodes.remove(a.mobile);
        }
        a.failures = 0;
        return ok(new JSONObject().put("sid", newSession(a)).put("uin", a.uin).put("userNumber", a.mobile)
                .put("webServerHost", WEB_HOST));
    }

    private JSONObject sdkLogin(Map<String, String> p) throws JSONException {
        String mobile = auth == null ? null : auth.mobileForToken(p.get("token"));
        Account a = mobile == null ? null : find(mobile);
        if (a == null) {
            return fail("FA_INVALID_TOKEN", "登录信息有误");
        }
        JSONArray configs = new JSONArray().put(new JSONObject().put("id", "44").put("val2", "default"));
        return ok(new JSONObject().put("sid", newSession(a)).put("rmkey", UUID.randomUUID().toString())
                .put("partid", "1").put("uin", a.uin).put("prov", "100").put("userNumber", a.mobile)
                .put("configs", configs));
    }

    private String umcAuthentication(String sid) {
        String code;
        Account a = sid == null ? null : sessions.get(sid);
        if (sid == null || sid.isEmpty()) {
            code = "FS_UNKNOWN";
        } else if (a == null) {
            code = "FS_SESSION_ERROR";
        } else {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resultCode>S_OK</resultCode>"
                    + "<passid>P" + a.mobile + "</passid><uid>" + a.uin + "</uid><artifact>"
                    + UUID.randomUUID().toString().replace("-", "") + "</artifact></response>";
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resultCode>" + code
                + "</resultCode><resultMsg>" + code + "</resultMsg></response>";
    }

    private void captcha(HttpExchange exchange) throws IOException {
        String agentid = UUID.randomUUID().toString().replace("-", "");
        captchas.put(agentid, String.format("%04d", random.nextInt(10_000)));
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, 0xDDDDDD);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("agentid", agentid);
        HttpStandins.respond(exchange, 200, "image/png", png.toByteArray());
    }
}
