// Part of the portal backend stand-in: the in-memory store, tables of rows, seeded from stubs/portal/seed.json.
// Ids are numbers (Double, as Gson reads them); SMS and push notifications the portal "sends" go to the outbox.
package portal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class Store {

    public static final Path SEED = Path.of("stubs", "portal", "seed.json");

    private final Map<String, List<Map<String, Object>>> tables;

    private Store(Map<String, List<Map<String, Object>>> tables) {
        this.tables = tables;
    }

    public static Store seed() {
        try (Reader reader = Files.newBufferedReader(SEED, StandardCharsets.UTF_8)) {
            return new Store(new Gson().fromJson(reader, new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() {
            }.getType()));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED.toAbsolutePath(), e);
        }
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    /** The first row whose field equals the value (numbers compare by value), or null. */
    public synchronized Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(field), value)) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<Map<String, Object>> where(String table, String field, Object value) {
        return table(table).stream().filter(row -> same(row.get(field), value)).collect(Collectors.toList());
    }

    /** Adds the row with the next free id in idField and returns it. */
    public synchronized Map<String, Object> insert(String table, String idField, Map<String, Object> row) {
        double max = 0;
        for (Map<String, Object> existing : table(table)) {
            if (existing.get(idField) instanceof Number) {
                max = Math.max(max, ((Number) existing.get(idField)).doubleValue());
            }
        }
        row.put(idField, max + 1);
        table(table).add(row);
        return row;
    }

    /** The students (role 1) of a batch. */
    public synchronized List<Map<String, Object>> studentsOfBatch(Object batchId) {
        List<Map<String, Object>> students = new ArrayList<>();
        for (Map<String, Object> member : where("batch_users", "client_batch_id", batchId)) {
            Map<String, Object> user = find("users", "client_user_id", member.get("client_user_id"));
            if (user != null && "1".equals(user.get("role_id"))) {
                students.add(user);
            }
        }
        return students;
    }

    /** An SMS or a push notification: kept in the outbox, nothing leaves this machine. */
    public synchronized void send(String channel, Object to, String text) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("channel", channel);
        message.put("to", to);
        message.put("text", text);
        table("outbox").add(message);
    }

    public static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        if (a instanceof Number && b instanceof String || a instanceof String && b instanceof Number) {
            try {
                return Double.parseDouble(a.toString()) == Double.parseDouble(b.toString());
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return Objects.equals(a, b);
    }
}
