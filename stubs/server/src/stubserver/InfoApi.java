package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Backend stand-in (see Server), the calls of one area: the app's information calls (contact details).
 */
class InfoApi {

    private final Server server;

    InfoApi(Server server) {
        this.server = server;
    }

    void register(Map<String, Server.Api> apis) {
        apis.put("contactUs", p -> {
            JsonObject answer = Server.ok();
            for (Map.Entry<String, com.google.gson.JsonElement> e : server.store.object("contact").entrySet()) {
                answer.add(e.getKey(), e.getValue());
            }
            return answer;
        });
    }
}
