// Part of the portal backend stand-in: accounts on a phone number, sign-in, passwords and the OTP of a
// forgotten password. The OTP goes by SMS, that is to the store's outbox.
package portal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class SignIn {

    static final long OTP_VALIDITY_MS = 10 * 60 * 1000;
    private static final Random RANDOM = new Random();

    static void register(Portal portal) {
        portal.on("getUsersOfNumber", r -> {
            List<Map<String, Object>> accounts = new ArrayList<>();
            for (Map<String, Object> user : accountsOf(r, r.get("contact"))) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("user_id", user.get("user_id"));
                info.put("username", user.get("username"));
                info.put("user_status", user.get("user_status"));
                accounts.add(info);
            }
            return accounts.isEmpty() ? Portal.fail(accounts) : Portal.ok(accounts);
        });
        portal.on("login", r -> {
            Map<String, Object> user = account(r);
            if (user == null || !"active".equals(user.get("user_status")) || !r.get("password").equals(user.get("password"))) {
                return Portal.fail(message("wrong password"));
            }
            return Portal.ok(session(r.store(), user));
        });
        portal.on("setPassword", r -> {
            Map<String, Object> user = account(r);
            if (user == null || !"new".equals(user.get("user_status"))) {
                return Portal.fail(message("password already set"));
            }
            user.put("password", r.get("password"));
            user.put("user_status", "active");
            return Portal.ok(session(r.store(), user));
        });
        portal.on("forgotPassword", r -> {
            Map<String, Object> user = r.store().find("users", "username", r.get("username"));
            if (user == null) {
                return Portal.fail(message("user not found"));
            }
            String otp = String.format("%04d", RANDOM.nextInt(10000));
            r.store().table("otps").removeIf(o -> Store.same(o.get("user_id"), user.get("user_id")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", user.get("user_id"));
            row.put("contact", user.get("contact"));
            row.put("otp", otp);
            row.put("expires_at", (double) (System.currentTimeMillis() + OTP_VALIDITY_MS));
            r.store().table("otps").add(row);
            r.store().send("sms", user.get("contact"), "<#> Your verification code is " + otp + "\n" + r.get("app_hash"));
            Map<String, Object> result = message("sending successful");
            result.put("status", "sending successful");
            result.put("contact", user.get("contact"));
            return Portal.ok(result);
        });
        portal.on("verifyOTP", r -> {
            Map<String, Object> row = r.store().find("otps", "user_id", r.id("user_id"));
            Map<String, Object> msg = new LinkedHashMap<>();
            if (row == null || !row.get("otp").equals(r.get("otp")) || !row.get("contact").equals(r.get("contact"))) {
                msg.put("verification_status", "wrong otp entered");
            } else if (((Double) row.get("expires_at")) < System.currentTimeMillis()) {
                msg.put("verification_status", "otp expired");
            } else {
                msg.put("verification_status", "otp verified");
                row.put("verified", true);
            }
            msg.put("verification_status_boolean", "otp verified".equals(msg.get("verification_status")) ? 1 : 0);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("msg", msg);
            return body;
        });
        portal.on("resetPassword", r -> {
            Map<String, Object> row = r.store().find("otps", "user_id", r.id("user_id"));
            if (row == null || !Boolean.TRUE.equals(row.get("verified"))) {
                return Portal.fail(message("code not verified"));
            }
            r.store().table("otps").remove(row);
            Map<String, Object> user = r.store().find("users", "user_id", r.id("user_id"));
            user.put("password", r.get("password"));
            user.put("user_status", "active");
            return Portal.ok(message("password changed"));
        });
        portal.on("forgotUserName", r -> {
            List<Map<String, Object>> accounts = accountsOf(r, r.get("contact"));
            if (accounts.isEmpty()) {
                return Portal.ok("failure");
            }
            StringBuilder names = new StringBuilder();
            for (Map<String, Object> user : accounts) {
                names.append(names.length() == 0 ? "" : ", ").append(user.get("username"));
            }
            r.store().send("sms", r.get("contact"), "Your usernames: " + names);
            return Portal.ok("success");
        });
    }

    private static List<Map<String, Object>> accountsOf(Request r, String contact) {
        List<Map<String, Object>> accounts = new ArrayList<>();
        for (Map<String, Object> user : r.store().where("users", "contact", contact)) {
            if (Store.same(user.get("client_id"), r.id("client_id")) && Store.same(user.get("country_code"), r.get("country_code"))) {
                accounts.add(user);
            }
        }
        return accounts;
    }

    private static Map<String, Object> account(Request r) {
        Map<String, Object> user = r.store().find("users", "user_id", r.id("user_id"));
        return user != null && Store.same(user.get("client_id"), r.id("client_id")) ? user : null;
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("message", text);
        return result;
    }

    /** A new token for the user, and the session the app keeps. */
    static Map<String, Object> session(Store store, Map<String, Object> user) {
        String token = UUID.randomUUID().toString();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("token", token);
        row.put("client_user_id", user.get("client_user_id"));
        store.table("sessions").add(row);
        String role = (String) user.get("role_id");
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("token", token);
        session.put("client_user_id", user.get("client_user_id"));
        session.put("client_client_id", user.get("client_id"));
        session.put("role_role_id", Double.valueOf(role));
        session.put("isAdmin", user.get("isAdmin"));
        session.put("isTeacher", String.valueOf(role.equals("3")));
        session.put("isParent", String.valueOf(role.equals("2")));
        session.put("user_id", user.get("user_id"));
        session.put("user_user_id", user.get("user_id"));
        for (String key : new String[]{"first_name", "last_name", "username", "profile_image", "contact", "country_code",
                "white_list_id", "pin", "parent_name", "parent_contact", "parent_country_code", "gender", "email",
                "birthdate", "address"}) {
            session.put(key, user.get(key));
        }
        return session;
    }
}
