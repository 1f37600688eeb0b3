/*
 * Lists the content items of one course section as numbered rows and, when a row is tapped, drives
 * a viewer area that belongs to the host screen. On a tap it records the selection through the
 * parent LectureListAdapter, notifies the ContentItemSelection listener, fills the title labels,
 * and shows either the video player or the document panel. The caller passes in the widgets it
 * toggles, and the adapter keeps them in fields shared by all its rows, so the last tap decides
 * what the viewer shows. For test items it also asks the backend whether the logged-in student has
 * already attempted the test and labels the open button to match.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.ContentArray;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.View.ActivityHomeWorkAttempt;
import com.gardanex.ingenium.tca343.interfaces.ContentItemSelection;
import com.potyvideo.library.AndExoPlayerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseSectionContentAdapter extends RecyclerView.Adapter<PurchaseSectionContentAdapter.ViewHolder> {

    ContentItemSelection mClickListener;
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<ContentArray> contentList;
    /**
     * Index of this adapter's section in the parent list; it is passed back to LectureListAdapter
     * together with the tapped item index so the parent can record which section and content pair
     * is selected.
     */
    private int sectionPosition = 0;
    /**
     * This and the other widget fields below come from the host layout, not from the rows, so each
     * tap rewrites them and they reflect only the most recently tapped item.
     */
    private AppCompatTextView tvOpenDoc;
    private int posi = 0;
    private AndExoPlayerView andExoPlayerView;
    private RelativeLayout rlDoc;
    /**
     * Passed unchanged as the last argument of the test status request.
     */
    private String productionOrDevelopment;
    private AppCompatTextView tvTestStatus;
    private AppCompatTextView tvCourseName;
    private AppCompatTextView tvOtherCourse;
    private String sectionName;
    private AppCompatImageView ivCourse;
    LectureListAdapter lectureListAdapter;


    public PurchaseSectionContentAdapter(Context context,
                                         ArrayList<ContentArray> contentArrays,
                                         AppCompatTextView tvOpenDoc,
                                         String productionOrDevelopment,
                                         AndExoPlayerView andExoPlayerView,
                                         RelativeLayout rlDoc,
                                         AppCompatTextView tvTestStatus,
                                         AppCompatTextView tvCourseName,
                                         String sectionName,
                                         AppCompatTextView tvOtherCourse,
                                         int sectionPosition,
                                         LectureListAdapter lectureListAdapter,
                                         AppCompatImageView ivCourse,
                                         ContentItemSelection itemSelection) {
        this.mContext = context;
        this.contentList = contentArrays;
        this.tvOpenDoc = tvOpenDoc;
        this.productionOrDevelopment = productionOrDevelopment;
        this.andExoPlayerView = andExoPlayerView;
        this.rlDoc = rlDoc;
        this.tvTestStatus = tvTestStatus;
        this.tvCourseName = tvCourseName;
        this.sectionName = sectionName;
        this.tvOtherCourse = tvOtherCourse;
        this.sectionPosition = sectionPosition;
        this.lectureListAdapter = lectureListAdapter;
        this.ivCourse = ivCourse;
        this.mClickListener = itemSelection;
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_student_section_content, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A recycled holder still shows the text and background of its previous row, so the views
        // are reset before the new item is bound.
        holder.clearViews();
        holder.tvno.setText((position + 1) + ".");
        holder.tvContentTitle.setText(contentList.get(position).getName());
        holder.rlSecItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // A content type of "test" (matched case-insensitively) shows the test type, and every
        // other item shows its file type after the "Type: " prefix.
        if (contentList.get(position).getContentType().equalsIgnoreCase("test")) {
            holder.tvContentType.setText("Type: " + contentList.get(position).getTestType());
        } else {
            holder.tvContentType.setText("Type: " + contentList.get(position).getFileType());
        }

        // The background follows the model's selected flag and replaces the white set a few lines
        // above.
        if (contentList.get(position).getSelected()) {
            holder.rlSecItem.setBackgroundColor(mContext.getResources().getColor(R.color.fab_button_color));
        } else {
            holder.rlSecItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        // The listener captures the position from bind time, and every lookup in the click handler
        // uses that index.
        holder.rlSecItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent adapter is told the section and item index first, before the listener
                // and the shared views are updated.
                lectureListAdapter.setSelectedSectionAndContent(sectionPosition, position);
                // The listener is optional, and when it is null the label and viewer updates below
                // still run; the action passed is always "view".
                if (mClickListener != null) {
                    mClickListener.onContentItemClick(position,
                            contentList.get(position).getFileLink(),
                            contentList.get(position).getFileType(),
                            String.valueOf(contentList.get(position).getId()),
                            contentList.get(position).getTestType(),
                            contentList.get(position).getLanguageType(),
                            contentList.get(position).getName(),
                            "view");
                }

                tvCourseName.setText(sectionName);
                tvOtherCourse.setText(contentList.get(position).getName());
                // There are three layouts: a test shows the document panel and starts a status
                // lookup, a video shows the player, and YouTube or any other file type shows the
                // document panel with a matching button label.
                if (contentList.get(position).getContentType().equalsIgnoreCase("test")) {
                    rlDoc.setVisibility(View.VISIBLE);
                    ivCourse.setVisibility(View.VISIBLE);
                    andExoPlayerView.setVisibility(View.INVISIBLE);
                    getTestStatus(String.valueOf(contentList.get(position).getId()),
                            contentList.get(position).getTestType(),
                            contentList.get(position).getLanguageType(),
                            contentList.get(position).getName(),
                            "view");
                } else {
                    if (contentList.get(position).getFileType().equalsIgnoreCase("video")) {
                        rlDoc.setVisibility(View.INVISIBLE);
                        ivCourse.setVisibility(View.INVISIBLE);
                        andExoPlayerView.setVisibility(View.VISIBLE);
                        // The contains check keeps lastIndexOf from returning -1, because
                        // substring(-1) would throw. For example, "lesson1.MP4" gives ".MP4",
                        // which matches and becomes the player source, while "lesson1.m3u8" leaves
                        // the player visible without setting a new source.
                        if (contentList.get(position).getFileLink().contains(".")
                                && contentList.get(position).getFileLink().substring(contentList.get(position).getFileLink().lastIndexOf(".")).equalsIgnoreCase(".mp4")) {
                            andExoPlayerView.setSource(contentList.get(position).getFileLink());
                        }
                    } else if (contentList.get(position).getFileType().equalsIgnoreCase("youtube")) {
                        // The YouTube and document branches differ only in the button label; the
                        // panel, the image and the hidden player are handled the same way in both.
                        tvOpenDoc.setText("Open Youtube");
                        posi = position;
                        rlDoc.setVisibility(View.VISIBLE);
                        ivCourse.setVisibility(View.VISIBLE);
                        andExoPlayerView.setVisibility(View.INVISIBLE);
                    } else {
                        tvOpenDoc.setText("Open Document");
                        posi = position;
                        rlDoc.setVisibility(View.VISIBLE);
                        ivCourse.setVisibility(View.VISIBLE);
                        andExoPlayerView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Fetches the attempt status of a test in the background. The type argument decides whether
     * the result only relabels the open button ("view") or also navigates ("click"), either to the
     * submitted-homework screen or to the attempt screen.
     */
    private void getTestStatus(String test_id,
                               String testType, String languageType,
                               String testName,
                               String type) {
        // The student id and name come from the "Mydata" preferences, and a missing entry falls
        // back to the key name itself as its value.
        SharedPreferences prefs = mContext.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String client_user_id = prefs.getString("client_user_id", "client_user_id");
        String username = prefs.getString("username", "username");
        // Without a connection the method shows only a network-error toast and sends no request.
        if (Utility.isNetworkConnectedSimple(mContext)) {
            ApiService apiService = new RetroClient().getApiService(mContext);
            // Retrofit delivers this callback on the Android main thread, so the shared views can
            // be updated directly inside it.
            apiService.getTestStatusForStudent(test_id, client_user_id, "false", "", productionOrDevelopment).enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    // Retrofit leaves the body null for unsuccessful HTTP responses, and that case
                    // gets the generic failure toast.
                    if (response.body() == null) {
                        Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                        return;
                    }
                    // Only a success value of exactly 1 is handled, and any other value leaves the
                    // button label unchanged with no message.
                    if (response.body().getSuccess() == 1D) {
                        // The result map holds is_attempt as a Double, as parsed from JSON, so it
                        // is cast before being compared with 1; a value of 1 means the student has
                        // already submitted.
                        if ((Double) response.body().getResult().get("is_attempt") == 1D) {
                            tvOpenDoc.setText("View Analysis");
                            if (type.equalsIgnoreCase("click")) {
                                // For a "click" action the student sees a dialog first, and only
                                // its Okay button leads on to the submitted-homework screen.
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustomTheme);
                                builder.setTitle("You have already submitted this assignment.");
                                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent showHomeworkIntent = new Intent(mContext, ActivityShowHomework.class);
                                        showHomeworkIntent.putExtra("student_name", username);
                                        showHomeworkIntent.putExtra("student_id", client_user_id);
                                        showHomeworkIntent.putExtra("fromWhere", "student");
                                        showHomeworkIntent.putExtra("test_id", test_id);
                                        showHomeworkIntent.putExtra("test_name", testName);
                                        showHomeworkIntent.putExtra("language_type", languageType);
                                        // FLAG_ACTIVITY_NEW_TASK allows the activity to start even
                                        // when mContext is not an Activity context.
                                        showHomeworkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(showHomeworkIntent);
                                        dialog.cancel();
                                    }
                                });
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();
                            }


                        } else {
                            // A test that has not been attempted gets the "Attempt Test" label,
                            // and for a "click" action the attempt screen opens immediately with
                            // fromWhere set to "course".
                            tvOpenDoc.setText("Attempt Test");
                            if (type.equalsIgnoreCase("click")) {
                                Intent intent = new Intent(mContext, ActivityHomeWorkAttempt.class);
                                intent.putExtra("fromWhere", "course");
                                intent.putExtra("test_id", test_id);
                                intent.putExtra("test_type", testType);
                                intent.putExtra("language_type", languageType);
                                mContext.startActivity(intent);
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    // Transport or parsing failures are logged and shown as the generic failure
                    // toast, and the button label keeps its previous text.
                    t.printStackTrace();
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });


        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }

    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvContentTitle, tvContentType, tvno;
        RelativeLayout rlSecItem;

        ViewHolder(View itemView) {
            super(itemView);
            tvContentTitle = itemView.findViewById(R.id.tvContentTitle);
            tvContentType = itemView.findViewById(R.id.tvContentType);
            tvno = itemView.findViewById(R.id.tvno);
            rlSecItem = itemView.findViewById(R.id.rlSecItem);
        }

        /**
         * Resets the row to empty text and a white background so that onBindViewHolder starts from
         * a known state.
         */
        public void clearViews() {
            tvno.setText("");
            tvContentTitle.setText("");
            rlSecItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tvContentType.setText("");
        }


    }
}
