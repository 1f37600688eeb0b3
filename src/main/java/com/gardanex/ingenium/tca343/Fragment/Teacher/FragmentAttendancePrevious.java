/*
 * Shows a teacher the recent attendance sheet of one batch. onCreateView binds the views, reads
 * the batch id from the fragment arguments and starts getStudentsOfBatch, which fetches the
 * batch's past attendance in the background. When the reply arrives, the first student's records
 * supply up to five day-of-month column headers. The whole nested list is handed to an adapter
 * that draws one row per student, and the progress overlay, list container and empty-state text
 * are switched between the loading, list and empty states.
 */
package com.gardanex.ingenium.tca343.Fragment.Teacher;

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

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.tca343.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendancePrevious extends BaseFragment {

    /**
     * One row per student, drawn by AdapterAttendanceSheetPrevious from the nested list returned
     * by the server.
     */
    RecyclerView rv_attendance_batch;
    /**
     * tv_date1 to tv_date5 are the five column headers filled from the first student's records;
     * tv_no_previous_attendance is shown instead of the sheet when the server returns no students.
     */
    TextView tv_no_previous_attendance, tv_progress_bar, tv_date1, tv_date2, tv_date3, tv_date4, tv_date5;
    ProgressBar progress_bar;
    RelativeLayout rl_progress_bar;
    LinearLayout ll_previous_attendance;

    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;

    /**
     * Batch id from the fragment arguments, read once in onCreateView.
     */
    String client_batch_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_previous, container, false);

        apiService = retroClient.getApiService(getContext());
        rl_progress_bar = view.findViewById(R.id.rl_progress_bar);
        progress_bar = view.findViewById(R.id.progress_bar);
        tv_progress_bar = view.findViewById(R.id.tv_progress_bar);

        rv_attendance_batch = view.findViewById(R.id.rv_attendance_batch);

        tv_date1 = view.findViewById(R.id.tv_date1);
        tv_date2 = view.findViewById(R.id.tv_date2);
        tv_date3 = view.findViewById(R.id.tv_date3);
        tv_date4 = view.findViewById(R.id.tv_date4);
        tv_date5 = view.findViewById(R.id.tv_date5);
        ll_previous_attendance = view.findViewById(R.id.ll_previous_attendance);
        tv_no_previous_attendance = view.findViewById(R.id.tv_no_previous_attendance);

        // The arguments must carry "client_batch_id"; it is the only key read here.
        Bundle bundle = this.getArguments();
        client_batch_id = bundle.getString("client_batch_id");

        // Position 0 opens the list at the top; the second argument lets a caller reload the sheet
        // and return to a given row.
        getStudentsOfBatch(client_batch_id, 0);

        return view;
    }

    /**
     * Hides the sheet and shows the spinner, then queues the request. Everything after that runs
     * later in the Retrofit callbacks, which Retrofit delivers on the main thread on Android, so
     * views can be touched there directly.
     */
    public void getStudentsOfBatch(final String client_batch_id, final int student_position){
        ll_previous_attendance.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);

        apiService.getAttendanceOfBatch(client_batch_id)
                .enqueue(new Callback<ResponsePreviousAttendance>() {
                    @Override
                    public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {

                        // A reply with no body, such as a non-2xx response, ends loading with a
                        // toast, and neither the sheet nor the empty text is shown.
                        if(response.body() == null){
                            // The reply can arrive after the fragment has left its activity, so
                            // view and resource work is done only while getActivity() is non-null.
                            if(getActivity()!=null){
                                rl_progress_bar.setVisibility(View.INVISIBLE);
                                Toast.makeText(getContext(), getString(R.string.generic_failure_msg), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        // The outer list has one entry per student, and each inner list holds that
                        // student's attendance records.
                        ArrayList<ArrayList<Map>> student_array = response.body().getResult();

                        if(student_array.size()>0){
                            // Headers come from the first student only, so the columns match other
                            // rows only when those rows list the same dates in the same order.
                            ArrayList<Map> dates = student_array.get(0);
                            for (int i=0; i<dates.size(); i++){
                                Map map = dates.get(i);
                                // day part of the attendance date
                                String date = ((String) map.get("time_of_attendance")).substring(8,10);

                                // Only indexes 0 to 4 have a header; a sixth or later record is
                                // parsed but its day is not shown anywhere.
                                if(i==0){
                                    tv_date1.setText(date);
                                }
                                else if(i==1){
                                    tv_date2.setText(date);
                                }
                                else if(i==2){
                                    tv_date3.setText(date);
                                }
                                else if(i==3){
                                    tv_date4.setText(date);
                                }
                                else if(i==4){
                                    tv_date5.setText(date);
                                }
                            }
                        }

                        if(getActivity()!=null){
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            // A non-empty result shows the sheet, and an empty one shows the "no
                            // previous attendance" text instead.
                            if(student_array.size()!=0){ ll_previous_attendance.setVisibility(View.VISIBLE); }
                            else { tv_no_previous_attendance.setVisibility(View.VISIBLE); }
                            // A new adapter is built on every load and replaces any earlier one,
                            // so a reload always shows fresh data.
                            adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getContext(), student_array, client_batch_id);
                            rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                            rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                            // Restores the requested row after the list is rebuilt; on the first
                            // load this is 0.
                            rv_attendance_batch.scrollToPosition(student_position);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                        // On a network or conversion failure only the spinner is hidden and a
                        // toast is shown, so the sheet stays hidden until the next load.
                        if(getActivity()!=null){
                            rl_progress_bar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getContext(), getString(R.string.generic_failure_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
}
