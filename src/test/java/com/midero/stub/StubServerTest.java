package com.midero.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The stand-in server over plain HTTP through the JVM proxy setting, as the app reaches it. */
public class StubServerTest {
    private static final String UC = "http://app.example/eshop-portal/uc/";
    private StubServer server;
    private String cookie = "";

    @Before
    public void start() throws Exception {
        server = StubServer.start(0, "127.0.0.251").proxyJvm();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void registeredUserLogsInAndWrongPasswordIsRefused() throws Exception {
        post("http://app.example/eshop-portal/appid/create_appid", "gwid=g&mac=m&appid=A1");
        assertEquals(0, post(UC + "send_message_code", "mobile=13800138000&appid=A1&action=register").get("code").getAsInt());
        String sms = server.state.lastSms("13800138000");
        String code = sms.substring(sms.indexOf("手机验证码为") + 6, sms.indexOf("，"));
        assertEquals(0, post(UC + "register", "username=13800138000&msg_code=" + code + "&password=d1").get("code").getAsInt());

        JsonObject login = post(UC + "login", "username=13800138000&password=d1");
        assertEquals(0, login.get("code").getAsInt());
        assertEquals("13800138000", login.getAsJsonObject("data").get("mobile").getAsString());
        JsonObject wrong = post(UC + "login", "username=13800138000&password=d2");
        assertEquals(2, wrong.get("code").getAsInt());
        assertEquals("用户名或密码错误", wrong.get("msg").getAsString());
    }

    @Test
    public void loginOnlyEndpointsNeedTheSessionCookie() throws Exception {
        server.state.addUser("13900139000", "d1");
        assertEquals(5001, post(UC + "update_user", "nickname=n&sex=1&birthday=&email=").get("code").getAsInt());
        post(UC + "login", "username=13900139000&password=d1");
        assertEquals(0, post(UC + "update_user", "nickname=n&sex=1&birthday=&email=").get("code").getAsInt());
        assertEquals("n", server.state.user("13900139000").nickname);
    }

    /** A form POST that stores and replays the session cookie as VolleyRequest does. */
    private JsonObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        c.setRequestProperty("Cookie", cookie);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getHeaderField("Set-Cookie") != null) cookie = c.getHeaderField("Set-Cookie");
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
