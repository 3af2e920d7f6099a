// Stand-in for the portal's account API (utils/HttpUrl: agreement, captcha, register, account check, mail
// code, password update, login): kept in memory; the mail code goes to an outbox instead of a mail server.
package portal;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Registers handlers on the given server that keep users, captcha codes and mail codes in
 * concurrent maps. For a captcha, getToken must come first: it stores a random four-digit code
 * under a new token, getCheckCode draws that code as a PNG, and register or account lookup spend
 * the token once. A password reset runs in order: findPwdToEmail, then emailCodeVerify, which
 * marks the user verified, then updatePwd, which uses up that mark. Login is a POST to the root
 * path.
 */
public class AccountApi {

    /** The agreement text (HTML) that HttpUrl.agreementUrl answers. */
    public static final String AGREEMENT_HTML = "<h3>用户协议</h3><p>使用本应用即表示您同意遵守本协议。</p>"
            + "<p>我们只在提供服务所需的范围内收集和使用您的信息。</p>";

    /** 3x5 dot patterns of the digits 0-9, row by row (top bit first), for the captcha image. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    private final Map<String, String> mailCodes = new ConcurrentHashMap<>();
    private final Map<String, String> outbox = new ConcurrentHashMap<>();
    private final Map<String, Boolean> verified = new ConcurrentHashMap<>();
    private volatile String lastCaptcha;

    AccountApi(HttpServer server) {
        server.createContext("/APP/activityInfo/agreement", ex -> reply(ex, ok(AGREEMENT_HTML)));
        server.createContext("/user/getToken", ex -> {
            String token = UUID.randomUUID().toString();
            lastCaptcha = String.format("%04d", random.nextInt(10000));
            captchas.put(token, lastCaptcha);
            reply(ex, ok(token));
        });
        server.createContext("/checkcode/getCheckCode", this::captchaImage);
        server.createContext("/user/insertReg", ex -> {
            Map<String, String> form = PortalServer.form(ex);
            if (!captchaPassed(ex)) {
                reply(ex, fail("验证码错误"));
            } else if (user(form.get("userName")) != null) {
                reply(ex, fail("用户名已存在"));
            } else {
                Map<String, String> user = new LinkedHashMap<>();
                user.put("id", String.valueOf(users.size() + 1));
                user.put("userName", form.get("userName"));
                user.put("userRealName", form.get("userRealName"));
                user.put("email", form.get("email"));
                user.put("password", form.get("password"));
                users.put(user.get("id"), user);
                reply(ex, ok(""));
            }
        });
        server.createContext("/user/getName", ex -> {
            Map<String, String> user = user(PortalServer.form(ex).get("name"));
            if (!captchaPassed(ex)) {
                reply(ex, fail("验证码错误"));
            } else if (user == null) {
                reply(ex, fail("用户不存在"));
            } else {
                Map<String, String> account = new LinkedHashMap<>(user);
                account.remove("password");
                reply(ex, ok(account));
            }
        });
        server.createContext("/user/findPwdToEmail", ex -> {
            Map<String, String> form = PortalServer.form(ex);
            Map<String, String> user = user(form.get("userName"));
            if (user == null || !user.get("email").equals(form.get("email"))) {
                reply(ex, fail("邮箱与账号不符"));
                return;
            }
            String code = String.format("%06d", random.nextInt(1000000));
            mailCodes.put(user.get("id"), code);
            outbox.put(user.get("email"), code);
            reply(ex, ok(""));
        });
        server.createContext("/user/emailCodeVerify", ex -> {
            Map<String, String> form = PortalServer.form(ex);
            String code = mailCodes.get(String.valueOf(form.get("userId")));
            if (code == null || !code.equals(form.get("authCode"))) {
                reply(ex, fail("验证码错误"));
                return;
            }
            mailCodes.remove(form.get("userId"));
            verified.put(form.get("userId"), true);
            reply(ex, ok(""));
        });
        server.createContext("/user/updatePwd", ex -> {
            Map<String, String> form = PortalServer.form(ex);
            Map<String, String> user = users.get(String.valueOf(form.get("userId")));
            if (user == null || verified.remove(form.get("userId")) == null) {
                reply(ex, fail("请先验证邮箱"));
                return;
            }
            user.put("password", form.get("newPwd"));
            reply(ex, ok(""));
        });
        // HttpUrl.loginUrl is baseUrl + "/#/login": the fragment is not sent, so the login is posted to "/".
        server.createContext("/", ex -> {
            if (!"/".equals(ex.getRequestURI().getPath()) || !"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            Map<String, String> form = PortalServer.form(ex);
            Map<String, String> user = user(form.get("userName"));
            if (user == null || !user.get("password").equals(form.get("password"))) {
                reply(ex, fail("用户名或密码错误"));
                return;
            }
            Map<String, String> data = new LinkedHashMap<>(user);
            data.remove("password");
            ex.getResponseHeaders().set("ttsxAuthToken", UUID.randomUUID().toString());
            reply(ex, ok(data));
        });
    }

    /** The code of the captcha given last, as its image shows it (what the user reads off the screen). */
    public String lastCaptcha() {
        return lastCaptcha;
    }

    /** The last mail code sent to this address, or null. */
    public String mailTo(String email) {
        return outbox.get(email);
    }

    private Map<String, String> user(String userName) {
        for (Map<String, String> user : users.values()) {
            if (user.get("userName").equals(userName)) {
                return user;
            }
        }
        return null;
    }

    /** The request carries a captcha token (header ttsx_auth_token) and its code (header code); a token serves once. */
    private boolean captchaPassed(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("ttsx_auth_token");
        // The token is removed before the codes are compared, so a wrong code still spends it and
        // the client must fetch a new token.
        String code = token == null ? null : captchas.remove(token);
        return code != null && code.equals(ex.getRequestHeaders().getFirst("code"));
    }

    private void captchaImage(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String code = query == null ? null : captchas.get(query.replaceFirst("^token=", ""));
        if (code == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int scale = 6;
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int pattern = DIGITS[code.charAt(i) - '0'];
            for (int dot = 0; dot < 15; dot++) {
                if ((pattern >> (14 - dot) & 1) == 1) {
                    // Each digit takes a cell four dots wide. For example, with i=1 and dot 5 (row
                    // 1, column 2), the square starts at x=(5+2)*6=42 and y=(1+1)*6=12.
                    int left = ((i * 4 + 1) + dot % 3) * scale;
                    int top = (1 + dot / 3) * scale;
                    for (int x = left; x < left + scale; x++) {
                        for (int y = top; y < top + scale; y++) {
                            image.setRGB(x, y, 0x1976D2);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private String ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", "1");
        body.put("msg", "success");
        body.put("data", data);
        return gson.toJson(body);
    }

    private String fail(String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", "0");
        body.put("msg", msg);
        return gson.toJson(body);
    }

    private static void reply(HttpExchange ex, String json) throws IOException {
        PortalServer.reply(ex, json);
    }
}
