/*
 * Shows a date picker limited to the current moment. When a date is chosen, it passes the date as
 * year-month-day, with the month and day padded to two digits, to the host activity's
 * getAttendanceDateWise along with the context. The host reference is always taken from
 * getActivity when the dialog is created, so the activity passed to the constructor is replaced,
 * and the host must be an ActivityAttendance for the cast to succeed.
 */
package com.gardanex.ingenium.tca343.Helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityAttendance;

import java.util.Calendar;

public class DialogDateAttendance extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    String Month, Day, Year;
    ActivityAttendance activityAttendance;

    public DialogDateAttendance() {
        super();
    }

    public DialogDateAttendance(ActivityAttendance activityAttendance) {
        this.activityAttendance = activityAttendance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // also when recreated by the system (rotation) through the empty constructor: the host is the new activity
        activityAttendance = (ActivityAttendance) getActivity();
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        c.add(Calendar.DATE, 0);
        // The picker opens on today, and no later date can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());

        return datePickerDialog;
    }

    /**
     * Unlike the text sent to the activity, this is day-month-year, and it reads "null-null-null"
     * before any date is set.
     */
    public String getDate() {
        return Day + "-" + Month + "-" + Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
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

        // Year comes first here; for example, month index 11 and day 5 give the year followed by
        // "-12-05".
        String date = year + "-" + Month + "-" + Day;
        activityAttendance.getAttendanceDateWise(date, getContext());
    }
}
