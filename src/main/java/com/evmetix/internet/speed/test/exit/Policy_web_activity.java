/*
 * Makes a WebView, built in code, the whole content view and loads the packaged page into it.
 */
package com.evmetix.internet.speed.test.exit;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page shipped in the app's assets.
 */
public class Policy_web_activity extends Activity {

    /**
     * The android_asset prefix makes WebView read packaged assets, needing no network.
     */
    public static final String POLICY_URL = "file:///android_asset/privacy_policy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web_view = new WebView(this);
        setContentView(web_view);
        web_view.loadUrl(POLICY_URL);
    }
}
