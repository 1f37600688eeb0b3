/*
 * A tag name with a selected flag, filled by Gson or built directly; selected is a primitive, so
 * it is false when absent or never set.
 */
package com.gardanex.ingenium.tca343.Model.response;

import com.google.gson.annotations.SerializedName;

public class SubjectModel {

    @SerializedName("tag_name") private String tagName;
    @SerializedName("selected") private boolean selected;

    public SubjectModel() {
    }

    public SubjectModel(String tagName, boolean selected) {
        this.tagName = tagName;
        this.selected = selected;
    }

    public String getTagName() {
        return tagName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
