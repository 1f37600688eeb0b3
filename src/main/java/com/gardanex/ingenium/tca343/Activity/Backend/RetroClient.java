package com.gardanex.ingenium.tca343.Activity.Backend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gardanex.ingenium.tca343.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the institute portal and of the YouTube Data API. Their base URLs are settings
 * in the app's resources (portal_base_url, youtube_base_url). Callbacks run on the main thread.
 */
public class RetroClient {

    /**
     * Set only by getApiService, so getYouTubeApiService needs getApiService to have run earlier
     * in this process; otherwise the base URL is null, which Retrofit rejects.
     */
    private static String youTubeBaseUrl;

    public ApiService getApiService(Context context) {
        youTubeBaseUrl = context.getString(R.string.youtube_base_url);
        return create(context.getString(R.string.portal_base_url));
    }

    public ApiService getYouTubeApiService() {
        return create(youTubeBaseUrl);
    }

    private static ApiService create(String baseUrl) {
        // Posting callbacks to the main looper lets them touch views directly.
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build()
                .create(ApiService.class);
    }
}
