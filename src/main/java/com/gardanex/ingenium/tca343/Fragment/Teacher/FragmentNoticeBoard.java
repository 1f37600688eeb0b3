/*
 * Shows the notices visible to the signed-in user, fetched with the ids, admin flag and token
 * stored in the "Mydata" preferences. onCreateView reads those values and finds the views.
 * getFeedbacks then attaches an adapter over two lists held in fields, and loadNotices fills them.
 * Both lists begin with one placeholder entry ahead of the real notices. A failed session check
 * logs the user out.
 */
package com.gardanex.ingenium.tca343.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Model.Notice;
import com.gardanex.ingenium.tca343.Adapter.AdapterNoticeBoard;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentNoticeBoard extends BaseFragment {
    ProgressBar progressBar;
    RecyclerView rv_notice;
    private AdapterNoticeBoard adapterNoticeBoard;

    RelativeLayout rl_notice;
    TextView tv_no_notice;
    String client_user_id;
    String client_client_id;
    String role_role_id;
    String token;
    String isAdmin;

    private LinearLayoutManager mLinearLayout;

    /**
     * Filled in step with noticeArrayMap. Index 0 of each is a placeholder, and index i > 0 holds
     * the notice built from the server record at that same index. The adapter gets both lists.
     */
    private final List<Notice> noticeList = new ArrayList<>();
    ArrayList<Map> noticeArrayMap = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_board, container, false);
        init(view);

        // Missing keys default to their own names, so an absent token is sent as the text "token".
        SharedPreferences myPref = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = myPref.getString("client_user_id", "client_user_id");
        client_client_id = myPref.getString("client_client_id", "client_client_id");
        role_role_id = myPref.getString("role_role_id", "role_role_id");
        isAdmin = myPref.getString("isAdmin", "isAdmin");
        token = myPref.getString("token", "token");

        boolean isStudent;

        isStudent = role_role_id.equals("1.0");

        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Notice Board");
        tv_no_notice = view.findViewById(R.id.tv_no_notice);
        rl_notice = view.findViewById(R.id.rl_notice);
        rv_notice = view.findViewById(R.id.recycler_view_chat);
        progressBar = view.findViewById(R.id.progress_bar);
        // Has to follow the lookups above, because getFeedbacks uses rv_notice and loadNotices
        // uses progressBar and rl_notice.
        getFeedbacks();

        return view;
    }

    /**
     * Attaches the adapter over the shared lists and then loads. A later call to loadNotices
     * refills those same lists and notifies this adapter.
     */
    public void getFeedbacks() {
        adapterNoticeBoard = new AdapterNoticeBoard(getActivity(), noticeList, "forum", noticeArrayMap);
        mLinearLayout = new LinearLayoutManager(getActivity());
        rv_notice.setHasFixedSize(true);
        rv_notice.setLayoutManager(mLinearLayout);
        mLinearLayout.setReverseLayout(false);
        mLinearLayout.setStackFromEnd(false);
        rv_notice.setAdapter(adapterNoticeBoard);
        loadNotices();
    }

    /**
     * Hides the notice container and shows progress until a reply arrives. The container is shown
     * again only when the session check passes.
     */
    public void loadNotices() {
        progressBar.setVisibility(View.VISIBLE);
        rl_notice.setVisibility(View.GONE);
        RetroClient retroClient = new RetroClient();
        retroClient.getApiService(getContext()).getAllNoticesOfUser(client_user_id, client_client_id, isAdmin, token)
                .enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                        // A null body covers HTTP errors as well as empty replies, and the
                        // container stays hidden.
                        if (response.body() == null) {
                            progressBar.setVisibility(View.INVISIBLE);
                            if (getContext() != null) Utility.showToast(getContext(), getString(R.string.generic_failure_msg));
                            return;
                        }
                        // A false session status signs the user out instead of showing data.
                        if (response.body().getSession_status()) {
                            noticeArrayMap.clear();
                            noticeList.clear();
                            // The empty map and the fake Notice below both sit at index 0, so each
                            // real record keeps the same index in both lists. For example, 3
                            // records from the server leave each list with 4 entries.
                            noticeArrayMap.add(new HashMap<>());
                            noticeArrayMap.addAll(response.body().getResult());
                            rl_notice.setVisibility(View.VISIBLE);

                            Notice fake_notice = new Notice("first_name", "last_name", "notice_text",
                                    "notice_time", 1.0, 1.0, "profile_image");
                            noticeList.add(fake_notice);

                            // Starts at 1 to skip the placeholder.
                            for (int i = 1; i < noticeArrayMap.size(); i++) {
                                String first_name = (String) noticeArrayMap.get(i).get("first_name");
                                String last_name = (String) noticeArrayMap.get(i).get("last_name");
                                String profile_image = (String) noticeArrayMap.get(i).get("profile_image");
                                String notice_text = (String) noticeArrayMap.get(i).get("notice_text");
                                String notice_time = (String) noticeArrayMap.get(i).get("time_of_notice");
                                Double notice_id = (Double) noticeArrayMap.get(i).get("notice_id");
                                // This local shadows the client_user_id field inside the loop.
                                // Numbers are taken out of the map as Double.
                                Double client_user_id = (Double) noticeArrayMap.get(i).get("client_user_client_user_id");

                                Notice notice = new Notice(first_name, last_name, notice_text,
                                        notice_time, client_user_id, notice_id, profile_image);
                                noticeList.add(notice);
                            }
                            adapterNoticeBoard.notifyDataSetChanged();
                            progressBar.setVisibility(View.INVISIBLE);

                            // A size of 1 means only the placeholder is present, so the server
                            // returned no notices.
                            if (noticeArrayMap.size() == 1) {
                                tv_no_notice.setVisibility(View.VISIBLE);
                                tv_no_notice.setText("No notice available");
                            }
                        } else {
                            Utility.logout(getContext(), true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (getContext() != null) Utility.showToast(getContext(), getString(R.string.generic_failure_msg));
                    }
                });
    }

    public void init(View view) {
    }
}
