/*
 * Gson-mapped reply carrying a list of result objects as raw maps, a class-subject map and a list
 * of chapter ids, each exposed through a getter.
 */
package com.gardanex.ingenium.tca343.Activity.Model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.Map;

public class TestQuestionResponse {

    @SerializedName("result") private ArrayList<Map> result;
    @SerializedName("class_subject") private Map classSubject;
    /**
     * Gson fills these as Long because the element type is declared on the field.
     */
    @SerializedName("chapter_array") private ArrayList<Long> chapterArray;

    public ArrayList<Map> getResult() {
        return result;
    }

    public Map getClass_subject() {
        return classSubject;
    }

    public ArrayList<Long> getChapter_array() {
        return chapterArray;
    }
}
