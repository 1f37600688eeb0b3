package com.gardanex.ingenium.tca343.View;

import android.os.Bundle;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** The study bin of the home card: FragmentStudyBinCopy opened at the folder it is given ("homepage" is the top). */
public class StudyBinCopy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_bin);
        String folder_id = getIntent().getStringExtra("folder_id");
        // The fragment is added only on first creation. After a restore the fragment manager
        // brings it back itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            // Empty operation means browse mode. folder_id is both the opening folder and where
            // back closes the screen.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new FragmentStudyBinCopy(getClientId(), "", "", folder_id, "", ""))
                    .commit();
        }
    }
}
