/*
 * Shows the upload video layout and sets its title from getActivity("upload_a_video"); the screen
 * has no other behaviour in this code.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.os.Bundle;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** Upload a video (the home quick action). */
public class ActivityUploadVideo extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getActivity("upload_a_video"));
    }
}
