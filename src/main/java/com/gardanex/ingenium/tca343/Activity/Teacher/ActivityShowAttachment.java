/*
 * Shows the page at attachment_url inside the app with JavaScript on, reusing the chat web screen
 * layout and putting attachment_name in its title.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;

/** An attachment (attachment_url, titled attachment_name) in a web view. */
public class ActivityShowAttachment extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_web_screen);
        String attachment_url = getIntent().getStringExtra("attachment_url");
        String attachment_name = getIntent().getStringExtra("attachment_name");

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(attachment_name);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load in this view instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(attachment_url);
    }
}
