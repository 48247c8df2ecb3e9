/*
 * Hosts a single fragment, chosen by the intent's fragment extra, in the window's content view,
 * and takes an optional title from the title extra. The window draws edge to edge, and the content
 * view is padded by the system bar insets. Permission results go to a PermissionManager first. The
 * up button closes the activity with RESULT_OK and an update_credit_control flag for the caller.
 */
package com.gartaza.faxlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fax2.FavoritesFragment;
import app.fax2.FaxDetailFragment;
import app.fax2.RedeemCodeFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import permission.PermissionManager;

public class SimpleFragmentActivity extends AppCompatActivity {

    static final Logger LOG = LoggerFactory.getLogger(SimpleFragmentActivity.class);
    static String TAG = "FragmentActivity";
    PermissionManager permissionHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // When the helper returns true, it has handled the result and the default handling is
        // skipped.
        if (permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults))
            return;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("setresult", "simple fragement activity onActivityResult");

    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        Log.d("setresult", "oncreate simple fragement activity");
        super.onCreate(savedInstanceState);


        // enable edge-to-edge
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // This content view also holds the fragment, so the padding keeps the fragment clear of
        // the system bars.
        final View contentView = super.findViewById(android.R.id.content);

        if (contentView != null) {
            // Pad the content view by the window insets whenever they change
            ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, windowInsets) -> {
                final Insets pad = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(pad.left, pad.top, pad.right, pad.bottom);
                // The insets are returned unconsumed so child views can still read them.
                return windowInsets;
            });
        }

        ActionBar ab = getSupportActionBar();
        // The up arrow is shown, and its press is handled in onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayUseLogoEnabled(false);


        // Created here because onRequestPermissionsResult relies on it.
        permissionHelper = new PermissionManager(this);

        Intent i = getIntent();
        String fragmentName = i.getStringExtra("fragment");
        String title = i.getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }

        // Create new fragment and transaction
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment newFragment = null;
        // favorites, redeem and invite_friends each map to a fragment, with invite_friends mapping
        // to FaxDetailFragment; any other name leaves the content empty.
        if (fragmentName.equals("favorites")) {
            newFragment = FavoritesFragment.newInstance();
        } else if (fragmentName.equals("redeem")) {
            newFragment = new RedeemCodeFragment();
        }else if (fragmentName.equals("invite_friends")){
            newFragment = new FaxDetailFragment();
        }
        if (newFragment != null) {
            // Put the fragment into the content view
            ft.replace(android.R.id.content, newFragment);

            ft.commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home    ) {
            Intent data = new Intent();

            // A flag extra for the caller, returned with RESULT_OK.
            data.putExtra("update_credit_control", true);
            setResult(Activity.RESULT_OK,data);
            finish();
            Log.d("setresult", "simple fragement update credit control set result");
        }

        // super is still called after finish, so the default menu handling runs as well.
        return super.onOptionsItemSelected(item);

    }

}
