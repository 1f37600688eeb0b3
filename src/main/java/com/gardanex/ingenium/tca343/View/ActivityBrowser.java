/*
 * Loads the live conferencing address from Constant into a full-screen web view titled as the chat
 * conference. JavaScript is enabled, and media may start without a tap. The plain WebViewClient
 * keeps link navigation inside this view instead of handing it to an external browser.
 */
package com.gardanex.ingenium.tca343.View;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Helper.Constant;
import com.gardanex.ingenium.tca343.R;

/** Live conferences (the conference card): the conferencing site in a web view. */
public class ActivityBrowser extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_web_screen);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.chat_conference);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Constant.LIVE_CONFERENCING_URL);
    }
}
