/*
 * Shows the teacher video layout and sets its title from getActivity("videos"); nothing else is
 * loaded or wired up here.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.os.Bundle;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** The videos of the video card (teacher and admin). */
public class ActivityVideoTeacher extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_teacher);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getActivity("videos"));
    }
}
