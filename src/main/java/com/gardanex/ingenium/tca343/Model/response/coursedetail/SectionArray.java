/*
 * Gson-bound section of a course detail, holding its id, name and ordered content items. The list
 * is declared as ArrayList, so Gson builds an ArrayList for it.
 */
package com.gardanex.ingenium.tca343.Model.response.coursedetail;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class SectionArray {

    @SerializedName("section_id") private Integer sectionId;
    @SerializedName("section_name") private String sectionName;
    @SerializedName("content_array") private ArrayList<ContentArray> contentArray;

    public Integer getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public ArrayList<ContentArray> getContentArray() {
        return contentArray;
    }
}
