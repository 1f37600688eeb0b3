/*
 * Shows a date picker limited to the current moment and writes the chosen date into a
 * date-of-birth text view as day-month-year, with the day and month padded to two digits. It then
 * makes the hint label visible. The views come from the layout passed to the constructor. When the
 * fragment was built with the empty constructor, they are looked up in the host activity when the
 * dialog is created. The date parts stay in fields for getDate to read later.
 */
package com.gardanex.ingenium.tca343.Helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gardanex.ingenium.tca343.R;

import java.util.Calendar;

public class BirthdateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    String Month, Day, Year;
    TextView tv_date_of_birth,tv_date_of_birth_hint;
    RelativeLayout rl_date_of_birth;

    public BirthdateDialog() {
        super();
    }

    /**
     * The passed view must be the date-of-birth RelativeLayout itself, because it is cast to that
     * type; both text views are looked up inside it.
     */
    public BirthdateDialog(View view) {
        tv_date_of_birth = (TextView) view.findViewById(R.id.tv_date_of_birth);
        tv_date_of_birth_hint = (TextView) view.findViewById(R.id.tv_date_of_birth_hint);
        rl_date_of_birth = (RelativeLayout) view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (rl_date_of_birth == null) {
            // recreated by the system (rotation) through the empty constructor: the date field is the host's new one
            rl_date_of_birth = getActivity().findViewById(R.id.rl_date_of_birth);
            tv_date_of_birth = (TextView) rl_date_of_birth.findViewById(R.id.tv_date_of_birth);
            tv_date_of_birth_hint = (TextView) rl_date_of_birth.findViewById(R.id.tv_date_of_birth_hint);
        }
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        c.add(Calendar.DATE, 0);
        // Adding zero days leaves c at the current moment, so no later date can be picked; the
        // picker also opens on today.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());

        return datePickerDialog;
    }

    /**
     * Returns "null-null-null" until onDateSet has run, because the three fields start unset.
     */
    public String getDate() {
        return Day + "-" + Month + "-" + Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months count from 0, so indexes 0 to 8 become "01" to "09" and 9 to 11 become
        // "10" to "12"; for example, month index 2 and day 7 give Month "03" and Day "07".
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

        // For month index 2 and day 7, the text is "07-03-" followed by the four-digit year.
        String date = Day + "-" + Month + "-" + year;
        tv_date_of_birth.setText(date);
        tv_date_of_birth_hint.setVisibility(View.VISIBLE);
    }
}
