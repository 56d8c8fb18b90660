package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.Store.str;

/**
 * Backend stand-in (see Server), the calls of one area: sign-in: log in, register, forgot password, third-
 * party login.
 */
class SignInApi {

    private final Server server;

    SignInApi(Server server) {
        this.server = server;
    }

    void register(Map<String, Server.Api> apis) {
        apis.put("login", p -> {
            JsonObject user = server.store.find("users", "phone", p.get("phone"));
            if (user == null || p.get("pwd").isEmpty() || !p.get("pwd").equals(user.get("password").getAsString())) {
                return Server.fail("账号或密码错误");
            }
            user.addProperty("token", p.get("token"));
            return withUid(user, "0");
        });
        apis.put("regist", p -> {
            if (p.get("phone").isEmpty() || p.get("pwd").isEmpty()) {
                return Server.fail("请输入手机号和密码");
            }
            if (server.store.find("users", "phone", p.get("phone")) != null) {
                return Server.fail("该手机号已注册");
            }
            if (!server.codeSent(p.get("phone"), p.get("code"))) {
                return Server.fail("验证码不正确");
            }
            JsonObject user = newUser(p.get("phone"), p.get("pwd"), p.get("phone"), "");
            return withUid(user, "0");
        });
        apis.put("forgot", p -> {
            JsonObject user = server.store.find("users", "phone", p.get("phone"));
            if (user == null) {
                return Server.fail("该手机号未注册");
            }
            if (!server.codeSent(p.get("phone"), p.get("code"))) {
                return Server.fail("验证码不正确");
            }
            if (p.get("pwd").isEmpty()) {
                return Server.fail("请输入密码");
            }
            user.addProperty("password", p.get("pwd"));
            return Server.ok();
        });
        // An identity is (type, thirdUid); unknown without a phone it answers isFirst "1", and with a phone
        // and the code texted to it, it is bound to that phone's account (made if there is none).
        apis.put("thirdLogin", p -> {
            if (p.get("thirdUid").isEmpty()) {
                return Server.fail("缺少第三方账号");
            }
            JsonObject user = null;
            for (JsonElement e : server.store.list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (p.get("thirdUid").equals(str(u, "thirdUid")) && p.get("type").equals(str(u, "thirdType"))) {
                    user = u;
                }
            }
            if (user == null && p.get("phone").isEmpty()) {
                JsonObject answer = Server.ok();
                answer.addProperty("isFirst", "1");
                answer.addProperty("uid", "");
                return answer;
            }
            if (user == null) {
                if (!server.codeSent(p.get("phone"), p.get("code"))) {
                    return Server.fail("验证码不正确");
                }
                user = server.store.find("users", "phone", p.get("phone"));
                if (user == null) {
                    user = newUser(p.get("phone"), "", p.get("nickName"), p.get("icon"));
                }
                user.addProperty("thirdUid", p.get("thirdUid"));
                user.addProperty("thirdType", p.get("type"));
                if (str(user, "nickname").isEmpty()) {
                    user.addProperty("nickname", p.get("nickName"));
                }
                if (str(user, "icon").isEmpty()) {
                    user.addProperty("icon", p.get("icon"));
                }
            }
            user.addProperty("token", p.get("token"));
            return withUid(user, "0");
        });
    }

    private JsonObject newUser(String phone, String password, String nickname, String icon) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", server.store.nextId("users", "uid"));
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("nickname", nickname);
        user.addProperty("icon", icon);
        user.addProperty("thirdUid", "");
        server.store.list("users").add(user);
        return user;
    }

    private static JsonObject withUid(JsonObject user, String isFirst) {
        JsonObject answer = Server.ok();
        answer.addProperty("uid", user.get("uid").getAsString());
        answer.addProperty("isFirst", isFirst);
        return answer;
    }

}
