// In-memory state of the stand-in server (StubServer), seeded from the data file stub-data.json.
package com.midero.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Shared state: users, sessions, codes, app ids, WiFi tokens, the router's online devices, served
 * files. An area's own records (orders, messages, ...) may live in its Api class. Handlers run one
 * at a time while holding this object's lock; tests read it through the synchronized methods.
 */
public class State {
    static final String COOKIE = "JSESSIONID";
    private static final long HOUR = 3600_000L;

    /** The data file: products, cards, codes, notices, version, customer service, messages, router. */
    public final JsonObject seed;
    /** Users by mobile. */
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> sessions = new HashMap<>();
    /** SMS codes by mobile + "/" + action ("register", "reset"). */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, String> lastSms = new HashMap<>();
    /** Image codes by appid. */
    public final Map<String, String> captchas = new HashMap<>();
    /** Created app ids, with the number of SMS each one sent without an image code. */
    public final Map<String, Integer> appids = new HashMap<>();
    /** WiFi tokens handed out by the backend, for the router to check. */
    public final Map<String, User> wifiTokens = new HashMap<>();
    /** The router's authenticated devices, by IP and by MAC. */
    public final Set<String> online = new HashSet<>();
    /** Files served on GET by path, e.g. uploaded avatars. */
    public final Map<String, StubServer.Raw> files = new HashMap<>();
    final Random random = new SecureRandom();

    public State() {
        seed = new JsonParser().parse(new InputStreamReader(
                State.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static class User {
        public final int id;
        public final String mobile, guid;
        /** The password digest as the app sends it. */
        public String password, nickname = "", birthday = "", email = "", avatar = "", city = "";
        public int sex, gold, freeHours;
        /** End of the paid WiFi time, in ms. */
        public long expiry;

        User(int id, String mobile, String guid) {
            this.id = id;
            this.mobile = mobile;
            this.guid = guid;
        }
    }

    public synchronized User addUser(String mobile, String password) {
        User u = new User(users.size() + 1, mobile, newToken());
        u.password = password;
        u.expiry = System.currentTimeMillis() + seed.get("newUserHours").getAsInt() * HOUR;
        users.put(mobile, u);
        return u;
    }

    public synchronized User user(String mobile) {
        return users.get(mobile);
    }

    /** Makes a random SMS code for the mobile and action and "sends" it: the text goes to the log. */
    synchronized void sendSms(String mobile, String action) {
        String code = digits(6);
        smsCodes.put(mobile + "/" + action, code);
        String text = "【九维网络】您的手机验证码为" + code + "，10分钟内有效，请勿泄露。";
        lastSms.put(mobile, text);
        StubServer.log("SMS to " + mobile + ": " + text);
    }

    /** True when the code matches the one last sent for the mobile and action; it is then used up. */
    synchronized boolean useSms(String mobile, String action, String code) {
        boolean ok = !code.isEmpty() && code.equals(smsCodes.get(mobile + "/" + action));
        if (ok) smsCodes.remove(mobile + "/" + action);
        return ok;
    }

    public synchronized String smsCode(String mobile, String action) {
        return smsCodes.get(mobile + "/" + action);
    }

    /** The text of the last SMS sent to the mobile, as SMSBroadcastReceiver reads it. */
    public synchronized String lastSms(String mobile) {
        return lastSms.get(mobile);
    }

    public synchronized String captcha(String appid) {
        return captchas.get(appid);
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    public String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }
}
