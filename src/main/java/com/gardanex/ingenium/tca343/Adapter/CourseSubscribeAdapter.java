/*
 * Lays out subscribed courses as a list with a heading row at the first position and a tile at the
 * last position. Clicking that tile reports the tag all_courses, and the positions in between are
 * course cards. getItemViewType picks the row kind from the position alone, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder fills only course cards, each from the list entry
 * at the same position. Through HeaderDecor.StickyHeaderInterface, the adapter reports position 0
 * as the header for every item. Clicks on cards and on the last tile go to the listener set by
 * setClickListener.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.recentcourse.AssignedCourse;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;
import com.gardanex.ingenium.tca343.util.compression.HeaderDecor;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CourseSubscribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements HeaderDecor.StickyHeaderInterface {

    /**
     * View type ids for the heading and the last tile. They only need to differ from 0, which
     * RecyclerView.Adapter returns by default and which course cards therefore get.
     */
    private static final int HEADER_VIEW = 880;
    private static final int EMPTY_VIEW = 990;
    private ArrayList<AssignedCourse> list;
    private Context mContext;
    private ItemClickViewPositionListener mClickListener;


    /**
     * The list is kept by reference. It also sets the positions of the heading and the last tile,
     * so each of those two rows takes up one entry.
     */
    public CourseSubscribeAdapter(Context mContext, ArrayList<AssignedCourse> subscribeList) {
        this.mContext = mContext;
        this.list = subscribeList;
    }

    public void setClickListener(ItemClickViewPositionListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_course_heading, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == EMPTY_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_empty_view, parent, false);
            return new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_course_list_horizontal, parent, false);
            return new BankItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The heading and tile holders have nothing to bind, so their static layouts show as
        // inflated.
        if (holder.getItemViewType() == HEADER_VIEW) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        } else if (holder.getItemViewType() == EMPTY_VIEW) {

            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
        } else {
          BankItemHolder bankItemHolder = (BankItemHolder) holder;

          bankItemHolder.tvCourseName.setText(list.get(position).getCourseTitle());

            // The rating arrives as a string and is parsed with Float.parseFloat, so it must be
            // numeric here. The label then adds the vote count: "4.5" with 120 votes gives
            // "4.5(120)".
            bankItemHolder.rbRating.setRating(Float.parseFloat(list.get(position).getCourseRating()));
            bankItemHolder.rbRating.setNumStars(5);
            bankItemHolder.tvRating.setText(list.get(position).getCourseRating()+"("+list.get(position).getTotalVotes()+")");
            // The tag is shown only for a case-insensitive "true", so "True" shows it and "yes"
            // hides it. INVISIBLE keeps the tag's layout space.
            if(list.get(position).getBestsellerTag().equalsIgnoreCase("true"))
            {
                bankItemHolder.tvBestSellerTag.setVisibility(View.VISIBLE);
            }
            else
            {
                bankItemHolder.tvBestSellerTag.setVisibility(View.INVISIBLE);
            }

            try
            {
                // intValue truncates, so a price of 0.75 counts as zero and is hidden, while a
                // non-zero price is shown as the old cost. A null price throws inside the try and
                // is logged, and the view keeps its previous visibility.
                if(list.get(position).getCoursePrice().intValue() != 0)
                {
                    bankItemHolder.tvOldCost.setVisibility(View.VISIBLE);
                    bankItemHolder.tvOldCost.setText(""+list.get(position).getCoursePrice());
                    // The strike-through flag is OR-ed into the existing paint flags, so any other
                    // flags on the view are kept.
                    bankItemHolder.tvOldCost.setPaintFlags(bankItemHolder.tvOldCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                else
                {
                    bankItemHolder.tvOldCost.setVisibility(View.INVISIBLE);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            try {

                // The discounted price follows the same truncation rule. It is hidden when it
                // truncates to zero and shown as plain text otherwise.
                if(list.get(position).getDiscountPrice().intValue() != 0)
                {
                    bankItemHolder.tvCost.setVisibility(View.VISIBLE);
                    bankItemHolder.tvCost.setText(""+list.get(position).getDiscountPrice());
                }
                else
                {
                    bankItemHolder.tvCost.setVisibility(View.INVISIBLE);
                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                // Picasso loads a non-empty URL and shows the placeholder while loading and on
                // error. A null or empty URL sets the placeholder directly, which also replaces
                // any image left over from a recycled card.
                if (list.get(position).getCourseDisplayImage() != null && !list.get(position).getCourseDisplayImage().equalsIgnoreCase("")) {
                    Picasso.get().load(list.get(position).getCourseDisplayImage())
                            .placeholder(R.drawable.image_place_holder)
                            .error(R.drawable.image_place_holder)
                            .into(bankItemHolder.ivCourse);
                } else {
                    bankItemHolder.ivCourse.setImageResource(R.drawable.image_place_holder);
                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }


        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last-position check runs first. With one entry, position 0 becomes the tile rather
        // than the heading. With two entries there is a heading and a tile but no course card.
        if (position == list.size() - 1) {
            return EMPTY_VIEW;
        }  else if (position == 0) {
            return HEADER_VIEW;
        } else {
            return super.getItemViewType(position);
        }
    }




    @Override
    public int getItemCount() {
        // Both branches give the list size, so an empty list yields zero rows.
        return list.size() > 0 ? list.size() : 0;
    }


    @Override
    public void bindHeaderData(View header, int headerPosition) {

    }

    /**
     * Position 0 uses the heading layout, and every other position uses the card layout.
     */
    @Override
    public int getHeaderLayout(int headerPosition) {

        if (headerPosition == 0) {
            return R.layout.item_course_heading;
        } else {
            return R.layout.item_course_list_horizontal;
        }
    }

    /**
     * Every item maps to header position 0, the only position isHeader accepts.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {

        return 0;
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return itemPosition == 0;
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EmptyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tile reports its adapter position with the same all_courses tag the cards send.
            // Taps made before a listener is set are ignored.
            if (mClickListener != null)
                mClickListener.onItemClick(getAdapterPosition(), "all_courses");
        }
    }

    class BankItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tvBestSellerTag,tvCost,tvRating, tvTitle,tvCourseName,tvOldCost;
        AppCompatImageView ivCourse;
        RatingBar rbRating;

        BankItemHolder(View view) {
            super(view);
            tvBestSellerTag = itemView.findViewById(R.id.tvBestSellerTag);
            tvCost=itemView.findViewById(R.id.tvCost);
            tvRating = itemView.findViewById(R.id.tvRating);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);
            ivCourse = itemView.findViewById(R.id.ivCourse);
            rbRating = itemView.findViewById(R.id.rbRating);
            tvOldCost=itemView.findViewById(R.id.tvOldCost);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Cards send the all_courses tag too, so the listener tells the two apart only by
            // position.
            if (mClickListener != null)
                mClickListener.onItemClick(getAdapterPosition(), "all_courses");
        }
    }

}
