/*
 * Loads the embed page for the videoId extra in a web view titled with the videos label.
 */
package com.gardanex.ingenium.tca343.Activity.Introduction;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.R;

/** A YouTube video (videoId) in YouTube's embedded player, in a web view. */
public class PlayYouTubeVideo extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_web_screen);
        String videoId = getIntent().getStringExtra("videoId");

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getActivity("videos"));

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps navigation inside this web view instead of handing links to another app.
        // JavaScript is enabled above for the player.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.youtube.com/embed/" + videoId);
    }
}
