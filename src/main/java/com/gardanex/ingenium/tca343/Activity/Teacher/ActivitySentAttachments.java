package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.os.Bundle;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** The attachments the teacher has sent (opened from the home screen's attachments card). */
public class ActivitySentAttachments extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_attachments);
    }
}
