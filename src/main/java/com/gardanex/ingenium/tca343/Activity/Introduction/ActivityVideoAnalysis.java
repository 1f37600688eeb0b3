package com.gardanex.ingenium.tca343.Activity.Introduction;

import android.os.Bundle;

import com.gardanex.ingenium.tca343.R;

/** Analysis of a past live class (opened from the attendance list's live classes). */
public class ActivityVideoAnalysis extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows only the layout; it reads no extras and makes no request.
        setContentView(R.layout.activity_video_analysis);
    }
}
