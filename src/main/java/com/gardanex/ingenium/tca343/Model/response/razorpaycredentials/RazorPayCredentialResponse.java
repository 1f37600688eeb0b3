/*
 * Gson envelope with an Integer success code and a result that carries a key id and a fee account
 * id.
 */
package com.gardanex.ingenium.tca343.Model.response.razorpaycredentials;

import com.google.gson.annotations.SerializedName;

public class RazorPayCredentialResponse {

    @SerializedName("success") private Integer success;
    @SerializedName("result") private Result result;

    public Integer getSuccess() {
        return success;
    }

    public Result getResult() {
        return result;
    }
}
