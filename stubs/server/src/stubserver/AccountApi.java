package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.Random;

/**
 * Backend stand-in (see Server), the calls of one area: the account: user info, settings, feedback, help,
 * phone, password, addresses.
 */
class AccountApi {

    private final Server server;
    private final Random random = new Random();

    AccountApi(Server server) {
        this.server = server;
    }

    void register(Map<String, Server.Api> apis) {
        apis.put("getUserInfo", this::getUserInfo);
        apis.put("modifyNickname", this::modifyNickname);
        apis.put("modifyUserIcon", this::modifyUserIcon);
        apis.put("getCode", this::getCode);
        apis.put("updateUserPhone", this::updateUserPhone);
        apis.put("editUserPassword", this::editUserPassword);
        apis.put("getversion", p -> {
            JsonObject answer = Server.ok();
            for (Map.Entry<String, JsonElement> e : server.store.object("version").entrySet()) {
                answer.add(e.getKey(), e.getValue());
            }
            return answer;
        });
        apis.put("addFeedback", this::addFeedback);
        apis.put("getCommonHelp", p -> {
            JsonObject answer = Server.ok();
            answer.add("dataList", server.store.list("help"));
            return answer;
        });
        apis.put("getAddressList", this::getAddressList);
        apis.put("addAddress", this::addAddress);
        apis.put("modifyAddress", this::modifyAddress);
        apis.put("deleteAddress", this::deleteAddress);
    }

    private JsonObject user(Server.Params p) {
        return server.store.find("users", "uid", p.get("uid"));
    }

    private JsonObject getUserInfo(Server.Params p) {
        JsonObject user = user(p);
        if (user == null) {
            return Server.fail("用户不存在");
        }
        JsonObject answer = Server.ok();
        for (String key : new String[]{"icon", "nickname", "phone"}) {
            if (user.has(key) && !user.get(key).getAsString().isEmpty()) {
                answer.add(key, user.get(key));
            }
        }
        return answer;
    }

    private JsonObject modifyNickname(Server.Params p) {
        JsonObject user = user(p);
        if (user == null) {
            return Server.fail("用户不存在");
        }
        user.addProperty("nickname", p.get("nickname"));
        JsonObject answer = Server.ok();
        answer.addProperty("resultNote", "修改成功");
        return answer;
    }

    /** The icon comes as the Base64 text of the image file; it is kept as an upload and the user's icon points at it. */
    private JsonObject modifyUserIcon(Server.Params p) {
        JsonObject user = user(p);
        if (user == null) {
            return Server.fail("用户不存在");
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(p.get("icon"));
        } catch (IllegalArgumentException e) {
            return Server.fail("图片格式错误");
        }
        if (image.length == 0) {
            return Server.fail("请选择图片");
        }
        boolean png = image.length > 3 && image[0] == (byte) 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
        user.addProperty("icon", server.saveFile(image, png ? "png" : "jpg"));
        JsonObject answer = Server.ok();
        answer.addProperty("resultNote", "修改成功");
        return answer;
    }

    /** Sends a code to the phone through the SMS stand-in; updateUserPhone checks it. */
    private JsonObject getCode(Server.Params p) {
        if (p.get("phone").isEmpty()) {
            return Server.fail("请输入手机号");
        }
        server.sendSms(p.get("phone"), "#code#=" + (100000 + random.nextInt(900000)));
        return Server.ok();
    }

    /** The phone is also the login name, so it may belong to one account only. */
    private JsonObject updateUserPhone(Server.Params p) {
        JsonObject user = user(p);
        if (user == null) {
            return Server.fail("用户不存在");
        }
        if (!server.codeSent(p.get("phone"), p.get("code"))) {
            return Server.fail("验证码不正确");
        }
        JsonObject other = server.store.find("users", "phone", p.get("phone"));
        if (other != null && other != user) {
            return Server.fail("该手机号已被绑定");
        }
        user.addProperty("phone", p.get("phone"));
        return Server.ok();
    }

    private JsonObject editUserPassword(Server.Params p) {
        JsonObject user = user(p);
        if (user == null) {
            return Server.fail("用户不存在");
        }
        if (!p.get("oldPwd").equals(user.get("password").getAsString())) {
            return Server.fail("原密码错误");
        }
        user.addProperty("password", p.get("newPwd"));
        return Server.ok();
    }

    private JsonObject addFeedback(Server.Params p) {
        if (p.get("content").isEmpty()) {
            return Server.fail("请填写反馈内容");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("uid", p.uid());
        feedback.addProperty("content", p.get("content"));
        feedback.addProperty("time", System.currentTimeMillis());
        server.store.list("feedback").add(feedback);
        return Server.ok();
    }

    /** The user's addresses, the default one first, paged. */
    private JsonObject getAddressList(Server.Params p) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : server.store.list("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("uid").getAsString().equals(p.get("uid"))) {
                if ("1".equals(a.get("isdefault").getAsString())) {
                    JsonArray first = new JsonArray();
                    first.add(a);
                    first.addAll(mine);
                    mine = first;
                } else {
                    mine.add(a);
                }
            }
        }
        return Server.paged(Server.ok(), mine, p.getInt("page", 1), p.getInt("pageSize", 10));
    }

    private JsonObject addAddress(Server.Params p) {
        if (user(p) == null) {
            return Server.fail("请先登录");
        }
        JsonObject a = new JsonObject();
        a.addProperty("addressId", server.store.nextId("addresses", "addressId"));
        a.addProperty("uid", p.uid());
        a.addProperty("city", "");
        a.addProperty("isdefault", "0");
        fill(a, p);
        server.store.list("addresses").add(a);
        return Server.ok();
    }

    /** An empty city or isdefault keeps the stored one. */
    private JsonObject modifyAddress(Server.Params p) {
        JsonObject a = address(p);
        if (a == null) {
            return Server.fail("地址不存在");
        }
        fill(a, p);
        return Server.ok();
    }

    private JsonObject deleteAddress(Server.Params p) {
        JsonObject a = address(p);
        if (a == null) {
            return Server.fail("地址不存在");
        }
        server.store.list("addresses").remove(a);
        if ("1".equals(a.get("isdefault").getAsString())) {
            for (JsonElement e : server.store.list("addresses")) {
                if (e.getAsJsonObject().get("uid").getAsString().equals(p.uid())) {
                    e.getAsJsonObject().addProperty("isdefault", "1");
                    break;
                }
            }
        }
        return Server.ok();
    }

    /** The user's address named by addressId, or null. */
    private JsonObject address(Server.Params p) {
        JsonObject a = server.store.find("addresses", "addressId", p.get("addressId"));
        return a != null && a.get("uid").getAsString().equals(p.uid()) ? a : null;
    }

    private void fill(JsonObject a, Server.Params p) {
        a.addProperty("username", p.get("username"));
        a.addProperty("userPhone", p.get("userPhone"));
        if (!p.get("city").isEmpty()) {
            a.addProperty("city", p.get("city"));
        }
        a.addProperty("address", p.get("address"));
        if (!p.get("isdefault").isEmpty()) {
            if ("1".equals(p.get("isdefault"))) {
                for (JsonElement e : server.store.list("addresses")) {
                    if (e.getAsJsonObject().get("uid").getAsString().equals(p.uid())) {
                        e.getAsJsonObject().addProperty("isdefault", "0");
                    }
                }
            }
            a.addProperty("isdefault", p.get("isdefault"));
        }
    }
}
