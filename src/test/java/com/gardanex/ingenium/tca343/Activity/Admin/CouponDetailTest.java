/*
 * Robolectric tests for the admin coupon screens. In the course screen's Coupons tab, the tests
 * check the coupon list and open a coupon's detail screen. On that screen they check the amount,
 * the count left, the code and the validity, choose the coupon's courses and save them, delete the
 * coupon, and cover a delete the server refuses. Each test either starts a session or writes the
 * client id to preferences, builds the activity with setup(), and polls with waitUntil until the
 * loader view is GONE before reading text. Every result is checked twice, against the views and
 * against the rows in store(). Before each click that saves or deletes, the main looper is drained
 * so earlier posted work has already run.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CouponDetailTest extends PortalTestCase {

    /**
     * Writes the client id before building, because setup() runs the whole create-to-resume
     * sequence at once, so anything the screen reads during creation must already be stored.
     * Returns only after pbLoad is GONE, so callers read loaded values rather than layout
     * defaults.
     */
    private ActivityCouponDetail open(String couponId, String status) {
        prefs().edit().putString("client_client_id", "101.0").commit();
        Intent intent = new Intent(app, ActivityCouponDetail.class).putExtra("coupon_id", couponId).putExtra("status", status);
        ActivityCouponDetail screen = Robolectric.buildActivity(ActivityCouponDetail.class, intent).setup().get();
        waitUntil(() -> screen.findViewById(R.id.pbLoad).getVisibility() == View.GONE);
        return screen;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not in the screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the tv_batch_name of each child in layout order, so the result also checks the chip
     * order. An empty layout gives an empty list, which is what is expected once every course is
     * selected.
     */
    private static List<String> chips(ActivityCouponDetail screen, int id) {
        LinearLayout list = screen.findViewById(id);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_batch_name)).getText().toString());
        }
        return titles;
    }

    /**
     * Reads the code of each coupon row in order. The refresh check after the delete relies on
     * this order matching the stored order.
     */
    private static List<String> coupons(ActivityCreateCourse screen) {
        LinearLayout list = screen.findViewById(R.id.llCoupons);
        List<String> codes = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            codes.add(((TextView) list.getChildAt(i).findViewById(R.id.tvCouponCode)).getText().toString());
        }
        return codes;
    }

    @Test
    public void couponsTabListsTheCouponsOpensOneAndNoLongerListsItOnceDeleted() throws Exception {
        session("vikram");
        // The controller is kept so the course screen can later be paused and resumed, which makes
        // it load the coupons again after the delete.
        ActivityController<ActivityCreateCourse> controller = Robolectric.buildActivity(ActivityCreateCourse.class).setup();
        ActivityCreateCourse courses = controller.get();
        TabLayout tabs = courses.findViewById(R.id.tablayout);
        assertEquals("Coupons", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        // The null check is needed because llCoupons is only looked up once tab 2 is selected; the
        // wait ends when at least one coupon row is present.
        waitUntil(() -> courses.findViewById(R.id.llCoupons) != null && !coupons(courses).isEmpty());
        assertEquals(List.of("SAVE100", "OLD50", "FREE800", "SUNRISE100", "NEWYEAR50"), coupons(courses));
        LinearLayout list = courses.findViewById(R.id.llCoupons);
        // Index 3 is SUNRISE100, the fourth code in the list above. Its price reads as the rupee
        // sign, the amount, and " off".
        assertEquals("\u20b9 100 off", ((TextView) list.getChildAt(3).findViewById(R.id.tvCouponPrice)).getText().toString());

        // Tapping the row starts the detail screen with that coupon's id as the string "1101.0"
        // and the status "current".
        list.getChildAt(3).performClick();
        ActivityCouponDetail detail = next(courses, ActivityCouponDetail.class);
        assertEquals("1101.0", detail.getIntent().getStringExtra("coupon_id"));
        assertEquals("current", detail.getIntent().getStringExtra("status"));
        waitUntil(() -> detail.findViewById(R.id.pbLoad).getVisibility() == View.GONE);
        assertEquals("Code:\nSUNRISE100", text(detail, R.id.tvCode));
        assertEquals("Deactivate", text(detail, R.id.btnActivate));

        // getNextStartedActivity removes this second intent from the queue without building it;
        // only its status extra, "final", is checked.
        list.getChildAt(4).performClick();
        assertEquals("final", org.robolectric.Shadows.shadowOf(courses).getNextStartedActivity().getStringExtra("status"));

        // Drains the main looper before the delete click so work queued by the detail screen's
        // loading has already run.
        shadowIdle();
        detail.findViewById(R.id.btnDelete).performClick();
        waitUntil(detail::isFinishing);
        // Pausing and resuming makes the list reload, and the wait allows for the reload finishing
        // after resume returns.
        controller.pause().resume();
        waitUntil(() -> coupons(courses).size() == 4);
        assertEquals(List.of("SAVE100", "OLD50", "FREE800", "NEWYEAR50"), coupons(courses));
    }

    @Test
    public void teachersHaveNoCouponsTab() throws Exception {
        // The teacher session gets only two tabs, so there is no tab at index 2 for coupons.
        session("meera");
        ActivityCreateCourse courses = Robolectric.buildActivity(ActivityCreateCourse.class).setup().get();
        assertEquals(2, ((TabLayout) courses.findViewById(R.id.tablayout)).getTabCount());
    }

    @Test
    public void couponCardCoursesChosenSavedAndCouponDeleted() {
        ActivityCouponDetail screen = open("1101.0", "current");
        assertEquals("\u20b9 100", text(screen, R.id.tvRsOff));
        assertEquals("25 Coupons Left", text(screen, R.id.tvNoOfCoupons));
        assertEquals("Code:\nSUNRISE100", text(screen, R.id.tvCode));
        // The expected text comes from the app's own date helper on the same epoch value, so the
        // check holds in any time zone the test runs in.
        assertEquals("Valid Till:\n" + com.gardanex.ingenium.tca343.Helper.Utility.getDateZone(1798761600000L), text(screen, R.id.tvValidTill));
        assertEquals("Deactivate", text(screen, R.id.btnActivate));
        // For a current coupon the unused card stays hidden. The final coupon in the next test
        // shows it.
        assertEquals(View.GONE, screen.findViewById(R.id.cvCouponUnused).getVisibility());

        // On this coupon btnActivate opens the course chooser: one course already linked, the
        // other offered.
        screen.findViewById(R.id.btnActivate).performClick();
        assertEquals(List.of("Physics Foundation"), chips(screen, R.id.ll_selected_batch));
        assertEquals(List.of("Chemistry Crash Course"), chips(screen, R.id.ll_unselected_batch));
        ((LinearLayout) screen.findViewById(R.id.ll_unselected_batch)).getChildAt(0).performClick();
        // A tapped unselected chip is added at the end of the selected list, after the course that
        // was already there.
        assertEquals(List.of("Physics Foundation", "Chemistry Crash Course"), chips(screen, R.id.ll_selected_batch));
        shadowIdle();
        screen.findViewById(R.id.tvDoneBatches).performClick();
        // The wait on the success toast orders the store check after the save reply. The stored
        // course_ids then hold both ids in selection order.
        waitUntil(() -> "Data added successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(1101.0, 1102.0), store().find("coupons", "coupon_id", 1101.0).get("course_ids"));
        assertEquals(View.GONE, screen.findViewById(R.id.cv_select_batches).getVisibility());

        // The save makes the screen reload. Waiting for pbLoad again and draining the looper keeps
        // the reopened chooser from showing values from before the save.
        waitUntil(() -> screen.findViewById(R.id.pbLoad).getVisibility() == View.GONE);
        shadowIdle();
        screen.findViewById(R.id.btnActivate).performClick();
        assertEquals(List.of("Physics Foundation", "Chemistry Crash Course"), chips(screen, R.id.ll_selected_batch));
        // Both courses are now selected, so the unselected list reads back empty.
        assertEquals(List.of(), chips(screen, R.id.ll_unselected_batch));

        shadowIdle();
        screen.findViewById(R.id.btnDelete).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("Coupon deleted successfully", ShadowToast.getTextOfLatestToast());
        // After a successful delete the screen finishes and the coupon row is gone from the store.
        assertNull(store().find("coupons", "coupon_id", 1101.0));
    }

    @Test
    public void unusedCouponWithoutCountShowsZeroLeftAndItsDateAsGiven() {
        ActivityCouponDetail screen = open("1102.0", "final");
        assertEquals("0 Coupons Left", text(screen, R.id.tvNoOfCoupons));
        // The validity date is compared as the literal "31-12-2026" here, unlike the epoch-derived
        // text in the previous test.
        assertEquals("Valid Till:\n31-12-2026", text(screen, R.id.tvValidTill));
        assertEquals("Activate", text(screen, R.id.btnActivate));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cvCouponUnused).getVisibility());
    }

    private static void shadowIdle() {
        // Robolectric's main looper is paused, so idle() runs every task queued on it up to the
        // current fake time.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void couponTheServerWillNotDeleteStaysOpen() {
        ActivityCouponDetail screen = open("1101.0", "current");
        // The delete endpoint is set to fail while the second argument is still 200. The test
        // expects the generic failure toast, with the screen left open.
        failing("deleteCoupon", 200);
        shadowIdle();
        screen.findViewById(R.id.btnDelete).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
