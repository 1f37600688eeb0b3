/*
 * Gson-bound reaction entry of a conversation message: a reaction id and how many times that
 * reaction was given.
 */
package com.gardanex.ingenium.tca343.Model.response.conversation;

import com.google.gson.annotations.SerializedName;

public class Reaction {

    @SerializedName("reaction_id") private Integer reactionId;
    @SerializedName("no_of_reactions") private Integer noOfReactions;

    public Integer getReactionId() {
        return reactionId;
    }

    public Integer getNoOfReactions() {
        return noOfReactions;
    }
}
