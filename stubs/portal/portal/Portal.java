// Stand-in for the institute portal backend (the real server cannot be had): a small HTTP server on 127.0.0.1
// that answers every ApiService call from an in-memory store seeded from stubs/portal/seed.json.
// Each area of the app registers its handlers below; what one call writes, later calls read.
package portal;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class Portal {

    public interface Handler {
        Object handle(Request request);
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Gson gson = new Gson();
    private Store store;

    public Portal(Store store) {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        this.store = store;
        SignIn.register(this);
        Notices.register(this);
        Assign.register(this);
        Attend.register(this);
        Fees.register(this);
        Chat.register(this);
        Student.register(this);
        Home.register(this);
        Admin.register(this);
    }

    public Store store() {
        return store;
    }

    /** Starts again from the seed data. */
    public synchronized void reset() {
        store = Store.seed();
        failures.clear();
    }

    /**
     * Until the next reset, answers every call of the method with that HTTP status (the body saying success 0),
     * or drops the connection for 0, as a network failure; null answers it again.
     */
    public synchronized void failing(String method, Integer code) {
        if (code == null) {
            failures.remove(method);
        } else {
            failures.put(method, code);
        }
    }

    public void on(String method, Handler handler) {
        if (handlers.put(method, handler) != null) {
            throw new IllegalStateException("two handlers for " + method);
        }
    }

    public void start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                return answer(recorded);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    private synchronized MockResponse answer(RecordedRequest recorded) {
        Request request = new Request(recorded, store);
        Integer failure = failures.get(request.method());
        if (failure != null) {
            return failure == 0 ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                    : json(failure, fail(null));
        }
        Handler handler = handlers.get(request.method());
        if (handler == null) {
            return json(404, fail("no such method: " + request.method()));
        }
        try {
            Object answer = handler.handle(request);
            // a handler may answer with its own response, e.g. a websocket upgrade
            return answer instanceof MockResponse ? (MockResponse) answer : json(200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(500, fail(String.valueOf(e)));
        }
    }

    private MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    /** The common answer: success 1, a live session and the result. */
    public static Map<String, Object> ok(Object result) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", 1);
        body.put("session_status", true);
        body.put("result", result);
        return body;
    }

    public static Map<String, Object> fail(Object result) {
        Map<String, Object> body = ok(result);
        body.put("success", 0);
        return body;
    }

    /** The answer to a call whose token the portal does not know. */
    public static Map<String, Object> expired() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", 0);
        body.put("session_status", false);
        body.put("result", null);
        return body;
    }

    /** Runs on its own: {@code Portal [port]}; the app's setting portal_base_url names the port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new Portal(Store.seed()).start(port);
        System.out.println("Portal stand-in listening on http://127.0.0.1:" + port + "/");
    }
}
