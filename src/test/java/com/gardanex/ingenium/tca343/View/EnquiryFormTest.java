/*
 * Checks the admission enquiry flow as the student "asha". The home screen's banner starts the
 * form with the student's ids as string extras. The form builds three fields from the portal,
 * rejects an empty required field without sending anything, and then stores the answers in the
 * "inquiries" table. After a successful submit, both the open home screen and a freshly built one
 * show that the form was already filled. The choose helper picks an option from a field's picker
 * dialog by its visible name.
 */
package com.gardanex.ingenium.tca343.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityIntroduction;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class EnquiryFormTest extends PortalTestCase {

    /**
     * Builds a new home screen as it would appear after login. It waits until client_tag is
     * visible, which is taken as the sign that the home data has loaded. The test calls it a
     * second time to show that the banner text comes from stored data and not only from the first
     * instance.
     */
    private ActivityIntroduction home() {
        ActivityIntroduction home = Robolectric.buildActivity(ActivityIntroduction.class,
                new Intent(app, ActivityIntroduction.class).putExtra("fromWhere", "login")).setup().get();
        waitUntil(() -> home.findViewById(R.id.client_tag).getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * Clicking tv_value opens a dialog whose content view holds the options list as its first
     * child. The list must be measured and laid out, or findViewHolderForAdapterPosition returns
     * null. Each row whose tvName equals the option gets its cvListSearch clicked. If no row
     * matches, nothing is clicked.
     */
    private static void choose(View field, String option) {
        field.findViewById(R.id.tv_value).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        RecyclerView options = (RecyclerView) content.getChildAt(0);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            View row = options.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tvName)).getText().toString().equals(option)) {
                row.findViewById(R.id.cvListSearch).performClick();
            }
        }
    }

    @Test
    public void studentFillsTheAdmissionFormAndHomeShowsItFilled() throws Exception {
        session("asha");
        ActivityIntroduction home = home();
        TextView banner = home.findViewById(R.id.tvAdmissionForm);
        banner.performClick();
        // peekNextStartedActivity leaves the intent queued, so next() can still open the form from
        // it. The ids travel as string forms of doubles, such as "1.0" and "201.0".
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals("1.0", intent.getStringExtra("user_id"));
        assertEquals("9876543210", intent.getStringExtra("mobile"));
        assertEquals("91", intent.getStringExtra("country_code"));
        assertEquals("201.0", intent.getStringExtra("client_user_id"));
        ActivityEnquiryForm form = next(home, ActivityEnquiryForm.class);
        LinearLayout fields = form.findViewById(R.id.ll_main);
        // The form adds its fields after loading them, so the test waits until all three exist.
        // The second field is a picker whose hint is the question.
        waitUntil(() -> fields.getChildCount() == 3);
        assertEquals("Class you want to join", ((TextView) fields.getChildAt(1).findViewById(R.id.tv_value)).getHint().toString());

        // Submitting while the first field is empty marks that field with the required message. It
        // must also leave the "inquiries" table empty.
        form.findViewById(R.id.btn_submit).performClick();
        TextView error = fields.getChildAt(0).findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(form.getActivity("error_required"), error.getText().toString());
        assertTrue(store().table("inquiries").isEmpty());

        ((EditText) fields.getChildAt(0).findViewById(R.id.et_value)).setText("St. Mary's School");
        choose(fields.getChildAt(1), "Class 12");
        choose(fields.getChildAt(2), "Internet");
        assertEquals("Class 12", ((TextView) fields.getChildAt(1).findViewById(R.id.tv_value)).getText().toString());
        form.findViewById(R.id.btn_submit).performClick();
        // A successful submit finishes the form, and the test waits for that before it reads the
        // store.
        waitUntil(form::isFinishing);

        Map<String, Object> inquiry = store().find("inquiries", "client_user_id", 201.0);
        List<?> answers = (List<?>) inquiry.get("answers");
        // The answers list follows the order of the fields, so index 2 holds the third field's
        // choice.
        assertEquals("Internet", ((Map<?, ?>) answers.get(2)).get("answer"));
        assertEquals("9876543210", inquiry.get("mobile"));
        assertEquals("You have already filled the admission form!", banner.getText().toString());
        assertEquals("You have already filled the admission form!",
                ((TextView) home().findViewById(R.id.tvAdmissionForm)).getText().toString());
    }
}
