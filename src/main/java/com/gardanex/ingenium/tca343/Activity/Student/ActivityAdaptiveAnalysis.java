/*
 * Screen that only sets its layout; it adds no behaviour beyond what BaseActivity supplies.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import android.os.Bundle;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** Analysis of a submitted adaptive assignment. */
public class ActivityAdaptiveAnalysis extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adaptive_analysis);
    }
}
