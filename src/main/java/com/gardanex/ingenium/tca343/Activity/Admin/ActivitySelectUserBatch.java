/*
 * Lets an admin pick one or more batches from a server-loaded list, then carries on with the flow
 * named by the "fromWhere" intent extra. The flows are: adding students, teachers or admins (from
 * the add-details or CRM screens), passing batch ids to the parent-selection screen for fees or
 * parent notices, creating an offline test, or sending a notice to the students of the chosen
 * batches. init reads saved preferences and the extras that flow needs, onCreate fetches batches
 * into the unselected column, and each tap moves a batch map between the unselected and selected
 * lists and their views. The Next button then dispatches on fromWhere. Most flows end by finishing
 * earlier screens through their static "fa" fields and starting a fresh screen.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityFeePlan;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityFeePlanSummary;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityNoticeBoard;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in the fields below; the two batch lists and the id list are changed together
 * by the row click handlers and read by the Next-button paths.
 */
public class ActivitySelectUserBatch extends BaseActivity implements View.OnClickListener {
    ApiService apiService;
    Button button_ok;
    LinearLayout ll_main;
    /**
     * Batches not yet chosen. onCreate replaces this whole list with the server result, so
     * filtering and row taps work on that new list.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    /**
     * Ids of the chosen batches, each stored as String.valueOf of the Double "client_batch_id"
     * (7.0 becomes "7.0"). Only the row handlers keep it in step with selected_batch_list, and
     * only the user-adding calls send it; the other flows rebuild ids from selected_batch_list.
     */
    ArrayList<String> selected_batch_id_array = new ArrayList<>();
    LinearLayout ll_unselected_batch, ll_selected_batch;
    TextView tv_selected, tv_unselected, tv_title;
    RetroClient retroClient = new RetroClient();
    String client_user_id, client_client_id,isAdmin;
    CheckBox cb_select_all;
    /**
     * Static handle to the running instance, set in the constructor, so another screen can call
     * finish() on this one.
     */
    public static Activity fa = null;
    ProgressDialog progressDialog;
    String notice_message, sendSMS, user_type, fromHomepage,fromWhere,user_details_json;
    ScrollView sv_selected_batches;
    EditText et_search;
    ImageView iv_back, iv_search;
    String AssignmentName, TotalMarks, Description, TestDate,hasSubject,subject_array;
    ArrayList<Map> arrayListSubject = new ArrayList<>();
    LinearLayout ll_tool_bar, ll_search_bar;

    public ActivitySelectUserBatch() {
        fa = this;
    }

