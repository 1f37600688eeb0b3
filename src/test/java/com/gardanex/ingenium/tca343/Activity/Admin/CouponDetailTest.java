package com.gardanex.ingenium.tca343.Activity.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.PortalTestCase;
import com.gardanex.ingenium.tca343.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CouponDetailTest extends PortalTestCase {

    private ActivityCouponDetail open(String couponId, String status) {
        prefs().edit().putString("client_client_id", "101.0").commit();
        Intent intent = new Intent(app, ActivityCouponDetail.class).putExtra("coupon_id", couponId).putExtra("status", status);
        ActivityCouponDetail screen = Robolectric.buildActivity(ActivityCouponDetail.class, intent).setup().get();
        waitUntil(() -> screen.findViewById(R.id.pbLoad).getVisibility() == View.GONE);
        return screen;
    }

    private static String text(ActivityCouponDetail screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> chips(ActivityCouponDetail screen, int id) {
        LinearLayout list = screen.findViewById(id);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_batch_name)).getText().toString());
        }
        return titles;
    }

    @Test
    public void couponCardCoursesChosenSavedAndCouponDeleted() {
        ActivityCouponDetail screen = open("1101.0", "current");
        assertEquals("\u20b9 100", text(screen, R.id.tvRsOff));
        assertEquals("25 Coupons Left", text(screen, R.id.tvNoOfCoupons));
        assertEquals("Code:\nSUNRISE100", text(screen, R.id.tvCode));
        assertEquals("Valid Till:\n" + com.gardanex.ingenium.tca343.Helper.Utility.getDateZone(1798761600000L), text(screen, R.id.tvValidTill));
        assertEquals("Deactivate", text(screen, R.id.btnActivate));
        assertEquals(View.GONE, screen.findViewById(R.id.cvCouponUnused).getVisibility());

        screen.findViewById(R.id.btnActivate).performClick();
        assertEquals(List.of("Physics Foundation"), chips(screen, R.id.ll_selected_batch));
        assertEquals(List.of("Chemistry Crash Course"), chips(screen, R.id.ll_unselected_batch));
        ((LinearLayout) screen.findViewById(R.id.ll_unselected_batch)).getChildAt(0).performClick();
        assertEquals(List.of("Physics Foundation", "Chemistry Crash Course"), chips(screen, R.id.ll_selected_batch));
        shadowIdle();
        screen.findViewById(R.id.tvDoneBatches).performClick();
        waitUntil(() -> "Data added successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(1101.0, 1102.0), store().find("coupons", "coupon_id", 1101.0).get("course_ids"));
        assertEquals(View.GONE, screen.findViewById(R.id.cv_select_batches).getVisibility());

        waitUntil(() -> screen.findViewById(R.id.pbLoad).getVisibility() == View.GONE);
        shadowIdle();
        screen.findViewById(R.id.btnActivate).performClick();
        assertEquals(List.of("Physics Foundation", "Chemistry Crash Course"), chips(screen, R.id.ll_selected_batch));
        assertEquals(List.of(), chips(screen, R.id.ll_unselected_batch));

        shadowIdle();
        screen.findViewById(R.id.btnDelete).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("Coupon deleted successfully", ShadowToast.getTextOfLatestToast());
        assertNull(store().find("coupons", "coupon_id", 1101.0));
    }

    @Test
    public void unusedCouponWithoutCountShowsZeroLeftAndItsDateAsGiven() {
        ActivityCouponDetail screen = open("1102.0", "final");
        assertEquals("0 Coupons Left", text(screen, R.id.tvNoOfCoupons));
        assertEquals("Valid Till:\n31-12-2026", text(screen, R.id.tvValidTill));
        assertEquals("Activate", text(screen, R.id.btnActivate));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cvCouponUnused).getVisibility());
    }

    private static void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
