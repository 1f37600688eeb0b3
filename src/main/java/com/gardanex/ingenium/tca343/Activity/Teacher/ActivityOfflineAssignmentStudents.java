/*
 * Shows a title only, the test_name taken from the test_map extra; nothing else is loaded.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.os.Bundle;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

import java.util.Map;

/** The students screen of an offline assignment just added. */
public class ActivityOfflineAssignmentStudents extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment_students);
        // The test_map extra must be present, because a null map makes the get call below throw.
        Map test_map = (Map) getIntent().getSerializableExtra("test_map");
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText((String) test_map.get("test_name"));
    }
}
