/*
 * Callback for a tapped row, giving its position and a string value.
 */
package com.gardanex.ingenium.tca343.interfaces;

public interface ItemClickViewPositionListener {
    void onItemClick(int position, String value);
}
