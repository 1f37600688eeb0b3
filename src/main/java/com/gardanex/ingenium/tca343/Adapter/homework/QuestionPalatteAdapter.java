/*
 * Draws one numbered cell per QuestionList, coloured by its status string, and hands a tapped
 * cell's position together with the whole list to an ItemClickListener. A question still at "Not
 * viewed" is switched to "Current" before the listener is called, so the model records that it was
 * opened. The status strings match the ones QuestionAdapter sets.
 */
package com.gardanex.ingenium.tca343.Adapter.homework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.questionList.QuestionList;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickListener;

import java.util.List;

/** Question numbers of the chosen subject, coloured by status; a click goes to that question. */
public class QuestionPalatteAdapter extends RecyclerView.Adapter<QuestionPalatteAdapter.ViewHolder> {

    private Context mContext;
    private List<QuestionList> list;
    private ItemClickListener mClickListener;

    public QuestionPalatteAdapter(Context context, List<QuestionList> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_attempt_palette, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Numbering starts at 1 for position 0.
        holder.tvNumber.setText(String.valueOf(position + 1));
        int color;
        // An exact, case-sensitive match: Attempted is green, Review yellow, Answered and review
        // blue, Viewed red and Current white; any other value, such as "Not viewed", is grey.
        switch (list.get(position).getQuestionStatus()) {
            case "Attempted":
                color = R.color.green;
                break;
            case "Review":
                color = R.color.yellow;
                break;
            case "Answered and review":
                color = R.color.blue;
                break;
            case "Viewed":
                color = R.color.red;
                break;
            case "Current":
                color = R.color.white;
                break;
            default:
                color = R.color.grey;
                break;
        }
        holder.tvNumber.setBackgroundColor(ContextCompat.getColor(mContext, color));
        holder.itemView.setOnClickListener(v -> {
            // Read at click time, so the status change and the callback both use the cell's
            // current position.
            int p = holder.getAdapterPosition();
            // Only an unopened question changes status; one already attempted, viewed or under
            // review keeps its status.
            if (list.get(p).getQuestionStatus().equalsIgnoreCase("Not viewed")) {
                list.get(p).setQuestionStatus("Current");
            }
            if (mClickListener != null) {
                mClickListener.onItemClick(v, p, true, list);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNumber;

        ViewHolder(View itemView) {
            super(itemView);
            tvNumber = itemView.findViewById(R.id.tvNumber);
        }
    }
}
