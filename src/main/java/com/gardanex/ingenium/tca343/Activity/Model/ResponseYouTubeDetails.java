/*
 * Gson target for a YouTube Data API reply, keeping only its items array as raw maps.
 */
package com.gardanex.ingenium.tca343.Activity.Model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.Map;

public class ResponseYouTubeDetails {

    @SerializedName("items") private ArrayList<Map> items;

    public ArrayList<Map> getItems() {
        return items;
    }
}
