/*
 * Opens the URL passed in the "url" extra in a full-screen WebView that keeps link navigation
 * inside itself.
 */
package com.evralia.walletplay.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evralia.walletplay.R;

/**
 * Shows the page named by the "url" extra. Links open inside the same view.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = findViewById(R.id.webView);
        // Without a WebViewClient, a tapped link would be handed to another app; with the default
        // client, the view loads it itself.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
