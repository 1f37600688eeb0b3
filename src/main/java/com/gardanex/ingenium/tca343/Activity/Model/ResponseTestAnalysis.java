/*
 * Gson target for a test analysis reply: permission and timing as strings, and the analysis and
 * result objects as raw maps whose nested numbers arrive as Double.
 */
package com.gardanex.ingenium.tca343.Activity.Model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class ResponseTestAnalysis {

    @SerializedName("permission") private String permission;
    @SerializedName("analysis") private Map analysis;
    @SerializedName("result") private Map result;
    @SerializedName("timing") private String timing;

    public String getPermission() {
        return permission;
    }

    public Map getAnalysis() {
        return analysis;
    }

    public Map getResult() {
        return result;
    }

    public String getTiming() {
        return timing;
    }
}
