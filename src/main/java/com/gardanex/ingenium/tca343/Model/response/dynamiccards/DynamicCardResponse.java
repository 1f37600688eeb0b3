/*
 * Gson envelope for dynamic cards; the card list sits inside result.
 */
package com.gardanex.ingenium.tca343.Model.response.dynamiccards;

import com.google.gson.annotations.SerializedName;

public class DynamicCardResponse {

    @SerializedName("result") private Result result;

    public Result getResult() {
        return result;
    }
}
