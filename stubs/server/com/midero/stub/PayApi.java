// Stand-in recharge, pay and order endpoints of the app's backend: WiFi cards and the month's
// discount, prepaid cards, activity codes, orders with their pay state, complaints, the one-yuan offer.
package com.midero.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midero.stub.State.User;
import com.midero.stub.StubServer.Req;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.midero.stub.StubServer.map;
import static com.midero.stub.StubServer.reply;

/**
 * Serves the recharge and order endpoints from seed data and its own order map, which shares
 * State's lock: the server runs each handler while holding it, and markPaid and orders take it
 * too. A WiFi card order costs the product's price times the tier discount reached by the user's
 * paid WiFi card total for the current month, over ten, rounded to hundredths (20 at discount 8.5
 * gives 17.00). The order stays unpaid until markPaid sets status 2 and stamps the pay time. It
 * then extends the expiry of the user who owns the recharged mobile, or of the ordering user when
 * that mobile has no account. Prepaid cards and activity codes credit their hours at once and are
 * recorded, so a card works only once and a code once per user. Every credit adds the hours to the
 * later of the current time and the user's expiry. The one-yuan offer gives each user a single
 * activity order, and virtualPay returns its pay data when called with type "activity".
 */
public class PayApi {
    private static final long HOUR = 3600_000L;
    private static final String[] PAYMENT = {"", "ZFB", "YL", "WX"};
    private final State s;
    /** Orders by number, oldest first. */
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Used prepaid card numbers, and activity codes as user id + "/" + code. */
    private final Set<String> usedCards = new HashSet<>(), usedCodes = new HashSet<>();

    /** One order: status 1 unpaid, 2 paid; recharge 2 once its hours are credited. */
    public static class Order {
        public String no, type, payment = "", payTime = "";
        public final List<String> complaints = new ArrayList<>();
        public int id, userId, status = 1, recharge = 1, hours;
        public float price;
        public String mobile, created;
        JsonObject product;
    }

    PayApi(StubServer server) {
        s = server.state;
        server.on("/wifi-virtual/api/products", false, r -> reply(0, "", "data",
                map("total", s.seed.getAsJsonArray("wifiProducts").size(), "pagecount", 1, "wificards", s.seed.get("wifiProducts"))));
        server.on("/wifi-virtual/api/get_disount", true, r -> reply(0, "", "data",
                map("totalammount", monthTotal(r.user), "discount", discount(r.user))));
        server.on("/wifi-virtual/api/appcardrecharge", false, this::cardRecharge);
        server.on("/eshop-portal/home/activity_code", true, this::activityCode);
        server.on("/wifi-virtual/api/virtual_pay", true, this::virtualPay);
        server.on("/wifi-virtual/api/virtual_pay_wait", true, r -> {
            Order o = own(r, r.p("order_no"));
            if (o == null) return reply(1, "订单不存在");
            return o.status == 2 ? reply(2, "订单已支付") : payData(o, r.p("pay_from"));
        });
        server.on("/wifi-virtual/api/checkOrderPay", true, r -> {
            Order o = own(r, r.p("orderNo"));
            if (o == null) return reply(1, "订单不存在");
            return o.status == 2 ? reply(0, "支付成功") : reply(2, "订单未支付");
        });
        server.on("/wifi-virtual/api/order/virtualOrders", true, this::orderList);
        server.on("/wifi-virtual/api/order/complaint", true, r -> {
            Order o = own(r, r.p("order_no"));
            if (o == null || o.status != 2) return reply(1, "该订单不能投诉");
            if (r.p("msg").trim().isEmpty()) return reply(2, "请填写投诉内容");
            o.complaints.add(r.p("msg"));
            return reply(0, "投诉已提交，客服将尽快处理");
        });
        server.on("/wifi-virtual/activity/yiyuanGouNewer", true, r -> reply(0, "", "data", s.seed.get("oneYuan")));
        server.on("/wifi-virtual/activity/yiyuanCreate", true, this::oneYuanOrder);
    }

