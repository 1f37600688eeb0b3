// Part of the portal backend stand-in: one call's method name and parameters (query string and form body).
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

public class Request {

    private final String method;
    private final Map<String, String> params = new HashMap<>();
    private final Store store;

    Request(RecordedRequest recorded, Store store) {
        this.store = store;
        HttpUrl url = recorded.getRequestUrl();
        List<String> segments = url.pathSegments();
        method = segments.get(segments.size() - 1);
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String body = recorded.getBody().readUtf8();
        if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public Store store() {
        return store;
    }

    public String method() {
        return method;
    }

    /** The parameter as sent, or null when the app left it out. */
    public String get(String name) {
        return params.get(name);
    }

    /** An id parameter ("12.0" or "12") as the store keeps ids, or null when absent or empty. */
    public Double id(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty() || value.equals("null")) {
            return null;
        }
        return Double.valueOf(value);
    }

    /**
     * A list parameter: a JSON array, a Java List.toString() such as "[12.0, 13.0]", or either one quoted once
     * more as a JSON string. Numbers come back as Double, objects as maps.
     */
    public List<Object> list(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            return new ArrayList<>();
        }
        JsonElement element = parse(value);
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            element = parse(element.getAsString());
        }
        List<Object> list = new ArrayList<>();
        for (JsonElement item : element.getAsJsonArray()) {
            Object parsed = new Gson().fromJson(item, Object.class);
            if (parsed instanceof String && ((String) parsed).matches("-?\\d+(\\.\\d+)?")) {
                parsed = Double.valueOf((String) parsed);
            }
            list.add(parsed);
        }
        return list;
    }

    private static JsonElement parse(String text) {
        JsonReader reader = new JsonReader(new StringReader(text));
        reader.setLenient(true);
        return JsonParser.parseReader(reader);
    }

    /** The signed-in user of the token parameter, or null when the portal does not know the token. */
    public Map<String, Object> session() {
        String token = params.get("token");
        Map<String, Object> session = token == null ? null : store.find("sessions", "token", token);
        return session == null ? null : store.find("users", "client_user_id", session.get("client_user_id"));
    }
}
