/*
 * Gson target for the chat list reply: a result array of conversations, each with a name, a
 * picture, an unread count, a last message and its time. A field missing from the JSON stays null,
 * including the Integer ones, so callers must check before unboxing.
 */
package com.gardanex.ingenium.tca343.Model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatListResponse {

    @SerializedName("result") private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("conversation_id") private Integer conversationId;
        @SerializedName("name") private String name;
        @SerializedName("display_picture") private String displayPicture;
        @SerializedName("unread_message_count") private Integer unreadMessageCount;
        /**
         * The last message is a nested object, and only its text is mapped.
         */
        @SerializedName("last_message") private LastMessage lastMessage;
        /**
         * Kept as the server's string; nothing here parses it.
         */
        @SerializedName("last_message_time") private String lastMessageTime;

        public Integer getConversationId() {
            return conversationId;
        }

        public String getName() {
            return name;
        }

        public String getDisplayPicture() {
            return displayPicture;
        }

        public Integer getUnreadMessageCount() {
            return unreadMessageCount;
        }

        public LastMessage getLastMessage() {
            return lastMessage;
        }

        public String getLastMessageTime() {
            return lastMessageTime;
        }
    }

    /**
     * A nested static class, so Gson can create it without an outer instance.
     */
    public static class LastMessage {

        @SerializedName("text") private String text;

        public String getText() {
            return text;
        }
    }
}
