/*
 * Gson envelope whose result key holds the list of folder entries; the list is null if the key is
 * absent.
 */
package com.gardanex.ingenium.tca343.Model.response.doclist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The study bin's folders. */
public class DocListResponse {

    @SerializedName("result") private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
