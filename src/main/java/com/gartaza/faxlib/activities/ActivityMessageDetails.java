/*
 * Shows one message passed as the "message" Parcelable extra: its formatted creation date, its
 * name as the subject and its fax field rendered as HTML in a WebView with JavaScript off. Up
 * returns RESULT_CANCELED, and delete returns RESULT_OK with "delete_message_id" set to the item's
 * id, the extra ActivityHistoryDetails reads for request code 1001.
 */
package com.gartaza.faxlib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.fax.DateUtil;

import app.fax2.LayoutIds2;
import app.fax2.MenuIds;
import app.fax2.ViewIds;

import app.fax3.Contact;

public class ActivityMessageDetails extends AppCompatActivity {

    TextView subjectText;
    TextView dateText;

    WebView bodyView;
    Contact message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds2.layoutMessageDetails);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dateText = (TextView) findViewById(ViewIds.dateText);
        subjectText = (TextView) findViewById(ViewIds.subjectText);

        bodyView = (WebView) findViewById(ViewIds.webView);


        Intent intent = getIntent();

        // The extra is required: the lines below dereference message without a null check.
        message = intent.getParcelableExtra("message");

        String formattedDate = DateUtil.formatDateTime(this, message.createDate);
        dateText.setText(formattedDate);
        String html = message.fax;
        String title = message.name;

        subjectText.setText(title);



        WebSettings ws = bodyView.getSettings();
        ws.setJavaScriptEnabled(false);

        // The HTML string is loaded directly with an empty base URL rather than fetched from a
        // network address.
        bodyView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(MenuIds.menuMessageDetails, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The superclass result is ignored; this method returns true for every item, and items
        // other than home and delete leave the screen open.
        super.onOptionsItemSelected(item);

        Intent result = new Intent();
        int id = item.getItemId();

        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED, result);
            finish();

        } else if (id == ViewIds.actionDelete) {
            result.putExtra("delete_message_id", message.itemId);
            setResult(RESULT_OK, result);
            finish();
        }

        return true;
    }
}
