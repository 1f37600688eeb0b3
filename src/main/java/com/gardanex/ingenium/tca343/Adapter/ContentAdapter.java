/*
 * Shows one row per course section, and each row holds its own nested list of that section's
 * content. A row is bound with only the section name, and its nested list stays empty until the
 * row's show/hide icon is tapped. That tap runs getAllSectionApi, which checks connectivity and
 * shows the row's progress bar. It then requests the section's content by id through the Retrofit
 * service, and on success it installs a new RvSectionContentAdapter in the row's nested
 * RecyclerView. The section list is kept by reference and read at bind time.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.contentList.ContentResponse;
import com.gardanex.ingenium.tca343.Model.response.contentList.Result;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.SectionArray;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder>
{

    private ItemClickViewPositionListener mClickListener;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Sections shown by the adapter. Its size is the row count, and each entry supplies the row's
     * name and the id sent in the content request.
     */
    private ArrayList<SectionArray> contentList;
    private String courseType;


    /**
     * The inflater is built once from the given context and reused for every row that is created.
     */
    public ContentAdapter(Context context, ArrayList<SectionArray> contentList,String courseType)
    {
        mContext = context;
        this.contentList = contentList;
        this.courseType=courseType;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ContentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view =mInflater.inflate(R.layout.item_student_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContentAdapter.ViewHolder holder, final int position)
    {
        holder.clearViews();
        holder.tvSectionName.setText(contentList.get(position).getSectionName());

        // The listener is replaced on each bind, so a recycled row requests the section it
        // currently shows. The numeric section id is turned into a String for the request.
        holder.ivShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAllSectionApi(String.valueOf(contentList.get(position).getSectionId()),holder.pbLoad,holder.rcSectionContent);
            }
        });
    }



    @Override
    public int getItemCount()
    {
        return contentList.size();
    }

    public void setClickListener(ItemClickViewPositionListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tvSectionName;
        RecyclerView rcSectionContent;
        ProgressBar pbLoad;
        AppCompatImageView ivShowHide;

        ViewHolder(View itemView) {
            super(itemView);
            tvSectionName=itemView.findViewById(R.id.tvSectionName);
            rcSectionContent=itemView.findViewById(R.id.rcSectionContent);
            pbLoad=itemView.findViewById(R.id.pbLoad);
            ivShowHide=itemView.findViewById(R.id.ivShowHide);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)
                mClickListener.onItemClick(getAdapterPosition(), "");
        }


        public void clearViews() {

        }
    }


    /**
     * Loads one section's content into the given row's views. When offline, only a network error
     * toast is shown and the progress bar is not touched. When online, the bar stays visible until
     * one of the callbacks hides it. On Android, Retrofit's enqueue delivers those callbacks on
     * the main thread, so they update the views directly.
     */
    private void getAllSectionApi(String section_id, ProgressBar pbLoad,RecyclerView rcSectionContent) {
        if (Utility.isNetworkConnectedSimple(mContext)) {

            pbLoad.setVisibility(View.VISIBLE);

            new RetroClient().getApiService(mContext).getSectionContent(section_id).enqueue(new Callback<ContentResponse>() {
                @Override
                public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {

                    pbLoad.setVisibility(View.GONE);
                    // A missing body, as with an HTTP error status, or a null result array counts
                    // as failure. The generic message is shown, and the nested list keeps whatever
                    // adapter it already had.
                    if (response.body() == null || response.body().getResult() == null) {
                        Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                        return;
                    }
                    ArrayList<Result> list=new ArrayList<>();

                    if(list.size()>0)
                    {
                        list.clear();
                    }

                    list.addAll(response.body().getResult());
                    // A new layout manager and adapter are set on every successful load, so
                    // tapping the icon again fetches the data again and replaces the nested list.
                    rcSectionContent.setLayoutManager(new LinearLayoutManager(mContext));
                    RvSectionContentAdapter adapter = new RvSectionContentAdapter(mContext, list);
                    rcSectionContent.setAdapter(adapter);


                }

                @Override
                public void onFailure(Call<ContentResponse> call, Throwable t) {
                    // Transport failures such as timeouts end here. The trace is logged and the
                    // bar is hidden before the toast is shown.
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });

        } else
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
    }


}
