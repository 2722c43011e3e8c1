// Stand-in endpoints of the parts that nothing in the app starts yet: message center, find list,
// phone-bill and data products, WiFi time left and region name.
package com.midero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.midero.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.List;

import static com.midero.stub.StubServer.map;
import static com.midero.stub.StubServer.reply;

class UnstartedApi {
    private final State s;

    UnstartedApi(StubServer server) {
        s = server.state;
        server.on("/eshop-portal/home/get_message", false, this::messages);
        server.on("/eshop-portal/message/advlist", false, r -> reply(0, "", "data", map("advlist", s.seed.get("findAds"))));
        server.on("/wifi-virtual/api/huafei/select", false, r -> products(r, "phoneProducts", "huafeis"));
        server.on("/wifi-virtual/api/flow/select", false, r -> products(r, "flowProducts", "flows"));
        server.on("/wifiportal/auth/timeinfo.do", true, this::timeLeft);
        server.on("/wifiportal/auth/current_region.do", false, r -> {
            JsonElement router = s.seed.get("router");
            return r.p("gwid").equals(router.getAsJsonObject().get("gwid").getAsString())
                    ? reply(0, "", "projectName", router.getAsJsonObject().get("projectName").getAsString())
                    : reply(1, "未知的网关");
        });
    }

    /** One page (pagenum from 1, pagesize) of the message center entries. */
    private Object messages(Req r) {
        JsonArray all = s.seed.getAsJsonArray("messageCenter");
        int num = Math.max(1, toInt(r.p("pagenum"), 1)), size = Math.max(1, toInt(r.p("pagesize"), 20));
        List<JsonElement> page = new ArrayList<>();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) page.add(all.get(i));
        return reply(0, "", "data", page);
    }

    /** The products of the carrier named in "operators"; all of them when it is empty. */
    private Object products(Req r, String seedKey, String listKey) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement p : s.seed.getAsJsonArray(seedKey)) {
            if (r.p("operators").isEmpty() || r.p("operators").equals(p.getAsJsonObject().get("operator").getAsString())) list.add(p);
        }
        return reply(0, "", "data", map("total", list.size(), "pagecount", 1, listKey, list));
    }

    /** Minutes of WiFi time the logged-in user has left; code 1 when none is left. */
    private Object timeLeft(Req r) {
        long left = (r.user.expiry - System.currentTimeMillis()) / 60_000L;
        return left > 0 ? reply(0, "", "availableTime", left) : reply(1, "您的上网时长不足，请充值", "availableTime", 0);
    }

    private static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
