/*
 * Shows one course's details to a student and lets them subscribe to it or pay for it. On creation
 * it reads the course id and view type from the intent, fetches the course, and fills the title,
 * prices, rating, tag lists, section list, preview video and image from the response. The buy
 * button either subscribes directly for a free course or opens a coupon dialog. The dialog's final
 * price then feeds a chain of calls: create an order, fetch Razorpay keys, open Razorpay Checkout,
 * then on success look up the order and open the payment status screen. The fields amount,
 * finalAmt, coupon_id, course_id and courseOrderId carry state between these asynchronous steps,
 * so each step relies on an earlier callback having set them.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Adapter.ContentAdapter;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.SuccessResponse;
import com.gardanex.ingenium.tca343.Model.response.applycoupon.ApplyCouponResponse;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.CourseDetailResponse;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.SectionArray;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.TagArray;
import com.gardanex.ingenium.tca343.Model.response.orderid.OrderIdResponse;
import com.gardanex.ingenium.tca343.Model.response.razorpaycredentials.RazorPayCredentialResponse;
import com.gardanex.ingenium.tca343.Model.response.razorpaycredentials.Result;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.View.ActivityExoPlayerNew;
import com.potyvideo.library.AndExoPlayerView;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Because co.open receives this activity, Razorpay Checkout reports its outcome back through
 * onPaymentSuccess and onPaymentError below.
 */
public class ActivityStudentCourseDetail extends BaseActivity implements PaymentResultWithDataListener{

    /**
     * Bundle key under which onSaveInstanceState stores the VideoView's playback position in
     * milliseconds.
     */
    private static final String PLAYBACK_TIME = "play_time";

    /**
     * Views bound by ButterKnife.bind in onCreate; none of them may be touched before that call.
     */
    @BindView(R.id.ivBack)
    ImageButton ivBack;
    @BindView(R.id.ivMenu)
    AppCompatImageView ivMenu;
    @BindView(R.id.rvContentList)
    RecyclerView rvContentList;
    @BindView(R.id.ll_loader)
    LinearLayout llLoader;

