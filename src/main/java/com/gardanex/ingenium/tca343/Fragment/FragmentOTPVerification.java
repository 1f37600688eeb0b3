/*
 * Verifies a four-digit one-time code for a password reset and then sends the user on to the reset
 * screen. On view creation it reads the contact number, user name and user id from the fragment
 * arguments. It also starts the SMS Retriever and a 30-second countdown that keeps the resend link
 * inactive. While the fragment is resumed, a local broadcast with action "otp" fills the pin
 * field. Verify sends the code to the API and, on success, replaces this fragment with
 * FragmentResetPassword carrying the same three values. Resend asks the API for a new code and
 * restarts the countdown.
 */
package com.gardanex.ingenium.tca343.Fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.tca343.Helper.PinEntryEditText;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.Service.AppSignatureHelper;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentOTPVerification extends BaseFragment implements View.OnClickListener {
    Button button_verify_otp;
    PinEntryEditText txtPinEntry;
    /**
     * Filled from the arguments in init and reused for every API call and for the next fragment's
     * arguments.
     */
    String ContactNumber, Username, UserID;
    TextView tv_contact_number, tv_resend;
    TextView tv_otp_error;
    ApiService apiService;
    RetroClient retroClient = new RetroClient();
    /**
     * Replaced with a new timer on each successful resend; verify cancels whichever timer is
     * current.
     */
    CountDownTimer countDownTimer;
    ProgressDialog progressDialog;

    /**
     * Called from onCreateView before the view is returned; getArguments() must already hold the
     * "contact", "user_name" and "user_id" keys.
     */
    public void init(View view) {
        apiService = retroClient.getApiService(getContext());
        //start SMS Retriever when otp is sent
        lookForOTP();
        //Get the contact number from the previous fragment
        Bundle bundle = this.getArguments();
        ContactNumber = bundle.getString("contact");
        Username = bundle.getString("user_name");
        UserID = bundle.getString("user_id");
        tv_otp_error = view.findViewById(R.id.tv_otp_error);
        tv_resend = view.findViewById(R.id.tv_resend);
        tv_resend.setOnClickListener(this);
        tv_contact_number = view.findViewById(R.id.tv_contact_number);
        // The stored number is shown with a fixed +91 prefix and a dash.
        tv_contact_number.setText("+91" + "-" + ContactNumber);
        button_verify_otp = view.findViewById(R.id.button_verify_otp);
        button_verify_otp.setOnClickListener(this);
        button_verify_otp.setText(getActivity("verify"));
        progressDialog = new ProgressDialog(getContext());
        ((TextView) view.findViewById(R.id.tv_enter_confirmation_code)).setText(getActivity("enter_confirmation_code"));
        ((TextView) view.findViewById(R.id.tv_confirmation_code_info)).setText(getActivity("info_confirmation_code"));

        txtPinEntry = view.findViewById(R.id.txt_pin_entry);
        // Counts down 30 seconds in one-second steps. Each tick shows the remaining whole seconds
        // using integer division, so 12,400 ms left shows 12. When the countdown finishes, the
        // link switches to the "resend" text, which resendOTP checks before doing anything.
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {
                tv_resend.setText(getActivity("resend_otp_in") + (l / 1000));
            }

            @Override
            public void onFinish() {
                tv_resend.setTextColor(getAccentColor());
                tv_resend.setAlpha(1f);
                tv_resend.setText(getActivity("resend"));
            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_otp_verification, container, false);
        init(view);
        return view;
    }

    // Start SMS Retriever when OTP is sent
    public void lookForOTP() {
        // Opens a Google Play services listening window for an incoming verification SMS. Both
        // result listeners are empty, so a failure to start is not reported. The pin field is
        // filled only through the "otp" local broadcast handled by receiver.
        SmsRetrieverClient mClient = SmsRetriever.getClient(getContext());
        Task<Void> task = mClient.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    @Override
    public void onResume() {
        // Registered in onResume and unregistered in onPause, so autofill works only while the
        // fragment is in the foreground.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
                new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    public void showDialog(String Message){
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        TextView message = new TextView(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams message_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        message.setText(Message);
        message.setTextSize(17);
        message.setPadding(60,40,60,0);
        message.setLayoutParams(message_params);
        linearLayout.addView(message);

        alert.setView(linearLayout);
        alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    @Override
    public void onClick(View view) {
        // Both clickable views share this handler, and the switch picks the action by view id.
        switch (view.getId()){
            case R.id.button_verify_otp:
                tv_otp_error.setVisibility(View.INVISIBLE);
                String OTP = txtPinEntry.getText().toString();
                // Exactly four characters are needed: "123" shows the enter-code error and sends
                // no request, while "1234" opens the progress dialog and calls verifyOTP.
                if (txtPinEntry.length() != 4) {
                    tv_otp_error.setVisibility(View.VISIBLE);
                    tv_otp_error.setText(getActivity("error_enter_otp"));
                    break;
                } else {
                    progressDialog.setMessage(getActivity("verifying_otp"));
                    progressDialog.show();
                    verifyOTP(OTP);
                    break;
                }
            case R.id.tv_resend:
                resendOTP();
                break;
        }
    }

    // ---> FragmentResetPassword
    public void verifyOTP(String OTP){
        // The progress dialog opened by onClick is dismissed on the success path, after either
        // error message, and in codeCallFailed when the body is null or the call fails.
        Call<VerifyOTPResponse> verifyOTPResponseCall =  apiService.verifyOTP(ContactNumber ,OTP,UserID);
        verifyOTPResponseCall.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                if (response.body() == null) {
                    codeCallFailed();
                    return;
                }
                Map m = response.body().getMsg();
                // Gson reads untyped JSON numbers as Double, so a server value of 1 becomes 1.0,
                // and String.valueOf turns it into "1.0", the success case. Any other number goes
                // to the error branch.
                if(String.valueOf((Double)m.get("verification_status_boolean")).equalsIgnoreCase("1.0")){

                    //Cancel CountDownTimer and pass the user's details to FragmentResetPassword
                    countDownTimer.cancel();
                    Bundle bundle = new Bundle();

                    //the contact is for the user who has requested
                    //to reset the password
                    bundle.putString("contact",ContactNumber);
                    bundle.putString("user_id",UserID);
                    bundle.putString("user_name",Username);
                    FragmentResetPassword fragmentResetPassword = new FragmentResetPassword();
                    fragmentResetPassword.setArguments(bundle);
                    //Fragment Transaction
                    FragmentTransaction fragmentTransaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    // The no-argument getActivity() above is Fragment's host activity, not the
                    // text lookup. The replace goes onto the back stack, so Back returns to this
                    // screen.
                    fragmentTransaction.replace(R.id.fragment_frame, fragmentResetPassword);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                    progressDialog.dismiss();

                } else {
                    // Only these two status strings set a specific message; for any other status,
                    // the error view is shown with whatever text it already held.
                    String verification_status = (String)m.get("verification_status");
                    if (verification_status.equalsIgnoreCase("wrong otp entered")) {
                        tv_otp_error.setText(getActivity("error_wrong_otp"));
                    } else if (verification_status.equalsIgnoreCase("otp expired")){
                        tv_otp_error.setText(getActivity("error_otp_expired"));
                    }
                    tv_otp_error.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<VerifyOTPResponse> call, Throwable t) {
                codeCallFailed();
            }
        });
    }

    /*
            Broadcast Receiver
             */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the action case-insensitively and copies the "otp" extra directly into the
            // pin field.
            if (intent.getAction().equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("otp");
                txtPinEntry.setText(message);
            }
        }
    };

    /**
     * Acts only when the link reads exactly the "resend" text, which onFinish sets when a
     * countdown ends, so taps during the countdown do nothing.
     */
    public void resendOTP(){
        //reset error message
        tv_otp_error.setVisibility(View.INVISIBLE);
        if(tv_resend.getText().equals(getActivity("resend"))) {
            progressDialog.setMessage(getActivity("resending_otp"));
            progressDialog.show();
            // The SMS Retriever API only delivers messages that contain this app's hash, so the
            // request passes the first signature returned by AppSignatureHelper.
            String myhash = new AppSignatureHelper(getContext()).getAppSignatures().get(0);
            Call<SignUpAfterOtpResponse> forgotPasswordResponseCall = apiService.forgotPassword(Username,myhash);
            forgotPasswordResponseCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    if (response.body() == null) {
                        codeCallFailed();
                        return;
                    }
                    // Only the exact status "sending successful" restarts listening and the
                    // countdown. Any other status just closes the dialog and leaves the link on
                    // "resend" so the user can try again.
                    if(((String)(response.body().getResult().get("status"))).equals("sending successful")){
                        //Start looking for OTP Again
                        lookForOTP();
                        //notify user of sending successful
                        Toast.makeText(getContext(),"OTP sent",Toast.LENGTH_SHORT).show();
                        //start countdown again for 30 seconds
                        countDownTimer = new CountDownTimer(30000, 1000) {
                            @Override
                            public void onTick(long l) {
                                // Unlike the first timer, each tick also sets the link to black at
                                // 54% opacity, and onFinish restores the accent color at full
                                // opacity.
                                tv_resend.setTextColor(getResources().getColor(R.color.black));
                                tv_resend.setAlpha(0.54f);
                                tv_resend.setText(getActivity("resend_otp_in") + (l / 1000));
                            }

                            @Override
                            public void onFinish() {
                                tv_resend.setTextColor(getAccentColor());
                                tv_resend.setAlpha(1f);
                                tv_resend.setText(getActivity("resend"));
                            }
                        }.start();
                    }
                    // Runs for both outcomes of the status check, so the dialog closes once a
                    // response body has been handled.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    codeCallFailed();
                }
            });
        }
    }

    // verifying or resending the code failed: close the dialog and say so (its context outlives a closed screen)
    private void codeCallFailed() {
        progressDialog.dismiss();
        Toast.makeText(progressDialog.getContext(), R.string.generic_failure_msg, Toast.LENGTH_SHORT).show();
    }
}
