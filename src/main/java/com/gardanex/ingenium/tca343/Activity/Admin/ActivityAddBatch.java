package com.gardanex.ingenium.tca343.Activity.Admin;

import android.os.Bundle;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** Add a batch: opened from the admission and home screens. */
public class ActivityAddBatch extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shows only the add-batch layout; this class sets no listeners and reads no extras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
    }
}
