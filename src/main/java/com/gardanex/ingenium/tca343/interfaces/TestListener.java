package com.gardanex.ingenium.tca343.interfaces;

/** Click on a test or homework row: its id, type and language. */
public interface TestListener {
    void onItemTestClick(int position, String itemId, String testType, String languageType);
}
