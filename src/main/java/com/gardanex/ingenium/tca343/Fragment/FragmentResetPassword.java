/*
 * Lets the user choose a new password. resetPassword first checks the two fields locally, then
 * sends the user id and password. On success it shows a toast and pops every entry off the parent
 * fragment manager's back stack. On any other outcome it shows a generic failure and leaves the
 * form for another try.
 */
package com.gardanex.ingenium.tca343.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.SuccessResponse;
import com.gardanex.ingenium.tca343.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets a new password once the code sent by SMS was verified, then goes back to the sign-in.
 */
public class FragmentResetPassword extends BaseFragment {

    private TextInputLayout inputNewPassword, inputConfirmPassword;
    private TextInputEditText etNewPassword, etConfirmPassword;
    private Button btnReset;
    /**
     * Set from the "user_id" argument, which the caller must supply.
     */
    private String UserID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        UserID = getArguments().getString("user_id");
        inputNewPassword = view.findViewById(R.id.input_new_password);
        inputConfirmPassword = view.findViewById(R.id.input_confirm_new_password);
        etNewPassword = view.findViewById(R.id.et_new_password);
        etConfirmPassword = view.findViewById(R.id.et_confirm_new_password);
        btnReset = view.findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(v -> resetPassword());
        return view;
    }

    private void resetPassword() {
        // Old errors are cleared so only the current problem shows.
        inputNewPassword.setError(null);
        inputConfirmPassword.setError(null);
        String password = etNewPassword.getText().toString();
        // Fewer than 6 characters is rejected, so "abc12" fails and "abc123" passes; spaces count.
        if (password.length() < 6) {
            inputNewPassword.setError(getString(R.string.password_too_short));
            return;
        }
        if (!password.equals(etConfirmPassword.getText().toString())) {
            inputConfirmPassword.setError(getString(R.string.passwords_do_not_match));
            return;
        }
        // The button is disabled while the request runs so a second tap can't send it twice; both
        // callbacks enable it again.
        btnReset.setEnabled(false);
        new RetroClient().getApiService(getContext()).resetPassword(UserID, password).enqueue(new Callback<SuccessResponse>() {
            @Override
            public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                btnReset.setEnabled(true);
                // Only a body with success == 1 counts; a successful HTTP response with any other
                // value is treated as failure.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    Utility.showToast(getContext(), getString(R.string.password_changed));
                    // A null name with POP_BACK_STACK_INCLUSIVE pops the whole back stack of that
                    // manager.
                    getParentFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    Utility.showToast(getContext(), getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<SuccessResponse> call, Throwable t) {
                btnReset.setEnabled(true);
                Utility.showToast(getContext(), getString(R.string.generic_failure_msg));
            }
        });
    }
}
