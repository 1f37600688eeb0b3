/*
 * Shows live and recorded class streams in a RecyclerView, each row backed by a Map of server
 * fields, and sends the row's button to the matching viewer. The constructor's list is held twice:
 * once as the full source and once as the shown subset. getFilter swaps the shown subset by
 * matching the streamer's name, and binding, counting and deletion all read that subset.
 * onBindViewHolder fills the row text, adds a long-press delete for recordings, and uses
 * stream_type to choose an in-app activity, a web link, or recreateBBBStream, which asks the
 * backend for a join URL before it opens the conference activity. The static SHA1 and convertToHex
 * helpers turn text into a lowercase hex digest.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityBBBStream;
import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityLiveStream;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;
import com.gardanex.ingenium.tca343.interfaces.ZoomMeetingInterface;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * isRecording switches each row between recorded-class and live-stream wording and button
 * behaviour, and a type of "bin" shows the row menu icon.
 */
public class AdapterLiveClasses extends RecyclerView.Adapter<AdapterLiveClasses.IndexViewHolder> implements Filterable {
    Context context;
    /**
     * Both fields start as the same list object, so until a filter publishes a new list, removing
     * a row from the shown list also removes it from the source list.
     */
    ArrayList<Map> video_array, video_array_filtered;
    String KEY;
    Boolean allowedToDelete, isRecording;
    String type = "";
    private LayoutInflater inflater;
    private ZoomMeetingInterface mClickListener; // Zoom Meeting Listener
    /**
     * Receives taps on the row menu icon, registered through setClickListeners.
     */
    private ItemClickViewPositionListener listener;

    /**
     * The context must be a BaseActivity whenever recordings can be deleted, because the delete
     * dialog casts it to fetch its button labels. The inflater is created once here and reused for
     * every row.
     */
    public AdapterLiveClasses(Context ctx, ArrayList<Map> arrayList, String account_activity, Boolean isAllowedToDelete, Boolean isfromRecording, String type) {
        this.context = ctx;
        this.video_array = arrayList;
        this.video_array_filtered = arrayList;
        this.allowedToDelete = isAllowedToDelete;
        this.isRecording = isfromRecording;
        this.KEY = account_activity;
        this.type = type;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public AdapterLiveClasses.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_object_live_classes, parent, false);
        AdapterLiveClasses.IndexViewHolder holder = new AdapterLiveClasses.IndexViewHolder(itemView);
        return holder;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids follow the position, so after a row is removed the rows below it take new ids.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // The menu is set in both branches because holders are recycled and must not keep an
        // earlier row's visibility.
        if (type.equalsIgnoreCase("bin")) holder.ivMenu.setVisibility(View.VISIBLE);
        else holder.ivMenu.setVisibility(View.GONE);

        // duration is a millisecond string, and an empty or absent value leaves the duration text
        // unchanged. For example, 5400000 gives hours 5400/3600 = 1 and minutes 90 % 60 = 30, so
        // the text reads "1 hour 30 min ".
        if (video_array_filtered.get(position).get("duration") != null && !((String) video_array_filtered.get(position).get("duration")).equalsIgnoreCase("")) {
            Long time = Long.valueOf((String) video_array_filtered.get(position).get("duration"));
            long hours = (time / 1000) / 3600;
            long minutes = (time / 60000) % 60;

            holder.tv_current_stream_duration.setText(hours + " hour " + minutes + " min ");
        }
        // The id arrives as a Double, so String.valueOf keeps the decimal form, turning 42 into
        // "42.0". This exact string is later sent to joinLiveStream.
        String stream_id = String.valueOf((Double) video_array_filtered.get(position).get("stream_id"));
        String stream_class_type = (String) video_array_filtered.get(position).get("stream_type");


