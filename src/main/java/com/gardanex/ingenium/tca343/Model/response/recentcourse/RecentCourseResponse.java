/*
 * Gson envelope for recent courses; the two course lists sit under result.
 */
package com.gardanex.ingenium.tca343.Model.response.recentcourse;

import com.google.gson.annotations.SerializedName;

public class RecentCourseResponse {

    @SerializedName("result") private Result result;

    public Result getResult() {
        return result;
    }
}
