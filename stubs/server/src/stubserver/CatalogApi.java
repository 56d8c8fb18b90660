package stubserver;

import java.util.Map;

/** Home, shops, location, categories, search, shop page. */
class CatalogApi {

    private final Server server;

    CatalogApi(Server server) {
        this.server = server;
    }

    void register(Map<String, Server.Api> apis) {
    }
}
