package com.gardanex.ingenium.tca343.Model.response.fileresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The files of a study bin folder. */
public class FileResponse {

    /**
     * The files arrive as a JSON array, which is null when the key is absent.
     */
    @SerializedName("result") private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
