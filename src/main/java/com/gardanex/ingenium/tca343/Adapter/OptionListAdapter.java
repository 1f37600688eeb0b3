/*
 * Shows the option texts of a list of EnglishOption items as rows. Clicking a row's card reports
 * to ItemClickListenerList with the target TextViewCustomClass and hint TextView given at
 * construction, plus the position and the whole list, so the listener handles the chosen option.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Helper.TextViewCustomClass;
import com.gardanex.ingenium.tca343.Model.response.inquiryform.EnglishOption;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickListenerList;

import java.util.List;

public class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.MyViewHolder> {
    private List<EnglishOption> stringList;
    private ItemClickListenerList itemClickListener;
    private Context context;
    private TextViewCustomClass tv;
    private TextView tvHint;

    public OptionListAdapter(Context context, List<EnglishOption> stringList, TextViewCustomClass tv, TextView tvHint) {
        this.context = context;
        this.stringList = stringList;
        this.tv = tv;
        this.tvHint = tvHint;
    }

    /**
     * Optional; while it is unset, card clicks do nothing.
     */
    public void setItemClickListener(ItemClickListenerList itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // create new views
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // inflate the item
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tvName.setText(stringList.get(position).getOptionText());
        // position is captured at bind time, and the listener is checked when the card is clicked,
        // so it may be set after rows are bound.
        holder.cvListSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(tv, position, stringList, tvHint);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per option.
        return stringList.size();
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tvName;
        CardView cvListSearch;

        public MyViewHolder(View v) {
            super(v);

            tvName = (AppCompatTextView) v.findViewById(R.id.tvName);
            cvListSearch = v.findViewById(R.id.cvListSearch);
        }
    }

}
