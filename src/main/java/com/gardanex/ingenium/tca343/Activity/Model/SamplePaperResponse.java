/*
 * Gson target for a sample paper reply: success, whether the list is of subjects, the class name
 * and the raw result maps. The boxed types stay null when a key is absent.
 */
package com.gardanex.ingenium.tca343.Activity.Model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.Map;

public class SamplePaperResponse {

    @SerializedName("success") private Integer success;
    @SerializedName("is_subject") private Boolean isSubject;
    @SerializedName("class_name") private String className;
    @SerializedName("result") private ArrayList<Map> result;

    public Integer getSuccess() {
        return success;
    }

    public Boolean getIs_subject() {
        return isSubject;
    }

    public String getClass_name() {
        return className;
    }

    public ArrayList<Map> getResult() {
        return result;
    }
}
