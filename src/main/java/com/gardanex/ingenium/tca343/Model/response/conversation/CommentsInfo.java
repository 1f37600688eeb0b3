/*
 * Comment summary of a message: a count and a comment string, both null when absent.
 */
package com.gardanex.ingenium.tca343.Model.response.conversation;

import com.google.gson.annotations.SerializedName;

public class CommentsInfo {

    @SerializedName("count") private Integer count;
    @SerializedName("comment") private String comment;

    public Integer getCount() {
        return count;
    }

    public String getComment() {
        return comment;
    }
}