    /** The pay provider's notice: the order is paid, and its hours go to the recharged number. */
    public void markPaid(String no) {
        synchronized (s) {
            Order o = orders.get(no);
            o.status = 2;
            o.payTime = time(System.currentTimeMillis());
            User to = s.users.get(o.mobile);
            credit(to != null ? to : byId(o.userId), o.hours);
            o.recharge = 2;
        }
    }

    /** The orders of a mobile, oldest first. */
    public List<Order> orders(String mobile) {
        synchronized (s) {
            List<Order> out = new ArrayList<>();
            for (Order o : orders.values()) if (byId(o.userId).mobile.equals(mobile)) out.add(o);
            return out;
        }
    }

    /** RequestType.RECHARGE_MEMBER_CARDID_NEW: a prepaid card credits its hours to the given number once. */
    private Object cardRecharge(Req r) {
        for (JsonElement e : s.seed.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("cardNo").getAsString().equals(r.p("cardno")) || !c.get("password").getAsString().equals(r.p("cardpass"))) continue;
            if (usedCards.contains(r.p("cardno"))) return reply(2, "该卡已被使用");
            User u = s.users.get(r.p("mobile"));
            if (u == null) return reply(3, "该手机号码未注册");
            usedCards.add(r.p("cardno"));
            int h = c.get("hours").getAsInt();
            credit(u, h);
            return reply(0, "充值成功", "data", map("duration", String.valueOf(h), "adduptime", hours(h), "valid", time(u.expiry)));
        }
        return reply(1, "卡号或密码错误");
    }

    /** RequestType.ACTIVITY_CODE: each activity code once per user. */
    private Object activityCode(Req r) {
        String code = r.p("code").trim();
        for (JsonElement e : s.seed.getAsJsonArray("activityCodes")) {
            if (!e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) continue;
            if (!usedCodes.add(r.user.id + "/" + code.toUpperCase())) return reply(2, "该活动码已兑换过");
            int h = e.getAsJsonObject().get("hours").getAsInt();
            credit(r.user, h);
            return reply(0, "兑换成功，获得上网时长" + hours(h));
        }
        return reply(1, "活动码无效");
    }

    /** RequestType.RECHARGE_PAY_WIFI_ORDER_NEW: a new WiFi card order at this month's discount, or the pay data of a one-yuan order. */
    private Object virtualPay(Req r) throws Exception {
        if ("activity".equals(r.p("type"))) {
            Order o = own(r, r.p("productId"));
            if (o == null || !"activity".equals(o.type)) return reply(1, "订单不存在");
            return o.status == 2 ? reply(2, "订单已支付") : payData(o, r.p("paytype"));
        }
        JsonObject p = null;
        for (JsonElement e : s.seed.getAsJsonArray("wifiProducts")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(r.p("productId"))) p = e.getAsJsonObject();
        }
        if (!"wificard".equals(r.p("type")) || p == null) return reply(1, "商品不存在");
        if (!r.p("mobile").matches("1\\d{10}")) return reply(3, "充值手机号码格式不正确");
        if (payment(r.p("paytype")) == null) return reply(4, "不支持的支付方式");
        float price = Math.round(p.get("price").getAsFloat() * discount(r.user) * 10) / 100f;
        return payData(newOrder(r.user, "wificard", p, r.p("mobile"), price), r.p("paytype"));
    }

    /** RequestType.ONE_YUAN_ACT_ORDER: a new user's one-yuan order; an unpaid one is handed out again. */
    private Object oneYuanOrder(Req r) {
        JsonObject offer = s.seed.getAsJsonObject("oneYuan");
        if (!offer.get("id").getAsString().equals(r.p("activity_id"))) return reply(1, "活动不存在");
        for (Order o : orders.values()) {
            if (o.userId != r.user.id || !"activity".equals(o.type)) continue;
            if (o.status == 2) return reply(2, "您已参加过新人一元购");
            return reply(0, "", "data", map("order_no", o.no));
        }
        Order o = newOrder(r.user, "activity", offer, r.user.mobile, offer.get("price").getAsFloat());
        return reply(0, "下单成功", "data", map("order_no", o.no));
    }

    /** RequestType.MY_ORDER_LIST: the user's orders, newest first, a page of rows at a time. */
    private Object orderList(Req r) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId != r.user.id) continue;
            JsonObject p = o.product;
            mine.add(0, map("id", String.valueOf(o.id), "orderNo", o.no, "createTime", o.created, "mobile", o.mobile,
                    "price", o.price, "payTime", o.payTime, "status", o.status, "payment", o.payment, "recharge", o.recharge,
                    "wifiPorduct", map("id", p.get("id").getAsString(), "name", p.get("name").getAsString(), "type", "wificard", "images", "")));
        }
        int rows = Math.max(1, Integer.parseInt(r.p("rows").isEmpty() ? "10" : r.p("rows")));
        int page = Math.max(1, Integer.parseInt(r.p("page").isEmpty() ? "1" : r.p("page")));
        int from = Math.min((page - 1) * rows, mine.size());
        return reply(0, "", "data", map("total", mine.size(), "pagecount", (mine.size() + rows - 1) / rows,
                "orders", mine.subList(from, Math.min(from + rows, mine.size()))));
    }

    private Order newOrder(User u, String type, JsonObject product, String mobile, float price) {
        Order o = new Order();
        o.id = orders.size() + 1;
        o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.digits(4);
        o.userId = u.id;
        o.type = type;
        o.product = product;
        o.mobile = mobile;
        o.price = price;
        o.hours = product.get("hours").getAsInt();
        o.created = time(System.currentTimeMillis());
        orders.put(o.no, o);
        return o;
    }

    /** What the app hands to the pay SDK of pay type 1 (Alipay), 2 (UnionPay) or 3 (WeChat). */
    private Object payData(Order o, String payType) throws Exception {
        String payment = payment(payType);
        if (payment == null) return reply(4, "不支持的支付方式");
        o.payment = payment;
        String fee = String.format("%.2f", o.price), subject = o.product.get("name").getAsString();
        Map<String, Object> d = map("sn", o.no, "totalfee", fee, "subject", subject);
        if (payType.equals("1")) {
            String info = "partner=\"stub\"&out_trade_no=\"" + o.no + "\"&subject=\"" + subject + "\"&total_fee=\"" + fee + "\"";
            d.put("alipayinfo", info + "&sign=\"" + md5(info) + "\"");
        } else if (payType.equals("2")) {
            d.put("tn", md5("tn" + o.no).substring(0, 21));
        } else {
            String nonce = s.digits(16), stamp = String.valueOf(System.currentTimeMillis() / 1000);
            d.putAll(map("appid", "wx_stand_in_app_id", "partner", "stub", "prepay_id", "wx" + o.no, "nonestr", nonce, "timestamp", stamp));
            d.put("finalsign", md5("appid=wx_stand_in_app_id&noncestr=" + nonce + "&prepayid=wx" + o.no + "&timestamp=" + stamp).toUpperCase());
        }
        return reply(0, "", "data", d);
    }

    private Order own(Req r, String no) {
        Order o = orders.get(no);
        return o != null && o.userId == r.user.id ? o : null;
    }

    /** This month's paid WiFi card total of the user. */
    private float monthTotal(User u) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        float sum = 0;
        for (Order o : orders.values()) {
            if (o.userId == u.id && o.status == 2 && "wificard".equals(o.type) && o.payTime.startsWith(month)) sum += o.price;
        }
        return Math.round(sum * 100) / 100f;
    }

    /** The discount (10 = full price) of the highest tier that the month's total reaches. */
    private double discount(User u) {
        double d = 10, total = monthTotal(u);
        for (JsonElement e : s.seed.getAsJsonArray("discounts")) {
            if (total >= e.getAsJsonObject().get("from").getAsDouble()) d = e.getAsJsonObject().get("discount").getAsDouble();
        }
        return d;
    }

    private void credit(User u, int h) {
        u.expiry = Math.max(u.expiry, System.currentTimeMillis()) + h * HOUR;
    }

    private User byId(int id) {
        for (User u : s.users.values()) if (u.id == id) return u;
        return null;
    }

    private static String payment(String payType) {
        return payType.matches("[123]") ? PAYMENT[Integer.parseInt(payType)] : null;
    }

    private static String hours(int h) {
        return h % 24 == 0 ? h / 24 + "天" : h + "小时";
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
