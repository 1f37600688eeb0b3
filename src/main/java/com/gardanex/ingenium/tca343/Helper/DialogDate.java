/*
 * Shows a date picker whose start value, limits and output depend on a screen key string passed to
 * the constructor, compared case-insensitively. Each constructor looks up the text views that
 * belong to its key. onCreateDialog sets the picker limits for that key. onDateSet formats the
 * chosen day, writes it to the matching views and, for two keys, stores it as a millisecond or
 * second timestamp in the text view's tag. A key with no branch in onDateSet still shows the
 * picker but writes nothing.
 */
package com.gardanex.ingenium.tca343.Helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gardanex.ingenium.tca343.R;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DialogDate extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Indexed by the picker's 0-based month, so month index 2 gives "Mar" in the ActivityAddBatch
     * text.
     */
    public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
                                            "Aug", "Sep", "Oct", "Nov", "Dec"};
    LinearLayout ll_analysis_date_description, ll_test_date_description;
    TextView tv_date, tv_test_date_description,
            tv_due_date_hint, tv_analysis_date, tv_analysis_date_hint, tv_installment_due_date, tv_installment_due_date_hint;
    RelativeLayout rl_due_date, rl_analysis_date;
    String whichActivityy, Month, Day, Year;
    /**
     * time is in seconds and is read only for ActivityAddBatch; minDateLong and maxDateLong are in
     * milliseconds, where 0 means no limit, and are read only for ActivityFeePlan.
     */
    long time, minDateLong, maxDateLong;

    public DialogDate() {
        super();
    }

    /**
     * Only tv_session_date is looked up here; time sets the picker's starting day and its earliest
     * allowed moment, but only for the ActivityAddBatch key.
     */
    public DialogDate(View view, String which_activity, long time) {
        whichActivityy = which_activity;
        this.time = time;
        tv_date = (TextView) view.findViewById(R.id.tv_session_date);
    }

    /**
     * For ActivityFeePlan, the passed view must be a RelativeLayout that holds the installment due
     * date views; with any other key only tv_session_date is found.
     */
    public DialogDate(View view, String whichActivity, long minDate, long maxDate) {
        this.whichActivityy = whichActivity;
        this.minDateLong = minDate;
        this.maxDateLong = maxDate;
        tv_date = (TextView) view.findViewById(R.id.tv_session_date);

        if (whichActivity.equalsIgnoreCase("ActivityFeePlan")) {
            tv_installment_due_date = (TextView) view.findViewById(R.id.tv_installment_due_date);
            tv_installment_due_date_hint = (TextView) view.findViewById(R.id.tv_installment_due_date_hint);
            rl_analysis_date = (RelativeLayout) view;
        }
    }

    /**
     * The ids looked up depend on the key, and for every listed key the passed view is cast to
     * RelativeLayout, so it must be the layout that holds the field; an unlisted key leaves every
     * view null.
     */
    public DialogDate(View view, String which_activity) {
        whichActivityy = which_activity;
        if (which_activity.equalsIgnoreCase("ActivitySend")) {
            tv_date = (TextView) view.findViewById(R.id.tv_due_date);
            tv_due_date_hint = (TextView) view.findViewById(R.id.tv_due_date_hint);
            rl_due_date = (RelativeLayout) view;
        } else if (which_activity.equalsIgnoreCase("ActivityAddOfflineAssignment")) {
            tv_date = (TextView) view.findViewById(R.id.tv_assignment_date);
            tv_due_date_hint = (TextView) view.findViewById(R.id.tv_assignment_date_hint);
            rl_due_date = (RelativeLayout) view;
        } else if (which_activity.equalsIgnoreCase("ActivitySendAnalysisDate")) {
            tv_analysis_date = (TextView) view.findViewById(R.id.tv_analysis_date);
            tv_analysis_date_hint = (TextView) view.findViewById(R.id.tv_analysis_date_hint);
            rl_analysis_date = (RelativeLayout) view;
        } else if (which_activity.equalsIgnoreCase("ActivityFeePlan")) {
            tv_installment_due_date = (TextView) view.findViewById(R.id.tv_installment_due_date);
            tv_installment_due_date_hint = (TextView) view.findViewById(R.id.tv_installment_due_date_hint);
            rl_analysis_date = (RelativeLayout) view;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (whichActivityy == null) {
            // recreated by the system (rotation) through the empty constructor, without the view to set: close
            dismiss();
            // dismiss has already been requested, but a Dialog must still be returned, so the base
            // one is used.
            return super.onCreateDialog(savedInstanceState);
        }
        final Calendar c = Calendar.getInstance();
        // time is given in seconds
        if (whichActivityy.equalsIgnoreCase("ActivityAddBatch")) {
            // Converts seconds to milliseconds; for example, time 86400 gives 86,400,000 ms, one
            // day after the epoch.
            c.setTimeInMillis(time * 1000L);
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        c.add(Calendar.DATE, 0);
        // For these three keys, the earliest selectable moment is c: now, or the starting time for
        // ActivityAddBatch, so earlier days are blocked.
        if (whichActivityy.equalsIgnoreCase("ActivitySend") ||
                whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate") ||
                whichActivityy.equalsIgnoreCase("ActivityAddBatch")) {
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        }
        // The fee-plan limits leave out the boundary days themselves: one day (86,400,000 ms) is
        // added to a non-zero minimum and taken off a non-zero maximum. With no minimum the
        // earliest day is now, and with no maximum there is no upper limit.
        if (whichActivityy.equalsIgnoreCase("ActivityFeePlan")) {
            if (minDateLong != 0)
                datePickerDialog.getDatePicker().setMinDate(minDateLong + 86400000);
            else
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());

            if (maxDateLong != 0)
                datePickerDialog.getDatePicker().setMaxDate(maxDateLong - 86400000);
        }

        return datePickerDialog;
    }

    public String getDate() {
        return Day + "-" + Month + "-" + Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Months from the picker count from 0; indexes 0 to 8 become "01" to "09", and days below
        // 10 get a leading zero.
        if (month < 9) {
            Month = "0" + (month + 1);
        } else {
            Month = Integer.toString(month + 1);
        }
        if (day < 10) {
            Day = "0" + day;
        } else {
            Day = Integer.toString(day);
        }
        Year = Integer.toString(year);

        // For month index 2 and day 7, the shared text is "07-03-" followed by the year.
        String date = Day + "-" + Month + "-" + year;
        if (whichActivityy.equalsIgnoreCase("ActivitySend")) {
            tv_date.setText(date);
            tv_due_date_hint.setVisibility(View.VISIBLE);
        } else if (whichActivityy.equalsIgnoreCase("ActivityAddOfflineAssignment")) {
            tv_date.setText(date);
            tv_due_date_hint.setVisibility(View.VISIBLE);
        } else if (whichActivityy.equalsIgnoreCase("ActivityFeePlan")) {
            tv_installment_due_date.setText(date);
            tv_installment_due_date_hint.setVisibility(View.VISIBLE);

            // Parses the text just built back into a Date at midnight of that day in the default
            // time zone, then stores those milliseconds in the tag for the caller to read.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date date2 = null;
            try {
                date2 = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Timestamp ts = new Timestamp(date2.getTime());
            long dateTime = ts.getTime();

            tv_installment_due_date.setTag(dateTime);
        } else if (whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate")) {
            tv_analysis_date.setText(date);
            tv_analysis_date_hint.setVisibility(View.VISIBLE);
        } else if (whichActivityy.equalsIgnoreCase("ActivityAddBatch")) {
            // This key shows the month name instead, for example "07 Mar " followed by the year,
            // which the English-locale parser below reads back.
            String newDate = Day+" "+MONTHS[month]+" "+year;
            tv_date.setText(newDate);
            tv_date.setTextColor(getResources().getColor(R.color.black));

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            Date date2 = null;
            try {
                date2 = sdf.parse(newDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // stored in seconds
            Timestamp ts = new Timestamp(date2.getTime());
            // Dividing by 1000 turns the parsed midnight into seconds, the same unit as time.
            long dateTime = ts.getTime() / 1000;

            tv_date.setTag(dateTime);
        }
    }
}
