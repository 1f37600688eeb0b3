/*
 * Gson maps a reply's success field here; it stays null when the reply has no such key.
 */
package com.gardanex.ingenium.tca343.Model;

import com.google.gson.annotations.SerializedName;

public class SuccessResponse {

    @SerializedName("success") private Integer success;

    public Integer getSuccess() {
        return success;
    }
}
