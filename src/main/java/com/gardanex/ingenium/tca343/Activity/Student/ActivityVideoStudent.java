/*
 * Shows the student video layout and sets its title from getActivity("videos"); it holds no other
 * logic.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import android.os.Bundle;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** The videos of the video card (student). */
public class ActivityVideoStudent extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_student);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getActivity("videos"));
    }
}
