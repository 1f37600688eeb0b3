/*
 * Collects an offline assignment's name, total marks, optional description and date, then hands
 * them to ActivitySelectUserBatch so batches can be chosen. Every click on the screen goes through
 * the single onClick, which handles back, the date picker and Next. Next validates the name, the
 * marks and the date with the BaseActivity error helpers, and it starts the next screen only when
 * none of them reports an error. The static fa is set to each new instance in the constructor.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Helper.DialogDate;
import com.gardanex.ingenium.tca343.Helper.EditTextCustomClass;
import com.gardanex.ingenium.tca343.Helper.TextViewCustomClass;
import com.gardanex.ingenium.tca343.R;

/** An offline (paper) assignment: its name, total marks, description and date; Next chooses the batches. */
public class ActivityOfflineAssignment extends BaseActivity implements View.OnClickListener {
    /**
     * Always refers to the most recently constructed instance, so code elsewhere can reach this
     * screen, for example to finish it.
     */
    public static Activity fa;
    EditTextCustomClass et_assignment_name, et_total_marks, et_description;
    TextView tv_assignment_name_hint, tv_assignment_name_error, tv_total_marks_hint, tv_total_marks_error, tv_description_hint,
            tv_assignment_date_hint, tv_assignment_date_error;
    TextViewCustomClass tv_assignment_date;
    RelativeLayout rl_assignment_date;

    /**
     * fa is set in the constructor rather than in onCreate, so it holds the instance as soon as
     * the system creates the activity.
     */
    public ActivityOfflineAssignment() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getActivity("offline_assignments"));
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        et_assignment_name = findViewById(R.id.et_assignment_name);
        tv_assignment_name_hint = findViewById(R.id.tv_assignment_name_hint);
        tv_assignment_name_error = findViewById(R.id.tv_assignment_name_error);
        et_total_marks = findViewById(R.id.et_total_marks);
        tv_total_marks_hint = findViewById(R.id.tv_total_marks_hint);
        tv_total_marks_error = findViewById(R.id.tv_total_marks_error);
        et_description = findViewById(R.id.et_description);
        tv_description_hint = findViewById(R.id.tv_description_hint);
        rl_assignment_date = findViewById(R.id.rl_assignment_date);
        tv_assignment_date = findViewById(R.id.tv_assignment_date);
        tv_assignment_date_hint = findViewById(R.id.tv_assignment_date_hint);
        tv_assignment_date_error = findViewById(R.id.tv_assignment_date_error);

        // Each field gets the same text for its floating hint label and its in-field hint. The
        // description field is set up here, but Next never checks it.
        tv_assignment_name_hint.setText(getActivity("test"));
        tv_total_marks_hint.setText(getActivity("total_marks"));
        tv_description_hint.setText(getActivity("description"));
        tv_assignment_date_hint.setText(getActivity("date"));
        setEditTextHintAspects(et_assignment_name, getActivity("test"), tv_assignment_name_hint);
        setEditTextHintAspects(et_total_marks, getActivity("total_marks"), tv_total_marks_hint);
        setEditTextHintAspects(et_description, getActivity("description"), tv_description_hint);
        tv_assignment_date.setHint(getActivity("date"));
        // The whole date row, not only its text, opens the picker.
        rl_assignment_date.setOnClickListener(this);

        Button button_next = findViewById(R.id.button_next);
        button_next.setText(getActivity("next"));
        button_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.rl_assignment_date) {
            // Next reads the date from tv_assignment_date, so the date chosen in the picker must
            // end up there.
            DialogDate dialogDate = new DialogDate(rl_assignment_date, "ActivityAddOfflineAssignment");
            dialogDate.show(getSupportFragmentManager(), "ActivityAddOfflineAssignment");
        } else if (id == R.id.button_next) {
            // All three checks run before the combined test, so every invalid field is marked at
            // once instead of only the first. A true result from any check blocks Next.
            boolean nameError = checkErrorAndSetColorsEditText(et_assignment_name, tv_assignment_name_hint, tv_assignment_name_error, false, false);
            boolean marksError = checkErrorAndSetColorsEditText(et_total_marks, tv_total_marks_hint, tv_total_marks_error, false, false);
            boolean dateError = checkErrorAndSetColorsTextView(tv_assignment_date, tv_assignment_date_hint, tv_assignment_date_error, false);
            if (!nameError && !marksError && !dateError) {
                Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                // fromWhere tells ActivitySelectUserBatch which flow it belongs to.
                intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                intent.putExtra("AssignmentName", et_assignment_name.getText().toString().trim());
                intent.putExtra("TotalMarks", et_total_marks.getText().toString().trim());
                intent.putExtra("Description", et_description.getText().toString().trim());
                // The date is sent as the string that getStringTimestamp makes from the displayed
                // text, not as the text itself.
                intent.putExtra("TestDate", getStringTimestamp(tv_assignment_date.getText().toString()));
                // hasSubject is passed as the text "false" rather than as a boolean extra, so the
                // receiver must read it as a string.
                intent.putExtra("hasSubject", "false");
                startActivity(intent);
            }
        }
    }
}
