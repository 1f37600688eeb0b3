/*
 * Runs a teacher's attendance sheet for one batch on the current day. It is hosted by
 * ActivityAttendance, whose methods it calls to relabel and lock the action button and to read the
 * client id and deployment mode. getStudentsOfBatch loads the students with their current marks,
 * records those marks in attendanceMap, and learns from status whether today's sheet was already
 * submitted. saveAttendance then sends the adapter's marks: the first save reports every marked
 * student, while later saves report only students whose mark differs from the last successful
 * save. After a successful save, each non-empty group of present, absent and late students gets a
 * parent message and a push notification.
 */
package com.gardanex.ingenium.tca343.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.BatchList;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.tca343.Adapter.AdapterAttendanceSheetToday;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendanceToday extends BaseFragment {

    RecyclerView rv_attendance_batch;
    ProgressBar progress_bar;
    RelativeLayout rl_progress_bar;
    TextView tv_no_student, tv_progress_bar, tv_date_today;
    LinearLayout ll_attendance_today;

    RetroClient retroClient = new RetroClient();
    ApiService apiService;

    AdapterAttendanceSheetToday adapterAttendanceSheetToday;
    /**
     * Rows from the last load, also handed to the adapter.
     */
    ArrayList<Map> student_array;

    /**
     * Date text supplied by the server and shown in the header.
     */
    String Date;

    /**
     * status "0" marks today's sheet as not yet submitted; saveAttendance sets it to "1" after the
     * first successful save. client_user_id and client_client_id are the logged-in user's ids,
     * read from preferences.
     */
    String status, client_batch_id, batch_name, client_user_id, client_client_id;
    /**
     * Last known saved mark per student, keyed by the id string built in getStudentsOfBatch; the
     * update path of saveAttendance compares against it.
     */
    Map<String,String> attendanceMap;

    /**
     * Analytics tracker, used for the screen hit here and the save and update event hits.
     */
    Tracker mTracker;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        apiService = retroClient.getApiService(getContext());

        // A missing preference falls back to the key name itself, so requests would then carry
        // that literal text as the id.
        SharedPreferences prefs = getContext().getSharedPreferences("Mydata",Context.MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");

        View view = inflater.inflate(R.layout.fragment_attendance_today, container, false);

        // Set screen name.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ll_attendance_today = view.findViewById(R.id.ll_attendance_today);
        tv_no_student = view.findViewById(R.id.tv_no_student);
        rl_progress_bar = view.findViewById(R.id.rl_progress_bar);
        progress_bar = view.findViewById(R.id.progress_bar);
        tv_progress_bar = view.findViewById(R.id.tv_progress_bar);
        rv_attendance_batch = view.findViewById(R.id.rv_attendance_batch);
        tv_date_today = view.findViewById(R.id.tv_date_today);

        // The arguments must carry client_batch_id and batch_name; batch_name later appears in the
        // notification text.
        Bundle bundle = this.getArguments();
        client_batch_id = bundle.getString("client_batch_id");
        batch_name = bundle.getString("batch_name");

        getStudentsOfBatch(client_batch_id);

        return view;
    }

    /**
     * Loads the batch's students and today's status, then fills the list. The adapter stays null
     * until a load succeeds, so saveAttendance and filterList do nothing before then.
     */
    public void getStudentsOfBatch(final String client_batch_id){

        ll_attendance_today.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);

        apiService.getStudentsOfBatch(client_batch_id)
                .enqueue(new Callback<BatchList>() {
                    @Override
                    public void onResponse(Call<BatchList> call, Response<BatchList> response) {

                        // A reply with no body only hides the spinner and shows a toast, leaving
                        // status unset and the adapter null.
                        if(response.body() == null){
                            if(getActivity()!=null){
                                rl_progress_bar.setVisibility(View.INVISIBLE);
                                Toast.makeText(getContext(), getString(R.string.generic_failure_msg), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        student_array = response.body().getResult();

                        attendanceMap = new HashMap<>();
                        for (int i=0; i<student_array.size(); i++){
                            Map map = student_array.get(i);
                            // The id arrives as a Double and is formatted with String.valueOf, so
                            // an id of 42 becomes the key "42.0".
                            String id = String.valueOf((Double) map.get("client_user_id"));
                            // The mark letter, which saveAttendance compares against "P", "A" and
                            // "L".
                            String attendance = (String) map.get("value");
                            attendanceMap.put(id,attendance);
                        }
                        status = response.body().getStatus();
                        Date = response.body().getDate();
                        // When status is "0" the header gets no suffix; any other status also
                        // switches the host's button to its update label.
                        if(status.equals("0")){
                            if(getActivity()!=null){
                                tv_date_today.setText(getActivity("today") + Date);
                            }
                        }else if(getActivity()!=null){
                            tv_date_today.setText(getActivity("today") + Date + getActivity("submitted"));
                            ((ActivityAttendance)getActivity()).changeButtonText(getActivity("update"));
                        }

                        if(getActivity()!=null){
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            // An empty batch shows tv_no_student instead of the sheet, but an
                            // adapter is still set.
                            if(student_array.size()!=0){ ll_attendance_today.setVisibility(View.VISIBLE); }
                            else { tv_no_student.setVisibility(View.VISIBLE); }
                            // A new adapter is built on every load; saveAttendance and filterList
                            // read whichever adapter was set last.
                            adapterAttendanceSheetToday = new AdapterAttendanceSheetToday(getContext(), student_array, client_batch_id);
                            rv_attendance_batch.setAdapter(adapterAttendanceSheetToday);
                            rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                        }
                    }

                    @Override
                    public void onFailure(Call<BatchList> call, Throwable t) {
                        if(getActivity()!=null){
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getContext(), getString(R.string.generic_failure_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Groups the adapter's current marks into present, absent and late lists for notifications,
     * sends the whole sheet to the server, and on success notifies each non-empty group and moves
     * status to the update state.
     */
    public void saveAttendance(){
        // If no load has succeeded, there is nothing to save and the button is left unchanged.
        if(adapterAttendanceSheetToday == null){ return; }
        ((ActivityAttendance)getActivity()).buttonClickable(false);

        // The host's button is disabled above and re-enabled in each callback branch that still
        // has an activity, which prevents a second save while one is in flight.
        rl_progress_bar.setVisibility(View.VISIBLE);
        ll_attendance_today.setVisibility(View.INVISIBLE);

        // Each JSONObject carries client_user_id, value, user_user_id, first_name and last_name,
        // as read in the loops below.
        ArrayList<JSONObject> attendance_array = adapterAttendanceSheetToday.getAttendanceArray();
        String client_batch_id = adapterAttendanceSheetToday.getClientBatchId();

        // The id lists feed push notifications, and the map lists, each holding a name and a
        // user_user_id, feed parent messages.
        final ArrayList present_ids = new ArrayList<String>();
        final ArrayList absent_ids =  new ArrayList<String>();
        final ArrayList late_ids =  new ArrayList<String>();

        final ArrayList presentMapArray = new ArrayList<Map>();
        final ArrayList absentMapArray = new ArrayList<Map>();
        final ArrayList lateMapArray = new ArrayList<Map>();

        // The value status takes after the first successful submission, which sends later saves
        // down the update path.
        String status_positive = "1";

        // First submission: every student marked P, A or L joins a group; any other value joins no
        // group but is still sent in attendance_array.
        if(status.equals("0")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Attendance")
                    .setAction("Attendance saved")
                    .build());
            tv_progress_bar.setText(getActivity("submitting_attendance"));
            for(int i=0; i<attendance_array.size(); i++){
                JSONObject jsonObject = attendance_array.get(i);
                String client_user_id = jsonObject.optString("client_user_id");
                String user_value = jsonObject.optString("value");
                String user_user_id = jsonObject.optString("user_user_id");
                String first_name = jsonObject.optString("first_name");
                String last_name = jsonObject.optString("last_name");
                // For example, value "L" for client_user_id "7" would instead add "7" to late_ids
                // and a map of the full name and user_user_id to lateMapArray.
                if(user_value.equals("P")){
                    present_ids.add(client_user_id);
                    Map map = new HashMap();
                    map.put("name", first_name + " " + last_name);
                    map.put("user_user_id",user_user_id);
                    presentMapArray.add(map);
                }else if(user_value.equals("A")){
                    absent_ids.add(client_user_id);
                    Map map = new HashMap();
                    map.put("name", first_name + " " + last_name);
                    map.put("user_user_id",user_user_id);
                    absentMapArray.add(map);
                }else if(user_value.equals("L")){
                    late_ids.add(client_user_id);
                    Map map = new HashMap();
                    map.put("name", first_name + " " + last_name);
                    map.put("user_user_id",user_user_id);
                    lateMapArray.add(map);
                }
            }

        }else {
            // Update path: only students whose mark differs from attendanceMap join a group, so
            // unchanged students get no message or notification.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Attendance")
                    .setAction("Attendance updated")
                    .build());
            tv_progress_bar.setText(getActivity("updating_attendance"));
            for(int i=0; i<attendance_array.size(); i++){

                JSONObject jsonObject = attendance_array.get(i);
                String client_user_id = jsonObject.optString("client_user_id");
                String user_value = jsonObject.optString("value");
                String user_user_id = jsonObject.optString("user_user_id");
                String first_name = jsonObject.optString("first_name");
                String last_name = jsonObject.optString("last_name");
                // For example, saved "A" and now "P" adds the student to the present group, while
                // saved "P" and still "P" is skipped.
                String status_value = attendanceMap.get(client_user_id);
                if(!status_value.equals(user_value)){
                    if(user_value.equals("P")){
                        present_ids.add(client_user_id);
                        Map map = new HashMap();
                        map.put("name", first_name + " " + last_name);
                        map.put("user_user_id",user_user_id);
                        presentMapArray.add(map);
                    }else if(user_value.equals("A")){
                        absent_ids.add(client_user_id);
                        Map map = new HashMap();
                        map.put("name", first_name + " " + last_name);
                        map.put("user_user_id",user_user_id);
                        absentMapArray.add(map);
                    }else if(user_value.equals("L")){
                        late_ids.add(client_user_id);
                        Map map = new HashMap();
                        map.put("name", first_name + " " + last_name);
                        map.put("user_user_id",user_user_id);
                        lateMapArray.add(map);
                    }
                }
            }
        }

        // The whole sheet is always sent, whatever the branch, as the list's toString form, which
        // joins each JSONObject's text inside brackets as "[{...}, {...}]".
        apiService.submitOrUpdateAttendance(attendance_array.toString(),client_batch_id, client_user_id)
                .enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // Only a success value of exactly 1.0 counts as saved; any other value, or
                        // no body, takes the failure branch.
                        if(response.body() != null && response.body().getSuccess() == 1.0){
                            // Refreshing attendanceMap makes the next update compare against the
                            // marks just saved.
                            for (JSONObject saved : attendance_array)
                                attendanceMap.put(saved.optString("client_user_id"), saved.optString("value"));
                            // present_ids.toString() gives text such as "[12, 15]", which
                            // sendAttendnaceNotification splits back into ids. The messages
                            // receive status as it was before this save, because status changes
                            // only further down.
                            if(present_ids.size()!=0){
                                sendAttendnaceMessage("P",presentMapArray, batch_name, status);
                                sendAttendnaceNotification("Attendance updated to Present for " + batch_name, "Attendance",present_ids.toString());
                            }
                            if(absent_ids.size()!=0){
                                sendAttendnaceMessage("A",absentMapArray,batch_name, status);
                                sendAttendnaceNotification("Attendance updated to Absent for " + batch_name, "Attendance",absent_ids.toString());
                            }
                            if(late_ids.size()!=0){
                                sendAttendnaceMessage("L",lateMapArray,batch_name, status);
                                sendAttendnaceNotification("Attendance updated to Late for " + batch_name, "Attendance",late_ids.toString());
                            }
                            // The messages and notifications above are already queued; only the UI
                            // steps below need the activity.
                            if(getActivity()==null){ return; }

                            // After the first submission, status becomes "1", so the next save
                            // takes the update path; in both cases the button is relabelled for
                            // updating.
                            if(status.equals("0")){
                                status = status_positive;
                                Toast.makeText(getContext(), "Attendance submitted", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getContext(), "Attendance updated", Toast.LENGTH_SHORT).show();
                            }
                            ((ActivityAttendance)getActivity()).changeButtonText(getActivity("update"));
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            ((ActivityAttendance)getActivity()).buttonClickable(true);
                        }else if(getActivity()!=null){
                            // On failure, status and attendanceMap are left unchanged, so a retry
                            // takes the same path and compares against the same marks.
                            if(status.equals("0")){
                                Toast.makeText(getContext(), "Submission failed", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getContext(), "Update failed", Toast.LENGTH_SHORT).show();
                            }
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            ll_attendance_today.setVisibility(View.VISIBLE);
                            ((ActivityAttendance)getActivity()).buttonClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        // On a network failure the sheet is shown again with its edits kept in the
                        // adapter, and the button is re-enabled for a retry.
                        if(getActivity()==null){ return; }
                        if(status.equals("0")){
                            Toast.makeText(getContext(), "Submission failed", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(), "Update failed", Toast.LENGTH_SHORT).show();
                        }
                        rl_progress_bar.setVisibility(View.INVISIBLE);
                        ll_attendance_today.setVisibility(View.VISIBLE);
                        ((ActivityAttendance)getActivity()).buttonClickable(true);
                    }
                });

    }

    /**
     * Turns the bracketed id text from a List.toString into per-user targets and sends one
     * notification request. Callers pass it only non-empty lists, and the empty callbacks ignore
     * the result.
     */
    public void sendAttendnaceNotification(final String notification_message, final String notification_topic, String notification_array){
        ArrayList<String> user_ids_with_prefix = new ArrayList<>();
        // For example, "[12, 15]" becomes "12,15", which splits into "12" and "15".
        String stripped = notification_array.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> user_ids = new ArrayList<>(Arrays.asList(stripped.split(",")));
        for(int i=0; i<user_ids.size(); i++){
            String user_id = user_ids.get(i);
            // The host must be an ActivityAttendance. A mode other than "Production" or
            // "Development" adds no entry for that id.
            String prod_or_dev = ((ActivityAttendance)getContext()).getProductionOrDevelopment();
            if(prod_or_dev.equals("Production")){
                user_ids_with_prefix.add("production" + "user" + user_id);
            }else if(prod_or_dev.equals("Development")){
                user_ids_with_prefix.add("development" + "user" + user_id);
            }
        }
        Gson gson = new Gson();
        // For example, in production mode this gives ["productionuser12","productionuser15"]; both
        // this JSON and the raw bracketed text are sent.
        String userIdArray = gson.toJson(user_ids_with_prefix);
        apiService.sendNotificationForUser(
                notification_message,
                notification_topic,
                "attendance_notification",
                notification_array,
                userIdArray,
                client_client_id,
                client_user_id)
                .enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Sends one parent-message request for a group: value is the mark letter, array is serialized
     * to a JSON list of name and user_user_id objects, and is_updated is the status string ("0" on
     * a first submission).
     */
    public void sendAttendnaceMessage(final String value, ArrayList<Map> array, String batch, String is_updated){
        Gson gson = new Gson();
        String updated_array = gson.toJson(array);
        String app_name = getContext().getResources().getString(R.string.app_name);
        String client_id = ((ActivityAttendance)getActivity()).getClientId();
        apiService.sendAttendanceMessageToParent(value,updated_array,app_name, client_id, is_updated)
                .enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                        if(response.body() != null) response.body().getResult();
                    }

                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Passes the search text to the adapter's filter, and does nothing before a load succeeds.
     */
    public void filterList(String newText) {
        if(adapterAttendanceSheetToday == null){ return; }
        adapterAttendanceSheetToday.getFilter().filter(newText);
    }

    /**
     * Returns the index of the first visible row from the LinearLayoutManager set in
     * getStudentsOfBatch, or RecyclerView.NO_POSITION (-1) when no row is visible.
     */
    public int getPosition(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        RecyclerView.LayoutManager layoutManager = rv_attendance_batch.getLayoutManager();
        int position = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
        return  position;
    }
}
