/*
 * Gson-mapped reply whose single "msg" JSON object is exposed as an untyped Map.
 */
package com.gardanex.ingenium.tca343.Activity.Model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class VerifyOTPResponse {

    @SerializedName("msg") private Map msg;

    public Map getMsg() {
        return msg;
    }
}
