/*
 * Loads the page named by the url intent extra into a WebView, copies the page title into the
 * toolbar and shows a progress bar while the page loads. The floating action button is given a
 * click handler and then hidden at once, so its snackbar does not appear.
 */
package com.gartaza.faxlib.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.fax2.LayoutIds2;
import app.fax2.ResIds;
import app.fax2.ViewIds;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class AnnouncementActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.activityAnnouncement);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        this.setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // A custom up indicator replaces the default arrow, and the home icon itself is hidden.
        actionBar.setHomeAsUpIndicator(ResIds.actionBarIcon);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        webView = (WebView)findViewById(ViewIds.webView);
        progressBar = (ProgressBar)findViewById(ViewIds.progressBar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(ViewIds.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        fab.hide();

        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d("abc", String.format("loading: %d",  newProgress));
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(View.VISIBLE);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's title becomes the activity title.
                AnnouncementActivity.this.setTitle(title);
            }
        };

        webView.setWebChromeClient(webChromeClient);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("announcement url:" + url);
                view.loadUrl(url);
                return false;
            }
        });

        String url = getIntent().getStringExtra("url");
        // Without a url extra the WebView stays blank.
        if(url != null)
        {
            webView.loadUrl(url);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow behaves like Back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
