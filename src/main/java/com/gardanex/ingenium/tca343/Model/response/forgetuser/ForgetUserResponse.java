/*
 * Gson-bound reply carrying an Integer success code and a plain string result, each null when its
 * key is absent.
 */
package com.gardanex.ingenium.tca343.Model.response.forgetuser;

import com.google.gson.annotations.SerializedName;

public class ForgetUserResponse {

    @SerializedName("success") private Integer success;
    @SerializedName("result") private String result;

    public Integer getSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }
}