    public void init() {
        apiService = retroClient.getApiService(this);
        // Each default is the key name itself, so a missing preference gives a string like
        // "client_user_id" rather than null.
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        isAdmin =preferences.getString("isAdmin", "isAdmin");
        ll_unselected_batch = findViewById(R.id.ll_unselected_batch);
        ll_selected_batch = findViewById(R.id.ll_selected_batch);
        sv_selected_batches = findViewById(R.id.sv_selected_batches);
        cb_select_all = findViewById(R.id.cb_select_all);
        cb_select_all.setVisibility(View.GONE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getActivity("assign_batch"));
        tv_unselected = findViewById(R.id.tv_unselected);
        tv_unselected.setText(getActivity("batch"));
        progressDialog = new ProgressDialog(this);
        tv_selected = findViewById(R.id.tv_selected);
        // Counter text starts at "0"; addUnselectedBatches and addSelectedBatches rewrite it from
        // selected_batch_list.size().
        tv_selected.setText("0" + getActivity("selected"));
        user_type = getIntent().getStringExtra("user_type");
        fromWhere = getIntent().getStringExtra("fromWhere");
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        button_ok = findViewById(R.id.button_ok);
        button_ok.setText(getActivity("next"));
        button_ok.setOnClickListener(this);

        // fromWhere has to be supplied by the caller: every branch here, onCreate and onClick call
        // equalsIgnoreCase on it.
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails") || fromWhere.equalsIgnoreCase("ActivityCRM")){
            user_details_json = getIntent().getStringExtra("user_details_json");
            fromHomepage = getIntent().getStringExtra("fromHomepage");
            // Only student additions read fee-plan extras. For teachers and admins feePlanExist
            // stays null, and only the student-only methods addUser and addUserFromCRM read it.
            if (user_type.equalsIgnoreCase("student")){
                feePlanExist = getIntent().getStringExtra("feePlanExist");
                if(feePlanExist.equalsIgnoreCase("true")){
                    planType = getIntent().getStringExtra("planType");
                    // The plan lists come from the intent only when feePlanExist is "true".
                    // Otherwise they stay the empty lists set at their declaration, and planType
                    // stays "", so the add calls send "[]" and "".
                    arrayListPlan = (ArrayList<Map>) getIntent().getSerializableExtra("arrayListPlan");
                    arrayListOneTime = (ArrayList<Map>) getIntent().getSerializableExtra("arrayListOneTime");
                }
            }

        }
        else if(fromWhere.equalsIgnoreCase("notice")){
            notice_message = getIntent().getStringExtra("notice_message");
            user_type = getIntent().getStringExtra("user_type");
            sendSMS  = getIntent().getStringExtra("sendSMS");
            fromHomepage = getIntent().getStringExtra("fromHomepage");
        }
        else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            AssignmentName = getIntent().getStringExtra("AssignmentName");
            TotalMarks = getIntent().getStringExtra("TotalMarks");
            Description = getIntent().getStringExtra("Description");
            TestDate = getIntent().getStringExtra("TestDate");
            hasSubject = getIntent().getStringExtra("hasSubject");
            // Subjects are read only when hasSubject is "true". Otherwise arrayListSubject stays
            // empty and generateOfflineAssignment sends it as "[]".
            if(hasSubject.equalsIgnoreCase("true")){
                arrayListSubject = (ArrayList<Map>) getIntent().getSerializableExtra("ArrayListSubject");
            }
        }
        else if(fromWhere.equalsIgnoreCase("ActivityFeesAdmin")){


            tv_title.setText("Select batch");

            // The fee flow needs feePlanExist in its extras; the plan lists read here are
            // forwarded unchanged to the parent-selection screen in onClick.
            feePlanExist = getIntent().getStringExtra("feePlanExist");
            if(feePlanExist.equalsIgnoreCase("true")){

                planType = getIntent().getStringExtra("planType");

                arrayListPlan = (ArrayList<Map>) getIntent().getSerializableExtra("arrayListPlan");
                arrayListOneTime = (ArrayList<Map>) getIntent().getSerializableExtra("arrayListOneTime");

            }

        }
        et_search = findViewById(R.id.et_search);
        et_search.setHint(getActivity("search_for_batches"));
        ll_tool_bar = findViewById(R.id.ll_tool_bar);
        ll_search_bar = findViewById(R.id.ll_search_bar);
        iv_search = findViewById(R.id.iv_search);
        // The search icon focuses the field, asks for the soft keyboard, and swaps the toolbar for
        // the search bar in the same space.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
                ll_tool_bar.setVisibility(View.INVISIBLE);
                ll_search_bar.setVisibility(View.VISIBLE);
            }
        });
        ImageView iv_close_search = findViewById(R.id.iv_close_search);
        iv_close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchBar();
            }
        });
        // Registered after et_search is bound, because setSearchBar calls addTextChangedListener
        // on it.
        setSearchBar();
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open search and only leaves the screen when the search field has no
        // focus.
        if (checkSearchFocus()) {
            // Setting "" fires afterTextChanged, so filterBatches("") runs and, since every name
            // contains "", all unselected batches are drawn again.
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard(this);
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Returns false while et_search is still unbound, so onBackPressed falls through to the normal
     * back action.
     */
    public boolean checkSearchFocus() {
        if (et_search != null) {
            return et_search.isFocused();
        } else {
            return false;
        }
    }
    public void setSearchBar(){
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so the unselected column is rebuilt once per typed or
                // deleted character.
                filterBatches(editable.toString());
            }
        });

    }
    /**
     * Same steps as the search branch of onBackPressed: clear the text (which re-lists all
     * unselected batches), drop focus, hide the keyboard, show the toolbar again.
     */
    public void closeSearchBar(){
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard(this);
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }

    /**
     * Draws one row in the unselected column and wires its tap to move the batch to the selected
     * side. It does not add the map to unselected_batch_list; callers keep the list and the views
     * matching.
     */
    public void addUnselectedBatches(Map map) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.object_select_batch, ll_unselected_batch, false);
        TextView tv_name = view.findViewById(R.id.tv_batch_name);
        tv_name.setText((String) map.get("batch_name"));
        ll_unselected_batch.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is held as a Double, so it is turned into text with its decimal part (12
                // gives "12.0"). The selected column's handler removes it using the same string
                // form.
                selected_batch_id_array.add(String.valueOf((Double) map.get("client_batch_id")));
                selected_batch_list.add(map);
                // List removal uses Map equality, so the first equal map is dropped. Removing the
                // view before addSelectedBatches keeps the row from showing in both columns.
                unselected_batch_list.remove(map);
                ll_unselected_batch.removeView(view);
                addSelectedBatches(map);
            }
        });
        // Refreshed here too because a tap on a selected row ends by calling this method.
        tv_selected.setText(selected_batch_list.size() + getActivity("selected"));
    }

    /**
     * Draws a chosen batch in the selected column with the variant tint. A tap reverses the move
     * made in addUnselectedBatches.
     */
    public void addSelectedBatches(Map map) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.object_select_batch, ll_selected_batch, false);
        TextView tv_name = view.findViewById(R.id.tv_batch_name);
        tv_name.setText((String) map.get("batch_name"));
        // setTint on a Drawable exists from API 21; older versions get a flat background colour
        // instead of a tint on the row's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tv_name.getBackground().setTint(getVariantThreeColor());
        } else {
            tv_name.setBackgroundColor(getVariantThreeColor());
        }

        ll_selected_batch.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ArrayList.remove(Object) drops one occurrence of the matching id string, so each
                // tap on a selected row takes out exactly one id.
                selected_batch_id_array.remove(String.valueOf((Double) map.get("client_batch_id")));
                unselected_batch_list.add(map);
                selected_batch_list.remove(map);
                ll_selected_batch.removeView(view);
                addUnselectedBatches(map);
            }
        });
        // Posted so it runs after the new row is laid out; scrolling at once would stop short of
        // the row just added.
        sv_selected_batches.post(new Runnable() {
            @Override
            public void run() {
                sv_selected_batches.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        tv_selected.setText(selected_batch_list.size() + getActivity("selected"));
    }

    /**
     * Case-insensitive substring match over unselected_batch_list only, so the selected column is
     * never filtered. For example "sci" matches "Science A" and "PHYSICS" matches "physics 2".
     */
    public void filterBatches(String text) {
        ArrayList<Map> req_array = new ArrayList<>();
        for (Map map : unselected_batch_list) {
            String name = (String) map.get("batch_name");
            if (name.toLowerCase().contains(text.toLowerCase())) {
                req_array.add(map);
            }
        }
        // All rows are cleared before the matches are re-added; without this each keystroke would
        // append duplicates.
        ll_unselected_batch.removeAllViews();
        for (int i = 0; i < req_array.size(); i++) {
            addUnselectedBatches(req_array.get(i));
        }

    }
    /**
     * Fee-plan state filled by init for student and fee flows. The user-adding calls send it as
     * JSON, and the fee flow forwards it.
     */
    String feePlanExist, planType = "";
    ArrayList<Map> arrayListPlan = new ArrayList<>(), arrayListOneTime = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);
        init();
        // These flows list every batch of the coaching. The offline-assignment flow below asks for
        // a list tied to the admin flag and user id. Any other fromWhere value loads no batches.
        if(fromWhere.equalsIgnoreCase("ActivityAddDetails") || fromWhere.equalsIgnoreCase("ActivityCRM") || fromWhere.equalsIgnoreCase("notice") || fromWhere.equalsIgnoreCase("LiveStream") || fromWhere.equalsIgnoreCase("ActivityFeesAdmin")) {
            apiService.getAllBatchesOfCoaching(client_client_id).enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A missing body shows the generic failure toast and leaves the unselected
                    // list empty.
                    if (response.body() == null) {
                        Utility.showToast(ActivitySelectUserBatch.this, getResources().getString(R.string.generic_failure_msg));
                        return;
                    }
                    // The field is replaced rather than filled, so filterBatches and the tap
                    // handlers work on the server's list from here on.
                    unselected_batch_list = response.body().getResult();
                    // The main layout is shown only once data has arrived; the failure paths do
                    // not change its visibility.
                    ll_main.setVisibility(View.VISIBLE);
                    for (int i = 0; i < unselected_batch_list.size(); i++) {
                        addUnselectedBatches(unselected_batch_list.get(i));
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    Utility.showToast(ActivitySelectUserBatch.this, getResources().getString(R.string.generic_failure_msg));
                }
            });
        }
        else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){

            tv_title.setText("Select batch");


            // isAdmin and client_user_id come from preferences and may be their key-name defaults
            // when unset.
            apiService.getAllBatchesOfTeacherAdmin(client_client_id, isAdmin,client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        Utility.showToast(ActivitySelectUserBatch.this, getResources().getString(R.string.generic_failure_msg));
                        return;
                    }
                    unselected_batch_list = response.body().getResult();
                    ll_main.setVisibility(View.VISIBLE);
                    for (int i = 0; i < unselected_batch_list.size(); i++) {
                        addUnselectedBatches(unselected_batch_list.get(i));
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    Utility.showToast(ActivitySelectUserBatch.this, getResources().getString(R.string.generic_failure_msg));
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the home item, finish() is called and then onBackPressed() runs as well. Every other
        // item goes through onBackPressed alone, which closes an open search first.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_ok) {
            // An empty selection is refused here and in generateOfflineAssignment. The fee and
            // parent-notice branches forward the selection as it stands.
            if (fromWhere.equalsIgnoreCase("ActivityAddDetails") || fromWhere.equalsIgnoreCase("ActivityCRM")) {
                if (selected_batch_id_array.size() != 0) {
                    showDialogue();
                }
                else{
                    Toast.makeText(this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
                }
            }
            else if(fromWhere.equalsIgnoreCase("ActivityFeesAdmin")){
                // Ids are built from selected_batch_list, and List.toString gives a string such as
                // "[3.0, 5.0]", which is what the next screen receives.
                ArrayList<String> id_array = new ArrayList<>();
                for (int i=0;i<selected_batch_list.size();i++){
                    id_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                }
                Intent intent= new Intent(ActivitySelectUserBatch.this,ActivitySelectParents.class);
                intent.putExtra("id_array",id_array.toString());
                intent.putExtra("fromWhere",fromWhere);
                intent.putExtra("fromHomepage",fromHomepage);
                intent.putExtra("arrayListPlan",arrayListPlan);
                intent.putExtra("arrayListOneTime",arrayListOneTime);
                intent.putExtra("planType",planType);
                startActivity(intent);
            }
            else if(fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")){
                generateOfflineAssignment();
            }
            else if(fromWhere.equalsIgnoreCase("notice")){
                // The notice flow expects plural user types ("students", "parents"); any other
                // value makes the button do nothing.
                if (user_type.equalsIgnoreCase("students")) {
                    showNoticeDialogue();
                } else if (user_type.equalsIgnoreCase("parents")) {
                    addForParent();
                }
            }
        }
    }

    /**
     * Forwards the notice text, the SMS flag and the selected batch ids (as a "[3.0, 5.0]" style
     * string) to the parent-selection screen, which takes over the sending.
     */
    public void addForParent() {

        ArrayList<String> id_array = new ArrayList<>();

        for (int i=0;i<selected_batch_list.size();i++){
            id_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
        }

        Intent intent= new Intent(ActivitySelectUserBatch.this,ActivitySelectParents.class);
        intent.putExtra("notice_message",notice_message);
        intent.putExtra("sendSMS",sendSMS);
        intent.putExtra("id_array",id_array.toString());
        intent.putExtra("fromHomepage",fromHomepage);
        intent.putExtra("fromWhere",fromWhere);
        startActivity(intent);


    }

    /**
     * Creates the offline test for the chosen batches, then opens its student list and closes the
     * screens that led here.
     */
    public void generateOfflineAssignment() {
        ArrayList<String> id_array = new ArrayList<>();
        for (int i = 0; i < selected_batch_list.size(); i++) {
            id_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
        }
        if(id_array.size() == 0){
            Toast.makeText(ActivitySelectUserBatch.this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
        }
        else{
            // The layout is hidden while the request runs so nothing can be tapped twice; every
            // response and failure path makes it visible again.
            ll_main.setVisibility(View.INVISIBLE);
            // Subjects go as a JSON array of maps, or "[]" when hasSubject was not "true".
            String json = new Gson().toJson(arrayListSubject);
            // The ids go as a bracketed list string such as "[3.0, 5.0]", not as JSON.
            apiService.addOfflineTest(Description,TestDate,AssignmentName,TotalMarks,id_array.toString(),client_user_id,json).enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    // The test counts as created only when the success value prints as "1.0";
                    // anything else, or a missing body, shows the failure toast.
                    if(response.body() != null && String.valueOf(response.body().getSuccess()).equals("1.0")){
                        ll_main.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Offline test added", Toast.LENGTH_SHORT).show();
                        // The returned map goes to the student screen as a Serializable
                        // "test_map", with fromWhere "Addition".
                        Map map = response.body().getResult();
                        Intent intent = new Intent(ActivitySelectUserBatch.this, ActivityOfflineAssignmentStudents.class);
                        intent.putExtra("test_map",(Serializable)map);
                        intent.putExtra("fromWhere","Addition");
                        startActivity(intent);

                        // This screen and the offline-assignment screen, reached through its
                        // static fa, are finished directly. The "finish_activity" broadcast is
                        // sent so any screen listening for that action can close too.
                        finish();
                        ActivityOfflineAssignment.fa.finish();

                        Intent action = new Intent("finish_activity");
                        sendBroadcast(action);
                    }
                    else{
                        ll_main.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    ll_main.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Moves the batch at position from the unselected to the selected list by index only. It does
     * not change the views, the counter or selected_batch_id_array, and position must be valid in
     * unselected_batch_list.
     */
    public void addBatch(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
    }

    /**
     * Index-based reverse of addBatch, with the same limits: the lists change, the views and id
     * list do not.
     */
    public void removeBatch(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
    }
    /**
     * Role codes sent with new users. The dialog's confirm button appends "1" for students, "3"
     * for teachers, and "3" then "4" for admins; the add methods send the list as JSON.
     */
    public ArrayList<String> role_array = new ArrayList<>();

    /**
     * Asks for confirmation before creating users for the chosen batches. The text depends on
     * user_type and client id, and the confirm button adds role codes and calls the matching add
     * method.
     */
    public void showDialogue() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(this);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // A user_type outside the three cases leaves the text view empty, and the confirm button
        // then does nothing.
        switch (user_type){
            case "student":
                // For a client id of "129.0" the wording is fixed text here instead of the string
                // looked up by key.
                if(getClientId().equalsIgnoreCase("129.0")){
                    tv.setText("Participants will be added. Are you sure?");
                }
                else{
                    tv.setText(getActivity("info_students_will_be_added"));
                }
                break;
            case "teacher":
                if(getClientId().equalsIgnoreCase("129.0")){
                    tv.setText("Panelists will be added. Are you sure?");
                }
                else{
                    tv.setText(getActivity("info_teachers_will_be_added"));
                }
                break;
            case "admin":
                tv.setText(getActivity("info_admins_will_be_added"));
                break;

        }

        tv.setTextSize(18);
        tv.setPadding(70, 50, 70, 0);
        tv.setLayoutParams(params);
        linearLayout.addView(tv);
        alert.setView(linearLayout);
        alert.setNegativeButton(getActivity("cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.setPositiveButton(getActivity("yes"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Students are created through the CRM call or the plain whitelist call, depending
                // on fromWhere. Teachers and admins share one call that differs only in role
                // codes.
                switch (user_type){
                    case "student":
                        role_array.add("1");
                        if(fromWhere.equalsIgnoreCase("ActivityCRM")){
                            addUserFromCRM();
                        }
                        else{
                            addUser();
                        }

                        break;
                    case "teacher":
                        role_array.add("3");

                        addTeacherOrAdmin();
                        break;
                    case "admin":
                        role_array.add("3");
                        role_array.add("4");
                        addTeacherOrAdmin();
                        break;

                }

            }
        });
        alert.show();

    }
    /**
     * Confirms sending a notice to students of the chosen batches; confirming runs
     * sendNoticeToBatch. The same client-id check as in showDialogue picks the wording.
     */
    public void showNoticeDialogue() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(this);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(getClientId().equalsIgnoreCase("129.0")){
            tv.setText("Notice will be sent to the participants of selected batches. Are you sure?");
        }
        else{
            tv.setText(getActivity("info_send_notice_to_students"));
        }

        tv.setTextSize(18);
        tv.setPadding(70, 50, 70, 0);
        tv.setLayoutParams(params);
        linearLayout.addView(tv);
        alert.setView(linearLayout);
        alert.setNegativeButton(getActivity("cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.setPositiveButton(getActivity("yes"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendNoticeToBatch();
            }
        });
        alert.show();

    }
    /**
     * Sends the new student details, role codes, batch ids and fee-plan data to the CRM
     * user-creation endpoint, all as JSON except planType and user_details_json.
     */
    public void addUserFromCRM() {
        Gson gson = new Gson();
        String role = gson.toJson(role_array);
        String batch = gson.toJson(selected_batch_id_array);
        String json1 = gson.toJson(arrayListPlan);
        apiService.addMultipleUsersFromCRM(client_user_id,json1,planType,gson.toJson(arrayListOneTime),client_client_id, user_details_json, role, batch).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // Needs an HTTP success, a body and a success value of 1; anything else shows
                // "failed", and a network error shows the exception message.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    // The CRM details and fee plan screens are finished through their static fa
                    // fields, so both must still be set when the request succeeds.
                    ActivityCRMDetails.fa.finish();
                    ActivityFeePlan.fa.finish();
                    // The fee summary screen is part of the stack only when a fee plan was set up,
                    // so it is finished only in that case.
                    if (feePlanExist.equalsIgnoreCase("true")) {
                        ActivityFeePlanSummary.fa.finish();
                    }
                    finish();
                    Toast.makeText(getApplicationContext(), "Created", Toast.LENGTH_SHORT).show();
                    // This screen is already finishing; a new CRM details screen replaces the one
                    // closed above.
                    startActivity(new Intent(ActivitySelectUserBatch.this, ActivityCRMDetails.class));

                } else {
                    Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Same payload and checks as addUserFromCRM, sent to the whitelist endpoint used by the
     * add-details flow. On success it returns to a fresh admission screen.
     */
    public void addUser() {
        Gson gson = new Gson();
        String role = gson.toJson(role_array);
        String batch = gson.toJson(selected_batch_id_array);
        String json = gson.toJson(arrayListPlan);
        apiService.addMultipleUsersInWhitelist(client_user_id,json, planType,gson.toJson(arrayListOneTime),client_client_id,user_details_json, role, batch).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    // The admission screen is finished only when fromHomepage is "false"; a new
                    // ActivityAdmission is started either way.
                    if(fromHomepage.equalsIgnoreCase("false")){
                        ActivityAdmission.fa.finish();
                    }
                    ActivityAddUser.fa.finish();
                    ActivityAddDetails.fa.finish();
                    // Unlike the screens above it, the fee plan screen is checked for null before
                    // being finished.
                    if (ActivityFeePlan.fa != null) ActivityFeePlan.fa.finish();
                    if (feePlanExist.equalsIgnoreCase("true")) {
                        ActivityFeePlanSummary.fa.finish();
                    }
                    finish();
                    Toast.makeText(getApplicationContext(), "Created", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ActivitySelectUserBatch.this,ActivityAdmission.class));

                } else {
                    Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates teachers or admins with only client id, user details, role codes and batch ids; no
     * fee-plan data is sent.
     */
    public void addTeacherOrAdmin() {
        Log.d("user_details_json",user_details_json);
        Gson gson = new Gson();
        String role = gson.toJson(role_array);
        String batch = gson.toJson(selected_batch_id_array);
        apiService.addMultipleTeacherOrAdminInWhitelist(client_client_id,user_details_json,role,batch).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // The success path matches addUser's, minus the fee-plan screens, which this flow
                // never opens.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    if(fromHomepage.equalsIgnoreCase("false")){
                        ActivityAdmission.fa.finish();
                    }
                    ActivityAddUser.fa.finish();
                    ActivityAddDetails.fa.finish();
                    finish();
                    Toast.makeText(getApplicationContext(), "Created", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ActivitySelectUserBatch.this,ActivityAdmission.class));

                } else {
                    Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends a notice in up to three chained requests: save the notice for the batches, push a
     * notification to each batch topic, and, when sendSMS is "true", send an SMS. Each step starts
     * only after the previous one reports success 1.
     */
    public void sendNoticeToBatch() {
        progressDialog.setMessage(getActivity("sending_notice"));
        // The dialog cannot be dismissed by the user; each end path of the chain dismisses it,
        // either directly or through noticeFailed.
        progressDialog.setCancelable(false);
        progressDialog.show();

        ArrayList<String> id_array = new ArrayList<>();

        for (int i = 0; i < selected_batch_list.size(); i++) {
            id_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
        }


        // List.toString form, e.g. "[3.0, 5.0]"; the same string is sent to the first two requests
        // and parsed back below.
        String batch = id_array.toString();

        apiService.sendNoticeToBatch(notice_message,batch,client_user_id, client_client_id,"batch_notice").enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if(response.body().getSuccess()==1){
                        ArrayList<String> batch_array = new ArrayList<>();
                        // "[3.0, 5.0]" becomes "3.0,5.0" and then ["3.0", "5.0"]. With no batch
                        // chosen, "[]" becomes "" and split yields one empty id.
                        String fetchedBatch = batch.replace("[", "").replace(" ", "").replace("]", "");
                        List<String> myList = new ArrayList<String>(Arrays.asList(fetchedBatch.split(",")));
                        // Notification topic names are prefixed with the current environment
                        for (int i=0;i<myList.size();i++ ){
                            String environment=getProductionOrDevelopment();
                            String bId = myList.get(i);
                            if(environment.equals("Production"))
                            {
                                // For batch "3.0" in Production the topic is "productionbatch3.0".
                                // An environment string other than the two checked adds no topic
                                // for that batch.
                                batch_array.add("production"+"batch"+bId);
                            }
                            else if(environment.equals("Development"))
                            {
                                batch_array.add("development"+"batch"+bId);
                            }
                        }
                        Gson gson = new Gson();
                        // This serializes the batch string itself, so "[3.0, 5.0]" becomes the
                        // quoted JSON string "\"[3.0, 5.0]\"", which is what the SMS call
                        // receives.
                        String topics = gson.toJson(batch);
                        String batchTopics = gson.toJson(batch_array);
                        final String AppName = getResources().getString(R.string.app_name);
                        // Pushes the notice to the batch topics, sent as a JSON array such as
                        // ["productionbatch3.0"], with the raw batch string alongside.
                        apiService.sendNotificationForBatch(notice_message,"Notice","batch_notification",batch,batchTopics,client_client_id,client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    if(response.body().getSuccess()==1){
                                        // SMS is a third step only when the notice screen passed
                                        // sendSMS "true"; otherwise the flow completes after the
                                        // notification.
                                        if(sendSMS.equalsIgnoreCase("true")){
                                            apiService.sendNoticeMessageToStudents(notice_message,topics,client_client_id, AppName).enqueue(new Callback<ClassSubjectResponse>() {
                                                @Override
                                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                                    if(response.body() != null && response.body().getSuccess()==1){
                                                        // On success this screen closes, the notice board is
                                                        // finished when it was opened from outside the
                                                        // homepage, the add-user screen is finished, and a
                                                        // fresh notice board opens with fromWhere "notice".
                                                        finish();
                                                        progressDialog.dismiss();
                                                        if(fromHomepage.equalsIgnoreCase("false")){
                                                            ActivityNoticeBoard.fa.finish();
                                                        }
                                                        ActivityAddUser.fa.finish();
                                                        Toast.makeText(getApplicationContext(), "Notice sent with SMS.", Toast.LENGTH_SHORT).show();

                                                        Intent i = new Intent(ActivitySelectUserBatch.this,ActivityNoticeBoard.class);
                                                        i.putExtra("fromWhere","notice");
                                                        startActivity(i);
                                                    }
                                                    else{
                                                        noticeFailed();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                                    noticeFailed();
                                                }
                                            });


                                        }
                                        else{
                                            finish();
                                            progressDialog.dismiss();
                                            if(fromHomepage.equalsIgnoreCase("false")){
                                                ActivityNoticeBoard.fa.finish();
                                            }
                                            ActivityAddUser.fa.finish();
                                            Toast.makeText(getApplicationContext(), "Notice sent.", Toast.LENGTH_SHORT).show();

                                            Intent i = new Intent(ActivitySelectUserBatch.this,ActivityNoticeBoard.class);
                                            i.putExtra("fromWhere","notice");
                                            startActivity(i);
                                        }

                                    }
                                    else{
                                        noticeFailed();
                                    }

                                } else {
                                    // An HTTP error or missing body in the notification step shows
                                    // "No Data Found" instead of the generic failure text.
                                    progressDialog.dismiss();
                                    Utility.showToast(getApplicationContext(), "No Data Found");
                                }
                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                noticeFailed();
                            }
                        });
                    }
                    else{
                        noticeFailed();
                    }
                }
                else{
                    // An HTTP error or missing body in the first step shows the generic failure
                    // text; a body with success other than 1 goes through noticeFailed.
                    progressDialog.dismiss();
                    Utility.showToast(ActivitySelectUserBatch.this, getApplicationContext().getResources().getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                noticeFailed();
            }
        });

    }

    // a step of sending the notice failed or was refused: close the sending dialog and say so
    private void noticeFailed() {
        progressDialog.dismiss();
        Utility.showToast(ActivitySelectUserBatch.this, getResources().getString(R.string.generic_failure_msg));
    }
}
