/*
 * Handles the password step of login for the account chosen earlier, identified by the intent
 * extras user_id, userName and userStatus. A userStatus of "new", in any case, puts the screen in
 * create mode: the confirm field shows, the forgot link hides, and submit runs setPassword.
 * Otherwise submit runs signIn. Both pass their Retrofit call to call(), which on success stores
 * the returned map through saveSession and restarts at ActivityIntroduction in a fresh task.
 * forgotPassword requests a code with the first app signature and stacks FragmentOTPVerification
 * over the form.
 */
package com.gardanex.ingenium.tca343.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityIntroduction;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca343.Fragment.FragmentOTPVerification;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.Service.AppSignatureHelper;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs in to the chosen account with its password, or sets the password of an account that has none
 * (userStatus "new"), and saves the session. "Forgot password?" sends a code by SMS and opens its verification.
 */
public class ActivityCreatePassword extends BaseActivity {

    private Context mContext;
    private String user_id, userName, userStatus;
    private TextInputLayout inputPassword, inputConfirmPassword;
    private TextInputEditText etPassword, etConfirmPassword;
    private Button btnSubmit;
    private TextView tvForgotPassword;
    private ProgressBar pbLoad;
    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);
        mContext = this;
        apiService = new RetroClient().getApiService(mContext);
        user_id = getIntent().getStringExtra("user_id");
        userName = getIntent().getStringExtra("userName");
        userStatus = getIntent().getStringExtra("userStatus");

        inputPassword = findViewById(R.id.input_password);
        inputConfirmPassword = findViewById(R.id.input_confirm_password);
        etPassword = findViewById(R.id.et_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        btnSubmit = findViewById(R.id.btn_submit);
        tvForgotPassword = findViewById(R.id.tv_forgot_password);
        pbLoad = findViewById(R.id.pb_load);

        ((TextView) findViewById(R.id.tv_heading)).setText(getString(R.string.welcome_user, userName));
        // newAccount is fixed for the activity's lifetime and is captured by the click lambda
        // below, so the mode cannot change without recreating the screen.
        boolean newAccount = "new".equalsIgnoreCase(userStatus);
        ((TextView) findViewById(R.id.tv_sub_heading)).setText(newAccount ? R.string.create_your_password : R.string.enter_your_password);
        btnSubmit.setText(newAccount ? R.string.set_password : R.string.sign_in);
        inputConfirmPassword.setVisibility(newAccount ? View.VISIBLE : View.GONE);
        tvForgotPassword.setVisibility(newAccount ? View.GONE : View.VISIBLE);

        btnSubmit.setOnClickListener(v -> {
            if (newAccount) {
                setPassword();
            } else {
                signIn();
            }
        });
        tvForgotPassword.setOnClickListener(v -> forgotPassword());
    }

    /**
     * Only checks that the password is non-empty; everything else is judged by the server. A
     * parsed reply whose success is not 1 is shown as a wrong password.
     */
    private void signIn() {
        inputPassword.setError(null);
        String password = etPassword.getText().toString();
        if (password.isEmpty()) {
            inputPassword.setError(getString(R.string.tag_requied_field));
            return;
        }
        call(apiService.login(user_id, password, getClientId()));
    }

    private void setPassword() {
        inputPassword.setError(null);
        inputConfirmPassword.setError(null);
        String password = etPassword.getText().toString();
        // The checks stop at the first failure. A five-character password reports too short even
        // if the confirm field differs, while six matching characters go to the server.
        if (password.length() < 6) {
            inputPassword.setError(getString(R.string.password_too_short));
        } else if (!password.equals(etConfirmPassword.getText().toString())) {
            inputConfirmPassword.setError(getString(R.string.passwords_do_not_match));
        } else {
            call(apiService.setPassword(user_id, password, getClientId()));
        }
    }

    /**
     * Shared by sign-in and set-password, which return the same response type. Without a
     * connection it toasts and returns without enqueuing. While the request is in flight the
     * button is disabled, so a second tap cannot enqueue a duplicate.
     */
    private void call(Call<SignUpAfterOtpResponse> call) {
        if (!Utility.isNetworkConnectedSimple(mContext)) {
            Utility.showToast(mContext, getString(R.string.network_error_generic_msg));
            return;
        }
        pbLoad.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(false);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                pbLoad.setVisibility(View.GONE);
                btnSubmit.setEnabled(true);
                // HTTP errors and empty bodies give a generic toast. Any other success value than
                // 1 lands in the wrong-password branch, in create mode too.
                if (!response.isSuccessful() || response.body() == null) {
                    Utility.showToast(mContext, getString(R.string.generic_failure_msg));
                } else if (response.body().getSuccess() == 1) {
                    saveSession(mContext, response.body().getResult());
                    Intent intent = new Intent(mContext, ActivityIntroduction.class);
                    intent.putExtra("fromWhere", "login");
                    // NEW_TASK with CLEAR_TASK empties the task, so Back from the introduction
                    // screen cannot return to this form or the earlier login steps.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    inputPassword.setError(getString(R.string.wrong_password));
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                pbLoad.setVisibility(View.GONE);
                btnSubmit.setEnabled(true);
                Utility.showToast(mContext, getString(R.string.generic_failure_msg));
            }
        });
    }

    private void forgotPassword() {
        // AppSignatureHelper must return at least one signature, because element 0 is taken
        // directly.
        String myhash = new AppSignatureHelper(mContext).getAppSignatures().get(0);
        pbLoad.setVisibility(View.VISIBLE);
        apiService.forgotPassword(userName, myhash).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                pbLoad.setVisibility(View.GONE);
                // Success requires the result map's status to equal exactly "sending successful".
                // The contact it returns, together with this account's name and id, becomes the
                // fragment's arguments.
                if (response.isSuccessful() && response.body() != null
                        && "sending successful".equals(response.body().getResult().get("status"))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("contact", (String) response.body().getResult().get("contact"));
                    bundle.putString("user_name", userName);
                    bundle.putString("user_id", user_id);
                    FragmentOTPVerification fragment = new FragmentOTPVerification();
                    fragment.setArguments(bundle);
                    // Adding to the back stack lets Back remove the verification fragment and show
                    // the password form again.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_frame, fragment)
                            .addToBackStack(null)
                            .commit();
                } else {
                    Utility.showToast(mContext, getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                pbLoad.setVisibility(View.GONE);
                Utility.showToast(mContext, getString(R.string.generic_failure_msg));
            }
        });
    }

    /** Writes the session the portal returned into the "Mydata" keys the screens read. */
    public static void saveSession(Context context, Map session) {
        // Keys are written as the map gives them, and nothing is cleared first. A key already
        // stored in "Mydata" but absent from this map therefore keeps its old value.
        SharedPreferences.Editor editor = context.getSharedPreferences("Mydata", MODE_PRIVATE).edit();
        for (Object key : session.keySet()) {
            Object value = session.get(key);
            // Every value is stored as a string: null becomes "", and a number such as 1 is read
            // back as "1". A key that is not a String throws ClassCastException at the cast.
            editor.putString((String) key, value == null ? "" : String.valueOf(value));
        }
        editor.apply();
    }
}
