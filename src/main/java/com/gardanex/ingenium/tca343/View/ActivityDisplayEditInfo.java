/*
 * Loads a client's display details from the server into an edit form and sends the edited values
 * back. onCreate binds the views, starts the asynchronous load, and then attaches length counters
 * to the tagline and about fields. The load's callback runs only after onCreate returns, so the
 * counters are already attached when the loaded text arrives and they show its length. The load
 * matches each returned entry to a field by name, and the save button sends every field, trimmed,
 * in one request. Each request is skipped with a toast when there is no network, and pbLoad is
 * shown while a request is in flight.
 */
package com.gardanex.ingenium.tca343.View;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.SuccessResponse;
import com.gardanex.ingenium.tca343.Model.response.displayinfo.ClientInfoArray;
import com.gardanex.ingenium.tca343.Model.response.displayinfo.DisplayInfoResponse;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that holds one input per display detail, filled from the last load and read back on save.
 */
public class ActivityDisplayEditInfo extends BaseActivity {
    private Context mContext;
    /**
     * Entries from the most recent successful load; each response replaces the list rather than
     * adding to it.
     */
    private List<ClientInfoArray> infoList;
    @BindView(R.id.etTagLine)
    TextInputEditText etTagLine;
    @BindView(R.id.etAbout)
    TextInputEditText etAbout;
    @BindView(R.id.etEmail)
    TextInputEditText etEmail;
    @BindView(R.id.etMobile)
    TextInputEditText etMobile;
    @BindView(R.id.etAddress)
    TextInputEditText etAddress;
    @BindView(R.id.etCity)
    TextInputEditText etCity;
    @BindView(R.id.etState)
    TextInputEditText etState;
    @BindView(R.id.tvAboutCount)
    AppCompatTextView tvAboutCount;
    @BindView(R.id.tvTaglineCount)
    AppCompatTextView tvTaglineCount;
    @BindView(R.id.etFacebook)
    TextInputEditText etFacebook;
    @BindView(R.id.etInstagram)
    TextInputEditText etInstagram;
    @BindView(R.id.etWhatsapp)
    TextInputEditText etWhatsapp;
    @BindView(R.id.etLinkedIn)
    TextInputEditText etLinkedIn;
    @BindView(R.id.etYoutube)
    TextInputEditText etYoutube;
    @BindView(R.id.etTelegram)
    TextInputEditText etTelegram;
    @BindView(R.id.etOther)
    TextInputEditText etOther;
    @BindView(R.id.btnSave)
    AppCompatButton btnSave;
    @BindView(R.id.ivBack)
    ImageButton ivBack;
    @BindView(R.id.tvHeading)
    AppCompatTextView tvHeading;
    @BindView(R.id.ivMenu)
    AppCompatImageView ivMenu;
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.view)
    View view;
    /**
     * Made visible when a request starts and hidden again in both callbacks of either request.
     */
    @BindView(R.id.pbLoad)
    ProgressBar pbLoad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_display_info);
        // Binding must come before any use of the @BindView fields; until then every view field is
        // null.
        ButterKnife.bind(this);
        // mContext and infoList must be set before getHomePageContent, which uses the context at
        // once and whose callback fills the list.
        mContext = this;
        infoList = new ArrayList<>();
        getHomePageContent();
        setEditText();
    }

    //----------------Function is used to get max. character count------------>
    private void setEditText() {
        // Shows the current length over 36, so 20 typed characters give 20/36; it refreshes after
        // every change, including setText from the load.
        etTagLine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int tagCount = editable.length();  // get the count character
                tvTaglineCount.setText(tagCount + "/36");
            }
        });

        // Same pattern for the about text against 360; an empty field shows 0/360.
        etAbout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int aboutCount = editable.length();  // get the count character
                tvAboutCount.setText(aboutCount + "/360");
            }
        });
    }

    //-------------Function to get home page contents-------------->
    private void getHomePageContent() {
        // Without a connection no request is made, and only the network error toast from the else
        // branch appears.
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            new RetroClient()
                    .getApiService(mContext)
                    .getHomepageContent(getClientId())
                    .enqueue(new Callback<DisplayInfoResponse>() {
                        @Override
                        public void onResponse(Call<DisplayInfoResponse> call, Response<DisplayInfoResponse> response) {
                            // Hidden before the result is checked, so an unsuccessful or empty
                            // response also clears the spinner.
                            pbLoad.setVisibility(View.GONE);
                            // A non-2xx status or a missing body leaves the form as it was and
                            // shows no message.
                            if (response.isSuccessful() && response.body() != null) {
                                // Clearing first keeps infoList limited to the latest response if
                                // the load runs again.
                                if (infoList.size() > 0) {
                                    infoList.clear();
                                }
                                infoList.addAll(response.body().getClientInfoArray());
                                // Each entry is matched by name ignoring case, so "PHONE" fills
                                // etMobile; names not listed are ignored, and if a name appears
                                // twice the later entry's value stays in the field.
                                for (int i = 0; i < infoList.size(); i++) {
                                    // Entries named Institute Name have no field on this screen
                                    // and are skipped.
                                    if (!infoList.get(i).getName().equalsIgnoreCase("Institute Name")) {
                                        if (infoList.get(i).getName().equalsIgnoreCase("Address")) {
                                            etAddress.setText(infoList.get(i).getFilledDetail());
                                        } else if (infoList.get(i).getName().equalsIgnoreCase("Phone")) {
                                            etMobile.setText(infoList.get(i).getFilledDetail());
                                        } else if (infoList.get(i).getName().equalsIgnoreCase("email")) {
                                            etEmail.setText(infoList.get(i).getFilledDetail());
                                        } else if (infoList.get(i).getName().equalsIgnoreCase("About Us")) {
                                            etAbout.setText(infoList.get(i).getFilledDetail());
                                        } else if (infoList.get(i).getName().equalsIgnoreCase("Instagram")) {
                                            etInstagram.setText(infoList.get(i).getFilledDetail());
                                        } else if (infoList.get(i).getName().equalsIgnoreCase("Facebook")) {
                                            etFacebook.setText(infoList.get(i).getFilledDetail());
                                        } else if (infoList.get(i).getName().equalsIgnoreCase("Youtube")) {
                                            etYoutube.setText(infoList.get(i).getFilledDetail());
                                        } else if (infoList.get(i).getName().equalsIgnoreCase("Others")) {
                                            etOther.setText(infoList.get(i).getFilledDetail());
                                        } else if (infoList.get(i).getName().equalsIgnoreCase("Whatsapp")) {
                                            etWhatsapp.setText(infoList.get(i).getFilledDetail());
                                        } else if (infoList.get(i).getName().equalsIgnoreCase("Linkedin")) {
                                            etLinkedIn.setText(infoList.get(i).getFilledDetail());
                                        } else if (infoList.get(i).getName().equalsIgnoreCase("Telegram")) {
                                            etTelegram.setText(infoList.get(i).getFilledDetail());
                                        } else if (infoList.get(i).getName().equalsIgnoreCase("Tagline")) {
                                            // This setText fires the watcher from setEditText, so
                                            // tvTaglineCount shows the loaded length; the etAbout
                                            // branch updates tvAboutCount the same way.
                                            etTagLine.setText(infoList.get(i).getFilledDetail());
                                        } else if (infoList.get(i).getName().equalsIgnoreCase("City")) {
                                            etCity.setText(infoList.get(i).getFilledDetail());
                                        } else if (infoList.get(i).getName().equalsIgnoreCase("State")) {
                                            etState.setText(infoList.get(i).getFilledDetail());
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<DisplayInfoResponse> call, Throwable t) {
                            // Reached when no response arrives at all; the stack trace is printed,
                            // the spinner hidden and the generic failure message shown.
                            t.printStackTrace();
                            pbLoad.setVisibility(View.GONE);
                            Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                        }
                    });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    //------------Functon to handle click events------------->
    @OnClick({R.id.btnSave, R.id.ivBack})

    public void onClick(View view) {
        // Both ids are wired through @OnClick; any other id falls through the switch and does
        // nothing.
        switch (view.getId()) {
            case R.id.btnSave:
                saveDetails();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    private void saveDetails() {
        // Same network guard as the load: without a connection nothing is sent.
        if (Utility.isNetworkConnectedSimple(mContext)) {
            pbLoad.setVisibility(View.VISIBLE);
            // Sends fourteen trimmed values plus the client id as positional arguments, so their
            // order here must follow editHomepageDetails' parameters; "  a  " is sent as "a" and
            // an empty field as an empty string.
            new RetroClient()
                    .getApiService(mContext)
                    .editHomepageDetails(etTagLine.getText().toString().trim(),etAbout.getText().toString().trim(),etEmail.getText().toString().trim(),
                    etMobile.getText().toString().trim(),etAddress.getText().toString().trim(),etCity.getText().toString().trim(),
                    etState.getText().toString().trim(),etFacebook.getText().toString().trim(),etInstagram.getText().toString().trim(),
                    etWhatsapp.getText().toString().trim(),etLinkedIn.getText().toString().trim(),etYoutube.getText().toString().trim(),
                    etTelegram.getText().toString().trim(),etOther.getText().toString().trim(),getClientId())
                    .enqueue(new Callback<SuccessResponse>() {
                        @Override
                        public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                            pbLoad.setVisibility(View.GONE);
                            if (response.isSuccessful() && response.body() != null) {
                                // The body's success flag picks the message: 1 reports an update
                                // and any other value reports none, while a failed status or a
                                // missing body shows nothing.
                                if (response.body().getSuccess()==1) {
                                    Utility.showToast(mContext, "Record updated sucessfully");
                                }else {Utility.showToast(mContext, "Record not updated");}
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
