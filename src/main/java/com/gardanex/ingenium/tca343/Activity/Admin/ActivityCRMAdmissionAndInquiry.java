/*
 * Shows the admissions and inquiries layout only. No extras are read, no listeners are wired and
 * no data is loaded here.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.os.Bundle;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** CRM card of the home screen: admissions and inquiries. */
public class ActivityCRMAdmissionAndInquiry extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_admission_and_inquiry);
    }
}
