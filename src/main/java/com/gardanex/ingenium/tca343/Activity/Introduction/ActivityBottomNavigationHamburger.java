/*
 * Picks the analysis screen from the role stored in preferences. It swaps either that screen or
 * the notice board into one container as the bottom navigation changes, and fragments can change
 * the header through setTitle.
 */
package com.gardanex.ingenium.tca343.Activity.Introduction;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gardanex.ingenium.tca343.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentNoticeBoard;
import com.gardanex.ingenium.tca343.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** Host with a bottom navigation: the analysis of the user's role (teacher or admin) and the notice board. */
public class ActivityBottomNavigationHamburger extends BaseActivity {

    TextView tv_title;
    String role_role_id, isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation_hamburger);

        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        // The defaults are the key names themselves, so when nothing is stored neither check in
        // analysisFragment matches and the teacher analysis is shown.
        role_role_id = sp.getString("role_role_id", "role_role_id");
        isAdmin = sp.getString("isAdmin", "isAdmin");

        tv_title = findViewById(R.id.tv_title);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        BottomNavigationView bottom_navigation = findViewById(R.id.bottom_navigation);
        bottom_navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.navigation_notice_board) {
                    showFragment(new FragmentNoticeBoard());
                } else {
                    showFragment(analysisFragment());
                }
                return true;
            }
        });
        // On recreation the fragment manager restores the shown fragment itself, and replacing it
        // here would discard that state.
        if (savedInstanceState == null) {
            showFragment(analysisFragment());
        }
    }

    private Fragment analysisFragment() {
        // Gives the admin analysis when the stored role id is the string "4.0" or isAdmin reads
        // "true" in any case. For example, role "3.0" with isAdmin "TRUE" still gets admin.
        if (role_role_id.equals("4.0") || isAdmin.equalsIgnoreCase("true")) {
            return new FragmentAnalysisAdmin();
        }
        return new FragmentAnalysisTeacher();
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    /**
     * Overloads Activity.setTitle for String arguments and writes to the header text view, which
     * exists only after onCreate.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }
}
