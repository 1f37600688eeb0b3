/*
 * Gson envelope whose client_info_array key becomes a list of name and filled-detail pairs.
 */
package com.gardanex.ingenium.tca343.Model.response.displayinfo;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class DisplayInfoResponse {

    @SerializedName("client_info_array") private List<ClientInfoArray> clientInfoArray;

    public List<ClientInfoArray> getClientInfoArray() {
        return clientInfoArray;
    }
}
