/*
 * One content item from the list reply: id, name, content type, file type and link, test and
 * language type, and a draft marker. Every field is a nullable object, so absent keys read as
 * null.
 */
package com.gardanex.ingenium.tca343.Model.response.contentList;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("id") private Integer id;
    @SerializedName("name") private String name;
    @SerializedName("content_type") private String contentType;
    @SerializedName("file_type") private String fileType;
    @SerializedName("file_link") private String fileLink;
    @SerializedName("test_type") private String testType;
    @SerializedName("language_type") private String languageType;
    /**
     * The draft marker stays the string the server sent; it is not converted to a boolean.
     */
    @SerializedName("is_draft") private String isDraft;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileLink() {
        return fileLink;
    }

    public String getTestType() {
        return testType;
    }

    public String getLanguageType() {
        return languageType;
    }

    public String getIs_draft() {
        return isDraft;
    }
}
