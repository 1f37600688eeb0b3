/*
 * Gson-mapped reply whose only field is the raw JSON "result" object, read as an untyped Map.
 */
package com.gardanex.ingenium.tca343.Activity.Model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class SignUpResponse {

    @SerializedName("result") private Map result;

    public Map getResult() {
        return result;
    }
}
