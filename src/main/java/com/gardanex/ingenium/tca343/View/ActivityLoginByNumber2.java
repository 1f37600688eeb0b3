/*
 * First login step. It reads a country code and mobile number, asks the server which accounts use
 * that number, and opens the next step. A result with more than one account goes to
 * ActivitySelectUser, and exactly one goes to ActivityVerifyUser. Both receive the full list plus
 * the entered number and code. A success code other than 1, or an empty result, is reported inline
 * as unregistered; transport and HTTP failures show a toast.
 */
package com.gardanex.ingenium.tca343.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.ActivityIntroduction;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.loginNumber.LoginNumberResponse;
import com.gardanex.ingenium.tca343.Model.response.loginNumber.UserInfo;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login by phone number: the portal returns the accounts on the number, then the user picks one
 * (ActivitySelectUser) or, when it is the only one, confirms its username (ActivityVerifyUser).
 */
public class ActivityLoginByNumber2 extends BaseActivity {

    private Context mContext;
    private EditText etCountryCode, etMobile;
    private TextView tvError;
    private Button btnNext;
    private ProgressBar pbLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_number);
        mContext = this;
        etCountryCode = findViewById(R.id.et_country_code);
        etMobile = findViewById(R.id.et_mobile);
        tvError = findViewById(R.id.tv_error);
        btnNext = findViewById(R.id.btn_next);
        pbLoad = findViewById(R.id.pb_load);
        btnNext.setOnClickListener(v -> getAccounts());
        TextView tvSkip = findViewById(R.id.tv_skip);
        // When opened with fromWhere "skip", the skip link is hidden. Otherwise the link opens the
        // introduction screen with that same flag, without finishing this screen.
        tvSkip.setVisibility("skip".equals(getIntent().getStringExtra("fromWhere")) ? View.GONE : View.VISIBLE);
        tvSkip.setOnClickListener(v -> startActivity(new Intent(mContext, ActivityIntroduction.class).putExtra("fromWhere", "skip")));
    }

    private void getAccounts() {
        tvError.setVisibility(View.GONE);
        final String mobile = etMobile.getText().toString().trim();
        final String country_code = etCountryCode.getText().toString().trim();
        // Only the length is checked, after trimming. "98765 4321" counts 10 characters including
        // its inner space and passes, while "987654321" fails. The country code is not checked at
        // all.
        if (mobile.length() < 10) {
            showError(getString(R.string.mobile_number_not_valid));
            return;
        }
        if (!Utility.isNetworkConnectedSimple(mContext)) {
            Utility.showToast(mContext, getString(R.string.network_error_generic_msg));
            return;
        }
        pbLoad.setVisibility(View.VISIBLE);
        // Disabled during the request so repeated taps do not start parallel lookups. Every
        // outcome re-enables it.
        btnNext.setEnabled(false);
        new RetroClient().getApiService(mContext).getUsersOfNumber(mobile, country_code, getClientId()).enqueue(new Callback<LoginNumberResponse>() {
            @Override
            public void onResponse(Call<LoginNumberResponse> call, Response<LoginNumberResponse> response) {
                pbLoad.setVisibility(View.GONE);
                btnNext.setEnabled(true);
                if (!response.isSuccessful() || response.body() == null) {
                    Utility.showToast(mContext, getString(R.string.generic_failure_msg));
                } else if (response.body().getSuccess() != 1 || response.body().getResult().isEmpty()) {
                    showError(getString(R.string.number_not_registered));
                } else {
                    ArrayList<UserInfo> userList = response.body().getResult();
                    // Two or more accounts lead to ActivitySelectUser; a single account leads to
                    // ActivityVerifyUser. This screen stays on the back stack beneath either one.
                    Intent intent = new Intent(mContext, userList.size() > 1 ? ActivitySelectUser.class : ActivityVerifyUser.class);
                    intent.putParcelableArrayListExtra("userList", userList);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("country_code", country_code);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<LoginNumberResponse> call, Throwable t) {
                pbLoad.setVisibility(View.GONE);
                btnNext.setEnabled(true);
                Utility.showToast(mContext, getString(R.string.generic_failure_msg));
            }
        });
    }

    private void showError(String message) {
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);
    }
}
