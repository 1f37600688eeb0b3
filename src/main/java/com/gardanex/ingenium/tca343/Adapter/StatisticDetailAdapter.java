/*
 * Lists people from a statistics result in a RecyclerView, each with a full name, an optional
 * paid-status badge and a profile image. Each bind first calls clearViews to reset the recycled
 * row, then fills it from the Result at that position. The image is loaded with Picasso, with the
 * app icon as the fallback.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.statisticscourse.Result;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StatisticDetailAdapter extends RecyclerView.Adapter<StatisticDetailAdapter.ViewHolder> {


    private List<Result> list;
    private LayoutInflater mInflater;
    private ItemClickViewPositionListener mClickListener;
    private Context context;

    // data is passed into the constructor
    public StatisticDetailAdapter(Context context, List<Result> list) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_statistic_detail, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.clearViews();
        // Joins first and last name with one space; a null part shows as "null" through string
        // concatenation.
        holder.tvCourseName.setText(list.get(position).getFirstName() + " " + list.get(position).getLastName());

        // A null or empty paid value hides the badge; any other value is shown as text on the
        // green background.
        if (list.get(position).getPaid() != null && !list.get(position).getPaid().equalsIgnoreCase("")) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .green_bg_corner_bg));
            holder.tvStatus.setText(list.get(position).getPaid());
        }else {
            holder.tvStatus.setVisibility(View.GONE);
        }

        // Picasso shows the app icon while the image loads and if loading fails; rows without an
        // image URL get the icon directly, which also replaces any image left over from recycling.
        if (list.get(position).getProfileImg() != null && !list.get(position).getProfileImg().equalsIgnoreCase("")) {
            Picasso.get()
                    .load(list.get(position).getProfileImg())
                    .placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon)
                    .into(holder.ivCourse);
        } else {
            holder.ivCourse.setImageResource(R.drawable.app_icon);
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView tvCourseName, tvStatus;
        AppCompatImageView ivCourse;

        ViewHolder(View itemView) {
            super(itemView);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            ivCourse = itemView.findViewById(R.id.ivCourse);
        }

        /**
         * Resets the status text, the name and the status background before each bind; the green
         * background is set again only when the row has a paid value.
         */
        public void clearViews() {
            tvStatus.setText("");
            tvCourseName.setText("");
            tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        @Override
        public void onClick(View view) {
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickViewPositionListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
}
