package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.str;

/**
 * Backend stand-in (see Server), the calls of one area: messages, shop coupons, reviews, service post
 * detail, news. Store lists: "messages" {messageid, uid, messageTitle, messageDetail, messageTime, read
 * "0"/"1"}; "shopCoupons" (a shop's coupon templates) {securitiesid, shopId, shopName, securitiesPrice,
 * securitiesFullPrice, securitiesEndTime}; "userCoupons" (claims) {uid, securitiesid, used "0"/"1"};
 * "comments" {commentId, goodsId, uid, commentContent, commentTime, commentPics[]}; "posts" {id, uid, type,
 * address, title, content, contact, contactTel, images[], sendtime}; "newsTypes" {id, name}; "news" {id,
 * typeId, title, image, sendtime, looknum, content}. Times are "yyyy-MM-dd HH:mm" strings, so newest first
 * is a descending string sort.
 */
class ContentApi {

    private final Server server;

    ContentApi(Server server) {
        this.server = server;
    }

    void register(Map<String, Server.Api> apis) {
        apis.put("getUnReadMsgCount", p -> {
            int unread = 0;
            for (JsonObject m : mine("messages", p.uid())) {
                if (!"1".equals(str(m, "read"))) {
                    unread++;
                }
            }
            JsonObject answer = Server.ok();
            answer.addProperty("object", unread);
            return answer;
        });
        // The user's messages, newest first; the page listed counts as read.
        apis.put("getMessageList", p -> {
            List<JsonObject> messages = newestFirst(mine("messages", p.uid()), "messageTime");
            int page = p.getInt("page", 1);
            int size = p.getInt("pageSize", 20);
            JsonObject answer = Server.paged(Server.ok(), toArray(messages), page, size);
            for (JsonElement e : answer.getAsJsonArray("dataList")) {
                e.getAsJsonObject().addProperty("read", "1");
            }
            return answer;
        });
        apis.put("clearMsg", p -> {
            server.store.removeWhere("messages", m -> p.uid().equals(str(m, "uid")));
            return Server.ok();
        });
        // The shop's coupons that have not expired; state "0" while this user may still claim one.
        apis.put("getShopCoupons", p -> {
            JsonArray list = new JsonArray();
            String today = LocalDate.now().toString();
            for (JsonElement e : server.store.list("shopCoupons")) {
                JsonObject c = e.getAsJsonObject();
                if (p.get("shopId").equals(str(c, "shopId")) && str(c, "securitiesEndTime").compareTo(today) >= 0) {
                    JsonObject row = c.deepCopy();
                    row.addProperty("state", claim(p.uid(), str(c, "securitiesid")) == null ? "0" : "1");
                    list.add(row);
                }
            }
            JsonObject answer = Server.ok();
            answer.add("dataList", list);
            return answer;
        });
        apis.put("getShopCoupon", p -> {
            String id = p.get("couponId");
            JsonObject coupon = server.store.find("shopCoupons", "securitiesid", id);
            if (p.uid().isEmpty()) {
                return Server.fail("请先登录");
            }
            if (coupon == null || str(coupon, "securitiesEndTime").compareTo(LocalDate.now().toString()) < 0) {
                return Server.fail("优惠券不存在或已过期");
            }
            if (claim(p.uid(), id) != null) {
                return Server.fail("您已经领取过了");
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", p.uid());
            row.addProperty("securitiesid", id);
            row.addProperty("used", "0");
            server.store.list("userCoupons").add(row);
            return Server.ok();
        });
        // A product's reviews, newest first, with each reviewer's name and avatar; commentPics always an array.
        apis.put("getGoodsEvalList", p -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.store.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (p.get("goodsId").equals(str(c, "goodsId"))) {
                    JsonObject row = c.deepCopy();
                    JsonObject user = server.store.find("users", "uid", str(c, "uid"));
                    row.addProperty("commentNickName", user == null ? "" : str(user, "nickname"));
                    row.addProperty("commentIcon", user == null ? "" : str(user, "icon"));
                    if (!row.has("commentPics") || !row.get("commentPics").isJsonArray()) {
                        row.add("commentPics", new JsonArray());
                    }
                    found.add(row);
                }
            }
            return Server.paged(Server.ok(), toArray(newestFirst(found, "commentTime")),
                    p.getInt("page", 1), p.getInt("pageSize", 10));
        });
        // A service post with its poster's avatar and nickname.
        apis.put("mySendDetils", p -> {
            JsonObject post = server.store.find("posts", "id", p.get("id"));
            if (post == null) {
                return Server.fail("信息不存在");
            }
            JsonObject answer = Server.ok();
            for (Map.Entry<String, JsonElement> e : post.entrySet()) {
                answer.add(e.getKey(), e.getValue().deepCopy());
            }
            JsonObject user = server.store.find("users", "uid", str(post, "uid"));
            answer.addProperty("icon", user == null ? "" : str(user, "icon"));
            answer.addProperty("nickname", user == null ? "" : str(user, "nickname"));
            return answer;
        });
        apis.put("deleteMyPublish", p -> {
            JsonObject post = server.store.find("posts", "id", p.get("id"));
            if (post == null) {
                return Server.fail("信息不存在");
            }
            if (p.uid().isEmpty() || !p.uid().equals(str(post, "uid"))) {
                return Server.fail("只能删除自己发布的信息");
            }
            server.store.list("posts").remove(post);
            return Server.ok();
        });
        apis.put("getNewsType", p -> {
            JsonObject answer = Server.ok();
            answer.add("dataList", server.store.list("newsTypes").deepCopy());
            return answer;
        });
        // One category's news, newest first, ten a page.
        apis.put("newsMsgList", p -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.store.list("news")) {
                JsonObject n = e.getAsJsonObject();
                if (p.get("typeId").equals(str(n, "typeId"))) {
                    JsonObject row = n.deepCopy();
                    row.remove("content");
                    found.add(row);
                }
            }
            return Server.paged(Server.ok(), toArray(newestFirst(found, "sendtime")), p.getInt("page", 1), 10);
        });
    }

    /** The news page the app opens (/app/api/newsmsg/displayContent3?id=): its title and text; each view counts. Null if none. */
    String newsPage(String id) {
        JsonObject news = server.store.find("news", "id", id == null ? "" : id);
        if (news == null) {
            return null;
        }
        int looknum;
        try {
            looknum = Integer.parseInt(str(news, "looknum"));
        } catch (NumberFormatException e) {
            looknum = 0;
        }
        news.addProperty("looknum", String.valueOf(looknum + 1));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(str(news, "title"))
                + "</title></head><body><h2>" + escape(str(news, "title")) + "</h2><p>" + escape(str(news, "sendtime"))
                + "</p><p>" + escape(str(news, "content")) + "</p></body></html>";
    }

    private JsonObject claim(String uid, String couponId) {
        for (JsonElement e : server.store.list("userCoupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!uid.isEmpty() && uid.equals(str(c, "uid")) && couponId.equals(str(c, "securitiesid"))) {
                return c;
            }
        }
        return null;
    }

    private List<JsonObject> mine(String list, String uid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.store.list(list)) {
            if (!uid.isEmpty() && uid.equals(str(e.getAsJsonObject(), "uid"))) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, String timeField) {
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, timeField)).reversed());
        return rows;
    }

    /** The same objects (not copies), so a change to a listed row is kept. */
    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject o : rows) {
            array.add(o);
        }
        return array;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
