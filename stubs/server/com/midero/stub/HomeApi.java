// Stand-in home-tab endpoints of the app's backend: WiFi tokens and expiry, site name, auth logs,
// notices, the latest version and its download, free-hour coupons; and the router's
// redirect of a device that is not yet online, which carries the device's MAC.
package com.midero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midero.stub.State.User;
import com.midero.stub.StubServer.Raw;
import com.midero.stub.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.midero.stub.StubServer.map;
import static com.midero.stub.StubServer.reply;

class HomeApi {
    private static final long HOUR = 3600_000L;
    private final State s;
    /** Every WiFi token handed out, by token: the expiry query (RequestType.USER_WIFI_ENDTIME) names the user by it. */
    private final Map<String, User> tokens = new HashMap<>();
    /** Auth logs the app uploaded. */
    private final List<JsonObject> authLogs = new ArrayList<>();

    HomeApi(StubServer server) {
        s = server.state;
        JsonObject version = s.seed.getAsJsonObject("latestVersion");
        String url = version.get("url").getAsString();
        s.files.put(url.substring(url.indexOf('/', 7)), new Raw(200, "application/vnd.android.package-archive",
                ("apk " + version.get("versionName").getAsString()).getBytes(StandardCharsets.UTF_8)));
        server.on("/", false, this::redirect);
        server.on("/eshop-portal/uc/get_token", true, this::token);
        server.on("/wifiauth/auth/timely_expire.do", false, this::expiry);
        server.on("/eshop-portal/uc/current_holder", false, r -> r.p("gwid").equals(router().get("gwid").getAsString())
                ? reply(0, "", "data", map("projectName", router().get("projectName").getAsString())) : reply(1, "未知的站点"));
        server.on("/eshop-portal/auth/send_auth_log", false, this::authLog);
        server.on("/eshop-portal/message/message_top_list", false, r -> reply(0, "", "data",
                map("messageTop", page(r, s.seed.getAsJsonArray("notices")))));
        server.on("/eshop-portal/appversion/get_latest_version", false, r -> r.p("clienttype").equalsIgnoreCase(
                version.get("clientType").getAsString()) ? reply(0, "", "data", version) : reply(1, "无此客户端"));
        server.on("/eshop-portal/uc/userCouponList", true, this::coupons);
        server.on("/eshop-portal/uc/useCoupon", true, this::useCoupon);
    }

    private JsonObject router() {
        return s.seed.getAsJsonObject("router");
    }

    /**
     * Any plain request of a device that is not online yet: the router redirects it to its portal
     * with the MAC it leased to the device's address, or to its login page when it has no lease.
     */
    private Object redirect(Req r) {
        JsonElement mac = router().getAsJsonObject("leases").get(r.remote);
        if (mac != null && s.online.contains(mac.getAsString())) return new Raw(200, "text/plain", "ok".getBytes());
        String to = "http://" + r.host + (mac == null ? "/_login.html?wlanuserfirsturl=http://" + r.host + "/"
                : "/portal.html?userip=" + r.remote + "&usermac=" + mac.getAsString());
        return new Raw(302, "text/plain", to.getBytes(StandardCharsets.UTF_8));
    }

    /** RequestType.GET_WIFI_LOGIN_TOKEN: a one-use token the router accepts for this user. */
    private Object token(Req r) {
        String token = s.newToken();
        s.wifiTokens.put(token, r.user);
        tokens.put(token, r.user);
        return reply(0, "", "data", map("token", token));
    }

    /** RequestType.USER_WIFI_ENDTIME: the end of the token's user's WiFi time; 1 when it has passed, 2 for an unknown token. */
    private Object expiry(Req r) {
        User u = tokens.get(r.p("token"));
        if (u == null) return reply(2, "令牌无效", "info", "令牌无效");
        if (u.expiry <= System.currentTimeMillis()) return reply(1, "时长不足", "info", "您的上网时长不足");
        return reply(0, "", "info", "", "availableTime", u.expiry);
    }

    /** RequestType.SEND_WIFI_LOG: one auth log, a JSON object in the form field authLogs. */
    private Object authLog(Req r) {
        JsonObject log;
        try {
            log = new JsonParser().parse(r.p("authLogs")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(1, "日志格式错误");
        }
        authLogs.add(log);
        return reply(0, "", "data", map("id", String.valueOf(authLogs.size())));
    }

    /** RequestType.GET_LINGQU_LIST: the user's free hours (type JF_HOUR) and the end of their WiFi time. */
    private Object coupons(Req r) {
        User u = r.user;
        long indate = System.currentTimeMillis() + s.seed.get("couponValidDays").getAsInt() * 24 * HOUR;
        return reply(0, "", "data", map(
                "timeAcct", map("userId", u.id, "username", u.mobile, "timelyExpire", format(u.expiry, "yyyy-MM-dd HH:mm:ss")),
                "list", Collections.singletonList(
                        map("id", u.id, "type", "JF_HOUR", "number", u.freeHours, "user_id", u.id, "indate", indate))));
    }

    /** RequestType.SAVE_COUPON: turns some of the user's free hours into WiFi time. */
    private Object useCoupon(Req r) {
        User u = r.user;
        int n;
        try {
            n = Integer.parseInt(r.p("number"));
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (!"JF_HOUR".equals(r.p("type")) || n < 1 || n > u.freeHours) return reply(1, "剩余免费时长不足");
        u.freeHours -= n;
        u.expiry = Math.max(u.expiry, System.currentTimeMillis()) + n * HOUR;
        return reply(0, "领取成功");
    }

    /** The page pagenum (from 1) of pagesize items. */
    private static JsonArray page(Req r, JsonArray all) {
        int size = r.p("pagesize").isEmpty() ? 20 : Integer.parseInt(r.p("pagesize"));
        int from = ((r.p("pagenum").isEmpty() ? 1 : Integer.parseInt(r.p("pagenum"))) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++) out.add(all.get(i));
        return out;
    }

    private static String format(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }
}
