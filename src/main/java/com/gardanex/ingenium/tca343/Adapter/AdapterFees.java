/*
 * Lists fee data in one of three modes chosen by the type string passed in. "Batches" shows
 * per-batch paid and due totals with a progress bar and opens ActivityBatchFees on tap,
 * "Notifications" shows payment notices, and "Summary" only inflates a batch list layout. The same
 * type check drives layout choice, view lookup in IndexViewHolder, binding and filtering, so all
 * four must agree on the mode. getFilter narrows batch_array into batch_array_filtered, which is
 * the list the adapter actually counts and binds.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Admin.ActivityAdmission;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityBatchFees;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterFees extends RecyclerView.Adapter<AdapterFees.IndexViewHolder> implements Filterable {


    RecyclerView rv_users;

    /**
     * Replaced by the constructor argument; every comparison against it is case-insensitive.
     */
    String type = "notifications";

    private LayoutInflater inflater;
    Context context;
    /**
     * batch_array keeps the full data; batch_array_filtered starts as the same list object and is
     * replaced by filter results.
     */
    ArrayList<Map> batch_array, batch_array_filtered;

    public AdapterFees(Context context, ArrayList<Map> batch_array, RecyclerView rv_users, String type) {
        this.context = context;
        this.batch_array = batch_array;
        this.batch_array_filtered = batch_array;
        this.rv_users = rv_users;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    ActivityAdmission activityAdmission;

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The notifications layout is the fallback, so an unrecognised type still gets a view; its
        // holder then looks up no children.
        View view = inflater.inflate(R.layout.adapter_fees_notification, parent, false);
        if (type.equalsIgnoreCase("Notifications")) {
            view = inflater.inflate(R.layout.adapter_fees_notification, parent, false);
        } else if (type.equalsIgnoreCase("Batches")) {
            // Turns off nested scrolling on the outer RecyclerView whenever a batch card is
            // created, so the list does not take part in nested scrolling with an enclosing
            // scrolling parent.
            ViewCompat.setNestedScrollingEnabled(rv_users, false);
            view = inflater.inflate(R.layout.adapter_fees_batches, parent, false);
        } else if (type.equalsIgnoreCase("Summary")) {
            // Summary holders get no view lookups and onBindViewHolder has no Summary branch, so
            // these rows show whatever the layout holds by default.
            view = inflater.inflate(R.layout.adapter_admission_batch_list, parent, false);
        }
        IndexViewHolder holder = new IndexViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        final Map batch = batch_array_filtered.get(position);
        // Read for every mode but used only by the Batches branch.
        String paid = (String) batch.get("total_paid_students");
        String total = (String) batch.get("total_students");
        if (type.equalsIgnoreCase("Batches")) {
            holder.tv_received_amount.setText("₹ " + (String) batch.get("total_paid_amount"));
            holder.tv_due_amount.setText("₹ " + (String) batch.get("total_due_amount"));
            holder.tv_batch_name.setText((String) batch.get("batch_name"));
            holder.tv_paid_out_of_total.setText(paid + "/" + total);
            // Skips the division when there are no students, since a total of "0" would divide by
            // zero.
            if (!total.equalsIgnoreCase("0")) {
                // The cast applies to the product before the integer division, so 7 paid of 9
                // gives 700 / 9 = 77 percent, truncated.
                int percent = (int) (Integer.parseInt(paid) * 100.0f) / Integer.parseInt(total);
                holder.progress_percentage.setProgress(percent);
            } else {
                holder.progress_percentage.setProgress(0);
            }

            holder.object_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, ActivityBatchFees.class);
                    // The id is held as a Double, so a value of 12 is passed as the string "12.0".
                    i.putExtra("batch_id", String.valueOf((Double) batch.get("client_batch_id")));
                    i.putExtra("batch_name", (String) batch.get("batch_name"));
                    context.startActivity(i);
                }
            });
        } else if (type.equalsIgnoreCase("Notifications")) {
            String message = (String) batch.get("message");
            String amount = (String) batch.get("amount");
            String time_of_notification = (String) batch.get("time_of_notification");
            String method = (String) batch.get("method");
            holder.tv_amount.setText("₹ " + amount);
            holder.tv_notification.setText(message);
            holder.tv_payment_method.setText(method);
            // time_of_notification must be a numeric string; it is parsed as a long and formatted
            // by Utility.getDateCurrentTimeZone.
            holder.tv_time.setText(Utility.getDateCurrentTimeZone(Long.parseLong(time_of_notification)));
        }
    }

    @Override
    public int getItemCount() {
        return batch_array_filtered.size();
    }

    /**
     * Only the fields for the current mode are looked up; fields for the other mode stay null.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        LinearLayout object_layout;
        TextView tv_received_amount, tv_due_amount, tv_batch_name, tv_paid_out_of_total, tv_time, tv_notification, tv_payment_method, tv_amount;
        ProgressBar progress_percentage;

        public IndexViewHolder(View itemView) {
            super(itemView);
            if (type.equalsIgnoreCase("Batches")) {
                object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
                tv_received_amount = (TextView) itemView.findViewById(R.id.tv_received_amount);
                tv_due_amount = (TextView) itemView.findViewById(R.id.tv_due_amount);
                tv_batch_name = (TextView) itemView.findViewById(R.id.tv_batch_name);
                tv_paid_out_of_total = (TextView) itemView.findViewById(R.id.tv_paid_out_of_total);
                progress_percentage = (ProgressBar) itemView.findViewById(R.id.progress_percentage);
            } else if (type.equalsIgnoreCase("Notifications")) {
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_notification = (TextView) itemView.findViewById(R.id.tv_notification);
                tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
                tv_payment_method = (TextView) itemView.findViewById(R.id.tv_payment_method);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so holders are not shared across positions.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Map> filtered;
                // An empty query restores the complete batch_array rather than a copy.
                if (charString.isEmpty()) {
                    filtered = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {
                        // Batches match on batch_name, and Notifications match on message, method
                        // or amount, all case-insensitively. In any other mode no row matches a
                        // non-empty query.
                        if (type.equalsIgnoreCase("Batches")) {
                            String profileData = (String) row.get("batch_name");
                            if (profileData.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        } else if (type.equalsIgnoreCase("Notifications")) {
                            String message = (String) row.get("message");
                            String method = (String) row.get("method");
                            String amount = (String) row.get("amount");
                            if (message.toLowerCase().contains(charString.toLowerCase()) || method.toLowerCase().contains(charString.toLowerCase()) || amount.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                    }
                    filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // publishResults runs on the main thread under the Filter contract; swapping the
                // list and calling notifyDataSetChanged makes getItemCount and binding use the
                // filtered rows.
                batch_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
