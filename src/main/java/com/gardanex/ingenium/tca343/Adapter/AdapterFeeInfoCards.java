/*
 * Renders fee summary cards from the first three maps of arrayListResults, cycling through them
 * with a matching gradient background so the list appears to repeat without end.
 * onCreateViewHolder inflates one card layout, and onBindViewHolder picks the entry and drawable
 * from the position modulo three.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Admin.ActivityFeesAdmin;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterFeeInfoCards extends RecyclerView.Adapter<AdapterFeeInfoCards.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    /**
     * Only indices 0, 1 and 2 are read, so the list must hold at least three maps, each with
     * String values under "name" and "amount".
     */
    ArrayList<Map> arrayListResults;
    ActivityFeesAdmin activityFeesAdmin;

    public AdapterFeeInfoCards(Context context, ArrayList<Map> arrayListResults, ActivityFeesAdmin activityFeesAdmin) {
        this.context = context;
        this.arrayListResults = arrayListResults;
        this.activityFeesAdmin = activityFeesAdmin;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_fee_info_cards, parent, false);
        IndexViewHolder holder = new IndexViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // Maps any position onto one of three entries: position 7 gives remainder 1, so the second
        // map and gradient_fee_card_2 are used. rem is never negative because positions start at
        // zero.
        int rem = position % 3;
        if (rem == 0) {
            holder.tv_heading.setText((String) arrayListResults.get(0).get("name"));
            holder.tv_amount.setText((String) arrayListResults.get(0).get("amount"));
            holder.ll_main.setBackground(context.getResources().getDrawable(R.drawable.gradient_fee_card_1));
        } else if (rem == 1) {
            holder.tv_heading.setText((String) arrayListResults.get(1).get("name"));
            holder.tv_amount.setText((String) arrayListResults.get(1).get("amount"));
            holder.ll_main.setBackground(context.getResources().getDrawable(R.drawable.gradient_fee_card_2));
        }else if(rem==2){
            holder.tv_heading.setText((String) arrayListResults.get(2).get("name"));
            holder.tv_amount.setText((String) arrayListResults.get(2).get("amount"));
            holder.ll_main.setBackground(context.getResources().getDrawable(R.drawable.gradient_fee_card_3));
        }
    }

    @Override
    public int getItemCount() {
        // The three cards repeat endlessly
        return Integer.MAX_VALUE;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_heading, tv_amount;
        LinearLayout ll_main;

        public IndexViewHolder(View itemView) {
            super(itemView);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            tv_heading = (TextView) itemView.findViewById(R.id.tv_heading);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
        }
    }

    /**
     * The stable id is simply the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every position its own view type, so a holder is only reused
     * for the same position. onCreateViewHolder ignores viewType and inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
