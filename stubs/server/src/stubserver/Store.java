package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.function.Predicate;

/**
 * The stand-in backend's data, in memory: a copy of seed.json in which "{base}" names this server. Each
 * collection is a JSON array of objects, the singletons are objects; the calls read and change them.
 */
public class Store {

    final JsonObject data;

    Store(String base) {
        String seed = Server.readJson("seed.json").toString().replace("{base}", base);
        data = new com.google.gson.JsonParser().parse(seed).getAsJsonObject();
    }

    public JsonObject object(String name) {
        return data.getAsJsonObject(name);
    }

    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of the list whose field has the value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** Removes every object of the list that meets the condition. */
    public void removeWhere(String list, Predicate<JsonObject> condition) {
        for (Iterator<JsonElement> it = list(list).iterator(); it.hasNext(); ) {
            if (condition.test(it.next().getAsJsonObject())) {
                it.remove();
            }
        }
    }

    /** The field's text; "" when the object or the field is missing or null. */
    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A new id for the list: one more than the largest numeric id field in it. */
    public String nextId(String list, String field) {
        long max = 0;
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            try {
                max = Math.max(max, Long.parseLong(o.get(field).getAsString()));
            } catch (RuntimeException ignored) {
                // not numeric
            }
        }
        return String.valueOf(max + 1);
    }
}
