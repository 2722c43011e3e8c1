// Stand-in endpoints of the user tab, sign-in, gold and points: the gold balance, the month's sign
// list and signing, gold history, gold products and exchange, points records.
package com.midero.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midero.stub.State.User;
import com.midero.stub.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static com.midero.stub.StubServer.map;
import static com.midero.stub.StubServer.reply;

public class GoldApi {
    private static final long HOUR = 3600_000L;
    private final State s;
    /** Per user id: signed days (yyyy-MM-dd), gold records and points records, newest first. */
    private final Map<Integer, TreeSet<String>> signs = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> golds = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> points = new HashMap<>();

    GoldApi(StubServer server) {
        s = server.state;
        server.on("/eshop-portal/uc/get_amount", true, r -> reply(0, "", "data", map("balance", r.user.gold)));
        server.on("/eshop-portal/home/signlist", true, this::signList);
        server.on("/eshop-portal/home/sign", true, this::sign);
        server.on("/eshop-portal/uc/goldhistory_list", true, r -> reply(0, "", "data",
                map("goldcoinGift", page(list(golds, r.user), r))));
        server.on("/eshop-portal/uc/exchangeTimeList", true, this::products);
        server.on("/eshop-portal/uc/exchange", true, this::exchange);
        server.on("/eshop-portal/uc/get_integration_list", true, this::pointsList);
    }

    /** RequestType.SIGN_LIST: the signed days of the month asked for (yyyy-MM), the balance and whether today is signed (0). */
    private Object signList(Req r) {
        String month = r.p("date").isEmpty() ? day().substring(0, 7) : r.p("date");
        List<Map<String, Object>> days = new ArrayList<>();
        for (String d : signs(r.user)) if (d.startsWith(month + "-")) days.add(map("day", d));
        return reply(0, "", "data", map("signMonth", month, "balance", r.user.gold, "signCount", days.size(),
                "isSign", signs(r.user).contains(day()) ? 0 : 1, "signLists", days));
    }

    /** RequestType.USER_SIGN: signs today once, by the server's clock, and gives the seed's gold for it. */
    private Object sign(Req r) {
        if (!signs(r.user).add(day())) return reply(1, "今天已经签到过了");
        record(r.user, "每日签到", gold().get("signGold").getAsInt(), 1);
        return reply(0, "签到成功");
    }

    /** RequestType.GOLD_EXCHANGE_TIME_LIST: the seed's products and the user's gold. */
    private Object products(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : gold().getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            out.add(map("id", p.get("id").getAsString(), "title", p.get("title").getAsString(),
                    "description", p.get("description").getAsString(), "balance", p.get("balance").getAsString(),
                    "imagePath", p.get("imagePath").getAsString()));
        }
        return reply(0, "", "data", map("total", out.size(), "pagecount", 1, "userGolds", r.user.gold, "goldProducts", out));
    }

    /** RequestType.GOLD_EXCHANGE: spends the product's gold and adds its hours to the user's WiFi time. */
    private Object exchange(Req r) {
        for (JsonElement e : gold().getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("id").getAsString().equals(r.p("id"))) continue;
            int price = p.get("balance").getAsInt();
            if (r.user.gold < price) return reply(1, "金币不足，无法兑换");
            record(r.user, "兑换" + p.get("title").getAsString(), price, 2);
            r.user.expiry = Math.max(r.user.expiry, System.currentTimeMillis()) + p.get("hours").getAsInt() * HOUR;
            return reply(0, "兑换成功", "data", map());
        }
        return reply(2, "商品不存在");
    }

    /** RequestType.MY_INTEGRAL_LIST: status 0 all, 1 income, 2 spending (type 2); no list when the page is empty. */
    private Object pointsList(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        int status = r.p("status").isEmpty() ? 0 : Integer.parseInt(r.p("status"));
        for (Map<String, Object> p : list(points, r.user)) {
            boolean spent = p.get("type").equals(2);
            if (status == 0 || (status == 2) == spent) all.add(p);
        }
        int size = Math.max(1, Integer.parseInt(r.p("pagesize")));
        List<Map<String, Object>> page = page(all, r);
        return reply(0, "", "data", map("totalpage", (all.size() + size - 1) / size,
                "integrationList", page.isEmpty() ? null : page));
    }

    /** Adds a gold record and moves the user's gold: income (incomeType 1) or spending (2). */
    public void record(User u, String memo, int number, int incomeType) {
        synchronized (s) {
            u.gold += incomeType == 1 ? number : -number;
            List<Map<String, Object>> l = list(golds, u);
            l.add(0, map("id", l.size() + 1, "userId", u.id, "goldType", 1, "holderId", u.id, "goldcoinNumber", number,
                    "createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "paltFrom", "app",
                    "memo", memo, "incomeType", incomeType));
        }
    }

    /** Adds a points record: type 2 spends, any other type earns. */
    public void addPoints(User u, String name, int amount, int type) {
        synchronized (s) {
            List<Map<String, Object>> l = list(points, u);
            l.add(0, map("id", String.valueOf(l.size() + 1), "name", name, "amount", amount, "type", type,
                    "createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        }
    }

    private JsonObject gold() {
        return s.seed.getAsJsonObject("gold");
    }

    private TreeSet<String> signs(User u) {
        return signs.computeIfAbsent(u.id, k -> new TreeSet<>());
    }

    private static List<Map<String, Object>> list(Map<Integer, List<Map<String, Object>>> m, User u) {
        return m.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    /** Page pagenum (from 1) of pagesize rows. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Req r) {
        int size = Math.max(1, Integer.parseInt(r.p("pagesize"))), from = (Math.max(1, Integer.parseInt(r.p("pagenum"))) - 1) * size;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    private static String day() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
