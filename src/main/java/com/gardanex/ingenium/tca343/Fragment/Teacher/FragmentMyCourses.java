/*
 * Shows a teacher's courses in a list fetched from the server, lets the user filter it through a
 * search field handed in by the host, and lets them add a course by title. User id, client id and
 * the admin flag are read from the "Mydata" preferences in onViewCreated, and both network calls
 * reuse them, so that read must come before either request. Each list response builds a fresh
 * MyCourseListAdapter. Tapping a row, or a successful add, opens ActivityCreateWithInfo with the
 * course id and title. Its "selection" extra is true for a tapped existing course and false for a
 * newly added one.
 */
package com.gardanex.ingenium.tca343.Fragment.Teacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardanex.ingenium.tca343.Activity.Admin.ActivityCreateWithInfo;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Adapter.MyCourseListAdapter;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.EditTextCustomClass;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.CourseTitleResponse;
import com.gardanex.ingenium.tca343.Model.response.teachercourselist.CourseListResult;
import com.gardanex.ingenium.tca343.Model.response.teachercourselist.TeacherCourseListResponse;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the adapter's click listener, so row taps arrive in onItemClick.
 */
public class FragmentMyCourses extends BaseFragment implements ItemClickViewPositionListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener listener;
    private Context mContext;
    private String client_user_id,client_id, isAdmin;
    /**
     * Holds the rows last received from the server. Each list response replaces it, and
     * onItemClick indexes into it by adapter position.
     */
    private ArrayList<CourseListResult> list = new ArrayList<>();
    @BindView(R.id.rvMyCourseList)
    RecyclerView rvMyCourseList;
    @BindView(R.id.btnCreateCourse)
    AppCompatButton btnCreateCourse;
    @BindView(R.id.pbLoad)
    ProgressBar pbLoad;
    private MyCourseListAdapter adapter;
    /**
     * Search field owned by the host. It stays null when the no-argument constructor is used, for
     * example when Android recreates the fragment, and then setSearchBar wires up no filtering.
     */
    private AppCompatEditText etSearch;

    public FragmentMyCourses() {
    }

    public FragmentMyCourses(AppCompatEditText etSearch) {
        this.etSearch = etSearch;
    }

    /**
     * Puts the two strings in the argument bundle, which onCreate reads back into mParam1 and
     * mParam2. The search field is left null on this path.
     */
    public static FragmentMyCourses newInstance(String param1, String param2) {
        FragmentMyCourses fragment = new FragmentMyCourses();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_courses, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        // A missing key falls back to its own name, so an unset user id is sent to the server as
        // the literal text "client_user_id".
        SharedPreferences sharedPref = mContext.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPref.getString("client_user_id", "client_user_id");
        client_id = sharedPref.getString("client_client_id", "client_client_id");
        isAdmin = sharedPref.getString("isAdmin", "isAdmin");
        // onResume runs after this on first display and requests the list as well, so two list
        // requests go out then; each response rebuilds the adapter.
        callCourseListApi();
        setSearchBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the list again whenever the fragment returns to the foreground, for example
        // after ActivityCreateWithInfo closes.
        callCourseListApi();
    }

    /**
     * Adds a watcher that filters after every edit. The adapter field is read at each keystroke,
     * so the filter targets the latest adapter, and typing before the first list response does
     * nothing. Each call from onViewCreated adds one more watcher to the same field.
     */
    public void setSearchBar(){

        if (etSearch != null){
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (adapter != null) {
                        // The text is lower-cased with the device locale and trimmed, so "  Math "
                        // is filtered as "math".
                        String text = s.toString().toLowerCase(Locale.getDefault()).trim();
                        adapter.getFilter().filter(text);

                    }
                }
            });
        }
    }

    /**
     * Creates a new adapter instead of updating the old one. The new adapter gets no filter call
     * until the search text changes again.
     */
    private void setCourseList(List<CourseListResult> list) {
        rvMyCourseList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MyCourseListAdapter(mContext, list);
        rvMyCourseList.setAdapter(adapter);
        adapter.setClickListener(this);

    }

    /**
     * The view binder routes clicks on the create button here.
     */
    @OnClick({R.id.btnCreateCourse})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnCreateCourse:
                openPopup();
                break;
        }
    }

    /**
     * Builds the add-course dialog, focuses the title field and forces the soft keyboard open. OK
     * sends the title and closes the dialog only when validation passes; otherwise the dialog
     * stays open.
     */
    private void openPopup() {
        Dialog dialog = new Dialog(mContext, R.style.MaterialDialogSheet);
        dialog.setContentView(R.layout.popup_create_course);
        dialog.setCancelable(true);
        // Makes the dialog span the full width while its height follows its content.
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvCount=dialog.findViewById(R.id.tvCount);
        AppCompatTextView tvOk = dialog.findViewById(R.id.tvOk);
        final EditTextCustomClass etcc = dialog.findViewById(R.id.etCourseTitle);
        etcc.setFocusable(true);
        etcc.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        AppCompatTextView tvCourseTitleHint = dialog.findViewById(R.id.tvCourseTitleHint);

        AppCompatTextView tvCourseTitleError = dialog.findViewById(R.id.tvCourseTitleError);


        setEditTextHintAspectss(etcc, mContext.getResources().getString(R.string.course_title), tvCourseTitleHint);
        dialog.show();
        tvCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        tvOk.setOnClickListener(view -> {
            Boolean errorFlag = false;
            // A true result means the title failed validation, and the handler then does nothing
            // more.
            boolean courseErrorFlag = checkErrorAndSetColorsEditText(etcc, tvCourseTitleHint, tvCourseTitleError, errorFlag, false);
            etcc.refreshDrawableState();
            if (!courseErrorFlag) {
                // The dialog closes right away, before the server answers, so a failed add is
                // reported only by a toast.
                callCourseTitleApi(Objects.requireNonNull(etcc.getText()).toString().trim());
                dialog.dismiss();
            }
        });


    }

    /**
     * Gives the field a floating label. On focus the label above it is shown, the in-field hint is
     * cleared, and the label turns red if the field reports an error, or the accent colour
     * otherwise. On focus loss the label turns red or thirty_eight_percent_black, is hidden only
     * if the field is empty, and the hint comes back.
     */
    public void setEditTextHintAspectss(final EditTextCustomClass editText, final String hint, final TextView textViewHint) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        textViewHint.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textViewHint.setTextColor(getAccentColor());
                    }
                    textViewHint.setVisibility(View.VISIBLE);
                    editText.setHint("");
                } else {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        textViewHint.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textViewHint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                    }
                    // While text is present the label stays visible, so the field remains named
                    // even though its hint is gone.
                    if (TextUtils.isEmpty(editText.getText())) {
                        textViewHint.setVisibility(View.INVISIBLE);
                    }
                    editText.setHint(hint);
                }
            }
        });
    }

    /**
     * Posts the title with the user id. When getSuccess() is 1 it opens ActivityCreateWithInfo for
     * the returned course id with selection false. When offline, only a toast is shown and the
     * progress bar never appears.
     */
    private void callCourseTitleApi(String s) {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            RetroClient apiClient = new RetroClient();
            apiClient.getApiService(mContext).addCourse(s, client_user_id).enqueue(new Callback<CourseTitleResponse>() {
                @Override
                public void onResponse(Call<CourseTitleResponse> call, Response<CourseTitleResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null) {
                        // Any other value is reported as the title not being added.
                        if (response.body().getSuccess() == 1) {
                            Intent intent = new Intent(mContext, ActivityCreateWithInfo.class);
                            intent.putExtra("course_id", String.valueOf(response.body().getCourseId()));
                            intent.putExtra("course_title", s);
                            intent.putExtra("selection", false);
                            startActivity(intent);

                        } else {
                            Utility.showToast(mContext, "Course Title Not Added."
                            );
                        }

                    } else {
                        // An HTTP error or an empty body is reported as no data.
                        Utility.showToast(getActivity(), "No Data Found");
                    }


                }

                @Override
                public void onFailure(Call<CourseTitleResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * Fetches the courses for this client, user and admin flag. A usable body replaces list and
     * rebuilds the adapter. An HTTP error or an empty body leaves the current rows on screen and
     * shows a toast.
     */
    private void callCourseListApi() {

        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            RetroClient apiClient = new RetroClient();
            apiClient.getApiService(mContext).getCoursesOfCoachingLatest(client_id, client_user_id, isAdmin).enqueue(new Callback<TeacherCourseListResponse>() {
                @Override
                public void onResponse(Call<TeacherCourseListResponse> call, Response<TeacherCourseListResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null) {
                        if(list.size()>0){
                            list.clear();
                        }
                        list = response.body().getResult();
                        setCourseList(list);

                    } else {
                        Utility.showToast(mContext, "No data found"
                        );

                    }


                }

                @Override
                public void onFailure(Call<TeacherCourseListResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));

                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * Takes the course at the adapter's position in list and opens ActivityCreateWithInfo for it
     * with selection true.
     */
    @Override
    public void onItemClick(int position, String fileName) {
        Intent intent = new Intent(mContext, ActivityCreateWithInfo.class);
        intent.putExtra("course_id", String.valueOf(list.get(position).getCourseId()));
        intent.putExtra("course_title", list.get(position).getCourseTitle());
        intent.putExtra("selection", true);
        startActivity(intent);
    }

    /**
     * Contract through which a host could receive the course list.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentSeList(ArrayList<CourseListResult> list);
    }
}
