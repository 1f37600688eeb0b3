/*
 * Gson target for past attendance: result is a JSON array of arrays, each inner one a list of raw
 * maps.
 */
package com.gardanex.ingenium.tca343.Activity.Model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.Map;

public class ResponsePreviousAttendance {

    @SerializedName("result") private ArrayList<ArrayList<Map>> result;

    public ArrayList<ArrayList<Map>> getResult() {
        return result;
    }
}
