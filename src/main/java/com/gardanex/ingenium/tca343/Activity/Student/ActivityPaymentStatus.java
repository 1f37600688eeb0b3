/*
 * Shows the details of one payment handed over through the launching Intent: a serializable map
 * under "paymentMap" and a "fromWhere" string naming the viewer. onCreate loads the layout, init
 * binds every view, and init then calls setDetails, which reads both extras and fills the screen.
 * The map's "status" picks the heading, icon, colour and which rows stay visible, while fromWhere
 * picks the wording for admin or student viewers. fromWhere is also kept in a field so the back
 * key can send "student_course" viewers on to the introduction screen.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityIntroduction;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.Map;

public class ActivityPaymentStatus extends BaseActivity {

    /**
     * Views written once by setDetails; only the due branch hides the payment method, payer,
     * bank-info and method-heading rows.
     */
    TextView tv_amount, tv_payment_description, tv_payment_status, tv_payment_date, tv_payment_method, tv_coaching_name, tv_coaching_email, tv_user_name, tv_user_email, tv_payment_status_description,
            tv_check_bank_info, tv_date_heading, tv_payment_method_heading;

    ImageView iv_payment_status;

    /**
     * Viewer type read from the Intent in setDetails; "admin", "student" and "student_course" are
     * the values handled, and onKeyDown reads it again.
     */
    String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status);

        init();
    }

    /**
     * Back is consumed here: the default back handling runs first, and for "student_course"
     * viewers the introduction screen is also started with "fromWhere" set to "payment" and the
     * clear-top and clear-task flags. Any other key returns false without reaching the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onKeyDown(keyCode, event);

            if (fromWhere.equalsIgnoreCase("student_course")) {
                Intent intent = new Intent(ActivityPaymentStatus.this, ActivityIntroduction.class);
                intent.putExtra("fromWhere", "payment");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            return true;
        }
        return false;
    }

    /**
     * Binds every view before setDetails runs, since setDetails writes to nearly all of them.
     */
    public void init() {
        tv_amount = findViewById(R.id.tv_amount);
        tv_payment_description = findViewById(R.id.tv_payment_description);
        tv_payment_status = findViewById(R.id.tv_payment_status);
        tv_payment_date = findViewById(R.id.tv_payment_date);
        tv_payment_method = findViewById(R.id.tv_payment_method);
        tv_coaching_name = findViewById(R.id.tv_coaching_name);
        tv_coaching_email = findViewById(R.id.tv_coaching_email);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_email = findViewById(R.id.tv_user_email);
        tv_payment_status_description = findViewById(R.id.tv_payment_status_description);
        tv_check_bank_info = findViewById(R.id.tv_check_bank_info);

        iv_payment_status = findViewById(R.id.iv_payment_status);
        tv_date_heading = findViewById(R.id.tv_date_heading);
        tv_payment_method_heading = findViewById(R.id.tv_payment_method_heading);

        setDetails();
    }

    public void setDetails() {

        fromWhere = getIntent().getStringExtra("fromWhere");
        Map paymentMap = (Map) getIntent().getSerializableExtra("paymentMap");

        // The rupee sign and a space are prefixed to the amount, which is read from the map as a
        // String like every other value here.
        tv_amount.setText("\u20b9 " + (String) paymentMap.get("amount"));
        tv_payment_description.setText((String) paymentMap.get("description"));

        String paymentDate = "";
        String paymentDateOnly = "";
        String paid_at = (String) paymentMap.get("paid_at");
        // An empty or missing paid_at leaves both date strings empty, so the date row shows blank
        // text; a non-numeric value makes Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(paid_at)) {
            long l_date = Long.parseLong(paid_at);
            paymentDateOnly = getDateOnly(l_date);
            paymentDate = Utility.getDateCurrentTimeZone(l_date);
        }

        String payment_status = (String) paymentMap.get("status");
        String plan_type = (String) paymentMap.get("plan_type");

        // Statuses are matched case-insensitively; a status outside due, paid, marked, waived,
        // pending and failed leaves the status views as the layout defines them.
        if (payment_status.equalsIgnoreCase("due")) {

            tv_payment_status.setText("Payment due");

            if (fromWhere.equalsIgnoreCase("admin"))
                tv_payment_status_description.setText("This payment is due. Please inform students to complete the payment befor the due date given below.");

            else if (fromWhere.equalsIgnoreCase("student"))
                tv_payment_status_description.setText("Your payment is due. Please complete your payment befor the due date given below.");

            else if (fromWhere.equalsIgnoreCase("student_course"))
                tv_payment_status_description.setText("Your payment is due. Please complete your payment befor the due date given below.");

            iv_payment_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_black_24dp));
            iv_payment_status.setColorFilter(ContextCompat.getColor(this, R.color.payment_due_color), PorterDuff.Mode.SRC_IN);
            tv_payment_status.setTextColor(getResources().getColor(R.color.payment_due_color));
            // For a due payment the method, payer and bank-info rows are hidden, and the date row
            // is relabelled as the due date.
            tv_payment_method.setVisibility(View.GONE);
            tv_user_name.setVisibility(View.GONE);
            tv_user_email.setVisibility(View.GONE);
            tv_check_bank_info.setVisibility(View.GONE);
            tv_payment_method_heading.setVisibility(View.GONE);
            tv_date_heading.setText("Due Date");

            // if plan type is "oneTime", the payment is due immediately,
            // otherwise the given date is the due date
            if (plan_type.equalsIgnoreCase("oneTime"))
                tv_payment_date.setText("Immediately");

            else tv_payment_date.setText(paymentDateOnly);

        } else if (payment_status.equalsIgnoreCase("paid")) {

            if (fromWhere.equalsIgnoreCase("admin")) {
                tv_payment_status.setText("Payment received");
                tv_payment_status_description.setText("Payment has been recieved successfully.");

            } else if (fromWhere.equalsIgnoreCase("student")) {
                tv_payment_status.setText("Payment complete");
                tv_payment_status_description.setText("Thank you, your payment has been successful.");

            } else if (fromWhere.equalsIgnoreCase("student_course")) {
                tv_payment_status.setText("Payment complete");
                tv_payment_status_description.setText("Thank you, your payment has been successful.");

            }
            // Paid, marked, waived and pending show the full date-time from Utility, while the due
            // branch uses the date-only form.
            tv_payment_date.setText(paymentDate);

            iv_payment_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_circle_black_24dp));
            iv_payment_status.setColorFilter(ContextCompat.getColor(this, R.color.payment_complete_color), PorterDuff.Mode.SRC_IN);
            tv_payment_status.setTextColor(getResources().getColor(R.color.payment_complete_color));

        } else if (payment_status.equalsIgnoreCase("marked")) {

            // Marked and waived use the same check icon and completion colour as paid and differ
            // only in text; their wording does not depend on fromWhere.
            tv_payment_status.setText("Marked as paid");
            tv_payment_status_description.setText("Payment has been marked as paid by institute.");
            tv_payment_date.setText(paymentDate);

            iv_payment_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_circle_black_24dp));
            iv_payment_status.setColorFilter(ContextCompat.getColor(this, R.color.payment_complete_color), PorterDuff.Mode.SRC_IN);
            tv_payment_status.setTextColor(getResources().getColor(R.color.payment_complete_color));

        } else if (payment_status.equalsIgnoreCase("waived")) {

            tv_payment_status.setText("Marked as waived");
            tv_payment_status_description.setText("Payment has been waived by institute.");
            tv_payment_date.setText(paymentDate);

            iv_payment_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_circle_black_24dp));
            iv_payment_status.setColorFilter(ContextCompat.getColor(this, R.color.payment_complete_color), PorterDuff.Mode.SRC_IN);
            tv_payment_status.setTextColor(getResources().getColor(R.color.payment_complete_color));

        } else if (payment_status.equalsIgnoreCase("pending")) {

            // Pending uses the due colour and info icon but keeps the method and payer rows
            // visible.
            tv_payment_status.setText("Pending");

            if (fromWhere.equalsIgnoreCase("admin"))
                tv_payment_status_description.setText("This payment is being processed. We will notify you when the payment gets successful.");

            else if (fromWhere.equalsIgnoreCase("student"))
                tv_payment_status_description.setText("Thank you, your payment is being processed. We will notify you when the payment gets successful.");

            else if (fromWhere.equalsIgnoreCase("student_course"))
                tv_payment_status_description.setText("Thank you, your payment is being processed. We will notify you when the payment gets successful.");

            tv_payment_date.setText(paymentDate);

            iv_payment_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_black_24dp));
            iv_payment_status.setColorFilter(ContextCompat.getColor(this, R.color.payment_due_color), PorterDuff.Mode.SRC_IN);
            tv_payment_status.setTextColor(getResources().getColor(R.color.payment_due_color));

        } else if (payment_status.equalsIgnoreCase("failed")) {

            // Failed sets no description, date or colour filter on the icon; only the heading
            // text, its colour and the icon change.
            tv_payment_status.setText("Payment failed");

            iv_payment_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_icons8_delete));
            tv_payment_status.setTextColor(getResources().getColor(R.color.payment_due_color));
        }

        // These rows are filled for every status, even when the due branch has hidden the payer
        // rows.
        tv_coaching_name.setText("TO: " + (String) paymentMap.get("coaching_name"));
        tv_coaching_name.setAllCaps(true);
        tv_coaching_email.setText((String) paymentMap.get("coaching_email"));

        String student_email = (String) paymentMap.get("student_email");
        String student_contact = (String) paymentMap.get("student_contact");
        // With an email present, the payer line shows the name with the contact in brackets and
        // the second line shows the email; without one, the contact moves to the second line, so
        // name "A", contact "C" and no email give "FROM: A" over "C".
        if (!TextUtils.isEmpty(student_email)) {
            tv_user_name.setText("FROM: " + (String) paymentMap.get("student_name") + " (" + student_contact + ")");
            tv_user_email.setText(student_email);
        } else {
            tv_user_name.setText("FROM: " + (String) paymentMap.get("student_name"));
            tv_user_email.setText(student_contact);
        }
        tv_user_name.setAllCaps(true);
        // Set for every status, though it is visible only outside the due branch.
        tv_payment_method.setText((String) paymentMap.get("payment_method"));
    }
}
