/*
 * Shows the page at the serverUrl extra full-screen in a web view, with a title picked from the
 * label table by the type extra.
 */
package com.gardanex.ingenium.tca343.Activity.Introduction;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.R;

/** A live class, a recording or a web-player video: the serverUrl it is given, in a web view. */
public class ActivityBBBStream extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_web_screen);
        String serverUrl = getIntent().getStringExtra("serverUrl");
        String type = getIntent().getStringExtra("type");

        TextView tv_title = findViewById(R.id.tv_title);
        // Only a type of exactly "youtube" picks the videos label. Any other value, including a
        // missing extra, falls back to live_classes, and calling equals on the literal keeps a
        // null type from throwing.
        tv_title.setText("youtube".equals(type) ? getActivity("videos") : getActivity("live_classes"));

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(serverUrl);
    }
}
