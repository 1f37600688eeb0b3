/*
 * Shows a teacher's analysis results in a list that sits over a backdrop holding class and batch
 * filter chips, a search bar and a toggle between assignment and student analysis. On startup the
 * screen reads the session values, loads the filter options, asks for the unfiltered assignment
 * analysis and then measures the backdrop so the results panel can slide. The fields class_id and
 * client_batch_id carry the chosen chips into every request, and assignmentsOrStudents picks which
 * endpoint is called after any filter, cross or tab change. The panel's open and close moves go
 * through clicks on iv_change_drop_down, and atTop records which way the next gesture should
 * toggle.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.tca343.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.tca343.Helper.NavigationIconClickListener;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAnalysis extends BaseActivity implements View.OnClickListener {

    /**
     * The three ids and the token come from SharedPreferences in initFront; assignmentsOrStudents
     * holds "assignments" or "students", is set by the tab clicks, and is read after each filter
     * change to choose the analysis call.
     */
    String client_user_id, token, client_id, assignmentsOrStudents = "assignments";
    RecyclerView rv_student;
    RelativeLayout rlnsv;
    TextView tv_no_users, tv_total_number_of_results;
    ProgressBar progress_bar_fields;
    ApiService apiService;
    RetroClient retroClient = new RetroClient();
    AdapterAnalysisStudentList adapterAnalysisStudentList;
    /**
     * mapArrayListStudent holds the latest analysis result and stays null until the first
     * successful response; class_array and batch_array are replaced wholesale when getFilters
     * succeeds.
     */
    ArrayList<Map> mapArrayListStudent, mapUsers = new ArrayList<>(), class_array = new ArrayList<>(),
            batch_array = new ArrayList<>();
    LinearLayout ll_class, ll_batch, ll_search_bar, ll_tool_bar;
    ImageView iv_change_drop_down, iv_download;
    TextView tv_assignments, tv_students;
    EditText et_search;
    View backdrop_view;
    RelativeLayout rl_results;
    /**
     * Both heights are zero until the layout callbacks in setFilterHeight run, and the drag limits
     * in the results panel's touch listener are built from them.
     */
    int filters_height, title_bar_height;
    /**
     * Flipped by each dropDownEvent; the fling listener uses it to decide whether a fling at the
     * start or at the end of the list toggles the panel.
     */
    boolean atTop = true;
    /**
     * Null means no chip is chosen; filterClicked sets them from the chosen map, and setFilters or
     * crossClicked put them back to null.
     */
    String class_id, client_batch_id;
    /**
     * Batches nested under the chosen class, taken from that class map's "batch" entry; used
     * instead of batch_array while class_id is set.
     */
    ArrayList<Map> batch_array_for_class = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        apiService = retroClient.getApiService(this);
        backdrop_view = findViewById(R.id.layout_background);
        // Order matters: initFront assigns rv_student and rl_results, which setBackdropAnimation
        // attaches listeners to, and initBackdrop assigns iv_change_drop_down, which dropDownEvent
        // clicks.
        initFront();
        initBackdrop();
        setBackdropAnimation();
        getFilters();
        // Both requests run asynchronously, and class_id and client_batch_id are still null here,
        // so the first analysis request carries no class or batch filter.
        getAssignmentAnalysisUsingFilter();
        // Runs last; the click listener of the drop-down icon is only installed once this method's
        // layout callbacks have measured the backdrop.
        setFilterHeight();

    }

    public void initFront() {

        // If a key is missing, the default returned is the key's own name, so requests then carry
        // that text instead of a real id or token.
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sp.getString("client_user_id", "client_user_id");
        token = sp.getString("token", "token");
        client_id = sp.getString("client_client_id", "client_client_id");
        tv_total_number_of_results = findViewById(R.id.tv_total_number_of_results);

        rlnsv = findViewById(R.id.nsv);
        tv_no_users = findViewById(R.id.tv_no_user);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);

        iv_download = findViewById(R.id.iv_download);
        iv_download.setOnClickListener(this);

        rv_student = findViewById(R.id.rv_student);
        rl_results = findViewById(R.id.rl_results);

        // Opens the hamburger navigation screen on top of this one; this activity stays on the
        // back stack.
        findViewById(R.id.iv_analysis_overview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityAnalysis.this, ActivityBottomNavigationHamburger.class));
            }
        });
    }

    public void initBackdrop() {
        iv_change_drop_down = backdrop_view.findViewById(R.id.iv_change_drop_down);
        ImageView iv_back = backdrop_view.findViewById(R.id.action_bar_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv_title = backdrop_view.findViewById(R.id.tv_title);
        tv_title.setText(getActivity("analysis"));
        TextView tv_class = backdrop_view.findViewById(R.id.tv_class);
        tv_class.setText(getActivity("class"));
        TextView tv_batch = backdrop_view.findViewById(R.id.tv_batch);
        tv_batch.setText(getActivity("batch"));
        ll_class = backdrop_view.findViewById(R.id.ll_class);
        ll_batch = backdrop_view.findViewById(R.id.ll_batch);

        tv_assignments = backdrop_view.findViewById(R.id.tv_assignments);
        tv_students = backdrop_view.findViewById(R.id.tv_students);
        tv_assignments.setOnClickListener(this);
        tv_students.setOnClickListener(this);
        tv_assignments.setText(getActivity("assignments"));
        tv_students.setText(getActivity("student"));

        et_search = backdrop_view.findViewById(R.id.et_search);
        et_search.setHint(getActivity("search_for_assignments"));

        ll_tool_bar = backdrop_view.findViewById(R.id.ll_tool_bar);
        ll_search_bar = backdrop_view.findViewById(R.id.ll_search_bar);
        ImageView iv_search = backdrop_view.findViewById(R.id.iv_search);
        // Moves focus to the search field, asks for the soft keyboard, and swaps the toolbar for
        // the search bar; INVISIBLE keeps the toolbar's space in the layout.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
                ll_tool_bar.setVisibility(View.INVISIBLE);
                ll_search_bar.setVisibility(View.VISIBLE);
            }
        });
        ImageView iv_close_search = backdrop_view.findViewById(R.id.iv_close_search);
        iv_close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchBar();
            }
        });
        setSearchBar();
    }

    public void setBackdropAnimation()
    {
        // Returns false, so RecyclerView still performs its own fling and the panel toggle is only
        // a side effect. With atTop set, a fling toggles only when item 0 is the first visible
        // item and sits flush at the top; otherwise it toggles only when the last item is visible,
        // e.g. with 20 rows when position 19 is shown.
        rv_student.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv_student.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                View firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItemPosition);

                int itemTop = firstVisibleItemView.getTop();

                if (atTop)
                {
                    if (itemTop == 0 && firstVisibleItemPosition == 0) {
                        dropDownEvent();
                    }
                }
                else
                {
                    if (lastVisibleItemPosition == mapArrayListStudent.size() - 1)
                    {
                        dropDownEvent();
                    }
                }

                return false;
            }
        });

        // A downward content scroll (dy > 0) while atTop is false toggles the panel; the toggle
        // sets atTop to true, so the next scroll events of the same gesture do not fire it again.
        rv_student.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && !atTop) {
                    dropDownEvent();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Lets the user drag the results panel. DOWN stores the offset between the panel's Y and
        // the finger's raw Y. MOVE places the panel at finger plus offset only inside
        // title_bar_height to title_bar_height + filters_height; with a title bar of 150 and
        // filters of 400, a target Y of 600 is ignored and the panel stays at its last allowed
        // spot. UP always toggles through dropDownEvent, however far the drag went.
        rl_results.setOnTouchListener(new View.OnTouchListener() {

            float dY;

            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        dropDownEvent();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        dY = rl_results.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (event.getRawY() + dY >= title_bar_height && event.getRawY() + dY <= filters_height + title_bar_height)
                            rl_results.setY(event.getRawY() + dY);
                        break;
                    default:
                        // Any other action returns false so it is not consumed; the three handled
                        // actions return true below.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Waits for the first layout pass of the filter panel, then of the title bar, removing each
     * listener inside itself so each runs once. Only after both heights are measured can the
     * drop-down listener be built with the right height, and the closing dropDownEvent then makes
     * the first toggle.
     */
    public void setFilterHeight()
    {
        final LinearLayout layout_filters = backdrop_view.findViewById(R.id.ll_filters);
        final LinearLayout layout_title_bar = backdrop_view.findViewById(R.id.ll_title_bar);
        layout_filters.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout_filters.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layout_title_bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layout_title_bar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        filters_height = layout_filters.getMeasuredHeight();
                        title_bar_height = layout_title_bar.getMeasuredHeight();

                        filterButtonClickListener();
                        dropDownEvent();
                    }
                });

            }
        });
    }

    /**
     * Called after a tab switch: on the next layout pass it re-measures the filter panel, rebuilds
     * the drop-down listener with the new height and reloads data for the current mode. It then
     * sets atTop to false and clicks the icon directly, so atTop is not flipped afterwards as it
     * is in dropDownEvent.
     */
    public void changeFilterHeight()
    {
        final LinearLayout layout_filters = backdrop_view.findViewById(R.id.ll_filters);
        layout_filters.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout_filters.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                filters_height = layout_filters.getMeasuredHeight();
                filterButtonClickListener();
                if (assignmentsOrStudents.equalsIgnoreCase("assignments"))
                    getAssignmentAnalysisUsingFilter();
                else if (assignmentsOrStudents.equalsIgnoreCase("students"))
                    getOverallAnalysisUsingFilter();
                atTop = false;
                iv_change_drop_down.performClick();

            }
        });
    }

    public void dropDownEvent()
    {
        // The click runs whatever listener filterButtonClickListener last installed, and atTop is
        // flipped after it so the gesture handlers know which way the next toggle goes.
        iv_change_drop_down.performClick();
        atTop = !atTop;
    }

    public void filterButtonClickListener()
    {
        // Passes the results panel, an interpolator, one drawable for both open and close icons,
        // and filters_height to NavigationIconClickListener; the height is an int passed by value,
        // so the listener is rebuilt each time the height is re-measured.
        iv_change_drop_down.setOnClickListener(new NavigationIconClickListener(
                this, findViewById(R.id.rl_results),
                new AccelerateDecelerateInterpolator(),
                getResources().getDrawable( R.drawable.shr_filter), // Menu open icon
                getResources().getDrawable(R.drawable.shr_filter), filters_height)); // Menu close icon
    }

    public void closeSearchBar()
    {
        // Clearing the text fires afterTextChanged with an empty string, which resets the adapter
        // filter and restores the full batch chips when no batch is chosen.
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard(this);
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each tab stores the mode, changes the search hint, moves the white highlight to the
        // tapped tab and shows the download icon only for assignments; changeFilterHeight then
        // reloads data once the next layout pass has run.
        switch (v.getId())
        {
            case R.id.tv_assignments:
                assignmentsOrStudents = "assignments";
                et_search.setHint(getActivity("search_for_assignments"));
                tv_assignments.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
                tv_students.setBackground(null);
                iv_download.setVisibility(View.VISIBLE);
                changeFilterHeight();
                break;
            case R.id.tv_students:
                assignmentsOrStudents = "students";
                et_search.setHint(getActivity("search_for_users"));
                tv_assignments.setBackground(null);
                tv_students.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
                iv_download.setVisibility(View.GONE);
                changeFilterHeight();
                break;
        }
    }

    public void setSearchBar() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased with the default locale and trimmed, so "  Math " and "math" filter
                // the same way.
                final String text = s.toString().toLowerCase(Locale.getDefault()).trim();
                if (adapterAnalysisStudentList != null)
                    adapterAnalysisStudentList.getFilter().filter(text);

                // While no batch is selected, narrow the batch chips to the search text
                if (client_batch_id == null) {
                    ArrayList<Map> search;
                    if (class_id != null) {
                        // CollectionUtils.filter removes non-matching entries from the list it is
                        // given, so it works on a copy to keep the source batch lists whole.
                        search = new ArrayList<>(batch_array_for_class);
                    }
                    else {
                        search = new ArrayList<>(batch_array);
                    }
                    CollectionUtils.filter(search, new Predicate() {
                        @Override
                        public boolean evaluate(Object object) {
                            // Keeps batches whose lowercased batch_name contains the text: with
                            // "b", "Batch A" stays and "Alpha" is dropped. A map without
                            // batch_name makes requireNonNull throw.
                            return ((String) Objects.requireNonNull(((Map) object).get("batch_name"))).toLowerCase().contains(text);
                        }
                    });
                    // Empty text shows the whole batch list again, the class's batches if a class
                    // is chosen and all batches if not; any other text shows only the matches.
                    if (TextUtils.isEmpty(text))
                    {
                        if (class_id != null)
                            setFilters(ll_batch, batch_array_for_class , "batch");
                        else
                            setFilters(ll_batch, batch_array , "batch");
                    }
                    else
                        setFilters(ll_batch, search , "batch");
                }
            }
        });
    }

    public void setTotalNumberOfResults(int number) {
        // The count is put straight in front of the looked-up "results" text, so 12 results give
        // "12" followed by that text.
        tv_total_number_of_results.setText(number + getActivity("results"));
        tv_total_number_of_results.setVisibility(View.VISIBLE);
    }

    public void getFilters() {
        Call<SignUpResponse> call = apiService.getFilters(client_id);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // A failed or empty response, and onFailure too, leaves the previous lists and
                // chips on screen without any message.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                Map result = response.body().getResult();

                // The result map holds the class list under "class" and the batch list under
                // "batch"; each chip row is redrawn as soon as its list is stored.
                class_array = (ArrayList<Map>) result.get("class");
                setFilters(ll_class, class_array, "class");

                batch_array = (ArrayList<Map>) result.get("batch");
                setFilters(ll_batch, batch_array, "batch");
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Clears the row and inflates one chip per map, the class layout for "class" and the subject
     * layout for anything else. Each chip's click passes its index and this same list to
     * filterClicked, so the indices always refer to the list the row was built from.
     */
    public void setFilters(final LinearLayout ll, final ArrayList<Map> arrayList, final String filterType) {
        ll.removeAllViews();
        for (int i = 0; i < arrayList.size(); i++) {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View adapter;
            if (filterType.equalsIgnoreCase("class"))
                adapter = layoutInflater.inflate(R.layout.adapter_object_class_list, ll, false);
            else
                adapter = layoutInflater.inflate(R.layout.adapter_object_subject_list, ll, false);
            TextView textView = adapter.findViewById(R.id.tv_class_name);

            if (filterType.equalsIgnoreCase("class"))
            {
                textView.setText((String) arrayList.get(i).get("class_name"));
                // Reset inside the loop, so a non-empty list clears the current selection while an
                // empty list leaves class_id or client_batch_id untouched.
                class_id = null;
            }
            else if (filterType.equalsIgnoreCase("batch"))
            {
                textView.setText((String) arrayList.get(i).get("batch_name"));
                client_batch_id = null;
            }


            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterClicked(finalI, ll, arrayList, filterType);
                }
            });
            ll.addView(adapter);
        }
    }

    public void filterClicked(int position, final LinearLayout ll, final ArrayList<Map> arrayList, final String filterType) {
        // Clears the search first so the chips and the list filter start from no text before the
        // row is replaced.
        et_search.setText("");
        final LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View adapter;
        if (filterType.equalsIgnoreCase("class"))
            adapter = layoutInflater.inflate(R.layout.adapter_object_class_list, ll, false);
        else
            adapter = layoutInflater.inflate(R.layout.adapter_object_subject_list, ll, false);
        TextView textView = adapter.findViewById(R.id.tv_class_name);

        if (filterType.equalsIgnoreCase("class")) {
            textView.setText((String) arrayList.get(position).get("class_name"));
            // The id must arrive as a Double; String.valueOf turns 12 into "12.0", and that string
            // is what the requests send.
            class_id = String.valueOf((Double)arrayList.get(position).get("class_id"));
            batch_array_for_class = (ArrayList<Map>) arrayList.get(position).get("batch");
            // Choosing a class swaps the batch row for that class's batches; because setFilters
            // resets client_batch_id while building a non-empty row, an earlier batch choice is
            // dropped.
            setFilters(ll_batch, batch_array_for_class, "batch");
        }
        else if (filterType.equalsIgnoreCase("batch")) {
            textView.setText((String) arrayList.get(position).get("batch_name"));
            client_batch_id = String.valueOf((Double)arrayList.get(position).get("client_batch_id"));
        }
        ll.removeAllViews();
        // The chip was inflated inside its own item layout, and a View that still has a parent
        // cannot be added to another ViewGroup, so it is detached first.
        if (textView.getParent() != null)
            ((ViewGroup)textView.getParent()).removeView(textView);
        textView.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
        ll.addView(textView);
        // A cross chip after the chosen one leads to crossClicked, which brings back the full row
        // built from this same list.
        adapter = layoutInflater.inflate(R.layout.object_cross, ll, false);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crossClicked(ll, arrayList, filterType);
            }
        });
        ll.addView(adapter);
        // Data is reloaded with the new ids for whichever tab is active; any other mode value
        // sends no request.
        if (assignmentsOrStudents.equalsIgnoreCase("assignments"))
            getAssignmentAnalysisUsingFilter();
        else if (assignmentsOrStudents.equalsIgnoreCase("students"))
            getOverallAnalysisUsingFilter();
    }

    public void crossClicked(LinearLayout ll, ArrayList<Map> arrayList, String filterType)
    {
        // Removing the class puts all batches back in the batch row, which also clears
        // client_batch_id when that list is not empty; removing a batch clears only
        // client_batch_id.
        if (filterType.equalsIgnoreCase("class")) {
            setFilters(ll_batch, batch_array, "batch");
            class_id = null;
        }
        else if (filterType.equalsIgnoreCase("batch"))
            client_batch_id = null;
        // Rebuilds the row from the list the chip came from, so the user can pick again from every
        // entry.
        setFilters(ll, arrayList, filterType);
        et_search.setText("");
        if (assignmentsOrStudents.equalsIgnoreCase("assignments"))
            getAssignmentAnalysisUsingFilter();
        else if (assignmentsOrStudents.equalsIgnoreCase("students"))
            getOverallAnalysisUsingFilter();
    }

    public void getAssignmentAnalysisUsingFilter()
    {
        // The spinner is shown and the list hidden until the response arrives; the list is shown
        // again only on a successful, non-empty result.
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);
        // Sends the user id, the chosen class and batch ids (null when none is chosen), the client
        // id and the token.
        Call<ClassSubjectResponse> call = apiService.getAssignmentAnalysisUsingFilter(client_user_id, class_id, client_id, client_batch_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Three outcomes: an unsuccessful or bodiless response goes to analysisFailed,
                // session_status true shows the results, and session_status false logs the user
                // out.
                if (!response.isSuccessful() || response.body() == null) {
                    analysisFailed();
                } else if (response.body().getSession_status()) {
                    progress_bar_fields.setVisibility(View.GONE);
                    mapArrayListStudent = (ArrayList<Map>)response.body().getResult();

                    // mapUsers points to the same list object, so the count shown is the size of
                    // this response.
                    mapUsers = mapArrayListStudent;
                    setTotalNumberOfResults(mapUsers.size());
                    // An empty result shows the message and leaves the list hidden;
                    // setTotalNumberOfResults has already shown "0" plus the results text.
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_users.setText("No entries found :(");
                        tv_no_users.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_users.setVisibility(View.GONE);
                        rv_student.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is made for every response with the "Creations" label; the
                    // search text watcher filters through whichever adapter is current.
                    adapterAnalysisStudentList = new AdapterAnalysisStudentList(ActivityAnalysis.this, mapArrayListStudent, "Creations", ActivityAnalysis.this);
                    rv_student.setAdapter(adapterAnalysisStudentList);
                    // The fling listener casts the layout manager to LinearLayoutManager, so this
                    // must stay a LinearLayoutManager.
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                } else {
                    Utility.logout(ActivityAnalysis.this, true);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                analysisFailed();
            }
        });
    }

    /**
     * Works like getAssignmentAnalysisUsingFilter but sends no user id and builds the adapter with
     * the "Students" label.
     */
    public void getOverallAnalysisUsingFilter() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisUsingFilter(class_id, client_id, client_batch_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (!response.isSuccessful() || response.body() == null) {
                    analysisFailed();
                } else if (response.body().getSession_status()) {
                    progress_bar_fields.setVisibility(View.GONE);
                    mapArrayListStudent = (ArrayList<Map>) response.body().getResult();

                    mapUsers = mapArrayListStudent;
                    setTotalNumberOfResults(mapUsers.size());
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_users.setText("No entries found :(");
                        tv_no_users.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_users.setVisibility(View.GONE);
                        rv_student.setVisibility(View.VISIBLE);
                    }
                    adapterAnalysisStudentList = new AdapterAnalysisStudentList(ActivityAnalysis.this, mapArrayListStudent, "Students", ActivityAnalysis.this);
                    rv_student.setAdapter(adapterAnalysisStudentList);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                } else {
                    Utility.logout(ActivityAnalysis.this, true);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                analysisFailed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the search field has focus, Back only closes the search bar, with the same steps
        // as closeSearchBar, and the screen stays open.
        if (checkSearchFocus()) {
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard(this);
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    public boolean checkSearchFocus() {
        // Returns false before initBackdrop has assigned et_search.
        if (et_search != null)
            return et_search.isFocused();
        return false;
    }

    /**
     * Orders two maps by their String value under the given key, using String.compareTo: with key
     * "name", "Ana" comes before "Ben". A missing value or map throws NullPointerException.
     */
    class MapComparator implements Comparator<Map<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(Map<String, String> first,
                           Map<String, String> second) {
            // TODO: Null checking, both for maps and values
            return first.get(key).compareTo(second.get(key));
        }
    }

    // the analysis could not be had: stop the spinner and say so
    private void analysisFailed() {
        // The list hidden at the start of the request stays hidden, and tv_no_users keeps its
        // earlier state; only the spinner and the toast change.
        progress_bar_fields.setVisibility(View.GONE);
        Utility.showToast(ActivityAnalysis.this, getResources().getString(R.string.generic_failure_msg));
    }
}
