/*
 * Fetches the institute's paper types for the client id and lists their names; tapping a row
 * passes the matching raw map to ActivityStudentCornerDetails. paperTypes is shared between the
 * network callback and the click listener. Row positions line up with it because the names are
 * built from it in the same order.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Students corner: the institute's paper types; one opens ActivityStudentCornerDetails with it as subItem. */
public class ActivityStudentsCorner extends BaseActivity {

    ListView lv_paper_types;
    TextView tv_no_data;
    ProgressBar progress_bar;
    ArrayList<Map> paperTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students_corner);
        lv_paper_types = findViewById(R.id.lv_paper_types);
        tv_no_data = findViewById(R.id.tv_no_data);
        progress_bar = findViewById(R.id.progress_bar);

        lv_paper_types.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(ActivityStudentsCorner.this, ActivityStudentCornerDetails.class);
            // The extra must be Serializable, hence the cast; the position is the same index in
            // paperTypes as in the adapter's names.
            intent.putExtra("subItem", (Serializable) paperTypes.get(position));
            startActivity(intent);
        });

        new RetroClient().getApiService(this).getPaperTypes(getClientId()).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                progress_bar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                    // Replaces the reference rather than copying, so the click listener reads the
                    // new list from now on.
                    paperTypes = response.body().getResult();
                    ArrayList<String> names = new ArrayList<>();
                    for (Map paperType : paperTypes) {
                        // A missing type_name adds null to the names; a value that is not a string
                        // throws ClassCastException.
                        names.add((String) paperType.get("type_name"));
                    }
                    lv_paper_types.setAdapter(new ArrayAdapter<>(ActivityStudentsCorner.this, R.layout.spinner_item, names));
                    // An empty result still sets an empty adapter and then shows the no-data text.
                    if (names.isEmpty()) {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reached alike for an HTTP error, a missing body or a null result.
                    Utility.showToast(ActivityStudentsCorner.this, "No Data Found");
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Utility.showToast(ActivityStudentsCorner.this, getResources().getString(R.string.generic_failure_msg));
            }
        });
    }
}
