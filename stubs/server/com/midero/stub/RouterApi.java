// Stand-in for the WiFi router at http://<gateway>:8082: privateauth checks a WiFi token against
// the server's state and lets the device online, disconnect takes it off.
package com.midero.stub;

import com.midero.stub.State.User;
import com.midero.stub.StubServer.Req;

import static com.midero.stub.StubServer.reply;

class RouterApi {
    private final State s;

    RouterApi(StubServer server) {
        s = server.state;
        server.on("/privateauth", false, this::auth);
        server.on("/disconnect", false, this::disconnect);
    }

    private Object auth(Req r) {
        String ip = r.p("userip"), mac = r.p("usermac");
        User u = s.wifiTokens.get(r.p("token"));
        if (u == null) return reply(1, "令牌无效", "success", false);
        if (u.expiry <= System.currentTimeMillis()) return reply(5, "您的上网时长不足，请充值", "success", false);
        s.wifiTokens.remove(r.p("token"));
        if (!ip.isEmpty()) s.online.add(ip);
        if (!mac.isEmpty()) s.online.add(mac);
        return reply(0, "认证成功", "success", true, "token", r.p("token"), "userid", String.valueOf(u.id),
                "userip", ip, "usermac", mac, "gwid", s.seed.getAsJsonObject("router").get("gwid").getAsString());
    }

    /** 0 when the device was online, 1 when it already was off. */
    private Object disconnect(Req r) {
        String ip = r.p("userip"), mac = r.p("usermac");
        boolean was = s.online.remove(ip) | s.online.remove(mac);
        return reply(was ? 0 : 1, was ? "下线成功" : "用户已下线", "userip", ip, "usermac", mac);
    }
}
