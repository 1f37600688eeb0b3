/*
 * Shows one coupon's details to an admin and lets them choose which courses carry the coupon, or
 * delete it. onCreate reads the client id from shared preferences and the coupon id and status
 * from the intent, then getCouponDetails fetches the coupon, fills the labels and loads the two
 * course lists. Pressing btnActivate rebuilds both batch panels from those lists. Tapping a row
 * moves its FinalCourse to the other list and redraws it in the other panel, so each panel always
 * mirrors its list. tvDoneBatches sends both lists to the server and reloads on success, while
 * btnDelete deletes the coupon and leaves the screen.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.SuccessResponse;
import com.gardanex.ingenium.tca343.Model.response.coupondetail.CourseCouponDetailResponse;
import com.gardanex.ingenium.tca343.Model.response.coupondetail.FinalCourse;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCouponDetail extends BaseActivity {

    @BindView(R.id.ivBack)
    ImageButton ivBack;
    @BindView(R.id.tvRsOff)
    AppCompatTextView tvRsOff;
    @BindView(R.id.tvNoOfCoupons)
    AppCompatTextView tvNoOfCoupons;
    @BindView(R.id.tvCode)
    AppCompatTextView tvCode;
    @BindView(R.id.tvValidTill)
    AppCompatTextView tvValidTill;
    @BindView(R.id.llValidity)
    LinearLayout llValidity;
    @BindView(R.id.btnDelete)
    AppCompatButton btnDelete;
    @BindView(R.id.btnActivate)
    AppCompatButton btnActivate;
    @BindView(R.id.btnDeactivate)
    AppCompatButton btnDeactivate;
    @BindView(R.id.pbLoad)
    ProgressBar pbLoad;
    @BindView(R.id.cvCouponUnused)
    CardView cvCouponUnused;
    @BindView(R.id.ll_unselected_batch)
    LinearLayout llUnselectedBatch;
    @BindView(R.id.ll_selected_batch)
    LinearLayout llSelectedBatch;
    @BindView(R.id.sv_selected_batches)
    ScrollView svSelectedBatches;
    @BindView(R.id.rlAmt)
    RelativeLayout rlAmt;
    @BindView(R.id.tv_unselected)
    TextView tvUnselected;
    @BindView(R.id.tv_selected)
    TextView tvSelected;
    @BindView(R.id.cb_select_all)
    CheckBox cbSelectAll;
    @BindView(R.id.tvDoneBatches)
    AppCompatTextView tvDoneBatches;
    @BindView(R.id.cv_select_batches)
    CardView cvSelectBatches;

    private Context mContext;
    /**
     * Read in onCreate from the "Mydata" preferences; when nothing is stored the literal text
     * "client_client_id" is used as the id.
     */
    private String client_client_id = "";
    /**
     * Taken from the "coupon_id" intent extra and sent with every request this screen makes.
     */
    private String coupon_id = "";
    /**
     * Taken from the "status" intent extra; only "final" and "current" (any case) change the
     * btnActivate label.
     */
    private String status = "";

    /**
     * Courses the coupon is currently attached to, replaced by getCurrentCourses on each load and
     * edited by row taps; sent as the selected set on save.
     */
    private List<FinalCourse> selectedCourseList;
    /**
     * Courses not attached, replaced by getFinalCourses on each load; sent as the unselected set
     * on save.
     */
    private List<FinalCourse> unselectedCourseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        ButterKnife.bind(this);
        mContext = this;
        // Both lists start empty, so pressing btnActivate before the first response arrives builds
        // empty panels rather than reading a null list.
        selectedCourseList = new ArrayList<>();
        unselectedCourseList = new ArrayList<>();
        client_client_id = mContext.getSharedPreferences("Mydata", MODE_PRIVATE).getString("client_client_id",
                "client_client_id");
        if (getIntent() != null) {
            coupon_id = getIntent().getStringExtra("coupon_id");
            status = getIntent().getStringExtra("status");
        }
        // "final" labels the button Activate and "current" labels it Deactivate; any other status
        // keeps the label from the layout.
        if (status.equalsIgnoreCase("final")) {
            btnActivate.setText("Activate");
        } else if (status.equalsIgnoreCase("current")) {
            btnActivate.setText("Deactivate");
        }
        getCouponDetails();
    }

    /**
     * Shows the spinner only after the network check passes, otherwise only a toast appears. A
     * successful response with a body fills the labels and replaces both course lists, and every
     * other outcome hides the spinner and shows a toast.
     */
    private void getCouponDetails() {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            ApiService apiService = new RetroClient().getApiService(mContext);
            apiService.getCouponInformation(client_client_id, coupon_id).enqueue(new Callback<CourseCouponDetailResponse>() {
                @Override
                public void onResponse(Call<CourseCouponDetailResponse> call, Response<CourseCouponDetailResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null) {
                        // The price follows the rupee symbol resource, so a price of 100 shows the
                        // symbol then 100.
                        tvRsOff.setText(mContext.getResources().getString(R.string.rupee_symbol) + response.body().getResult().getPrice());
                        // A null or empty coupon count is shown as "0 Coupons Left".
                        if (response.body().getResult().getNoOfCoupon() != null
                                && !response.body().getResult().getNoOfCoupon().equalsIgnoreCase("")) {
                            tvNoOfCoupons.setText(response.body().getResult().getNoOfCoupon() + " Coupons Left");
                        } else {
                            tvNoOfCoupons.setText("0 Coupons Left");
                        }

                        tvCode.setText("Code:\n" + response.body().getResult().getCouponCode());
                        // A value containing "-" is shown as it is; otherwise it is parsed as a
                        // long and formatted by Utility.getDateZone. A parse error is caught here
                        // and leaves the previous label text.
                        try {
                            if (response.body().getResult().getValidTill().contains("-")) {
                                tvValidTill.setText("Valid Till:\n" + response.body().getResult().getValidTill());
                            } else {
                                tvValidTill.setText("Valid Till:\n" + Utility.getDateZone(Long.parseLong(response.body().getResult().getValidTill())));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The unused card is shown only when the coupon has no current courses.
                        if (response.body().getResult().getCurrentCourses().size() > 0) {
                            cvCouponUnused.setVisibility(View.GONE);
                        } else {
                            cvCouponUnused.setVisibility(View.VISIBLE);
                        }

                        // The lists are replaced by the server's lists, not merged, so edits not
                        // yet saved are dropped on reload.
                        selectedCourseList = response.body().getResult().getCurrentCourses();
                        unselectedCourseList = response.body().getResult().getFinalCourses();
                    } else {
                        Utility.showToast(mContext, "No data found");
                    }

                }

                @Override
                public void onFailure(Call<CourseCouponDetailResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    @OnClick({R.id.ivBack, R.id.btnActivate, R.id.btnDelete, R.id.tvDoneBatches})
    public void onClick(View view) {
        // Routes the four views bound with listeners; any other id does nothing.
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btnActivate:
                // Hides the unused card so the batch editor takes its place.
                if (cvCouponUnused.getVisibility() == View.VISIBLE) {
                    cvCouponUnused.setVisibility(View.GONE);
                }
                // Both panels are cleared before rebuilding, so pressing the button again does not
                // duplicate rows.
                llUnselectedBatch.removeAllViews();
                llSelectedBatch.removeAllViews();
                for (int i = 0; i < unselectedCourseList.size(); i++) {
                    addUnselectedCourses(unselectedCourseList.get(i));
                }

                for (int i = 0; i < selectedCourseList.size(); i++) {
                    addSelectedCourses(selectedCourseList.get(i));
                }
                cvSelectBatches.setVisibility(View.VISIBLE);

                break;
            case R.id.btnDelete:
                deleteCoupon();
                break;
            case R.id.tvDoneBatches:
                addcouponToCourse();
                break;
        }
    }

    /**
     * Serializes each list with Gson as an ArrayList of FinalCourse and sends both JSON strings
     * with the coupon id. A reply with success 1 hides the editor and calls getCouponDetails,
     * which reloads both lists from the server; any other reply keeps the editor open with the
     * local lists as they are.
     */
    private void addcouponToCourse() {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            ApiService apiService = new RetroClient().getApiService(mContext);
            String selectedCoursesA = new Gson().toJson(selectedCourseList, new TypeToken<ArrayList<FinalCourse>>() {
            }.getType());
            String unselectedCoursesA = new Gson().toJson(unselectedCourseList, new TypeToken<ArrayList<FinalCourse>>() {
            }.getType());
            apiService.addcouponToCourse(coupon_id, selectedCoursesA, unselectedCoursesA).enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null) {
                        // Only a success value of exactly 1 counts as saved.
                        if (response.body().getSuccess() == 1) {
                            Toast.makeText(mContext, "Data added successfully", Toast.LENGTH_SHORT).show();
                            if (cvSelectBatches.getVisibility() == View.VISIBLE) {
                                cvSelectBatches.setVisibility(View.GONE);
                            }
                            getCouponDetails();
                        } else {
                            Toast.makeText(mContext, "Data not added", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utility.showToast(mContext,"No data found");
                    }


                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.hideKeyboard(this);
        finish();
    }


    /**
     * Inflates one row showing the course title and appends it to the unselected panel. Its click
     * adds the course to selectedCourseList, removes it from unselectedCourseList, removes this
     * row, and calls addSelectedCourses to draw it in the other panel.
     */
    public void addUnselectedCourses(final FinalCourse finalCourse) {

        final View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.object_select_batch,
                llUnselectedBatch, false);
        TextView tvBatchName = layout.findViewById(R.id.tv_batch_name);
        tvBatchName.setText(finalCourse.getCourseTitle());
        llUnselectedBatch.addView(layout);
        layout.setOnClickListener(v -> {
            selectedCourseList.add(finalCourse);
            unselectedCourseList.remove(finalCourse);
            llUnselectedBatch.removeView(layout);
            addSelectedCourses(finalCourse);
        });
        // The counter shows the size of selectedCourseList followed by the text getActivity
        // returns for "selected", so three selected courses start with 3.
        tvSelected.setText(selectedCourseList.size() + getActivity("selected"));


    }

    /**
     * Builds the same row layout for the selected panel, coloured with getVariantThreeColor. Its
     * click reverses the move: the course goes back to unselectedCourseList, this row is removed,
     * and addUnselectedCourses redraws it.
     */
    public void addSelectedCourses(final FinalCourse finalCourse) {
        final View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.object_select_batch, llSelectedBatch,
                false);
        TextView tvBatchName = layout.findViewById(R.id.tv_batch_name);
        tvBatchName.setText(finalCourse.getCourseTitle());
        // From API 21 the existing background drawable is tinted so its shape is kept; older
        // versions replace the background with a plain colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvBatchName.getBackground().setTint(getVariantThreeColor());
        } else {
            tvBatchName.setBackgroundColor(getVariantThreeColor());
        }
        llSelectedBatch.addView(layout);
        layout.setOnClickListener(v -> {
            unselectedCourseList.add(finalCourse);
            selectedCourseList.remove(finalCourse);
            llSelectedBatch.removeView(layout);
            addUnselectedCourses(finalCourse);
        });
        // Posted so the scroll runs after the new row has been laid out, which keeps the newest
        // selection in view.
        svSelectedBatches.post(() -> svSelectedBatches.fullScroll(ScrollView.FOCUS_DOWN));
        tvSelected.setText(selectedCourseList.size() + getActivity("selected"));
    }

    /**
     * Sends the delete for coupon_id. Only a successful response whose success value is 1 shows
     * the toast and closes the screen; every other outcome shows the generic failure message and
     * stays.
     */
    private void deleteCoupon() {

        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            ApiService apiService = new RetroClient().getApiService(mContext);
            apiService.deleteCoupon(coupon_id).enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                        Toast.makeText(mContext, "Coupon deleted successfully", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                    }

                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }

    }
}
