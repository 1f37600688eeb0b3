/*
 * Turns an SMS Retriever broadcast into an app-local "otp" broadcast. onReceive ignores any other
 * action, a missing extras bundle, or a status other than success. Otherwise it takes the first
 * standalone four-digit run in the message text and sends it under the extra "otp".
 */
package com.gardanex.ingenium.tca343.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the OTP message the SMS Retriever found and hands its 4 digit code to the verification screen
 * (local broadcast "otp").
 */
public class SmsReceiver extends BroadcastReceiver {

    /**
     * The word boundaries on both sides reject longer digit runs. In "code 12345" nothing matches,
     * while in "code 1234." the captured group is "1234".
     */
    private static final Pattern OTP = Pattern.compile("\\b(\\d{4})\\b");

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
            return;
        }
        // An absent message falls back to an empty string, which finds no match, so nothing is
        // broadcast.
        Matcher matcher = OTP.matcher(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, ""));
        if (matcher.find()) {
            Intent otp = new Intent("otp");
            otp.putExtra("otp", matcher.group(1));
            LocalBroadcastManager.getInstance(context).sendBroadcast(otp);
        }
    }
}
