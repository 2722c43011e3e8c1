// Stand-in for the phone-number segment service (tcc.taobao.com): answers in the script form that
// JMessageParser reads, with the carrier found from the number's first three digits.
package com.midero.stub;

import com.google.gson.JsonElement;
import com.midero.stub.StubServer.Raw;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static com.midero.stub.StubServer.map;

class SegmentApi {
    SegmentApi(StubServer server) {
        State s = server.state;
        server.on("/cc/json/mobile_tel_segment.htm", false, r -> {
            String tel = r.p("tel"), carrier = "";
            for (Map.Entry<String, JsonElement> e : s.seed.getAsJsonObject("carriers").entrySet()) {
                if (tel.length() == 11 && (" " + e.getValue().getAsString() + " ").contains(" " + tel.substring(0, 3) + " ")) {
                    carrier = e.getKey();
                }
            }
            String json = StubServer.GSON.toJson(map("mts", tel.substring(0, Math.min(7, tel.length())),
                    "catName", carrier, "telString", tel, "carrier", carrier));
            return new Raw(200, "text/javascript; charset=UTF-8", ("__GetZoneResult_ = " + json).getBytes(StandardCharsets.UTF_8));
        });
    }
}
