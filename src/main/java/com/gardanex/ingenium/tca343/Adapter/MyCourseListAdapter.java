/*
 * Shows a teacher's courses with title, creation date, the batches each is sent to, a status badge
 * and a cover image, and filters them by title. It keeps two lists: list, the caller's list that
 * is displayed and rewritten in place by the filter, and filterList, a copy taken at construction
 * that the filter searches. Rows sent to more than one batch open ActivityBatchesSentTo with that
 * batch list. Row clicks go to ItemClickViewPositionListener with the position.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.teachercourselist.CourseListResult;
import com.gardanex.ingenium.tca343.Model.response.teachercourselist.CurrentBatch;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.View.ActivityBatchesSentTo;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyCourseListAdapter extends RecyclerView.Adapter<MyCourseListAdapter.ViewHolder> implements Filterable {
    private List<CourseListResult> list;
    /**
     * Copy taken at construction; filtering always reads from it, so an empty constraint restores
     * the full set as it was then.
     */
    private List<CourseListResult> filterList;
    private LayoutInflater mInflater;
    private ItemClickViewPositionListener mClickListener;
    private Context context;

    // data is passed into the constructor
    public MyCourseListAdapter(Context context, List<CourseListResult> data) {

        this.context = context;
        this.list = data;
        this.filterList = new ArrayList<>(data);
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_create_course, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so text and the description's click listener are reset first; a
        // one-batch row must not keep an earlier row's listener.
        holder.clearViews();
        StringBuffer nameBuilder = new StringBuffer();
        holder.tvCourseName.setText(list.get(position).getCourseTitle());
        // createdAt must be a numeric string; anything else makes Long.parseLong throw
        // NumberFormatException.
        holder.tvDate.setText(Utility.getDateZone(Long.parseLong(list.get(position).getCreatedAt())));

        if (list.get(position).getCurrentBatch().size() > 0) {
            for (int i = 0; i < list.get(position).getCurrentBatch().size(); i++) {
                nameBuilder.append(list.get(position).getCurrentBatch().get(i).getBatchName() + ", ");
            }
        }

        if (list.get(position).getCurrentBatch().size() > 0) {
            int sentToCount = list.get(position).getCurrentBatch().size();

            // E.g. batches A, B, C give "To: A and 2 others" and a click listener; a single batch
            // gives "To: A" with no listener.
            switch (sentToCount) {
                case 1:
                    holder.tvDescription.setText("To: " + list.get(position).getCurrentBatch().get(0).getBatchName());
                    break;

                default:
                    holder.tvDescription.setText("To: " + list.get(position).getCurrentBatch().get(0).getBatchName() + " and " + (sentToCount - 1) + " others");

                    holder.tvDescription.setOnClickListener(view -> {
                        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be
                        // an Activity.
                        Intent i = new Intent(new Intent(context, ActivityBatchesSentTo.class));
                        // position is captured at bind time for the batch list passed to the next
                        // screen.
                        i.putParcelableArrayListExtra("arrayListSentTo", list.get(position).getCurrentBatch());
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    });

                    break;

            }

        } else {
            holder.tvDescription.setText("");
        }

        // Case-insensitive: "Incomplete" shows a red badge, "completed" a grey one, and any other
        // status is hidden though still given green and its text.
        if (list.get(position).getCourseStatus().equalsIgnoreCase("Incomplete")) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_corner_bg));
            holder.tvStatus.setText(list.get(position).getCourseStatus());
        } else if (list.get(position).getCourseStatus().equalsIgnoreCase("completed")) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.grey_corner_bg));
            holder.tvStatus.setText(list.get(position).getCourseStatus());
        } else {
            holder.tvStatus.setVisibility(View.GONE);
            holder.tvStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_bg_corner_bg));
            holder.tvStatus.setText(list.get(position).getCourseStatus());
        }

        // A null or empty image URL sets the app icon directly; otherwise Picasso loads it with
        // the icon as placeholder and error image.
        if (list.get(position).getCourseDisplayImage() != null && !list.get(position).getCourseDisplayImage().equalsIgnoreCase("")) {
            Picasso
                    .get()
                    .load(list.get(position).getCourseDisplayImage())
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


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tvCourseName, tvDescription,
                tvDate, tvStatus;
        RatingBar rbRating;
        AppCompatImageView ivCourse;

        ViewHolder(View itemView) {
            super(itemView);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);

            tvDate = itemView.findViewById(R.id.tvDate);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            ivCourse = itemView.findViewById(R.id.ivCourse);
            itemView.setOnClickListener(this);
        }

        public void clearViews() {
            tvStatus.setText("");
            tvCourseName.setText("");

            tvDate.setText("");
            tvDescription.setText("");
            tvDescription.setOnClickListener(null);
            tvDescription.setClickable(false);
            // Badge background goes back to white before the status branch picks a new one.
            tvStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)
                mClickListener.onItemClick(getAdapterPosition(), "");
        }
    }



    // allows clicks events to be caught
    public void setClickListener(ItemClickViewPositionListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<CourseListResult> filteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(filterList);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (CourseListResult item : filterList) {
                    if (item.getCourseTitle().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clears and refills list in place, which is the same object the caller passed in,
            // then redraws all rows.
            list.clear();
            list.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };
}
