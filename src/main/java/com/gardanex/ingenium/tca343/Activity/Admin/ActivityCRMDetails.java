/*
 * Shows the CRM details layout. The constructor stores each new instance in the static fa, so fa
 * refers to the instance created most recently.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.app.Activity;
import android.os.Bundle;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** CRM details, opened again after users are added from the CRM. */
public class ActivityCRMDetails extends BaseActivity {

    public static Activity fa;

    public ActivityCRMDetails() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_details);
    }
}
