/*
 * Binds a list of SubscribedCourse to two kinds of row: a course card for every index but the
 * last, and an item_empty_view tile at the last index. Each card shows the course title and, when
 * a display image URL is present, an image loaded by Picasso. Both kinds of row send a click to
 * the same ItemClickViewPositionListener with the adapter position and the tag "subscribed", so
 * the listener can tell the tile from a card only by its position. The listener is read at click
 * time, so setClickListener works whether it is called before or after the list is shown.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.recentcourse.SubscribedCourse;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The student's subscribed courses on the home screen; the last item opens the whole course list. */
public class StudentCourseHorizontalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the last position; every other position gets the default type 0 from
     * RecyclerView.Adapter.getItemViewType.
     */
    private static final int EMPTY_VIEW = 990;
    /**
     * The constructor stores the caller's list by reference, and every bind and count reads it, so
     * the owner's changes show after a notify call.
     */
    private ArrayList<SubscribedCourse> list;
    private Context mContext;
    private ItemClickViewPositionListener mClickListener;

    public StudentCourseHorizontalListAdapter(Context mContext, ArrayList<SubscribedCourse> subscribeList) {
        this.mContext = mContext;
        this.list = subscribeList;
    }

    public void setClickListener(ItemClickViewPositionListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_empty_view, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_subscribed_course, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tile at the last index is not bound, so the element stored at that index never
        // appears as a card.
        if (holder.getItemViewType() != EMPTY_VIEW) {
            CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
            SubscribedCourse course = list.get(position);
            courseViewHolder.tvCourseName.setText(course.getCourseTitle());
            try {
                // A null or empty URL skips the load and leaves ivCourse as it is; while a load is
                // pending or after it fails, image_place_holder is shown.
                if (course.getCourseDisplayImage() != null && !course.getCourseDisplayImage().equalsIgnoreCase("")) {
                    Picasso.get().load(course.getCourseDisplayImage())
                            .placeholder(R.drawable.image_place_holder)
                            .error(R.drawable.image_place_holder)
                            .into(courseViewHolder.ivCourse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 4 courses, positions 0 to 2 are cards and position 3 is the tile; with an
        // empty list size - 1 is -1, so no position matches, and the count is 0 anyway.
        if (position == list.size() - 1) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tvCourseName;
        AppCompatImageView ivCourse;

        CourseViewHolder(View itemView) {
            super(itemView);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);
            ivCourse = itemView.findViewById(R.id.ivCourse);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so it matches the row's current place even
            // if the list shifted after binding.
            if (mClickListener != null)
                mClickListener.onItemClick(getAdapterPosition(), "subscribed");
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EmptyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)
                mClickListener.onItemClick(getAdapterPosition(), "subscribed");
        }
    }
}
