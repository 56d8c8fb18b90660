package stubserver;

import java.util.Map;

/** Messages, shop coupons, reviews, service post detail, news. */
class ContentApi {

    private final Server server;

    ContentApi(Server server) {
        this.server = server;
    }

    void register(Map<String, Server.Api> apis) {
    }
}
