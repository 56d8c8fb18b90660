package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.str;

/**
 * Backend stand-in (see Server), the calls of one area: orders: submit, pay, list, detail, cancel, confirm,
 * review, refund. Store lists: "orders" {orderNum, uid, shopId, shopName, shopImg, shopPhone, orderState,
 * oderTotalPrice, freight, securitiesid, payType, username, userPhone, city, address, message, adtime,
 * payTime, sendTime, cctime, endTime, cancelReason, reason, refundPics[], refundTime, refundShenTime,
 * commoditys[{commodityid, specifId, commodityPic, commodityTitle, commodityParam, commodityPrice,
 * commodityBuyNum}]}; "payments" {payNum, uid, orders[]} (a payment number covers the orders of one submit,
 * or one order paid again). Reads "addresses", "userCoupons" and "shopCoupons", "shops" (shopName, shopImg,
 * shopPhone or phone) when there; takes the bought lines out of "cart"; adds to "comments". orderState: 1
 * 待付款, 2 待配送, 3 配送中, 4 待签收, 5 退款中, 6 已退款, 7 退款拒绝, 8 待评价, 9 已完成, 10 已取消 (the app's type.OrderType). Paying,
 * delivering and the merchant's refund decision happen outside the app: the billing stand-in never pays, so
 * orders in those states come from the seed.
 */
class OrderApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Server server;

    OrderApi(Server server) {
        this.server = server;
    }

    void register(Map<String, Server.Api> apis) {
        apis.put("generateOrder", this::generateOrder);
        apis.put("upDataOrderNum", this::upDataOrderNum);
        apis.put("getOrderInfo", this::getOrderInfo);
        apis.put("orderDetailInfo", this::orderDetailInfo);
        apis.put("deleteOrder", p -> move(p, "10", "订单已取消", "1"));
        apis.put("confirmOrder", p -> move(p, "8", "已确认收货", "4"));
        apis.put("refundOrder", p -> move(p, "5", "申请已提交，请等待商家审核", "2", "3", "4"));
        apis.put("evaluateOrder", this::evaluateOrder);
    }

    /** One order per shop from the lines sent, awaiting payment; the bought lines leave the user's cart. */
    private JsonObject generateOrder(Server.Params p) {
        if (p.uid().isEmpty()) {
            return Server.fail("请先登录");
        }
        JsonObject address = null;
        for (JsonElement e : server.store.list("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (p.get("addressId").equals(str(a, "addressId")) && p.uid().equals(str(a, "uid"))) {
                address = a;
            }
        }
        if (address == null) {
            return Server.fail("请选择收货地址");
        }
        JsonArray shops;
        try {
            shops = new JsonParser().parse(p.get("shops")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Server.fail("订单数据有误");
        }
        if (shops.size() == 0) {
            return Server.fail("没有要购买的商品");
        }
        // First every shop is checked and priced, then the orders are kept, so a refusal changes nothing.
        List<JsonObject> orders = new ArrayList<>();
        List<JsonObject> coupons = new ArrayList<>();
        String now = LocalDateTime.now().format(TIME);
        for (JsonElement s : shops) {
            JsonObject shop = s.getAsJsonObject();
            JsonArray lines = shop.has("goodsList") && shop.get("goodsList").isJsonArray() ? shop.getAsJsonArray("goodsList") : new JsonArray();
            if (lines.size() == 0) {
                return Server.fail("没有要购买的商品");
            }
            BigDecimal goods = BigDecimal.ZERO;
            JsonArray commoditys = new JsonArray();
            for (JsonElement l : lines) {
                JsonObject line = l.getAsJsonObject();
                BigDecimal price = money(str(line, "specifPrice"));
                int count;
                try {
                    count = Integer.parseInt(str(line, "count"));
                } catch (NumberFormatException e) {
                    count = 0;
                }
                if (str(line, "goodsId").isEmpty() || price == null || price.signum() < 0 || count < 1) {
                    return Server.fail("商品信息有误");
                }
                goods = goods.add(price.multiply(BigDecimal.valueOf(count)));
                JsonObject c = new JsonObject();
                c.addProperty("commodityid", str(line, "goodsId"));
                c.addProperty("specifId", str(line, "specifId"));
                c.addProperty("commodityPic", str(line, "goodsImage"));
                c.addProperty("commodityTitle", str(line, "goodsTitle"));
                c.addProperty("commodityParam", str(line, "specifName"));
                c.addProperty("commodityPrice", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
                c.addProperty("commodityBuyNum", String.valueOf(count));
                commoditys.add(c);
            }
            BigDecimal freight = str(shop, "freight").trim().isEmpty() ? BigDecimal.ZERO : money(str(shop, "freight"));
            if (freight == null || freight.signum() < 0) {
                return Server.fail("运费有误");
            }
            BigDecimal discount = BigDecimal.ZERO;
            String couponId = str(shop, "securitiesid");
            if (!couponId.isEmpty()) {
                JsonObject claim = unusedClaim(p.uid(), couponId);
                JsonObject coupon = server.store.find("shopCoupons", "securitiesid", couponId);
                if (claim == null || coupon == null || coupons.contains(claim) || !str(coupon, "shopId").equals(str(shop, "shopId"))
                        || str(coupon, "securitiesEndTime").compareTo(LocalDate.now().toString()) < 0
                        || money(str(coupon, "securitiesPrice")) == null || money(str(coupon, "securitiesFullPrice")) == null
                        || goods.compareTo(money(str(coupon, "securitiesFullPrice"))) < 0) {
                    return Server.fail("优惠券不可用");
                }
                coupons.add(claim);
                discount = money(str(coupon, "securitiesPrice"));
            }
            JsonObject known = server.store.find("shops", "shopId", str(shop, "shopId"));
            JsonObject order = new JsonObject();
            order.addProperty("uid", p.uid());
            order.addProperty("shopId", str(shop, "shopId"));
            order.addProperty("shopName", known != null && known.has("shopName") ? str(known, "shopName") : str(shop, "shopName"));
            order.addProperty("shopImg", known == null ? "" : str(known, "shopImg"));
            order.addProperty("shopPhone", known == null ? "" : str(known, known.has("shopPhone") ? "shopPhone" : "phone"));
            order.addProperty("orderState", "1");
            order.addProperty("oderTotalPrice", goods.add(freight).subtract(discount).max(BigDecimal.ZERO)
                    .setScale(2, RoundingMode.HALF_UP).toPlainString());
            order.addProperty("freight", freight.toPlainString());
            order.addProperty("securitiesid", couponId);
            order.addProperty("payType", "");
            for (String key : new String[]{"username", "userPhone", "city", "address"}) {
                order.addProperty(key, str(address, key));
            }
            order.addProperty("message", str(shop, "message"));
            order.addProperty("adtime", now);
            order.add("commoditys", commoditys);
            orders.add(order);
        }
        JsonArray numbers = new JsonArray();
        for (JsonObject order : orders) {
            String number = newOrderNum();
            order.addProperty("orderNum", number);
            server.store.list("orders").add(order);
            numbers.add(number);
            for (JsonElement c : order.getAsJsonArray("commoditys")) {
                removeFromCart(p.uid(), str(c.getAsJsonObject(), "commodityid"), str(c.getAsJsonObject(), "specifId"));
            }
        }
        for (JsonObject claim : coupons) {
            claim.addProperty("used", "1");
        }
        JsonObject answer = Server.ok();
        answer.addProperty("oderNum", orders.size() == 1 ? numbers.get(0).getAsString() : newPayment(p.uid(), numbers));
        return answer;
    }

    /** A fresh payment number for the orders of an order or payment number, all still awaiting payment. */
    private JsonObject upDataOrderNum(Server.Params p) {
        String number = p.get("orderNum");
        JsonArray numbers = new JsonArray();
        JsonObject payment = server.store.find("payments", "payNum", number);
        if (payment != null && p.uid().equals(str(payment, "uid"))) {
            numbers = payment.getAsJsonArray("orders").deepCopy();
        } else if (mine(p.uid(), number) != null) {
            numbers.add(number);
        }
        if (numbers.size() == 0) {
            return Server.fail("订单不存在");
        }
        for (JsonElement n : numbers) {
            if (!"1".equals(str(mine(p.uid(), n.getAsString()), "orderState"))) {
                return Server.fail("订单不是待付款状态");
            }
        }
        JsonObject answer = Server.ok();
        answer.addProperty("oderNum", newPayment(p.uid(), numbers));
        return answer;
    }

    /** The user's orders in the tab's state ("0" all, "5" the three refund states), newest first, ten a page. */
    private JsonObject getOrderInfo(Server.Params p) {
        if (p.uid().isEmpty()) {
            return Server.fail("请先登录");
        }
        String type = p.get("type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.store.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            String state = str(o, "orderState");
            boolean wanted = "0".equals(type) || type.equals(state)
                    || "5".equals(type) && ("6".equals(state) || "7".equals(state));
            if (p.uid().equals(str(o, "uid")) && wanted) {
                JsonObject row = o.deepCopy();
                row.add("orderCommodity", row.remove("commoditys"));
                found.add(row);
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> str(o, "adtime")).thenComparing(o -> str(o, "orderNum")).reversed());
        JsonArray all = new JsonArray();
        found.forEach(all::add);
        return Server.paged(Server.ok(), all, p.getInt("page", 1), 10);
    }

    private JsonObject orderDetailInfo(Server.Params p) {
        JsonObject order = mine(p.uid(), p.get("orderNum"));
        if (order == null) {
            return Server.fail("订单不存在");
        }
        JsonObject answer = Server.ok();
        for (Map.Entry<String, JsonElement> e : order.entrySet()) {
            answer.add(e.getKey(), e.getValue().deepCopy());
        }
        answer.addProperty("oderPrice", str(order, "oderTotalPrice"));
        return answer;
    }

    /**
     * Moves one of the user's orders from one of the states it may leave to the next: cancel (the coupon comes
     * back), confirm receipt, apply for a refund (with its reason and pictures).
     */
    private JsonObject move(Server.Params p, String to, String note, String... from) {
        JsonObject order = mine(p.uid(), p.get("orderNum"));
        if (order == null) {
            return Server.fail("订单不存在");
        }
        if (!java.util.Arrays.asList(from).contains(str(order, "orderState"))) {
            return Server.fail("订单状态已改变，请刷新");
        }
        String now = LocalDateTime.now().format(TIME);
        if ("10".equals(to)) {
            order.addProperty("cancelReason", p.get("reason"));
            JsonObject claim = usedClaim(p.uid(), str(order, "securitiesid"));
            if (claim != null) {
                claim.addProperty("used", "0");
            }
        } else if ("8".equals(to)) {
            order.addProperty("cctime", now);
            order.addProperty("endTime", now);
        } else {
            if (p.get("reason").trim().isEmpty()) {
                return Server.fail("请填写申请原因");
            }
            JsonArray pics;
            try {
                pics = p.get("imageUrls").isEmpty() ? new JsonArray() : new JsonParser().parse(p.get("imageUrls")).getAsJsonArray();
            } catch (RuntimeException e) {
                return Server.fail("图片有误");
            }
            order.addProperty("reason", p.get("reason").trim());
            order.add("refundPics", pics);
            order.addProperty("refundTime", now);
        }
        order.addProperty("orderState", to);
        JsonObject answer = Server.ok();
        answer.addProperty("resultNote", note);
        return answer;
    }

    /** One review per bought item of an order awaiting review, which is then done. */
    private JsonObject evaluateOrder(Server.Params p) {
        JsonObject order = mine(p.uid(), p.get("orderNum"));
        if (order == null) {
            return Server.fail("订单不存在");
        }
        if (!"8".equals(str(order, "orderState"))) {
            return Server.fail("订单不是待评价状态");
        }
        List<String> bought = new ArrayList<>();
        for (JsonElement c : order.getAsJsonArray("commoditys")) {
            bought.add(str(c.getAsJsonObject(), "commodityid"));
        }
        List<JsonObject> reviews = new ArrayList<>();
        String now = LocalDateTime.now().format(TIME);
        try {
            for (JsonElement e : new JsonParser().parse(p.get("items")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                if (bought.contains(str(item, "commodityid"))) {
                    JsonObject review = new JsonObject();
                    review.addProperty("goodsId", str(item, "commodityid"));
                    review.addProperty("uid", p.uid());
                    review.addProperty("commentContent", str(item, "comment"));
                    review.addProperty("commentTime", now);
                    review.add("commentPics", item.has("imageFile") && item.get("imageFile").isJsonArray()
                            ? item.get("imageFile").deepCopy() : new JsonArray());
                    reviews.add(review);
                }
            }
        } catch (RuntimeException e) {
            return Server.fail("评价数据有误");
        }
        if (reviews.isEmpty()) {
            return Server.fail("没有可评价的商品");
        }
        for (JsonObject review : reviews) {
            review.addProperty("commentId", server.store.nextId("comments", "commentId"));
            server.store.list("comments").add(review);
        }
        order.addProperty("orderState", "9");
        JsonObject answer = Server.ok();
        answer.addProperty("resultNote", "评价成功");
        return answer;
    }

    private JsonObject mine(String uid, String orderNum) {
        JsonObject order = server.store.find("orders", "orderNum", orderNum);
        return order != null && !uid.isEmpty() && uid.equals(str(order, "uid")) ? order : null;
    }

    private JsonObject unusedClaim(String uid, String couponId) {
        return claim(uid, couponId, "0");
    }

    private JsonObject usedClaim(String uid, String couponId) {
        return claim(uid, couponId, "1");
    }

    private JsonObject claim(String uid, String couponId, String used) {
        for (JsonElement e : server.store.list("userCoupons")) {
            JsonObject c = e.getAsJsonObject();
            if (uid.equals(str(c, "uid")) && couponId.equals(str(c, "securitiesid")) && used.equals(str(c, "used"))) {
                return c;
            }
        }
        return null;
    }

    private void removeFromCart(String uid, String goodsId, String specifId) {
        server.store.removeWhere("cart", line -> uid.equals(str(line, "uid")) && goodsId.equals(str(line, "goodsId"))
                && specifId.equals(str(line, "specifId")));
    }

    /** Today's date and a serial, above every order number there is. */
    private String newOrderNum() {
        long today = Long.parseLong(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)) * 10000 + 1;
        return String.valueOf(Math.max(today, Long.parseLong(server.store.nextId("orders", "orderNum"))));
    }

    private String newPayment(String uid, JsonArray orders) {
        JsonObject payment = new JsonObject();
        payment.addProperty("payNum", String.format("PAY%08d", server.store.list("payments").size() + 1));
        payment.addProperty("uid", uid);
        payment.add("orders", orders);
        server.store.list("payments").add(payment);
        return payment.get("payNum").getAsString();
    }

    /** An amount, or null when it is no number. */
    private static BigDecimal money(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

}
