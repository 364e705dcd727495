/*
 * open packs the address, title and post data into string extras through putPage, and onCreate
 * reads them back into a plain WebView.
 */
package com.lib.webbridge.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.service.data.WebConfig;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import appcontext.AppContextHolder;

/**
 * The app's web page screen: shows a URL (POSTed when the config has post data), its title from the config, the
 * config's extras as query parameters.
 */
public class BridgeWebActivity extends Activity {

    public static final String KEY_URL = "key_url";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_POST_DATA = "key_post_data";

    public static void open(String url, WebConfig config) {
        // Because this is the application context, not an Activity, FLAG_ACTIVITY_NEW_TASK is
        // needed below.
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(context, BridgeWebActivity.class);
        putPage(intent, url, config);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The page's address with the config's extras appended as query parameters, and its title. */
    protected static void putPage(Intent intent, String url, WebConfig config) {
        String base = url == null ? "" : url;
        int hash = base.indexOf('#');
        StringBuilder link = new StringBuilder(hash < 0 ? base : base.substring(0, hash));
        Map<String, String> extras = config == null ? null : config.getExtras();
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                // The first extra uses '?' only when the address has no query yet. Keys and values
                // are percent-encoded.
                link.append(link.indexOf("?") < 0 ? '?' : '&').append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
            }
        }
        if (hash >= 0) {
            link.append(base.substring(hash));
        }
        intent.putExtra(KEY_URL, link.toString());
        intent.putExtra(KEY_TITLE, config == null ? null : config.getTitle());
        intent.putExtra(KEY_POST_DATA, config == null ? null : config.getPostData());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        // Without a WebViewClient, tapped links would leave this WebView.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (title != null) {
            setTitle(title);
        }
        String postData = getIntent().getStringExtra(KEY_POST_DATA);
        // Post data goes out as UTF-8 bytes in a POST; without it, the address is loaded with GET.
        if (postData != null) {
            web.postUrl(getIntent().getStringExtra(KEY_URL), postData.getBytes(StandardCharsets.UTF_8));
        } else {
            web.loadUrl(getIntent().getStringExtra(KEY_URL));
        }
    }
}
