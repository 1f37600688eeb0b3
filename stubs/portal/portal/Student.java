// Part of the portal backend stand-in: what a student learns from. Courses (page, sections, subscription, coupons,
// course orders with the payment provider stand-in: an order stays unpaid here), the homework, attachments and tests
// sent to the student's batches (the tests, questions and sent_tests tables of the assignments area), test attempts
// and submissions with the analysis computed from them, and the students corner (paper types and papers).
package portal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Student {

    static void register(Portal portal) {
        // ----- courses
        portal.on("getCourseDetails", r -> {
            Map<String, Object> course = r.store().find("courses", "course_id", r.id("course_id"));
            if (course == null) {
                return Portal.fail(null);
            }
            // a course made by a teacher may not have its sale details yet
            Map<String, Object> result = new LinkedHashMap<>(course);
            result.putIfAbsent("course_price", 0.0);
            result.putIfAbsent("discount_price", 0.0);
            result.putIfAbsent("course_type", num(result.get("course_price")) > 0 ? "paid" : "free");
            result.putIfAbsent("course_rating", "0");
            result.putIfAbsent("total_votes", 0.0);
            result.putIfAbsent("bestseller_tag", "false");
            result.putIfAbsent("tag_array", new ArrayList<>());
            result.putIfAbsent("section_array", new ArrayList<>());
            return Portal.ok(result);
        });
        portal.on("getSectionContent", r -> {
            Map<String, Object> section = section(r.store(), r.id("section_id"));
            return Portal.ok(section == null ? new ArrayList<>() : section.get("content_array"));
        });
        portal.on("subscribeStudentToCourse", r -> {
            Map<String, Object> course = r.store().find("courses", "course_id", r.id("course_id"));
            Map<String, Object> student = r.store().find("users", "client_user_id", r.id("client_user_id"));
            Map<String, Object> body = new LinkedHashMap<>();
            boolean free = course != null && price(course, coupon(r.store(), r.id("coupon_id"), course)) == 0;
            if (student == null || !free || subscribed(r.store(), course.get("course_id"), student.get("client_user_id"))) {
                body.put("success", 0);
                return body;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("course_id", course.get("course_id"));
            row.put("client_user_id", student.get("client_user_id"));
            row.put("coupon_id", r.id("coupon_id"));
            row.put("subscribed_at", String.valueOf(System.currentTimeMillis()));
            r.store().table("course_subscriptions").add(row);
            body.put("success", 1);
            return body;
        });
        portal.on("checkCouponCode", r -> {
            Map<String, Object> course = r.store().find("courses", "course_id", r.id("course_id"));
            Map<String, Object> coupon = null;
            for (Map<String, Object> row : r.store().where("coupons", "client_id", r.id("client_id"))) {
                if (String.valueOf(row.get("coupon_code")).equalsIgnoreCase(r.get("coupon_code"))) {
                    coupon = row;
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            String problem = null;
            if (coupon == null || course == null) {
                problem = "Invalid coupon code";
            } else if (validTill(coupon.get("valid_till")) < System.currentTimeMillis()) {
                problem = "This coupon has expired";
            } else if (coupon(r.store(), (Double) coupon.get("coupon_id"), course) == null) {
                problem = "This coupon is not valid for this course";
            } else if (!String.valueOf(coupon.get("no_of_coupon")).isEmpty()
                    && num(coupon.get("no_of_coupon")) <= usedCoupons(r.store(), coupon.get("coupon_id"))) {
                problem = "This coupon has been used up";
            }
            if (problem != null) {
                result.put("coupon_status", "false");
                result.put("message", problem);
                result.put("price", "");
            } else {
                result.put("coupon_status", "true");
                result.put("message", "Coupon applied: \u20B9" + number(num(coupon.get("price"))) + " off");
                result.put("coupon_id", coupon.get("coupon_id"));
                result.put("price", number(num(coupon.get("price"))));
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("success", 1);
            body.put("result", result);
            return body;
        });
        portal.on("createRazorpayCourseOrder", r -> {
            Map<String, Object> course = r.store().find("courses", "course_id", r.id("course_id"));
            Map<String, Object> student = r.store().find("users", "client_user_id", r.id("client_user_id"));
            if (course == null || student == null) {
                return Portal.fail(null);
            }
            Map<String, Object> coupon = coupon(r.store(), r.id("coupon_id"), course);
            double amount = price(course, coupon);
            if (amount <= 0 || Math.abs(amount - Double.parseDouble(r.get("amount"))) > 0.001) {
                return Portal.fail(null);
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("course_id", course.get("course_id"));
            order.put("client_user_id", student.get("client_user_id"));
            order.put("coupon_id", coupon == null ? null : coupon.get("coupon_id"));
            order.put("amount", number(amount));
            order.put("status", "created");
            order.put("created_at", String.valueOf(System.currentTimeMillis()));
            r.store().insert("course_orders", "course_order_id", order);
            // Razorpay's Orders API issues its own order ids, but here the id is only the row
            // number after a fixed prefix, and no order is created at Razorpay.
            order.put("order_id", "order_course_" + number(order.get("course_order_id")));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("order_id", order.get("order_id"));
            result.put("course_order_id", number(order.get("course_order_id")));
            return Portal.ok(result);
        });
        portal.on("fetchOrderByIDForCourse", r -> {
            Map<String, Object> order = r.store().find("course_orders", "order_id", r.get("order_id"));
            if (order == null || !Store.same(order.get("course_order_id"), r.id("course_order_id"))) {
                return Portal.fail(null);
            }
            // the payment provider stand-in confirms nothing: an order not marked paid is still being processed
            boolean paid = "paid".equals(order.get("status"));
            Map<String, Object> course = r.store().find("courses", "course_id", order.get("course_id"));
            Map<String, Object> student = r.store().find("users", "client_user_id", order.get("client_user_id"));
            Map<String, Object> institute = r.store().find("institutes", "client_id", course.get("client_id"));
            Map<String, Object> payment = new LinkedHashMap<>();
            payment.put("amount", order.get("amount"));
            payment.put("description", course.get("course_title"));
            payment.put("status", paid ? "paid" : "pending");
            payment.put("paid_at", paid ? order.get("paid_at") : "");
            payment.put("plan_type", "course");
            payment.put("coaching_name", institute == null ? "" : institute.get("client_name"));
            payment.put("coaching_email", institute == null ? "" : institute.get("client_email"));
            payment.put("student_name", student.get("first_name") + " " + student.get("last_name"));
            payment.put("student_email", student.get("email"));
            payment.put("student_contact", student.get("contact"));
            payment.put("payment_method", "Razorpay");
            return Portal.ok(payment);
        });
        portal.on("getTestStatusForStudent", r -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("is_attempt", submission(r.store(), r.id("test_id"), r.id("client_user_id")) == null ? 0 : 1);
            return Portal.ok(result);
        });

        // ----- homework, attachments and tests sent to the student's batches
        portal.on("getHomeworkOfStudent", r -> testsOf(r, "homework"));
        portal.on("getAdaptiveHomeworkOfStudent", r -> testsOf(r, "adaptive"));
        portal.on("getAllTestOfStudent", r -> testsOf(r, "live test", "demo test"));
        portal.on("getAttachmentsOfStudent", r -> {
            Map<String, Object> user = r.session();
            if (user == null || !Store.same(user.get("client_user_id"), r.id("client_user_id"))) {
                return Portal.expired();
            }
            List<Object> rows = new ArrayList<>();
            for (Object batch : batchesOf(r.store(), user.get("client_user_id"))) {
                rows.addAll(r.store().where("sent_attachments", "client_batch_id", batch));
            }
            return Portal.ok(rows);
        });

        // ----- attempt
        portal.on("getTestQuestionList", r -> {
            Map<String, Object> test = r.store().find("tests", "test_id", r.id("test_id"));
            if (test == null) {
                return Portal.fail(new ArrayList<>());
            }
            boolean hindi = "hindi".equalsIgnoreCase(r.get("language_type"));
            Map<String, List<Object>> bySubject = new LinkedHashMap<>();
            for (Map<String, Object> q : questions(r.store(), test)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("question_id", q.get("question_id"));
                item.put("question_type", q.get("question_type"));
                item.put("question_text", hindi ? q.get("hindi_text") : q.get("question_text"));
                item.put("option_array", hindi ? q.get("hindi_option_array") : q.get("option_array"));
                item.put("question_answer", answerText(q));
                item.put("question_positive_marks", q.get("question_positive_marks"));
                item.put("question_negative_marks", q.get("question_negative_marks"));
                bySubject.computeIfAbsent(subjectName(r.store(), q), s -> new ArrayList<>()).add(item);
            }
            List<Object> result = new ArrayList<>();
            for (Map.Entry<String, List<Object>> entry : bySubject.entrySet()) {
                Map<String, Object> subject = new LinkedHashMap<>();
                subject.put("subject", entry.getKey());
                subject.put("question_list", entry.getValue());
                result.add(subject);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("success", 1);
            body.put("result", result);
            return body;
        });
        portal.on("getTestAvailability", r -> {
            Map<String, Object> test = r.store().find("tests", "test_id", r.id("test_id"));
            if (test == null) {
                return Portal.fail(null);
            }
            double now = System.currentTimeMillis() / 1000.0;
            double[] window = window(r.store(), test);
            double start = window[0];
            double end = window[1];
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("status", now >= start && now <= end ? "1" : "0");
            result.put("test_end_time", end);
            result.put("current_time", now);
            return Portal.ok(result);
        });
        portal.on("getDemoTestEndTime", r -> {
            Map<String, Object> test = r.store().find("tests", "test_id", r.id("test_id"));
            if (test == null) {
                return Portal.fail(null);
            }
            Map<String, Object> attempt = attempt(r.store(), r.id("test_id"), r.id("client_user_id"));
            Map<String, Object> result = new LinkedHashMap<>();
            // a demo test runs for its duration (ms) from the student's start; one hour when the test names none
            double duration = test.get("duration") == null ? 3600000 : ((Number) test.get("duration")).doubleValue();
            result.put("duration", duration);
            result.put("current_time", System.currentTimeMillis() / 1000.0);
            if (attempt == null) {
                result.put("status", "not started");
            } else {
                result.put("status", "started");
                result.put("test_end_time", (Double.parseDouble((String) attempt.get("started_at")) + duration) / 1000.0);
            }
            return Portal.ok(result);
        });
        portal.on("submitTest", r -> testStatus(r));
        portal.on("updateTestStatus", r -> testStatus(r));
        portal.on("studentTestActivity", r -> {
            Map<String, Object> test = r.store().find("tests", "test_id", r.id("test_id"));
            Map<String, Object> student = r.store().find("users", "client_user_id", r.id("client_user_id"));
            Map<String, Object> answers = new Gson().fromJson(r.get("answers"), new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
            if (test == null || student == null || answers == null) {
                return Portal.fail(null);
            }
            r.store().table("submissions").removeIf(s -> Store.same(s.get("test_id"), test.get("test_id"))
                    && Store.same(s.get("client_user_id"), student.get("client_user_id")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("test_id", test.get("test_id"));
            row.put("client_user_id", student.get("client_user_id"));
            row.put("answers", answers);
            row.put("submitted_at", String.valueOf(System.currentTimeMillis()));
            r.store().table("submissions").add(row);
            return Portal.ok(null);
        });

        // ----- result
        portal.on("getTestAnalysisForStudent", r -> {
            Map<String, Object> test = r.store().find("tests", "test_id", r.id("test_id"));
            Map<String, Object> submission = submission(r.store(), r.id("test_id"), r.id("client_user_id"));
            Map<String, Object> body = new LinkedHashMap<>();
            if (test == null || submission == null) {
                body.put("permission", "0");
                body.put("timing", String.valueOf(System.currentTimeMillis()));
                return body;
            }
            // the analysis of a live test opens when the test ends
            long opens = "live test".equals(test.get("test_type")) ? (long) (window(r.store(), test)[1] * 1000) : 0;
            body.put("permission", System.currentTimeMillis() >= opens ? "1" : "0");
            body.put("timing", String.valueOf(opens));

            Map<String, List<Object>> bySubject = new LinkedHashMap<>();
            for (Map<String, Object> q : questions(r.store(), test)) {
                String marked = marked(submission, q);
                Map<String, Object> item = new LinkedHashMap<>(q);
                item.put("question_answer", answerText(q));
                item.put("student_answer", marked.isEmpty() ? "E" : marked);
                item.put("time_taken", timeTaken(submission, q));
                item.putIfAbsent("question_text_array", new ArrayList<>());
                bySubject.computeIfAbsent(subjectName(r.store(), q), s -> new ArrayList<>()).add(item);
            }
            Map<String, Double> score = score(r.store(), test, submission);
            Map<String, Object> analysis = new LinkedHashMap<>(score);
            analysis.put("total_submission", (double) r.store().where("submissions", "test_id", test.get("test_id")).size());
            analysis.put("test_type", test.get("test_type"));
            double max = score.get("maximum_marks");
            analysis.put("percentage", max == 0 ? 0.0 : Math.round(score.get("total_marks") * 10000.0 / max) / 100.0);
            body.put("analysis", analysis);
            body.put("result", bySubject);
            return body;
        });
        portal.on("getSubjectAnalysisOfTestForStudent", r -> {
            Map<String, Object> test = r.store().find("tests", "test_id", r.id("test_id"));
            Map<String, Object> submission = submission(r.store(), r.id("test_id"), r.id("client_user_id"));
            List<Map<String, Object>> bySubject = new ArrayList<>();
            if (test != null && submission != null) {
                Map<String, List<Map<String, Object>>> questions = new LinkedHashMap<>();
                for (Map<String, Object> q : questions(r.store(), test)) {
                    questions.computeIfAbsent(subjectName(r.store(), q), s -> new ArrayList<>()).add(q);
                }
                questions.forEach((subject, asked) -> {
                    Map<String, Object> row = new LinkedHashMap<>(score(asked, submission));
                    row.put("subject_name", subject);
                    bySubject.add(row);
                });
            }
            return Portal.ok(bySubject);
        });

        // ----- students corner
        portal.on("getPaperTypes", r -> Portal.ok(r.store().where("paper_types", "client_id", r.id("client_id"))));
        portal.on("submitPaperActivity", r -> {
            Map<String, Object> student = r.store().find("users", "client_user_id", r.id("client_user_id"));
            Map<String, Object> type = r.store().find("paper_types", "paper_type_id", r.id("paper_type_id"));
            if (student == null || type == null) {
                return Portal.fail(null);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("client_user_id", student.get("client_user_id"));
            row.put("paper_type_id", type.get("paper_type_id"));
            row.put("opened_at", String.valueOf(System.currentTimeMillis()));
            r.store().table("paper_activity").add(row);
            return Portal.ok(null);
        });
        portal.on("getClasses", r -> {
            List<Object> classes = new ArrayList<>();
            for (Map<String, Object> row : r.store().table("classes")) {
                Map<String, Object> item = new LinkedHashMap<>(row);
                item.put("class_name", className(row));
                classes.add(item);
            }
            return Portal.ok(classes);
        });
        portal.on("getPapers", r -> {
            Map<String, Object> type = r.store().find("paper_types", "paper_type_id", r.id("paper_type_id"));
            if (type == null) {
                return Portal.fail(new ArrayList<>());
            }
            boolean byClass = r.id("has_class") != null && r.id("has_class") == 1;
            Map<String, Object> chosen = null;
            if (byClass) {
                Object classId = r.id("class_id");
                if (classId == null) {
                    // at first the class of the student's batch
                    for (Object batch : batchesOf(r.store(), r.id("client_user_id"))) {
                        classId = r.store().find("batches", "client_batch_id", batch).get("class_id");
                    }
                }
                chosen = r.store().find("classes", "class_id", classId);
            }
            List<Map<String, Object>> papers = new ArrayList<>();
            for (Map<String, Object> paper : r.store().where("papers", "paper_type_id", type.get("paper_type_id"))) {
                if (!byClass || chosen != null && Store.same(paper.get("class_id"), chosen.get("class_id"))) {
                    papers.add(paper);
                }
            }
            boolean bySubject = Boolean.TRUE.equals(type.get("is_subject"));
            List<Object> result = new ArrayList<>();
            if (bySubject && !papers.isEmpty()) {
                Map<String, List<Object>> sections = new LinkedHashMap<>();
                for (Map<String, Object> paper : papers) {
                    sections.computeIfAbsent((String) paper.get("section"), s -> new ArrayList<>()).add(paper);
                }
                result.add(sections);
            } else if (!bySubject) {
                result.addAll(papers);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("success", 1);
            body.put("is_subject", bySubject);
            body.put("class_name", chosen == null ? "" : className(chosen));
            body.put("result", result);
            return body;
        });
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> testsOf(Request r, String... types) {
        Map<String, Object> user = r.session();
        if (user == null || !Store.same(user.get("client_user_id"), r.id("client_user_id"))) {
            return Portal.expired();
        }
        List<Object> rows = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (Object batch : batchesOf(r.store(), user.get("client_user_id"))) {
            for (Map<String, Object> sent : r.store().where("sent_tests", "client_batch_id", batch)) {
                Map<String, Object> test = r.store().find("tests", "test_id", sent.get("test_id"));
                if (test == null || !List.of(types).contains(test.get("test_type")) || seen.contains(test.get("test_id"))) {
                    continue;
                }
                seen.add(test.get("test_id"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("test_id", test.get("test_id"));
                row.put("test_name", test.get("test_name"));
                row.put("test_type", test.get("test_type"));
                row.put("language_type", test.get("language_type"));
                row.put("due_date", sent.get("due_date"));
                row.put("is_attempt", submission(r.store(), test.get("test_id"), user.get("client_user_id")) == null ? 0 : 1);
                rows.add(row);
            }
        }
        return Portal.ok(rows);
    }

    private static Map<String, Object> testStatus(Request r) {
        Map<String, Object> test = r.store().find("tests", "test_id", r.id("test_id"));
        Map<String, Object> student = r.store().find("users", "client_user_id", r.id("client_user_id"));
        String status = r.get("test_status");
        if (test == null || student == null || !List.of("started", "submitted", "expired").contains(status)) {
            return Portal.fail(null);
        }
        Map<String, Object> attempt = attempt(r.store(), test.get("test_id"), student.get("client_user_id"));
        if (attempt == null) {
            attempt = new LinkedHashMap<>();
            attempt.put("test_id", test.get("test_id"));
            attempt.put("client_user_id", student.get("client_user_id"));
            attempt.put("started_at", String.valueOf(System.currentTimeMillis()));
            r.store().table("test_attempts").add(attempt);
        }
        attempt.put("status", status);
        attempt.put(status + "_at", String.valueOf(System.currentTimeMillis()));
        return Portal.ok(null);
    }

    private static List<Object> batchesOf(Store store, Object clientUserId) {
        List<Object> batches = new ArrayList<>();
        for (Map<String, Object> row : store.where("batch_users", "client_user_id", clientUserId)) {
            batches.add(row.get("client_batch_id"));
        }
        return batches;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> questions(Store store, Map<String, Object> test) {
        List<Map<String, Object>> questions = new ArrayList<>();
        for (Object id : (List<Object>) test.get("question_ids")) {
            Map<String, Object> q = store.find("questions", "question_id", id);
            if (q != null) {
                questions.add(q);
            }
        }
        return questions;
    }

    private static String subjectName(Store store, Map<String, Object> question) {
        Map<String, Object> subject = store.find("subjects", "subject_id", question.get("subject_id"));
        return subject == null ? "General" : (String) subject.get("subject_name");
    }

    /** The answer as the app compares it: "[A]" or "[A,C]", or the text of a subjective answer. */
    @SuppressWarnings("unchecked")
    private static String answerText(Map<String, Object> question) {
        List<Object> answer = (List<Object>) question.get("question_answer");
        if ("subjective".equals(question.get("question_type"))) {
            return answer.isEmpty() ? "" : String.valueOf(answer.get(0));
        }
        return "[" + String.join(",", answer.stream().map(String::valueOf).toArray(String[]::new)) + "]";
    }

    /** A submission's score on its test. */
    static Map<String, Double> score(Store store, Map<String, Object> test, Map<String, Object> submission) {
        return score(questions(store, test), submission);
    }

    /** The scoring rule: a right answer earns its positive marks, a wrong one loses its negative marks, a left one 0. */
    private static Map<String, Double> score(List<Map<String, Object>> questions, Map<String, Object> submission) {
        double right = 0, wrong = 0, max = 0, correct = 0, incorrect = 0;
        for (Map<String, Object> q : questions) {
            String marked = marked(submission, q);
            double positive = ((Number) q.get("question_positive_marks")).doubleValue();
            max += positive;
            if (marked.isEmpty()) {
                continue;
            }
            if (isCorrect(q, marked)) {
                correct++;
                right += positive;
            } else {
                incorrect++;
                wrong += ((Number) q.get("question_negative_marks")).doubleValue();
            }
        }
        Map<String, Double> score = new LinkedHashMap<>();
        score.put("total_marks", right - wrong);
        score.put("maximum_marks", max);
        score.put("attempted", correct + incorrect);
        score.put("total_questions", (double) questions.size());
        score.put("correct_questions", correct);
        score.put("incorrect_questions", incorrect);
        score.put("left_questions", questions.size() - correct - incorrect);
        score.put("right", right);
        score.put("wrong", wrong);
        return score;
    }

    /** What the student's stored submission answered to the question, a choice without brackets; "" when left. */
    @SuppressWarnings("unchecked")
    private static String marked(Map<String, Object> submission, Map<String, Object> question) {
        Map<String, Object> answers = (Map<String, Object>) submission.get("answers");
        Map<String, Object> answer = (Map<String, Object>) answers.get(number(question.get("question_id")));
        if (answer == null || answer.get("finalAnswer") == null) {
            return "";
        }
        String text = String.valueOf(answer.get("finalAnswer")).trim();
        return "subjective".equals(question.get("question_type")) ? text : text.replace("[", "").replace("]", "").replace(" ", "");
    }

    @SuppressWarnings("unchecked")
    private static String timeTaken(Map<String, Object> submission, Map<String, Object> question) {
        Map<String, Object> answers = (Map<String, Object>) submission.get("answers");
        Map<String, Object> answer = (Map<String, Object>) answers.get(number(question.get("question_id")));
        return answer == null || answer.get("totalTime") == null ? "0" : String.valueOf(answer.get("totalTime"));
    }

    private static boolean isCorrect(Map<String, Object> question, String marked) {
        String answer = answerText(question);
        if ("subjective".equals(question.get("question_type"))) {
            return answer.trim().equalsIgnoreCase(marked.trim());
        }
        return answer.replace("[", "").replace("]", "").replace(" ", "").equalsIgnoreCase(marked.replace(" ", ""));
    }

    private static Map<String, Object> submission(Store store, Object testId, Object clientUserId) {
        for (Map<String, Object> row : store.where("submissions", "test_id", testId)) {
            if (Store.same(row.get("client_user_id"), clientUserId)) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, Object> attempt(Store store, Object testId, Object clientUserId) {
        for (Map<String, Object> row : store.where("test_attempts", "test_id", testId)) {
            if (Store.same(row.get("client_user_id"), clientUserId)) {
                return row;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Store store, Object sectionId) {
        for (Map<String, Object> course : store.table("courses")) {
            for (Map<String, Object> section : (List<Map<String, Object>>) course.getOrDefault("section_array", new ArrayList<>())) {
                if (Store.same(section.get("section_id"), sectionId)) {
                    return section;
                }
            }
        }
        return null;
    }

    /** The coupon when it exists and may be used on the course. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> coupon(Store store, Object couponId, Map<String, Object> course) {
        Map<String, Object> coupon = couponId == null ? null : store.find("coupons", "coupon_id", couponId);
        if (coupon == null || ((List<Object>) coupon.get("course_ids")).stream().noneMatch(c -> Store.same(c, course.get("course_id")))) {
            return null;
        }
        return coupon;
    }

    private static int usedCoupons(Store store, Object couponId) {
        return store.where("course_subscriptions", "coupon_id", couponId).size()
                + (int) store.where("course_orders", "coupon_id", couponId).stream().filter(o -> "paid".equals(o.get("status"))).count();
    }

    /** What the student pays: the discount price (else the price), less the coupon, never below 0. */
    private static double price(Map<String, Object> course, Map<String, Object> coupon) {
        if ("free".equals(course.get("course_type"))) {
            return 0;
        }
        double price = num(course.get("discount_price"));
        if (price == 0) {
            price = num(course.get("course_price"));
        }
        if (coupon != null) {
            price -= num(coupon.get("price"));
        }
        return Math.max(price, 0);
    }

    private static boolean subscribed(Store store, Object courseId, Object clientUserId) {
        return store.where("course_subscriptions", "course_id", courseId).stream()
                .anyMatch(s -> Store.same(s.get("client_user_id"), clientUserId));
    }

    /** The app writes "Class " before a class name itself. */
    private static String className(Map<String, Object> classRow) {
        return ((String) classRow.get("class_name")).replaceFirst("^Class ", "");
    }

    /** A live test runs from when it was sent until its due date (in seconds; 0, 0 when it was never sent). */
    private static double[] window(Store store, Map<String, Object> test) {
        Map<String, Object> sent = store.find("sent_tests", "test_id", test.get("test_id"));
        if (sent == null) {
            return new double[]{0, 0};
        }
        return new double[]{Double.parseDouble((String) sent.get("sent_at")) / 1000.0, Double.parseDouble((String) sent.get("due_date")) / 1000.0};
    }

    private static String number(Object value) {
        double d = ((Number) value).doubleValue();
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** A number the store keeps as a number or as text; 0 when absent or empty. */
    private static double num(Object value) {
        return value == null || String.valueOf(value).isEmpty() ? 0 : Double.parseDouble(String.valueOf(value));
    }

    /** A coupon's last day: ms, or a day written dd-MM-yyyy (valid to its end). */
    private static long validTill(Object value) {
        String text = String.valueOf(value);
        if (!text.contains("-")) {
            return Long.parseLong(text);
        }
        return java.time.LocalDate.parse(text, java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"))
                .plusDays(1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
