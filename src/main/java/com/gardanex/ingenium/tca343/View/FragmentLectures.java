/*
 * Shows the sections of one course in a list and loads the course image, fetching both from the
 * course-detail endpoint. Views owned by the host screen and a selection callback come in through
 * the long constructor and are passed on to LectureListAdapter. If the system recreates the
 * fragment, they are copied from the host's fragmentLectures instead. onViewCreated starts the
 * request and attaches the adapter, and the response callback fills the shared sectionList in
 * place before notifying the adapter.
 */
package com.gardanex.ingenium.tca343.View;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Adapter.LectureListAdapter;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.CourseDetailResponse;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.SectionArray;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ContentItemSelection;
import com.potyvideo.library.AndExoPlayerView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentLectures extends BaseFragment {

    /**
     * Argument keys used by newInstance; onCreate reads param1 as the course id and param2 as the
     * client id.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.rvContentList)
    RecyclerView rvContentList;
    /**
     * The adapter is given this same list instance, so filling it in place is how new sections
     * reach the adapter.
     */
    private ArrayList<SectionArray> sectionList;
    private LectureListAdapter adapter;
    @BindView(R.id.pbLoad)
    ProgressBar pbLoad;
    private Context mContext;
    /**
     * These views belong to the host screen and are not inflated by this fragment.
     */
    private AppCompatTextView tvOpenDoc, tvTestStatus, tvCourseName, tvOtherCourse;
    private AppCompatImageView ivCourse;
    ContentItemSelection contentItemSelection;

    private String course_id;
    private String client_id;
    private AndExoPlayerView andExoPlayerView;
    private RelativeLayout rlDoc;

    /**
     * Stores the host's views and callback in plain fields rather than arguments, so a
     * system-recreated instance does not have them; onViewCreated covers that case.
     */
    public FragmentLectures(String course_id, String client_id, AppCompatTextView tvOpenDoc, AppCompatImageView ivCourse, AndExoPlayerView andExoPlayerView, RelativeLayout rlDoc, AppCompatTextView tvTestStatus, AppCompatTextView tvCourseName, AppCompatTextView tvOtherCourse, ContentItemSelection contentItemSelection) {
        this.course_id = course_id;
        this.client_id = client_id;
        this.tvOpenDoc = tvOpenDoc;
        this.ivCourse = ivCourse;
        this.andExoPlayerView = andExoPlayerView;
        this.rlDoc = rlDoc;
        this.tvTestStatus = tvTestStatus;
        this.tvCourseName = tvCourseName;
        this.tvOtherCourse = tvOtherCourse;
        this.contentItemSelection = contentItemSelection;

    }

    /**
     * This constructor is needed when the system recreates the fragment, and it leaves every field
     * null.
     */
    public FragmentLectures() {
    }


    /**
     * Sets only the course and client ids. The view fields stay null, so onViewCreated takes them
     * from the host.
     */
    public static FragmentLectures newInstance(String param1, String param2) {
        FragmentLectures fragment = new FragmentLectures();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was made through newInstance. The long
        // constructor sets none, so its values are kept.
        if (getArguments() != null) {
            course_id = getArguments().getString(ARG_PARAM1);
            client_id = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lectures, container, false);
        // Binds rvContentList and pbLoad, which onViewCreated and the request callback use.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        // tvOpenDoc being null is used as the sign that the constructor values are absent.
        if (tvOpenDoc == null) {
            // recreated by the system (rotation, restore) without them: take what the host gave its new instance
            FragmentLectures given = ((ActivityPurchasedCourse) mContext).fragmentLectures;
            course_id = given.course_id;
            client_id = given.client_id;
            tvOpenDoc = given.tvOpenDoc;
            ivCourse = given.ivCourse;
            andExoPlayerView = given.andExoPlayerView;
            rlDoc = given.rlDoc;
            tvTestStatus = given.tvTestStatus;
            tvCourseName = given.tvCourseName;
            tvOtherCourse = given.tvOtherCourse;
            contentItemSelection = given.contentItemSelection;
        }
        // Each new view starts with a fresh, empty list, which the adapter created next will
        // share.
        sectionList = new ArrayList<>();
        // The request starts before the adapter exists. Retrofit on Android delivers the callback
        // on the main thread only after this method returns, so the adapter is set by the time
        // notifyDataSetChanged runs.
        getCourseDetails();
        setAdapter();
    }

    private void setAdapter() {
        rvContentList.setLayoutManager(new LinearLayoutManager(mContext));
        // Passes an empty string as the third argument and getProductionOrDevelopment from
        // BaseFragment, together with every host view and the callback.
        adapter = new LectureListAdapter(mContext, sectionList, "", tvOpenDoc, getProductionOrDevelopment(), andExoPlayerView, rlDoc, tvTestStatus, tvCourseName, tvOtherCourse, ivCourse, contentItemSelection);
        rvContentList.setAdapter(adapter);
    }

    private void getCourseDetails() {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            // The spinner is shown only when a request is actually sent, and both callbacks hide
            // it again.
            pbLoad.setVisibility(View.VISIBLE);
            RetroClient client = new RetroClient();
            ApiService service = client.getApiService(mContext);
            Call<CourseDetailResponse> call = service.getCourseDetails(course_id, client_id);
            call.enqueue(new Callback<CourseDetailResponse>() {
                @Override
                public void onResponse(Call<CourseDetailResponse> call, Response<CourseDetailResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // An empty section array leaves the list and the image as they were
                            // and shows no message.
                            if (response.body().getResult().getSectionArray().size() > 0) {
                                // load image
                                if (response.body().getResult().getCourseDisplayImage() != null && !response.body().getResult().getCourseDisplayImage().equalsIgnoreCase(""))
                                    Picasso.get()
                                            .load(response.body().getResult().getCourseDisplayImage())
                                            .placeholder(R.drawable.app_icon)
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .networkPolicy(NetworkPolicy.NO_CACHE)
                                            .error(R.drawable.app_icon)
                                            .into(ivCourse);
                                // Clearing first means a repeat load replaces the sections rather
                                // than appending: 3 old and 4 new sections leave 4.
                                if (sectionList.size() > 0)
                                    sectionList.clear();
                                // Copies the sections one by one into the same list the adapter
                                // holds.
                                for (int i = 0; i < response.body().getResult().getSectionArray().size(); i++)
                                    sectionList.add(response.body().getResult().getSectionArray().get(i));
                                adapter.notifyDataSetChanged();

                            }
                        } else
                            Utility.showToast(getActivity(), "No Data Found");
                    } catch (Exception e) {
                        // Any exception raised while reading the body, such as a missing result,
                        // is caught and printed; the spinner has already been hidden.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CourseDetailResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    // Shows the generic failure message after hiding the spinner, so the screen is
                    // not left loading.
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });

        } else
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));


    }
}
