/*
 * Lets a user confirm which account is theirs by typing a username that is checked against a list
 * passed in the launching intent, then opens the password screen for the matching account.
 * onCreate reads the user list, mobile number and country code from the extras. setUserField keeps
 * userName in step with the text field and tints the next button to match. onViewClicked checks
 * userName against the list, ignoring case. The forgot link instead sends the stored mobile and
 * country code to the forgot-username endpoint and shows the outcome in a toast.
 */
package com.gardanex.ingenium.tca343.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.forgetuser.ForgetUserResponse;
import com.gardanex.ingenium.tca343.Model.response.loginNumber.UserInfo;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityVerifyUser extends BaseActivity {

    @BindView(R.id.iv_client_logo)
    AppCompatImageView ivClientLogo;
    @BindView(R.id.tvSubHead)
    AppCompatTextView tvSubHead;
    @BindView(R.id.etName)
    TextInputEditText etName;
    @BindView(R.id.inputName)
    TextInputLayout inputName;
    @BindView(R.id.ivNext)
    AppCompatImageView ivNext;
    @BindView(R.id.tv_powered_by)
    AppCompatTextView tvPoweredBy;
    @BindView(R.id.tvForgotUserName)
    AppCompatTextView tvForgotUserName;
    @BindView(R.id.ivLogo)
    AppCompatImageView ivLogo;
    /**
     * Holds this activity, so the Retrofit callbacks can reach resources and show toasts without
     * qualifying the outer class.
     */
    private Context mContext;
    /**
     * These start as empty strings: userName stays "" until something is typed, and onViewClicked
     * treats that as an empty field. mobile and country_code stay "" when the intent has no
     * extras, and userStatus is set only when a name matches.
     */
    private String userName = "", mobile = "", country_code = "", userStatus = "";
    /**
     * The accounts the typed name is checked against; the list from the extras replaces it when a
     * bundle is present.
     */
    ArrayList<UserInfo> userList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_username);
        ButterKnife.bind(this);
        mContext = this;
        // Starting with an empty list means the lookup loop runs zero times when the activity is
        // opened without extras.
        userList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userList = bundle.getParcelableArrayList("userList");
            mobile = bundle.getString("mobile");
            country_code = bundle.getString("country_code");
        }
        // Must run after ButterKnife.bind, because it attaches a listener to etName and tints
        // ivNext, and both are assigned there.
        setUserField();
    }

    private void setUserField() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit first paints the button in the primary colour; afterTextChanged then
                // picks the final look, so this colour only lasts until that call.
                ivNext.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
                ivNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.stroke_text_view_bg_blue));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // userName mirrors the exact text, spaces included, so " amy" with a leading space
                // will not match "amy".
                userName = s.toString();
                // An empty field greys the button, and any character turns it blue again. The
                // button stays clickable either way, and the empty case is caught in
                // onViewClicked.
                if (s.toString().length() == 0) {
                    ivNext.setColorFilter(getResources().getColor(R.color.grey), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    ivNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.stroke_text_view_background_black));
                } else {
                    ivNext.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    ivNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.stroke_text_view_bg_blue));
                }
            }
        });

    }

    @OnClick({R.id.ivNext, R.id.tvForgotUserName})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivNext:
                if (!userName.equalsIgnoreCase("")) {
                    boolean userValid = false;
                    int uid = 0;
                    // A linear scan that ignores case and stops at the first match, so typing
                    // "AMY" matches an entry "amy". If two entries share a name, the earlier one
                    // wins.
                    for (int i = 0; i < userList.size(); i++) {
                        if (userName.equalsIgnoreCase(userList.get(i).getUsername())) {
                            // uid stays 0 when nothing matches, but it is only read inside the
                            // userValid branch.
                            uid = userList.get(i).getUserId();
                            userValid = true;
                            userStatus = userList.get(i).getUserStatus();
                            break;
                        }
                    }
                    if (userValid) {
                        // Clears any error left by an earlier failed attempt before the next
                        // screen opens.
                        inputName.setError(null);
                        inputName.setErrorEnabled(false);
                        Intent intent = new Intent(ActivityVerifyUser.this, ActivityCreatePassword.class);
                        // The id travels as a string, so 42 becomes "42". The "from" extra tells
                        // the password screen it was reached from here.
                        intent.putExtra("user_id", String.valueOf(uid));
                        intent.putExtra("userName", userName);
                        intent.putExtra("userStatus", userStatus);
                        intent.putExtra("from", "verify_user");
                        startActivity(intent);
                    } else {
                        // An unknown name keeps the user on this screen and shows the
                        // invalid-value error under the field.
                        inputName.setErrorEnabled(true);
                        inputName.setError(mContext.getResources().getString(R.string.tag_valid_value));
                    }
                } else {
                    // Reached when nothing has been typed, because userName is still "".
                    inputName.setErrorEnabled(true);
                    inputName.setError(mContext.getResources().getString(R.string.tag_requied_field));
                }
                break;
            case R.id.tvForgotUserName:
                callForgotUserApi();
                break;
        }
    }

    private void callForgotUserApi() {
        // The connection is checked before any client is built, so an offline tap shows a toast at
        // once and sends no request.
        if (Utility.isNetworkConnectedSimple(mContext)) {
            RetroClient client = new RetroClient();
            ApiService service = client.getApiService(ActivityVerifyUser.this);
            // getClientId comes from BaseActivity; its value is sent along with the mobile number
            // and country code.
            String client_id = getClientId();
            Call<ForgetUserResponse> call = service.forgotUserName(mobile, country_code, client_id);
            call.enqueue(new Callback<ForgetUserResponse>() {
                @Override
                public void onResponse(Call<ForgetUserResponse> call, retrofit2.Response<ForgetUserResponse> response) {
                    // An HTTP error or an empty body shows "No Data Found". This branch uses the
                    // application context, unlike the other toasts here.
                    if (response.isSuccessful() && response.body() != null) {
                        ForgetUserResponse forgetUserResponse = response.body();
                        // A message is only shown as sent when success is 1 and result equals
                        // "success" in any case. Every other combination shows the invalid phone
                        // number message.
                        if (forgetUserResponse.getSuccess() == 1) {
                            if (forgetUserResponse.getResult().equalsIgnoreCase("success")) {
                                Utility.showToast(mContext, mContext.getResources().getString(R.string.username_sent_on_mobile_number));
                            } else {
                                Utility.showToast(mContext, mContext.getResources().getString(R.string.phone_number_not_valid));
                            }
                        } else {
                            Utility.showToast(mContext, mContext.getResources().getString(R.string.phone_number_not_valid));
                        }
                    } else {
                        Utility.showToast(getApplicationContext(), "No Data Found");
                    }
                }

                @Override
                public void onFailure(Call<ForgetUserResponse> call, Throwable t) {
                    // Covers network failures and responses that could not be parsed into
                    // ForgetUserResponse.
                    t.printStackTrace();
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }
}
