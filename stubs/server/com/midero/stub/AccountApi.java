// Stand-in account endpoints of the app's backend: SMS and image codes, app ids, register, login,
// passwords, profile and avatar.
package com.midero.stub;

import com.midero.stub.State.User;
import com.midero.stub.StubServer.Raw;
import com.midero.stub.StubServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.midero.stub.StubServer.map;
import static com.midero.stub.StubServer.reply;

class AccountApi {
    /** Digits 0-9 in a 3x5 pixel font, one octal digit a row. */
    private static final int[] FONT = {075557, 026227, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};
    private final State s;

    AccountApi(StubServer server) {
        s = server.state;
        server.on("/eshop-portal/uc/send_msg_code", false, this::sendMsgCode);
        server.on("/eshop-portal/uc/send_message_code", false, this::sendMessageCode);
        server.on("/eshop-portal/passport/validate_code", false, this::validateCode);
        server.on("/eshop-portal/uc/register", false, this::register);
        server.on("/eshop-portal/uc/login", false, this::login);
        server.on("/eshop-portal/uc/reset_password", false, this::resetPassword);
        server.on("/eshop-portal/uc/update_password", true, this::updatePassword);
        server.on("/eshop-portal/uc/update_user", true, this::updateUser);
        server.on("/eshop-portal/uc/upload_head_img", true, this::uploadHeadImg);
        server.on("/eshop-portal/appid/create_appid", false, r -> createAppid(r.p("appid")));
        server.on("/eshop-portal/appid/verify_appid", false,
                r -> s.appids.containsKey(r.p("appid")) ? reply(0, "appid有效") : reply(1, "appid无效"));
    }

    /** RequestType.SEND_MSG_CODE: SMS code after the image code of the appid (the app's _uuid). */
    private Object sendMsgCode(Req r) {
        String code = s.captchas.remove(r.p("appid"));
        if (code == null || !code.equals(r.p("vcode"))) return reply(1, "图形验证码错误");
        return sms(r);
    }

    /** RequestType.SEND_MESSAGE_CODE: SMS code for a created appid; only its first one goes without the image code. */
    private Object sendMessageCode(Req r) {
        Integer sent = s.appids.get(r.p("appid"));
        if (sent == null || sent > 0) return reply(-2, "请输入图形验证码");
        Map<String, Object> out = sms(r);
        if (out.get("code").equals(0)) s.appids.put(r.p("appid"), sent + 1);
        return out;
    }

    private Map<String, Object> sms(Req r) {
        String mobile = r.p("mobile"), action = r.p("action");
        if (!mobile.matches("1\\d{10}")) return reply(2, "手机号码格式不正确");
        boolean register = "register".equals(action);
        if (register && s.users.containsKey(mobile)) return reply(3, "该手机号已注册");
        if (!register && !s.users.containsKey(mobile)) return reply(4, "该手机号未注册");
        s.sendSms(mobile, action);
        return reply(0, "验证码已发送");
    }

    /** RequestType.REQUEST_IMG_CODE: a PNG of a fresh random code for the appid. */
    private Object validateCode(Req r) throws IOException {
        String code = s.digits(4);
        s.captchas.put(r.p("appid"), code);
        int scale = 4;
        BufferedImage img = new BufferedImage(80, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 80; x++) img.setRGB(x, y, s.random.nextInt(8) == 0 ? 0xB0B0B0 : 0xF4F4F4);
        }
        for (int i = 0; i < code.length(); i++) {
            int glyph = FONT[code.charAt(i) - '0'], left = 6 + i * 18, top = 6 + s.random.nextInt(4);
            for (int p = 0; p < 15; p++) {
                if ((glyph >> (14 - p) & 1) == 0) continue;
                for (int dy = 0; dy < scale; dy++) {
                    for (int dx = 0; dx < scale; dx++) img.setRGB(left + p % 3 * scale + dx, top + p / 3 * scale + dy, 0x1A3C8C);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new Raw(200, "image/png", png.toByteArray());
    }

    private Object register(Req r) {
        String mobile = r.p("username");
        if (s.users.containsKey(mobile)) return reply(1, "该手机号已注册");
        if (!s.useSms(mobile, "register", r.p("msg_code"))) return reply(2, "短信验证码错误");
        if (r.p("password").isEmpty()) return reply(3, "密码不能为空");
        return reply(0, "注册成功", "data", userData(r, s.addUser(mobile, r.p("password"))));
    }

    private Object login(Req r) {
        User u = s.users.get(r.p("username"));
        if (u == null) return reply(1, "该用户不存在");
        if (!u.password.equals(r.p("password"))) return reply(2, "用户名或密码错误");
        return reply(0, "登录成功", "data", userData(r, u));
    }

    private Map<String, Object> userData(Req r, User u) {
        return map("userid", String.valueOf(u.id), "guid", u.guid, "mobile", u.mobile, "nikename", u.nickname,
                "head_img_url", u.avatar, "sex", u.sex, "city", u.city, "birthday", u.birthday,
                "token", r.login(u), "username", u.mobile, "balance", u.gold);
    }

    private Object resetPassword(Req r) {
        User u = s.users.get(r.p("username"));
        if (u == null) return reply(1, "该手机号未注册");
        if (!s.useSms(u.mobile, "reset", r.p("msg_code"))) return reply(2, "短信验证码错误");
        if (r.p("password").isEmpty()) return reply(3, "密码不能为空");
        u.password = r.p("password");
        return reply(0, "密码重置成功");
    }

    private Object updatePassword(Req r) {
        if (!r.user.mobile.equals(r.p("username"))) return reply(1, "账号与登录用户不符");
        if (!r.user.password.equals(r.p("old_password"))) return reply(2, "原密码错误");
        r.user.password = r.p("new_password");
        return reply(0, "密码修改成功");
    }

    private Object updateUser(Req r) {
        r.user.nickname = r.p("nickname");
        r.user.sex = Integer.parseInt(r.p("sex"));
        r.user.birthday = r.p("birthday");
        r.user.email = r.p("email");
        return reply(0, "修改成功");
    }

    /** RequestType.UPLOAD_HEADER_IMG: multipart part "file"; the image is then served at the returned imagePath. */
    private Object uploadHeadImg(Req r) {
        byte[] img = r.part("file");
        if (img == null || img.length == 0) return reply(1, "请选择图片");
        String path = "/eshop-portal/upload/head/" + r.user.id + "-" + (s.files.size() + 1) + ".jpg";
        s.files.put(path, new Raw(200, "image/jpeg", img));
        r.user.avatar = "http://" + r.host + path;
        return reply(0, "上传成功", "data", map("imagePath", r.user.avatar));
    }

    /** RequestType.CREATE_APPID: the app derives the appid itself; the server records it. */
    private Object createAppid(String appid) {
        if (appid.isEmpty()) return reply(1, "appid不能为空");
        s.appids.putIfAbsent(appid, 0);
        return reply(0, "创建成功", "data", map("appid", appid));
    }
}
