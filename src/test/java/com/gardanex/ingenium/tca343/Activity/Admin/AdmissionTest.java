package com.gardanex.ingenium.tca343.Activity.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Introduction.ActivitySplash;
import com.gardanex.ingenium.tca343.Activity.Student.ActivityStudentFees;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityFeePlan;
import com.gardanex.ingenium.tca343.Helper.BirthdateDialog;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.View.ActivityCreatePassword;
import com.gardanex.ingenium.tca343.View.ActivityLoginByNumber2;
import com.gardanex.ingenium.tca343.View.ActivityVerifyUser;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AdmissionTest extends PortalTestCase {

    /** The row views of a list, laid out as on a tall screen. */
    public static RecyclerView rows(Activity screen, int id) {
        // Robolectric runs no layout pass on its own, so the list has no child rows until it is
        // measured and laid out. RecyclerView creates only rows that fit, and the 10000px height
        // lets every row of the test data fit at once.
        RecyclerView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
        return list;
    }

    /**
     * Searches only laid-out children. The AssertionError makes a missing row fail the test with
     * its text.
     */
    static View rowWithText(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            if (tv != null && tv.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Class chips take the click on their name text, batch chips on the whole item. Both ids are
     * tried on each child.
     */
    static void clickChip(ViewGroup chips, String text) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView tv = chips.getChildAt(i).findViewById(R.id.tv_class_name);
            if (tv != null && tv.getText().toString().equals(text)) {
                tv.performClick();
                return;
            }
            tv = chips.getChildAt(i).findViewById(R.id.tv_batch_name);
            if (tv != null && tv.getText().toString().equals(text)) {
                chips.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + text);
    }

    static void confirm() {
        // Presses the positive button of the latest dialog, then idles the main looper so the work
        // posted by the click runs before the next assertion.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The new student Neha Gupta's details, on to her fee plan. */
    static ActivityFeePlan newStudent(ActivityAddUser addUser) {
        addUser.findViewById(R.id.tv_admission_student).performClick();
        ActivityAddDetails details = next(addUser, ActivityAddDetails.class);
        ((EditText) details.findViewById(R.id.et_first_name)).setText("Neha");
        ((EditText) details.findViewById(R.id.et_last_name)).setText("Gupta");
        ((EditText) details.findViewById(R.id.et_contact)).setText("9811100011");
        details.findViewById(R.id.button_next).performClick();
        // Leaves the fee-plan screen open; the caller goes on from it. The contact number is later
        // used to find the stored user.
        return next(details, ActivityFeePlan.class);
    }

    private ActivityAdmission admission() {
        ActivityAdmission screen = Robolectric.buildActivity(ActivityAdmission.class).setup().get();
        // Waits for both the user list and the type chips, so the filter chips can be clicked
        // straight away.
        waitUntil(() -> screen.findViewById(R.id.rv_student).getVisibility() == View.VISIBLE
                && ((LinearLayout) screen.findViewById(R.id.ll_types)).getChildCount() > 0);
        return screen;
    }

    private String results(ActivityAdmission screen) {
        return ((TextView) screen.findViewById(R.id.tv_total_number_of_results)).getText().toString();
    }

    @Test
    public void usersAreFilteredSearchedAndDownloadedAsPdfThenBatchesListed() throws Exception {
        session("vikram");
        ActivityAdmission screen = admission();
        // The count text is a number followed by this label, and the assertions compare the whole
        // string.
        String label = screen.getActivity("results");
        // Seven users with no filter. The chips stack in order: type gives 4, status 3, batch 2.
        assertEquals("7" + label, results(screen));

        clickChip(screen.findViewById(R.id.ll_types), "Student");
        waitUntil(() -> results(screen).equals("4" + label));
        clickChip(screen.findViewById(R.id.ll_status), "Active");
        waitUntil(() -> results(screen).equals("3" + label));
        clickChip(screen.findViewById(R.id.ll_batch), "Class 10 Morning");
        waitUntil(() -> results(screen).equals("2" + label));
        RecyclerView list = rows(screen, R.id.rv_student);
        assertEquals(2, list.getChildCount());
        rowWithText(list, R.id.tv_name, "Rohan Deshmukh");

        ((EditText) screen.findViewById(R.id.et_search)).setText("asha");
        // Search applies on top of the chips and ignores case: "asha" matches one row.
        waitUntil(() -> results(screen).equals("1" + label));
        assertEquals("Asha Kulkarni", ((TextView) rows(screen, R.id.rv_student).getChildAt(0).findViewById(R.id.tv_name)).getText());

        // Storage permissions are granted up front so the download goes ahead, then confirm()
        // accepts the download dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.iv_download).performClick();
        confirm();
        // The file name is the selected batch name plus "Users.pdf". The toast text is compared
        // word for word.
        assertEquals("Class 10 MorningUsers.pdf is downloaded in you downloads directory.", ShadowToast.getTextOfLatestToast());
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Class 10 MorningUsers.pdf");
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(text, text.contains("Asha Kulkarni") && text.contains("Rohan Deshmukh") && text.contains("1001"));
        // The PDF holds only the filtered rows, so a user outside the chosen batch must be absent.
        assertFalse(text.contains("Priya"));

        screen.findViewById(R.id.tv_batches).performClick();
        // The batches tab lists 3 batches, and its own search narrows them to 1.
        waitUntil(() -> results(screen).equals("3" + label));
        rowWithText(rows(screen, R.id.rv_student), R.id.tv_batch_name, "Class 12 JEE");
        ((EditText) screen.findViewById(R.id.et_search)).setText("evening");
        waitUntil(() -> results(screen).equals("1" + label));
    }

    @Test
    public void classChipsNarrowUsersAndBatchesAndOfferTheClassSubjects() throws Exception {
        session("vikram");
        ActivityAdmission screen = admission();
        String label = screen.getActivity("results");
        clickChip(screen.findViewById(R.id.ll_types), "Student");
        waitUntil(() -> results(screen).equals("4" + label));
        clickChip(screen.findViewById(R.id.ll_class), "Class 12");
        waitUntil(() -> results(screen).equals("1" + label));
        rowWithText(rows(screen, R.id.rv_student), R.id.tv_name, "Priya Shah");
        // A class chip also narrows the batch chips to that class's batches.
        assertEquals("Class 12 JEE\n", texts(screen.findViewById(R.id.ll_batch)));

        screen.findViewById(R.id.tv_batches).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_batches).getVisibility());
        waitUntil(() -> results(screen).equals("3" + label));
        clickChip(screen.findViewById(R.id.ll_batch_class), "Class 10");
        waitUntil(() -> results(screen).equals("2" + label));
        // Subject chips list the subjects of the class chosen on the batches tab.
        assertEquals("Mathematics\nScience\n", texts(screen.findViewById(R.id.ll_subject)));
        clickChip(screen.findViewById(R.id.ll_subject), "Science");
        waitUntil(() -> results(screen).equals("1" + label));
        rowWithText(rows(screen, R.id.rv_student), R.id.tv_batch_name, "Class 10 Evening");
    }

    @Test
    public void unknownSessionLogsOut() {
        // A token the server does not know must send the app to the splash screen and clear the
        // stored token.
        prefs().edit().putString("token", "gone").putString("client_client_id", "101.0").commit();
        ActivityAdmission screen = Robolectric.buildActivity(ActivityAdmission.class).setup().get();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ActivitySplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs().getString("token", ""));
    }

    /** From the admission screen's add-user button to the new user's first sign-in on that number. */
    @Test
    public void addedStudentAppearsInAdmissionAndSignsInOnThatNumber() throws Exception {
        session("vikram");
        ActivityAdmission screen = admission();
        screen.fabAddUser.performClick();
        ActivityAddUser addUser = next(screen, ActivityAddUser.class);
        // no fee plan: the plan screen goes straight on to the batches
        ActivityFeePlan plan = newStudent(addUser);
        plan.findViewById(R.id.button_next).performClick();
        ActivitySelectUserBatch batches = next(plan, ActivitySelectUserBatch.class);
        LinearLayout unselected = batches.findViewById(R.id.ll_unselected_batch);
        // Waits for all three batches before clicking one.
        waitUntil(() -> unselected.getChildCount() == 3);
        clickChip(unselected, "Class 12 JEE");
        batches.findViewById(R.id.button_ok).performClick();
        confirm();
        waitUntil(() -> batches.isFinishing());
        assertEquals("Created", ShadowToast.getTextOfLatestToast());
        // Creating the user closes the whole add flow and the old admission screen; a fresh
        // admission screen is started below.
        assertTrue(screen.isFinishing() && addUser.isFinishing() && ActivityAddDetails.fa.isFinishing() && plan.isFinishing());

        Map<String, Object> neha = store().find("users", "contact", "9811100011");
        // A student is stored with role_id "1"; the teacher test below expects "3".
        assertEquals("1", neha.get("role_id"));
        assertEquals("new", neha.get("user_status"));
        // Compared as 13.0 because the store hands numbers back as Double.
        assertEquals(13.0, store().where("batch_users", "client_user_id", neha.get("client_user_id")).get(0).get("client_batch_id"));
        List<Map<String, Object>> outbox = store().table("outbox");
        String username = (String) neha.get("username");
        // The last outbox message must carry the generated username, which the new user types at
        // sign-in below.
        assertTrue(((String) outbox.get(outbox.size() - 1).get("text")).contains(username));

        ActivityAdmission again = next(batches, ActivityAdmission.class);
        // Eight users now: the seven from before plus the new one.
        waitUntil(() -> results(again).equals("8" + again.getActivity("results")));
        clickChip(again.findViewById(R.id.ll_batch), "Class 12 JEE");
        waitUntil(() -> results(again).equals("3" + again.getActivity("results")));
        rowWithText(rows(again, R.id.rv_student), R.id.tv_name, "Neha Gupta");

        ActivityLoginByNumber2 login = Robolectric.buildActivity(ActivityLoginByNumber2.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("9811100011");
        login.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityVerifyUser verify = next(login, ActivityVerifyUser.class);
        ((EditText) verify.findViewById(R.id.etName)).setText(username);
        verify.findViewById(R.id.ivNext).performClick();
        ActivityCreatePassword password = next(verify, ActivityCreatePassword.class);
        ((EditText) password.findViewById(R.id.et_password)).setText("neha1234");
        ((EditText) password.findViewById(R.id.et_confirm_password)).setText("neha1234");
        password.findViewById(R.id.btn_submit).performClick();
        // Sign-in is complete once the prefs hold the new user's client_user_id.
        waitUntil(() -> String.valueOf(neha.get("client_user_id")).equals(prefs().getString("client_user_id", "")));
        assertEquals("neha1234", neha.get("password"));

        Intent intent = new Intent(app, ActivityStudentFees.class).putExtra("fromWhere", "student");
        ActivityStudentFees fees = Robolectric.buildActivity(ActivityStudentFees.class, intent).setup().get();
        // No fee plan was set in this flow, so the fees screen must show its empty state.
        waitUntil(() -> fees.findViewById(R.id.ll_no_plan_exists).getVisibility() == View.VISIBLE);
        assertEquals("No fee plan is assigned to you by the institute yet.", ((TextView) fees.findViewById(R.id.tv_no_plan_exist)).getText().toString());
        assertTrue(store().where("fee_plans", "client_user_id", neha.get("client_user_id")).isEmpty());
    }

    @Test
    public void detailsAndBatchesAreCheckedAndATeacherIsAddedAsTeacher() throws Exception {
        session("vikram");
        ActivityAddUser addUser = Robolectric.buildActivity(ActivityAddUser.class, new android.content.Intent(app, ActivityAddUser.class)
                .putExtra("fromWhere", "admission").putExtra("fromHomepage", "true")).setup().get();
        addUser.findViewById(R.id.tv_admission_teacher).performClick();
        ActivityAddDetails details = next(addUser, ActivityAddDetails.class);
        // The parent contact field is hidden for teachers.
        assertEquals(View.GONE, details.findViewById(R.id.et_parent_contact).getVisibility());
        details.findViewById(R.id.button_next).performClick();
        EditText first = details.findViewById(R.id.et_first_name);
        // Both required fields are flagged and no next screen is opened.
        assertEquals(details.getString(R.string.required_value), first.getError().toString());
        assertEquals(details.getString(R.string.required_value), ((EditText) details.findViewById(R.id.et_contact)).getError().toString());
        assertTrue(shadowOf(details).getNextStartedActivity() == null);

        first.setText("Anil");
        ((EditText) details.findViewById(R.id.et_contact)).setText("9811100022");
        details.findViewById(R.id.button_next).performClick();
        ActivitySelectUserBatch batches = next(details, ActivitySelectUserBatch.class);
        LinearLayout unselected = batches.findViewById(R.id.ll_unselected_batch);
        waitUntil(() -> unselected.getChildCount() == 3);
        batches.findViewById(R.id.button_ok).performClick();
        // Zero selected batches is refused with a toast. Idling then runs pending main-thread work
        // before the next clicks.
        assertEquals("Please select at least one batch", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        clickChip(unselected, "Class 10 Morning");
        clickChip(unselected, "Class 10 Evening");
        batches.findViewById(R.id.button_ok).performClick();
        confirm();
        waitUntil(() -> batches.isFinishing());
        Map<String, Object> anil = store().find("users", "contact", "9811100022");
        assertEquals("3", anil.get("role_id"));
        // Two batch_users rows, one for each batch chosen.
        assertEquals(2, store().where("batch_users", "client_user_id", anil.get("client_user_id")).size());
    }

    /** M4: a row of the admission list opens that user's profile as the admin sees it. */
    @Test
    public void userRowOpensTheProfileWithTheUsersDetails() throws Exception {
        session("vikram");
        ActivityAdmission screen = admission();
        // The click goes to object_layout inside the row, which carries the row's listener.
        rowWithText(rows(screen, R.id.rv_student), R.id.tv_name, "Ravi Kulkarni").findViewById(R.id.object_layout).performClick();
        ActivityUserProfile profile = next(screen, ActivityUserProfile.class);
        assertEquals("admin", profile.getIntent().getStringExtra("fromWhere"));
        assertEquals("Ravi Kulkarni", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        waitUntil(() -> ((ViewGroup) profile.findViewById(R.id.ll_details)).getChildCount() > 0);
        String details = texts(profile.findViewById(R.id.ll_details));
        assertTrue(details, details.contains("ravi") && details.contains("+91-9876543210")
                && details.contains("ravi@mail.example") && details.contains("02-07-1979"));
    }

    /**
     * Depth-first concatenation of every TextView's text, each followed by "\n". EditTexts and
     * buttons count too, since they are TextViews.
     */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Users, filters and batches the portal cannot give: the spinner stops and the admin is told, once for each. */
    @Test
    public void failedLoadsStopTheSpinnerAndSaySo() throws Exception {
        session("vikram");
        failing("getFilters", 0);
        failing("getUsersUsingFilter", 0);
        ActivityAdmission screen = Robolectric.buildActivity(ActivityAdmission.class).setup().get();
        // Each failed call must give exactly one toast: two here, one for batches, two for the
        // second screen, so the count runs 2, 3, 5.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar_fields).getVisibility());
        assertEquals(screen.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());

        failing("getBatchesUsingFilter", 500);
        screen.findViewById(R.id.tv_batches).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar_fields).getVisibility());

        failing("getFilters", 500);
        failing("getUsersUsingFilter", 500);
        ActivityAdmission again = Robolectric.buildActivity(ActivityAdmission.class).setup().get();
        waitUntil(() -> ShadowToast.shownToastCount() == 5);
        assertEquals(View.GONE, again.findViewById(R.id.progress_bar_fields).getVisibility());
    }

    @Test
    public void aBirthdatePickedAfterTheScreenTurnsIsShown() throws Exception {
        session("vikram");
        Intent intent = new Intent(app, ActivityAddDetails.class).putExtra("user_type", "student").putExtra("fromHomepage", "true");
        ActivityController<ActivityAddDetails> controller = Robolectric.buildActivity(ActivityAddDetails.class, intent).setup();
        controller.get().findViewById(R.id.rl_date_of_birth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() stands in for a rotation. The dialog is found by its "birthdate" tag on the
        // new activity and must update the new views. Months are zero-based, so 4 shows as "05".
        ActivityAddDetails turned = controller.recreate().get();
        ((BirthdateDialog) turned.getSupportFragmentManager().findFragmentByTag("birthdate")).onDateSet(null, 2010, 4, 9);
        assertEquals("09-05-2010", ((TextView) turned.findViewById(R.id.tv_date_of_birth)).getText().toString());
    }
}
