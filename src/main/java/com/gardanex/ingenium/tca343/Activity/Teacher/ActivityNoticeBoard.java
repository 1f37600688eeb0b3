/*
 * Shows a teacher's notice list fetched from the server, with a search bar that filters it and a
 * per-notice menu to edit or delete. onCreate reads the user and session values from the "Mydata"
 * preferences, and then loadNotices requests the notices. loadNotices rebuilds two parallel
 * collections: raw maps in noticeArrayMap and Notice objects in noticeList, and hands both to the
 * adapter. Tapping an item opens a menu whose actions read notice_id and notice_text from
 * noticeArrayMap at the tapped position. Edit runs writeAPost then editNotice, delete runs
 * deleteDialog then deleteNotice, and a successful result from either calls loadNotices again to
 * refresh the list.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.gardanex.ingenium.tca343.Activity.Model.Notice;
import com.gardanex.ingenium.tca343.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.tca343.Helper.EditTextCustomClass;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.SuccessResponse;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNoticeBoard extends BaseActivity implements ItemClickViewPositionListener {
    /**
     * Set in the constructor, so it always refers to the most recently constructed instance of
     * this activity.
     */
    public static Activity fa;
    private final List<Notice> noticeList = new ArrayList<>();
    private Context mContext;
    RecyclerView rv_notice;
    RelativeLayout rl_notice;
    TextView tv_no_notice;
    ProgressBar progressBar;
    /**
     * Raw notice maps as received from the server, preceded at index 0 by a placeholder map that
     * loadNotices inserts; positions from item clicks index straight into this list.
     */
    ArrayList<Map> noticeArrayMap = new ArrayList<>();
    /**
     * Filled from preferences in onCreate; writeAPost re-reads role_role_id and client_user_id
     * into the same fields.
     */
    String client_user_id, client_client_id, role_role_id, isAdmin, token;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    private LinearLayoutManager mLinearLayout;
    private AdapterNoticeBoard adapterNoticeBoard;
    LinearLayout ll_search_bar, ll_tool_bar;
    EditText et_search;
    /**
     * Kept in a field so that the send and close listeners built inside writeAPost can dismiss the
     * same dialog.
     */
    AlertDialog alert;

    public ActivityNoticeBoard() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_board);

        mContext = this;
        apiService = retroClient.getApiService(this);

        // Each default equals its key name, so a missing entry yields that literal text (for
        // example "token") rather than null.
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        role_role_id = preferences.getString("role_role_id", "role_role_id");
        isAdmin = preferences.getString("isAdmin", "isAdmin");
        token = preferences.getString("token", "token");

        tv_no_notice = findViewById(R.id.tv_no_notice);
        rl_notice = findViewById(R.id.rl_notice);
        rv_notice = findViewById(R.id.recycler_view_chat);
        progressBar = findViewById(R.id.progress_bar);

        TextView tvNavBarTitle = findViewById(R.id.tv_title);
        tvNavBarTitle.setText(getActivity("notice_board"));

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only starts the request; its callback runs later and touches only the list views, the
        // progress bar and tv_no_notice.
        getFeedbacks();

        et_search = findViewById(R.id.et_search);
        et_search.setHint(getActivity("search_for_notices"));

        ll_tool_bar = findViewById(R.id.ll_tool_bar);
        ll_search_bar = findViewById(R.id.ll_search_bar);

        ImageView iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
                // INVISIBLE rather than GONE keeps the toolbar's space, so the search bar can take
                // its place without the layout shifting.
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

        // Search bar
        setSearchBar();
    }

    @Override
    public void onBackPressed() {
        // While the search field has focus, back only closes the search bar, using the same reset
        // steps as closeSearchBar; otherwise the activity handles back normally.
        if (checkSearchFocus()) {
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard(ActivityNoticeBoard.this);
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    public boolean checkSearchFocus() {
        return et_search != null && et_search.isFocused();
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
                // The adapter exists only after the first successful load, so text typed before
                // then is not applied as a filter.
                if (adapterNoticeBoard != null) {
                    // The query is normalised before filtering; for example "  Exam " becomes
                    // "exam".
                    String text = s.toString().toLowerCase(Locale.getDefault()).trim();
                    adapterNoticeBoard.getFilter().filter(text);
                }
            }
        });
    }

    public void closeSearchBar() {
        // Clearing the text fires the search watcher with an empty query, so the adapter's filter
        // is reset along with the bar.
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard(ActivityNoticeBoard.this);
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }

    public void getFeedbacks() {
        // Only delegates, so both names start the same load.
        loadNotices();
    }

    public void loadNotices() {
        // The progress bar is shown and the list container hidden until the response decides what
        // to display.
        progressBar.setVisibility(View.VISIBLE);
        rl_notice.setVisibility(View.GONE);
        Call<ClassSubjectResponse> call3 = apiService.getAllNoticesOfUser(client_user_id, client_client_id, "false", token);
        call3.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // On an HTTP error or empty body the progress bar is hidden, but rl_notice stays
                // GONE from the step above, so no list is shown.
                if (!response.isSuccessful() || response.body() == null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                } else if (response.body().getSession_status()) {
                    rl_notice.setVisibility(View.VISIBLE);

                    // Drop entries from a previous load before refilling
                    noticeArrayMap.clear();
                    noticeList.clear();

                    // Placeholder entry put at index 0 ahead of the server results; every put
                    // writes the same key, so it ends up with only a first_name entry.
                    Map addMap = new HashMap<>();
                    addMap.put("first_name", "first_name");
                    addMap.put("first_name", "first_name");
                    addMap.put("first_name", "first_name");
                    addMap.put("first_name", "first_name");
                    addMap.put("first_name", "first_name");
                    noticeArrayMap.add(addMap);
                    ArrayList<Map> map = response.body().getResult();
                    for (int i = 0; i < map.size(); i++) {
                        noticeArrayMap.add(map.get(i));
                    }
                    // A size of 1 means the server returned no notices; for example three results
                    // make the size 4 and the message stays hidden.
                    if (noticeArrayMap.size() == 1) {
                        tv_no_notice.setVisibility(View.VISIBLE);
                        tv_no_notice.setText("No notice available");
                    }
                    rv_notice.setVisibility(View.VISIBLE);
                    // noticeList is still empty at this point; it is the same list object handed
                    // to the adapter, and the loop below fills it afterwards.
                    setAdapter(noticeList, noticeArrayMap);

                    progressBar.setVisibility(View.INVISIBLE);

                    // The loop also visits the placeholder at index 0, so the first Notice gets
                    // only first_name, and its other fields are null.
                    for (int i = 0; i < noticeArrayMap.size(); i++) {

                        String first_name = (String) noticeArrayMap.get(i).get("first_name");
                        String last_name = (String) noticeArrayMap.get(i).get("last_name");
                        String profile_image = (String) noticeArrayMap.get(i).get("profile_image");
                        String notice_text = (String) noticeArrayMap.get(i).get("notice_text");
                        String time_of_notice = (String) noticeArrayMap.get(i).get("time_of_notice");
                        // These casts require the map to hold Double values for the id keys; any
                        // other number type throws ClassCastException.
                        Double notice_id = (Double) noticeArrayMap.get(i).get("notice_id");
                        Double client_user_client_user_id = (Double) noticeArrayMap.get(i).get("client_user_client_user_id");

                        Notice notice = new Notice(first_name, last_name, notice_text, time_of_notice, client_user_client_user_id, notice_id, profile_image);
                        noticeList.add(notice);
                    }
                } else {
                    Utility.logout(ActivityNoticeBoard.this, true);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.INVISIBLE);
                Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
            }
        });
    }

    private void setAdapter(List<Notice> noticeList, ArrayList<Map> noticeArrayMap) {
        // Each load builds a new layout manager and adapter, replacing the previous ones, so any
        // active search filter is not carried over.
        rv_notice.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        adapterNoticeBoard = new AdapterNoticeBoard(ActivityNoticeBoard.this, noticeList, "forum", noticeArrayMap);
        rv_notice.setAdapter(adapterNoticeBoard);
        // Registers this activity so that item taps arrive at onItemClick.
        adapterNoticeBoard.setClickListener(this);
    }

    @Override
    public void onItemClick(int position, String fileName) {
        openDialog(position);
    }

    /**
     * Shows a small menu dialog for one notice; both actions look up the notice in noticeArrayMap
     * by the given position, counting the placeholder at index 0.
     */
    private void openDialog(final int position) {
        try {
            final Dialog dialog = new Dialog(ActivityNoticeBoard.this, R.style.DialogCustomTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_edit_notice);

            LinearLayout ll_delete = dialog.findViewById(R.id.ll_delete);
            LinearLayout ll_edit = dialog.findViewById(R.id.ll_edit);

            ll_delete.setOnClickListener(view -> {
                dialog.dismiss();
                // String.valueOf on a Double keeps the decimal part, so an id of 42 is sent as
                // "42.0".
                String notice_id = String.valueOf((Double) noticeArrayMap.get(position).get("notice_id"));
                deleteDialog(notice_id, position);
            });

            ll_edit.setOnClickListener(view -> {
                Map m = noticeArrayMap.get(position);
                String text = (String) m.get("notice_text");
                String notice_id = String.valueOf((Double) m.get("notice_id"));
                writeAPost(text, notice_id);
                dialog.dismiss();
            });

            dialog.show();
            dialog.setOnDismissListener(dialog1 -> {

            });
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Pop-up for editing an existing notice
    public void writeAPost(String noticeText, String notice_id) {
        // The framework AlertDialog is kept in the alert field, and that dialog is the one shown
        // at the end of the method.
        alert = new AlertDialog.Builder(ActivityNoticeBoard.this).create();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ActivityNoticeBoard.this);
        LinearLayout linearLayout = new LinearLayout(ActivityNoticeBoard.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(ActivityNoticeBoard.this).inflate(R.layout.card_view_write_a_post, linearLayout, false);
        linearLayout.addView(view);

        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Overwrites the fields loaded in onCreate with the current preference values.
        role_role_id = preferences.getString("role_role_id", "role_role_id");
        client_user_id = preferences.getString("client_user_id", "client_user_id");

        String posterImage = preferences.getString("profile_image", "profile_image");
        CircleImageView iv_profile_image = view.findViewById(R.id.profile_image);

        CheckBox cb_sms = view.findViewById(R.id.cb_sms);
        try {
            // Picasso is used only for a non-empty image string, and the male profile drawable is
            // the placeholder and the error image.
            if (posterImage != null && !posterImage.equalsIgnoreCase("")) {
                Picasso.get().load(posterImage).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(iv_profile_image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final EditTextCustomClass et_your_post = view.findViewById(R.id.et_your_post);

        et_your_post.setHint(getActivity("write_a_post"));

        TextView tv_et_your_post_hint = view.findViewById(R.id.tv_et_your_post_hint);
        tv_et_your_post_hint.setText(getActivity("your_post"));

        TextView tv_create_post = view.findViewById(R.id.tv_create_post);
        tv_create_post.setText(getActivity("create_post"));

        final TextView tv_send_notice = view.findViewById(R.id.tv_send_notice);
        tv_send_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request is sent; the text is trimmed, and the id is
                // the string built in openDialog.
                alert.dismiss();
                editNotice(et_your_post.getText().toString().trim(), notice_id, cb_sms);
            }
        });

        final TextView tv_sms_count = view.findViewById(R.id.tv_sms_count);
        final TextView tv_character_count = view.findViewById(R.id.tv_character_count);
        final LinearLayout ll_character_count = view.findViewById(R.id.ll_character_count);

        cb_sms.setText(getActivity("also_send_sms"));
        tv_character_count.setText(getActivity("characters") + 0);
        tv_sms_count.setText(getActivity("sms_count") + 0);
        // The send button is relabelled for the edit case.
        tv_send_notice.setText("Save");

        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        setEditTextHintAspects(et_your_post, getActivity("write_a_post"), tv_et_your_post_hint);
        // The text is set before the watcher below is attached, so the counters keep their initial
        // 0 labels until the user edits the text.
        et_your_post.setText(noticeText);

        cb_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The character and SMS counters are visible only while the SMS box is ticked.
                if (isChecked) {
                    ll_character_count.setVisibility(View.VISIBLE);
                } else {
                    ll_character_count.setVisibility(View.GONE);
                }
            }
        });

        et_your_post.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts use the trimmed text, and an empty or whitespace-only post hides the send
                // button.
                if (s.toString().trim().length() > 0) {
                    tv_send_notice.setVisibility(View.VISIBLE);
                    tv_character_count.setText(getActivity("characters") + s.toString().trim().length());
                    // The count is the trimmed length divided by 161, plus one: 160 chars gives 1,
                    // 161 gives 2, and 322 gives 3.
                    tv_sms_count.setText(getActivity("sms_count") + (s.toString().trim().length() / 161 + 1));
                } else {
                    tv_send_notice.setVisibility(View.GONE);
                    tv_character_count.setText(getActivity("characters") + 0);
                    tv_sms_count.setText(getActivity("sms_count") + 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        alert.setView(linearLayout);
        alert.show();
    }


    /**
     * Asks for confirmation; only the YES button goes on to delete, and Cancel just closes the
     * dialog.
     */
    private void deleteDialog(String notice_id, int position) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(this, R.style.DialogCustomThemeNew);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView msgTextView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        msgTextView.setText("Are you sure you want to delete?");
        msgTextView.setTextSize(18);
        msgTextView.setPadding(70, 50, 70, 0);
        msgTextView.setLayoutParams(params);

        layout.addView(msgTextView);
        myDialog.setView(layout);

        myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        myDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                // The id and position are passed through unchanged; deleteNotice sends only the id
                // to the server.
                deleteNotice(notice_id, position);
            }
        });
        myDialog.show();
    }

    private void deleteNotice(String notice_id, int pos) {
        // Without a connection no request is made, and only a network error toast is shown.
        if (Utility.isNetworkConnectedSimple(ActivityNoticeBoard.this)) {
            RetroClient apiClient = new RetroClient();
            ApiService service = apiClient.getApiService(ActivityNoticeBoard.this);
            service.deleteNotice(notice_id).enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, final Response<SuccessResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Integer code = response.body().getSuccess();
                        // The Integer is unboxed for this comparison, so only a success code of
                        // exactly 1 counts as deleted.
                        if (code == 1) {
                            Utility.showToast(getApplicationContext(), "Notice deleted successfully");
                            // Reloads from the server rather than removing the row locally, which
                            // also rebuilds the placeholder and the adapter.
                            loadNotices();
                        } else {
                            Utility.showToast(getApplicationContext(), "No Data Found");
                        }
                    } else {
                        Utility.showToast(getApplicationContext(), mContext.getResources().getString(R.string.generic_failure_msg));
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    t.printStackTrace();
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {

            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }


    /**
     * Shows the notice text in an editable field; its send button only closes the dialog and sends
     * nothing to the server.
     */
    private void openEditMsgDialog(String noticeText, String noticeId) {
        try {
            final Dialog dialog = new Dialog(ActivityNoticeBoard.this, R.style.DialogCustomTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_edit_notice_text);

            final EditTextCustomClass et_your_post = dialog.findViewById(R.id.et_your_post);
            TextView tv_et_your_post_hint = dialog.findViewById(R.id.tv_et_your_post_hint);
            TextView tv_send_notice = dialog.findViewById(R.id.tv_send_notice);
            tv_et_your_post_hint.setText(getActivity("your_post"));
            et_your_post.setHint(getActivity("write_a_post"));
            et_your_post.setText(noticeText);
            tv_send_notice.setOnClickListener(v -> {
                dialog.dismiss();
            });

            dialog.show();
            dialog.setOnDismissListener(dialog1 -> {

            });
            // Tapping outside the dialog does not close it, so the send button is the only way to
            // close it.
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves edited text for a notice after a network check, and shows the same kinds of toasts as
     * deleteNotice.
     */
    private void editNotice(String msg, String noticeId,CheckBox cb_sms) {
        if (Utility.isNetworkConnectedSimple(ActivityNoticeBoard.this)) {
            RetroClient apiClient = new RetroClient();
            ApiService service = apiClient.getApiService(ActivityNoticeBoard.this);
            // The request carries the notice id string, the trimmed text and the value returned by
            // getClientId(); the SMS checkbox is passed in but not read here.
            service.editNotice(noticeId, msg,getClientId()).enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, final Response<SuccessResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Integer code = response.body().getSuccess();
                        if (code == 1) {
                            Utility.showToast(getApplicationContext(), "Notice saved successfully");
                            // A save counts as successful only when the code is 1, and then the
                            // whole list is fetched again.
                            loadNotices();
                        } else {
                            Utility.showToast(getApplicationContext(), "No Data Found");
                        }
                    } else {
                        Utility.showToast(getApplicationContext(), mContext.getResources().getString(R.string.generic_failure_msg));
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    t.printStackTrace();
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {

            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }


}
