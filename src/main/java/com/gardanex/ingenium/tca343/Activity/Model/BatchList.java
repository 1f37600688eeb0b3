/*
 * Gson target for a batch list reply. Each JSON key maps to its field by @SerializedName, and
 * absent keys leave false or null. Items in result are raw maps, so the numbers in them arrive as
 * Double.
 */
package com.gardanex.ingenium.tca343.Activity.Model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.Map;

public class BatchList {

    @SerializedName("session_status") private boolean sessionStatus;
    @SerializedName("status") private String status;
    @SerializedName("date") private String date;
    @SerializedName("result") private ArrayList<Map> result;

    public boolean getSession_status() {
        return sessionStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<Map> getResult() {
        return result;
    }
}
