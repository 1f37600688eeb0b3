/*
 * Lists the subjects of a test attempt by tag name, in blue for each SubjectModel marked selected
 * and in black for the rest. A click only reports the adapter position to the
 * ItemClickValueListener and does not change the selection flag, so the listener has to update the
 * models and notify the adapter before the highlight moves.
 */
package com.gardanex.ingenium.tca343.Adapter.homework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Model.response.SubjectModel;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickValueListener;

import java.util.ArrayList;

/** The subjects of a test attempt; a click shows that subject's questions. */
public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<SubjectModel> list;
    private ItemClickValueListener mClickListener;

    public SubjectListAdapter(Context context, ArrayList<SubjectModel> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_attempt_subject, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvSubject.setText(list.get(position).getTagName());
        // The colour is taken from the model on every bind, so a recycled row does not keep a
        // highlight from an earlier subject.
        holder.tvSubject.setTextColor(ContextCompat.getColor(mContext, list.get(position).isSelected() ? R.color.blue : R.color.black));
        holder.itemView.setOnClickListener(v -> {
            if (mClickListener != null) {
                // The position is read at click time, so it matches the row's current place in the
                // list.
                mClickListener.onItemSelectedValueClick(v, holder.getAdapterPosition(), true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setClickListener(ItemClickValueListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubject;

        ViewHolder(View itemView) {
            super(itemView);
            tvSubject = itemView.findViewById(R.id.tvSubject);
        }
    }
}
