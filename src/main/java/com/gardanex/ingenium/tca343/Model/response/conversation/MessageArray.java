/*
 * One message from the conversation reply: sender id, type, title, text, sent time and a sent_by
 * object, plus attachments, reactions and a comment summary. Lists and the Boolean stay null, not
 * empty or false, when the JSON omits them.
 */
package com.gardanex.ingenium.tca343.Model.response.conversation;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class MessageArray {

    @SerializedName("client_user_client_user_id") private Integer clientUserClientUserId;
    @SerializedName("type") private String type;
    @SerializedName("title") private String title;
    @SerializedName("text") private String text;
    @SerializedName("sent_time") private String sentTime;
    @SerializedName("sent_by") private SentBy sentBy;
    /**
     * Attachments map to the field-less AttachmentsArray, so only their count survives.
     */
    @SerializedName("attachments_array") private List<AttachmentsArray> attachmentsArray;
    /**
     * A boxed Boolean, so an absent key gives null rather than false.
     */
    @SerializedName("has_user_reacted") private Boolean hasUserReacted;
    @SerializedName("reactions") private List<Reaction> reactions;
    @SerializedName("comments_info") private CommentsInfo commentsInfo;

    public Integer getClientUserClientUserId() {
        return clientUserClientUserId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getSentTime() {
        return sentTime;
    }

    public SentBy getSentBy() {
        return sentBy;
    }

    public List<AttachmentsArray> getAttachmentsArray() {
        return attachmentsArray;
    }

    public Boolean getHasUserReacted() {
        return hasUserReacted;
    }

    public List<Reaction> getReactions() {
        return reactions;
    }

    public CommentsInfo getCommentsInfo() {
        return commentsInfo;
    }
}
