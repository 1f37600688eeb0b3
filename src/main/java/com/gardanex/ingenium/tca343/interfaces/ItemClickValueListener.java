package com.gardanex.ingenium.tca343.interfaces;

import android.view.View;

/** Click on a subject tab of a test attempt. */
public interface ItemClickValueListener {
    void onItemSelectedValueClick(View view, int position, boolean isShow);
}
