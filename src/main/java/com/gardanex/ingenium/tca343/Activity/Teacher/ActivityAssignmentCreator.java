package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.os.Bundle;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** The assignment creator the home screen opens. */
public class ActivityAssignmentCreator extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_creator);
    }
}
