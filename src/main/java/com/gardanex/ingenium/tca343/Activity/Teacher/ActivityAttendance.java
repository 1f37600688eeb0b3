/*
 * Runs attendance for one batch, named by the batch_name and client_batch_id extras. A ViewPager
 * holds today's sheet and the previous days, both built with the same batch arguments. The shared
 * submit button and the search box drive FragmentAttendanceToday, and the button is shown only
 * while that first page is selected. changeButtonText and buttonClickable let other code change
 * the button, and getAttendanceDateWise fetches one day's attendance and shows it in a dialog.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.tca343.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.tca343.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.tca343.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.tca343.Helper.DialogDateAttendance;
import com.gardanex.ingenium.tca343.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Attendance of one batch: today's sheet (mark and submit or update) and the previous days, plus a chosen date. */
public class ActivityAttendance extends BaseActivity {

    String batch_name, client_batch_id;
    Button button_submit;
    /**
     * These must point at the fragments actually shown in the pager, because the button and the
     * search call fragmentAttendanceToday directly.
     */
    FragmentAttendanceToday fragmentAttendanceToday;
    FragmentAttendancePrevious fragmentAttendancePrevious;
    ApiService apiService;
    RetroClient retroClient = new RetroClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        apiService = retroClient.getApiService(this);

        batch_name = getIntent().getStringExtra("batch_name");
        client_batch_id = getIntent().getStringExtra("client_batch_id");

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(batch_name);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView iv_calendar = findViewById(R.id.iv_calendar);
        iv_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDateAttendance dialogDateAttendance = new DialogDateAttendance(ActivityAttendance.this);
                dialogDateAttendance.show(getSupportFragmentManager(), "DialogDateAttendance");
            }
        });

        // One bundle is shared by both fragments, so each gets the same batch id and name.
        Bundle bundle = new Bundle();
        bundle.putString("client_batch_id", client_batch_id);
        bundle.putString("batch_name", batch_name);
        fragmentAttendanceToday = new FragmentAttendanceToday();
        fragmentAttendanceToday.setArguments(bundle);
        fragmentAttendancePrevious = new FragmentAttendancePrevious();
        fragmentAttendancePrevious.setArguments(bundle);
        // recreated (rotation): the pager shows the fragments the system restored, so the screen works with those
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // The restored fragments keep the arguments saved with them, so dropping the fresh
            // ones changes nothing about which batch they show.
            if (fragment instanceof FragmentAttendanceToday) {
                fragmentAttendanceToday = (FragmentAttendanceToday) fragment;
            } else if (fragment instanceof FragmentAttendancePrevious) {
                fragmentAttendancePrevious = (FragmentAttendancePrevious) fragment;
            }
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Order matters: today's sheet must be page 0, because the page listener below shows the
        // submit button only for position 0.
        adapter.addFragment(fragmentAttendanceToday, getActivity("today"));
        adapter.addFragment(fragmentAttendancePrevious, getString(R.string.attend_previous));
        final ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        button_submit = findViewById(R.id.button_submit);
        button_submit.setText(getString(R.string.attend_submit));
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is left to today's fragment, which holds the marked sheet.
                fragmentAttendanceToday.saveAttendance();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onPageSelected does not fire for the first page shown, so the button's starting
                // visibility comes from the layout.
                button_submit.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });

        EditText et_search = findViewById(R.id.et_search);
        // not restored after a rotation: the sheet it would filter is loaded again
        et_search.setSaveEnabled(false);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only today's sheet is filtered; the whole text goes in on every change, so
                // clearing the box passes an empty string.
                fragmentAttendanceToday.filterList(s.toString());
            }
        });
    }

    /**
     * Public so code holding this activity can relabel the shared button, for example between
     * submit and update.
     */
    public void changeButtonText(String text) {
        button_submit.setText(text);
    }

    /**
     * Sets both flags so the button neither reacts to taps nor looks active while blocked.
     */
    public void buttonClickable(boolean clickable) {
        button_submit.setClickable(clickable);
        button_submit.setEnabled(clickable);
    }

    //----------------------attendance of the batch on the date chosen in DialogDateAttendance (yyyy-MM-dd)----------------------
    public void getAttendanceDateWise(final String date, final Context context) {
        // The context argument is used only for the toasts; the dialog itself is built on this
        // activity.
        apiService.getAttendanceOfBatchDateWise(client_batch_id, date).enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {
                // An HTTP error or an empty body shows a toast and stops before any dialog is
                // built.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(context, getString(R.string.generic_failure_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The nested lists of student maps go to the adapter unchanged, together with the
                // batch id.
                ArrayList<ArrayList<Map>> student_array = response.body().getResult();
                if (student_array.size() == 0) {
                    // No rows for the date gives a toast made of the message followed by the date
                    // string as passed in.
                    Toast.makeText(context, getString(R.string.attend_no_attendance_on) + " " + date, Toast.LENGTH_SHORT).show();
                    return;
                }
                View view = LayoutInflater.from(ActivityAttendance.this).inflate(R.layout.dialog_attendance_date_wise, null);
                TextView tv_date = view.findViewById(R.id.tv_date);
                tv_date.setText(date);
                RecyclerView rv_attendance = view.findViewById(R.id.rv_attendance);
                rv_attendance.setLayoutManager(new LinearLayoutManager(ActivityAttendance.this, RecyclerView.VERTICAL, false));
                rv_attendance.setAdapter(new AdapterAttendanceSheetPrevious(ActivityAttendance.this, student_array, client_batch_id));
                // A null listener on OK just dismisses the dialog.
                new AlertDialog.Builder(ActivityAttendance.this).setView(view).setPositiveButton(android.R.string.ok, null).show();
            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                // A network failure also shows its toast through the passed context.
                Toast.makeText(context, getString(R.string.generic_failure_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
