package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;

import static stubserver.Store.str;

/**
 * Backend stand-in (see Server), the calls of one area: home, shops, location, categories, search, shop
 * page. The catalogue is the store's goodsClassify (levels by parentId), shopCategories, shops and goods; a
 * user's chosen place (changeLocate) is kept in locations, the shops they follow in storeFollows, their
 * searches in searchHistory. Distances are counted from the coordinates a call sends, else from the user's
 * last reported place. Lists are 10 a page.
 */
class CatalogApi {

    static final int PAGE_SIZE = 10;

    private final Server server;

    CatalogApi(Server server) {
        this.server = server;
    }

    void register(Map<String, Server.Api> apis) {
        apis.put("changeLocate", this::changeLocate);
        apis.put("getHomeMsg", this::getHomeMsg);
        apis.put("getTabShopData", this::getTabShopData);
        apis.put("searchCity", this::searchCity);
        apis.put("searchDistrict", this::searchDistrict);
        apis.put("getGoodsClassify", this::getGoodsClassify);
        apis.put("shopClassification", this::shopClassification);
        apis.put("getSpecialAreaList", this::getSpecialAreaList);
        apis.put("getShopGoodsList", this::getShopGoodsList);
        apis.put("getSearchShopResult", this::getSearchShopResult);
        apis.put("getHistorySearch", this::getHistorySearch);
        apis.put("clearHistorySearch", p -> {
            store().removeWhere("searchHistory", h -> p.uid().equals(str(h, "uid")));
            return Server.ok();
        });
        apis.put("getShopDetail", this::getShopDetail);
        apis.put("updateStoreColState", this::updateStoreColState);
        apis.put("getClassifyShopList", this::getClassifyShopList);
        apis.put("getNiceShopList", this::getNiceShopList);
    }

    // ---- location

    private JsonObject changeLocate(Server.Params p) {
        store().removeWhere("locations", l -> p.uid().equals(str(l, "uid")));
        JsonObject place = new JsonObject();
        place.addProperty("uid", p.uid());
        for (String key : new String[]{"province", "city", "area", "lng", "lat"}) {
            place.addProperty(key, p.get(key));
        }
        store().list("locations").add(place);
        return Server.ok();
    }

    /** {lat, lng} from the call, else from the user's last reported place, else null. */
    private double[] origin(Server.Params p, String lngName, String latName) {
        double[] given = coordinates(p.get(latName), p.get(lngName));
        if (given != null) {
            return given;
        }
        JsonObject place = store().find("locations", "uid", p.uid());
        return place == null ? null : coordinates(str(place, "lat"), str(place, "lng"));
    }

