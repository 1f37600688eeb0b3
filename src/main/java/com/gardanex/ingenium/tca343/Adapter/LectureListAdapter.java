/*
 * Shows course sections as expandable rows, each holding a nested list of that section's content
 * items driven by its own PurchaseSectionContentAdapter. One content item across all sections is
 * marked selected, tracked by selectedSectionPosition and selectedContentPosition. Binding a row
 * clears the selected flag on every other item in that section. setSelectedSectionAndContent moves
 * the flag and then refreshes every nested adapter collected during binding. The shared player,
 * document and status views given to the constructor are passed unchanged to each nested adapter,
 * together with this adapter and the section index.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.contentList.ContentResponse;
import com.gardanex.ingenium.tca343.Model.response.contentList.Result;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.ContentArray;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.SectionArray;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ContentItemSelection;
import com.potyvideo.library.AndExoPlayerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LectureListAdapter extends RecyclerView.Adapter<LectureListAdapter.ViewHolder> {
    /**
     * Collects each nested adapter created in onBindViewHolder so a selection change can call
     * notifyDataSetChanged on all of them; one is appended on every bind, including rebinds of the
     * same row.
     */
    ArrayList<PurchaseSectionContentAdapter> arrayListPurchaseSectionContentAdapter = new ArrayList<>();
    /**
     * Section and content indices of the selected item; both start at 0, so item 0 of section 0
     * counts as selected until setSelectedSectionAndContent is called.
     */
    int selectedSectionPosition = 0;
    int selectedContentPosition = 0;
    private ArrayList<SectionArray> contentList;
    private ContentItemSelection mClickListener;
    private Context mContext;
    private LayoutInflater mInflater;
    private AppCompatTextView tvOpenDoc;
    private AppCompatTextView tvCourseName;
    private AppCompatTextView tvTestStatus, tvOtherCourse;
    private AppCompatImageView ivCourse;
    private RelativeLayout rlDoc;
    private String courseType, productionOrDevelopment;
    private AndExoPlayerView andExoPlayerView;
    /**
     * Written by the expand/collapse click with the row's bind-time position.
     */
    private int prevPos = 0;

    ContentItemSelection contentItemSelection;

    // data is passed into the constructor
    public LectureListAdapter(Context context, ArrayList<SectionArray> data, String courseType, AppCompatTextView tvOpenDoc, String productionOrDevelopment, AndExoPlayerView andExoPlayerView, RelativeLayout rlDoc, AppCompatTextView tvTestStatus, AppCompatTextView tvCourseName, AppCompatTextView tvOtherCourse, AppCompatImageView ivCourse, ContentItemSelection contentItemSelection) {
        mContext = context;
        this.contentList = data;
        this.courseType = courseType;
        this.tvOpenDoc = tvOpenDoc;
        this.productionOrDevelopment = productionOrDevelopment;
        this.andExoPlayerView = andExoPlayerView;
        this.rlDoc = rlDoc;
        this.tvCourseName = tvCourseName;
        this.tvTestStatus = tvTestStatus;
        this.tvOtherCourse = tvOtherCourse;
        this.ivCourse = ivCourse;
        this.contentItemSelection = contentItemSelection;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.item_student_content, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        holder.clearViews();

        holder.tvSectionName.setText(contentList.get(position).getSectionName());

            holder.rcSectionContent.setVisibility(View.VISIBLE);
            holder.rcSectionContent.setLayoutManager(new LinearLayoutManager(mContext));

            // Keeps only the tracked item selected; e.g. with selection (1,2), binding section 1
            // clears items 0, 1, 3 and so on, while binding section 0 clears all of its items.
            for (int i = 0; i < contentList.get(position).getContentArray().size(); i++) {

                if (position != selectedSectionPosition || i != selectedContentPosition)
                    contentList.get(position).getContentArray().get(i).setSelected(false);
            }

            // The nested adapter receives the section index and this outer adapter, so it can
            // refer back to both when one of its items is used.
            PurchaseSectionContentAdapter adapter = new PurchaseSectionContentAdapter(mContext, contentList.get(position).getContentArray(), tvOpenDoc, productionOrDevelopment, andExoPlayerView, rlDoc, tvTestStatus, tvCourseName, contentList.get(position).getSectionName(), tvOtherCourse, position, this, ivCourse, contentItemSelection);
            holder.rcSectionContent.setAdapter(adapter);

            // Keeps a reference for the refresh loop in setSelectedSectionAndContent.
            arrayListPurchaseSectionContentAdapter.add(adapter);
        // only the first section starts expanded
        if (position == 0) {
            holder.ivShowHide.animate().rotation(-360).start();
        } else {
            // Visibility is set on every bind, so any row other than 0 comes back collapsed after
            // being recycled and rebound.
            holder.rcSectionContent.setVisibility(View.GONE);
            holder.ivShowHide.animate().rotation(180).start();
        }

        holder.ivShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the nested list's current visibility rather than a stored flag;
                // hiding rotates the arrow to 180 and showing rotates it to -360.
                if (holder.rcSectionContent.getVisibility() == View.VISIBLE) {
                    holder.rcSectionContent.setVisibility(View.GONE);
                    holder.ivShowHide.animate().rotation(180).start();
                } else {

                    holder.ivShowHide.animate().rotation(-360).start();
                    holder.rcSectionContent.setVisibility(View.VISIBLE);
                }
                prevPos = position;
            }
        });


    }

    /**
     * API call to load all section
     */
    private void getAllSectionApi(String section_id,ArrayList<Result> list, final PurchaseSectionContentAdapter sectionContentAdapter,
                                  final ProgressBar pbLoad) {
        // Without a connection it only shows a toast; the progress bar is never shown.
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            Call<ContentResponse> call = new RetroClient().getApiService(mContext).getSectionContent(section_id);
            call.enqueue(new Callback<ContentResponse>() {
                @Override
                public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    // A missing body or result shows the generic failure toast and leaves the list
                    // as it was.
                    if (response.body() == null || response.body().getResult() == null) {
                        Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                        return;
                    }
                    // Refills the caller's list in place so the nested adapter that shares it
                    // shows the new items after notifyDataSetChanged.
                    if (list.size() > 0) {
                        list.clear();
                    }


                    ContentResponse contentResponse = response.body();
                    list.addAll(contentResponse.getResult());
                    sectionContentAdapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure(Call<ContentResponse> call, Throwable t) {
                    t.printStackTrace();
                    // The spinner is hidden on failure too, so it never stays visible after a
                    // finished call.
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // One row per section.
        return contentList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvSectionName;
        RecyclerView rcSectionContent;
        ProgressBar pbLoad;
        AppCompatImageView ivShowHide;
        ViewHolder(View itemView) {
            super(itemView);
            tvSectionName = itemView.findViewById(R.id.tvSectionName);
            rcSectionContent = itemView.findViewById(R.id.rcSectionContent);
            pbLoad = itemView.findViewById(R.id.pbLoad);
            ivShowHide = itemView.findViewById(R.id.ivShowHide);
        }

        public void clearViews() {

        }
    }

    // allows clicks events to be caught
    public void setClickListener(ContentItemSelection itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Order matters: the old flag is cleared with the old indices before they are overwritten,
     * then the new flag is set. E.g. moving from (0,0) to (2,1) clears item 0 of section 0, then
     * sets item 1 of section 2.
     */
    public void setSelectedSectionAndContent(int selectedSection,int selectedContent){

        removePreviousSelectedSectionAndContent(selectedSectionPosition,selectedContentPosition);

        addNewSelectedSectionAndContent(selectedSection,selectedContent);

        selectedSectionPosition = selectedSection;
        selectedContentPosition = selectedContent;

        // Every collected nested adapter is refreshed, because the old and new items can sit in
        // different sections.
        for(int i=0;i<arrayListPurchaseSectionContentAdapter.size();i++) {
            arrayListPurchaseSectionContentAdapter.get(i).notifyDataSetChanged();
        }
    }

    public void removePreviousSelectedSectionAndContent(int selectedSection,int selectedContent){

        // Only an empty section is skipped; otherwise selectedContent must be a valid index into
        // that section's content.
        int size = contentList.get(selectedSection).getContentArray().size();

        if(size > 0){
            contentList.get(selectedSection).getContentArray().get(selectedContent).setSelected(false);
        }

    }

    public void addNewSelectedSectionAndContent(int selectedSection,int selectedContent){
        // Has no bounds check, so both indices must be valid or get throws
        // IndexOutOfBoundsException.
        contentList.get(selectedSection).getContentArray().get(selectedContent).setSelected(true);
    }


}
