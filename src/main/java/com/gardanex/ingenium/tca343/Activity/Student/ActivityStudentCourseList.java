package com.gardanex.ingenium.tca343.Activity.Student;

import android.os.Bundle;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** A student's list of courses. */
public class ActivityStudentCourseList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_course_list);
    }
}
