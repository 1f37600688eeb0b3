/*
 * Lists courses in a RecyclerView with a title filter. list stays the full set, and listFiltered,
 * which starts as the same object, backs the rows, the count and the click lookup. Each filter run
 * rebuilds listFiltered from list. A tap reports the row position and the course id to a listener,
 * if one has been set with setClickListener.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.teachercourselist.CourseListResult;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** Published courses of the statistics tab; a row opens that course's statistics. */
public class StatisticListAdapter extends RecyclerView.Adapter<StatisticListAdapter.ViewHolder> implements Filterable {

    private ArrayList<CourseListResult> list;
    private ArrayList<CourseListResult> listFiltered;
    private LayoutInflater mInflater;
    /**
     * Optional listener; while it is null, row taps do nothing.
     */
    private ItemClickViewPositionListener mClickListener;

    public StatisticListAdapter(Context context, ArrayList<CourseListResult> list) {
        this.list = list;
        this.listFiltered = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_statistic_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        CourseListResult course = listFiltered.get(position);
        holder.tvCourseName.setText(course.getCourseTitle());
        // The image is loaded only when the URL is non-empty; app_icon is shown while loading and
        // if the load fails.
        if (course.getCourseDisplayImage() != null && !course.getCourseDisplayImage().equalsIgnoreCase("")) {
            Picasso.get()
                    .load(course.getCourseDisplayImage())
                    .placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon)
                    .into(holder.ivCourse);
        }
    }

    @Override
    public int getItemCount() {
        return listFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is lowercased once here, and each title is lowercased before the
                // substring test.
                String pattern = charSequence.toString().toLowerCase();
                ArrayList<CourseListResult> filtered = new ArrayList<>();
                if (pattern.isEmpty()) {
                    // An empty query returns the full list object itself, not a copy, so
                    // listFiltered and list become the same list again.
                    filtered = list;
                } else {
                    for (CourseListResult course : list) {
                        // Courses with a null title are left out of any non-empty search.
                        if (course.getCourseTitle() != null && course.getCourseTitle().toLowerCase().contains(pattern)) {
                            filtered.add(course);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replacing the list and redrawing everything makes the count and the click lookup
                // follow the new list at once.
                listFiltered = (ArrayList<CourseListResult>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView tvCourseName;
        AppCompatImageView ivCourse;

        ViewHolder(View itemView) {
            super(itemView);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);
            ivCourse = itemView.findViewById(R.id.ivCourse);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                int position = getAdapterPosition();
                // The position indexes the filtered list, and the id is passed as String.valueOf
                // of whatever getCourseId returns.
                mClickListener.onItemClick(position, String.valueOf(listFiltered.get(position).getCourseId()));
            }
        }
    }

    /**
     * Can be called at any time; the next tap uses the listener set last.
     */
    public void setClickListener(ItemClickViewPositionListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
}
