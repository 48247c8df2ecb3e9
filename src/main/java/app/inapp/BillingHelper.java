package app.inapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import billing.Recipient;

/**
 * Drives the buy-credits screen: set up with its activity, fed the server's products, answers
 * list clicks and activity results.
 */
public interface BillingHelper {
    void onCreate(AppCompatActivity activity);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onProductsLoaded(List<Recipient> products);

    BaseAdapter getAdapter();

    void onDestroy();

    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
