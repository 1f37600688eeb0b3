/*
 * Opens the room page built from the serverUrl and roomName extras in a web view, with the room
 * name as the title.
 */
package com.gardanex.ingenium.tca343.Activity.Introduction;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.R;

/** A Jitsi live class: the room roomName on the server serverUrl, in a web view. */
public class ActivityLiveStream extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_web_screen);
        String roomName = getIntent().getStringExtra("roomName");
        String serverUrl = getIntent().getStringExtra("serverUrl");

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(roomName);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the page start audio and video without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        // Joins the two parts with exactly one slash: "host/" with "abc" gives "host/abc", and
        // "host" with "abc" gives the same.
        webView.loadUrl(serverUrl.endsWith("/") ? serverUrl + roomName : serverUrl + "/" + roomName);
    }
}
