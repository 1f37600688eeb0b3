/*
 * Drives the institute display page under Robolectric as the user "vikram" and checks a full round
 * trip through the portal store. The page loads its info rows, and the edit screen opens already
 * filled in. Edited values are saved to the "institutes" row for client 101, and a pause and
 * resume of the page shows the saved values again. The page helper turns each row into one line of
 * text, so assertions can search for "Label value" pairs.
 */
package com.gardanex.ingenium.tca343.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Admin.AdmissionTest;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class DisplayPageTest extends PortalTestCase {

    /**
     * Joins each attached child of rvInfo into one line, with the row's own line breaks turned
     * into spaces. A label and its value shown in two views then read as, for example, "City
     * Pune". getChildCount counts only the children that are attached, so rows that were never
     * laid out are left out of the text.
     */
    private static String page(ActivityMyDisplayPage screen) {
        RecyclerView list = AdmissionTest.rows(screen, R.id.rvInfo);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            all.append(AdmissionTest.texts(list.getChildAt(i)).replace('\n', ' ')).append('\n');
        }
        return all.toString();
    }

    @Test
    public void pageFieldsLoadAreEditedAndSaved() throws Exception {
        session("vikram");
        ActivityController<ActivityMyDisplayPage> controller = Robolectric.buildActivity(ActivityMyDisplayPage.class).setup();
        ActivityMyDisplayPage screen = controller.get();
        // The rows arrive from the portal asynchronously, so the test waits for the tagline before
        // it reads the other rows.
        waitUntil(() -> page(screen).contains("Tagline Learn today, lead tomorrow"));
        assertTrue(page(screen).contains("City Pune"));

        screen.findViewById(R.id.btnEdit).performClick();
        ActivityDisplayEditInfo edit = next(screen, ActivityDisplayEditInfo.class);
        EditText tagLine = edit.findViewById(R.id.etTagLine);
        // The edit screen fills its fields after its own portal call, so the test waits for the
        // tagline before it checks the email and address.
        waitUntil(() -> tagLine.getText().toString().equals("Learn today, lead tomorrow"));
        assertEquals("office@sunrise.example", ((EditText) edit.findViewById(R.id.etEmail)).getText().toString());
        assertEquals("12 MG Road, Pune", ((EditText) edit.findViewById(R.id.etAddress)).getText().toString());

        tagLine.setText(" Results that speak ");
        assertEquals("20/36", ((android.widget.TextView) edit.findViewById(R.id.tvTaglineCount)).getText().toString());
        ((EditText) edit.findViewById(R.id.etFacebook)).setText("https://facebook.example/sunrise");
        edit.findViewById(R.id.btnSave).performClick();
        // The expected toast must match the app's message exactly, spelling included.
        waitUntil(() -> "Record updated sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar must be hidden again once the save has finished.
        assertEquals(View.GONE, edit.findViewById(R.id.pbLoad).getVisibility());
        Map<String, Object> institute = store().find("institutes", "client_id", 101.0);
        assertEquals("Results that speak", institute.get("client_tag_line"));
        assertEquals("https://facebook.example/sunrise", institute.get("facebook_link"));
        // A field the user did not touch keeps its stored value after the save.
        assertEquals("Pune", institute.get("city"));

        // A pause and resume of the display page makes it show the updated row, and the test waits
        // for the new tagline to appear.
        controller.pause().resume();
        waitUntil(() -> page(screen).contains("Tagline Results that speak"));
        assertTrue(page(screen).contains("Facebook https://facebook.example/sunrise"));
    }
}
