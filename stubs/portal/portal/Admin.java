// Part of the portal backend stand-in: administration. Users and batches with their filters, adding users to the
// institute's whitelist (the new user gets an SMS with the username and sets a password at the first sign-in; a new
// student gets the fee plan sent along), editing and deleting batches and users, coupons of courses, statistics of
// published courses and the institute's display page.
package portal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Admin {

    /** Display-page field names as the app shows them, and the institute row's fields holding them. */
    private static final String[][] PAGE_FIELDS = {
            {"Institute Name", "client_name"}, {"Tagline", "client_tag_line"}, {"About Us", "about_us"},
            {"email", "client_email"}, {"Phone", "client_contact"}, {"Address", "location"}, {"City", "city"},
            {"State", "state"}, {"Facebook", "facebook_link"}, {"Instagram", "instagram_link"},
            {"Whatsapp", "whatsapp_link"}, {"Linkedin", "linkedin_link"}, {"Youtube", "youtube_link"},
            {"Telegram", "telegram_link"}, {"Others", "other_link"}};

    static void register(Portal portal) {
        portal.on("getFilters", r -> {
            Store store = r.store();
            List<Object> classes = new ArrayList<>();
            List<Object> allSubjects = new ArrayList<>();
            for (Map<String, Object> c : store.where("classes", "client_id", r.id("client_id"))) {
                Map<String, Object> row = new LinkedHashMap<>(c);
                row.put("batch", batchChips(store.where("batches", "class_id", c.get("class_id"))));
                List<Map<String, Object>> subjects = store.where("subjects", "class_id", c.get("class_id"));
                row.put("subject", subjects);
                classes.add(row);
                allSubjects.addAll(subjects);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("role", List.of(pair("role", "Student", "role_id", 1.0), pair("role", "Parent", "role_id", 2.0),
                    pair("role", "Teacher", "role_id", 3.0), pair("role", "Admin", "role_id", 4.0)));
            result.put("status", List.of(pair("key", "Active", "value", "active"), pair("key", "Pending", "value", "pending")));
            result.put("class", classes);
            result.put("batch", batchChips(store.where("batches", "client_id", r.id("client_id"))));
            result.put("subject", allSubjects);
            return Portal.ok(result);
        });
        portal.on("getUsersUsingFilter", r -> {
            if (r.session() == null) {
                return Portal.expired();
            }
            Store store = r.store();
            String status = r.get("status");
            Double role = r.id("role_id");
            Double batch = r.id("client_batch_id");
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> user : store.where("users", "client_id", r.id("client_id"))) {
                if (r.id("class_id") != null && !Store.same(user.get("class_id"), r.id("class_id"))) {
                    continue;
                }
                if (status != null && status.equalsIgnoreCase("active") != "active".equals(user.get("status"))) {
                    continue;
                }
                if (role != null && !roles(user).contains(String.valueOf(role.intValue()))) {
                    continue;
                }
                if (batch != null && !inBatch(store, user, batch)) {
                    continue;
                }
                users.add(userRow(user));
            }
            return Portal.ok(users);
        });
        portal.on("getBatchesUsingFilter", r -> {
            List<Object> batches = new ArrayList<>();
            for (Map<String, Object> batch : r.store().where("batches", "client_id", r.id("client_id"))) {
                if (r.id("class_id") != null && !Store.same(batch.get("class_id"), r.id("class_id"))
                        || r.id("subject_id") != null && !Store.same(batch.get("subject_id"), r.id("subject_id"))) {
                    continue;
                }
                batches.add(batchMap(r.store(), batch));
            }
            return Portal.ok(batches);
        });
        portal.on("EditBatch", r -> {
            Map<String, Object> batch = r.store().find("batches", "client_batch_id", r.id("client_batch_id"));
            String name = r.get("batch_name");
            if (batch == null || name == null || name.trim().isEmpty()) {
                return Portal.fail(new ArrayList<>());
            }
            batch.put("batch_name", name.trim());
            return Portal.ok(new ArrayList<>());
        });
        portal.on("deleteBatch", r -> {
            Map<String, Object> batch = r.store().find("batches", "client_batch_id", r.id("client_batch_id"));
            if (batch == null || !Store.same(batch.get("client_id"), r.id("client_id"))) {
                return Portal.fail(null);
            }
            r.store().table("batches").remove(batch);
            r.store().table("batch_users").removeIf(row -> Store.same(row.get("client_batch_id"), batch.get("client_batch_id")));
            return Portal.ok(null);
        });
        portal.on("bulkUserDelete", r -> {
            List<Object> deleted = new ArrayList<>();
            for (Object item : r.list("user_array")) {
                Object id = ((Map<?, ?>) item).get("client_user_id");
                Map<String, Object> user = r.store().find("users", "client_user_id", id);
                if (user == null) {
                    return Portal.fail(deleted);
                }
                r.store().table("users").remove(user);
                r.store().table("batch_users").removeIf(row -> Store.same(row.get("client_user_id"), id));
                r.store().table("sessions").removeIf(row -> Store.same(row.get("client_user_id"), id));
                deleted.add(pair("client_user_id", id, "first_name", user.get("first_name")));
            }
            return deleted.isEmpty() ? Portal.fail(deleted) : Portal.ok(deleted);
        });
        portal.on("addMultipleUsersInWhitelist", Admin::addUsers);
        portal.on("addMultipleUsersFromCRM", Admin::addUsers);
        portal.on("addMultipleTeacherOrAdminInWhitelist", Admin::addUsers);

        portal.on("getPublishedCoursesOfCoaching", r -> {
            List<Object> courses = new ArrayList<>();
            for (Map<String, Object> course : r.store().where("courses", "client_id", r.id("client_id"))) {
                if ("published".equals(course.get("course_status"))) {
                    courses.add(course);
                }
            }
            return Portal.ok(courses);
        });
        portal.on("getStatisticsOfCourse", r -> {
            List<Object> students = new ArrayList<>();
            for (Map<String, Object> row : r.store().where("course_subscriptions", "course_id", r.id("course_id"))) {
                Map<String, Object> user = r.store().find("users", "client_user_id", row.get("client_user_id"));
                if (user != null) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("first_name", user.get("first_name"));
                    item.put("last_name", user.get("last_name"));
                    item.put("paid", row.get("paid"));
                    item.put("profile_img", user.get("profile_image"));
                    students.add(item);
                }
            }
            return Portal.ok(students);
        });
        portal.on("getCouponsOfCoaching", r -> {
            List<Object> coupons = new ArrayList<>();
            for (Map<String, Object> coupon : r.store().where("coupons", "client_id", r.id("client_id"))) {
                Map<String, Object> row = pair("coupon_id", coupon.get("coupon_id"), "coupon_code", coupon.get("coupon_code"));
                row.put("price", coupon.get("price"));
                // "current" when it applies to a published course (the detail's current courses), else "final"
                String status = "final";
                for (Map<String, Object> course : r.store().where("courses", "client_id", coupon.get("client_id"))) {
                    if ("published".equals(course.get("course_status"))
                            && contains((List<?>) coupon.get("course_ids"), course.get("course_id"))) {
                        status = "current";
                    }
                }
                row.put("status", status);
                coupons.add(row);
            }
            return Portal.ok(coupons);
        });
        portal.on("getCouponInformation", r -> {
            Map<String, Object> coupon = r.store().find("coupons", "coupon_id", r.id("coupon_id"));
            if (coupon == null || !Store.same(coupon.get("client_id"), r.id("client_id"))) {
                return Portal.fail(null);
            }
            List<Object> current = new ArrayList<>();
            List<Object> others = new ArrayList<>();
            for (Map<String, Object> course : r.store().where("courses", "client_id", coupon.get("client_id"))) {
                if ("published".equals(course.get("course_status"))) {
                    Map<String, Object> item = pair("course_id", course.get("course_id"), "course_title", course.get("course_title"));
                    (contains((List<?>) coupon.get("course_ids"), course.get("course_id")) ? current : others).add(item);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>(coupon);
            result.put("current_courses", current);
            result.put("final_courses", others);
            return Portal.ok(result);
        });
        portal.on("addcouponToCourse", r -> {
            Map<String, Object> coupon = r.store().find("coupons", "coupon_id", r.id("coupon_id"));
            if (coupon == null) {
                return Portal.fail(null);
            }
            List<Object> ids = new ArrayList<>();
            for (Object course : r.list("selected_courses")) {
                ids.add(((Map<?, ?>) course).get("course_id"));
            }
            coupon.put("course_ids", ids);
            return Portal.ok(null);
        });
        portal.on("deleteCoupon", r -> {
            Map<String, Object> coupon = r.store().find("coupons", "coupon_id", r.id("coupon_id"));
            if (coupon == null) {
                return Portal.fail(null);
            }
            r.store().table("coupons").remove(coupon);
            return Portal.ok(null);
        });

        portal.on("getHomepageContent", r -> {
            Map<String, Object> institute = r.store().find("institutes", "client_id", r.id("client_id"));
            if (institute == null) {
                return Portal.fail(null);
            }
            List<Object> info = new ArrayList<>();
            for (String[] field : PAGE_FIELDS) {
                Object value = institute.get(field[1]);
                info.add(pair("name", field[0], "filled_detail", value == null ? "" : value));
            }
            Map<String, Object> body = Portal.ok(null);
            body.put("client_info_array", info);
            return body;
        });
        portal.on("editHomepageDetails", r -> {
            Map<String, Object> institute = r.store().find("institutes", "client_id", r.id("client_id"));
            if (institute == null) {
                return Portal.fail(null);
            }
            for (String[] field : PAGE_FIELDS) {
                if (r.get(field[1]) != null) {
                    institute.put(field[1], r.get(field[1]));
                }
            }
            return Portal.ok(null);
        });
    }

    /** The three addMultiple... calls: each user of user_details joins the institute with the roles and batches. */
    private static Object addUsers(Request r) {
        Store store = r.store();
        List<Object> details = r.list("user_details");
        List<Object> roles = r.list("role_ids");
        if (details.isEmpty() || roles.isEmpty()) {
            return Portal.fail(null);
        }
        for (Object item : details) {
            Map<?, ?> d = (Map<?, ?>) item;
            if (empty(d.get("first_name")) || empty(d.get("contact"))) {
                return Portal.fail(null);
            }
        }
        Map<String, Object> institute = store.find("institutes", "client_id", r.id("client_id"));
        List<Object> batchIds = r.list("client_batch_ids");
        List<Object> added = new ArrayList<>();
        for (Object item : details) {
            Map<?, ?> d = (Map<?, ?>) item;
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("user_id", next(store, "user_id"));
            user.put("client_id", r.id("client_id"));
            String role = "1";
            for (Object id : roles) {
                role = String.valueOf(((Number) id).intValue());
            }
            user.put("role_id", role);
            user.put("isAdmin", String.valueOf(contains(roles, 4.0)));
            user.put("first_name", String.valueOf(d.get("first_name")).trim());
            user.put("last_name", d.get("last_name") == null ? "" : String.valueOf(d.get("last_name")).trim());
            double pin = next(store, "pin");
            String username = (user.get("first_name") + String.valueOf((int) pin)).toLowerCase().replaceAll("[^a-z0-9]", "");
            user.put("username", username);
            user.put("password", null);
            user.put("user_status", "new");
            user.put("contact", String.valueOf(d.get("contact")).trim());
            user.put("country_code", d.get("country_code") == null ? "91" : String.valueOf(d.get("country_code")));
            user.put("birthdate", d.get("birthdate") == null ? "" : String.valueOf(d.get("birthdate")));
            user.put("profile_image", "");
            user.put("pin", pin);
            user.put("white_list_id", next(store, "white_list_id"));
            user.put("parent_contact", d.get("parent_contact") == null ? "" : String.valueOf(d.get("parent_contact")));
            user.put("parent_country_code", "91");
            user.put("status", "pending");
            if (!batchIds.isEmpty()) {
                Map<String, Object> batch = store.find("batches", "client_batch_id", batchIds.get(0));
                user.put("class_id", batch == null ? null : batch.get("class_id"));
            }
            store.insert("users", "client_user_id", user);
            for (Object batchId : batchIds) {
                store.table("batch_users").add(pair("client_batch_id", batchId, "client_user_id", user.get("client_user_id")));
            }
            if (List.of("monthly", "custom", "oneTime").contains(String.valueOf(r.get("plan_type")))) {
                Fees.savePlan(store, user.get("client_user_id"), r.get("plan_type"), r.list("plan_array"), r.list("one_time_plan_array"));
            }
            store.send("sms", user.get("contact"), "You have been added to "
                    + (institute == null ? "the institute" : institute.get("client_name")) + ". Your username is " + username);
            added.add(username);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("usernames", added);
        return Portal.ok(result);
    }

    /** A batch as the admission list and the batch screen read it: details, and its users by role, active or not. */
    private static Map<String, Object> batchMap(Store store, Map<String, Object> batch) {
        Map<String, Object> details = new LinkedHashMap<>(batch);
        Map<String, Object> cls = store.find("classes", "class_id", batch.get("class_id"));
        details.put("class", cls == null ? null : cls.get("class_name"));
        List<Object> subjects = new ArrayList<>();
        Map<String, Object> subject = store.find("subjects", "subject_id", batch.get("subject_id"));
        if (subject != null) {
            subjects.add(subject);
        }
        details.put("subject", subjects);
        details.put("batch_type", "client_batch");
        Map<String, Object> students = pair("active", new ArrayList<>(), "pending", new ArrayList<>());
        Map<String, Object> teachers = pair("active", new ArrayList<>(), "pending", new ArrayList<>());
        Map<String, Object> admins = pair("active", new ArrayList<>(), "pending", new ArrayList<>());
        for (Map<String, Object> row : store.where("batch_users", "client_batch_id", batch.get("client_batch_id"))) {
            Map<String, Object> user = store.find("users", "client_user_id", row.get("client_user_id"));
            if (user == null) {
                continue;
            }
            String state = "active".equals(user.get("status")) ? "active" : "pending";
            List<String> roles = roles(user);
            Map<String, Object> group = roles.contains("4") ? admins : roles.contains("3") ? teachers : roles.contains("1") ? students : null;
            if (group != null) {
                ((List<Object>) group.get(state)).add(userRow(user));
            }
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("batch", details);
        map.put("students", students);
        map.put("teachers", teachers);
        map.put("admins", admins);
        return map;
    }

    private static List<Object> batchChips(List<Map<String, Object>> batches) {
        List<Object> chips = new ArrayList<>();
        for (Map<String, Object> batch : batches) {
            chips.add(pair("batch_name", batch.get("batch_name"), "client_batch_id", batch.get("client_batch_id")));
        }
        return chips;
    }

    /** A user as the lists and the profile read it, without the password. */
    private static Map<String, Object> userRow(Map<String, Object> user) {
        Map<String, Object> row = new LinkedHashMap<>(user);
        row.remove("password");
        row.put("birthday", user.get("birthdate"));
        return row;
    }

    private static List<String> roles(Map<String, Object> user) {
        return List.of(String.valueOf(user.get("role_id")).split(","));
    }

    private static boolean inBatch(Store store, Map<String, Object> user, Double batch) {
        for (Map<String, Object> row : store.where("batch_users", "client_user_id", user.get("client_user_id"))) {
            if (Store.same(row.get("client_batch_id"), batch)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(List<?> list, Object value) {
        if (list != null) {
            for (Object item : list) {
                if (Store.same(item, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean empty(Object value) {
        return value == null || String.valueOf(value).trim().isEmpty();
    }

    private static double next(Store store, String field) {
        double max = 0;
        for (Map<String, Object> row : store.table("users")) {
            if (row.get(field) instanceof Number) {
                max = Math.max(max, ((Number) row.get(field)).doubleValue());
            }
        }
        return max + 1;
    }

    private static Map<String, Object> pair(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }
}
