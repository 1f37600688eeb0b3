// Part of the portal backend stand-in: the home dashboard computed from the store (the institute's branding, the
// user's latest notices, videos, recent attendance, admission counts), the student's course strips, the profile's
// batches, the admission (enquiry) form, and the re-sending of a test submission the app kept on the device.
package portal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Home {

    static final int LATEST = 3;

    static void register(Portal portal) {
        portal.on("getRecentDataLatest", r -> {
            Map<String, Object> user = r.session();
            Map<String, Object> body = Portal.ok(dashboard(r.store(), r.id("client_id"), user));
            // a guest (or an expired session) gets the institute's branding only
            body.put("session_status", user != null);
            return body;
        });
        portal.on("getGCPCredentials", r -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("key", r.store().table("home_pages").get(0).get("youtube_key"));
            return Portal.ok(result);
        });
        portal.on("getRecentCourses", r -> Portal.ok(recentCourses(r.store(), r.id("client_user_id"))));
        portal.on("getBatchesOfUser", r -> {
            List<Map<String, Object>> batches = new ArrayList<>();
            for (Map<String, Object> member : r.store().where("batch_users", "client_user_id", r.id("client_user_id"))) {
                Map<String, Object> batch = r.store().find("batches", "client_batch_id", member.get("client_batch_id"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("client_batch_id", batch.get("client_batch_id"));
                row.put("batch_name", batch.get("batch_name"));
                row.put("student_count", (double) r.store().studentsOfBatch(batch.get("client_batch_id")).size());
                row.put("test_count", (double) sentTests(r.store(), batch.get("client_batch_id"), false));
                row.put("homework_count", (double) sentTests(r.store(), batch.get("client_batch_id"), true));
                batches.add(row);
            }
            return Portal.ok(batches);
        });
        portal.on("getInquiryForm", r -> Portal.ok(r.store().where("inquiry_questions", "client_id", r.id("client_id"))));
        portal.on("submitInquiryForm", r -> {
            Map<String, Object> user = r.store().find("users", "client_user_id", r.id("client_user_id"));
            if (user == null || !Store.same(user.get("client_id"), r.id("client_id"))) {
                return Portal.fail(message("user not found"));
            }
            List<Object> answers = r.list("answers");
            for (Map<String, Object> question : r.store().where("inquiry_questions", "client_id", r.id("client_id"))) {
                if (answerOf(answers, question.get("question_id")).isEmpty()) {
                    return Portal.fail(message("answer every question"));
                }
            }
            Map<String, Object> inquiry = new LinkedHashMap<>();
            inquiry.put("client_id", r.id("client_id"));
            inquiry.put("client_user_id", r.id("client_user_id"));
            inquiry.put("user_id", r.id("user_id"));
            inquiry.put("mobile", r.get("mobile"));
            inquiry.put("country_code", r.get("country_code"));
            inquiry.put("answers", answers);
            inquiry.put("created_at", String.valueOf(System.currentTimeMillis()));
            r.store().insert("inquiries", "inquiry_id", inquiry);
            return Portal.ok(message("form submitted"));
        });
        // the same three calls as the student area's test attempt, kept in the same tables
    }

    static Map<String, Object> dashboard(Store store, Double clientId, Map<String, Object> user) {
        Map<String, Object> institute = store.find("institutes", "client_id", clientId);
        Map<String, Object> page = store.find("home_pages", "client_id", clientId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("client_tag_line", institute.get("client_tag_line"));
        result.put("about_us", institute.get("about_us"));
        result.put("is_social", page.get("is_social"));
        for (String link : new String[]{"instagram_link", "whatsapp_link", "facebook_link", "youtube_link", "telegram_link",
                "linkedin_link", "other_link"}) {
            result.put(link, page.get(link));
        }
        result.put("show_address", page.get("show_address"));
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("location", institute.get("location"));
        address.put("client_contact", institute.get("client_contact"));
        address.put("client_email", institute.get("client_email"));
        result.put("address", address);
        for (String kind : new String[]{"posters", "star_performers", "testimonials"}) {
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> item : store.where("showcase", "kind", kind)) {
                if (Store.same(item.get("client_id"), clientId)) {
                    shown.add(item);
                }
            }
            result.put(kind, shown);
        }
        result.put("youtube", method(page.get("youtube_method")));
        result.put("alpha", method(page.get("alpha_method")));
        Map<String, Object> platforms = new LinkedHashMap<>();
        for (String platform : new String[]{"alpha", "beta", "zoom", "meet"}) {
            platforms.put(platform, page.get(platform));
        }
        result.put("live_class_platform", platforms);

        boolean signedIn = user != null && Store.same(user.get("client_id"), clientId);
        Object me = signedIn ? user.get("client_user_id") : null;
        result.put("admission_form_filled", String.valueOf(signedIn && store.find("inquiries", "client_user_id", me) != null));
        result.put("notice", signedIn ? notices(store, me) : new ArrayList<>());
        result.put("video", signedIn ? latest(store.where("videos", "client_id", clientId), "video_id") : new ArrayList<>());
        result.put("attendance", signedIn ? recentAttendance(store, user) : new ArrayList<>());
        result.put("admission", admission(store, clientId));
        return result;
    }

    /** The user's latest notices: sent to the user or by the user, newest first. */
    private static List<Map<String, Object>> notices(Store store, Object me) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> notice : store.table("notices")) {
            boolean received = notice.get("recipients") instanceof List
                    && ((List<?>) notice.get("recipients")).stream().anyMatch(id -> Store.same(id, me));
            if (received || Store.same(notice.get("client_user_client_user_id"), me)) {
                mine.add(notice);
            }
        }
        mine.sort(Comparator.comparing((Map<String, Object> n) -> Long.parseLong((String) n.get("time_of_notice"))).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> notice : mine.subList(0, Math.min(LATEST, mine.size()))) {
            Map<String, Object> sender = store.find("users", "client_user_id", notice.get("client_user_client_user_id"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("notice_id", notice.get("notice_id"));
            row.put("first_name", sender.get("first_name"));
            row.put("last_name", sender.get("last_name"));
            row.put("profile_image", sender.get("profile_image"));
            row.put("sent_array", notice.get("sent_array"));
            row.put("time_of_notice", notice.get("time_of_notice"));
            row.put("notice_text", notice.get("notice_text"));
            rows.add(row);
        }
        return rows;
    }

    /** The batches whose attendance was taken, the latest first: the admin's all, a teacher's own. */
    private static List<Map<String, Object>> recentAttendance(Store store, Map<String, Object> user) {
        boolean admin = "4".equals(user.get("role_id")) || "true".equals(user.get("isAdmin"));
        List<Map<String, Object>> batches = new ArrayList<>();
        Map<Object, Long> lastTaken = new LinkedHashMap<>();
        for (Map<String, Object> batch : store.where("batches", "client_id", user.get("client_id"))) {
            Object batchId = batch.get("client_batch_id");
            boolean member = store.where("batch_users", "client_batch_id", batchId).stream()
                    .anyMatch(m -> Store.same(m.get("client_user_id"), user.get("client_user_id")));
            long last = store.where("attendance", "client_batch_id", batchId).stream()
                    .mapToLong(a -> time(a.get("time_of_attendance"))).max().orElse(-1);
            if ((admin || member) && last >= 0) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("client_batch_id", batchId);
                row.put("batch_name", batch.get("batch_name"));
                row.put("profile_image", "");
                batches.add(row);
                lastTaken.put(batchId, last);
            }
        }
        batches.sort(Comparator.comparing((Map<String, Object> b) -> lastTaken.get(b.get("client_batch_id"))).reversed());
        return batches.subList(0, Math.min(LATEST, batches.size()));
    }

    private static Map<String, Object> admission(Store store, Double clientId) {
        Map<String, Object> counts = new LinkedHashMap<>();
        String[][] roles = {{"1", "students"}, {"3", "teachers"}, {"4", "admins"}};
        for (String[] role : roles) {
            double active = 0;
            double pending = 0;
            for (Map<String, Object> user : store.where("users", "client_id", clientId)) {
                if (role[0].equals(user.get("role_id"))) {
                    if ("active".equals(user.get("status"))) {
                        active++;
                    } else {
                        pending++;
                    }
                }
            }
            counts.put("active_" + role[1], active);
            counts.put("pending_" + role[1], pending);
        }
        return counts;
    }

    /** The institute's published courses: those the student subscribed to, and the others on offer. */
    private static Map<String, Object> recentCourses(Store store, Double clientUserId) {
        Map<String, Object> student = store.find("users", "client_user_id", clientUserId);
        List<Map<String, Object>> assigned = new ArrayList<>();
        List<Map<String, Object>> subscribed = new ArrayList<>();
        for (Map<String, Object> course : store.table("courses")) {
            if (student == null || !Store.same(course.get("client_id"), student.get("client_id"))
                    || !"completed".equals(course.get("course_status"))) {
                continue;
            }
            boolean isSubscribed = store.where("course_subscriptions", "course_id", course.get("course_id")).stream()
                    .anyMatch(s -> Store.same(s.get("client_user_id"), clientUserId));
            (isSubscribed ? subscribed : assigned).add(courseRow(course));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("assigned_courses", assigned);
        result.put("subscribed_courses", subscribed);
        return result;
    }

    private static Map<String, Object> courseRow(Map<String, Object> course) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("course_id", course.get("course_id"));
        row.put("course_title", course.get("course_title"));
        row.put("course_rating", String.valueOf(course.getOrDefault("course_rating", "0")));
        row.put("total_votes", course.getOrDefault("total_votes", 0.0));
        row.put("bestseller_tag", course.getOrDefault("bestseller_tag", "false"));
        row.put("course_price", course.getOrDefault("course_price", 0.0));
        row.put("discount_price", course.getOrDefault("discount_price", 0.0));
        row.put("course_display_image", course.getOrDefault("course_display_image", ""));
        return row;
    }

    /** How many tests (or homeworks) were sent to the batch. */
    private static int sentTests(Store store, Object batchId, boolean homework) {
        int count = 0;
        for (Map<String, Object> sent : store.where("sent_tests", "client_batch_id", batchId)) {
            Map<String, Object> test = store.find("tests", "test_id", sent.get("test_id"));
            if (test != null && homework == "homework".equals(test.get("test_type"))) {
                count++;
            }
        }
        return count;
    }

    private static String answerOf(List<Object> answers, Object questionId) {
        for (Object item : answers) {
            Map<?, ?> answer = (Map<?, ?>) item;
            if (Store.same(answer.get("question_id"), questionId) && answer.get("answer") != null) {
                return String.valueOf(answer.get("answer")).trim();
            }
        }
        return "";
    }

    /** A time as the tables keep it: ms, or "yyyy-MM-dd HH:mm:ss". */
    private static long time(Object value) {
        String text = String.valueOf(value);
        try {
            return (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Long.parseLong(text.replaceAll("[^0-9]", ""));
        }
    }

    private static List<Map<String, Object>> latest(List<Map<String, Object>> rows, String idField) {
        rows.sort(Comparator.comparing((Map<String, Object> row) -> ((Number) row.get(idField)).doubleValue()).reversed());
        return rows.subList(0, Math.min(LATEST, rows.size()));
    }

    private static Map<String, Object> method(Object name) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("method", name);
        return map;
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("message", text);
        return result;
    }
}
