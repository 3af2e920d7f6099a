/*
 * Robolectric tests that drive the account screens (agreement, register, forgotten password, mail
 * code, password reset and login) against a portal server started fresh for each test. setUp
 * points HttpUrl at that server before any screen is built, and the tests read captchas and mail
 * codes back from the server's accounts so they can type the right or a deliberately wrong value.
 * Screens answer asynchronously through OkGo, so the helpers at the end poll a condition while
 * idling the main looper. Toasts are asserted at once where the screen checks input itself, and
 * awaited where the answer comes from the server.
 */
package com.bratenor.sgjt.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bratenor.common.MultipleStatusView;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.PrefUtils;
import com.bratenor.sgjt.view.AccountLayoutView;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import portal.AccountApi;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        // Each change of HttpUrl.host is followed by refreshUrls, as in the login test, so that
        // the screens use the new address.
        portal = PortalServer.start();
        HttpUrl.host = portal.host();
        HttpUrl.refreshUrls();
        App.getInstance().initLibraries();
    }

    @After
    public void tearDown() {
        portal.close();
    }

    @Test
    public void agreementShowsThePortalsTextOrTheErrorView() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        TextView content = agreement.findViewById(R.id.tv_content);
        await(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString().contains("使用本应用即表示您同意遵守本协议。"));
        assertEquals(MultipleStatusView.STATUS_CONTENT, agreement.getViewStatus());

        // Closing the portal makes the second screen's request fail, so it must end in the error
        // status rather than the content status.
        portal.close();
        AgreementActivity offline = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        await(() -> offline.getViewStatus() == MultipleStatusView.STATUS_ERROR);
    }

    @Test
    public void registerChecksEachFieldInTurnThenPostsTheForm() {
        RegisterActivity register = startWithCaptcha(RegisterActivity.class);
        // Each row gives the field to type into, its text, and the name of the string the next
        // toast must show. Fields keep what earlier rows typed, so each click reports the first
        // check still failing. For example, after "abc12345" goes into layout_pwd, the repeat
        // field is still empty, so the toast is register_pwd_no_same.
        String[][] steps = {
                {"layout_user_name", "", "register_user_name_empty"},
                {"layout_user_name", "9li", "username_format"},
                {"layout_user_name", "lilei", "register_name_empty"},
                {"layout_name", "Li7", "register_name_format"},
                {"layout_name", "李雷", "register_email_empty"},
                {"layout_email", "lilei@", "register_email_format"},
                {"layout_email", "lilei@mail.example", "register_pwd_empty"},
                {"layout_pwd", "abcdefg", "pwd_format"},
                {"layout_pwd", "abc12345", "register_pwd_no_same"},
                {"layout_repeat_pwd", "abc12345", "register_code_empty"},
        };
        for (String[] step : steps) {
            type(register, step[0], step[1]);
            click(register, R.id.btn_register);
            // The resource name is the assertion message, so a failure names the step that broke.
            assertEquals(step[2], string(register, step[2]), ShadowToast.getTextOfLatestToast());
        }
        // A captcha with its first character changed can never match, so the portal's captcha
        // error comes back as a toast.
        type(register, "layout_code", wrong(portal.accounts.lastCaptcha()));
        click(register, R.id.btn_register);
        awaitToast("验证码错误");

        // 点验证码图换一张，按图上的码注册
        String used = portal.accounts.lastCaptcha();
        click(register, R.id.img_code);
        // awaitCaptcha waits until the portal has issued a captcha other than the one just used,
        // which shows the tap fetched a new image.
        awaitCaptcha(used);
        type(register, "layout_code", portal.accounts.lastCaptcha());
        click(register, R.id.btn_register);
        awaitToast(register.getString(R.string.phone_register_success));
        awaitStarted(register, LoginActivity.class);
    }

    @Test
    public void forgottenPasswordSendsAndVerifiesTheMailCodeThenResetsAndLogsIn() {
        register("hanmeimei", "mei@mail.example", "old12345");

        ForgetPassWordActivity forget = startWithCaptcha(ForgetPassWordActivity.class);
        type(forget, "layout_user_name", "hanmeimei");
        click(forget, R.id.btn_next);
        // Asserted without waiting, because the empty captcha is refused before any request is
        // sent.
        assertEquals(forget.getString(R.string.register_code_empty), ShadowToast.getTextOfLatestToast());
        type(forget, "layout_code", portal.accounts.lastCaptcha());
        click(forget, R.id.btn_next);
        Intent toMail = awaitStarted(forget, MailVerifyActivity.class);
        // The mail screen is addressed by the email registered for this user name, not by the user
        // name.
        assertEquals("mei@mail.example", toMail.getStringExtra("account_id"));

        MailVerifyActivity mail = Robolectric.buildActivity(MailVerifyActivity.class, toMail).setup().get();
        assertEquals(mail.getString(R.string.mail_register_email_verify, "mei@mail.example"),
                ((TextView) mail.findViewById(R.id.txt_email)).getText().toString());
        TextView send = mail.findViewById(R.id.txt_send_code);
        click(mail, R.id.txt_send_code);
        awaitToast(mail.getString(R.string.email_code_success));
        // Either 60 or 59 is accepted, because the countdown may already have ticked once by the
        // time the text is read.
        assertTrue(send.getText().toString().matches("(60|59)秒后重发"));
        assertFalse(send.isClickable());
        // Advancing the main looper's clock by 61 seconds runs the whole countdown, which should
        // restore the text and make the view clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(mail.getString(R.string.send_code_again), send.getText().toString());
        assertTrue(send.isClickable());

        String code = portal.accounts.mailTo("mei@mail.example");
        type(mail, "layout_user_name", wrong(code));
        click(mail, R.id.btn_next);
        awaitToast("验证码错误");
        type(mail, "layout_user_name", code);
        click(mail, R.id.btn_next);
        Intent toReset = awaitStarted(mail, ResetPwdActivity.class);

        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, toReset).setup().get();
        type(reset, "layout_pwd", "new12345");
        type(reset, "layout_repeat_pwd", "new54321");
        click(reset, R.id.btn_next);
        assertEquals(reset.getString(R.string.register_pwd_no_same), ShadowToast.getTextOfLatestToast());
        type(reset, "layout_repeat_pwd", "new12345");
        click(reset, R.id.btn_next);
        awaitToast(reset.getString(R.string.pwd_reset_success));
        awaitStarted(reset, LoginActivity.class);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login("hanmeimei", "new12345", login);
        // A non-empty user id in the preferences is the sign that the login with the new password
        // succeeded.
        await(() -> !PrefUtils.getUserId().isEmpty());
    }

    @Test
    public void loginTellsEmptyFieldsAndNoNetworkAndSavesTheUserWithTheHeaderToken() {
        register("lilei", "lilei@mail.example", "abc12345");
        // With an unrelated host, the login screen only reaches the portal after the hidden server
        // settings below are filled in.
        HttpUrl.host = "portal.example";
        HttpUrl.refreshUrls();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountLayoutView server = login.findViewById(R.id.layout_configuration);
        AccountLayoutView port = login.findViewById(R.id.layout_config_port);
        // Seven taps leave the settings hidden, and the eighth reveals both fields.
        for (int i = 0; i < 7; i++) {
            click(login, R.id.img_login_logo);
        }
        assertEquals(View.GONE, server.getVisibility());
        click(login, R.id.img_login_logo);
        assertEquals(View.VISIBLE, server.getVisibility());
        assertEquals(View.VISIBLE, port.getVisibility());
        // portal.host() is split as "host:port", and each half goes into its own field.
        String[] hostPort = portal.host().split(":");
        type(login, "layout_configuration", hostPort[0]);
        editText(port).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(login.getString(R.string.login_config_port), ShadowToast.getTextOfLatestToast());
        type(login, "layout_config_port", hostPort[1]);
        editText(port).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(portal.url("/#/login"), HttpUrl.loginUrl);

        login("", "", login);
        assertEquals(login.getString(R.string.login_account_empty), ShadowToast.getTextOfLatestToast());
        login("lilei", "", login);
        assertEquals(login.getString(R.string.login_pwd_empty), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the screen refuses at once. The saved network info is put back
        // afterwards so the later logins can go through.
        shadowOf(cm).setActiveNetworkInfo(null);
        login("lilei", "abc12345", login);
        assertEquals(login.getString(R.string.no_network_prompt), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);

        login("lilei", "abc99999", login);
        awaitToast("用户名或密码错误");
        assertTrue(PrefUtils.getUserId().isEmpty());

        login("lilei", "abc12345", login);
        await(() -> !PrefUtils.getUserId().isEmpty());
        // The token put into OkGo's common headers must equal the one saved under the access token
        // key.
        String token = OkGo.getInstance().getCommonHeaders().get(Const.ttsxAuthTokenName);
        assertNotNull(token);
        assertEquals(token, prefs(login).getString(Const.accessTokenKey, null));
        assertEquals("lilei", PrefUtils.getUserName());
        assertEquals(1, prefs(login).getInt(Const.isLoginKey, 0));
    }

    @Test
    public void aLoginRefusedWithAStatusErrorShowsTheServersMessage() throws Exception {
        // Port 0 lets the system choose a free port, which is read back after start to build the
        // login URL.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"code\":\"2\",\"msg\":\"账号已停用\"}".getBytes(StandardCharsets.UTF_8);
            // The length is the count of UTF-8 bytes in the body, not of characters, since the
            // Chinese message takes several bytes per character.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            // loginUrl is set directly without refreshUrls, so only the login request reaches this
            // server.
            HttpUrl.loginUrl = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/#/login";
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login("lilei", "abc12345", login);
            awaitToast("账号已停用");
        } finally {
            // Stopping in finally keeps the server from outliving a failed assertion.
            refusing.stop(0);
        }
    }

    /** Registers through the register screen, reading the captcha off the portal's image. */
    private void register(String userName, String email, String pwd) {
        RegisterActivity register = startWithCaptcha(RegisterActivity.class);
        type(register, "layout_user_name", userName);
        type(register, "layout_name", "韩梅梅");
        type(register, "layout_email", email);
        type(register, "layout_pwd", pwd);
        type(register, "layout_repeat_pwd", pwd);
        type(register, "layout_code", portal.accounts.lastCaptcha());
        click(register, R.id.btn_register);
        awaitToast(register.getString(R.string.phone_register_success));
        awaitStarted(register, LoginActivity.class);
    }

    /** Starts a screen that loads a captcha, and waits until the screen holds the new one. */
    private <T extends Activity> T startWithCaptcha(Class<T> screen) {
        // The captcha is read before the screen starts, so a new one can be told apart from it.
        String before = portal.accounts.lastCaptcha();
        T activity = Robolectric.buildActivity(screen).setup().get();
        awaitCaptcha(before);
        return activity;
    }

    private void awaitCaptcha(String before) {
        // The running-call count must also reach zero, so that the image response has been
        // delivered and not just issued. The idle that follows then runs any callback it posted to
        // the main looper.
        await(() -> portal.accounts.lastCaptcha() != null && !portal.accounts.lastCaptcha().equals(before)
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Both fields are always typed, even when empty, so the values from an earlier attempt are
     * replaced.
     */
    private static void login(String userName, String pwd, LoginActivity login) {
        type(login, "layout_user_name", userName);
        type(login, "layout_pwd", pwd);
        click(login, R.id.login_button);
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sgjt_pref", Context.MODE_PRIVATE);
    }

    private static String wrong(String code) {
        // The first character is swapped ("4821" becomes "0821", and "0821" becomes "1821"), so
        // the result always differs from the code. The code must not be empty.
        return code.startsWith("0") ? "1" + code.substring(1) : "0" + code.substring(1);
    }

    private static void type(Activity activity, String idName, String text) {
        // The id is looked up by name at run time, so the name must match a view id in the
        // package, and that view must be an AccountLayoutView.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        ((AccountLayoutView) activity.findViewById(id)).setEditText(text);
    }

    private static EditText editText(ViewGroup layout) {
        // Only direct children are searched, and the first EditText found is returned.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof EditText) {
                return (EditText) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no EditText");
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static String string(Activity activity, String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private static Intent awaitStarted(Activity activity, Class<?> screen) {
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it peeked. Peeking leaves the intent queued
        // until the screen has been checked.
        await(() -> (started[0] = shadowOf(activity).peekNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        // Taking the intent off the queue means a later awaitStarted on the same activity sees the
        // next start, not this one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 200);
        // The equality assertion repeats the check so that a timeout reports the toast actually
        // shown.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void await(BooleanSupplier condition) {
        await(condition, 200);
        // The polling loop ends quietly when its tries run out, so the condition is asserted once
        // more here.
        assertTrue(condition.getAsBoolean());
    }

    private static void await(BooleanSupplier condition, int tries) {
        // The condition is checked before each try, so a condition that already holds returns at
        // once. Otherwise there are up to 200 rounds of idling the main looper, which runs
        // callbacks posted by network threads, and sleeping 25 ms so those threads can progress:
        // about 5 seconds in all.
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
