package stubserver;

import java.util.Map;

/** Orders: submit, pay, list, detail, cancel, confirm, review, refund. */
class OrderApi {

    private final Server server;

    OrderApi(Server server) {
        this.server = server;
    }

    void register(Map<String, Server.Api> apis) {
    }
}
