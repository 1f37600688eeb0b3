// Part of the portal backend stand-in: conversations and their messages, the chat socket, the S3 settings of
// chat uploads, the study bin's folders and files, and live classes with their recordings.
package portal;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

class Chat {

    static final int PAGE_SIZE = 10;

    static void register(Portal portal) {
        portal.on("getConversationsOfUser", r -> {
            List<Map<String, Object>> conversations = new ArrayList<>();
            for (Map<String, Object> member : r.store().where("conversation_members", "client_user_id", r.id("client_user_id"))) {
                Map<String, Object> conversation = r.store().find("conversations", "conversation_id", member.get("conversation_id"));
                List<Map<String, Object>> messages = messagesOf(r.store(), conversation.get("conversation_id"));
                Map<String, Object> last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("conversation_id", conversation.get("conversation_id"));
                row.put("name", conversation.get("name"));
                row.put("display_picture", conversation.get("display_picture"));
                row.put("unread_message_count", member.get("unread"));
                Map<String, Object> lastMessage = new LinkedHashMap<>();
                lastMessage.put("text", last == null ? "" : last.get("text"));
                row.put("last_message", lastMessage);
                row.put("last_message_time", last == null ? "" : last.get("sent_time"));
                conversations.add(row);
            }
            conversations.sort(Comparator.comparing((Map<String, Object> c) -> String.valueOf(c.get("last_message_time"))).reversed());
            return Portal.ok(conversations);
        });
        // page 1 is the newest PAGE_SIZE messages, page 2 the ones before them...; each page oldest first
        portal.on("getChtOfConversation", r -> {
            Map<String, Object> member = member(r.store(), r.id("conversation_id"), r.id("client_user_id"));
            if (member == null) {
                return Portal.fail(null);
            }
            List<Map<String, Object>> messages = messagesOf(r.store(), r.id("conversation_id"));
            int page = Integer.parseInt(r.get("page"));
            int end = Math.max(0, messages.size() - (page - 1) * PAGE_SIZE);
            List<Map<String, Object>> array = new ArrayList<>();
            for (Map<String, Object> message : messages.subList(Math.max(0, end - PAGE_SIZE), end)) {
                array.add(message(r.store(), message));
            }
            if (page == 1) {
                member.put("unread", 0.0);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("participants_count", r.store().where("conversation_members", "conversation_id", r.id("conversation_id")).size());
            result.put("message_array", array);
            return Portal.ok(result);
        });
        // the chat socket: {"event": "join" or "leave", "data": {"client_user_id", "conversation_id"}} go to chat_events
        portal.on("chatSocket", r -> new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Map<?, ?> message = new Gson().fromJson(text, Map.class);
                Map<?, ?> data = (Map<?, ?>) message.get("data");
                Map<String, Object> event = new LinkedHashMap<>();
                event.put("event", message.get("event"));
                event.put("client_user_id", Double.valueOf(String.valueOf(data.get("client_user_id"))));
                event.put("conversation_id", Double.valueOf(String.valueOf(data.get("conversation_id"))));
                portal.store().insert("chat_events", "event_id", event);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            }
        }));
        portal.on("getAwsCredentialsWithBucketConfiguration", r -> Portal.ok(r.store().table("storage_settings").get(0)));

        portal.on("getStudyBinFolders", r -> {
            List<Map<String, Object>> folders = new ArrayList<>();
            for (Map<String, Object> folder : r.store().where("study_bin_folders", "client_id", r.id("client_id"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("category_id", folder.get("folder_id"));
                row.put("category", folder.get("name"));
                row.put("no_of_files", r.store().where("study_bin_files", "folder_id", folder.get("folder_id")).size());
                row.put("category_icon", folder.get("icon"));
                folders.add(row);
            }
            return Portal.ok(folders);
        });
        portal.on("getStudyBinFiles", r -> {
            Map<String, Object> folder = folder(r, r.id("folder_id"));
            return folder == null ? Portal.fail(new ArrayList<>())
                    : Portal.ok(r.store().where("study_bin_files", "folder_id", folder.get("folder_id")));
        });
        portal.on("copyOrMoveStudyBinFile", r -> {
            Map<String, Object> file = r.store().find("study_bin_files", "file_id", r.id("file_id"));
            Map<String, Object> from = folder(r, r.id("present_folder_id"));
            Map<String, Object> to = folder(r, r.id("folder_id"));
            if (file == null || from == null || !Store.same(file.get("folder_id"), from.get("folder_id")) || to == null) {
                return Portal.fail(message("file or folder not found"));
            }
            if (Store.same(from.get("folder_id"), to.get("folder_id"))) {
                return Portal.fail(message("The file is already in this folder"));
            }
            if ("move".equals(r.get("operation"))) {
                file.put("folder_id", to.get("folder_id"));
                return Portal.ok(message("file moved"));
            }
            Map<String, Object> copy = new LinkedHashMap<>(file);
            copy.put("folder_id", to.get("folder_id"));
            r.store().insert("study_bin_files", "file_id", copy);
            return Portal.ok(message("file copied"));
        });

        // students and parents see the classes of their (children's) batches, teachers and admins all of the institute
        portal.on("getLiveClasses", r -> {
            Map<String, Object> user = r.store().find("users", "client_user_id", r.id("client_user_id"));
            if (user == null) {
                return Portal.fail(message("user not found"));
            }
            boolean learner = "1".equals(user.get("role_id")) || "2".equals(user.get("role_id"));
            List<Object> batches = new ArrayList<>();
            if (learner) {
                List<Map<String, Object>> learners = new ArrayList<>(r.store().where("users", "parent_client_user_id", user.get("client_user_id")));
                learners.add(user);
                for (Map<String, Object> one : learners) {
                    for (Map<String, Object> row : r.store().where("batch_users", "client_user_id", one.get("client_user_id"))) {
                        batches.add(row.get("client_batch_id"));
                    }
                }
            }
            List<Map<String, Object>> live = new ArrayList<>();
            List<Map<String, Object>> recordings = new ArrayList<>();
            for (Map<String, Object> stream : r.store().where("live_streams", "client_id", user.get("client_id"))) {
                List<?> streamBatches = (List<?>) stream.get("batch_ids");
                if (learner && streamBatches.stream().noneMatch(b -> batches.stream().anyMatch(u -> Store.same(u, b)))) {
                    continue;
                }
                if ("live".equals(stream.get("status"))) {
                    live.add(liveClass(r.store(), stream));
                } else if ("available".equals(stream.get("recording_status"))) {
                    recordings.add(liveClass(r.store(), stream));
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("live_classes", live);
            result.put("recordings", recordings);
            return Portal.ok(result);
        });
        // the join link is signed here, for the signed-in user: the conference server's secret never leaves the portal
        portal.on("joinLiveStream", r -> {
            Map<String, Object> user = r.session();
            if (user == null) {
                return Portal.expired();
            }
            Map<String, Object> stream = r.store().find("live_streams", "stream_id", r.id("stream_id"));
            if (stream == null || !"live".equals(stream.get("status"))) {
                return Portal.fail(message("This live class has ended"));
            }
            Map<String, Object> meeting = new LinkedHashMap<>();
            for (String key : new String[]{"meeting_id", "attendee_password", "moderator_password", "meeting_url"}) {
                meeting.put(key, stream.get(key));
            }
            String query = "fullName=" + (user.get("first_name") + " " + user.get("last_name")).replace(" ", "%20")
                    + "&meetingID=" + stream.get("meeting_id") + "&userID=" + user.get("client_user_id")
                    + "&password=" + stream.get("attendee_password") + "&allowStartStopRecording=true&redirect=true";
            meeting.put("join_url", stream.get("meeting_url") + "bigbluebutton/api/join?" + query
                    + "&checksum=" + sha1("join" + query + stream.get("secret")));
            return Portal.ok(meeting);
        });
        portal.on("changeRecordingStatus", r -> {
            Map<String, Object> stream = r.store().find("live_streams", "bbb_stream_id", r.id("bbb_stream_id"));
            if (stream == null) {
                return Portal.fail(message("recording not found"));
            }
            stream.put("recording_status", r.get("status"));
            return Portal.ok(message("recording " + r.get("status")));
        });
    }

    private static String sha1(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Map<String, Object>> messagesOf(Store store, Object conversationId) {
        List<Map<String, Object>> messages = store.where("messages", "conversation_id", conversationId);
        messages.sort(Comparator.comparing(m -> Long.parseLong((String) m.get("sent_time"))));
        return messages;
    }

    private static Map<String, Object> member(Store store, Object conversationId, Object clientUserId) {
        for (Map<String, Object> member : store.where("conversation_members", "conversation_id", conversationId)) {
            if (Store.same(member.get("client_user_id"), clientUserId)) {
                return member;
            }
        }
        return null;
    }

    private static Map<String, Object> message(Store store, Map<String, Object> message) {
        Map<String, Object> sender = store.find("users", "client_user_id", message.get("client_user_id"));
        Map<String, Object> sentBy = new LinkedHashMap<>();
        sentBy.put("first_name", sender.get("first_name"));
        sentBy.put("last_name", sender.get("last_name"));
        sentBy.put("display_picture", sender.get("profile_image"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("client_user_client_user_id", message.get("client_user_id"));
        row.put("type", message.get("type"));
        row.put("title", message.get("title"));
        row.put("text", message.get("text"));
        row.put("sent_time", message.get("sent_time"));
        row.put("sent_by", sentBy);
        row.put("attachments_array", new ArrayList<>());
        row.put("has_user_reacted", false);
        row.put("reactions", new ArrayList<>());
        row.put("comments_info", new LinkedHashMap<>());
        return row;
    }

    private static Map<String, Object> folder(Request r, Object folderId) {
        Map<String, Object> folder = r.store().find("study_bin_folders", "folder_id", folderId);
        return folder != null && Store.same(folder.get("client_id"), r.id("client_id")) ? folder : null;
    }

    private static Map<String, Object> liveClass(Store store, Map<String, Object> stream) {
        Map<String, Object> teacher = store.find("users", "client_user_id", stream.get("client_user_id"));
        List<Object> batchNames = new ArrayList<>();
        for (Object batchId : (List<?>) stream.get("batch_ids")) {
            batchNames.add(store.find("batches", "client_batch_id", batchId).get("batch_name"));
        }
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : new String[]{"stream_id", "stream_type", "created_at", "duration", "stream_link", "server_url",
                "meeting_id", "password", "bbb_stream_id", "recording_link"}) {
            if (stream.get(key) != null) {
                row.put(key, stream.get(key));
            }
        }
        row.put("first_name", teacher.get("first_name"));
        row.put("last_name", teacher.get("last_name"));
        row.put("batch_array", batchNames);
        return row;
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("message", text);
        return result;
    }
}
