package com.gartaza.faxlib;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.fax.UpgradeManager;

import app.fax2.LayoutIds2;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;

public class CreditsActivity extends AppCompatActivity {

    TextView creditsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.creditsActivity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        creditsText = (TextView) findViewById(ViewIds.creditsText);

        String appName = UpgradeManager.getInstance().getString(ResourceIds.appName);
        String credits = UpgradeManager.getInstance().getFormattedString(ResourceIds.creditsFormat, appName);
        creditsText.setText(credits);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
