package com.gartaza.faxlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.gartaza.faxlib.activities.FaxListFragment;

import java.util.ArrayList;

import app.fax2.FaxSendRequest;
import app.fax2.GalteBexListFragment;
import app.fax2.MenuIds;
import app.fax2.ViewIds;
import app.galtebex.ui.ParcelableItem;

/**
 * The main screen: hosts the fax list and a menu that opens the other screens; a fax tapped in the
 * drafts list opens the composer with its numbers. Started by the
 * splash screen; with ARG_READONLY (the start could not load the data) the screens that need the
 * fax service are left out of the menu.
 */
public class MainActivity extends AppCompatActivity implements FaxListFragment.OnFaxSelectedListener {

    boolean readOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readOnly = getIntent().getBooleanExtra("ARG_READONLY", false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new GalteBexListFragment())
                    .commit();
        }
    }

    /**
     * Called by the fax list after a full load: the menu is built anew.
     */
    public void refreshMenu(FaxSendRequest data) {
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.setGroupVisible(ViewIds.onlineGroup, !readOnly);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.favoritesItem) {
            openFragment("favorites", item);
        } else if (id == ViewIds.redeemItem) {
            openFragment("redeem", item);
        } else if (id == ViewIds.inviteFriendsItem) {
            openFragment("invite_friends", item);
        } else if (id == ViewIds.settingsItem) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == ViewIds.transferCreditsItem) {
            startActivity(new Intent(this, TransferCreditsActivity.class));
        } else if (id == ViewIds.draftsItem) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, FaxListFragment.newInstance(1))
                    .addToBackStack(null)
                    .commit();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    void openFragment(String fragment, MenuItem item) {
        Intent intent = new Intent(this, SimpleFragmentActivity.class);
        intent.putExtra("fragment", fragment);
        intent.putExtra("title", item.getTitle().toString());
        startActivity(intent);
    }

    @Override
    public void onFaxSelected(ArrayList<ParcelableItem> fax) {
        startActivity(new Intent(this, CreateGalteBexActivity.class).putParcelableArrayListExtra("EXTRA_ARRAY_FAX_NUMBERS", fax));
    }
}
