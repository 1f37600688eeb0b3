/*
 * Builds an admin screen that lists either users or batches fetched from the server and narrows
 * each list with chip-style filters shown in a backdrop panel behind the results. Filter options
 * come from one request in getFilters; tapping a chip stores its id in a field, collapses the row
 * to that chip plus a cross, and refetches the current list with every stored id. The
 * usersOrBatches string picks which request, adapter and layout manager are in use, and atTop
 * tracks whether the results panel sits over the filters or below them. A download action writes
 * the current user list to a watermarked PDF table in the public Downloads folder.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.tca343.Adapter.AdapterAdmissionBatchList;
import com.gardanex.ingenium.tca343.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.tca343.Helper.NavigationIconClickListener;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAdmission extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the request helper; apiService is only filled in onCreate, so no request may be made
     * before that.
     */
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    ProgressBar progress_bar_fields;
    /**
     * Points at the same list as mapArrayListStudent after each fetch; createPdf reads rows from
     * it.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    ArrayList<Map> role_array = new ArrayList<>();
    ArrayList<Map> status_array = new ArrayList<>();
    ArrayList<Map> user_class_array = new ArrayList<>();
    ArrayList<Map> batch_array = new ArrayList<>();
    ArrayList<Map> batch_class_array = new ArrayList<>();
    ArrayList<Map> subject_array = new ArrayList<>();
    /**
     * Selected filter ids passed to the list requests; null means that filter is not applied.
     * Class selection is kept separately for the users tab and the batches tab.
     */
    String class_id_user, role_id, status, class_id_batch,
            client_batch_id, client_id, client_user_id, token, subject_id;
    LinearLayout ll_types, ll_status, ll_user_class, ll_batch,
            ll_batch_class, ll_subject , ll_users ,
            ll_batches, ll_tool_bar, ll_search_bar;
    /**
     * Measured heights of the filter panel and title bar; they bound how far rl_results may be
     * dragged.
     */
    int filters_height, title_bar_height;
    TextView tv_users, tv_batches, tv_no_users, tv_total_number_of_results;
    RelativeLayout rl_results;
    EditText et_search;
    /**
     * File name and PDF title; changed by class and batch selections and reset by their cross
     * buttons.
     */
    String PDFName = "AllUsers.pdf";
    ImageView iv_change_drop_down, iv_download;
    View backdrop_view;
    /**
     * Either "users" or "batches"; every branch on the current tab compares against these two
     * values.
     */
    String usersOrBatches = "users";
    AdapterAdmissionUserList adapterAdmissionUserList;
    AdapterAdmissionBatchList adapterAdmissionBatchList;
    /**
     * True while the results panel covers the filters; dropDownEvent flips it after each toggle.
     */
    boolean atTop = true;
    RecyclerView rv_student;
    ArrayList<Map> mapArrayListStudent;
    /**
     * When true, onPostResume clears it and reloads the user list.
     */
    public static boolean userDeleted;
    public static Activity fa;
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton fabAddUser, fabAddBatch;


    /**
     * Stores this instance in the static fa as soon as the activity object is constructed.
     */
    public ActivityAdmission() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views must be bound before listeners are attached, apiService
        // must exist before the two requests, and setFilterHeight goes last because it waits for a
        // layout pass.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission);
        apiService = retroClient.getApiService(this);
        backdrop_view = findViewById(R.id.layout_background);

        initFront();
        initBackdrop();
        setBackdropAnimation();
        getFilters();
        getUsersUsingFilter();
        setFilterHeight();

    }



    public void initFront() {
        // Missing preference entries fall back to their own key names as default strings.
        SharedPreferences user_data = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = user_data.getString("client_user_id", "client_user_id");
        token = user_data.getString("token", "token");
        client_id = user_data.getString("client_client_id", "client_client_id");

        tv_total_number_of_results = findViewById(R.id.tv_total_number_of_results);

        //region | initializeFloatingButtons |

        floatingActionMenu = findViewById(R.id.menu);
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingButtonClickAction();

            }
        });

        // Both mini buttons are built here but only added to the menu when it opens, in
        // floatingButtonClickAction.
        fabAddUser = new FloatingActionButton(getApplicationContext());
        fabAddUser.setImageDrawable(getResources().getDrawable(R.drawable.ic_person_add_black_24dp));
        setFABAttributes(fabAddUser, getActivity("add_user"));
        fabAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityAdmission.this, ActivityAddUser.class);
                intent.putExtra("fromWhere", "admission");
                intent.putExtra("fromHomepage", "false");
                startActivity(intent);
            }
        });

        fabAddBatch = new FloatingActionButton(getApplicationContext());
        fabAddBatch.setImageDrawable(getResources().getDrawable(R.drawable.ic_group_add_black_24dp));
        setFABAttributes(fabAddBatch, getActivity("add_batch"));
        fabAddBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityAdmission.this, ActivityAddBatch.class);
                intent.putExtra("fromWhere", "admission");
                intent.putExtra("fromHomepage", "false");
                startActivity(intent);
            }
        });

        //endregion


        tv_no_users = findViewById(R.id.tv_no_user);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        iv_download = findViewById(R.id.iv_download);
        iv_download.setOnClickListener(this);
        rv_student = findViewById(R.id.rv_student);
        rv_student.setNestedScrollingEnabled(false);
        rl_results = findViewById(R.id.rl_results);

    }


    //region |    initBackdropItems |

    public void initBackdrop() {
        // Every backdrop control is looked up inside backdrop_view rather than the whole activity.
        iv_change_drop_down = backdrop_view.findViewById(R.id.iv_change_drop_down);

        ImageView action_bar_back = backdrop_view.findViewById(R.id.action_bar_back);
        action_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        ll_types = backdrop_view.findViewById(R.id.ll_types);
        ll_status = backdrop_view.findViewById(R.id.ll_status);
        ll_user_class = backdrop_view.findViewById(R.id.ll_class);
        ll_batch = backdrop_view.findViewById(R.id.ll_batch);
        ll_batch_class = backdrop_view.findViewById(R.id.ll_batch_class);
        ll_subject = backdrop_view.findViewById(R.id.ll_subject);
        TextView tv_title = backdrop_view.findViewById(R.id.tv_title);
        tv_title.setText(getActivity("admission"));

        ll_users = backdrop_view.findViewById(R.id.ll_users);
        ll_batches = backdrop_view.findViewById(R.id.ll_batches);
        tv_users = backdrop_view.findViewById(R.id.tv_users);
        tv_users.setText(getActivity("users"));
        tv_batches = backdrop_view.findViewById(R.id.tv_batches);
        tv_batches.setText(getActivity("batches"));
        tv_users.setOnClickListener(this);
        tv_batches.setOnClickListener(this);


        TextView tv_class = backdrop_view.findViewById(R.id.tv_class);
        tv_class.setText(getActivity("class"));
        TextView tv_batch = backdrop_view.findViewById(R.id.tv_batch);
        tv_batch.setText(getActivity("batch"));
        TextView tv_type = backdrop_view.findViewById(R.id.tv_type);
        tv_type.setText(getActivity("type"));
        TextView tv_status = backdrop_view.findViewById(R.id.tv_status);
        tv_status.setText(getActivity("status"));
        TextView tv_class_for_subject = backdrop_view.findViewById(R.id.tv_class_2);
        tv_class_for_subject.setText(getActivity("class"));
        TextView tv_subject = backdrop_view.findViewById(R.id.tv_subject);
        tv_subject.setText(getActivity("subject"));

        et_search = backdrop_view.findViewById(R.id.et_search);
        et_search.setHint(getActivity("search_for_users"));

        ll_tool_bar = backdrop_view.findViewById(R.id.ll_tool_bar);
        ll_search_bar = backdrop_view.findViewById(R.id.ll_search_bar);
        final ImageView iv_search = backdrop_view.findViewById(R.id.iv_search);
        // Opening search also pulls the results panel back over the filters when it is currently
        // dropped down.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.requestFocus();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                inputMethodManager.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
                ll_tool_bar.setVisibility(View.INVISIBLE);
                ll_search_bar.setVisibility(View.VISIBLE);
                if (!atTop)
                    dropDownEvent();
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

    //region |   BackDrop_Animation   |

    public void setBackdropAnimation() {
        // Flings toggle the backdrop: at the top of the list while covering the filters, or at the
        // end of the list while dropped. Returning false lets the RecyclerView still run its
        // normal fling.
        rv_student.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                int firstVisibleItem = 0, visibleItemCount = 0, top = 0;
                // The cast must match the manager set by the last fetch: linear for users, a
                // two-column grid for batches.
                if (usersOrBatches.equalsIgnoreCase("users")) {
                    LinearLayoutManager llm = (LinearLayoutManager) rv_student.getLayoutManager();
                    firstVisibleItem = llm.findFirstVisibleItemPosition();
                    // Despite its name this holds the last visible adapter position, compared
                    // below with the last index of the list.
                    visibleItemCount = llm.findLastVisibleItemPosition();
                    View v = llm.findViewByPosition(firstVisibleItem);
                    top = v.getTop();
                } else if (usersOrBatches.equalsIgnoreCase("batches")) {
                    GridLayoutManager llm = (GridLayoutManager) rv_student.getLayoutManager();
                    firstVisibleItem = llm.findFirstVisibleItemPosition();
                    visibleItemCount = llm.findLastVisibleItemPosition();
                    View v = llm.findViewByPosition(firstVisibleItem);
                    top = v.getTop();
                }

                if (atTop) {
                    if (top == 0 && firstVisibleItem == 0)
                        dropDownEvent();
                } else {

                    // Example: with 10 rows, a fling while dropped toggles only when position 9 is
                    // visible.
                    if (visibleItemCount == mapArrayListStudent.size() - 1)
                        dropDownEvent();

                }
                return false;
            }
        });

        rv_student.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any downward scroll while the panel is dropped moves it back up.
                if (dy > 0) {
                    //scroll down
                    if (!atTop) {
                        dropDownEvent();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        rl_results.setOnTouchListener(new View.OnTouchListener() {
            float dY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the offset between the panel top and the finger so the panel
                        // follows the finger without jumping.
                        dY = rl_results.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Keeps the panel between the title bar and the bottom of the filters;
                        // with a 100 px title bar and 400 px filters, Y may move only within 100
                        // to 500.
                        if (event.getRawY() + dY >= title_bar_height
                                && event.getRawY() + dY <= filters_height + title_bar_height)
                            rl_results.setY(event.getRawY() + dY);
                        break;


                    case MotionEvent.ACTION_UP:
                        // Releasing the finger runs a full toggle instead of leaving the panel at
                        // the dragged position.
                        dropDownEvent();
                        break;

                    default:
                        return false;
                }


                return true;
            }
        });
    }


    public void setFilterHeight() {
        final LinearLayout layout_filters = backdrop_view.findViewById(R.id.ll_filters);
        final LinearLayout layout_title_bar = backdrop_view.findViewById(R.id.ll_title_bar);

        // The heights are zero until layout, so they are read in a one-shot global layout
        // callback; each listener removes itself so it runs once.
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
                        // The drop-down listener is installed only now because it needs the
                        // measured filters_height.
                        filterButtonClickListener();
                        // atTop starts true, so this first toggle leaves it false.
                        dropDownEvent();
                    }
                });

            }
        });


    }

    public void changeFilterHeight() {
        final LinearLayout layout_filters = backdrop_view.findViewById(R.id.ll_filters);

        // A tab switch shows a different filter group, so the panel height is measured again and
        // the drop-down listener rebuilt with the new height.
        layout_filters.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout_filters.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                filters_height = layout_filters.getMeasuredHeight();

                filterButtonClickListener();
                if (usersOrBatches.equalsIgnoreCase("users")) {
                    getUsersUsingFilter();
                } else if (usersOrBatches.equalsIgnoreCase("batches")) {
                    getBatchesUsingFilter();
                }
                // Sets atTop directly and clicks without flipping, so the state ends false rather
                // than being toggled.
                atTop = false;
                iv_change_drop_down.performClick();

            }
        });

    }


    public void dropDownEvent() {
        // Runs whatever click listener is set on the drop-down icon and then inverts atTop,
        // keeping the flag paired with each toggle.
        iv_change_drop_down.performClick();
        atTop = !atTop;
    }


    public void filterButtonClickListener() {
        // Builds a new listener each call so it carries the current filters_height and moves
        // rl_results.
        iv_change_drop_down.setOnClickListener(new NavigationIconClickListener(
                this, findViewById(R.id.rl_results),
                new AccelerateDecelerateInterpolator(),
                getResources().getDrawable(R.drawable.shr_filter),
                getResources().getDrawable(R.drawable.shr_filter), filters_height));
    }


    //endregion


    public void closeSearchBar() {
        // Clearing the text fires the TextWatcher with an empty query on the current adapter.
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard(this);
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_download:
                showDialog();
                break;

            // Tab switch: updates hint, mode and visible filter group, then remeasures and
            // refetches through changeFilterHeight. The download icon is shown only on the users
            // tab.
            case R.id.tv_users:
                et_search.setHint(getActivity("search_for_users"));
                usersOrBatches = "users";
                ll_batches.setVisibility(View.GONE);
                ll_users.setVisibility(View.VISIBLE);
                tv_users.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
                tv_batches.setBackground(null);
                iv_download.setVisibility(View.VISIBLE);
                changeFilterHeight();
                break;

            case R.id.tv_batches:
                et_search.setHint(getActivity("search_for_batches"));
                usersOrBatches = "batches";
                ll_users.setVisibility(View.GONE);
                ll_batches.setVisibility(View.VISIBLE);
                tv_users.setBackground(null);
                tv_batches.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
                iv_download.setVisibility(View.GONE);
                changeFilterHeight();


                break;
        }
    }

    //endregion

    //region |   initFloatingButtons  |


    public void floatingButtonClickAction() {

        // Padding is given in dp and rounded to pixels; at density 2.0, 10 dp becomes (int)(20.5)
        // = 20 px, and at 1.5 it becomes (int)(15.5) = 15 px.
        float density = getResources().getDisplayMetrics().density;

        // Buttons are added on open and all removed on close, so they exist only while the menu is
        // expanded.
        if (!floatingActionMenu.isOpened()) {
            floatingActionMenu.addMenuButton(fabAddUser);
            floatingActionMenu.addMenuButton(fabAddBatch);
            floatingActionMenu.setPadding((int) (10 * density + 0.5f), (int) (20 * density + 0.5f), (int) (10 * density + 0.5f), (int) (10 * density + 0.5f));
            floatingActionMenu.open(true);
        } else {
            floatingActionMenu.removeAllMenuButtons();
            floatingActionMenu.setPadding((int) (20 * density + 0.5f), (int) (20 * density + 0.5f), (int) (16 * density + 0.5f), (int) (12 * density + 0.5f));
            floatingActionMenu.close(true);
        }


    }

    public void setFABAttributes(FloatingActionButton fab, String text) {
        fab.setLabelText(text);
        fab.setButtonSize(FloatingActionButton.SIZE_MINI);
        fab.setColorPressed(getResources().getColor(R.color.white));
        fab.setColorNormal(getResources().getColor(R.color.white));
        fab.setColorRipple(getResources().getColor(R.color.white));
    }

    //endregion

    //region |   setSearchBar |


    public void setSearchBar() {


        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {


                // Queries are lowercased with the default locale and trimmed before reaching the
                // adapter filter of the active tab; until the first fetch creates that adapter,
                // typing has no effect.
                if (usersOrBatches.equalsIgnoreCase("users")) {
                    if (adapterAdmissionUserList != null) {
                        String text = arg0.toString().toLowerCase(Locale.getDefault()).trim();
                        adapterAdmissionUserList.getFilter().filter(text);
                    }
                } else if (usersOrBatches.equalsIgnoreCase("batches")) {
                    if (adapterAdmissionBatchList != null) {
                        String text = arg0.toString().toLowerCase(Locale.getDefault()).trim();
                        adapterAdmissionBatchList.getFilter().filter(text);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });
    }

    public void setTotalNumberOfResults(int size) {
        // Concatenates the count with the label text, for example 12 followed by the results
        // label.
        tv_total_number_of_results.setText(size + getActivity("results"));
        tv_total_number_of_results.setVisibility(View.VISIBLE);
    }


    //endregion


    //region |   getFilters  |


    public void getFilters() {

        // One request supplies every filter option list, keyed by role, status, class, batch and
        // subject in the result map.
        Call<SignUpResponse> getFilter = apiService.getFilters(client_id);
        getFilter.enqueue(new Callback<SignUpResponse>() {

            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                if (response.body() == null) {
                    Utility.showToast(ActivityAdmission.this, getResources().getString(R.string.generic_failure_msg));
                    return;
                }
                Map result = response.body().getResult();
                // batch_array and subject_array keep the full option lists so crossClicked can
                // restore them after a class is cleared.
                role_array = (ArrayList<Map>) result.get("role");

                status_array = (ArrayList<Map>) result.get("status");
                user_class_array = (ArrayList<Map>) result.get("class");
                batch_array = (ArrayList<Map>) result.get("batch");

                setFilters(ll_types, role_array, "role");
                setFilters(ll_status, status_array, "status");
                setFilters(ll_batch, batch_array, "batch");
                setFilters(ll_user_class, user_class_array, "class");

                // The same class list feeds both the users-tab and the batches-tab class rows.
                batch_class_array = (ArrayList<Map>) result.get("class");
                subject_array = (ArrayList<Map>) result.get("subject");
                setFilters(ll_batch_class, batch_class_array, "class");
                setFilters(ll_subject, subject_array, "subject");


            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                Utility.showToast(ActivityAdmission.this, getResources().getString(R.string.generic_failure_msg));
            }
        });
    }

    public void setFilters(final LinearLayout ll, final ArrayList<Map> arrayList, final String filterType) {

        // Rebuilds the row from scratch, so an empty list leaves the row blank; each rebuild also
        // resets the matching selected id to null.
        ll.removeAllViews();

        for (int i = 0; i < arrayList.size(); i++) {

            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View v;

            // Class options use their own row layout; every other filter type shares the subject
            // row layout, and both expose tv_class_name.
            if (filterType.equalsIgnoreCase("class")) {
                v = inflater.inflate(R.layout.adapter_object_class_list, ll, false);
            } else {
                v = inflater.inflate(R.layout.adapter_object_subject_list, ll, false);
            }

            TextView tv = v.findViewById(R.id.tv_class_name);

            if (filterType.equalsIgnoreCase("role")) {
                // When getClientId matches "129.0", the Student and Teacher roles are shown as
                // Participant and Panelist; other roles keep their server text.
                if (getClientId().equalsIgnoreCase("129.0")) {
                    if (((String) arrayList.get(i).get("role")).equalsIgnoreCase("Student")) {
                        tv.setText("Participant");
                    } else if (((String) arrayList.get(i).get("role")).equalsIgnoreCase("Teacher")) {
                        tv.setText("Panelist");
                    } else {
                        tv.setText((String) arrayList.get(i).get("role"));
                    }
                } else {
                    tv.setText((String) arrayList.get(i).get("role"));

                }
                role_id = null;
            } else if (filterType.equalsIgnoreCase("status")) {
                tv.setText((String) arrayList.get(i).get("key"));
                status = null;
            } else if (filterType.equalsIgnoreCase("class")) {
                tv.setText((String) arrayList.get(i).get("class_name"));
                if (usersOrBatches.equalsIgnoreCase("users")) {
                    class_id_user = null;
                } else if (usersOrBatches.equalsIgnoreCase("batch")) {
                    class_id_batch = null;
                }

            } else if (filterType.equalsIgnoreCase("batch")) {
                tv.setText((String) arrayList.get(i).get("batch_name"));
                client_batch_id = null;
            } else if (filterType.equalsIgnoreCase("subject")) {
                tv.setText((String) arrayList.get(i).get("subject_name"));
                subject_id = null;
            }

            // Copied into a final local so the click listener can capture the index.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterClicked(finalI, ll, arrayList, filterType);
                }
            });

            ll.addView(v);

        }

    }

    public void filterClicked(int finalI,
                              final LinearLayout ll, final ArrayList<Map> arrayList,
                              final String filterType) {
        // Inflates a fresh row for the chosen option instead of reusing the tapped one, then shows
        // only that chip and a cross button.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View v;

        if (filterType.equalsIgnoreCase("class")) {
            v = inflater.inflate(R.layout.adapter_object_class_list, ll, false);
        } else {
            v = inflater.inflate(R.layout.adapter_object_subject_list, ll, false);
        }


        final TextView tv = v.findViewById(R.id.tv_class_name);
        if (filterType.equalsIgnoreCase("role")) {
            if (getClientId().equalsIgnoreCase("129.0")) {
                if (((String) arrayList.get(finalI).get("role")).equalsIgnoreCase("Student")) {
                    tv.setText("Participant");
                } else if (((String) arrayList.get(finalI).get("role")).equalsIgnoreCase("Teacher")) {
                    tv.setText("Panelist");
                } else {
                    tv.setText((String) arrayList.get(finalI).get("role"));
                }
            } else {
                tv.setText((String) arrayList.get(finalI).get("role"));

            }

            // Numeric ids arrive as Double, so String.valueOf yields text such as "5.0" for id 5.
            role_id = (String.valueOf((Double) arrayList.get(finalI).get("role_id")));
        } else if (filterType.equalsIgnoreCase("status")) {
            tv.setText((String) arrayList.get(finalI).get("key"));
            status = (String) arrayList.get(finalI).get("value");
        } else if (filterType.equalsIgnoreCase("class")) {
            // Example: a class named 10A gives the file name Class10AUsers.pdf.
            PDFName = "Class" + (String) arrayList.get(finalI).get("class_name") + "Users.pdf";
            tv.setText((String) arrayList.get(finalI).get("class_name"));
            if (usersOrBatches.equalsIgnoreCase("users")) {
                class_id_user = (String.valueOf((Double) arrayList.get(finalI).get("class_id")));
                // Picking a class narrows the dependent row to that class's own list: batches on
                // the users tab, subjects on the batches tab.
                setFilters(ll_batch, (ArrayList<Map>) arrayList.get(finalI).get("batch"), "batch");
            } else if (usersOrBatches.equalsIgnoreCase("batches")) {
                class_id_batch = (String.valueOf((Double) arrayList.get(finalI).get("class_id")));
                setFilters(ll_subject, (ArrayList<Map>) arrayList.get(finalI).get("subject"), "subject");
            }
        } else if (filterType.equalsIgnoreCase("batch")) {
            PDFName = (String) arrayList.get(finalI).get("batch_name") + "Users.pdf";
            tv.setText((String) arrayList.get(finalI).get("batch_name"));
            client_batch_id = (String.valueOf((Double) arrayList.get(finalI).get("client_batch_id")));
        } else if (filterType.equalsIgnoreCase("subject")) {
            tv.setText((String) arrayList.get(finalI).get("subject_name"));
            subject_id = (String.valueOf((Double) arrayList.get(finalI).get("subject_id")));
        }

        ll.removeAllViews();
        // tv still belongs to the inflated row, and a view with a parent cannot be added to
        // another ViewGroup, so it is detached first.
        if (tv.getParent() != null) ((ViewGroup) tv.getParent()).removeView(tv);
        tv.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));

        ll.addView(tv);


        View vCross = inflater.inflate(R.layout.object_cross, ll, false);

        vCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crossClicked(ll, arrayList, filterType);
            }
        });

        ll.addView(vCross);


        // Each selection refetches the current tab with all stored filter ids.
        if (usersOrBatches.equalsIgnoreCase("users")) {
            getUsersUsingFilter();
        } else if (usersOrBatches.equalsIgnoreCase("batches")) {
            getBatchesUsingFilter();
        }


    }

    public void crossClicked(LinearLayout ll, ArrayList<Map> array_list,
                             String filterType) {
        if (filterType.equalsIgnoreCase("role")) {
            role_id = null;
        } else if (filterType.equalsIgnoreCase("status")) {
            status = null;
        } else if (filterType.equalsIgnoreCase("class")) {
            if (usersOrBatches.equalsIgnoreCase("users")) {
                // Clearing a class also restores the full batch or subject row that the class
                // selection had narrowed.
                PDFName = "AllUsers.pdf";
                setFilters(ll_batch, batch_array, "batch");
                class_id_user = null;
            } else if (usersOrBatches.equalsIgnoreCase("batches")) {
                setFilters(ll_subject, subject_array, "subject");
                class_id_batch = null;
            }


        } else if (filterType.equalsIgnoreCase("batch")) {
            // The batch name is dropped from the file name; it falls back to a class-based or an
            // all-users name, depending on whether a class is still selected.
            if (class_id_user == null)
                PDFName = "AllUsers.pdf";
            else
                PDFName = "ClassUsers.pdf";

            client_batch_id = null;
        } else if (filterType.equalsIgnoreCase("subject")) {
            subject_id = null;

        }
        // Rebuilds the full option row, which also resets this filter's id, then refetches the
        // current tab.
        setFilters(ll, array_list, filterType);
        if (usersOrBatches.equalsIgnoreCase("users")) {
            getUsersUsingFilter();
        } else if (usersOrBatches.equalsIgnoreCase("batches")) {
            getBatchesUsingFilter();
        }
    }


    //endregion


    @Override
    protected void onResume() {
        super.onResume();
        // Only the batches list is reloaded here; the users list is reloaded through onPostResume
        // when userDeleted is set.
        if (usersOrBatches.equalsIgnoreCase("batches")) {
            getBatchesUsingFilter();
        }
    }


    //region |   getAllUsers |

    public void getBatchesUsingFilter() {


        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);
        // Clears any search text, since the new adapter would otherwise show an unfiltered list
        // beside a stale query.
        closeSearchBar();
        Call<ClassSubjectResponse> getBatchesUsingFilters =
                apiService.getBatchesUsingFilter(class_id_batch, client_id, subject_id);

        getBatchesUsingFilters.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                progress_bar_fields.setVisibility(View.GONE);
                if (response.body() == null) {
                    Utility.showToast(ActivityAdmission.this, getResources().getString(R.string.generic_failure_msg));
                    return;
                }
                // Replaces the shared list, count label and adapter on each response; the grid
                // manager must be in place for the GridLayoutManager cast in onFling.
                mapArrayListStudent = response.body().getResult();
                mapUsers = mapArrayListStudent;
                setTotalNumberOfResults(mapUsers.size());
                if (mapArrayListStudent.size() == 0) {
                    tv_no_users.setText("No entries found :(");
                    tv_no_users.setVisibility(View.VISIBLE);

                } else {
                    tv_no_users.setVisibility(View.GONE);
                    rv_student.setVisibility(View.VISIBLE);
                }

                adapterAdmissionBatchList = new AdapterAdmissionBatchList(
                        ActivityAdmission.this,
                        mapArrayListStudent, ActivityAdmission.this, "admin");
                rv_student.setAdapter(adapterAdmissionBatchList);
                rv_student.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Utility.showToast(ActivityAdmission.this, getResources().getString(R.string.generic_failure_msg));
            }
        });


    }

    public void getUsersUsingFilter() {


        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);
        closeSearchBar();
        Call<ClassSubjectResponse> get_all_users = apiService.getUsersUsingFilter(class_id_user, client_id, status, client_batch_id, role_id, token);
        get_all_users.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    Utility.showToast(ActivityAdmission.this, getResources().getString(R.string.generic_failure_msg));
                    return;
                }
                // A false session status logs the user out instead of showing results.
                if (response.body().getSession_status()) {
                    progress_bar_fields.setVisibility(View.GONE);
                    mapArrayListStudent = response.body().getResult();
                    mapUsers = mapArrayListStudent;
                    setTotalNumberOfResults(mapUsers.size());
                    if (mapArrayListStudent.size() == 0) {
                        tv_no_users.setText("No entries found :(");
                        tv_no_users.setVisibility(View.VISIBLE);

                    } else {
                        tv_no_users.setVisibility(View.GONE);
                        rv_student.setVisibility(View.VISIBLE);
                    }

                    adapterAdmissionUserList = new AdapterAdmissionUserList(
                            ActivityAdmission.this,
                            mapArrayListStudent, ActivityAdmission.this);
                    rv_student.setAdapter(adapterAdmissionUserList);
                    // The linear manager matches the LinearLayoutManager cast used in onFling
                    // while on the users tab.
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                } else {
                    Utility.logout(ActivityAdmission.this, true);
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Utility.showToast(ActivityAdmission.this, getResources().getString(R.string.generic_failure_msg));
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes an active search, the same way closeSearchBar does; only without
        // search focus does it leave the screen.
        if (checkSearchFocus()) {
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard(this);
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        } else
            super.onBackPressed();
    }

    public boolean checkSearchFocus() {
        // Returns false before et_search has been bound.
        return et_search != null ? et_search.isFocused() : false;
    }


    //endregion

    //region   |   onPostResume    |

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (userDeleted) {
            userDeleted = false;
            Toast.makeText(this, "refreshing", Toast.LENGTH_SHORT).show();
            getUsersUsingFilter();

        }
    }
    //endregion

    //region |   PDF CLASS   |


    public class Watermark extends PdfPageEventHelper {
        /**
         * Drawn in light gray 60-point Helvetica on every page.
         */
        protected Phrase watermark = new Phrase("Ingenium", new Font(Font.FontFamily.HELVETICA, 60, Font.NORMAL, BaseColor.LIGHT_GRAY));

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            super.onEndPage(writer, document);
            // Placed on the under-content layer so the watermark lies beneath the table, centered
            // at x 298, y 421 and rotated 45 degrees.
            ColumnText.showTextAligned(writer.getDirectContentUnder(),
                    Element.ALIGN_CENTER, watermark,
                    298, 421, 45);
        }
    }


    //endregion

    //region    |   PDF FILE CREATION   |


    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout lay = new LinearLayout(this);
        lay.setOrientation(LinearLayout.VERTICAL);
        TextView tx = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tx.setText(getActivity("wish_to_download_pdf"));
        tx.setTextSize(18);
        tx.setPadding(70, 50, 70, 0);
        tx.setLayoutParams(params);
        lay.addView(tx);
        builder.setView(lay);
        builder.setNegativeButton(getActivity("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Download goes through the permission check; cancel only closes the dialog.
        builder.setPositiveButton(getActivity("download"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                checkForReadPermission();
                dialog.dismiss();
            }
        });
        builder.show();
    }


    public void checkForReadPermission() {
        // Checks the write permission; if it is missing, this path only sends the request with
        // code 123 and does not call createPdf.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        } else {
            createPdf();
        }
    }

    private void requestAppPermissions() {
        // Returns without requesting below Lollipop or when both storage permissions are already
        // held; otherwise asks for both with request code 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        // request to read and write storage permission.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }


    public void createPdf() {
        // The permission request is asynchronous, so the method continues straight on to writing
        // the file.
        requestAppPermissions();
        Document doc = new Document();
        File pdfFile = null;

        try {


            // Writes into the public Downloads folder, creating it if absent; a file with the same
            // PDFName there is overwritten.
            File docsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "");
            if (!docsFolder.exists()) {
                docsFolder.mkdirs();
            }

            pdfFile = new File(docsFolder, PDFName);

            PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));

            Watermark watermark = new Watermark();
            // Registers the watermark so it is drawn at the end of every page.
            writer.setPageEvent(watermark);


            doc.open();


            Paragraph blankLine = new Paragraph();
            blankLine.add("\n");
            doc.add(blankLine);
            // Four columns; setHeaderRows(1) makes the first row a header that repeats on each new
            // page.
            PdfPTable table = new PdfPTable(4);
            table.addCell("Name");
            table.addCell("Parent Contact");
            table.addCell("Unique ID");
            table.addCell("Contact");
            table.setHeaderRows(1);
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.BLACK);
            // The title is the PDF file name in bold 20-point type, followed by blank lines.
            Chunk titleChunk = new Chunk(PDFName + "\n\n\n", boldFont);

            doc.add(titleChunk);
            for (int i = 0; i < mapUsers.size(); i++) {
                boldFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.BLACK);
                Chunk numberChunk = new Chunk((i + 1) + ".  ", boldFont);

                // The pin arrives as Double; intValue turns 1234.0 into 1234 for the Unique ID
                // cell.
                Double pin = (Double) mapUsers.get(i).get("pin");

                Paragraph userParagraph = new Paragraph();
                userParagraph.add("\n");
                userParagraph.add(numberChunk);
                userParagraph.add((String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name"));
                userParagraph.add(", Unique ID =  " + pin.intValue());
                String[] types_array = ((String) mapUsers.get(i).get("role_id")).split(",");
                StringBuilder types = new StringBuilder();
                types.append(" ");
                for (int j = 0; j < types_array.length; j++) {
                    String types_string = types.toString();
                    if (types_array[j].equals("1")) {
                        if (getClientId().equalsIgnoreCase("129.0")) {
                            types.append("Participant");
                        } else {
                            types.append("Student");
                        }

                    } else if (types_array[j].equals("2")) {

                        if (types_string.equals(" ")) {
                            types.append("Parent");
                        } else {
                            types.append(", Parent");
                        }
                    } else if (types_array[j].equals("3")) {
                        if (types_string.equals(" ")) {
                            if (getClientId().equalsIgnoreCase("129.0")) {
                                types.append("Panelist");
                            } else {
                                types.append("Teacher");
                            }
                        } else {
                            if (getClientId().equalsIgnoreCase("129.0")) {
                                types.append(", Panelist");
                            } else {
                                types.append(", Teacher");
                            }
                        }


                    } else if (types_array[j].equals("4")) {

                        if (types_string.equals(" ")) {
                            types.append("Admin");
                        } else {
                            types.append(", Admin");
                        }
                    }
                }

                userParagraph.add(", User type =  " + types);

                //region| table code |


                String name = (String) mapUsers.get(i).get("first_name") + " " + (String) mapUsers.get(i).get("last_name");
                // Adds one table row per user, in the column order of the header: name, parent
                // contact, unique id, contact.
                table.addCell(name);

                name = String.valueOf(mapUsers.get(i).get("parent_contact"));
                table.addCell(name);


                name = String.valueOf(pin.intValue());
                table.addCell(name);

                name = (String) mapUsers.get(i).get("contact");
                table.addCell(name);

                //endregion


            }

            doc.add(table);


            doc.close();

        } catch (DocumentException de) {
            // A document error is shown as a toast, then execution still continues to the download
            // registration below.
            Toast.makeText(this, de.toString(), Toast.LENGTH_SHORT).show();
            de.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O error ends the method before the file is registered or the toast is shown.
            return;
        }

        // register the written file in the system downloads list
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Lists the file in the system downloads with the PDF mime type and shows a completion
        // notification.
        downloadManager.addCompletedDownload(pdfFile.getName(), pdfFile.getName(), true, "application/pdf", pdfFile.getAbsolutePath(), pdfFile.length(), true);

        Toast.makeText(this, PDFName + " is downloaded in you downloads directory.", Toast.LENGTH_SHORT).show();


    }

    //endregion
}
