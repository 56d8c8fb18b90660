package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.str;

/**
 * Backend stand-in (see Server), the calls of one area: product detail, cart, collections, my coupons,
 * service posts, the store entry, uploads. Store lists: CatalogApi's "shops" (shopName, shopImg, shopDesc,
 * phone, freight) and "storeFollows" {uid, shopId}; "goods" with, for the detail, goodsPics[], goodsDetail,
 * goodsDetailUrl[], guigeName and specifList[{specifId, specifName, specifPrice, specifStock}];
 * "goodsCollects" {uid, goodsId}; "cart" {cartId, uid, goodsId, specifId, count}; ContentApi's "comments",
 * "posts", "shopCoupons" and "userCoupons"; the object "companyEntry" {url}.
 */
class ShoppingApi {

    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Server server;

    ShoppingApi(Server server) {
        this.server = server;
    }

    void register(Map<String, Server.Api> apis) {
        // The goods with its shop, specs and latest reviews, and whether this user collected it and follows the shop.
        apis.put("getGoodsDetail", p -> {
            JsonObject goods = server.store.find("goods", "goodsId", p.get("goodsId"));
            if (goods == null) {
                return Server.fail("商品不存在");
            }
            JsonObject answer = Server.ok();
            for (Map.Entry<String, JsonElement> e : goods.entrySet()) {
                answer.add(e.getKey(), e.getValue().deepCopy());
            }
            JsonObject shop = shop(str(goods, "shopId"));
            answer.addProperty("shopName", str(shop, "shopName"));
            answer.addProperty("shopImg", str(shop, "shopImg"));
            answer.addProperty("shopPhone", str(shop, "phone"));
            answer.addProperty("freight", str(shop, "freight"));
            if (!answer.has("specifList") || !answer.get("specifList").isJsonArray()) {
                answer.add("specifList", new JsonArray());
            }
            answer.addProperty("goodsCollect", pair("goodsCollects", p.uid(), "goodsId", str(goods, "goodsId")) == null ? "0" : "1");
            answer.addProperty("shopCollect", pair("storeFollows", p.uid(), "shopId", str(goods, "shopId")) == null ? "0" : "1");
            List<JsonObject> comments = new ArrayList<>();
            for (JsonElement e : server.store.list("comments")) {
                if (str(goods, "goodsId").equals(str(e.getAsJsonObject(), "goodsId"))) {
                    comments.add(e.getAsJsonObject());
                }
            }
            comments.sort(Comparator.comparing((JsonObject c) -> str(c, "commentTime")).reversed());
            JsonArray commentList = new JsonArray();
            for (JsonObject c : comments.subList(0, Math.min(2, comments.size()))) {
                JsonObject row = c.deepCopy();
                JsonObject user = server.store.find("users", "uid", str(c, "uid"));
                row.addProperty("commentNickName", str(user, "nickname"));
                row.addProperty("commentIcon", str(user, "icon"));
                if (!row.has("commentPics") || !row.get("commentPics").isJsonArray()) {
                    row.add("commentPics", new JsonArray());
                }
                commentList.add(row);
            }
            answer.add("commentList", commentList);
            answer.addProperty("commentNum", String.valueOf(comments.size()));
            return answer;
        });
        // type is the state now: "0" collects, "1" takes the collection back.
        apis.put("updateGoodsColState", p -> {
            if (p.uid().isEmpty()) {
                return Server.fail("请先登录");
            }
            String goodsId = p.get("goodsId");
            if (server.store.find("goods", "goodsId", goodsId) == null) {
                return Server.fail("商品不存在");
            }
            JsonObject kept = pair("goodsCollects", p.uid(), "goodsId", goodsId);
            if ("0".equals(p.get("type"))) {
                if (kept == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", p.uid());
                    row.addProperty("goodsId", goodsId);
                    server.store.list("goodsCollects").add(row);
                }
            } else if ("1".equals(p.get("type"))) {
                server.store.list("goodsCollects").remove(kept);
            } else {
                return Server.fail("参数错误");
            }
            return Server.ok();
        });
        // The same goods and spec again adds to the line already in the cart.
        apis.put("addShopCar", p -> {
            if (p.uid().isEmpty()) {
                return Server.fail("请先登录");
            }
            JsonObject goods = server.store.find("goods", "goodsId", p.get("goodsId"));
            if (goods == null || spec(goods, p.get("specifId")) == null) {
                return Server.fail("商品规格不存在");
            }
            int count = p.getInt("count", 0);
            if (count < 1) {
                return Server.fail("数量不正确");
            }
            for (JsonElement e : server.store.list("cart")) {
                JsonObject line = e.getAsJsonObject();
                if (p.uid().equals(str(line, "uid")) && p.get("goodsId").equals(str(line, "goodsId"))
                        && p.get("specifId").equals(str(line, "specifId"))) {
                    line.addProperty("count", line.get("count").getAsInt() + count);
                    return Server.ok();
                }
            }
            JsonObject line = new JsonObject();
            line.addProperty("cartId", server.store.nextId("cart", "cartId"));
            line.addProperty("uid", p.uid());
            line.addProperty("goodsId", p.get("goodsId"));
            line.addProperty("specifId", p.get("specifId"));
            line.addProperty("count", count);
            server.store.list("cart").add(line);
            return Server.ok();
        });
        // The user's lines grouped by shop, in the order the shops first appear; each line with its goods and spec.
        apis.put("myShopCar", p -> {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonElement e : server.store.list("cart")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject goods = server.store.find("goods", "goodsId", str(line, "goodsId"));
                JsonObject spec = goods == null ? null : spec(goods, str(line, "specifId"));
                if (p.uid().isEmpty() || !p.uid().equals(str(line, "uid")) || spec == null) {
                    continue;
                }
                String shopId = str(goods, "shopId");
                JsonObject group = groups.get(shopId);
                if (group == null) {
                    JsonObject shop = shop(shopId);
                    group = new JsonObject();
                    group.addProperty("shopId", shopId);
                    group.addProperty("shopName", str(shop, "shopName"));
                    group.addProperty("shopImage", str(shop, "shopImg"));
                    group.addProperty("freight", str(shop, "freight"));
                    group.add("goodsList", new JsonArray());
                    groups.put(shopId, group);
                }
                JsonObject row = new JsonObject();
                row.addProperty("cartId", str(line, "cartId"));
                row.addProperty("goodsId", str(goods, "goodsId"));
                row.addProperty("goodsTitle", str(goods, "goodsTitle"));
                row.addProperty("goodsImage", str(goods, "goodsImage"));
                row.addProperty("specifId", str(spec, "specifId"));
                row.addProperty("specifName", str(spec, "specifName"));
                row.addProperty("specifPrice", str(spec, "specifPrice"));
                row.addProperty("count", line.get("count").getAsInt());
                group.getAsJsonArray("goodsList").add(row);
            }
            JsonArray dataList = new JsonArray();
            groups.values().forEach(dataList::add);
            JsonObject answer = Server.ok();
            answer.add("dataList", dataList);
            return answer;
        });
        apis.put("editCart", p -> {
            JsonObject line = cartLine(p.uid(), p.get("cartId"));
            int count = p.getInt("count", 0);
            if (line == null) {
                return Server.fail("购物车里没有这件商品");
            }
            if (count < 1) {
                return Server.fail("数量不正确");
            }
            line.addProperty("count", count);
            return Server.ok();
        });
        // cartIds: comma-separated, a trailing comma allowed; only the user's own lines go.
        apis.put("delCart", p -> {
            for (String id : p.get("cartIds").split(",")) {
                JsonObject line = cartLine(p.uid(), id.trim());
                if (line != null) {
                    server.store.list("cart").remove(line);
                }
            }
            return Server.ok();
        });
        apis.put("getCompanyEntry", p -> {
            JsonObject answer = Server.ok();
            answer.addProperty("object", str(server.store.object("companyEntry"), "url"));
            return answer;
        });
        // The goods the user collected, the latest first, ten a page.
        apis.put("getCollectGoods", p -> {
            JsonArray rows = new JsonArray();
            for (JsonObject c : latestFirst("goodsCollects", p.uid())) {
                JsonObject goods = server.store.find("goods", "goodsId", str(c, "goodsId"));
                if (goods != null) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"goodsId", "goodsTitle", "goodsImage", "goodsPrice", "goodsSallsNum"}) {
                        row.addProperty(key, str(goods, key));
                    }
                    rows.add(row);
                }
            }
            return Server.paged(Server.ok(), rows, p.getInt("page", 1), 10);
        });
        // The shops the user follows, the latest first.
        apis.put("getCollectShopList", p -> {
            JsonArray rows = new JsonArray();
            for (JsonObject c : latestFirst("storeFollows", p.uid())) {
                JsonObject shop = shop(str(c, "shopId"));
                if (shop != null) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"shopId", "shopName", "shopImg", "shopDesc"}) {
                        row.addProperty(key, str(shop, key));
                    }
                    row.addProperty("distance", "");
                    rows.add(row);
                }
            }
            return Server.paged(Server.ok(), rows, p.getInt("page", 1), p.getInt("pageSize", 10));
        });
        // The user's claimed coupons: type "0" unused and in date, "1" unused and past its date, "2" used.
        apis.put("getCouponsList", p -> {
            String today = LocalDate.now().toString();
            JsonArray rows = new JsonArray();
            for (JsonElement e : server.store.list("userCoupons")) {
                JsonObject claim = e.getAsJsonObject();
                JsonObject coupon = server.store.find("shopCoupons", "securitiesid", str(claim, "securitiesid"));
                if (coupon == null || p.uid().isEmpty() || !p.uid().equals(str(claim, "uid"))
                        || (!p.get("shopId").isEmpty() && !p.get("shopId").equals(str(coupon, "shopId")))) {
                    continue;
                }
                boolean used = "1".equals(str(claim, "used"));
                boolean expired = str(coupon, "securitiesEndTime").compareTo(today) < 0;
                String type = used ? "2" : expired ? "1" : "0";
                if (type.equals(p.get("type"))) {
                    rows.add(coupon.deepCopy());
                }
            }
            return Server.paged(Server.ok(), rows, p.getInt("page", 1), p.getInt("pageSize", 10));
        });
        // state "0": the user's own posts of the type; "1": everyone's, in the area when one is given
        // (the post's address starts with it). Newest first, ten a page.
        apis.put("mySendList", p -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.store.list("posts")) {
                JsonObject post = e.getAsJsonObject();
                boolean mine = "0".equals(p.get("state"));
                if (!p.get("type").equals(str(post, "type"))
                        || (mine && (p.uid().isEmpty() || !p.uid().equals(str(post, "uid"))))
                        || (!mine && !str(post, "address").startsWith(p.get("address")))) {
                    continue;
                }
                JsonObject row = post.deepCopy();
                JsonObject user = server.store.find("users", "uid", str(post, "uid"));
                row.addProperty("icon", str(user, "icon"));
                row.addProperty("nickname", str(user, "nickname"));
                found.add(row);
            }
            found.sort(Comparator.comparing((JsonObject o) -> str(o, "sendtime")).reversed());
            JsonArray rows = new JsonArray();
            found.forEach(rows::add);
            return Server.paged(Server.ok(), rows, p.getInt("page", 1), 10);
        });
        // A new post by the user (empty editId), or a change to one of the user's posts.
        apis.put("publishService", p -> {
            if (p.uid().isEmpty()) {
                return Server.fail("请先登录");
            }
            JsonArray images;
            try {
                images = new JsonParser().parse(p.get("imageUrls")).getAsJsonArray();
            } catch (RuntimeException e) {
                return Server.fail("图片不正确");
            }
            if (images.size() == 0 || p.get("title").isEmpty() || p.get("content").isEmpty()) {
                return Server.fail("请填写完整");
            }
            JsonObject post;
            if (p.get("editId").isEmpty()) {
                post = new JsonObject();
                post.addProperty("id", server.store.nextId("posts", "id"));
                post.addProperty("uid", p.uid());
                server.store.list("posts").add(post);
            } else {
                post = server.store.find("posts", "id", p.get("editId"));
                if (post == null || !p.uid().equals(str(post, "uid"))) {
                    return Server.fail("只能修改自己发布的信息");
                }
            }
            post.addProperty("type", p.get("type"));
            post.addProperty("address", p.get("address"));
            post.addProperty("title", p.get("title"));
            post.addProperty("content", p.get("content"));
            post.addProperty("contact", p.get("contactName"));
            post.addProperty("contactTel", p.get("contactTel"));
            post.add("images", images);
            post.addProperty("sendtime", LocalDateTime.now().format(MINUTES));
            return Server.ok();
        });
    }

    /**
     * POST /app/api/addimgs: a multipart form with one "file" part per image. Keeps each file and answers their
     * URLs in dataList, in the order sent.
     */
    JsonObject upload(byte[] body, String contentType) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return Server.fail("上传格式不正确");
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so the file bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonArray urls = new JsonArray();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            if (!headers.contains("name=\"file\"")) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String ext = "png";
            int f = headers.indexOf("filename=\"");
            if (f >= 0) {
                String name = headers.substring(f + 10, headers.indexOf('"', f + 10));
                if (name.lastIndexOf('.') >= 0 && name.lastIndexOf('.') < name.length() - 1) {
                    ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                }
            }
            urls.add(server.saveFile(content.getBytes(StandardCharsets.ISO_8859_1), ext));
        }
        if (urls.size() == 0) {
            return Server.fail("没有收到图片");
        }
        JsonObject answer = Server.ok();
        answer.add("dataList", urls);
        return answer;
    }

    private JsonObject shop(String shopId) {
        return server.store.find("shops", "shopId", shopId);
    }

    private static JsonObject spec(JsonObject goods, String specifId) {
        JsonElement specs = goods.get("specifList");
        if (specs != null && specs.isJsonArray()) {
            for (JsonElement e : specs.getAsJsonArray()) {
                if (specifId.equals(str(e.getAsJsonObject(), "specifId"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user's row of the list whose field has the value, or null (none when logged out). */
    private JsonObject pair(String list, String uid, String field, String value) {
        for (JsonElement e : server.store.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (!uid.isEmpty() && uid.equals(str(o, "uid")) && value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    private JsonObject cartLine(String uid, String cartId) {
        JsonObject line = server.store.find("cart", "cartId", cartId);
        return line != null && !uid.isEmpty() && uid.equals(str(line, "uid")) ? line : null;
    }

    /** The user's rows of the list, the last added first. */
    private List<JsonObject> latestFirst(String list, String uid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.store.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (!uid.isEmpty() && uid.equals(str(o, "uid"))) {
                rows.add(0, o);
            }
        }
        return rows;
    }

}
