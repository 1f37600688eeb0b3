// The app's start for this machine: runs the launcher under Robolectric (the app's host here) against the portal
// stand-in, and prints what each screen shows. With -Dmobile=... -Dusername=... -Dpassword=... it also signs in
// through the login screens; with -Dforgot=true it first resets the password to that one with the code the portal
// sends by SMS. Run: mvn -B test -Dtest=AppStart
package portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Introduction.ActivitySplash;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Portal portal = new Portal(Store.seed());
        portal.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.portal_base_url)).getPort());
        // installed as on a device, with a signing certificate (the SMS code's app hash is made from it)
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[]{new Signature("0102030405")};
        try {
            Activity screen = open(Robolectric.buildActivity(ActivitySplash.class).setup().get());
            String mobile = System.getProperty("mobile");
            if (mobile != null) {
                ((EditText) screen.findViewById(R.id.et_mobile)).setText(mobile);
                screen.findViewById(R.id.btn_next).performClick();
                screen = open(screen);
                if (screen.findViewById(R.id.etName) != null) {
                    ((EditText) screen.findViewById(R.id.etName)).setText(System.getProperty("username"));
                    screen.findViewById(R.id.ivNext).performClick();
                } else {
                    clickText(screen.getWindow().getDecorView(), System.getProperty("username"));
                }
                screen = open(screen);
                if (Boolean.getBoolean("forgot")) {
                    screen.findViewById(R.id.tv_forgot_password).performClick();
                    show(screen, R.id.txt_pin_entry, true, "OTP verification");
                    List<Map<String, Object>> outbox = portal.store().table("outbox");
                    Matcher code = Pattern.compile("code is (\\d+)").matcher((String) outbox.get(outbox.size() - 1).get("text"));
                    code.find();
                    ((EditText) screen.findViewById(R.id.txt_pin_entry)).setText(code.group(1));
                    screen.findViewById(R.id.button_verify_otp).performClick();
                    show(screen, R.id.btn_reset, true, "Reset password");
                    ((EditText) screen.findViewById(R.id.et_new_password)).setText(System.getProperty("password"));
                    ((EditText) screen.findViewById(R.id.et_confirm_new_password)).setText(System.getProperty("password"));
                    screen.findViewById(R.id.btn_reset).performClick();
                    show(screen, R.id.btn_reset, false, screen.getClass().getSimpleName());
                }
                ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("password"));
                screen.findViewById(R.id.btn_submit).performClick();
                open(screen);
            }
        } finally {
            portal.stop();
        }
    }

    /** Waits for the screen the given one opens, then prints it. */
    private static Activity open(Activity from) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(from).getNextStartedActivity();
            Thread.sleep(10);
        }
        if (next == null) {
            System.out.println("== " + from.getClass().getSimpleName() + " stays open");
            print(from.getWindow().getDecorView(), "");
            return from;
        }
        Activity screen = Robolectric.buildActivity(loadClass(next.getComponent().getClassName()), next).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
        return screen;
    }

    /** Waits until the screen shows (or no longer shows) the view, then prints it. */
    private static void show(Activity screen, int id, boolean shown, String title) throws InterruptedException {
        for (int i = 0; i < 500 && (screen.findViewById(id) != null) != shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("== " + title);
        print(screen.getWindow().getDecorView(), "");
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> loadClass(String name) {
        try {
            return (Class<Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            ((View) view.getParent()).performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
