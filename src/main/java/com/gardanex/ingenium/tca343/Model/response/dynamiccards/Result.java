/*
 * Gson-bound result holding the card list, read from the JSON key named card.
 */
package com.gardanex.ingenium.tca343.Model.response.dynamiccards;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {

    @SerializedName("card") private List<Card> card;

    public List<Card> getCard() {
        return card;
    }
}
