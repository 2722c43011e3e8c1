// Stand-in message, feedback and customer-service endpoints of the app's backend: the user's and the
// system's messages, feedback with its reply threads and the customer-service phone and duty hours.
package com.midero.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midero.stub.State.User;
import com.midero.stub.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.midero.stub.StubServer.map;
import static com.midero.stub.StubServer.reply;

/** Records live here; tests and the support side reach them through the public methods, under the State lock as the handlers are. */
public class MsgApi {
    private final State s;
    private int nextId = 1;
    /** Messages newest last: the system's, and each user's (by user id), seeded on first use. */
    private final List<Map<String, Object>> sysMessages = new ArrayList<>();
    private final Map<Integer, List<Map<String, Object>>> userMessages = new HashMap<>();
    /** Feedback newest last, each with its thread under "items" (not sent in lists). */
    private final Map<Integer, List<Map<String, Object>>> feedback = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> threads = new HashMap<>();
    /** Customer service: phone and duty hours ("09:00-18:00"). */
    public volatile String kfPhone, kfHours;

    MsgApi(StubServer server) {
        s = server.state;
        JsonObject kf = s.seed.getAsJsonObject("kefu");
        kfPhone = kf.get("kf_phone").getAsString();
        kfHours = kf.get("kf_datetime").getAsString();
        for (JsonElement e : s.seed.getAsJsonArray("sysMessages")) add(sysMessages, e.getAsJsonObject(), 2);
        // MainActivity asks on every start, logged in or not: a visitor has no messages.
        server.on("/eshop-portal/message/message_list", false, r -> reply(0, "", "data",
                map("messages", page(r, r.user == null ? new ArrayList<>() : messagesOf(r.user)))));
        server.on("/eshop-portal/message/sys_message_list", false, r -> reply(0, "", "data", map("messages", page(r, sysMessages))));
        server.on("/eshop-portal/message/del_message", true, this::delete);
        server.on("/eshop-portal/message/getKfPhone", false,
                r -> reply(0, "", "data", map("kf_phone", kfPhone, "kf_datetime", kfHours)));
        server.on("/eshop-portal/uc/feedback", true, this::feedback);
        server.on("/eshop-portal/uc/getMyFeedbackList", true, r -> reply(0, "", "data", page(r, feedbackOf(r.user.id))));
        server.on("/eshop-portal/uc/getMyFeedbackItem", true, this::thread);
        server.on("/eshop-portal/uc/replyFeedback", true, this::userReply);
    }

    /** Sends the user a message (as a push would); returns its id. */
    public int sendMessage(User u, String title, String content) {
        synchronized (s) {
            JsonObject m = new JsonObject();
            m.addProperty("title", title);
            m.addProperty("content", content);
            return (Integer) add(messagesOf(u), m, 1).get("id");
        }
    }

    /** The ids of the user's messages, oldest first. */
    public List<Object> messageIds(User u) {
        synchronized (s) {
            List<Object> ids = new ArrayList<>();
            for (Map<String, Object> m : messagesOf(u)) ids.add(m.get("id"));
            return ids;
        }
    }

    /** The user's feedback texts, oldest first. */
    public List<Object> feedbackMemos(User u) {
        synchronized (s) {
            List<Object> memos = new ArrayList<>();
            for (Map<String, Object> f : feedbackOf(u.id)) memos.add(f.get("memo"));
            return memos;
        }
    }

    /** Support answers a feedback: the reply joins its thread and the feedback is marked new (-1). */
    public void supportReply(int feedbackId, String content) {
        synchronized (s) {
            for (List<Map<String, Object>> list : feedback.values()) {
                for (Map<String, Object> f : list) {
                    if (f.get("id").equals(feedbackId)) f.put("status", -1);
                }
            }
            threads.get(feedbackId).add(item(feedbackId, 1, "客服小九", content));
        }
    }

    private List<Map<String, Object>> messagesOf(User u) {
        List<Map<String, Object>> list = userMessages.get(u.id);
        if (list == null) {
            userMessages.put(u.id, list = new ArrayList<>());
            for (JsonElement e : s.seed.getAsJsonArray("userMessages")) add(list, e.getAsJsonObject(), 1);
        }
        return list;
    }

