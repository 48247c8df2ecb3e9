/*
 * Displays either an HTML string or a web address in a WebView under a toolbar titled from the
 * launch intent. createIntent builds that intent from a link, a title and a JavaScript flag, and
 * onCreate reads them back; the toolbar home button closes the screen with RESULT_CANCELED.
 */
package com.gartaza.faxlib.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.fax2.LayoutIds2;
import app.fax2.ViewIds;

public class SimpleWebViewActivity extends AppCompatActivity {
    WebView webView;
    String link;
    String title;

    public static Intent createIntent(Context context, String link, String title, boolean javaScriptEnabled){
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("title", title);
        intent.putExtra("JavaScriptEnabled", javaScriptEnabled);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds2.activitySimpleWebView);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webView = (WebView) findViewById(ViewIds.webView);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // disable safe browsing
            webView.getSettings().setSafeBrowsingEnabled(false);
        }

        // set defaults
        webView.getSettings().setJavaScriptEnabled(true);

        // JavaScript stays on unless the intent carries the JavaScriptEnabled extra; createIntent
        // always adds it, so there the caller's flag decides.
        Intent intent = this.getIntent();
        this.link = intent.getStringExtra("link");
        this.title = intent.getStringExtra("title");
        boolean mJavaScriptEnabled;
        if(intent.hasExtra("JavaScriptEnabled")) {
            mJavaScriptEnabled = intent.getBooleanExtra("JavaScriptEnabled", true);
            webView.getSettings().setJavaScriptEnabled(mJavaScriptEnabled);
        }

        this.setTitle(title);

        // An "html" extra, which createIntent never sets, takes precedence over the link; with
        // neither, the view stays blank.
        if(intent.hasExtra("html")){
            String html = intent.getStringExtra("html");
            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        }
        else if(link != null){
            webView.loadUrl(link);
        }
    }

    /**
     * Every item is reported as handled by returning true; only home sets RESULT_CANCELED and
     * finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        Intent intent = new Intent();

        if(item.getItemId() == android.R.id.home){
            setResult(RESULT_CANCELED, intent);
            finish();
        }

        return true;
    }
}
