/*
 * Lists the institute's coupons as rows in a plain LinearLayout. onViewCreated takes the client id
 * from the "Mydata" preferences. Each onResume then calls getCouponsOfCoaching, whose callback
 * clears the container and adds one row per coupon through addCoupon. Each row opens
 * ActivityCouponDetail with that coupon's id and status.
 */
package com.gardanex.ingenium.tca343.Fragment.Admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.gardanex.ingenium.tca343.Activity.Admin.ActivityCouponDetail;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The institute's coupons, a tab of the courses screen; a coupon opens its detail. */
public class FragmentCoupons extends BaseFragment {

    private LinearLayout llCoupons;
    private ProgressBar pbLoad;
    private AppCompatTextView tvNoData;
    private Context mContext;
    /**
     * Stays "" until onViewCreated, and becomes the literal "client_client_id" when the preference
     * is missing.
     */
    private String client_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupons, container, false);
        llCoupons = view.findViewById(R.id.llCoupons);
        pbLoad = view.findViewById(R.id.pbLoad);
        tvNoData = view.findViewById(R.id.tvNoData);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext is set here, after onCreateView, and every later call uses it; onResume runs
        // after this.
        mContext = getActivity();
        client_id = mContext.getSharedPreferences("Mydata",
                Context.MODE_PRIVATE).getString("client_client_id", "client_client_id");
    }

    @Override
    public void onResume() {
        super.onResume();
        // also on the way back from a coupon, which may have been deleted there
        getCouponsOfCoaching();
    }

    private void getCouponsOfCoaching() {
        // Without a connection only a toast is shown, and the old rows stay.
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            new RetroClient().getApiService(mContext).getCouponsOfCoaching(client_id).enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(@NonNull Call<ClassSubjectResponse> call, @NonNull Response<ClassSubjectResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    // Clearing first keeps rows from piling up each time onResume loads the list
                    // again.
                    llCoupons.removeAllViews();
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                        ArrayList<Map> coupons = response.body().getResult();
                        for (Map coupon : coupons) {
                            addCoupon(coupon);
                        }
                        // A present but empty result shows the no-data text without a toast; a
                        // failed response or one with no body or result also shows a toast.
                        tvNoData.setVisibility(coupons.size() > 0 ? View.GONE : View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                        Utility.showToast(mContext, "No data found");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ClassSubjectResponse> call, @NonNull Throwable t) {
                    // On failure the previous rows and the no-data state are left as they were.
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    private void addCoupon(final Map coupon) {
        // Inflated against llCoupons for its layout params but not attached; the addView at the
        // end attaches it.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, llCoupons, false);
        TextView tvCouponCode = layout.findViewById(R.id.tvCouponCode);
        TextView tvCouponPrice = layout.findViewById(R.id.tvCouponPrice);
        tvCouponCode.setText((String) coupon.get("coupon_code"));
        // Builds the rupee_symbol text followed by the raw price and " off", so a price of 50
        // reads as the symbol, then "50 off".
        tvCouponPrice.setText(mContext.getResources().getString(R.string.rupee_symbol) + coupon.get("price") + " off");
        // String.valueOf accepts the id whatever type it was parsed as, and a missing id becomes
        // "null"; status is cast and passed as a String.
        layout.setOnClickListener(v -> startActivity(new Intent(mContext, ActivityCouponDetail.class)
                .putExtra("coupon_id", String.valueOf(coupon.get("coupon_id")))
                .putExtra("status", (String) coupon.get("status"))));
        llCoupons.addView(layout);
    }
}
