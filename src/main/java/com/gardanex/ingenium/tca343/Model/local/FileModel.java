/*
 * Describes one file as Gson writes it, under the keys file_name, file_type, file_url and order.
 * It has setters only, so it is built and serialized here, not read back.
 */
package com.gardanex.ingenium.tca343.Model.local;

import com.google.gson.annotations.SerializedName;

public class FileModel {

    @SerializedName("file_name") private String fileName;
    @SerializedName("file_type") private String fileType;
    @SerializedName("file_url") private String fileUrl;
    @SerializedName("order") private String order;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
