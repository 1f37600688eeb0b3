/*
 * Turns a list of fee records, each a Map of text and number fields, into two-sided payment rows
 * for the student fees screen. For each row, onBindViewHolder reads the record's status and the
 * viewer mode given to the constructor ("admin" or "student"). It fills one side with the amount,
 * name, due date and, for settled fees, the settlement date, and it hides the other side. The two
 * modes put the same status on opposite sides. Tapping the filled side passes the record's
 * user_fee_id and order_id back to the hosting ActivityStudentFees, so the constructor requires
 * that activity as its context.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentFees;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterPayment extends RecyclerView.Adapter<AdapterPayment.IndexViewHolder> {

    Context context;
    ArrayList<Map> batch_array;
    /**
     * Holds the same list object as batch_array, because the constructor assigns both from one
     * argument; rows are read and counted through this field.
     */
    ArrayList<Map> batch_array_filtered;
    private LayoutInflater inflater;
    /**
     * The viewer mode is compared case-insensitively with "admin" and "student". Any other value
     * leaves the row as inflated, and null throws NullPointerException on the first bind.
     */
    String fromWhere;
    ActivityStudentFees activityStudentFees;

    public AdapterPayment(Context context, ArrayList<Map> array, String fromWhere) {
        this.context = context;
        // The adapter must be built with an ActivityStudentFees; any other Context fails this cast
        // with ClassCastException at construction.
        this.activityStudentFees = ((ActivityStudentFees)context);
        this.batch_array = array;
        this.batch_array_filtered = array;
        this.fromWhere = fromWhere;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterPayment.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_payment, parent, false);
        AdapterPayment.IndexViewHolder indexViewHolder = new AdapterPayment.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterPayment.IndexViewHolder indexViewHolder, final int pos) {

        final Map map = batch_array_filtered.get(pos);

        // due_date holds a timestamp as decimal text. Null or empty text leaves the date blank,
        // and non-numeric text makes Long.parseLong throw NumberFormatException.
        String due_date = (String) map.get("due_date");
        String date_text = "";
        if (!TextUtils.isEmpty(due_date)){
            long due_timestamp = Long.parseLong(due_date);
            // The same context is also cast to BaseActivity here, to format the parsed timestamp
            // as a date.
            date_text = ((BaseActivity)context).getDateOnly(due_timestamp);
        }

        final int green_color = Color.parseColor("#3AFF00");
        final int red_color = Color.parseColor("#FF0000");

        // In admin mode, due and pending fees go on the right in red, paid fees go on the left
        // labelled "Received", and marked and waived fees go on the right in green. Any other
        // status sets nothing, so both sides stay as inflated.
        if (fromWhere.equalsIgnoreCase("admin")){

            String status = (String) map.get("status");

            // status must be present; a null status throws NullPointerException at this
            // comparison.
            if (status.equalsIgnoreCase("due") || status.equalsIgnoreCase("pending")){
                indexViewHolder.ll_gradient_right.setBackground(context.getResources().getDrawable(R.drawable.payment_gradient));
                indexViewHolder.tv_status_right.setTextColor(red_color);

                // Hiding the left side leaves only the right side showing, and that is the side
                // filled below. Each branch hides the side it does not fill.
                indexViewHolder.ll_left_side.setVisibility(View.GONE);

                if (status.equalsIgnoreCase("due")){
                    indexViewHolder.tv_status_right.setText("Due");
                } else if (status.equalsIgnoreCase("pending")){
                    indexViewHolder.tv_status_right.setText("Pending");
                }

                indexViewHolder.tv_amount_right.setText("₹ " + (String) map.get("amount"));
                indexViewHolder.tv_name_right.setText((String) map.get("name"));
                indexViewHolder.tv_date_right.setText(date_text);
            } else if (status.equalsIgnoreCase("paid")){
                indexViewHolder.ll_gradient_left.setBackground(context.getResources().getDrawable(R.drawable.payment_gradient_paid));
                indexViewHolder.tv_status_left.setTextColor(green_color);

                indexViewHolder.ll_right_side.setVisibility(View.GONE);

                indexViewHolder.tv_amount_left.setText("₹ " + (String) map.get("amount"));
                indexViewHolder.tv_name_left.setText((String) map.get("name"));
                indexViewHolder.tv_date_left.setText(date_text);

                indexViewHolder.tv_payment_date_left.setVisibility(View.VISIBLE);

                String paid_at = (String) map.get("paid_at");
                // paid_at is parsed without the empty check used for due_date, so a null or
                // non-numeric value throws NumberFormatException here.
                long paid_at_time = Long.parseLong(paid_at);

                if (status.equalsIgnoreCase("paid")){
                    indexViewHolder.tv_status_left.setText("Received");
                    indexViewHolder.tv_payment_date_left.setText("Received: " + Utility.getDateCurrentTimeZone(paid_at_time));
                }
            } else if (status.equalsIgnoreCase("marked") || status.equalsIgnoreCase("waived")){
                indexViewHolder.ll_gradient_right.setBackground(context.getResources().getDrawable(R.drawable.payment_gradient_paid));
                indexViewHolder.tv_status_right.setTextColor(green_color);

                indexViewHolder.ll_left_side.setVisibility(View.GONE);

                indexViewHolder.tv_amount_right.setText("₹ " + (String) map.get("amount"));
                indexViewHolder.tv_name_right.setText((String) map.get("name"));
                indexViewHolder.tv_date_right.setText(date_text);

                indexViewHolder.tv_payment_date_right.setVisibility(View.VISIBLE);

                String paid_at = (String) map.get("paid_at");
                long paid_at_time = Long.parseLong(paid_at);

                // Marked and waived differ only in the status label and the date prefix. Both show
                // who acted in the via line: a teacher_name of "X" shows "(by - X)".
                if (status.equalsIgnoreCase("marked")) {
                    indexViewHolder.tv_status_right.setText("Marked as paid");
                    indexViewHolder.tv_payment_date_right.setText("Marked: " + Utility.getDateCurrentTimeZone(paid_at_time));

                    indexViewHolder.tv_payment_via_right.setVisibility(View.VISIBLE);
                    indexViewHolder.tv_payment_via_right.setText("(by - " + (String) map.get("teacher_name") + ")");
                } else if (status.equalsIgnoreCase("waived")){
                    indexViewHolder.tv_status_right.setText("Waived");
                    indexViewHolder.tv_payment_date_right.setText("Waived: " + Utility.getDateCurrentTimeZone(paid_at_time));

                    indexViewHolder.tv_payment_via_right.setVisibility(View.VISIBLE);
                    indexViewHolder.tv_payment_via_right.setText("(by - " + (String) map.get("teacher_name") + ")");
                }
            }
        } else if (fromWhere.equalsIgnoreCase("student")){
            String status = (String) map.get("status");

            if (status.equalsIgnoreCase("due") || status.equalsIgnoreCase("pending")){

                indexViewHolder.ll_right_side.setVisibility(View.GONE);

                if (status.equalsIgnoreCase("due")){
                    indexViewHolder.tv_status_left.setText("Due");
                } else if (status.equalsIgnoreCase("pending")){
                    indexViewHolder.tv_status_left.setText("Pending");
                }

                indexViewHolder.tv_amount_left.setText("₹ " + (String) map.get("amount"));
                indexViewHolder.tv_name_left.setText((String) map.get("name"));
                indexViewHolder.tv_date_left.setText(date_text);
            } else if (status.equalsIgnoreCase("paid")){
                indexViewHolder.ll_left_side.setVisibility(View.GONE);

                indexViewHolder.tv_amount_right.setText("₹ " + (String) map.get("amount"));
                indexViewHolder.tv_name_right.setText((String) map.get("name"));
                indexViewHolder.tv_date_right.setText(date_text);

                indexViewHolder.tv_payment_date_right.setVisibility(View.VISIBLE);

                String paid_at = (String) map.get("paid_at");
                long paid_at_time = Long.parseLong(paid_at);

                if (status.equalsIgnoreCase("paid")){
                    indexViewHolder.tv_status_right.setText("Paid");
                    indexViewHolder.tv_payment_date_right.setText("Paid: " + Utility.getDateCurrentTimeZone(paid_at_time));
                }
            } else if (status.equalsIgnoreCase("marked") || status.equalsIgnoreCase("waived")){
                indexViewHolder.ll_gradient_left.setBackground(context.getResources().getDrawable(R.drawable.payment_gradient_paid));
                indexViewHolder.tv_status_left.setTextColor(green_color);

                indexViewHolder.ll_right_side.setVisibility(View.GONE);

                indexViewHolder.tv_amount_left.setText("₹ " + (String) map.get("amount"));
                indexViewHolder.tv_name_left.setText((String) map.get("name"));
                indexViewHolder.tv_date_left.setText(date_text);

                indexViewHolder.tv_payment_date_left.setVisibility(View.VISIBLE);

                String paid_at = (String) map.get("paid_at");
                long paid_at_time = Long.parseLong(paid_at);

                if (status.equalsIgnoreCase("marked")) {
                    indexViewHolder.tv_status_left.setText("Marked as paid");
                    indexViewHolder.tv_payment_date_left.setText("Marked: " + Utility.getDateCurrentTimeZone(paid_at_time));

                    indexViewHolder.tv_payment_via_left.setVisibility(View.VISIBLE);
                    indexViewHolder.tv_payment_via_left.setText("(by - " + (String) map.get("teacher_name") + ")");
                } else if (status.equalsIgnoreCase("waived")){
                    indexViewHolder.tv_status_left.setText("Waived");
                    indexViewHolder.tv_payment_date_left.setText("Waived: " + Utility.getDateCurrentTimeZone(paid_at_time));

                    indexViewHolder.tv_payment_via_left.setVisibility(View.VISIBLE);
                    indexViewHolder.tv_payment_via_left.setText("(by - " + (String) map.get("teacher_name") + ")");
                }
            }
        }

        // Numeric ids arrive as Double, so String.valueOf keeps a decimal part: an id of 57
        // becomes "57.0". A missing id becomes the text "null" rather than throwing.
        final String user_fee_id = String.valueOf((Double)map.get("user_fee_id"));
        final String fee_order_id = String.valueOf((Double)map.get("fee_order_id"));
        final String order_id = (String) map.get("order_id");

        // Both listeners open the same status page with the same ids. Only the side left visible
        // can receive a tap, because the other one is GONE.
        indexViewHolder.ll_right_side.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityStudentFees.showPaymentStatusPage(user_fee_id, order_id, "Please wait while we fetch your payment details.");
            }
        });

        indexViewHolder.ll_left_side.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityStudentFees.showPaymentStatusPage(user_fee_id, order_id, "Please wait while we fetch your payment details.");
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a value taken from the record at that position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type. RecyclerView therefore reuses
        // a holder only for the same position, so sides hidden for one record never carry over to
        // another.
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so the row count follows whatever the caller's list holds at the
        // time.
        return batch_array_filtered.size();
    }

    /**
     * Holds the views of both sides, found once per holder, so the bind code can choose a side
     * without looking views up again.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder{

        LinearLayout ll_right_side, ll_left_side;
        LinearLayout ll_gradient_right, ll_gradient_left;
        TextView tv_status_right, tv_amount_right, tv_name_right, tv_date_right, tv_payment_date_right, tv_payment_via_right;
        TextView tv_status_left, tv_amount_left, tv_name_left, tv_date_left, tv_payment_date_left, tv_payment_via_left;

        public IndexViewHolder(View itemView) {
            super(itemView);

            ll_right_side = itemView.findViewById(R.id.ll_right_side);
            ll_left_side = itemView.findViewById(R.id.ll_left_side);

            ll_gradient_right = itemView.findViewById(R.id.ll_gradient_right);
            ll_gradient_left = itemView.findViewById(R.id.ll_gradient_left);

            tv_status_right = itemView.findViewById(R.id.tv_status_right);
            tv_amount_right = itemView.findViewById(R.id.tv_amount_right);
            tv_name_right = itemView.findViewById(R.id.tv_name_right);
            tv_date_right = itemView.findViewById(R.id.tv_date_right);
            tv_payment_date_right = itemView.findViewById(R.id.tv_payment_date_right);
            tv_payment_via_right = itemView.findViewById(R.id.tv_payment_via_right);

            tv_status_left = itemView.findViewById(R.id.tv_status_left);
            tv_amount_left = itemView.findViewById(R.id.tv_amount_left);
            tv_name_left = itemView.findViewById(R.id.tv_name_left);
            tv_date_left = itemView.findViewById(R.id.tv_date_left);
            tv_payment_date_left = itemView.findViewById(R.id.tv_payment_date_left);
            tv_payment_via_left = itemView.findViewById(R.id.tv_payment_via_left);
        }
    }
}
