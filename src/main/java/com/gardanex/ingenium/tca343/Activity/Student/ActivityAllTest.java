/*
 * Hosts a single FragmentLiveDemoTest in the layout's container.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import android.os.Bundle;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Fragment.Student.FragmentLiveDemoTest;
import com.gardanex.ingenium.tca343.R;

/** A student's live and demo tests (FragmentLiveDemoTest). */
public class ActivityAllTest extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_test);
        // Only on a fresh start: after recreation the fragment manager has already restored the
        // fragment, and replacing it again would throw that restored instance away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, new FragmentLiveDemoTest())
                    .commit();
        }
    }
}
