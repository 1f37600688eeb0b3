/*
 * Gson envelope whose result key holds the list of live tests, null when absent.
 */
package com.gardanex.ingenium.tca343.Model.response.liveclass;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LiveTestResponse {

    @SerializedName("result") private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
