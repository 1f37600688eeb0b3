/*
 * Shows a teacher's sent assignments as a list that can be narrowed by assignment type, class and
 * batch, and searched by text. onCreate first binds views and stored credentials, then asks the
 * server for the filter options and for the unfiltered list. Only after layout does it measure the
 * filter and title heights and wire the drop-down toggle that slides the results panel over the
 * filters. The fields type, class_id and client_batch_id hold the current filter choices.
 * setFilters clears them, filterClicked and crossClicked change them, and
 * getSentAssignmentsUsingFilter sends them. The atTop flag has to flip in step with every toggle
 * of the panel.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.tca343.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.tca343.Helper.NavigationIconClickListener;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityMyAssignments extends BaseActivity
{
    /**
     * Session values read from shared preferences in initFront; the three filter ids stay null
     * until the user picks an option.
     */
    String client_user_id, token,class_id,client_id,client_batch_id,isAdmin;
    EditText et_search;
    ApiService apiService;
    View backdrop_view;
    RetroClient retroClient = new RetroClient();
    LinearLayout ll_tool_bar,ll_search_bar,ll_class,ll_batch,ll_types;
    /**
     * class_array and batch_array are replaced by the server lists in getFilters; batch_array
     * keeps the full batch list so it can be restored when the class filter is cleared.
     * draft_homework_array is null until the first successful load.
     */
    ArrayList<Map> class_array = new ArrayList<>(),batch_array = new ArrayList<>(),type_array = new ArrayList<>(),draft_homework_array;
    AdapterSavedDrafts adapterSavedDrafts;
    RecyclerView rv_student;
    ImageView iv_change_drop_down;
    RelativeLayout rl_results,rlnsv;
    /**
     * Pixel heights measured in setFilterHeight; both are 0 until the first layout pass finishes.
     */
    int filters_height,title_bar_height;
    TextView tv_total_number_of_results,tv_no_users;
    ProgressBar progress_bar_fields;
    /**
     * Static handle to the screen; each new instance overwrites it, so it points at the most
     * recently constructed one.
     */
    public static Activity fa;
    /**
     * Flipped by every dropDownEvent call, so callers check it before toggling to keep the flag
     * matched to the panel's position.
     */
    boolean atTop = true;
    /**
     * type_id of the chosen assignment type, sent to the server; null while no type is chosen.
     */
    String type;

    public ActivityMyAssignments()
    {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_assignments);
        // The API service must exist before getFilters and getSentAssignmentsUsingFilter run later
        // in this method.
        apiService = retroClient.getApiService(ActivityMyAssignments.this);

        backdrop_view = findViewById(R.id.layout_background);

        // Order matters: views and preferences must be bound before the listeners and requests
        // below use them.
        initFront();
        initBackdrop();
        setBackdropAnimation();
        getFilters();
        getSentAssignmentsUsingFilter();
        // Runs last because the heights can only be read once the views are laid out, which
        // happens after onCreate returns.
        setFilterHeight();
    }

    public void initFront()
    {
        // Each default is the key's own name, so a missing entry yields that literal text rather
        // than null.
        SharedPreferences sharedPreferences = this.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        token = sharedPreferences.getString("token","token");
        client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        tv_total_number_of_results = findViewById(R.id.tv_total_number_of_results);
        rlnsv = findViewById(R.id.nsv);
        tv_no_users = findViewById(R.id.tv_no_user);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        rv_student = findViewById(R.id.rv_student);
        rl_results = findViewById(R.id.rl_results);

    }

    public void initBackdrop()
    {
        iv_change_drop_down = backdrop_view.findViewById(R.id.iv_change_drop_down);
        ImageView action_bar_back = backdrop_view.findViewById(R.id.action_bar_back);
        TextView tv_title = findViewById(R.id.tv_title);
        // Labels come from getActivity with a lookup key instead of fixed strings.
        tv_title.setText(getActivity("sent_assignments"));
        TextView tv_class = findViewById(R.id.tv_class);
        tv_class.setText(getActivity("class"));
        TextView tv_batch = findViewById(R.id.tv_batch);
        tv_batch.setText(getActivity("batch"));
        TextView tv_assignment_type = findViewById(R.id.tv_assignment_type);
        tv_assignment_type.setText(getActivity("assignment_type"));

        action_bar_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        ll_types = backdrop_view.findViewById(R.id.ll_types);
        ll_class = backdrop_view.findViewById(R.id.ll_class);
        ll_batch = backdrop_view.findViewById(R.id.ll_batch);

        et_search = backdrop_view.findViewById(R.id.et_search);
        et_search.setHint(getActivity("search_for_assignments"));
        ll_tool_bar = backdrop_view.findViewById(R.id.ll_tool_bar);
        ll_search_bar = backdrop_view.findViewById(R.id.ll_search_bar);
        ImageView iv_search = backdrop_view.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening search focuses the field, shows the keyboard and swaps the toolbar for
                // the search bar.
                et_search.requestFocus();
                InputMethodManager imm = (InputMethodManager) ActivityMyAssignments.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
                ll_tool_bar.setVisibility(View.INVISIBLE);
                ll_search_bar.setVisibility(View.VISIBLE);

                // If the flag is false the panel is toggled first, so typing happens with the
                // panel in the flag's true state.
                if(!atTop)
                {
                    dropDownEvent();
                }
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
        // A fling toggles the panel only at either end of the list. When atTop is set, it does so
        // if the first item is flush at the top. Otherwise it does so if the last item is visible.
        // Returning false leaves the fling to run normally.
        rv_student.setOnFlingListener(new RecyclerView.OnFlingListener()
        {
            @Override
            public boolean onFling(int velocityX, int velocityY)
            {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_student.getLayoutManager();
                int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                View view = linearLayoutManager.findViewByPosition(firstVisiblePosition);
                int y = view.getTop();
                if(atTop)
                {
                    if(y == 0)
                    {
                        if(firstVisiblePosition == 0)
                        {
                            dropDownEvent();
                        }
                    }
                }
                else
                {
                    if(lastVisiblePosition == draft_homework_array.size()-1)
                    {
                        dropDownEvent();
                    }
                }
                return false;
            }
        });

        rv_student.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling content upward (dy > 0) toggles the panel, but only while the flag is
                // false.
                if (dy > 0)
                {
                    if(!atTop)
                    {
                        dropDownEvent();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Lets the results panel be dragged between the title bar and the bottom of the filters
        rl_results.setOnTouchListener(new View.OnTouchListener()
        {
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // Stores the gap between the panel's Y and the finger, so the panel
                        // follows the finger without jumping to it.
                        dY = rl_results.getY() - event.getRawY();
                        break;
                    }

                    case MotionEvent.ACTION_MOVE:
                    {
                        // Example: with a title bar of 100 px and filters of 300 px, the panel may
                        // sit anywhere from Y 100 to Y 400. Moves outside that range are ignored.
                        if (event.getRawY() + dY >= title_bar_height && event.getRawY() + dY <= title_bar_height+filters_height)
                        {
                            rl_results.setY(event.getRawY() + dY);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP :
                    {
                        // Releasing always toggles the panel once.
                        dropDownEvent();
                        break;
                    }
                    default:
                        return false;
                }
                // Consuming DOWN is what makes the later MOVE and UP events arrive here.
                return true;
            }
        });
    }

    public void setFilterHeight()
    {
        final LinearLayout layout_filters = backdrop_view.findViewById(R.id.ll_filters);
        final LinearLayout layout_title_bar = backdrop_view.findViewById(R.id.ll_title_bar);
        ViewTreeObserver vto1 = layout_filters.getViewTreeObserver();
        // Two nested one-shot listeners remove themselves on first call, so the measuring and
        // wiring below happens once and only after both layouts exist.
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                layout_filters.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewTreeObserver vto2 = layout_title_bar.getViewTreeObserver();
                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout()
                    {
                        layout_title_bar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        filters_height = layout_filters.getMeasuredHeight();
                        title_bar_height = layout_title_bar.getMeasuredHeight();
                        // The toggle needs filters_height, so it can only be wired once that
                        // height is known.
                        filterButtonClickListener();
                        // The first toggle flips atTop from its initial true to false.
                        dropDownEvent();
                    }
                });
            }
        });
    }

    public void dropDownEvent()
    {
        // Fires the listener installed by filterButtonClickListener. Before that is installed,
        // only the flag flips.
        iv_change_drop_down.performClick();
        atTop = !atTop;
    }

    public void filterButtonClickListener()
    {
        // The measured filter height is passed to the listener along with the results panel it
        // animates.
        iv_change_drop_down.setOnClickListener(new NavigationIconClickListener(this, findViewById(R.id.rl_results),
                new AccelerateDecelerateInterpolator(),
                getResources().getDrawable(R.drawable.shr_filter),
                getResources().getDrawable(R.drawable.shr_filter),
                filters_height));
    }

    public void setSearchBar()
    {
        et_search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable)
            {
                // Text changes before the first successful load have no adapter to filter.
                if(adapterSavedDrafts != null)
                {
                    // The text is lowercased with the device locale and trimmed before it goes to
                    // the adapter's filter.
                    String text = editable.toString().toLowerCase(Locale.getDefault()).trim();
                    adapterSavedDrafts.getFilter().filter(text);
                }
            }
        });
    }

    public void closeSearchBar()
    {
        // Setting empty text fires the watcher above, so any adapter filter is reset to the empty
        // query.
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard(ActivityMyAssignments.this);
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }

    public void getFilters()
    {
        // If the request fails or returns no body, the filter rows stay empty.
        apiService.getFilters(client_id).enqueue(new Callback<SignUpResponse>()
        {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response)
            {
                SignUpResponse body = response.body();
                if(!response.isSuccessful() || body == null)
                {
                    return;
                }
                Map result = body.getResult();

                // The three assignment types are fixed here. The key "type" is the translated
                // label shown, and "type_id" is the value sent to the server.
                Map map = new HashMap<>();
                map.put("type",getActivity("homework"));
                map.put("type_id","homework");
                type_array.add(map);

                map = new HashMap<>();
                map.put("type",getActivity("live_test"));
                map.put("type_id","live test");
                type_array.add(map);

                map = new HashMap<>();
                map.put("type",getActivity("demo_test"));
                map.put("type_id","demo test");
                type_array.add(map);

                // Class and batch options come from the response's result map under "class" and
                // "batch".
                class_array = (ArrayList<Map>) result.get("class");
                batch_array = (ArrayList<Map>) result.get("batch");

                setFilters(ll_types,type_array,"type");
                setFilters(ll_class,class_array,"class");
                setFilters(ll_batch,batch_array,"batch");
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {}
        });
    }

    public void setFilters(final LinearLayout ll, final ArrayList<Map> arrayList, final String filterType)
    {
        // Rebuilds the option rows from scratch, which also removes a chosen chip and its cross.
        ll.removeAllViews();
        for(int i=0;i<arrayList.size();i++)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View view;
            // Class options use their own row layout, and type and batch share the other one.
            if(filterType.equalsIgnoreCase("class"))
            {
                view = layoutInflater.inflate(R.layout.adapter_object_class_list,ll,false);
            }
            else
            {
                view = layoutInflater.inflate(R.layout.adapter_object_subject_list,ll,false);
            }

            TextView tv_class_name = view.findViewById(R.id.tv_class_name);

            if(filterType.equalsIgnoreCase("type"))
            {
                tv_class_name.setText((String) arrayList.get(i).get("type"));
                // Showing the full option list means nothing is chosen for this filter, so its
                // value is cleared. This happens inside the loop, so an empty list leaves the
                // previous value as it was.
                type = null;
            }
            else if(filterType.equalsIgnoreCase("class"))
            {
                tv_class_name.setText((String) arrayList.get(i).get("class_name"));
                class_id = null;
            }
            else if(filterType.equalsIgnoreCase("batch"))
            {
                tv_class_name.setText((String) arrayList.get(i).get("batch_name"));
                client_batch_id = null;
            }

            // A copy of the index that the click listener can capture.
            final int finalI = i;
            tv_class_name.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    filterClicked(finalI,ll,arrayList,filterType);
                }
            });
            ll.addView(view);
        }
    }

    /**
     * Records the chosen value, replaces the option list with just that option plus a cross, and
     * reloads the results.
     */
    public void filterClicked(int i, final LinearLayout ll, final ArrayList<Map> arrayList, final String filterType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View view;
        if(filterType.equalsIgnoreCase("class"))
        {
            view = layoutInflater.inflate(R.layout.adapter_object_class_list,ll,false);
        }
        else
        {
            view = layoutInflater.inflate(R.layout.adapter_object_subject_list,ll,false);
        }

        TextView tv_class_name = view.findViewById(R.id.tv_class_name);

        if(filterType.equalsIgnoreCase("type"))
        {
            tv_class_name.setText((String) arrayList.get(i).get("type"));
            // For types, the stored value is the type_id string, not the shown label.
            type = (String) arrayList.get(i).get("type_id");
        }
        else if(filterType.equalsIgnoreCase("class"))
        {
            tv_class_name.setText((String) arrayList.get(i).get("class_name"));
            // The id is read as a Double, so a server id of 12 is sent as "12.0".
            class_id = String.valueOf((Double) arrayList.get(i).get("class_id"));
            // Picking a class narrows the batch options to that class's nested "batch" list, which
            // also clears any chosen batch. This local list shadows the field, so the field keeps
            // the full list.
            ArrayList<Map> batch_array = (ArrayList<Map>) arrayList.get(i).get("batch");
            setFilters(ll_batch,batch_array,"batch");
        }
        else if(filterType.equalsIgnoreCase("batch"))
        {
            tv_class_name.setText((String) arrayList.get(i).get("batch_name"));
            client_batch_id = String.valueOf((Double) arrayList.get(i).get("client_batch_id"));
        }

        ll.removeAllViews();
        // The row was inflated unattached, but the TextView may sit inside the row's root. It must
        // be detached before it goes into ll, or addView would throw.
        if (tv_class_name.getParent() != null)
        {
            ((ViewGroup)tv_class_name.getParent()).removeView(tv_class_name);
        }
        tv_class_name.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
        ll.addView(tv_class_name);

        // The cross lets the user clear this filter again.
        View cross = layoutInflater.inflate(R.layout.object_cross,ll,false);
        cross.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                crossClicked(ll,arrayList,filterType);
            }
        });
        ll.addView(cross);

        // Reloads with the new selection.
        getSentAssignmentsUsingFilter();
    }

    public void crossClicked(LinearLayout ll, ArrayList<Map> arrayList, String filterType)
    {
        if(filterType.equalsIgnoreCase("type"))
        {
            type = null;
        }
        else if(filterType.equalsIgnoreCase("class"))
        {
            // Clearing the class restores the full batch list from getFilters, which resets
            // client_batch_id as well.
            setFilters(ll_batch,batch_array,"batch");
            class_id = null;
        }
        else if(filterType.equalsIgnoreCase("batch"))
        {
            client_batch_id = null;
        }
        // Shows all options of this filter again, then reloads without the cleared value.
        setFilters(ll,arrayList,filterType);

        getSentAssignmentsUsingFilter();
    }

    @Override
    public void onBackPressed()
    {
        // While the search field has focus, back closes the search bar instead of leaving the
        // screen.
        if(checkSearchFocus())
        {
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard(ActivityMyAssignments.this);
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        }
        else
        {
            super.onBackPressed();
        }
    }

    public boolean checkSearchFocus()
    {
        // et_search is null until initBackdrop runs.
        if(et_search != null)
        {
            return et_search.isFocused();
        }
        else
        {
            return false;
        }
    }

    public void getSentAssignmentsUsingFilter()
    {
        // Shows the spinner and hides the count and the list while the request runs.
        progress_bar_fields.setVisibility(View.VISIBLE);
        tv_total_number_of_results.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.GONE);
        // Closing search clears any text filter, because the new adapter below starts unfiltered.
        closeSearchBar();
        Log.d("results","client_user_id"+client_user_id+"class_id"+class_id+"client_batch_id"+client_batch_id+"isAdmin"+isAdmin+"client_id"+client_id+"type"+type);
        // Current filter values go with every request, and a null value means no choice for that
        // filter.
        apiService.getSentAssignmentsUsingFilter(client_user_id,class_id,client_batch_id,isAdmin,client_id,type,token).enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                ClassSubjectResponse body = response.body();

                // An unsuccessful status or an empty body hides the spinner and shows a generic
                // failure toast.
                if(!response.isSuccessful() || body == null)
                {
                    progress_bar_fields.setVisibility(View.GONE);
                    Utility.showToast(ActivityMyAssignments.this, getResources().getString(R.string.generic_failure_msg));
                    return;
                }
                boolean session_status = body.getSession_status();
                // A false session_status ends the session through Utility.logout instead of
                // showing results.
                if(session_status)
                {
                    progress_bar_fields.setVisibility(View.GONE);

                    draft_homework_array = body.getResult();

                    setTotalNumberOfResults(draft_homework_array.size());

                    // An empty result shows the "no assignments" message, and the list itself is
                    // still made visible below.
                    if(draft_homework_array.size() == 0)
                    {
                        tv_no_users.setText("No sent assignments available :(");
                        tv_no_users.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tv_no_users.setVisibility(View.GONE);
                        rv_student.setVisibility(View.VISIBLE);
                    }

                    rv_student.setVisibility(View.VISIBLE);
                    // A new adapter is built on every load, which replaces the list that the
                    // search watcher filters.
                    adapterSavedDrafts = new AdapterSavedDrafts(ActivityMyAssignments.this, draft_homework_array,"sent","homework",ActivityMyAssignments.this);
                    rv_student.setAdapter(adapterSavedDrafts);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
                }
                else
                {
                    Utility.logout(ActivityMyAssignments.this,true);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                progress_bar_fields.setVisibility(View.GONE);
                // Network failure shows the same generic toast; the list stays hidden.
                Utility.showToast(ActivityMyAssignments.this, getResources().getString(R.string.generic_failure_msg));
            }
        });
    }

    public void setTotalNumberOfResults(int size)
    {
        // The count is joined directly to the translated label with no added space, so 7 gives "7"
        // followed right away by the label.
        tv_total_number_of_results.setText(size+getActivity("results"));
        tv_total_number_of_results.setVisibility(View.VISIBLE);
    }
}
