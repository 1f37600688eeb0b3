/*
 * Runs once at launch. storeSettings copies the label table asset and the environment name into
 * the Mydata preferences before any screen reads them. The saved token then decides where to go,
 * and the splash finishes so Back does not return to it.
 */
package com.gardanex.ingenium.tca343.Activity.Introduction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.View.ActivityLoginByNumber2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: stores the labels and settings the screens read, then opens the home screen when a session is
 * saved and the login otherwise.
 */
public class ActivitySplash extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeSettings(this);
        Intent intent = new Intent(this, ActivityLoginByNumber2.class);
        intent.putExtra("fromWhere", "start");
        // An empty or absent token means no session, so the login intent built above stays.
        // Otherwise it is replaced with the home screen, marked as coming from the splash.
        if (!getSharedPreferences("Mydata", MODE_PRIVATE).getString("token", "").isEmpty()) {
            intent = new Intent(this, ActivityIntroduction.class);
            intent.putExtra("fromWhere", "splash");
        }
        startActivity(intent);
        finish();
    }

    /** The label table (activity_map) that getActivity(key) reads, and the environment name. */
    public static void storeSettings(Context context) {
        try (InputStream in = context.getAssets().open("activity_map.json")) {
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the copy. The bytes are joined
            // unchanged and decoded as UTF-8 only once the whole file is in.
            for (int n; (n = in.read(buffer)) > 0; ) {
                json.write(buffer, 0, n);
            }
            context.getSharedPreferences("Mydata", MODE_PRIVATE).edit()
                    .putString("activity_map", json.toString("UTF-8"))
                    .putString("production_or_development", context.getString(R.string.production_or_development))
                    .apply();
        } catch (IOException e) {
            throw new IllegalStateException("activity_map.json is missing from the app's assets", e);
        }
    }
}
