// Part of the portal backend stand-in: the notice board. A notice is stored with its sender, its recipients (user ids)
// and the names it was sent to; it shows on the board of its sender and of its recipients. Push notifications and
// SMS of a notice go to the outbox.
package portal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Notices {

    static void register(Portal portal) {
        portal.on("getAllNoticesOfUser", r -> {
            Map<String, Object> user = r.session();
            if (user == null) {
                return Portal.expired();
            }
            boolean admin = "true".equalsIgnoreCase(r.get("is_admin"));
            List<Map<String, Object>> board = new ArrayList<>();
            for (Map<String, Object> notice : r.store().where("notices", "client_id", r.id("client_id"))) {
                Object me = user.get("client_user_id");
                if (admin || Store.same(notice.get("client_user_client_user_id"), me) || contains(notice.get("recipients"), me)) {
                    board.add(0, shown(r.store(), notice));
                }
            }
            return Portal.ok(board);
        });
        portal.on("deleteNotice", r -> r.store().table("notices").removeIf(n -> Store.same(n.get("notice_id"), r.id("notice_id")))
                ? Portal.ok("deleted") : Portal.fail("no such notice"));
        portal.on("editNotice", r -> {
            Map<String, Object> notice = r.store().find("notices", "notice_id", r.id("notice_id"));
            if (notice == null) {
                return Portal.fail("no such notice");
            }
            notice.put("notice_text", r.get("notice_message"));
            return Portal.ok("saved");
        });

        portal.on("sendNoticeToEveryone", r -> {
            List<Object> everyone = new ArrayList<>();
            for (Map<String, Object> user : r.store().where("users", "client_id", r.id("client_id"))) {
                everyone.add(user.get("client_user_id"));
            }
            return store(r, everyone, List.of(sentTo("Everyone", "")));
        });
        portal.on("sendNoticeToBatch", r -> {
            List<Map<String, Object>> names = new ArrayList<>();
            for (Object batchId : r.list("client_batch_ids")) {
                Map<String, Object> batch = r.store().find("batches", "client_batch_id", batchId);
                if (batch != null) {
                    names.add(sentTo((String) batch.get("batch_name"), ""));
                }
            }
            return store(r, new ArrayList<>(students(r.store(), r.list("client_batch_ids"))), names);
        });
        portal.on("sendNoticeToParents", r -> {
            List<Object> parents = new ArrayList<>();
            List<Map<String, Object>> names = new ArrayList<>();
            for (Object id : r.list("client_user_ids")) {
                Map<String, Object> parent = r.store().find("users", "client_user_id", id);
                if (parent != null) {
                    parents.add(parent.get("client_user_id"));
                    names.add(sentTo(parent.get("first_name") + " " + parent.get("last_name"), (String) parent.get("profile_image")));
                }
            }
            return store(r, parents, names);
        });
        portal.on("getParentsOfBatches", r -> {
            Map<Object, Map<String, Object>> parents = new LinkedHashMap<>();
            for (Object studentId : students(r.store(), r.list("client_batch_ids"))) {
                Map<String, Object> student = r.store().find("users", "client_user_id", studentId);
                Map<String, Object> parent = r.store().find("users", "client_user_id", student.get("parent_client_user_id"));
                if (parent != null && !parents.containsKey(parent.get("client_user_id"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("client_user_id", parent.get("client_user_id"));
                    row.put("name", parent.get("first_name") + " " + parent.get("last_name"));
                    row.put("student_name", student.get("first_name") + " " + student.get("last_name"));
                    row.put("profile_image", parent.get("profile_image"));
                    parents.put(parent.get("client_user_id"), row);
                }
            }
            return Portal.ok(new ArrayList<>(parents.values()));
        });

        // push notifications go to the topics the app names
        Portal.Handler push = r -> {
            List<Map<String, Object>> sent = new ArrayList<>();
            for (Object topic : r.list("topics")) {
                sent.add(send(r.store(), "push", topic, r.get("title") + ": " + r.get("notice_message")));
            }
            return sent.isEmpty() ? Portal.fail(sent) : Portal.ok(sent);
        };
        portal.on("sendNotificationForInstitute", push);
        portal.on("sendNotificationForBatch", push);
        // to chosen users the push goes to each user
        portal.on("sendNotificationForUser", r -> {
            List<Map<String, Object>> sent = new ArrayList<>();
            for (Object id : r.list("client_user_ids")) {
                Map<String, Object> user = r.store().find("users", "client_user_id", id);
                if (user != null) {
                    // an attendance notification reaches the student's parent when there is one
                    Object to = "attendance_notification".equals(r.get("notification_type")) && user.get("parent_client_user_id") != null
                            ? user.get("parent_client_user_id") : id;
                    sent.add(send(r.store(), "push", to, r.get("title") + ": " + r.get("notice_message")));
                }
            }
            return sent.isEmpty() ? Portal.fail(sent) : Portal.ok(sent);
        });

        // SMS go to the contact numbers of the recipients, once a number
        portal.on("sendNoticeMessageToEveryone", r -> {
            List<Object> everyone = new ArrayList<>();
            for (Map<String, Object> user : r.store().where("users", "client_id", r.id("client_id"))) {
                everyone.add(user.get("client_user_id"));
            }
            return sms(r, everyone);
        });
        portal.on("sendNoticeMessageToStudents", r -> sms(r, new ArrayList<>(students(r.store(), r.list("client_batch_ids")))));
        portal.on("sendNoticeMessageToParents", r -> sms(r, r.list("client_user_ids")));
    }

    private static Map<String, Object> sentTo(String name, String profileImage) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", name);
        row.put("profile_image", profileImage);
        return row;
    }

    /** Stores a notice of the sender of the call, to the given users, under the given names. */
    private static Map<String, Object> store(Request r, List<Object> recipients, List<Map<String, Object>> names) {
        if (recipients.isEmpty() || r.get("notice_message") == null || r.get("notice_message").trim().isEmpty()) {
            return Portal.fail(new LinkedHashMap<>(Map.of("message", "nothing to send")));
        }
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("notice_text", r.get("notice_message"));
        notice.put("notice_type", r.get("notice_type"));
        notice.put("client_id", r.id("client_id"));
        notice.put("client_user_client_user_id", r.id("client_user_id"));
        notice.put("time_of_notice", String.valueOf(System.currentTimeMillis()));
        notice.put("recipients", recipients);
        notice.put("sent_array", names);
        r.store().insert("notices", "notice_id", notice);
        return Portal.ok(notice);
    }

    /** The notice as the board reads it: with the sender's name and picture. */
    private static Map<String, Object> shown(Store store, Map<String, Object> notice) {
        Map<String, Object> row = new LinkedHashMap<>(notice);
        row.remove("recipients");
        Map<String, Object> sender = store.find("users", "client_user_id", notice.get("client_user_client_user_id"));
        row.put("first_name", sender == null ? "" : sender.get("first_name"));
        row.put("last_name", sender == null ? "" : sender.get("last_name"));
        row.put("profile_image", sender == null ? "" : sender.get("profile_image"));
        return row;
    }

    /** The students (role 1) of the batches. */
    private static Set<Object> students(Store store, List<Object> batchIds) {
        Set<Object> students = new LinkedHashSet<>();
        for (Object batchId : batchIds) {
            for (Map<String, Object> student : store.studentsOfBatch(batchId)) {
                students.add(student.get("client_user_id"));
            }
        }
        return students;
    }

    private static Map<String, Object> sms(Request r, List<Object> userIds) {
        Set<Object> numbers = new LinkedHashSet<>();
        for (Object id : userIds) {
            Map<String, Object> user = r.store().find("users", "client_user_id", id);
            if (user != null && user.get("contact") != null && !"".equals(user.get("contact"))) {
                numbers.add(user.get("contact"));
            }
        }
        List<Map<String, Object>> sent = new ArrayList<>();
        for (Object number : numbers) {
            sent.add(send(r.store(), "sms", number, r.get("app_name") + ": " + r.get("notice_message")));
        }
        return sent.isEmpty() ? Portal.fail(sent) : Portal.ok(sent);
    }

    /** Puts the message into the outbox and returns it. */
    private static Map<String, Object> send(Store store, String channel, Object to, String text) {
        store.send(channel, to, text);
        List<Map<String, Object>> outbox = store.table("outbox");
        return outbox.get(outbox.size() - 1);
    }

    private static boolean contains(Object list, Object id) {
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (Store.same(item, id)) {
                    return true;
                }
            }
        }
        return false;
    }
}
