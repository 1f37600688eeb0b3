/*
 * Gson-bound pair for the display info reply: a field name and the detail filled in for it.
 */
package com.gardanex.ingenium.tca343.Model.response.displayinfo;

import com.google.gson.annotations.SerializedName;

public class ClientInfoArray {

    @SerializedName("name") private String name;
    @SerializedName("filled_detail") private String filledDetail;

    public String getName() {
        return name;
    }

    public String getFilledDetail() {
        return filledDetail;
    }
}
