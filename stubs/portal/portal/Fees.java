// Part of the portal backend stand-in: student fees. A student's plan (fee_plans: plan type) and its instalments and
// one-time charges (user_fees rows: name, amount, due_date, status due/paid/marked/waived, order id); staff record
// payments as marked or waived; fee reminders go to the outbox. The payment provider is a stand-in: an order stays
// unpaid, nothing here marks it paid.
package portal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Fees {

    /** A student may be reminded of a due fee once a day. */
    static final long REMINDER_INTERVAL_MS = 24L * 60 * 60 * 1000;

    static void register(Portal portal) {
        portal.on("getFeeDataForStudent", r -> {
            if (r.session() == null) {
                return Portal.expired();
            }
            Map<String, Object> student = r.store().find("users", "client_user_id", r.id("client_user_id"));
            return student == null ? Portal.fail(message("no such student")) : Portal.ok(feeData(r.store(), student));
        });
        portal.on("allowFeePayment", r -> {
            Map<String, Object> settings = r.store().find("payment_settings", "client_id", r.id("client_id"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("allowed", settings != null && "true".equals(settings.get("online_fee_payment")) ? "true" : "false");
            return Portal.ok(result);
        });
        portal.on("getRazorPayCredentials", r -> {
            Map<String, Object> settings = r.store().find("payment_settings", "client_id", r.id("client_id"));
            if (settings == null) {
                return Portal.fail(message("no payment account"));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("key_id", settings.get("key_id"));
            result.put("fee_account_id", settings.get("fee_account_id"));
            return Portal.ok(result);
        });
        portal.on("createRazorpayFeeOrder", r -> {
            Map<String, Object> fee = r.store().find("user_fees", "user_fee_id", r.id("user_fee_id"));
            if (fee == null || !"due".equals(fee.get("status")) || !Store.same(fee.get("client_user_id"), r.id("client_user_id"))) {
                return Portal.fail(message("nothing to pay"));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("order_id", fee.get("order_id"));
            result.put("course_order_id", null);
            return Portal.ok(result);
        });
        portal.on("fetchOrderById", r -> {
            Map<String, Object> fee = r.store().find("user_fees", "user_fee_id", r.id("user_fee_id"));
            if (fee == null) {
                return Portal.fail(message("no such payment"));
            }
            return Portal.ok(paymentMap(r.store(), fee, r.id("client_id")));
        });
        portal.on("waiveFeeOfStudent", r -> {
            Map<String, Object> fee = r.store().find("user_fees", "user_fee_id", r.id("user_fee_id"));
            Map<String, Object> teacher = r.store().find("users", "client_user_id", r.id("client_user_id"));
            String status = r.get("status");
            if (fee == null || teacher == null || !"due".equals(fee.get("status")) || !("marked".equals(status) || "waived".equals(status))) {
                return Portal.fail(message("cannot record this payment"));
            }
            fee.put("status", status);
            fee.put("paid_at", String.valueOf(System.currentTimeMillis()));
            fee.put("teacher_name", teacher.get("first_name") + " " + teacher.get("last_name"));
            return Portal.ok(message("recorded"));
        });
        portal.on("notifyStudentForFee", r -> {
            Map<String, Object> student = r.store().find("users", "client_user_id", r.id("receiver_id"));
            if (student == null) {
                return Portal.fail(message("no such student"));
            }
            long now = System.currentTimeMillis();
            Map<String, Object> reminder = new LinkedHashMap<>();
            reminder.put("client_user_id", student.get("client_user_id"));
            reminder.put("sender_id", r.id("client_user_id"));
            reminder.put("sent_at", String.valueOf(now));
            r.store().table("fee_reminders").add(reminder);
            r.store().send("push", r.get("topic"), r.get("title") + ": your fee of \u20b9 " + dueAmount(r.store(), student.get("client_user_id")) + " is due.");
            return Portal.ok(message("notified"));
        });
        portal.on("getFeeTags", r -> Portal.ok(r.store().table("fee_tags")));
        portal.on("getFeeDataForAdmin", r -> {
            if (r.session() == null) {
                return Portal.expired();
            }
            return Portal.ok(adminData(r.store(), r.id("client_id")));
        });
        portal.on("getFeeDataOfBatch", r -> {
            if (r.session() == null) {
                return Portal.expired();
            }
            Map<String, Object> batch = r.store().find("batches", "client_batch_id", r.id("client_batch_id"));
            if (batch == null) {
                return Portal.fail(message("no such batch"));
            }
            Map<String, Object> result = batchTotals(r.store(), batch);
            List<Map<String, Object>> students = new ArrayList<>();
            for (Map<String, Object> student : r.store().studentsOfBatch(batch.get("client_batch_id"))) {
                students.add(studentRow(r.store(), student));
            }
            result.put("students", students);
            return Portal.ok(result);
        });
        portal.on("editFeePlanOfStudent", r -> {
            Map<String, Object> teacher = r.session();
            if (teacher == null) {
                return Portal.expired();
            }
            Map<String, Object> student = r.store().find("users", "client_user_id", r.id("client_user_id"));
            String planType = r.get("plan_type");
            if (student == null || !List.of("monthly", "custom", "oneTime", "noPlan").contains(planType)) {
                return Portal.fail(message("cannot save this plan"));
            }
            savePlan(r.store(), student.get("client_user_id"), planType, r.list("plan_array"), r.list("one_time_plan_array"));
            return Portal.ok(message("saved"));
        });
    }

    /**
     * Replaces the unpaid part of the student's plan; settled instalments and charges stay as they are, and a monthly
     * plan bills from the month after the last settled one.
     */
    static void savePlan(Store store, Object clientUserId, String planType, List<Object> plan, List<Object> oneTime) {
        store.table("user_fees").removeIf(f -> Store.same(f.get("client_user_id"), clientUserId) && "due".equals(f.get("status")));
        store.table("fee_plans").removeIf(p -> Store.same(p.get("client_user_id"), clientUserId));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("client_user_id", clientUserId);
        row.put("plan_type", planType);
        store.table("fee_plans").add(row);

        if (planType.equals("custom")) {
            for (int i = 0; i < plan.size(); i++) {
                Map<?, ?> item = (Map<?, ?>) plan.get(i);
                if ("due".equals(item.get("status"))) {
                    addFee(store, clientUserId, "plan", "Installment " + (i + 1), str(item.get("amount")), str(item.get("due_date")));
                }
            }
        } else if (planType.equals("monthly") && !plan.isEmpty()) {
            Map<?, ?> item = (Map<?, ?>) plan.get(0);
            long due = Long.parseLong(str(item.get("due_date")));
            List<Map<String, Object>> settled = planFees(store, clientUserId);
            while (!settled.isEmpty() && due <= Long.parseLong((String) settled.get(settled.size() - 1).get("due_date"))) {
                due = nextMonth(due);
            }
            addFee(store, clientUserId, "plan", monthName(due), str(item.get("amount")), String.valueOf(due));
        }
        for (Object o : oneTime) {
            Map<?, ?> item = (Map<?, ?>) o;
            if ("due".equals(item.get("status"))) {
                addFee(store, clientUserId, "oneTime", str(item.get("name")), str(item.get("amount")), "");
            }
        }
    }

    static Map<String, Object> addFee(Store store, Object clientUserId, String kind, String name, String amount, String dueDate) {
        Map<String, Object> fee = new LinkedHashMap<>();
        fee.put("client_user_id", clientUserId);
        fee.put("kind", kind);
        fee.put("name", name);
        fee.put("amount", amount);
        fee.put("due_date", dueDate);
        fee.put("status", "due");
        fee.put("paid_at", "");
        fee.put("teacher_name", "");
        store.insert("user_fees", "user_fee_id", fee);
        fee.put("fee_order_id", fee.get("user_fee_id"));
        fee.put("order_id", "order_fee_" + ((Double) fee.get("user_fee_id")).intValue());
        return fee;
    }

    /** A monthly plan bills each month as it comes: adds the months whose due date has passed, and the next one. */
    static void rollMonthly(Store store, Object clientUserId) {
        List<Map<String, Object>> fees = planFees(store, clientUserId);
        if (fees.isEmpty()) {
            return;
        }
        Map<String, Object> last = fees.get(fees.size() - 1);
        long due = Long.parseLong((String) last.get("due_date"));
        while (due < System.currentTimeMillis()) {
            due = nextMonth(due);
            addFee(store, clientUserId, "plan", monthName(due), (String) last.get("amount"), String.valueOf(due));
        }
    }

    static long nextMonth(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis();
    }

    static Map<String, Object> feeData(Store store, Map<String, Object> student) {
        Object id = student.get("client_user_id");
        String planType = planType(store, id);
        if (planType.equals("monthly")) {
            rollMonthly(store, id);
        }
        List<Map<String, Object>> feeData = new ArrayList<>();
        List<Map<String, Object>> planArray = new ArrayList<>();
        List<Map<String, Object>> oneTimeArray = new ArrayList<>();
        for (Map<String, Object> fee : feesOf(store, id)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : List.of("user_fee_id", "fee_order_id", "order_id", "name", "amount", "due_date", "status", "paid_at", "teacher_name")) {
                row.put(key, fee.get(key));
            }
            feeData.add(row);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", fee.get("name"));
            item.put("amount", fee.get("amount"));
            item.put("due_date", fee.get("due_date"));
            item.put("status", fee.get("status"));
            if ("oneTime".equals(fee.get("kind"))) {
                oneTimeArray.add(item);
            } else if (planType.equals("custom") || planArray.isEmpty()) {
                planArray.add(item);
            } else if (!"due".equals(planArray.get(0).get("status"))) {
                planArray.set(0, item); // a monthly plan: its first month still due, else its last month
            }
        }
        if (planType.equals("monthly") && !planArray.isEmpty()) {
            planArray.get(0).put("status", "due");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("due_amount", String.valueOf(dueAmount(store, id)));
        result.put("fee_status", feeStatus(store, id));
        result.put("fee_data", feeData);
        result.put("plan_array", planType.equals("monthly") || planType.equals("custom") ? planArray : new ArrayList<>());
        result.put("one_time_plan_array", oneTimeArray);
        result.put("plan_type", planType);
        return result;
    }

    static Map<String, Object> paymentMap(Store store, Map<String, Object> fee, Double clientId) {
        Map<String, Object> institute = store.find("institutes", "client_id", clientId);
        Map<String, Object> student = store.find("users", "client_user_id", fee.get("client_user_id"));
        String status = (String) fee.get("status");
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("amount", fee.get("amount"));
        payment.put("description", fee.get("name"));
        payment.put("paid_at", "due".equals(status) ? fee.get("due_date") : fee.get("paid_at"));
        payment.put("status", status);
        payment.put("plan_type", "oneTime".equals(fee.get("kind")) ? "oneTime" : planType(store, fee.get("client_user_id")));
        payment.put("coaching_name", institute == null ? "" : institute.get("client_name"));
        payment.put("coaching_email", institute == null ? "" : institute.get("client_email"));
        payment.put("student_name", student.get("first_name") + " " + student.get("last_name"));
        payment.put("student_email", student.get("email"));
        payment.put("student_contact", student.get("contact"));
        payment.put("payment_method", method(fee));
        return payment;
    }

    static Map<String, Object> adminData(Store store, Double clientId) {
        long received = 0, due = 0, waived = 0;
        List<Map<String, Object>> notifications = new ArrayList<>();
        for (Map<String, Object> fee : store.table("user_fees")) {
            Map<String, Object> student = store.find("users", "client_user_id", fee.get("client_user_id"));
            if (student == null || !Store.same(student.get("client_id"), clientId)) {
                continue;
            }
            long amount = Long.parseLong((String) fee.get("amount"));
            String status = (String) fee.get("status");
            if (status.equals("due")) {
                due += amount;
                continue;
            }
            if (status.equals("waived")) {
                waived += amount;
            } else {
                received += amount;
            }
            String name = student.get("first_name") + " " + student.get("last_name");
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("message", status.equals("paid") ? name + " paid " + fee.get("name")
                    : name + ": " + fee.get("name") + (status.equals("marked") ? " marked as paid by " : " waived by ") + fee.get("teacher_name"));
            n.put("amount", fee.get("amount"));
            n.put("time_of_notification", fee.get("paid_at"));
            n.put("method", method(fee));
            notifications.add(n);
        }
        notifications.sort(Comparator.comparing((Map<String, Object> n) -> Long.parseLong((String) n.get("time_of_notification"))).reversed());
        List<Map<String, Object>> cards = new ArrayList<>();
        cards.add(card("Received", received));
        cards.add(card("Due", due));
        cards.add(card("Waived", waived));
        List<Map<String, Object>> batches = new ArrayList<>();
        for (Map<String, Object> batch : store.where("batches", "client_id", clientId)) {
            batches.add(batchTotals(store, batch));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("info_cards", cards);
        result.put("batches", batches);
        result.put("notifications", notifications);
        return result;
    }

    static Map<String, Object> batchTotals(Store store, Map<String, Object> batch) {
        long paidAmount = 0, dueAmount = 0;
        int paidStudents = 0;
        List<Map<String, Object>> students = store.studentsOfBatch(batch.get("client_batch_id"));
        for (Map<String, Object> student : students) {
            for (Map<String, Object> fee : feesOf(store, student.get("client_user_id"))) {
                long amount = Long.parseLong((String) fee.get("amount"));
                if ("due".equals(fee.get("status"))) {
                    dueAmount += amount;
                } else if (!"waived".equals(fee.get("status"))) {
                    paidAmount += amount;
                }
            }
            if (feeStatus(store, student.get("client_user_id")).equals("paid")) {
                paidStudents++;
            }
        }
        Map<String, Object> totals = new LinkedHashMap<>();
        totals.put("client_batch_id", batch.get("client_batch_id"));
        totals.put("batch_name", batch.get("batch_name"));
        totals.put("total_paid_amount", String.valueOf(paidAmount));
        totals.put("total_due_amount", String.valueOf(dueAmount));
        totals.put("total_paid_students", String.valueOf(paidStudents));
        totals.put("total_students", String.valueOf(students.size()));
        return totals;
    }

    static Map<String, Object> studentRow(Store store, Map<String, Object> student) {
        Object id = student.get("client_user_id");
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : List.of("client_user_id", "user_id", "first_name", "last_name", "contact", "country_code", "profile_image")) {
            row.put(key, student.get(key));
        }
        row.put("is_fee", feesOf(store, id).isEmpty() ? "false" : "true");
        row.put("fee_status", feeStatus(store, id));
        long wait = 0;
        for (Map<String, Object> reminder : store.where("fee_reminders", "client_user_id", id)) {
            long next = Long.parseLong((String) reminder.get("sent_at")) + REMINDER_INTERVAL_MS;
            wait = Math.max(wait, next - System.currentTimeMillis());
        }
        row.put("notify_status", wait > 0 ? "false" : "true");
        row.put("time_remaining", String.valueOf(Math.max(wait, 0) / 1000));
        return row;
    }

    /** The student's fees: one-time charges first (due at once), then the instalments by due date. */
    static List<Map<String, Object>> feesOf(Store store, Object clientUserId) {
        List<Map<String, Object>> fees = store.where("user_fees", "client_user_id", clientUserId);
        fees.sort(Comparator.comparing((Map<String, Object> f) -> "oneTime".equals(f.get("kind")) ? 0 : 1)
                .thenComparing(f -> Long.parseLong("oneTime".equals(f.get("kind")) ? "0" : (String) f.get("due_date")))
                .thenComparing(f -> (Double) f.get("user_fee_id")));
        return fees;
    }

    static List<Map<String, Object>> planFees(Store store, Object clientUserId) {
        List<Map<String, Object>> fees = feesOf(store, clientUserId);
        fees.removeIf(f -> "oneTime".equals(f.get("kind")));
        return fees;
    }

    static String planType(Store store, Object clientUserId) {
        Map<String, Object> plan = store.find("fee_plans", "client_user_id", clientUserId);
        return plan == null ? "noPlan" : (String) plan.get("plan_type");
    }

    static long dueAmount(Store store, Object clientUserId) {
        long due = 0;
        for (Map<String, Object> fee : feesOf(store, clientUserId)) {
            if ("due".equals(fee.get("status"))) {
                due += Long.parseLong((String) fee.get("amount"));
            }
        }
        return due;
    }

    /** "due" while anything is unpaid, "paid" once all is settled, "noPlan" without fees. */
    static String feeStatus(Store store, Object clientUserId) {
        List<Map<String, Object>> fees = feesOf(store, clientUserId);
        if (fees.isEmpty()) {
            return "noPlan";
        }
        return fees.stream().anyMatch(f -> "due".equals(f.get("status"))) ? "due" : "paid";
    }

    static String method(Map<String, Object> fee) {
        switch ((String) fee.get("status")) {
            case "paid":
                return "Online";
            case "marked":
                return "Marked as paid by " + fee.get("teacher_name");
            case "waived":
                return "Waived by " + fee.get("teacher_name");
            default:
                return "";
        }
    }

    static Map<String, Object> card(String name, long amount) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("name", name);
        card.put("amount", "\u20b9 " + amount);
        return card;
    }

    static String monthName(long time) {
        return new java.text.SimpleDateFormat("MMMM yyyy", java.util.Locale.ENGLISH).format(new java.util.Date(time));
    }

    static String str(Object value) {
        if (value instanceof Double && (Double) value == Math.floor((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : value.toString();
    }

    static Map<String, Object> message(String text) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("message", text);
        return result;
    }
}
