/*
 * Lists tests or homework from a list of Result items and implements HeaderDecor's sticky-header
 * interface. getItemViewType gives the last position the 1365 type, which inflates an empty-view
 * layout. Clicking that row goes to ItemClickViewPositionListener with the adapter's type string.
 * Other positions use the default type and show the test name with a label chosen by the type
 * string. Clicking a test row sends its id, test type and language to TestListener. Both listeners
 * are optional and are set after construction.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.liveclass.Result;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;
import com.gardanex.ingenium.tca343.interfaces.TestListener;
import com.gardanex.ingenium.tca343.util.compression.HeaderDecor;

import java.util.List;

/**
 * Online Test Adapter
 */
public class LiveTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderDecor.StickyHeaderInterface  {
    private List<Result> list;
    private LayoutInflater mInflater;
    private Context mContext;
    private TestListener mClickListener;
    private ItemClickViewPositionListener mClickListeners;
    /**
     * Compared case-insensitively with "test": that value labels rows "Live" and shows the class
     * view; any other value gives "Homework" and hides it.
     */
    private String type = "";

    // data is passed into the constructor
    public LiveTestAdapter(Context context, List<Result> data, String type) {
        this.mContext = context;
        this.list = data;
        this.type = type;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // 273 = header view type, 1365 = footer view type
        if (viewType == 273) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_course_heading, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 1365) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_empty_view_test, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_class, parent, false);
        return new TestViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Header and footer rows carry no per-item data, so only test rows are filled.
        if (holder.getItemViewType() == 273) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
        } else if (holder.getItemViewType() == 1365) {
            EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
        } else {
            TestViewHolder testViewHolder = (TestViewHolder) holder;
            testViewHolder.tvName.setText(list.get(position).getTestName());

            if (type.equalsIgnoreCase("test")) {
                testViewHolder.tvType.setText("Live");
                testViewHolder.tvClass.setVisibility(View.VISIBLE);
            } else {
                testViewHolder.tvType.setText("Homework");
                testViewHolder.tvClass.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // the last row is shown as the footer view
        if (position == list.size() - 1) {
            return 1365;
        }
        // The base adapter returns 0, which selects the test-row layout.
        return super.getItemViewType(position);
    }


    // total number of rows
    @Override
    public int getItemCount() {
        // Both branches yield list.size(), so an empty list gives 0 rows.
        if (list.size() > 0)
            return list.size();

        return 0;
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Every item maps to header position 0, so the decoration keeps one sticky header.
        return 0;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // Position 0 uses the course-heading layout; any other position uses the horizontal
        // course-list layout.
        if (headerPosition == 0)
            return R.layout.item_course_heading;
        else
            return R.layout.item_course_list_horizontal;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {

    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Only position 0 is reported as a header to the decoration.
        return itemPosition == 0;
    }


    // stores and recycles views as they are scrolled off screen
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class TestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tvName, tvClass, tvType;

        TestViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);

            tvClass = itemView.findViewById(R.id.tvClass);
            tvType = itemView.findViewById(R.id.tvType);
            // The whole row is clickable and routes to onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so the current item is used; the numeric
            // test id is passed as a string.
            if (mClickListener != null)
                mClickListener.onItemTestClick(getAdapterPosition(), String.valueOf(list.get(getAdapterPosition()).getTestId()), list.get(getAdapterPosition()).getTestType(), list.get(getAdapterPosition()).getLanguageType());
        }

        public void clearViews() {

        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EmptyViewHolder(View itemView) {
            super(itemView);
            // The footer row forwards its clicks to the second listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Sends the adapter's type string so the listener can tell tests from homework.
            if (mClickListeners != null)
                mClickListeners.onItemClick(getAdapterPosition(), type);
        }
    }

    // allows clicks events to be caught
    public void setClickListener(TestListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setClickListeners(ItemClickViewPositionListener itemClickListener) {
        this.mClickListeners = itemClickListener;
    }

}
