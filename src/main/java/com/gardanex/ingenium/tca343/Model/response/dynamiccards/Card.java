/*
 * Gson-bound dynamic card that carries only the card_url string.
 */
package com.gardanex.ingenium.tca343.Model.response.dynamiccards;

import com.google.gson.annotations.SerializedName;

public class Card {

    @SerializedName("card_url") private String cardUrl;

    public String getCardUrl() {
        return cardUrl;
    }
}
