/*
 * Reply wrapper whose single result object is the conversation package's Result type.
 */
package com.gardanex.ingenium.tca343.Model.response.conversation;

import com.google.gson.annotations.SerializedName;

public class ConversationResponse {

    @SerializedName("result") private Result result;

    public Result getResult() {
        return result;
    }
}
