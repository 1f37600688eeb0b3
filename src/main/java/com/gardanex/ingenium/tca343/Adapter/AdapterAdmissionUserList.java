/*
 * Shows user records, each a Map, as RecyclerView rows, with search filtering and, in the batch
 * variant, multi-select bulk delete. Two parallel lists drive the rows: user_array_filtered holds
 * the users shown, and arrayHolderBoolean holds a "selected" or "notSelected" flag at the same
 * index. arrayListSelected and selected_count track the current selection. onBindViewHolder
 * reconciles arrayListSelected with the flags on each bind. selectOne, selectAll and
 * cancelSelection change the flags, call notifyDataSetChanged and push the count to
 * ActivityBatchInformation. deleteSelected sends the selected maps to the server and, on success,
 * removes them and resets all selection state.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityAdmission;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityBatchInformation;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityUserProfile;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterAdmissionUserList extends RecyclerView.Adapter<AdapterAdmissionUserList.IndexViewHolder> implements Filterable {

    /**
     * Rows currently displayed. It starts as the same list object as user_array and is replaced by
     * the filter's result list. Each index here needs a matching entry in arrayHolderBoolean.
     */
    private ArrayList<Map> user_array_filtered;

    Context context;
    ArrayList<Map> user_array;
    private RecyclerView rv_users;
    private LayoutInflater inflater;
    /**
     * Set to "batch" or "user" by the constructor used; only "batch" rows get the long-press that
     * starts selection mode.
     */
    String type;

    /**
     * True while the list is in multi-select mode, where a tap toggles a row instead of opening
     * the profile.
     */
    private Boolean isSelecting = false;
    /**
     * Number of selected rows shown in the count label. selectOne moves it by one, selectAll sets
     * it to the row count, and cancelSelection and a successful delete set it to zero.
     */
    private int selected_count = 0;

    /**
     * Selected user maps, sent as the JSON body of the bulk delete. contains and remove rely on
     * Map equality, so two maps with identical entries count as the same user.
     */
    private ArrayList<Map> arrayListSelected = new ArrayList<>();
    /**
     * One map per shown row, holding the string flag under "isSelected"; kept at the same size and
     * order as user_array_filtered.
     */
    private ArrayList<Map> arrayHolderBoolean = new ArrayList<>();

    RetroClient retroClient = new RetroClient();
    private ActivityAdmission activityAdmission;
    ApiService apiService;

    /**
     * Batch variant: keeps the RecyclerView so nested scrolling can be toggled, and builds the API
     * service used by deleteSelected. Every row starts unselected.
     */
    public AdapterAdmissionUserList(Context context, ArrayList<Map> user_array, RecyclerView rv_users) {
        this.context = context;
        this.type = "batch";
        this.user_array = user_array;
        this.user_array_filtered = user_array;
        this.rv_users = rv_users;
        inflater = LayoutInflater.from(context);
        apiService = retroClient.getApiService(this.context);

        for (int i = 0; i < user_array_filtered.size(); i++) {
            Map<String, Object> booleanMap = new HashMap<>();
            booleanMap.put("isSelected", "notSelected");
            arrayHolderBoolean.add(booleanMap);
        }

    }

    /**
     * User variant: keeps the admission screen so the filter can report its result count. Rows get
     * no long-press listener here.
     */
    public AdapterAdmissionUserList(Context context, ArrayList<Map> user_array, ActivityAdmission activityAdmission) {
        this.context = context;
        this.user_array = user_array;
        this.user_array_filtered = user_array;
        inflater = LayoutInflater.from(context);
        this.activityAdmission = activityAdmission;
        this.type = "user";

        for (int i = 0; i < user_array_filtered.size(); i++) {
            Map<String, Object> booleanMap = new HashMap<>();
            booleanMap.put("isSelected", "notSelected");
            arrayHolderBoolean.add(booleanMap);
        }
    }

    public Boolean getIsSelecting() {
        return isSelecting;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.adapter_admission_user_list, viewGroup, false);
        return new IndexViewHolder(view);
    }

    /**
     * Marks every shown row selected and copies the user at each index into arrayListSelected, so
     * a following delete covers exactly the rows visible under the current filter. Example: with 5
     * rows shown, the count becomes 5 and the label gets 5 combined with the "selected" text.
     */
    public void selectAll() {
        arrayListSelected.clear();
        for (int i = 0; i < arrayHolderBoolean.size(); i++) {
            arrayHolderBoolean.get(i).put("isSelected", "selected");
            arrayListSelected.add(user_array_filtered.get(i));
        }
        isSelecting = true;
        selected_count = user_array_filtered.size();
        notifyDataSetChanged();
        ActivityBatchInformation.setSelectedCount(selected_count + ((BaseActivity) context).getActivity("selected"));
    }

    /**
     * Leaves selection mode: clears the selected list and all flags, zeroes the count and
     * re-enables nested scrolling, which the long-press turned off.
     */
    public void cancelSelection() {

        arrayListSelected.clear();
        for (int i = 0; i < arrayHolderBoolean.size(); i++) {
            arrayHolderBoolean.get(i).put("isSelected", "notSelected");
        }
        isSelecting = false;
        selected_count = 0;
        arrayListSelected.clear();
        notifyDataSetChanged();
        ActivityBatchInformation.setSelectedCount(selected_count + ((BaseActivity) context).getActivity("selected"));
        ViewCompat.setNestedScrollingEnabled(rv_users, true);

    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        final Map user = user_array_filtered.get(position);
        // The flag read here is captured by the click handlers. It stays current because every
        // toggle calls notifyDataSetChanged, which rebinds the row.
        final String isSelected = (String) arrayHolderBoolean.get(position).get("isSelected");
        // Keeps arrayListSelected in step with the flag: a selected row is added once and an
        // unselected one is removed, whatever changed the flag.
        if (isSelected.equalsIgnoreCase("selected")) {
            if (!arrayListSelected.contains(user)) {
                arrayListSelected.add(user);
            }
            // The highlight color is resolved from the theme attribute variant_one, so it follows
            // the active theme.
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.variant_one, typedValue, true);
            @ColorInt int color = typedValue.data;
            holder.rl_object.setBackgroundColor(color);
            holder.iv_selected.setVisibility(View.VISIBLE);
            holder.iv_fade.setVisibility(View.VISIBLE);

        } else {
            arrayListSelected.remove(user);
            holder.rl_object.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.iv_selected.setVisibility(View.GONE);
            holder.iv_fade.setVisibility(View.GONE);
        }

        populateUser(holder, user, position);

        // Long-press starts selection mode only in the batch variant. It collapses the toolbar,
        // switches it to its selection state, stops nested scrolling and toggles the pressed row.
        if (type.equalsIgnoreCase("batch")) {
            holder.object_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    isSelecting = true;
                    ActivityBatchInformation.collapseToolBar();
                    ActivityBatchInformation.setToolbar(true);
                    ViewCompat.setNestedScrollingEnabled(rv_users, false);
                    selectOne(isSelected, user, position);
                    return true;
                }
            });
        }

        holder.object_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode a tap toggles the row. Otherwise it opens the user's profile,
                // passing the whole map as a Serializable extra and "admin" as the caller.
                if (isSelecting) {
                    selectOne(isSelected, user, position);
                } else {
                    Map user = user_array_filtered.get(position);
                    Intent intent = new Intent(context, ActivityUserProfile.class);
                    intent.putExtra("fromWhere", "admin");
                    intent.putExtra("user_map", (Serializable) user);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Toggles one row from the flag captured at bind. Deselecting also calls changeSelectAll on
     * the batch screen before the row is removed. When the count drops to 0, for example after
     * deselecting the only selected row, selection mode ends, the toolbar returns to normal and
     * nested scrolling comes back.
     */
    private void selectOne(String isSelected, Map user, int position) {
        if (isSelected.equalsIgnoreCase("selected")) {
            ActivityBatchInformation.changeSelectAll(context);
            arrayListSelected.remove(user);
            arrayHolderBoolean.get(position).put("isSelected", "notSelected");
            selected_count--;
        } else {
            if (!arrayListSelected.contains(user)) {
                arrayListSelected.add(user);
            }
            arrayHolderBoolean.get(position).put("isSelected", "selected");
            selected_count++;
        }
        if (selected_count == 0) {
            isSelecting = false;
            ActivityBatchInformation.setToolbar(false);
            ViewCompat.setNestedScrollingEnabled(rv_users, true);
        }
        // Rebinds all rows so their captured flags and highlights refresh, then shows the new
        // count with the "selected" label.
        notifyDataSetChanged();
        ActivityBatchInformation.setSelectedCount(selected_count + ((BaseActivity) context).getActivity("selected"));

    }

    /**
     * Fills one row from the user map. Numeric fields such as pin and client_user_id are cast to
     * Double, so the map must hold them as Double.
     */
    private void populateUser(IndexViewHolder holder, Map user, int position) {

        // A pin of 1234.0 becomes "1234" through intValue, which drops the fraction.
        String pin = String.valueOf(((Double) user.get("pin")).intValue());
        holder.tv_name.setText((String) user.get("first_name") + " " + (String) user.get("last_name"));

        // With country_code "91" and contact "5550100", the line reads "+91-5550100".
        holder.tv_contact.setText("+" + (String) user.get("country_code") + "-" + (String) user.get("contact"));

        // A user without a username shows the pin instead. INVISIBLE rather than GONE keeps both
        // views' space, so the row layout stays the same.
        if (TextUtils.isEmpty((String) user.get("username"))) {
            holder.tv_pin.setVisibility(View.VISIBLE);
            holder.ll_username.setVisibility(View.INVISIBLE);
            holder.tv_pin.setText(pin);
        } else {
            holder.tv_pin.setVisibility(View.INVISIBLE);
            holder.ll_username.setVisibility(View.VISIBLE);
            holder.tv_username.setText((String) user.get("username"));
        }

        try {
            // Picasso shows the default profile image while loading and on error. With no image
            // URL, the default is set directly and any pending request for this recycled view is
            // cancelled, so an earlier row's image cannot land here.
            if ((String) user.get("profile_image") != null && !((String) user.get("profile_image")).equalsIgnoreCase("")) {
                Picasso.get().load((String) user.get("profile_image")).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(holder.profile_image);
            } else {
                holder.profile_image.setImageResource(R.drawable.profile_male);
                Picasso.get().cancelRequest(holder.profile_image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // role_id is a comma list of role numbers, read as 1 student, 2 parent, 3 teacher and 4
        // admin, with labels from getActivity; any other value is skipped. A client id of "129.0"
        // uses "Participant" and "Panelist" for 1 and 3.
        String roles = (String) user.get("role_id");
        String Array[] = roles.split(",");
        StringBuilder rolers_array = new StringBuilder();
        rolers_array.append(" ");
        for (int i = 0; i < Array.length; i++) {
            // prex is the text so far. While it is still the single leading space, no role has
            // been written yet and no comma is added. Example: "3,4" gives " " + teacher label +
            // ", " + admin label.
            String prex = rolers_array.toString();
            if (Array[i].equals("1")) {
                if (((BaseActivity) context).getClientId().equalsIgnoreCase("129.0")) {
                    rolers_array.append("Participant");
                } else {
                    rolers_array.append(((BaseActivity) context).getActivity("student"));
                }
            } else if (Array[i].equals("2")) {
                if (prex.equals(" ")) {
                    rolers_array.append(((BaseActivity) context).getActivity("parent"));
                } else {
                    rolers_array.append(", " + ((BaseActivity) context).getActivity("parent"));
                }
            } else if (Array[i].equals("3")) {
                if (prex.equals(" ")) {
                    if (((BaseActivity) context).getClientId().equalsIgnoreCase("129.0")) {
                        rolers_array.append("Panelist");
                    } else {
                        rolers_array.append(((BaseActivity) context).getActivity("teacher"));
                    }
                } else {
                    if (((BaseActivity) context).getClientId().equalsIgnoreCase("129.0")) {
                        rolers_array.append(", Panelist");
                    } else {
                        rolers_array.append(", " + ((BaseActivity) context).getActivity("teacher"));
                    }
                }
            } else if (Array[i].equals("4")) {

                if (prex.equals(" ")) {
                    rolers_array.append(((BaseActivity) context).getActivity("admin"));
                } else {
                    rolers_array.append(", " + ((BaseActivity) context).getActivity("admin"));
                }
            }
        }
        holder.tv_role.setText(rolers_array);

        holder.tv_name.setTag(String.valueOf((Double) user.get("client_user_id")));
        // The second setTag replaces the first, so the name view ends up tagged with the row
        // position as a string.
        holder.tv_name.setTag(String.valueOf(position));

    }

    /**
     * Asks for confirmation in a dialog holding one padded text view. Only the positive button
     * sends the request, so cancelling leaves the selection as it was.
     */
    public void deleteSelected() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textViews = new TextView(context);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textViews.setText(((BaseActivity) context).getActivity("selected_user_delete"));
        textViews.setTextSize(18);
        textViews.setPadding(70, 50, 70,0);
        textViews.setLayoutParams(textViewParams);
        linearLayout.addView(textViews);
        builder.setView(linearLayout);
        builder.setNegativeButton(((BaseActivity) context).getActivity("cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(((BaseActivity) context).getActivity("delete"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The selected maps are sent whole, serialized to a JSON array.
                String deleteITemList = new Gson().toJson(arrayListSelected);

                apiService.bulkUserDelete(deleteITemList).enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                        // Success requires a body whose success value has the string form "1.0".
                        if (response.body() != null && String.valueOf(response.body().getSuccess()).equals("1.0")) {
                            isSelecting = false;
                            ActivityBatchInformation.setToolbar(false);
                            ViewCompat.setNestedScrollingEnabled(rv_users, true);
                            Toast.makeText(context, "Users deleted successfully.", Toast.LENGTH_SHORT).show();

                            // Removes the deleted users from both the shown list and the full
                            // list, which are the same object when no filter has run. The flags
                            // are then rebuilt at the new size so the indexes stay parallel.
                            user_array_filtered.removeAll(arrayListSelected);
                            user_array.removeAll(arrayListSelected);
                            arrayListSelected.clear();
                            arrayHolderBoolean.clear();
                            for (int i = 0; i < user_array_filtered.size(); i++) {
                                Map<String, Object> booleanMap = new HashMap<>();
                                booleanMap.put("isSelected", "notSelected");
                                arrayHolderBoolean.add(booleanMap);
                            }
                            for (int i = 0; i < arrayHolderBoolean.size(); i++) {
                                arrayHolderBoolean.get(i).put("isSelected", "notSelected");

                            }
                            isSelecting = false;
                            selected_count = 0;
                            notifyDataSetChanged();
                            ActivityBatchInformation.setSelectedCount(selected_count + ((BaseActivity) context).getActivity("selected"));
                            ViewCompat.setNestedScrollingEnabled(rv_users, true);
                        } else {

                            Toast.makeText(context, "something went wrong", Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                    }
                });
            }
        });
        builder.show();
    }

    @Override
    public int getItemCount() {
        // Counts the shown rows, so it changes whenever the filter replaces user_array_filtered.
        return user_array_filtered.size();
    }

    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering off the main thread and publishResults on it.
        // Each search scans the full user_array, so a shorter query brings back rows that a longer
        // one hid.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String Pattern = charSequence.toString();
                ArrayList<Map> filtered;
                // An empty query shows the full list object itself, not a copy.
                if (Pattern.isEmpty()) {
                    filtered = user_array;
                } else {
                    ArrayList<Map> lstFiltered = new ArrayList<>();
                    for (Map user : user_array) {
                        // The query is matched case-insensitively against the full name and the
                        // contact. The pin is matched in its Double string form, so "1234" matches
                        // pin 1234.0.
                        if (
                                ((String) user.get("first_name") + " " + (String) user.get("last_name")).toLowerCase().contains(Pattern.toLowerCase()) ||
                                        String.valueOf(((Double) user.get("pin"))).contains(charSequence) ||
                                        ((String) user.get("contact")).toLowerCase().contains(Pattern.toLowerCase())
                                ) {
                            lstFiltered.add(user);
                        }
                    }
                    filtered = lstFiltered;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                user_array_filtered = (ArrayList<Map>) filterResults.values;
                // the selection flags follow the rows shown; the selected users stay selected
                arrayHolderBoolean.clear();
                for (Map user : user_array_filtered) {
                    Map<String, Object> booleanMap = new HashMap<>();
                    booleanMap.put("isSelected", arrayListSelected.contains(user) ? "selected" : "notSelected");
                    arrayHolderBoolean.add(booleanMap);
                }
                notifyDataSetChanged();
                // Only the user variant holds the admission screen, which shows how many rows
                // match.
                if (activityAdmission != null) {
                    activityAdmission.setTotalNumberOfResults(getItemCount());
                }
            }
        };
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so RecyclerView
        // reuses a holder only for the same position.
        return position;
    }

    /**
     * Holds the row's views, looked up once when the row layout is inflated.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tv_name, tv_pin, tv_username, tv_role, tv_contact;
        LinearLayout ll_username, cv_feature;
        CircleImageView profile_image;
        ImageView iv_fade, iv_selected;
        RelativeLayout rl_object;
        LinearLayout object_layout;

        public IndexViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_pin = view.findViewById(R.id.tv_pin);
            tv_username = view.findViewById(R.id.tv_username);
            tv_role = view.findViewById(R.id.tv_role);
            tv_contact = view.findViewById(R.id.tv_contact);
            ll_username = view.findViewById(R.id.ll_username);
            profile_image = view.findViewById(R.id.profile_image);
            iv_fade = view.findViewById(R.id.iv_fade);
            iv_selected = view.findViewById(R.id.iv_selected);
            cv_feature = view.findViewById(R.id.cv_feature);
            rl_object = view.findViewById(R.id.rl_object);
            object_layout = view.findViewById(R.id.object_layout);
        }
    }
}
