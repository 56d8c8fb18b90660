package stubserver;

import java.util.Map;

/** Sign-in: log in, register, forgot password, third-party login. */
class SignInApi {

    private final Server server;

    SignInApi(Server server) {
        this.server = server;
    }

    void register(Map<String, Server.Api> apis) {
    }
}