    private static double[] coordinates(String lat, String lng) {
        try {
            return new double[]{Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Metres between the origin and the shop, or -1 without an origin. */
    private static double metres(double[] origin, JsonObject shop) {
        double[] to = shop == null ? null : coordinates(str(shop, "latitude"), str(shop, "longitude"));
        if (origin == null || to == null) {
            return -1;
        }
        double dLat = Math.toRadians(to[0] - origin[0]);
        double dLng = Math.toRadians(to[1] - origin[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(origin[0]))
                * Math.cos(Math.toRadians(to[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String distanceText(double metres) {
        if (metres < 0) {
            return "";
        }
        return metres < 1000 ? Math.round(metres) + "m" : String.format(Locale.ROOT, "%.1fkm", metres / 1000);
    }

    // ---- home and shops tab

    private JsonObject getHomeMsg(Server.Params p) {
        double[] origin = origin(p, "lng", "lat");
        String city = p.get("city");
        JsonObject answer = Server.ok();
        answer.add("broadList", store().list("homeBanners"));
        JsonArray firstList = new JsonArray();
        for (JsonObject c : children("")) {
            JsonObject item = new JsonObject();
            item.addProperty("firstGoodsId", str(c, "id"));
            item.addProperty("firstGoodsName", str(c, "name"));
            item.addProperty("firstGoodsImg", str(c, "image"));
            firstList.add(item);
        }
        answer.add("firstList", firstList);
        JsonObject config = store().object("homeConfig");
        answer.addProperty("promotionimage", str(config, "promotionimage"));
        answer.addProperty("helpimage", str(config, "helpimage"));
        List<JsonObject> news = objects("news");
        news.sort(Comparator.comparing((JsonObject n) -> str(n, "sendtime")).reversed());
        JsonArray newsMsg = new JsonArray();
        for (JsonObject n : news.subList(0, Math.min(3, news.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("title", str(n, "title"));
            newsMsg.add(item);
        }
        answer.add("newsMsg", newsMsg);
        JsonArray quality = new JsonArray();
        for (JsonObject shop : sortShops(shopsIn(city, ""), origin, "2", "0")) {
            if ("1".equals(str(shop, "quality"))) {
                quality.add(shopCard(shop, origin));
            }
        }
        answer.add("qualityList", quality);
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject g : objects("goods")) {
            if (inPlace(shop(str(g, "shopId")), city, "")) {
                near.add(g);
            }
        }
        JsonArray cards = new JsonArray();
        for (JsonObject g : sortGoods(near, origin, "2", "0")) {
            cards.add(goodsCard(g, origin));
        }
        Server.paged(answer, cards, p.getInt("page", 1), PAGE_SIZE);
        answer.add("nearList", answer.remove("dataList"));
        return answer;
    }

    private JsonObject getTabShopData(Server.Params p) {
        double[] origin = origin(p, "lng", "lat");
        JsonObject answer = Server.ok();
        answer.add("categoryList", store().list("shopCategories"));
        answer.add("cycleImages", store().list("shopBanners"));
        JsonArray cards = new JsonArray();
        for (JsonObject shop : sortShops(shopsIn(p.get("city"), p.get("area")), origin, "2", "0")) {
            cards.add(shopCard(shop, origin));
        }
        Server.paged(answer, cards, p.getInt("page", 1), PAGE_SIZE);
        answer.add("nearCompanyList", answer.remove("dataList"));
        return answer;
    }

    // ---- regions

    private JsonObject searchCity(Server.Params p) {
        JsonArray found = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject r : objects("regions")) {
            if (str(r, "city").contains(p.get("key").trim()) && seen.add(str(r, "province") + str(r, "city"))) {
                found.add(region(str(r, "province"), str(r, "city"), ""));
            }
        }
        JsonObject answer = Server.ok();
        answer.add("dataList", found);
        return answer;
    }

    private JsonObject searchDistrict(Server.Params p) {
        JsonArray found = new JsonArray();
        for (JsonObject r : objects("regions")) {
            if ((p.get("city").isEmpty() || p.get("city").equals(str(r, "city")))
                    && str(r, "district").contains(p.get("key").trim())) {
                found.add(region(str(r, "province"), str(r, "city"), str(r, "district")));
            }
        }
        JsonObject answer = Server.ok();
        answer.add("dataList", found);
        return answer;
    }

    private static JsonObject region(String province, String city, String district) {
        JsonObject o = new JsonObject();
        o.addProperty("province", province);
        o.addProperty("city", city);
        o.addProperty("district", district);
        return o;
    }

    // ---- categories

    private JsonObject getGoodsClassify(Server.Params p) {
        String shopId = p.get("shopId");
        JsonArray second = new JsonArray();
        for (JsonObject level2 : children(p.get("firstGoodsId"))) {
            JsonArray third = new JsonArray();
            for (JsonObject level3 : children(str(level2, "id"))) {
                if (shopId.isEmpty() || hasGoods(shopId, str(level3, "id"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(level3, "id"));
                    item.addProperty("name", str(level3, "name"));
                    item.addProperty("image", str(level3, "image"));
                    item.addProperty("sid", str(level2, "id"));
                    third.add(item);
                }
            }
            if (shopId.isEmpty() || third.size() > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(level2, "id"));
                item.addProperty("name", str(level2, "name"));
                item.addProperty("image", str(level2, "image"));
                item.add("thirdList", third);
                second.add(item);
            }
        }
        JsonObject answer = Server.ok();
        answer.add("dataList", second);
        return answer;
    }

    private JsonObject shopClassification(Server.Params p) {
        if (shop(p.get("shopId")) == null) {
            return Server.fail("店铺不存在");
        }
        JsonArray firsts = new JsonArray();
        for (JsonObject level1 : children("")) {
            boolean has = false;
            for (JsonObject level2 : children(str(level1, "id"))) {
                for (JsonObject level3 : children(str(level2, "id"))) {
                    has |= hasGoods(p.get("shopId"), str(level3, "id"));
                }
            }
            if (has) {
                JsonObject item = new JsonObject();
                item.addProperty("firstGoodsId", str(level1, "id"));
                item.addProperty("firstGoodsName", str(level1, "name"));
                item.addProperty("firstGoodsImg", str(level1, "image"));
                firsts.add(item);
            }
        }
        JsonObject answer = Server.ok();
        answer.add("dataList", firsts);
        return answer;
    }

    private List<JsonObject> children(String parentId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : objects("goodsClassify")) {
            if (parentId.equals(str(c, "parentId"))) {
                found.add(c);
            }
        }
        return found;
    }

    private boolean hasGoods(String shopId, String classifyId) {
        for (JsonObject g : objects("goods")) {
            if (shopId.equals(str(g, "shopId")) && classifyId.equals(str(g, "classifyId"))) {
                return true;
            }
        }
        return false;
    }

    // ---- goods lists and search

    private JsonObject getSpecialAreaList(Server.Params p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : objects("goods")) {
            boolean wanted = "0".equals(p.get("type")) ? "1".equals(str(g, "special"))
                    : "1".equals(p.get("type")) && p.get("classifyId").equals(str(g, "classifyId"))
                    && (p.get("shopId").isEmpty() || p.get("shopId").equals(str(g, "shopId")));
            if (wanted && inPlace(shop(str(g, "shopId")), p.get("city"), p.get("area"))) {
                found.add(g);
            }
        }
        return goodsPage(found, origin(p, "lng", "lat"), p.get("orderType"), p.get("asc"), p.getInt("page", 1));
    }

    private JsonObject getShopGoodsList(Server.Params p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : objects("goods")) {
            if (p.get("shopId").equals(str(g, "shopId"))
                    && (p.get("classifyId").isEmpty() || p.get("classifyId").equals(str(g, "classifyId")))) {
                found.add(g);
            }
        }
        return goodsPage(found, origin(p, "lng", "lat"), p.get("orderType"), p.get("asc"), p.getInt("page", 1));
    }

    private JsonObject goodsPage(List<JsonObject> goods, double[] origin, String orderType, String asc, int page) {
        JsonArray cards = new JsonArray();
        for (JsonObject g : sortGoods(goods, origin, orderType, asc)) {
            cards.add(goodsCard(g, origin));
        }
        return Server.paged(Server.ok(), cards, page, PAGE_SIZE);
    }

    private JsonObject getSearchShopResult(Server.Params p) {
        String keyword = p.get("keyword").trim();
        if (!p.uid().isEmpty() && !keyword.isEmpty()) {
            store().removeWhere("searchHistory", h -> p.uid().equals(str(h, "uid")) && keyword.equals(str(h, "searchText")));
            JsonObject entry = new JsonObject();
            entry.addProperty("uid", p.uid());
            entry.addProperty("searchText", keyword);
            store().list("searchHistory").add(entry);
        }
        double[] origin = origin(p, "lng", "lat");
        String key = keyword.toLowerCase(Locale.ROOT);
        JsonArray cards = new JsonArray();
        if ("1".equals(p.get("type"))) {
            for (JsonObject shop : shopsIn(p.get("city"), p.get("area"))) {
                if (str(shop, "shopName").toLowerCase(Locale.ROOT).contains(key)) {
                    cards.add(shopCard(shop, origin));
                }
            }
        } else {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : objects("goods")) {
                if (str(g, "goodsTitle").toLowerCase(Locale.ROOT).contains(key)
                        && (p.get("shopId").isEmpty() || p.get("shopId").equals(str(g, "shopId")))
                        && inPlace(shop(str(g, "shopId")), p.get("city"), p.get("area"))) {
                    found.add(g);
                }
            }
            for (JsonObject g : found) {
                cards.add(goodsCard(g, origin));
            }
        }
        JsonObject answer = Server.paged(Server.ok(), cards, p.getInt("page", 1), PAGE_SIZE);
        JsonArray page = answer.remove("dataList").getAsJsonArray();
        answer.add("goodsList", "1".equals(p.get("type")) ? new JsonArray() : page);
        answer.add("shopList", "1".equals(p.get("type")) ? page : new JsonArray());
        return answer;
    }

    private JsonObject getHistorySearch(Server.Params p) {
        JsonArray history = new JsonArray();
        List<JsonObject> all = objects("searchHistory");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (!p.uid().isEmpty() && p.uid().equals(str(all.get(i), "uid"))) {
                JsonObject item = new JsonObject();
                item.addProperty("searchText", str(all.get(i), "searchText"));
                history.add(item);
            }
        }
        JsonObject answer = Server.ok();
        answer.add("dataList", history);
        return answer;
    }

    // ---- shops

    private JsonObject getShopDetail(Server.Params p) {
        JsonObject shop = shop(p.get("shopId"));
        if (shop == null) {
            return Server.fail("店铺不存在");
        }
        JsonObject answer = Server.ok();
        for (String key : new String[]{"shopPics", "shopId", "shopName", "shopImg", "shopDesc", "province", "city", "area",
                "address", "longitude", "latitude", "phone", "shopDetail", "freight", "collectNum"}) {
            if (shop.has(key)) {
                answer.add(key, shop.get(key));
            }
        }
        answer.addProperty("shopCollect", follows(p.uid(), p.get("shopId")) ? "1" : "0");
        return answer;
    }

    private JsonObject updateStoreColState(Server.Params p) {
        if (p.uid().isEmpty()) {
            return Server.fail("请先登录");
        }
        String shopId = p.get("shopId");
        JsonObject shop = shop(shopId);
        if (shop == null) {
            return Server.fail("店铺不存在");
        }
        boolean following = follows(p.uid(), shopId);
        if ("0".equals(p.get("type"))) {
            if (!following) {
                JsonObject follow = new JsonObject();
                follow.addProperty("uid", p.uid());
                follow.addProperty("shopId", shopId);
                store().list("storeFollows").add(follow);
                shop.addProperty("collectNum", shop.get("collectNum").getAsInt() + 1);
            }
            JsonObject answer = Server.ok();
            answer.addProperty("resultNote", "已关注");
            return answer;
        } else if ("1".equals(p.get("type"))) {
            if (following) {
                store().removeWhere("storeFollows", f -> p.uid().equals(str(f, "uid")) && shopId.equals(str(f, "shopId")));
                shop.addProperty("collectNum", Math.max(0, shop.get("collectNum").getAsInt() - 1));
            }
            JsonObject answer = Server.ok();
            answer.addProperty("resultNote", "取消关注成功");
            return answer;
        }
        return Server.fail("参数错误");
    }

    private boolean follows(String uid, String shopId) {
        for (JsonObject f : objects("storeFollows")) {
            if (!uid.isEmpty() && uid.equals(str(f, "uid")) && shopId.equals(str(f, "shopId"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject getClassifyShopList(Server.Params p) {
        boolean byCategory = "1".equals(p.get("intentType"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject shop : shopsIn(p.get("city"), p.get("area"))) {
            if (byCategory ? p.get("categoryId").isEmpty() || p.get("categoryId").equals(str(shop, "categoryId"))
                    : "1".equals(str(shop, "quality"))) {
                found.add(shop);
            }
        }
        double[] origin = origin(p, "lng", "lat");
        JsonArray cards = new JsonArray();
        for (JsonObject shop : sortShops(found, origin, p.get("orderType"), p.get("asc"))) {
            cards.add(byCategory ? shopCard(shop, origin) : niceShopCard(shop, origin));
        }
        return Server.paged(Server.ok(), cards, p.getInt("page", 1), PAGE_SIZE);
    }

    private JsonObject getNiceShopList(Server.Params p) {
        String key = p.get("keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject shop : shopsIn(p.get("cityId"), p.get("areaId"))) {
            if ("1".equals(str(shop, "quality"))
                    && (p.get("categoryId").isEmpty() || p.get("categoryId").equals(str(shop, "categoryId")))
                    && str(shop, "shopName").toLowerCase(Locale.ROOT).contains(key)) {
                found.add(shop);
            }
        }
        double[] origin = origin(p, "lng", "lat");
        JsonArray cards = new JsonArray();
        for (JsonObject shop : sortShops(found, origin, p.get("sortType"), p.get("sortOrder"))) {
            cards.add(niceShopCard(shop, origin));
        }
        return Server.paged(Server.ok(), cards, p.getInt("page", 1), PAGE_SIZE);
    }

    // ---- shared pieces

    private JsonObject shop(String shopId) {
        return shopId == null || shopId.isEmpty() ? null : store().find("shops", "shopId", shopId);
    }

    /** Shops in the city and area, either left out when "". */
    private List<JsonObject> shopsIn(String city, String area) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject shop : objects("shops")) {
            if (inPlace(shop, city, area)) {
                found.add(shop);
            }
        }
        return found;
    }

    private static boolean inPlace(JsonObject shop, String city, String area) {
        return shop != null && (city.isEmpty() || city.equals(str(shop, "city")))
                && (area.isEmpty() || area.equals(str(shop, "area")));
    }

    private int shopSales(JsonObject shop) {
        int sales = 0;
        for (JsonObject g : objects("goods")) {
            if (str(shop, "shopId").equals(str(g, "shopId"))) {
                sales += number(str(g, "goodsSallsNum"));
            }
        }
        return sales;
    }

    /** orderType "0" as stored, "1" by sales (most first), "2" by distance: asc "0" nearest first, else farthest. */
    private List<JsonObject> sortShops(List<JsonObject> shops, double[] origin, String orderType, String asc) {
        return sorted(shops, orderType, asc, this::shopSales, s -> metres(origin, s));
    }

    private List<JsonObject> sortGoods(List<JsonObject> goods, double[] origin, String orderType, String asc) {
        return sorted(goods, orderType, asc, g -> number(str(g, "goodsSallsNum")), g -> metres(origin, shop(str(g, "shopId"))));
    }

    private static List<JsonObject> sorted(List<JsonObject> items, String orderType, String asc,
                                           ToIntFunction<JsonObject> sales,
                                           ToDoubleFunction<JsonObject> metres) {
        List<JsonObject> list = new ArrayList<>(items);
        if ("1".equals(orderType)) {
            list.sort(Comparator.comparingInt(sales).reversed());
        } else if ("2".equals(orderType)) {
            Comparator<JsonObject> byDistance = Comparator.comparingDouble(metres);
            list.sort("0".equals(asc) ? byDistance : byDistance.reversed());
        }
        return list;
    }

    private JsonObject shopCard(JsonObject shop, double[] origin) {
        JsonObject card = new JsonObject();
        card.addProperty("shopId", str(shop, "shopId"));
        card.addProperty("shopName", str(shop, "shopName"));
        card.addProperty("shopImg", str(shop, "shopImg"));
        card.addProperty("shopDesc", str(shop, "shopDesc"));
        card.addProperty("distance", distanceText(metres(origin, shop)));
        return card;
    }

    private JsonObject niceShopCard(JsonObject shop, double[] origin) {
        JsonObject card = new JsonObject();
        card.addProperty("shopId", str(shop, "shopId"));
        card.addProperty("shopname", str(shop, "shopName"));
        card.addProperty("shopImg", str(shop, "shopImg"));
        card.addProperty("shopdesc", str(shop, "shopDesc"));
        card.addProperty("distance", distanceText(metres(origin, shop)));
        return card;
    }

    private JsonObject goodsCard(JsonObject goods, double[] origin) {
        JsonObject shop = shop(str(goods, "shopId"));
        JsonObject card = new JsonObject();
        for (String key : new String[]{"goodsId", "goodsTitle", "goodsImage", "goodsPrice", "goodsSallsNum"}) {
            card.addProperty(key, str(goods, key));
        }
        card.addProperty("shopName", shop == null ? "" : str(shop, "shopName"));
        card.addProperty("distance", distanceText(metres(origin, shop)));
        return card;
    }

    private Store store() {
        return server.store;
    }

    private List<JsonObject> objects(String list) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store().list(list)) {
            found.add(e.getAsJsonObject());
        }
        return found;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
