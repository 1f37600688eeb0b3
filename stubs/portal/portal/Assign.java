// Part of the portal backend stand-in: the teachers' assignments. A question bank (chapters of the seed's subjects and
// their questions), tests made from it (drafts, then sent to batches: one sent_tests row a batch, which the students'
// homework lists read), offline tests and the teachers' courses, whose sections take saved tests as content. A subject
// belongs to one class in the seed, so its subject_id is also its class_subject_id.
package portal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Assign {

    static void register(Portal portal) {
        portal.on("getClassesWithSubjects", r -> {
            List<Object> classes = new ArrayList<>();
            for (Map<String, Object> row : r.store().where("classes", "client_id", r.id("client_id"))) {
                Map<String, Object> item = new LinkedHashMap<>(row);
                List<Object> subjects = new ArrayList<>();
                for (Map<String, Object> subject : r.store().where("subjects", "class_id", row.get("class_id"))) {
                    Map<String, Object> s = new LinkedHashMap<>(subject);
                    s.put("class_subject_id", subject.get("subject_id"));
                    subjects.add(s);
                }
                item.put("subject_array", subjects);
                classes.add(item);
            }
            return Portal.ok(classes);
        });
        portal.on("getChaptersOfClassSubjects", r -> {
            List<Object> chapters = new ArrayList<>();
            for (Object subjectId : r.list("class_subject_id_list")) {
                for (Map<String, Object> chapter : r.store().where("chapters", "subject_id", subjectId)) {
                    Map<String, Object> item = new LinkedHashMap<>(chapter);
                    item.put("class_subject_id", chapter.get("subject_id"));
                    item.put("total_questions", (double) r.store().where("questions", "chapter_id", chapter.get("chapter_id")).size());
                    chapters.add(item);
                }
            }
            return Portal.ok(chapters);
        });
        portal.on("getQuestionsForChapters", r -> {
            int wanted = Integer.parseInt(r.get("no_of_question"));
            List<Object> questions = new ArrayList<>();
            for (Object chapterId : r.list("chapter_array")) {
                for (Map<String, Object> question : r.store().where("questions", "chapter_id", chapterId)) {
                    if (questions.size() < wanted) {
                        questions.add(new LinkedHashMap<>(question));
                    }
                }
            }
            return Portal.ok(questions);
        });
        portal.on("addTestFromHomeWorkCreator", r -> {
            Map<String, Object> creator = r.store().find("users", "client_user_id", r.id("client_user_id"));
            if (creator == null) {
                return Portal.fail("unknown teacher");
            }
            Map<String, Object> test = new LinkedHashMap<>();
            test.put("test_type", "homework");
            test.put("language_type", r.get("language_type"));
            test.put("is_draft", "1");
            test.put("client_user_id", creator.get("client_user_id"));
            test.put("client_id", creator.get("client_id"));
            List<Object> subjects = r.list("class_subject_id_list");
            Map<String, Object> subject = subjects.isEmpty() ? null : r.store().find("subjects", "subject_id", subjects.get(0));
            test.put("class_id", subject == null ? null : subject.get("class_id"));
            test.put("subject_array", subjects);
            test.put("class_subject_array", subjects);
            test.put("chapter_array", r.list("chapter_array"));
            test.put("question_ids", new ArrayList<>());
            test.put("created_at", String.valueOf(System.currentTimeMillis()));
            r.store().insert("tests", "test_id", test);
            test.put("test_name", "Homework " + ((Double) test.get("test_id")).intValue());
            addQuestions(test, r.list("question_ids"));
            return testAnswer(test);
        });
        portal.on("addTestFromHomeWorkCreator2", r -> {
            Map<String, Object> test = r.store().find("tests", "test_id", r.id("test_id"));
            if (test == null) {
                return Portal.fail("no such test");
            }
            addQuestions(test, r.list("question_ids"));
            return testAnswer(test);
        });
        portal.on("addTestFromHomeWorkCreator3", r -> {
            Map<String, Object> test = r.store().find("tests", "test_id", r.id("test_id"));
            if (test == null || r.get("test_name") == null || r.get("test_name").trim().isEmpty()) {
                return Portal.fail("no such test or no name");
            }
            test.put("test_name", r.get("test_name").trim());
            return testAnswer(test);
        });
        portal.on("deleteMultipleQuestionFromTest", r -> {
            Map<String, Object> test = r.store().find("tests", "test_id", r.id("test_id"));
            if (test == null) {
                return Portal.fail("no such test");
            }
            List<Object> ids = questionIds(test);
            for (Object id : r.list("question_ids")) {
                ids.removeIf(q -> Store.same(q, id));
            }
            return testAnswer(test);
        });
        portal.on("getTestQuestions", r -> {
            Map<String, Object> test = r.store().find("tests", "test_id", r.id("test_id"));
            if (test == null) {
                return Portal.fail(new ArrayList<>());
            }
            List<Object> questions = new ArrayList<>();
            for (Object id : questionIds(test)) {
                questions.add(new LinkedHashMap<>(r.store().find("questions", "question_id", id)));
            }
            Map<String, Object> classSubject = new LinkedHashMap<>();
            classSubject.put("class_id", test.get("class_id"));
            classSubject.put("subject_array", test.get("subject_array"));
            classSubject.put("class_subject_array", test.get("class_subject_array"));
            Map<String, Object> body = Portal.ok(questions);
            body.put("class_subject", classSubject);
            body.put("chapter_array", test.get("chapter_array"));
            return body;
        });
        portal.on("getBatchesOfTeacher", r -> {
            Map<String, Object> user = r.session();
            if (user == null) {
                return Portal.expired();
            }
            List<Object> batches = new ArrayList<>();
            for (Map<String, Object> link : r.store().where("batch_users", "client_user_id", user.get("client_user_id"))) {
                batches.add(batch(r.store(), r.store().find("batches", "client_batch_id", link.get("client_batch_id"))));
            }
            return Portal.ok(batches);
        });
        portal.on("getAllBatchesOfCoaching", r -> {
            List<Object> batches = new ArrayList<>();
            for (Map<String, Object> row : r.store().where("batches", "client_id", r.id("client_id"))) {
                batches.add(batch(r.store(), row));
            }
            return Portal.ok(batches);
        });
        portal.on("getAllBatchesOfTeacherAdmin", r -> {
            List<Object> batches = new ArrayList<>();
            for (Map<String, Object> row : r.store().where("batches", "client_id", r.id("client_id"))) {
                if ("true".equals(r.get("is_admin")) || r.store().table("batch_users").stream().anyMatch(link ->
                        Store.same(link.get("client_batch_id"), row.get("client_batch_id"))
                                && Store.same(link.get("client_user_id"), r.id("client_user_id")))) {
                    batches.add(batch(r.store(), row));
                }
            }
            return Portal.ok(batches);
        });
        portal.on("sendAssignmentToBatches", r -> {
            Map<String, Object> sender = r.store().find("users", "client_user_id", r.id("client_user_id"));
            List<Object> batchIds = r.list("client_batch_ids");
            if (sender == null || batchIds.isEmpty() || r.get("due_date") == null || r.get("due_date").isEmpty()) {
                return Portal.fail("choose batches and a due date");
            }
            Map<String, Object> test = r.id("test_id") == null ? null : r.store().find("tests", "test_id", r.id("test_id"));
            if (test == null) {
                test = new LinkedHashMap<>();
                test.put("test_name", r.get("test_name"));
                test.put("test_type", "homework");
                test.put("language_type", r.get("language_type"));
                test.put("client_user_id", sender.get("client_user_id"));
                test.put("client_id", sender.get("client_id"));
                List<Object> subjects = r.list("class_subject_id_list");
                Map<String, Object> subject = subjects.isEmpty() ? null : r.store().find("subjects", "subject_id", subjects.get(0));
                test.put("class_id", subject == null ? null : subject.get("class_id"));
                test.put("subject_array", subjects);
                test.put("class_subject_array", subjects);
                test.put("chapter_array", r.list("chapter_array"));
                test.put("question_ids", r.list("question_array"));
                test.put("created_at", String.valueOf(System.currentTimeMillis()));
                r.store().insert("tests", "test_id", test);
            }
            test.put("is_draft", "0");
            for (Object batchId : batchIds) {
                Map<String, Object> sent = new LinkedHashMap<>();
                sent.put("test_id", test.get("test_id"));
                sent.put("client_batch_id", batchId);
                sent.put("due_date", r.get("due_date"));
                sent.put("sent_at", String.valueOf(System.currentTimeMillis()));
                sent.put("sent_by", sender.get("client_user_id"));
                r.store().table("sent_tests").add(sent);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("test_id", test.get("test_id"));
            return Portal.ok(result);
        });
        portal.on("getSentAssignmentsUsingFilter", r -> {
            Map<String, Object> user = r.session();
            if (user == null) {
                return Portal.expired();
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> test : r.store().where("tests", "client_id", r.id("client_id"))) {
                List<Map<String, Object>> sent = r.store().where("sent_tests", "test_id", test.get("test_id"));
                boolean mine = "true".equals(r.get("is_admin")) || sent.stream().anyMatch(s -> Store.same(s.get("sent_by"), r.id("client_user_id")));
                if (sent.isEmpty() || !mine
                        || r.id("class_id") != null && !Store.same(test.get("class_id"), r.id("class_id"))
                        || r.get("test_type") != null && !r.get("test_type").equals(test.get("test_type"))
                        || r.id("client_batch_id") != null && sent.stream().noneMatch(s -> Store.same(s.get("client_batch_id"), r.id("client_batch_id")))) {
                    continue;
                }
                Map<String, Object> row = testRow(r.store(), test, sent.get(0).get("sent_by"));
                List<Object> names = new ArrayList<>();
                for (Map<String, Object> s : sent) {
                    names.add(r.store().find("batches", "client_batch_id", s.get("client_batch_id")).get("batch_name"));
                }
                row.put("batch_array", names);
                row.put("created_at", sent.get(sent.size() - 1).get("sent_at"));
                rows.add(row);
            }
            rows.sort(Comparator.comparing((Map<String, Object> m) -> Long.parseLong((String) m.get("created_at"))).reversed());
            return Portal.ok(rows);
        });
        portal.on("getDraftAssignmentsOfTeacher", r -> {
            Map<String, Object> user = r.session();
            if (user == null) {
                return Portal.expired();
            }
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> test : r.store().where("tests", "client_id", r.id("client_id"))) {
                if ("1".equals(test.get("is_draft")) && ("true".equals(r.get("is_admin"))
                        || Store.same(test.get("client_user_id"), r.id("client_user_id")))) {
                    rows.add(testRow(r.store(), test, test.get("client_user_id")));
                }
            }
            return Portal.ok(rows);
        });
        portal.on("addOfflineTest", r -> {
            Map<String, Object> teacher = r.store().find("users", "client_user_id", r.id("client_user_id"));
            List<Object> batchIds = r.list("client_batch_ids");
            if (teacher == null || batchIds.isEmpty() || r.get("test_name") == null || r.get("test_name").trim().isEmpty()
                    || r.get("total_marks") == null || !r.get("total_marks").matches("\\d+")) {
                return Portal.fail(new LinkedHashMap<>());
            }
            Map<String, Object> test = new LinkedHashMap<>();
            test.put("test_name", r.get("test_name").trim());
            test.put("total_marks", Double.valueOf(r.get("total_marks")));
            test.put("description", r.get("description"));
            test.put("test_date", r.get("test_date"));
            test.put("client_batch_ids", batchIds);
            test.put("subject_array", r.list("subject_array"));
            test.put("client_user_id", teacher.get("client_user_id"));
            test.put("created_at", String.valueOf(System.currentTimeMillis()));
            r.store().insert("offline_tests", "test_id", test);
            return Portal.ok(new LinkedHashMap<>(test));
        });
        portal.on("getCoursesOfCoachingLatest", r -> {
            List<Object> courses = new ArrayList<>();
            for (Map<String, Object> course : r.store().where("courses", "client_id", r.id("client_id"))) {
                if ("true".equals(r.get("is_admin")) || Store.same(course.get("client_user_id"), r.id("client_user_id"))) {
                    courses.add(course);
                }
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("success", 1);
            body.put("result", courses);
            return body;
        });
        portal.on("addCourse", r -> {
            Map<String, Object> teacher = r.store().find("users", "client_user_id", r.id("client_user_id"));
            Map<String, Object> body = new LinkedHashMap<>();
            String title = r.get("course_title");
            if (teacher == null || title == null || title.trim().isEmpty()) {
                body.put("success", 0);
                return body;
            }
            Map<String, Object> course = new LinkedHashMap<>();
            course.put("course_title", title.trim());
            course.put("client_id", teacher.get("client_id"));
            course.put("client_user_id", teacher.get("client_user_id"));
            course.put("created_at", String.valueOf(System.currentTimeMillis()));
            course.put("course_status", "Incomplete");
            course.put("current_batch", new ArrayList<>());
            course.put("course_display_image", "");
            course.put("section_array", new ArrayList<>());
            r.store().insert("courses", "course_id", course);
            body.put("success", 1);
            body.put("course_id", course.get("course_id"));
            return body;
        });
        portal.on("addTestsToSection", r -> {
            Map<String, Object> course = null;
            Map<String, Object> section = null;
            for (Map<String, Object> row : r.store().table("courses")) {
                for (Map<String, Object> s : sections(row)) {
                    if (Store.same(s.get("section_id"), r.id("section_id"))) {
                        course = row;
                        section = s;
                    }
                }
            }
            List<Object> ids = r.list("test_ids");
            List<Map<String, Object>> tests = new ArrayList<>();
            for (Object id : ids) {
                Map<String, Object> test = r.store().find("tests", "test_id", id);
                if (test == null || course == null || !Store.same(test.get("client_id"), course.get("client_id"))) {
                    return Portal.fail(null);
                }
                tests.add(test);
            }
            if (section == null || tests.isEmpty()) {
                return Portal.fail(null);
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> content = (List<Map<String, Object>>) section.get("content_array");
            for (Map<String, Object> test : tests) {
                if (content.stream().anyMatch(c -> "test".equals(c.get("content_type")) && Store.same(c.get("id"), test.get("test_id")))) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", test.get("test_id"));
                item.put("name", test.get("test_name"));
                item.put("content_type", "test");
                item.put("file_type", "");
                item.put("file_link", "");
                item.put("test_type", test.get("test_type"));
                item.put("language_type", test.get("language_type"));
                item.put("is_draft", "1".equals(test.get("is_draft")) ? "draft" : "sent");
                content.add(item);
            }
            return Portal.ok(null);
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Object> questionIds(Map<String, Object> test) {
        return (List<Object>) test.get("question_ids");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> sections(Map<String, Object> course) {
        Object sections = course.get("section_array");
        return sections == null ? new ArrayList<>() : (List<Map<String, Object>>) sections;
    }

    private static void addQuestions(Map<String, Object> test, List<Object> ids) {
        List<Object> present = questionIds(test);
        for (Object id : ids) {
            if (present.stream().noneMatch(q -> Store.same(q, id))) {
                present.add(id);
            }
        }
    }

    /** The raw answer of the creator's calls: the test's id and name at the top level. */
    private static Map<String, Object> testAnswer(Map<String, Object> test) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", 1);
        body.put("test_id", test.get("test_id"));
        body.put("test_name", test.get("test_name"));
        body.put("no_of_questions", questionIds(test).size());
        return body;
    }

    private static Map<String, Object> testRow(Store store, Map<String, Object> test, Object byUserId) {
        Map<String, Object> by = store.find("users", "client_user_id", byUserId);
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : new String[]{"test_id", "test_name", "test_type", "language_type", "class_id", "created_at"}) {
            row.put(key, test.get(key));
        }
        row.put("first_name", by.get("first_name"));
        row.put("last_name", by.get("last_name"));
        return row;
    }

    private static Map<String, Object> batch(Store store, Map<String, Object> row) {
        Map<String, Object> item = new LinkedHashMap<>(row);
        item.put("count", (double) store.studentsOfBatch(row.get("client_batch_id")).size());
        return item;
    }

}
