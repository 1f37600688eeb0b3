/*
 * Hosts FragmentStudyBinCopy full-screen for a copy or move operation. It passes it six string
 * extras from the launching intent, and forwards activity results to the fragments it holds.
 */
package com.gardanex.ingenium.tca343.View;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

import java.util.List;

public class StudyBinCopyMove extends BaseActivity {

    @BindView(R.id.container)
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates study_bin and binds container, but the fragment is placed into
        // android.R.id.content rather than into container.
        setContentView(R.layout.study_bin);
        ButterKnife.bind(this);
        //getIntentData
        String client_id = getIntent().getStringExtra("client_id");
        // Each extra is null when the intent does not carry it and is passed on unchanged.
        String present_folder_id = getIntent().getStringExtra("present_folder_id");
        String fileOrfolderPresent = getIntent().getStringExtra("fileOrFolderPresent");
        String current_folder_id = getIntent().getStringExtra("current_folder_id");
        String file_folder_id = getIntent().getStringExtra("file_folder_id");
        String operation = getIntent().getStringExtra("operation");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentStudyBinCopy fragmentStudyBinCopy = new FragmentStudyBinCopy(client_id,present_folder_id,fileOrfolderPresent,current_folder_id,file_folder_id,operation);
        // replace: once the screen is recreated (rotation), the picker restored without its operation gives way to this one
        transaction.replace(android.R.id.content, fragmentStudyBinCopy);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the activity, so they are forwarded here. Every attached fragment receives
        // each result, so each fragment has to check requestCode itself.
        List<Fragment> allFragments = getSupportFragmentManager().getFragments();
        for(Fragment fragment : allFragments){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
