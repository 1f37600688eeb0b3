/*
 * Gson-mapped reply holding a numeric success flag, a session flag and a loosely typed result map,
 * each read through its getter.
 */
package com.gardanex.ingenium.tca343.Activity.Model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class SignUpAfterOtpResponse {

    /**
     * A Double, so a JSON number such as 1 reads back as 1.0.
     */
    @SerializedName("success") private Double success;
    @SerializedName("session_status") private boolean sessionStatus;
    @SerializedName("result") private Map result;

    public Double getSuccess() {
        return success;
    }

    public boolean getSession_status() {
        return sessionStatus;
    }

    public Map getResult() {
        return result;
    }
}
