/*
 * Lists the students of a batch with their fee state, letting an admin open a student's fee screen
 * or send a fee reminder. The constructor reads the sender, client and environment values from the
 * "Mydata" shared preferences. onBindViewHolder chooses the status text, its colour and whether
 * the notify button or the countdown row is visible. notifyUser posts the reminder through
 * ApiService and updates those same views when the call returns. getFilter replaces
 * batch_array_filtered, the list that is counted and bound, with the rows matching a query.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Admin.ActivityAdmission;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentFees;
import com.gardanex.ingenium.tca343.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterFeesStudents extends RecyclerView.Adapter<AdapterFeesStudents.IndexViewHolder> implements Filterable {
    /**
     * The ApiService is fetched from this client on each notifyUser call rather than in the
     * constructor.
     */
    RetroClient retroClient = new RetroClient();
    ApiService apiService;

    RecyclerView rv_users;

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> batch_array, batch_array_filtered;
    String sender_id;
    String client_id;
    String ProductionOrDevelopment;

    public AdapterFeesStudents(Context context, ArrayList<Map> batch_array, RecyclerView rv_users) {
        this.context = context;
        this.batch_array = batch_array;
        this.batch_array_filtered = batch_array;
        this.rv_users = rv_users;
        inflater = LayoutInflater.from(context);
        // When a key is absent the default is the key name itself. For example,
        // ProductionOrDevelopment becomes "production_or_development", which matches neither
        // environment checked in notifyUser.
        SharedPreferences sp = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        sender_id = sp.getString("client_user_id", "client_user_id");
        client_id = sp.getString("client_client_id", "client_client_id");
        ProductionOrDevelopment = sp.getString("production_or_development", "production_or_development");
    }

    ActivityAdmission activityAdmission;

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_batch_fees_student, parent, false);
        IndexViewHolder holder = new IndexViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        final Map user = batch_array_filtered.get(position);
        String profile_image = (String) user.get("profile_image");
        String notify_status = (String) user.get("notify_status");
        String fee_status = (String) user.get("fee_status");
        String is_fee = (String) user.get("is_fee");
        // Ids arrive as Doubles, so a user id of 45 becomes the string "45.0" for the API call.
        final String reciever_id = String.valueOf((Double) user.get("client_user_id"));
        final String user_id = String.valueOf((Double) user.get("user_id"));
        // An is_fee of "false" takes priority over fee_status. is_fee, fee_status and, for due
        // rows, notify_status must be non-null strings. A row whose fee_status is neither due nor
        // paid leaves the status text and visibility as they were from the layout or an earlier
        // bind.
        if (is_fee.equalsIgnoreCase("false")) {
            holder.tv_status.setText("No plan");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.grey));
            holder.tv_notify_button.setVisibility(View.GONE);
            holder.ll_notify_option_availability.setVisibility(View.GONE);
        } else if (fee_status.equalsIgnoreCase("due")) {
            holder.tv_status.setText("Due");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
            // A notify_status of "true" means a reminder can be sent now; otherwise the countdown
            // row replaces the button.
            if (notify_status.equalsIgnoreCase("true")) {
                holder.tv_notify_button.setVisibility(View.VISIBLE);
                holder.ll_notify_option_availability.setVisibility(View.GONE);
            } else {
                holder.tv_notify_button.setVisibility(View.GONE);
                holder.ll_notify_option_availability.setVisibility(View.VISIBLE);
                // time_remaining is in seconds
                String time_remaining = (String) user.get("time_remaining");
                // Splits seconds into whole hours and leftover minutes: 5400 gives 1 hour 30
                // minutes, and 7265 gives 2 hours and 65 / 60 = 1 minute, with leftover seconds
                // dropped.
                long minutes = Long.parseLong(time_remaining)%3600/60;
                long hours= Long.parseLong(time_remaining)/3600;
                holder.tv_timelapse.setText("Notify will be available in " + hours + " hours " + minutes + " minutes.");
            }
        } else if (fee_status.equalsIgnoreCase("paid")) {
            holder.tv_status.setText("Paid");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.green_original));
            holder.tv_notify_button.setVisibility(View.GONE);
            holder.ll_notify_option_availability.setVisibility(View.GONE);
        }


        // The listener captures this row's ids and holder views, so notifyUser updates the row
        // that was tapped.
        holder.tv_notify_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyUser(reciever_id, user_id, holder.tv_notify_button, holder.progress_bar_notify, holder.ll_notify_option_availability);
            }
        });

        holder.object_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ActivityStudentFees.class);
                // Passes the whole row map, which works only when the runtime Map is Serializable,
                // together with fromWhere set to "admin".
                i.putExtra("user", (Serializable) user);
                i.putExtra("fromWhere", "admin");
                context.startActivity(i);
            }
        });

        holder.tv_name.setText(((String) user.get("first_name")) + " " + user.get("last_name"));
        // A country_code of "44" and a contact of "1234" display as "+44-1234".
        holder.tv_contact.setText("+" + (String) user.get("country_code") + "-" + (String) user.get("contact"));
        // Resets to the default picture first, so a null or empty profile_image shows it rather
        // than an earlier image.
        holder.civ_profile_image.setImageResource(R.drawable.profile_male);
        if (profile_image != null) {
            try {
                if (!profile_image.equalsIgnoreCase("")) {
                    Picasso.get().load(profile_image).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.civ_profile_image);
                } else {
                    // An empty URL cancels any pending Picasso load into this view, so it cannot
                    // overwrite the default picture.
                    Picasso.get().cancelRequest(holder.civ_profile_image);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sending a reminder swaps the notify button for a spinner. Success reveals the countdown row,
     * while a failed call or a non-success body brings the button back so the admin can retry.
     */
    private void notifyUser(String reciever_id, String user_id, TextView tv_notify_button, ProgressBar progress_bar_notify, LinearLayout ll_notify_option_availability) {
        progress_bar_notify.setVisibility(View.VISIBLE);
        tv_notify_button.setVisibility(View.GONE);
        apiService = retroClient.getApiService(context);
        // Receiver key is prefixed with the environment name
        String Areceiver_id = "";
        // The comparison is case-sensitive. For example, Production with receiver "45.0" yields
        // "productionuser45.0", and any other stored value leaves the key empty.
        if (ProductionOrDevelopment.equals("Production")) {
            Areceiver_id = "productionuser" + reciever_id;
        } else if (ProductionOrDevelopment.equals("Development")) {
            Areceiver_id = "developmentuser" + reciever_id;
        }
        // Retrofit's enqueue runs the request off the main thread and delivers onResponse or
        // onFailure on the Android main thread, so the callbacks can touch views directly.
        apiService.notifyStudentForFee(user_id, "Fee", Areceiver_id, sender_id, client_id, reciever_id).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                progress_bar_notify.setVisibility(View.GONE);
                if (response.body() != null && response.body().getSuccess() == 1) {
                    // The countdown row is shown with the tv_timelapse text from the last bind,
                    // which is not recalculated here.
                    ll_notify_option_availability.setVisibility(View.VISIBLE);
                } else {
                    tv_notify_button.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progress_bar_notify.setVisibility(View.GONE);
                tv_notify_button.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return batch_array_filtered.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        LinearLayout object_layout, ll_notify_option_availability;
        TextView tv_status, tv_notify_button, tv_contact, tv_name, tv_timelapse;
        ProgressBar progress_bar_notify;
        CircleImageView civ_profile_image;


        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_contact = (TextView) itemView.findViewById(R.id.tv_contact);
            civ_profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            ll_notify_option_availability = (LinearLayout) itemView.findViewById(R.id.ll_notify_option_availability);
            tv_timelapse = (TextView) itemView.findViewById(R.id.tv_timelapse);
            tv_notify_button = (TextView) itemView.findViewById(R.id.tv_notify_button);
            progress_bar_notify = (ProgressBar) itemView.findViewById(R.id.progress_bar_notify);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same position.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Map> filtered;
                // An empty query restores the full batch_array list itself.
                if (charString.isEmpty()) {
                    filtered = batch_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : batch_array) {
                        // Matches case-insensitively on full name, fee_status or contact. Once a
                        // query is typed, fee_status and contact must be non-null for every row.
                        String name = (String) row.get("first_name") + " " + (String) row.get("last_name");
                        String fee_status = (String) row.get("fee_status");
                        String contact = (String) row.get("contact");
                        if (name.toLowerCase().contains(charString.toLowerCase()) || fee_status.toLowerCase().contains(charString.toLowerCase()) || contact.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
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
                // Runs on the main thread; replacing the list and calling notifyDataSetChanged
                // redraws the list with only the matching students.
                batch_array_filtered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
