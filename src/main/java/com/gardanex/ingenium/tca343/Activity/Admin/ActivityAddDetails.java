/*
 * Collects one new user's name, contact, birthdate and, for students, a parent contact, then sends
 * them on as JSON to the next step of adding the user. The "user_type" extra from the launching
 * intent decides three things: the title, whether the parent contact field is shown and sent, and
 * which screen Next opens. For a student that is ActivityFeePlan; for any other type it is
 * ActivitySelectUserBatch. The "fromHomepage" extra is passed on unchanged.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityFeePlan;
import com.gardanex.ingenium.tca343.Helper.BirthdateDialog;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The new user's details for the chosen user type; Next goes on to a student's fee plan, or to choose the user's batches. */
public class ActivityAddDetails extends BaseActivity implements View.OnClickListener {

    /**
     * Set by the constructor, so it refers to the instance created most recently.
     */
    public static Activity fa;
    String user_type, fromHomepage;
    EditText et_first_name, et_last_name, et_contact, et_parent_contact;
    TextView tv_date_of_birth;
    RelativeLayout rl_date_of_birth;

    public ActivityAddDetails() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_details);
        user_type = getIntent().getStringExtra("user_type");
        fromHomepage = getIntent().getStringExtra("fromHomepage");

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getActivity(user_type));
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        et_first_name = findViewById(R.id.et_first_name);
        et_last_name = findViewById(R.id.et_last_name);
        et_contact = findViewById(R.id.et_contact);
        et_parent_contact = findViewById(R.id.et_parent_contact);
        // The comparison ignores case, so "Student" counts as a student too. For every other type
        // the parent contact is hidden here and left out of the map in next().
        if (!user_type.equalsIgnoreCase("student")) {
            et_parent_contact.setVisibility(View.GONE);
        }
        tv_date_of_birth = findViewById(R.id.tv_date_of_birth);
        rl_date_of_birth = findViewById(R.id.rl_date_of_birth);
        rl_date_of_birth.setOnClickListener(this);

        Button button_next = findViewById(R.id.button_next);
        button_next.setText(getActivity("next"));
        button_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_date_of_birth:
                // The dialog gets the date row, not the text view. next() reads the birthdate from
                // tv_date_of_birth exactly as displayed.
                new BirthdateDialog(rl_date_of_birth).show(getSupportFragmentManager(), "birthdate");
                break;
            case R.id.button_next:
                next();
                break;
        }
    }

    /**
     * Whitespace-only input counts as empty. Returns true when the value is missing and, as a side
     * effect, puts the required-value error on that field.
     */
    private boolean isEmpty(EditText et) {
        if (TextUtils.isEmpty(et.getText().toString().trim())) {
            et.setError(getString(R.string.required_value));
            return true;
        }
        return false;
    }

    public void next() {
        boolean error = isEmpty(et_first_name);
        // isEmpty(et_contact) stands first in the || so it runs even when the first name already
        // failed. Both missing fields are then marked in one tap.
        error = isEmpty(et_contact) || error;
        if (error) {
            return;
        }
        // LinkedHashMap keeps insertion order, so the JSON keys come out in the order they are put
        // here.
        Map<String, String> user = new LinkedHashMap<>();
        user.put("first_name", et_first_name.getText().toString().trim());
        user.put("last_name", et_last_name.getText().toString().trim());
        // The country code is fixed to "91" for every user; contact carries only the trimmed text
        // typed by the user.
        user.put("country_code", "91");
        user.put("contact", et_contact.getText().toString().trim());
        user.put("birthdate", tv_date_of_birth.getText().toString());
        if (user_type.equalsIgnoreCase("student")) {
            user.put("parent_contact", et_parent_contact.getText().toString().trim());
        }
        // A list of one map, which Gson writes as a JSON array holding one object, e.g.
        // [{"first_name":"Asha",...}].
        ArrayList<Map<String, String>> users = new ArrayList<>();
        users.add(user);

        Intent intent = new Intent(this, user_type.equalsIgnoreCase("student") ? ActivityFeePlan.class : ActivitySelectUserBatch.class);
        intent.putExtra("fromWhere", "ActivityAddDetails");
        intent.putExtra("user_type", user_type);
        intent.putExtra("fromHomepage", fromHomepage);
        intent.putExtra("user_details_json", new Gson().toJson(users));
        startActivity(intent);
    }
}
