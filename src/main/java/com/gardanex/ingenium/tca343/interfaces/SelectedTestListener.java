package com.gardanex.ingenium.tca343.interfaces;

import android.widget.ImageButton;

/** Told when a test row of SavedTestAdapter is tapped (selected or unselected). */
public interface SelectedTestListener {
    void onTestItemClick(int position, String testId, Boolean[] selectedList, ImageButton ivSave);
}
