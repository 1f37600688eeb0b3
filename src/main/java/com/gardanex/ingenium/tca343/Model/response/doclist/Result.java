/*
 * Gson-bound folder entry with its id and name as strings, the number of files it holds and an
 * icon string. The file count is a boxed Integer, so it is null when missing.
 */
package com.gardanex.ingenium.tca343.Model.response.doclist;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("category_id") private String categoryId;
    @SerializedName("category") private String category;
    @SerializedName("no_of_files") private Integer noOfFiles;
    @SerializedName("category_icon") private String categoryIcon;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategory() {
        return category;
    }

    public Integer getNoOfFiles() {
        return noOfFiles;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }
}
