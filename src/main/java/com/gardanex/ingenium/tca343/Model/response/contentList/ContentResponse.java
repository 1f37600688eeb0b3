/*
 * Gson target for a content list reply whose result array holds contentList Result items.
 */
package com.gardanex.ingenium.tca343.Model.response.contentList;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ContentResponse {

    @SerializedName("result") private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