        if (isRecording) {
            holder.tv_name.setText("Recorded class by " + (String) video_array_filtered.get(position).get("first_name") + " " + (String) video_array_filtered.get(position).get("last_name"));
            holder.button_attend_live.setText("Watch");

            // The role id is read as a string from the stored preferences, and the long-press
            // delete is attached only when it is neither "1.0" nor "2.0".
            SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
            String bbb_stream_id = String.valueOf((Double) video_array_filtered.get(position).get("bbb_stream_id"));

            String role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
            if (!(role_role_id.equals("1.0") || role_role_id.equals("2.0"))) {
                // The handler returns true so that the long press counts as consumed and does not
                // also fire a click.
                holder.object_layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder alert_delete = new AlertDialog.Builder(context);

                        // The dialog body is built in code as a padded TextView inside a vertical
                        // LinearLayout instead of being inflated from a layout.
                        LinearLayout parent = new LinearLayout(context);
                        parent.setOrientation(LinearLayout.VERTICAL);

                        TextView child = new TextView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        child.setText("This recording will be deleted. Are you sure?");
                        child.setTextSize(18);
                        child.setPadding(70, 50, 70, 0);
                        child.setLayoutParams(params);

                        parent.addView(child);

                        alert_delete.setView(parent);
                        alert_delete.setNegativeButton(((BaseActivity) context).getActivity("cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        alert_delete.setPositiveButton(((BaseActivity) context).getActivity("yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {

                                // The progress dialog cannot be cancelled, so it stays on screen
                                // until the request finishes one way or the other.
                                final ProgressDialog progressDialog = new ProgressDialog(context);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Deleting Recording");
                                progressDialog.show();

                                ApiService apiService = new RetroClient().getApiService(context);
                                // The recording is not removed from the server's list outright:
                                // its status is set to "deleted" using the bbb_stream_id read when
                                // the row was bound.
                                apiService.changeRecordingStatus(bbb_stream_id, "deleted").enqueue(new Callback<SignUpAfterOtpResponse>() {
                                    @Override
                                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                        // Only a body with success equal to 1 counts as done; a
                                        // null body or any other value shows the generic error and
                                        // leaves the row in place.
                                        if (response.body() != null && response.body().getSuccess() == 1) {
                                            Toast.makeText(context, "Video deleted", Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                            progressDialog.dismiss();
                                            // The position is the one captured when the row was
                                            // bound. The whole list is then redrawn, not just the
                                            // removed item.
                                            video_array_filtered.remove(position);
                                            notifyDataSetChanged();
                                        } else {
                                            progressDialog.dismiss();
                                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                        progressDialog.dismiss();
                                        Toast.makeText(context, "API Failure", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                        alert_delete.show();
                        return true;
                    }
                });
            }
        } else {
            holder.tv_name.setText((String) video_array_filtered.get(position).get("first_name") + " " + (String) video_array_filtered.get(position).get("last_name") + " is streaming live");
        }


        // created_at is parsed as a long timestamp and handed to Utility.getDateCurrentTimeZone
        // for the displayed time, and rows without it keep their previous time text.
        if ((String) video_array_filtered.get(position).get("created_at") != null) {
            long startTimestamp = Long.parseLong((String) video_array_filtered.get(position).get("created_at"));

            holder.tv_time.setText(Utility.getDateCurrentTimeZone(startTimestamp));
        }

        // The batch names are joined with ", ", so ["A", "B"] shows "A, B" and an empty list shows
        // empty text.
        ArrayList<String> listdata = (ArrayList<String>) video_array_filtered.get(position).get("batch_array");
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < listdata.size(); i++) {
            if (i == 0) {
                str.append(listdata.get(i));
            } else {
                str.append(", " + listdata.get(i));
            }
        }
        holder.tv_streaming_to.setText(str.toString());

        // The menu tap reports the bound position with an empty string as its second argument.
        holder.ivMenu.setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(position, "");
        });

        // The click is routed by mode: recordings open their stored link, and live rows are routed
        // by stream_type. A stream_type that matches none of the four names does nothing.
        holder.button_attend_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    Intent intent = new Intent(context, ActivityBBBStream.class);
                    intent.putExtra("serverUrl", (String) video_array_filtered.get(position).get("recording_link"));
                    intent.putExtra("type", "bbb");
                    context.startActivity(intent);

                } else if (stream_class_type.equalsIgnoreCase("jitsi")) {
                    // For jitsi, the stored room name and server URL go to ActivityLiveStream as a
                    // student without user authentication. Every alpha_method and SDK branch below
                    // builds this same intent.
                    String roomName = (String) video_array_filtered.get(position).get("stream_link");
                    String server_url = (String) video_array_filtered.get(position).get("server_url");

                    SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                    String first_name = sharedPreferences.getString("first_name", "first_name");
                    String last_name = sharedPreferences.getString("last_name", "last_name");
                    Intent intent;
                    String alpha_method = sharedPreferences.getString("alpha_method", "alpha_method");

                    if (alpha_method.equalsIgnoreCase("sdk")) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            intent = new Intent(context, ActivityLiveStream.class);
                            intent.putExtra("roomName", roomName);
                            intent.putExtra("serverUrl", (server_url));
                            intent.putExtra("userType", "Student");
                            intent.putExtra("user_auth", "false");
                        } else {
                            intent = new Intent(context, ActivityLiveStream.class);
                            intent.putExtra("roomName", roomName);
                            intent.putExtra("serverUrl", (server_url));
                            intent.putExtra("userType", "Student");
                            intent.putExtra("user_auth", "false");
                        }
                    } else {
                        intent = new Intent(context, ActivityLiveStream.class);
                        intent.putExtra("roomName", roomName);
                        intent.putExtra("serverUrl", (server_url));
                        intent.putExtra("userType", "Student");
                        intent.putExtra("user_auth", "false");
                    }
                    context.startActivity(intent);

                } else if (stream_class_type.equalsIgnoreCase("big_blue_button")) {

                    // BigBlueButton rows do not carry a join link; recreateBBBStream fetches one
                    // for the current user using the row's stream id.
                    recreateBBBStream(stream_id);

                } else if (stream_class_type.equalsIgnoreCase("zoom")) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                    String first_name = sharedPreferences.getString("first_name", "first_name");
                    String last_name = sharedPreferences.getString("last_name", "last_name");
                    // The zoom link is built from meeting_id with the password as the pwd query
                    // parameter, and it opens in any app that handles ACTION_VIEW for that URL.
                    Uri uri = Uri.parse("https://zoom.us/j/" + (String) video_array_filtered.get(position).get("meeting_id") + "?pwd=" + (String) video_array_filtered.get(position).get("password"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } else if (stream_class_type.equalsIgnoreCase("meet")) {
                    // For meet, the meeting_id is appended as the path of the meet.google.com URL.
                    Uri uri = Uri.parse("https://meet.google.com/" + (String) video_array_filtered.get(position).get("meeting_id"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return video_array_filtered.size();
    }

    /**
     * A new Filter is returned on each call. performFiltering builds the result list, and
     * publishResults installs it as the shown list.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String charString = constraint.toString();
                ArrayList<Map> filtered;
                // An empty constraint brings back the full source list object itself rather than a
                // copy.
                if (charString.isEmpty()) {
                    filtered = video_array;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map map : video_array) {

                        // The match is a case-insensitive substring test on "first last", so "an
                        // sm" matches "Ann Smith".
                        if ((((String) map.get("first_name")) + " " + ((String) map.get("last_name"))).toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(map);
                        }
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Every later bind, count and delete position refers to this new list, not to the
                // source list.
                video_array_filtered = (ArrayList<Map>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Sets the receiver for row menu taps.
     */
    public void setClickListeners(ItemClickViewPositionListener itemClickListener) {
        this.listener = itemClickListener;
    }

    /**
     * Stores a ZoomMeetingInterface listener in mClickListener.
     */
    public void setClickListener(ZoomMeetingInterface itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Finds each row view once, when the holder is created, so that binding only updates text,
     * visibility and listeners.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_time, tv_current_stream_duration, tv_streaming_to;
        LinearLayout object_layout;
        Button button_attend_live;
        AppCompatImageView ivMenu;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_current_stream_duration = (TextView) itemView.findViewById(R.id.tv_current_stream_duration);
            tv_streaming_to = (TextView) itemView.findViewById(R.id.tv_streaming_to);
            button_attend_live = (Button) itemView.findViewById(R.id.button_attend_live);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            ivMenu = itemView.findViewById(R.id.ivMenu);
        }
    }

    /**
     * The stream id and the stored token are sent to joinLiveStream, and on success the returned
     * join_url opens in ActivityBBBStream with type "bbb". Any other outcome shows a toast.
     */
    public void recreateBBBStream(String stream_id) {

        ApiService apiService = new RetroClient().getApiService(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If no token is stored, the literal default "token" is sent instead.
        String token = sharedPreferences.getString("token", "token");

        // the portal signs the join link for the signed-in user: the conference server's secret stays on the portal
        apiService.joinLiveStream(stream_id, token).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // The join URL is read from the result map's "join_url" key only when success
                // equals 1.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    String AttendeeLink = (String) response.body().getResult().get("join_url");
                    Intent intent = new Intent(context, ActivityBBBStream.class);
                    intent.putExtra("serverUrl", (AttendeeLink));
                    intent.putExtra("type", "bbb");
                    context.startActivity(intent);

                } else {
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(context, "API Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Converts a byte array to a lowercase hex string.
     */
    private static String convertToHex(byte[] data) {
        // Each byte adds two characters, high nibble first, so a 20-byte SHA-1 digest gives 40 hex
        // characters.
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            // The byte is promoted to a sign-extended int before the shift, and the mask keeps
            // only the four bits that came from the byte. For 0xFF, -1 >>> 4 is 0x0FFFFFFF, which
            // masks to 15, so the high nibble is 'f'.
            int halfbyte = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            // The loop runs exactly twice, because two_halfs is compared before its increment, 0
            // and then 1. The first pass uses the high nibble and the second uses the low one.
            do {
                // Values 0 to 9 map to '0' to '9', and 10 to 15 map to 'a' to 'f'. For 0x3A this
                // gives "3a".
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * Computes the SHA-1 digest of the text as a hex string.
     */
    public static String SHA1(String text) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 maps each char up to U+00FF to a single byte, so the digest is taken over one
        // byte per character.
        byte[] textBytes = text.getBytes(StandardCharsets.ISO_8859_1);
        md.update(textBytes, 0, textBytes.length);
        byte[] sha1hash;
        sha1hash = md.digest();
        return convertToHex(sha1hash);
    }
}
