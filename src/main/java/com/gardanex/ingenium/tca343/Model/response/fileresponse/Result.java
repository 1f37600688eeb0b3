/*
 * Gson-bound file of a folder: name, type, link, video thumbnail and id, all kept as strings.
 */
package com.gardanex.ingenium.tca343.Model.response.fileresponse;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("file_name") private String fileName;
    @SerializedName("file_type") private String fileType;
    @SerializedName("file_link") private String fileLink;
    @SerializedName("video_thumbnail") private String videoThumbnail;
    @SerializedName("file_id") private String fileId;

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileLink() {
        return fileLink;
    }

    /**
     * The getter keeps the JSON-style underscore in its name, so callers must use
     * getVideo_thumbnail, not a camel-case name.
     */
    public String getVideo_thumbnail() {
        return videoThumbnail;
    }

    public String getFileId() {
        return fileId;
    }
}
