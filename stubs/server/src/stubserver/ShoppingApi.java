package stubserver;

import java.util.Map;

/** Product detail, cart, collections, my coupons, service posts. */
class ShoppingApi {

    private final Server server;

    ShoppingApi(Server server) {
        this.server = server;
    }

    void register(Map<String, Server.Api> apis) {
    }
}
