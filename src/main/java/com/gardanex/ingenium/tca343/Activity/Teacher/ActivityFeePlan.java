package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.app.Activity;
import android.os.Bundle;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** The fee plan screen of a new user; the tree only names it (ActivitySelectUserBatch finishes it). */
public class ActivityFeePlan extends BaseActivity {

    public static Activity fa;

    public ActivityFeePlan() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_plan);
    }
}
