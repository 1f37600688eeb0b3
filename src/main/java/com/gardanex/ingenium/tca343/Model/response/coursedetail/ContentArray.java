/*
 * Gson-bound item inside a course section, such as a file or a test, with its type, link and
 * language. It also carries a selected flag that is changed locally after parsing.
 */
package com.gardanex.ingenium.tca343.Model.response.coursedetail;

import com.google.gson.annotations.SerializedName;

public class ContentArray {

    @SerializedName("id") private Integer id;
    @SerializedName("name") private String name;
    @SerializedName("content_type") private String contentType;
    @SerializedName("test_type") private String testType;
    @SerializedName("file_type") private String fileType;
    @SerializedName("file_link") private String fileLink;
    @SerializedName("language_type") private String languageType;
    /**
     * A primitive boolean, so it is false when the JSON lacks the key. Unlike the other fields,
     * setSelected changes it on the parsed object, and every holder of that object sees the
     * change.
     */
    @SerializedName("selected") private boolean selected;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTestType() {
        return testType;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileLink() {
        return fileLink;
    }

    public String getLanguageType() {
        return languageType;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
