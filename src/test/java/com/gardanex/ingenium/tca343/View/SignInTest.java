/*
 * Covers sign-in from splash to session as the user would step through it. Without a session, the
 * splash screen stores labels from the portal and opens the number login. A number leads to a list
 * of accounts, to a username check, or to an error. The password screen signs in, sets a first
 * password, or resets it with a code that the portal sends by SMS into its "outbox" table. A
 * successful sign-in saves the token and the user's ids in the app's preferences and adds a row to
 * "sessions".
 */
package com.gardanex.ingenium.tca343.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Introduction.ActivitySplash;
import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class SignInTest extends PortalTestCase {

    @Test
    public void startWithoutSessionStoresLabelsAndOpensLogin() {
        // Clears the "Mydata" preferences so the splash screen finds no session. The asserts then
        // show that labels fetched at start are kept: "verify" maps to "Verify", and the
        // environment flag reads "Development".
        app.getSharedPreferences("Mydata", 0).edit().clear().commit();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ActivityLoginByNumber2 login = next(splash, ActivityLoginByNumber2.class);
        assertEquals("Verify", login.getActivity("verify"));
        assertEquals("Development", prefs().getString("production_or_development", ""));
    }

    @Test
    public void numberWithTwoAccountsListsThemAndARowOpensThePassword() {
        // This number has two accounts, so the login leads to the account list and not straight to
        // a password.
        ActivityLoginByNumber2 login = Robolectric.buildActivity(ActivityLoginByNumber2.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("9876543210");
        login.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        ActivitySelectUser select = next(login, ActivitySelectUser.class);
        RecyclerView list = select.findViewById(R.id.rvUserList);
        // The list is laid out so that the holder for row 1 exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("ravi", ((TextView) second.findViewById(R.id.tv_username)).getText().toString());
        second.performClick();
        Intent password = shadowOf(select).getNextStartedActivity();
        // The selected account's id, name and status are handed to the password screen. This id
        // has no ".0" suffix.
        assertEquals("2", password.getStringExtra("user_id"));
        assertEquals("ravi", password.getStringExtra("userName"));
        assertEquals("active", password.getStringExtra("userStatus"));
    }

    @Test
    public void unknownOrShortNumberShowsTheMessage() {
        ActivityLoginByNumber2 login = Robolectric.buildActivity(ActivityLoginByNumber2.class).setup().get();
        TextView error = login.findViewById(R.id.tv_error);
        ((EditText) login.findViewById(R.id.et_mobile)).setText("98765");
        login.findViewById(R.id.btn_next).performClick();
        assertEquals(login.getString(R.string.mobile_number_not_valid), error.getText().toString());

        ((EditText) login.findViewById(R.id.et_mobile)).setText("9000000000");
        login.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> error.getText().toString().equals(login.getString(R.string.number_not_registered)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void singleAccountAsksForItsUsername() {
        // A number with one account opens the username check instead of a list.
        ActivityLoginByNumber2 login = Robolectric.buildActivity(ActivityLoginByNumber2.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("9876500001");
        login.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityVerifyUser verify = next(login, ActivityVerifyUser.class);

        TextInputLayout input = verify.findViewById(R.id.inputName);
        ((EditText) verify.findViewById(R.id.etName)).setText("someone");
        verify.findViewById(R.id.ivNext).performClick();
        // A wrong name puts the error on the TextInputLayout. Idling the main looper lets pending
        // work finish before the next attempt.
        assertEquals(verify.getString(R.string.tag_valid_value), input.getError().toString());
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) verify.findViewById(R.id.etName)).setText("Meera");
        verify.findViewById(R.id.ivNext).performClick();
        Intent password = shadowOf(verify).getNextStartedActivity();
        assertEquals("3", password.getStringExtra("user_id"));

        shadowOf(Looper.getMainLooper()).idle();
        // Forgot username has the portal send the name by SMS. The test reads the last outbox
        // entry, since earlier entries may exist.
        verify.findViewById(R.id.tvForgotUserName).performClick();
        waitUntil(() -> verify.getString(R.string.username_sent_on_mobile_number).equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> outbox = store().table("outbox");
        assertEquals("9876500001", outbox.get(outbox.size() - 1).get("to"));
        assertTrue(((String) outbox.get(outbox.size() - 1).get("text")).contains("meera"));
    }

    /**
     * Opens the password screen as if coming from the username check. The status extra decides the
     * mode: "new" asks for a new password plus its confirmation and hides forgot password, while
     * "active" signs in.
     */
    private ActivityCreatePassword passwordScreen(String userId, String userName, String status) {
        Intent intent = new Intent(app, ActivityCreatePassword.class)
                .putExtra("user_id", userId).putExtra("userName", userName)
                .putExtra("userStatus", status).putExtra("from", "verify_user");
        return Robolectric.buildActivity(ActivityCreatePassword.class, intent).setup().get();
    }

    @Test
    public void passwordSignsInAndSavesTheSession() {
        ActivityCreatePassword screen = passwordScreen("1", "asha", "active");
        TextInputLayout input = screen.findViewById(R.id.input_password);
        ((EditText) screen.findViewById(R.id.et_password)).setText("wrong");
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> input.getError() != null);
        assertEquals(screen.getString(R.string.wrong_password), input.getError().toString());
        assertEquals("", prefs().getString("token", ""));

        ((EditText) screen.findViewById(R.id.et_password)).setText("asha123");
        screen.findViewById(R.id.btn_submit).performClick();
        // The wait ends once a token is saved. The ids, stored as double strings, and the first
        // name are saved with it, and the token must match a row in "sessions".
        waitUntil(() -> !prefs().getString("token", "").isEmpty());
        assertEquals("201.0", prefs().getString("client_user_id", ""));
        assertEquals("1.0", prefs().getString("role_role_id", ""));
        assertEquals("101.0", prefs().getString("client_client_id", ""));
        assertEquals("Asha", prefs().getString("first_name", ""));
        assertNotNull(store().find("sessions", "token", prefs().getString("token", "")));
    }

    @Test
    public void newAccountSetsItsPassword() {
        ActivityCreatePassword screen = passwordScreen("5", "kiran", "new");
        assertEquals(View.GONE, screen.findViewById(R.id.tv_forgot_password).getVisibility());
        ((EditText) screen.findViewById(R.id.et_password)).setText("kiran123");
        ((EditText) screen.findViewById(R.id.et_confirm_password)).setText("kiran124");
        // A mismatched confirmation is caught on the device at once. A matching one saves the
        // password and changes the user from "new" to "active".
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.passwords_do_not_match),
                ((TextInputLayout) screen.findViewById(R.id.input_confirm_password)).getError().toString());

        ((EditText) screen.findViewById(R.id.et_confirm_password)).setText("kiran123");
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> !prefs().getString("token", "").isEmpty());
        Map<String, Object> kiran = store().find("users", "username", "kiran");
        assertEquals("kiran123", kiran.get("password"));
        assertEquals("active", kiran.get("user_status"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentBySms() {
        // Both reset tests give the app package a signature before the forgot-password flow opens.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("0102030405")};
        ActivityCreatePassword screen = passwordScreen("1", "asha", "active");
        screen.findViewById(R.id.tv_forgot_password).performClick();
        // The code entry view appears once the code is sent, and the SMS in the outbox must
        // contain the stored code.
        waitUntil(() -> screen.findViewById(R.id.txt_pin_entry) != null);
        Map<String, Object> otp = store().find("otps", "user_id", 1.0);
        String sms = (String) store().table("outbox").get(0).get("text");
        assertTrue(sms.contains((String) otp.get("otp")));

        TextView error = screen.findViewById(R.id.tv_otp_error);
        EditText pin = screen.findViewById(R.id.txt_pin_entry);
        // Picks a pin that surely differs from the real code: "1111" if the code is "0000", and
        // "0000" otherwise.
        pin.setText(otp.get("otp").equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.button_verify_otp).performClick();
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Wrong code entered", error.getText().toString());

        otp.put("expires_at", (double) (System.currentTimeMillis() - 1));
        pin.setText((String) otp.get("otp"));
        screen.findViewById(R.id.button_verify_otp).performClick();
        waitUntil(() -> error.getText().toString().equals("The code has expired. Please resend it"));

        otp.put("expires_at", (double) (System.currentTimeMillis() + 60_000));
        screen.findViewById(R.id.button_verify_otp).performClick();
        waitUntil(() -> screen.findViewById(R.id.btn_reset) != null);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText("fresh123");
        ((EditText) screen.findViewById(R.id.et_confirm_new_password)).setText("fresh123");
        screen.findViewById(R.id.btn_reset).performClick();
        // After a successful reset, the reset view is removed. The normal password field then
        // signs in with the new password.
        waitUntil(() -> screen.findViewById(R.id.btn_reset) == null);
        assertEquals(screen.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_password)).setText("fresh123");
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> !prefs().getString("token", "").isEmpty());
    }

    @Test
    public void codeThatCannotBeVerifiedOrResentTellsTheUser() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("0102030405")};
        ActivityCreatePassword screen = passwordScreen("1", "asha", "active");
        screen.findViewById(R.id.tv_forgot_password).performClick();
        waitUntil(() -> screen.findViewById(R.id.txt_pin_entry) != null);
        ((EditText) screen.findViewById(R.id.txt_pin_entry)).setText((String) store().find("otps", "user_id", 1.0).get("otp"));
        // Idles the main looper 31 seconds past the moment the code screen opened, so work delayed
        // until then has run before the clicks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        String failed = screen.getString(R.string.generic_failure_msg);
        // Tries both failure codes on both the verify and resend buttons, which makes four runs.
        // Both endpoints are made to fail each time, so whichever one a button calls fails. The
        // toast is reset so an earlier toast cannot end the wait, and no dialog may be left
        // showing.
        for (Integer code : new Integer[]{500, 0}) {
            for (int view : new int[]{R.id.button_verify_otp, R.id.tv_resend}) {
                failing("verifyOTP", code);
                failing("forgotPassword", code);
                ShadowToast.reset();
                screen.findViewById(view).performClick();
                waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(false, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            }
        }
        // No failure may lead on to the reset view.
        assertNull(screen.findViewById(R.id.btn_reset));
    }
}
