/*
 * Shows the CRM layout and nothing more; it reads no intent extras and sets up no listeners or
 * data.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.os.Bundle;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** CRM screen. */
public class ActivityCRM extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm);
    }
}
