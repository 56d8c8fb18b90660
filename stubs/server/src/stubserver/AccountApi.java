package stubserver;

import java.util.Map;

/** The account: user info, settings, feedback, help, phone, password, addresses. */
class AccountApi {

    private final Server server;

    AccountApi(Server server) {
        this.server = server;
    }

    void register(Map<String, Server.Api> apis) {
    }
}