    private Map<String, Object> add(List<Map<String, Object>> list, JsonObject m, int type) {
        Map<String, Object> msg = map("id", nextId++, "title", m.get("title").getAsString(),
                "content", m.get("content").getAsString(), "createdTime", System.currentTimeMillis(),
                "messageType", type, "effectiveLength", m.has("effectiveLength") ? m.get("effectiveLength").getAsString() : "");
        list.add(msg);
        return msg;
    }

    /** pagenum from 1, pagesize rows, newest first. */
    private static List<Object> page(Req r, List<?> all) {
        int num = Math.max(1, Integer.parseInt(r.p("pagenum"))), size = Integer.parseInt(r.p("pagesize"));
        List<Object> out = new ArrayList<>();
        for (int i = all.size() - 1 - (num - 1) * size; i >= 0 && out.size() < size; i--) out.add(all.get(i));
        return out;
    }

    /** RequestType.MESSAGE_DELS: type 1 (user messages), ids [{"id":"5"},...]. */
    private Object delete(Req r) {
        if (!"1".equals(r.p("type"))) return reply(1, "消息类型错误");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(r.p("ids").isEmpty() ? "[]" : r.p("ids")).getAsJsonArray()) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        if (ids.isEmpty()) return reply(2, "请选择要删除的消息");
        int n = 0;
        for (Iterator<Map<String, Object>> it = messagesOf(r.user).iterator(); it.hasNext(); ) {
            if (ids.contains(String.valueOf(it.next().get("id")))) {
                it.remove();
                n++;
            }
        }
        return n == 0 ? reply(3, "消息不存在") : reply(0, "删除成功");
    }

    private List<Map<String, Object>> feedbackOf(int userId) {
        List<Map<String, Object>> list = feedback.get(userId);
        if (list == null) feedback.put(userId, list = new ArrayList<>());
        return list;
    }

    /** RequestType.FEED_BACK: memo. */
    private Object feedback(Req r) {
        if (r.p("memo").trim().isEmpty()) return reply(1, "反馈内容不能为空");
        feedback(r.user, r.p("memo").trim());
        return reply(0, "反馈成功");
    }

    /** Stores the user's feedback; returns its id. */
    public int feedback(User u, String memo) {
        synchronized (s) {
            int id = nextId++;
            feedbackOf(u.id).add(map("id", id, "memo", memo, "status", 0, "subTime", now()));
            threads.put(id, new ArrayList<>());
            return id;
        }
    }

    /** The user's own feedback of the request's feedbackId, or null. */
    private Map<String, Object> ownFeedback(Req r) {
        for (Map<String, Object> f : feedbackOf(r.user.id)) {
            if (String.valueOf(f.get("id")).equals(r.p("feedbackId"))) return f;
        }
        return null;
    }

    /** RequestType.FEEDBACK_HISTORY_DETAIL_LIST: feedbackId; reading the thread clears its new mark. */
    private Object thread(Req r) {
        Map<String, Object> f = ownFeedback(r);
        if (f == null) return reply(1, "反馈不存在");
        f.put("status", 0);
        return reply(0, "", "data", threads.get(f.get("id")));
    }

    /** RequestType.FEEDBACK_REPLAY: feedbackId, content: the user's reply. */
    private Object userReply(Req r) {
        Map<String, Object> f = ownFeedback(r);
        if (f == null) return reply(1, "反馈不存在");
        if (r.p("content").trim().isEmpty()) return reply(2, "回复内容不能为空");
        threads.get(f.get("id")).add(item((Integer) f.get("id"), null, "", r.p("content").trim()));
        return reply(0, "回复成功");
    }

    private Map<String, Object> item(int feedbackId, Integer systemUserId, String systemUserName, String content) {
        return map("id", nextId++, "feedbackId", feedbackId, "systemUserId", systemUserId,
                "systemUserName", systemUserName, "createdTime", now(), "content", content);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
