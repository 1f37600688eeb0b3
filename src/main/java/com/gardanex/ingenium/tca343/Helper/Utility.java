/*
 * Static helpers used across screens: toasts, a connectivity check, logout, date formatting,
 * hiding the keyboard, parsing HTML, resolving a picked file's path, and saving two pieces of test
 * state as JSON with Gson. Each save method writes one string under a fixed key, so a new save
 * replaces the old one, and a read made before any save gets null.
 */
package com.gardanex.ingenium.tca343.Helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gardanex.ingenium.tca343.Activity.Introduction.ActivitySplash;
import com.gardanex.ingenium.tca343.Model.local.QuestionModel;
import com.gardanex.ingenium.tca343.Model.response.questionList.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utility {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnectedSimple(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns false when no network is active; it checks only the connection state, not
        // whether a server can be reached.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Clears the saved session and goes back to the start, which opens the login.
     *
     * @param sessionExpired the server no longer accepts the session: tell the user
     */
    public static void logout(Context context, boolean sessionExpired) {
        // Removes every entry in the Mydata preferences file, not only the login ones.
        context.getSharedPreferences("Mydata", Context.MODE_PRIVATE).edit().clear().apply();
        if (sessionExpired) {
            showToast(context, "Your session has expired. Please sign in again.");
        }
        Intent intent = new Intent(context, ActivitySplash.class);
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK drops the back
        // stack so Back cannot return to the signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** @param timestamp milliseconds */
    public static String getDateCurrentTimeZone(long timestamp) {
        // Formats in the device's default time zone; with the zone set to UTC, 0 gives 01 Jan
        // 1970, 12:00 AM.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(timestamp));
    }

    /** @param timestamp milliseconds */
    public static String getDateZone(long timestamp) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(timestamp));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static Spanned fromHtml(String html) {
        // FROM_HTML_MODE_LEGACY needs API 24 or later.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The file path of a picked file whose type the resolver does not know. */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            // A file URI already carries the path.
            return uri.getPath();
        }
        // Other URIs are queried for the DATA column. A provider that lacks the column makes
        // getColumnIndexOrThrow throw; that is caught and null is returned, as it also is for an
        // empty or null cursor.
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Keeps the answers of the test being attempted. */
    public static void addQAToGson(Context context, ArrayList<Result> questionList) {
        // Replaces the whole stored list on each call.
        context.getSharedPreferences(Constant.QA_DATA, Context.MODE_PRIVATE).edit()
                .putString(Constant.QA_LIST_DATA, new Gson().toJson(questionList)).apply();
    }

    public static List<Result> retrieveQAFromGson(Context context) {
        String json = context.getSharedPreferences(Constant.QA_DATA, Context.MODE_PRIVATE).getString(Constant.QA_LIST_DATA, null);
        // The TypeToken keeps the element type, so Gson builds Result objects rather than maps;
        // when nothing was saved, the JSON is null and so is the returned list.
        return new Gson().fromJson(json, new TypeToken<ArrayList<Result>>() {
        }.getType());
    }

    /** Keeps a test submission until the server has taken it. */
    public static void addQuestionToGson(Context context, QuestionModel questionModel) {
        // Only one submission is kept; a second call overwrites the first.
        context.getSharedPreferences(Constant.QUESTION_DATA, Context.MODE_PRIVATE).edit()
                .putString(Constant.QUESTION_FORM_DATA, new Gson().toJson(questionModel)).apply();
    }

    public static QuestionModel getQuestionFromGson(Context context) {
        String json = context.getSharedPreferences(Constant.QUESTION_DATA, Context.MODE_PRIVATE).getString(Constant.QUESTION_FORM_DATA, null);
        // Returns null when no submission has been saved.
        return new Gson().fromJson(json, QuestionModel.class);
    }
}
