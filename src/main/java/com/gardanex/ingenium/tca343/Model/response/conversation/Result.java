/*
 * Gson-bound body of a conversation reply, holding the participant count and the list of messages,
 * each parsed into MessageArray.
 */
package com.gardanex.ingenium.tca343.Model.response.conversation;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {

    @SerializedName("participants_count") private Integer participantsCount;
    @SerializedName("message_array") private List<MessageArray> messageArray;

    public Integer getParticipantsCount() {
        return participantsCount;
    }

    public List<MessageArray> getMessageArray() {
        return messageArray;
    }
}
