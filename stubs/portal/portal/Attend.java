// Part of the portal backend stand-in: attendance (batches of a teacher, today's sheet, previous days, a chosen
// date, messages to parents) and analysis (classes and batches, creations, students and teachers, one student's
// tests, one test's submissions), computed from the store's attendance, tests, sent_tests and submissions rows.
package portal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class Attend {

    static final String NO_PERFORMANCE = "Student has not attempted any questions yet";
    static final String NO_ATTENDANCE = "There are no attendance records yet";

    static void register(Portal portal) {
        registerAttendance(portal);
        registerAnalysis(portal);
    }

    // ------------------------------------------------------------------ attendance

    private static void registerAttendance(Portal portal) {
        portal.on("getAllLiveStreamsForTeacherForAttendance", r -> {
            List<Map<String, Object>> streams = new ArrayList<>();
            for (Map<String, Object> stream : r.store().where("live_streams", "client_user_id", r.id("client_user_id"))) {
                if (stream.get("duration") == null) {
                    continue; // still live
                }
                List<Object> names = new ArrayList<>();
                Set<Object> students = new LinkedHashSet<>();
                for (Object batchId : (List<?>) stream.get("batch_ids")) {
                    Map<String, Object> batch = r.store().find("batches", "client_batch_id", batchId);
                    if (batch != null) {
                        names.add(batch.get("batch_name"));
                        for (Map<String, Object> s : r.store().studentsOfBatch(batchId)) {
                            students.add(s.get("client_user_id"));
                        }
                    }
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("stream_id", stream.get("stream_id"));
                row.put("created_at", stream.get("created_at"));
                row.put("duration", stream.get("duration"));
                row.put("batch_array", names);
                row.put("count", (double) students.size());
                streams.add(row);
            }
            return Portal.ok(streams);
        });
        portal.on("getStudentsOfBatch", r -> {
            Double batchId = r.id("client_batch_id");
            String today = today();
            boolean submitted = false;
            List<Map<String, Object>> students = new ArrayList<>();
            for (Map<String, Object> student : r.store().studentsOfBatch(batchId)) {
                Map<String, Object> record = record(r.store(), batchId, student.get("client_user_id"), today);
                submitted |= record != null;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("client_user_id", student.get("client_user_id"));
                row.put("user_user_id", student.get("user_id"));
                row.put("first_name", student.get("first_name"));
                row.put("last_name", student.get("last_name"));
                row.put("value", record == null ? "P" : record.get("value"));
                students.add(row);
            }
            Map<String, Object> body = Portal.ok(students);
            body.put("status", submitted ? "1" : "0");
            body.put("date", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()));
            return body;
        });
        portal.on("submitOrUpdateAttendance", r -> {
            Double batchId = r.id("client_batch_id");
            if (batchId == null || r.store().find("batches", "client_batch_id", batchId) == null) {
                return Portal.fail(message("no such batch"));
            }
            String today = today();
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            int saved = 0;
            for (Object item : r.list("attendance_array")) {
                Map<?, ?> mark = (Map<?, ?>) item;
                Object studentId = mark.get("client_user_id");
                String value = String.valueOf(mark.get("value"));
                if (!value.matches("[PAL]") || !isStudentOf(r.store(), studentId, batchId)) {
                    continue;
                }
                Map<String, Object> record = record(r.store(), batchId, studentId, today);
                if (record == null) {
                    record = new LinkedHashMap<>();
                    record.put("client_batch_id", batchId);
                    record.put("client_user_id", Double.valueOf(String.valueOf(studentId)));
                    record.put("date", today);
                    r.store().insert("attendance", "attendance_id", record);
                }
                record.put("value", value);
                record.put("time_of_attendance", now);
                record.put("marked_by", r.id("client_user_id"));
                saved++;
            }
            return saved == 0 ? Portal.fail(message("nothing to save")) : Portal.ok(message(saved + " saved"));
        });
        portal.on("getAttendanceOfBatch", r -> {
            Double batchId = r.id("client_batch_id");
            TreeSet<String> dates = new TreeSet<>();
            for (Map<String, Object> record : r.store().where("attendance", "client_batch_id", batchId)) {
                dates.add((String) record.get("date"));
            }
            List<String> lastFive = new ArrayList<>(dates.descendingSet()).subList(0, Math.min(5, dates.size()));
            List<String> days = new ArrayList<>(lastFive);
            java.util.Collections.reverse(days);
            return Portal.ok(sheet(r.store(), batchId, days));
        });
        portal.on("getAttendanceOfBatchDateWise", r -> {
            Double batchId = r.id("client_batch_id");
            String date = r.get("date");
            boolean taken = false;
            for (Map<String, Object> record : r.store().where("attendance", "client_batch_id", batchId)) {
                taken |= date.equals(record.get("date"));
            }
            return Portal.ok(taken ? sheet(r.store(), batchId, List.of(date)) : new ArrayList<>());
        });
        portal.on("sendAttendanceMessageToParent", r -> {
            String value = r.get("value");
            String status = "P".equals(value) ? "Present" : "A".equals(value) ? "Absent" : "Late";
            boolean updated = "1".equals(r.get("is_updated"));
            int sent = 0;
            for (Object item : r.list("user_array")) {
                Map<?, ?> user = (Map<?, ?>) item;
                Map<String, Object> student = r.store().find("users", "user_id", user.get("user_user_id"));
                if (student == null || student.get("parent_contact") == null || "".equals(student.get("parent_contact"))) {
                    continue;
                }
                String text = r.get("app_name") + ": " + user.get("name")
                        + (updated ? "'s attendance today is updated to " : " is marked ") + status
                        + (updated ? "." : " today.");
                r.store().send("sms", student.get("parent_contact"), text);
                sent++;
            }
            return Portal.ok(message(sent + " sent"));
        });
    }

    /** Per student of the batch, one map a day: the value of that day ("-" when not marked) and the student's name. */
    private static List<List<Map<String, Object>>> sheet(Store store, Object batchId, List<String> days) {
        List<List<Map<String, Object>>> sheet = new ArrayList<>();
        if (days.isEmpty()) {
            return sheet;
        }
        for (Map<String, Object> student : store.studentsOfBatch(batchId)) {
            List<Map<String, Object>> row = new ArrayList<>();
            for (String day : days) {
                Map<String, Object> record = record(store, batchId, student.get("client_user_id"), day);
                Map<String, Object> cell = new LinkedHashMap<>();
                cell.put("client_user_id", student.get("client_user_id"));
                cell.put("first_name", student.get("first_name"));
                cell.put("last_name", student.get("last_name"));
                cell.put("value", record == null ? "-" : record.get("value"));
                cell.put("time_of_attendance", record == null || record.get("time_of_attendance") == null
                        ? day + " 00:00:00" : record.get("time_of_attendance"));
                row.add(cell);
            }
            sheet.add(row);
        }
        return sheet;
    }

    private static Map<String, Object> record(Store store, Object batchId, Object studentId, String date) {
        for (Map<String, Object> record : store.where("attendance", "client_batch_id", batchId)) {
            if (Store.same(record.get("client_user_id"), studentId) && date.equals(record.get("date"))) {
                return record;
            }
        }
        return null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    // ------------------------------------------------------------------ analysis

    private static void registerAnalysis(Portal portal) {
        portal.on("getClassWithBatchesOfTeacher", r -> {
            Map<String, Object> user = r.store().find("users", "client_user_id", r.id("client_user_id"));
            List<Map<String, Object>> result = new ArrayList<>();
            if (user == null) {
                return Portal.ok(result);
            }
            List<Map<String, Object>> batches = batchesOf(r.store(), user);
            for (Map<String, Object> c : r.store().where("classes", "client_id", user.get("client_id"))) {
                List<Map<String, Object>> batchArray = new ArrayList<>();
                for (Map<String, Object> batch : batches) {
                    if (Store.same(batch.get("class_id"), c.get("class_id"))) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("client_batch_id", batch.get("client_batch_id"));
                        row.put("count", (double) r.store().studentsOfBatch(batch.get("client_batch_id")).size());
                        row.put("batch_name", batch.get("batch_name"));
                        batchArray.add(row);
                    }
                }
                if (!batchArray.isEmpty() || isAdmin(user)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("class_name", c.get("class_name"));
                    row.put("class_id", c.get("class_id"));
                    row.put("batch_array", batchArray);
                    result.add(row);
                }
            }
            return Portal.ok(result);
        });

        // creations: the tests and homeworks sent to the batches in scope, with their results there
        portal.on("getAssignmentAnalysisUsingFilter", r -> {
            Map<String, Object> user = r.session();
            if (user == null) {
                return Portal.expired();
            }
            List<Object> scope = scope(r.store(), user.get("client_id"), r.id("class_id"), r.id("client_batch_id"));
            return Portal.ok(creations(r.store(), isAdmin(user) ? null : user.get("client_user_id"), scope));
        });
        portal.on("getSentHomeworksOfClassOfTeacher", r -> {
            Map<String, Object> user = r.session();
            if (user == null) {
                return Portal.expired();
            }
            return Portal.ok(creations(r.store(), r.id("client_user_id"), scope(r.store(), user.get("client_id"), r.id("class_id"), null)));
        });
        portal.on("getSentBatchHomeworksOfTeacher", r -> {
            if (r.session() == null) {
                return Portal.expired();
            }
            return Portal.ok(creations(r.store(), r.id("client_user_id"), List.of(r.id("client_batch_id"))));
        });

        // students: each with performance, tests and homeworks done, attendance
        portal.on("getOverallAnalysisUsingFilter", r -> {
            Map<String, Object> user = r.session();
            if (user == null) {
                return Portal.expired();
            }
            return Portal.ok(students(r.store(), scope(r.store(), user.get("client_id"), r.id("class_id"), r.id("client_batch_id"))));
        });
        portal.on("getOverallAnalysisOfClass", r -> {
            Map<String, Object> user = r.session();
            if (user == null) {
                return Portal.expired();
            }
            List<Object> scope = new ArrayList<>();
            Map<String, Object> teacher = r.store().find("users", "client_user_id", r.id("client_user_id"));
            for (Map<String, Object> batch : batchesOf(r.store(), teacher == null ? user : teacher)) {
                if (Store.same(batch.get("class_id"), r.id("class_id"))) {
                    scope.add(batch.get("client_batch_id"));
                }
            }
            return Portal.ok(students(r.store(), scope));
        });
        portal.on("getOverallAnalysisOfBatch", r -> {
            if (r.session() == null) {
                return Portal.expired();
            }
            return Portal.ok(students(r.store(), List.of(r.id("client_batch_id"))));
        });
        portal.on("getOverallAnalysisOfAllStudentsOfCoachingOfClass", r -> {
            if (r.session() == null) {
                return Portal.expired();
            }
            return Portal.ok(students(r.store(), scope(r.store(), r.id("client_id"), r.id("class_id"), null)));
        });

        // teachers: their tests and homeworks sent in scope, and their batches there
        portal.on("getOverallAnalysisOfAllTeachersOfCoachingOfClass", r -> {
            if (r.session() == null) {
                return Portal.expired();
            }
            return Portal.ok(teachers(r.store(), scope(r.store(), r.id("client_id"), r.id("class_id"), null)));
        });
        portal.on("getOverallAnalysisOfAllTeachersOfBatch", r -> {
            if (r.session() == null) {
                return Portal.expired();
            }
            return Portal.ok(teachers(r.store(), List.of(r.id("client_batch_id"))));
        });

        // one student's submitted tests; one test's submissions
        portal.on("getAllSubmittedTestsOfStudent", r -> {
            if (r.session() == null) {
                return Portal.expired();
            }
            List<Map<String, Object>> result = new ArrayList<>();
            Map<String, Object> student = r.store().find("users", "client_user_id", r.id("client_user_id"));
            for (Map<String, Object> submission : r.store().where("submissions", "client_user_id", r.id("client_user_id"))) {
                Map<String, Object> test = r.store().find("tests", "test_id", submission.get("test_id"));
                if (test != null && student != null) {
                    result.add(submissionRow(r.store(), test, student, submission));
                }
            }
            return Portal.ok(result);
        });
        portal.on("getSubmissionsOfTest", r -> {
            if (r.session() == null) {
                return Portal.expired();
            }
            Map<String, Object> test = r.store().find("tests", "test_id", r.id("test_id"));
            List<Map<String, Object>> result = new ArrayList<>();
            if (test == null) {
                return Portal.ok(result);
            }
            for (Map<String, Object> submission : r.store().where("submissions", "test_id", test.get("test_id"))) {
                Map<String, Object> student = r.store().find("users", "client_user_id", submission.get("client_user_id"));
                if (student != null) {
                    result.add(submissionRow(r.store(), test, student, submission));
                }
            }
            return Portal.ok(result);
        });
    }

    /** A submission as the app lists it, for the student and for the test: who, when, and its score. */
    private static Map<String, Object> submissionRow(Store store, Map<String, Object> test, Map<String, Object> student,
                                                     Map<String, Object> submission) {
        Map<String, Double> score = Student.score(store, test, submission);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("client_user_id", student.get("client_user_id"));
        row.put("first_name", student.get("first_name"));
        row.put("contact", student.get("contact"));
        row.put("test_id", test.get("test_id"));
        row.put("test_name", test.get("test_name"));
        row.put("language_type", test.get("language_type"));
        row.put("test_type", test.get("test_type"));
        row.put("activity_time", submission.get("submitted_at"));
        row.put("date", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                .format(new Date(Long.parseLong((String) submission.get("submitted_at")))));
        row.put("total_marks", number(score.get("total_marks")));
        row.put("correct_questions", score.get("correct_questions"));
        row.put("total_questions", score.get("total_questions"));
        return row;
    }

    /** The batches in scope: the one batch, else the class's batches, else all the institute's batches. */
    private static List<Object> scope(Store store, Object clientId, Double classId, Double batchId) {
        List<Object> scope = new ArrayList<>();
        if (batchId != null) {
            scope.add(batchId);
            return scope;
        }
        for (Map<String, Object> batch : store.table("batches")) {
            if ((clientId == null || Store.same(batch.get("client_id"), clientId))
                    && (classId == null || Store.same(batch.get("class_id"), classId))) {
                scope.add(batch.get("client_batch_id"));
            }
        }
        return scope;
    }

    /** One row a test (of the creator, or of anyone when null) sent to a batch in scope. */
    private static List<Map<String, Object>> creations(Store store, Object creatorId, List<Object> scope) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> test : store.table("tests")) {
            if (creatorId != null && !Store.same(test.get("client_user_id"), creatorId)) {
                continue;
            }
            Set<Object> students = new LinkedHashSet<>();
            String dueDate = null;
            boolean sentInScope = false;
            for (Map<String, Object> sent : store.where("sent_tests", "test_id", test.get("test_id"))) {
                if (contains(scope, sent.get("client_batch_id"))) {
                    sentInScope = true;
                    for (Map<String, Object> s : store.studentsOfBatch(sent.get("client_batch_id"))) {
                        students.add(((Number) s.get("client_user_id")).doubleValue());
                    }
                    if (dueDate == null) {
                        dueDate = (String) sent.get("due_date");
                    }
                }
            }
            if (!sentInScope) {
                continue;
            }
            List<Double> marks = new ArrayList<>();
            for (Map<String, Object> submission : store.where("submissions", "test_id", test.get("test_id"))) {
                if (students.contains(((Number) submission.get("client_user_id")).doubleValue())) {
                    marks.add(Student.score(store, test, submission).get("total_marks"));
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("test_id", test.get("test_id"));
            row.put("test_name", test.get("test_name"));
            row.put("test_type", test.get("test_type"));
            row.put("language_type", test.get("language_type"));
            row.put("total_questions", (double) ((List<?>) test.get("question_ids")).size());
            row.put("average", marks.stream().mapToDouble(Double::doubleValue).average().orElse(0));
            row.put("maximum_marks", marks.stream().mapToDouble(Double::doubleValue).max().orElse(0));
            row.put("minimum_marks", marks.stream().mapToDouble(Double::doubleValue).min().orElse(0));
            row.put("total_submission", (double) marks.size());
            row.put("total_student", (double) students.size());
            // sent in ms; the app reads this due date in seconds
            row.put("due_date", String.valueOf(Long.parseLong(dueDate) / 1000));
            result.add(row);
        }
        return result;
    }

    /** One row a student of the batches in scope. */
    private static List<Map<String, Object>> students(Store store, List<Object> scope) {
        List<Map<String, Object>> result = new ArrayList<>();
        Set<Double> seen = new LinkedHashSet<>();
        for (Object batchId : scope) {
            for (Map<String, Object> student : store.studentsOfBatch(batchId)) {
                double id = ((Number) student.get("client_user_id")).doubleValue();
                if (!seen.add(id)) {
                    continue;
                }
                List<Object> batches = new ArrayList<>();
                for (Map<String, Object> member : store.where("batch_users", "client_user_id", id)) {
                    if (contains(scope, member.get("client_batch_id"))) {
                        batches.add(member.get("client_batch_id"));
                    }
                }
                double homeworks = 0, homeworksDone = 0, tests = 0, testsDone = 0, marks = 0, maximum = 0;
                boolean attempted = false;
                for (Map<String, Object> test : testsSentTo(store, batches)) {
                    Map<String, Object> submission = submission(store, test.get("test_id"), id);
                    boolean homework = "homework".equals(test.get("test_type"));
                    if (homework) {
                        homeworks++;
                        homeworksDone += submission == null ? 0 : 1;
                    } else {
                        tests++;
                        testsDone += submission == null ? 0 : 1;
                    }
                    if (submission != null) {
                        attempted = true;
                        Map<String, Double> score = Student.score(store, test, submission);
                        marks += score.get("total_marks");
                        maximum += score.get("maximum_marks");
                    }
                }
                double days = 0, present = 0;
                for (Map<String, Object> record : store.where("attendance", "client_user_id", id)) {
                    if (contains(batches, record.get("client_batch_id"))) {
                        days++;
                        present += "A".equals(record.get("value")) ? 0 : 1;
                    }
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("client_user_id", student.get("client_user_id"));
                row.put("first_name", student.get("first_name"));
                row.put("last_name", student.get("last_name"));
                row.put("homework_count", homeworks);
                row.put("completed_homework", homeworksDone);
                row.put("test_count", tests);
                row.put("completed_test", testsDone);
                row.put("performance", attempted && maximum > 0 ? number(marks * 100 / maximum) : NO_PERFORMANCE);
                row.put("attendance_percentage", days > 0 ? number(present * 100 / days) : NO_ATTENDANCE);
                result.add(row);
            }
        }
        return result;
    }

    /** One row a teacher of the batches in scope. */
    private static List<Map<String, Object>> teachers(Store store, List<Object> scope) {
        List<Map<String, Object>> result = new ArrayList<>();
        Set<Double> seen = new LinkedHashSet<>();
        for (Object batchId : scope) {
            for (Map<String, Object> member : store.where("batch_users", "client_batch_id", batchId)) {
                Map<String, Object> teacher = store.find("users", "client_user_id", member.get("client_user_id"));
                if (teacher == null || !"3".equals(teacher.get("role_id"))
                        || !seen.add(((Number) teacher.get("client_user_id")).doubleValue())) {
                    continue;
                }
                List<Object> batches = new ArrayList<>();
                for (Map<String, Object> own : store.where("batch_users", "client_user_id", teacher.get("client_user_id"))) {
                    if (contains(scope, own.get("client_batch_id"))) {
                        batches.add(own.get("client_batch_id"));
                    }
                }
                double homeworks = 0, tests = 0;
                for (Map<String, Object> test : testsSentTo(store, scope)) {
                    if (Store.same(test.get("client_user_id"), teacher.get("client_user_id"))) {
                        if ("homework".equals(test.get("test_type"))) {
                            homeworks++;
                        } else {
                            tests++;
                        }
                    }
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("client_user_id", teacher.get("client_user_id"));
                row.put("first_name", teacher.get("first_name"));
                row.put("last_name", teacher.get("last_name"));
                row.put("test_count", tests);
                row.put("homework_count", homeworks);
                row.put("number_of_batches", (double) batches.size());
                result.add(row);
            }
        }
        return result;
    }

    private static List<Map<String, Object>> testsSentTo(Store store, Collection<Object> batches) {
        List<Map<String, Object>> tests = new ArrayList<>();
        for (Map<String, Object> test : store.table("tests")) {
            for (Map<String, Object> sent : store.where("sent_tests", "test_id", test.get("test_id"))) {
                if (contains(batches, sent.get("client_batch_id"))) {
                    tests.add(test);
                    break;
                }
            }
        }
        return tests;
    }

    private static Map<String, Object> submission(Store store, Object testId, Object studentId) {
        for (Map<String, Object> submission : store.where("submissions", "test_id", testId)) {
            if (Store.same(submission.get("client_user_id"), studentId)) {
                return submission;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ shared

    /** The batches a user works with: all of the institute's for an admin, else the user's own. */
    static List<Map<String, Object>> batchesOf(Store store, Map<String, Object> user) {
        if (isAdmin(user)) {
            return store.where("batches", "client_id", user.get("client_id"));
        }
        List<Map<String, Object>> batches = new ArrayList<>();
        for (Map<String, Object> member : store.where("batch_users", "client_user_id", user.get("client_user_id"))) {
            Map<String, Object> batch = store.find("batches", "client_batch_id", member.get("client_batch_id"));
            if (batch != null) {
                batches.add(batch);
            }
        }
        return batches;
    }

    private static boolean isStudentOf(Store store, Object studentId, Object batchId) {
        for (Map<String, Object> student : store.studentsOfBatch(batchId)) {
            if (Store.same(student.get("client_user_id"), studentId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAdmin(Map<String, Object> user) {
        return "4".equals(user.get("role_id")) || "true".equals(user.get("isAdmin"));
    }

    private static boolean contains(Collection<Object> ids, Object id) {
        for (Object each : ids) {
            if (Store.same(each, id)) {
                return true;
            }
        }
        return false;
    }

    /** A percentage or mark as the app shows it: whole numbers without ".0", else two decimals. */
    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ENGLISH, "%.2f", value);
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("message", text);
        return result;
    }
}