    @BindView(R.id.ivPreview)
    AppCompatImageView ivPreview;

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.rbRating)
    RatingBar rbRating;

    @BindView(R.id.tvRating)
    AppCompatTextView tvRating;

    @BindView(R.id.tvCourseName)
    AppCompatTextView tvCourseName;

    @BindView(R.id.llMain)
    LinearLayout llMain;

    @BindView(R.id.tvDescription)
    AppCompatTextView tvDescription;


    @BindView(R.id.tvCost)
    AppCompatTextView tvCost;

    @BindView(R.id.tvCostOld)
    AppCompatTextView tvCostOld;
    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;

    @BindView(R.id.rlPlay)
    RelativeLayout rlPlay;

    @BindView(R.id.tvLearnWhat)
    AppCompatTextView tvLearnWhat;

    @BindView(R.id.tvPreRequisite)
    AppCompatTextView tvPreRequisite;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.btnBuyNow)
    AppCompatButton btnBuyNow;

    @BindView(R.id.tvBestSellerTag)
    AppCompatTextView tvBestSellerTag;

    /**
     * Two players live in this layout: this view receives the preview URL from the course
     * response, while mVideoView is the one paused, stopped and saved by the lifecycle methods.
     */
    @BindView(R.id.andExoPlayerView)
    AndExoPlayerView andExoPlayerView;


    @BindView(R.id.ivCourse)
    AppCompatImageView ivCourse;

    @BindView(R.id.pbLoad)
    ProgressBar pbLoad;


    @BindView(R.id.videoview)
    VideoView mVideoView;

    @BindView(R.id.tv_loading_text)
    TextView tvLoadingText;

    private Context mContext;
    /**
     * Prerequisite tags: every tag whose type is not "learning" lands here.
     */
    private ArrayList<TagArray> preRequisiteList;
    /**
     * Tags of type "learning", listed under what the student will learn.
     */
    private ArrayList<TagArray> courseTagList;
    /**
     * Backing list shared with ContentAdapter; it is refilled in place rather than replaced so the
     * adapter keeps seeing the same list object.
     */
    private ArrayList<SectionArray> sectionList;
    private ContentAdapter adapter;
    /**
     * type decides whether the buy button is shown, course_id is replaced by the server's id once
     * details load, and courseOrderId is set only when Checkout opens and is later sent with the
     * order lookup.
     */
    private String course_id="",client_user_id="",videoUrl="",courseOrderId="",type="";
    private String courseType="";
    /**
     * Listed price in whole units: the course price, overwritten by the discount price when that
     * is non-zero.
     */
    private int amount=0;
    /**
     * Amount actually charged after any coupon; a value of exactly 0 sends Pay to the subscription
     * API instead of Razorpay.
     */
    private float finalAmt=0;
    private String ProductionOrDevelopment;

    /**
     * Position in milliseconds that initializePlayer seeks to once the video is prepared; 0 means
     * start from the beginning.
     */
    private int mCurrentPosition = 0;
    /**
     * Id of the coupon accepted by the server, sent with order creation and subscription; an empty
     * string means no coupon.
     */
    private String coupon_id="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        ButterKnife.bind(this);
        mContext=this;
        preRequisiteList =new ArrayList<>();
        courseTagList =new ArrayList<>();
        sectionList =new ArrayList<>();
        // If the preference is missing, the literal "client_user_id" is used as the value.
        client_user_id=mContext.getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("client_user_id", "client_user_id");
        // course_id and type come from the launching intent's "course_id" and "type" extras.
        if (getIntent()!=null){
            course_id=getIntent().getStringExtra("course_id");
            type=getIntent().getStringExtra("type");
        }

        // A course the student already subscribed to hides the buy button; any other type shows
        // it.
        if (type.equalsIgnoreCase("subscribed")){

            btnBuyNow.setVisibility(View.GONE);
        }else{
            btnBuyNow.setVisibility(View.VISIBLE);

        }
        // The details request is only enqueued here, and setAdapter runs right after it, so the
        // adapter exists before the response callback calls notifyDataSetChanged.
        getCourseDetails();
        setAdapter();
    }


    private void setAdapter(){
        // Scrolling is turned off in both directions, so the list never scrolls by itself.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext) {
            public boolean canScrollVertically() {
                return false;
            }
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rvContentList.setLayoutManager(mLayoutManager);
        // courseType is passed as it stands now, which is still the empty initial value, because
        // the response that sets it arrives later.
        adapter =new ContentAdapter(mContext,sectionList,courseType);
        rvContentList.setAdapter(adapter);
    }

    /**
     * Fetches the course for course_id and the client id, then fills every detail view from the
     * result; pbLoad is shown while the request runs and hidden on both success and failure.
     */
    private void getCourseDetails(){
        String client_id=getClientId();
        if (Utility.isNetworkConnectedSimple(mContext)){
            pbLoad.setVisibility(View.VISIBLE);
            new RetroClient().getApiService(mContext).getCourseDetails(course_id,client_id).enqueue(new Callback<CourseDetailResponse>() {
                @Override
                public void onResponse(Call<CourseDetailResponse> call, Response<CourseDetailResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body()!=null){

                        // Replaces the intent's course id with the server's numeric id as text;
                        // coupon, order and subscription calls all use this value.
                        course_id= String.valueOf(response.body().getResult().getCourseId());

                        tvCourseName.setText(response.body().getResult().getCourseTitle());
                        courseType=response.body().getResult().getCourseType();
                        // "free" in any case makes the button subscribe without payment; a null or
                        // any other type means a paid course.
                        if (courseType!=null && courseType.equalsIgnoreCase("free")) {
                            btnBuyNow.setText("Subscribe");
                        }else {
                            btnBuyNow.setText("Buy now");
                        }

                        videoUrl=response.body().getResult().getCoursePreviewVideo();
                        // No preview URL, null or empty, hides the play area entirely.
                        if (videoUrl==null || videoUrl.equalsIgnoreCase("")){
                            rlPlay.setVisibility(View.GONE);
                        }else {
                            rlPlay.setVisibility(View.VISIBLE);
                            andExoPlayerView.setSource(videoUrl);

                        }

                        // A rating that is not a number, such as null or "", is caught and leaves
                        // the bar unchanged.
                        try {
                            rbRating.setRating(Float.parseFloat(response.body().getResult().getCourseRating()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        rbRating.setNumStars(5);
                        // Shows rating and vote count together, for example "4.5(120)".
                        tvRating.setText(response.body().getResult().getCourseRating()+"("+response.body().getResult().getTotalVotes()+")");
                        // The bestseller flag arrives as text and only "true", in any case, shows
                        // the tag.
                        if (response.body().getResult().getBestsellerTag().equalsIgnoreCase("true")){
                            tvBestSellerTag.setVisibility(View.VISIBLE);
                        }else {
                            tvBestSellerTag.setVisibility(View.GONE);
                        }
                        try {
                            // A null or zero course price hides the struck-through old price;
                            // otherwise it is shown and becomes the amount.
                            if (response.body().getResult().getCoursePrice()!=null && response.body().getResult().getCoursePrice()!=0){
                                tvCostOld.setVisibility(View.VISIBLE);
                                tvCostOld.setText(response.body().getResult().getCoursePrice()+"");
                                tvCostOld.setPaintFlags(tvCostOld.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
                                amount=response.body().getResult().getCoursePrice();
                            }else {
                                tvCostOld.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                        try {
                            // A non-zero discount price overrides amount, e.g. price 999 and
                            // discount 499 show 999 struck through beside 499, with amount and
                            // finalAmt both 499.
                            if (response.body().getResult().getDiscountPrice()!=null && response.body().getResult().getDiscountPrice()!=0){
                                tvCost.setVisibility(View.VISIBLE);
                                tvCost.setText(response.body().getResult().getDiscountPrice()+"");
                                amount=response.body().getResult().getDiscountPrice();
                                finalAmt=Float.valueOf(String.valueOf(amount));
                            }else {
                                tvCost.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Both tag lists are cleared and rebuilt only when the response has tags,
                        // so a later call returning none leaves the earlier text on screen.
                        if (response.body().getResult().getTagArray().size()>0){
                            if (courseTagList.size()>0){
                                courseTagList.clear();
                            }
                            if (preRequisiteList.size()>0){
                                preRequisiteList.clear();
                            }

                            for (int i=0;i<response.body().getResult().getTagArray().size();i++){
                                if (response.body().getResult().getTagArray().get(i).getTagType().equalsIgnoreCase("learning")){
                                    courseTagList.add(response.body().getResult().getTagArray().get(i));
                                }else {
                                    preRequisiteList.add(response.body().getResult().getTagArray().get(i));
                                }

                            }
                            StringBuffer stringBuffer=new StringBuffer();
                            StringBuffer preBuffer=new StringBuffer();

                            // Each tag becomes its own line, e.g. tags "Java" and "SQL" give "-
                            // Java\n- SQL\n".
                            for (int i=0;i<courseTagList.size();i++){
                                stringBuffer.append("- "+courseTagList.get(i).getTagName()+"\n");
                            }
                            tvLearnWhat.setText(stringBuffer);


                            for (int i=0;i<preRequisiteList.size();i++){
                                preBuffer.append("- "+preRequisiteList.get(i).getTagName()+"\n");
                            }
                            tvPreRequisite.setText(preBuffer);

                        }
                        // Copies the sections into the shared list and notifies the adapter so the
                        // rows redraw.
                        if (response.body().getResult().getSectionArray().size()>0){
                            if (sectionList.size()>0){
                                sectionList.clear();
                            }
                            for (int i=0;i<response.body().getResult().getSectionArray().size();i++){
                                sectionList.add(response.body().getResult().getSectionArray().get(i));
                            }
                            adapter.notifyDataSetChanged();
                        }
                        tvDescription.setText(response.body().getResult().getCourseDescription());

                        try {
                            if (response.body().getResult().getCourseDisplayImage()!=null && !response.body().getResult().getCourseDisplayImage().equalsIgnoreCase("")){
                                // Both Picasso caches are bypassed so the image is fetched fresh
                                // each time; the app icon shows while loading and on error.
                                Picasso.get().load(response.body().getResult().getCourseDisplayImage()).placeholder(R.drawable.app_icon).memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.app_icon).into(ivCourse);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));

                    }
                }
                @Override
                public void onFailure(Call<CourseDetailResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        }else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // From Android N onward a paused activity can stay visible in multi-window mode, so
        // pausing here is limited to older versions and playback is stopped in onStop for all
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the VideoView's current position so it can be restored as mCurrentPosition.
        outState.putInt(PLAYBACK_TIME, mVideoView.getCurrentPosition());
    }

    /**
     * Loads the given URL or raw resource name into the VideoView and starts playback once it is
     * prepared.
     */
    private void initializePlayer(String videoSample) {
        Uri videoUri = getMedia(videoSample);
        mVideoView.setVideoURI(videoUri);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // A saved position resumes there; otherwise playback seeks to 1 ms before
                // starting.
                if (mCurrentPosition > 0) {
                    mVideoView.seekTo(mCurrentPosition);
                } else {
                    mVideoView.seekTo(1);
                }
                mVideoView.start();
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Toast.makeText(ActivityStudentCourseDetail.this,"----",Toast.LENGTH_SHORT).show();
                // On completion the video rewinds to the start and waits without replaying.
                mVideoView.seekTo(0);
            }
        });

    }

    private void releasePlayer() {
        mVideoView.stopPlayback();
    }



    private Uri getMedia(String mediaName) {
        if (URLUtil.isValidUrl(mediaName)) {
            return Uri.parse(mediaName);
        } else {
            return Uri.parse("android.resource://" + getPackageName() +
                    "/raw/" + mediaName);
        }
    }


    /**
     * One handler for the back arrow, the buy button and the three play targets, dispatched on the
     * clicked view's id.
     */
    @OnClick({R.id.ivBack, R.id.btnBuyNow,R.id.llPlay,R.id.rlPlay,R.id.andExoPlayerView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.llPlay:
            case R.id.rlPlay:
            case R.id.andExoPlayerView:
                // Every play target opens the full player screen with the same preview URL.
                startActivity(ActivityExoPlayerNew.getStartIntent(mContext,videoUrl));
                break;
            case R.id.btnBuyNow:
            try{

                // While courseType is null the button does nothing; "free" subscribes at once, and
                // any other type goes through the coupon dialog before payment.
                if (courseType!=null) {
                    if (courseType.equalsIgnoreCase("free")){
                        callSubscriptionApi();
                    }else {

                        openDialog();
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

                break;
            default:
                break;
        }
    }



    /**
     * Builds the coupon dialog each time it opens; Apply checks a code, Remove undoes an accepted
     * coupon, Cancel closes, and Pay chooses between free subscription and Razorpay based on
     * finalAmt.
     */
    private void openDialog() {
        try {
            final Dialog dialog = new Dialog(mContext, R.style.DialogCustomTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_apply_coupon);
            AppCompatTextView tvTotalAmount=dialog.findViewById(R.id.tvTotalAmount);
            TextInputLayout ipCode=dialog.findViewById(R.id.ipCode);

            TextInputEditText etCode=dialog.findViewById(R.id.etCode);
            AppCompatTextView tvApply=dialog.findViewById(R.id.tvApply);
            AppCompatTextView tvDiscount=dialog.findViewById(R.id.tvDiscount);
            AppCompatTextView tvPay=dialog.findViewById(R.id.tvPay);
            AppCompatTextView tvCancel=dialog.findViewById(R.id.tvCancel);
            AppCompatTextView tvRemove=dialog.findViewById(R.id.tvRemove);
            tvTotalAmount.setText(mContext.getResources().getString(R.string.rupee_symbol)+amount);
            // Each opening starts from the full amount, so a price from an earlier coupon does not
            // carry over into this dialog.
            finalAmt=Float.valueOf(String.valueOf(amount));

            tvApply.setOnClickListener(v -> {
                String couponCode=etCode.getText().toString().trim();
                // An empty or blank code shows the required-value error on the input and sends no
                // request.
                if (couponCode.equalsIgnoreCase("")){
                    ipCode.setErrorEnabled(true);
                    ipCode.setError(mContext.getResources().getString(R.string.required_value));
                }else {
                    ipCode.setErrorEnabled(false);
                    ipCode.setError(null);
                    // The dialog's views are passed on so the coupon response can update them
                    // directly.
                    checkCouponCode(etCode.getText().toString().trim(),tvDiscount,tvRemove,tvApply,tvTotalAmount);

                }
            });
            // Restores the full amount and clears the coupon id and code, returning the dialog to
            // the state it had before Apply.
            tvRemove.setOnClickListener(v -> {
                tvTotalAmount.setText(mContext.getResources().getString(R.string.rupee_symbol)+amount);
                finalAmt=Float.valueOf(String.valueOf(amount));
                coupon_id="";
                etCode.setText("");
                tvApply.setVisibility(View.VISIBLE);
                tvDiscount.setText("");
                tvDiscount.setVisibility(View.GONE);
                tvRemove.setVisibility(View.GONE);

            });
            tvCancel.setOnClickListener(v -> dialog.dismiss());
            tvPay.setOnClickListener(v -> {

                // A coupon that brings the price down to exactly 0 subscribes through the API and
                // leaves the dialog open; any other price closes the dialog and starts the order
                // chain.
                if (finalAmt==0f){
                    callSubscriptionApi();
                }else {
                    dialog.dismiss();
                    pbLoad.setVisibility(View.VISIBLE);
                    getOrderId();
                }


            });

            dialog.show();
            dialog.setOnDismissListener(dialogInterface -> {

            });
            // Touching outside no longer closes the dialog, so it closes only through Cancel or a
            // paid Pay.
            dialog.setCanceledOnTouchOutside(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether coupon_code is valid for this course and user, then updates the
     * dialog's views and finalAmt from the answer.
     */
    private void checkCouponCode(String coupon_code, AppCompatTextView tvDiscount, AppCompatTextView tvRemove, AppCompatTextView tvApply, AppCompatTextView tvTotalAmount) {
        if (Utility.isNetworkConnectedSimple(mContext)){
            pbLoad.setVisibility(View.VISIBLE);
            Call<ApplyCouponResponse> call = new RetroClient().getApiService(mContext).checkCouponCode(getClientId(),course_id,coupon_code,client_user_id);
            call.enqueue(new Callback<ApplyCouponResponse>() {
                @Override
                public void onResponse(Call<ApplyCouponResponse> call, Response<ApplyCouponResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null ) {
                        // A success value other than 1 changes nothing in the dialog.
                        if (response.body().getSuccess()==1){
                            // An accepted coupon stores its id, shows the message in green and
                            // swaps Apply for Remove.
                            if (response.body().getResult().getCouponStatus().equalsIgnoreCase("true")) {
                                tvDiscount.setTextColor(mContext.getResources().getColor(R.color.green));
                                tvDiscount.setText(response.body().getResult().getMessage());
                                tvDiscount.setVisibility(View.VISIBLE);
                                coupon_id=String.valueOf(response.body().getResult().getCouponId());
                                tvRemove.setVisibility(View.VISIBLE);
                                tvApply.setVisibility(View.GONE);
                                // The returned price is subtracted from amount and floored at 0,
                                // e.g. amount 500 and price "120" give 380.0, while price "600"
                                // gives 0 and makes Pay subscribe for free.
                                if (!response.body().getResult().getPrice().equalsIgnoreCase("")){
                                    float price=Float.valueOf(String.valueOf(amount))-Float.valueOf(response.body().getResult().getPrice());
                                    if (price<0){
                                        price=0;
                                    }
                                    finalAmt=price;
                                    // The total is shown without the rupee symbol, as the float's
                                    // text, e.g. "380.0".
                                    tvTotalAmount.setText(price+"");
                                }
                            }else {
                                // A rejected coupon resets the charge to the full amount and shows
                                // the server's message in red.
                                finalAmt=amount;
                                tvDiscount.setTextColor(mContext.getResources().getColor(R.color.red));
                                tvDiscount.setText(response.body().getResult().getMessage());
                                tvDiscount.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Utility.showToast(mContext,"No data found");

                    }
                }
                @Override
                public void onFailure(Call<ApplyCouponResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        }
        else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * First step of payment: creates an order for the course, user, coupon and finalAmt, then
     * hands the returned order ids to the credential request.
     */
    private void getOrderId() {
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            // finalAmt goes as its float text, e.g. 380.0 is sent as "380.0".
            new RetroClient().getApiService(mContext).createRazorpayCourseOrder(course_id, client_user_id, coupon_id,String.valueOf(finalAmt)).enqueue(new Callback<OrderIdResponse>() {
                @Override
                public void onResponse(Call<OrderIdResponse> call, Response<OrderIdResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getSuccess()==1){
                            String orderId=response.body().getResult().getOrderId();
                            // This local holds the course order id from the server and is passed
                            // on; the field of the same name is set only later in
                            // startRazorPayPayment.
                            String courseOrderId=response.body().getResult().getCourseOrderId();
                            getRazorPayCredentials(orderId,courseOrderId);
                        }
                    } else {
                        Utility.showToast(mContext,"No data found");

                    }
                }
                @Override
                public void onFailure(Call<OrderIdResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));


                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));

        }

    }

    /**
     * Second step: fetches the Razorpay key and account for the current environment and client,
     * then opens Checkout with both order ids.
     */
    private void getRazorPayCredentials(String orderId, String courseOrderId){
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);

            // The environment value is stored in the field before being sent with the request.
            ProductionOrDevelopment = getProductionOrDevelopment();
            Call<RazorPayCredentialResponse> apiCall = new RetroClient().getApiService(mContext).getRazorPayCredentials(ProductionOrDevelopment, getClientId());
            apiCall.enqueue(new Callback<RazorPayCredentialResponse>() {
                @Override
                public void onResponse(Call<RazorPayCredentialResponse> call, Response<RazorPayCredentialResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getSuccess()==1){
                            startRazorPayPayment(response.body().getResult(),orderId,courseOrderId);
                        }
                    } else {
                        Utility.showToast(mContext,"No data found");
                    }
                }

                @Override
                public void onFailure(Call<RazorPayCredentialResponse> call, Throwable t) {
                    t.printStackTrace();
                    pbLoad.setVisibility(View.GONE);
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));

                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    /**
     * Opens Razorpay Checkout; fedOrderId receives the Razorpay order id and orderId receives the
     * course order id, which is kept in courseOrderId for the later order lookup.
     */
    public void startRazorPayPayment( Result razorPayCredentials, String fedOrderId, String orderId) {
        String course_title=tvCourseName.getText().toString().trim();
        courseOrderId = orderId;

        final Activity activity = this;
        final Checkout co = new Checkout();
        co.setKeyID(razorPayCredentials.getKeyId());
        String appName = getResources().getString(R.string.app_name);

        try {
            JSONObject options = new JSONObject();
            // Razorpay takes the amount in paise, so finalAmt is scaled by 100, e.g. 380.0 becomes
            // 38000.0.
            options.put("amount", finalAmt * 100);
            options.put("currency", "INR");
            options.put("name", appName + " - Example Academy");
            options.put("description", course_title);
            options.put("order_id", fedOrderId);
            // The account id from the credential response is passed in the options as account_id.
            options.put("account_id", razorPayCredentials.getFeeAccountId());

            // The spinner that has been visible since Pay was tapped is hidden just before
            // Checkout opens.
            pbLoad.setVisibility(View.GONE);

            co.open(activity, options);
        } catch (Exception e) {
            Log.e("TAG", "Error in starting Razorpay Checkout", e);
        }

    }

    /**
     * Called by Checkout after a completed payment; only the order id from PaymentData is passed
     * on to the status lookup.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
        String razorpayOrderID = paymentData.getOrderId();
        String razorpayPaymentId = paymentData.getPaymentId();
        String paySignature = paymentData.getSignature();
        showPaymentStatusPage(razorpayOrderID,"Please wait while your payment is being verified. You will be redirected automatically.");

    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // Shows the error text Checkout supplied, then the order id, payment id and signature from
        // PaymentData.
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        String razorpayOrderID = paymentData.getOrderId();
        String razorpayPaymentId = paymentData.getPaymentId();
        String paySignature = paymentData.getSignature();
        Toast.makeText(this, "Order ID : " + razorpayOrderID + "Payment ID : " + razorpayPaymentId + "Signature : " + paySignature, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() follows the default back handling so this screen always closes.
        finish();

    }

    /**
     * Hides the course content behind a loader with the given text, looks up the order by Razorpay
     * order id and courseOrderId, and opens ActivityPaymentStatus with the result map.
     */
    public void showPaymentStatusPage(String razorpayOrderID, String loadingText) {
        if (Utility.isNetworkConnectedSimple(this.mContext)) {
            llMain.setVisibility(View.GONE);
            llLoader.setVisibility(View.VISIBLE);
            tvLoadingText.setText(loadingText);

            Call<SignUpAfterOtpResponse> apiCall = new RetroClient().getApiService(this.mContext).fetchOrderByIDForCourse(razorpayOrderID,courseOrderId);
            apiCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    // Only a body whose success equals 1 counts as found; a null body or any other
                    // value restores the content and shows a retry message.
                    if (response.body() != null && response.body().getSuccess() == 1.0) {
                        tvLoadingText.setVisibility(View.GONE);
                        llLoader.setVisibility(View.GONE);
                        Map <String,String> paymentResponseMap = response.body().getResult();
                        Intent paymentStatusPage = new Intent(ActivityStudentCourseDetail.this, ActivityPaymentStatus.class);
                        // The result map goes to the status screen as a Serializable extra, with
                        // "student_course" telling it which flow it came from.
                        paymentStatusPage.putExtra("paymentMap", (Serializable) paymentResponseMap);
                        paymentStatusPage.putExtra("fromWhere","student_course");
                        startActivity(paymentStatusPage);
                    } else {
                        llMain.setVisibility(View.VISIBLE);
                        llLoader.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Unable to fetch details at the moment. Please try after some time.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    llMain.setVisibility(View.VISIBLE);
                    llLoader.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to fetch details at the moment. Please try after some time.", Toast.LENGTH_SHORT).show();
                }
            });

        }else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }


    /**
     * Subscribes the user to the course with any accepted coupon; this is both the free-course
     * path and the path for a coupon that brings the price to 0.
     */
    private void callSubscriptionApi() {
        if (Utility.isNetworkConnectedSimple(mContext)){
            pbLoad.setVisibility(View.VISIBLE);
            Call<SuccessResponse> call = new RetroClient().getApiService(mContext).subscribeStudentToCourse(course_id,client_user_id,coupon_id);
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    pbLoad.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null ) {
                        // On success the buy button is hidden and the activity finishes; success
                        // values other than 1 only show a failure message.
                        if (response.body().getSuccess()==1){
                            Utility.showToast(mContext,"Subscription successfull");
                            btnBuyNow.setVisibility(View.GONE);
                            finish();
                        }else {
                            Utility.showToast(mContext,"Subscription failed");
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
        }
        else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }
}
