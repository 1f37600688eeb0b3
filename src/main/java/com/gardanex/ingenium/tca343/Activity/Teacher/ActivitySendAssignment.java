/*
 * Lets a teacher tick batches and set a due date, then posts the test to the server. onCreate
 * reads the test's fields and the batch list from the intent and the user and client ids from the
 * "Mydata" preferences. It then builds one checkbox per batch and tags each box with its batch
 * map. On send, onClick collects the ids of ticked boxes and checks that at least one is ticked
 * and a date is set, then sendAssignment makes the asynchronous call. On success it finishes both
 * this screen and ActivityAssignmentQuestions, reached through the static fa fields.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Helper.DialogDate;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Sends a test to the batches the teacher ticks, with a due date. */
public class ActivitySendAssignment extends BaseActivity implements View.OnClickListener {
    /**
     * Set in the constructor, so it points at the most recently constructed instance of this
     * screen.
     */
    public static Activity fa;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    String test_id, test_name, original_language_type, question_array, class_subject_id_list, chapter_array, fromWhere, draftOrSent;
    String client_user_id, client_client_id;
    ArrayList<Map> mapArrayListBatchs;
    /**
     * One box per batch, in intent order; the send step scans this list rather than the layout.
     */
    ArrayList<CheckBox> batch_boxes = new ArrayList<>();
    LinearLayout ll_batches;
    RelativeLayout rl_due_date;
    TextView tv_due_date, tv_due_date_hint, tv_due_date_error;
    Button button_send;

    public ActivitySendAssignment() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_assignment);
        apiService = retroClient.getApiService(this);
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // When a key is absent, the fallback is the key's own name, and that string is what gets
        // sent as the id.
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");

        test_id = getIntent().getStringExtra("test_id");
        test_name = getIntent().getStringExtra("test_name");
        original_language_type = getIntent().getStringExtra("original_language_type");
        // Null when the extra is absent; the loop below then adds no checkboxes.
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");
        question_array = getIntent().getStringExtra("question_array");
        class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        chapter_array = getIntent().getStringExtra("chapter_array");
        fromWhere = getIntent().getStringExtra("fromWhere");
        draftOrSent = getIntent().getStringExtra("draftOrSent");

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(test_name);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_batches = findViewById(R.id.tv_batches);
        tv_batches.setText(getActivity("batches"));
        ll_batches = findViewById(R.id.ll_batches);
        rl_due_date = findViewById(R.id.rl_due_date);
        tv_due_date = findViewById(R.id.tv_due_date);
        tv_due_date_hint = findViewById(R.id.tv_due_date_hint);
        tv_due_date_error = findViewById(R.id.tv_due_date_error);
        tv_due_date.setHint(getActivity("due_date"));
        tv_due_date_hint.setText(getActivity("due_date"));
        rl_due_date.setOnClickListener(this);
        button_send = findViewById(R.id.button_send);
        button_send.setText(getActivity("send"));
        button_send.setOnClickListener(this);

        if (mapArrayListBatchs != null) {
            for (int i = 0; i < mapArrayListBatchs.size(); i++) {
                CheckBox cb_batch = new CheckBox(this);
                cb_batch.setText((String) mapArrayListBatchs.get(i).get("batch_name"));
                // The whole batch map is kept as the tag so onClick can read its id without a
                // parallel index.
                cb_batch.setTag(mapArrayListBatchs.get(i));
                batch_boxes.add(cb_batch);
                ll_batches.addView(cb_batch);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.rl_due_date) {
            // The dialog gets the due date layout and a tag; the send step later reads only
            // tv_due_date's text.
            DialogDate dialogDate = new DialogDate(rl_due_date, "ActivitySend");
            dialogDate.show(getSupportFragmentManager(), "ActivitySend");
        } else if (id == R.id.button_send) {
            ArrayList<String> id_array = new ArrayList<>();
            for (CheckBox cb_batch : batch_boxes) {
                if (cb_batch.isChecked()) {
                    // The stored id must be a Double or the cast throws; String.valueOf keeps the
                    // decimal part, so 12.0 is sent as "12.0".
                    id_array.add(String.valueOf((Double) ((Map) cb_batch.getTag()).get("client_batch_id")));
                }
            }
            // Batches are checked before the date, so with neither set only the toast shows and
            // the date error is left as it was.
            if (id_array.size() == 0) {
                Toast.makeText(this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(tv_due_date.getText())) {
                tv_due_date_error.setText(getActivity("error_required"));
                tv_due_date_error.setVisibility(View.VISIBLE);
            } else {
                // Clears an error left by an earlier attempt that had no date.
                tv_due_date_error.setVisibility(View.GONE);
                sendAssignment(id_array);
            }
        }
    }

    public void sendAssignment(ArrayList<String> id_array) {
        // Blocks a second send while the request is in flight; both callbacks re-enable the
        // button.
        button_send.setClickable(false);
        String due_date = getStringTimestamp(tv_due_date.getText().toString());
        // id_array goes through ArrayList.toString(), so ticked batches 12.0 and 7.0 are sent as
        // the single string "[12.0, 7.0]".
        apiService.sendAssignmentToBatches(test_id, test_name, question_array, class_subject_id_list, chapter_array,
                original_language_type, id_array.toString(), due_date, client_user_id, client_client_id).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                button_send.setClickable(true);
                // Counts as sent only for a 2xx status with a parsed body whose success flag is 1;
                // a 2xx with flag 0 shows the generic failure message and keeps the screen open.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    Toast.makeText(getApplicationContext(), "Assignment sent", Toast.LENGTH_SHORT).show();
                    // The questions screen may already be gone, so its static reference is checked
                    // before it is finished.
                    if (ActivityAssignmentQuestions.fa != null) {
                        ActivityAssignmentQuestions.fa.finish();
                    }
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.generic_failure_msg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                button_send.setClickable(true);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.generic_failure_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
