/*
 * Gson-bound tag of a course detail, made of a tag type and a tag name, both plain strings.
 */
package com.gardanex.ingenium.tca343.Model.response.coursedetail;

import com.google.gson.annotations.SerializedName;

public class TagArray {

    @SerializedName("tag_type") private String tagType;
    @SerializedName("tag_name") private String tagName;

    public String getTagType() {
        return tagType;
    }

    public String getTagName() {
        return tagName;
    }
}
