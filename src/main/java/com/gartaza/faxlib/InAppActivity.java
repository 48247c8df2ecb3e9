/*
 * Lists in-app purchase products and hands the billing work to a BillingHelper taken from
 * BillingFactory. onCreate connects the list's clicks and adapter to that helper, then
 * loadPriceQuery asks PriceCreditUtil for a PriceList. On success the list is kept in priceResult
 * and its products go to the helper; on failure a retry/cancel alert either repeats the query or
 * closes the screen. The rates menu item later reads priceResult.countries to open
 * CountryCodeListActivity. Activity results go first to the helper and then to any picker
 * registered through registerPicker, which share the pendingRequests map keyed by request code.
 */
package com.gartaza.faxlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import billing.BillingFactory;
import app.inapp.BillingHelper;

import com.gartaza.faxlib.Api.Country;
import com.gartaza.faxlib.Api.PriceList;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.activities.CountryCodeListActivity;

import java.util.ArrayList;
import java.util.List;

import app.fax.DialogUtils;
import app.fax.PriceCreditUtil;
import app.fax.ResultCallback2;
import app.fax.UpgradeManager;

import app.fax2.ActivityResultHandler;
import app.fax2.FaxItemMapper;
import app.fax2.LayoutIds2;
import app.fax2.MenuIds;
import app.fax2.PickerHost;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;

import phone.RateTableManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InAppActivity extends AppCompatActivity implements PickerHost {

	final static Logger LOG = LoggerFactory.getLogger("InAppActivity");

	BillingHelper iabUtil;
	ListView listView;
	SparseArray<ActivityResultHandler> pendingRequests;
	ProgressHud priceQuery;
	String queryUrl = UpgradeManager.getInstance().getString(ResourceIds.progressMessage);
	PriceList priceResult;

	boolean loaded = false;

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		LOG.debug("onActivityResult: requestCode: {} resultCode : {}", requestCode, resultCode);

		// The helper reports whether it used the result, and only results it did not use reach the
		// superclass; either way the picker lookup below still runs.
		if (!iabUtil.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			LOG.info("onActivityResult handled by IABUtil.");
		}
		// A picker registered through registerPicker gets its own result once.
		synchronized (this) {
			// Locks the activity, the same monitor the synchronized registerPicker holds, so no
			// code is handed out while an entry is being read or removed.
			final ActivityResultHandler handler = pendingRequests.get(requestCode);
			if (handler != null) {
				handler.onResult(resultCode, data);
				// Removing the entry lowers pendingRequests.size(), which registerPicker uses as
				// the next code.
				pendingRequests.remove(requestCode);
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds2.layoutInApp);
		LOG.debug("In app activity on create");

		// The helper must exist before iabUtil.onCreate, the item listener and the adapter below
		// use it.
		iabUtil = BillingFactory.getInstance().getProvider().getConfig();
		priceQuery = new ProgressHud(this, queryUrl);

		final Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);
		iabUtil.onCreate(this);
		// Created before any picker can register; onActivityResult reads it right after the helper
		// has seen the result.
		pendingRequests = new SparseArray<>();

		listView = (ListView) findViewById(ViewIds.inAppListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// Taps go straight to the billing helper, which also supplies the list's adapter.
				iabUtil.onItemClick(parent, view, position, id);
			}
		});
		listView.setAdapter(iabUtil.getAdapter());

		// Starts the price query while the screen is built; priceResult stays null until it
		// succeeds.
		loadPriceQuery();
		// The up arrow enabled here arrives as android.R.id.home and closes the screen in
		// onOptionsItemSelected.
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		final MenuInflater mi = getMenuInflater();
		mi.inflate(MenuIds.menuInApp, menu);
		// The rates entry is hidden when the library configuration turns the rate table off.
		if (!FaxLibManager.getInstance().getConfig().isRateTableEnabled()) {
			menu.findItem(ViewIds.menuItemRates).setVisible(false);
		}
		return true;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Passes the destroy event on to the billing helper, matching the iabUtil.onCreate call.
		iabUtil.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		} else if (id == ViewIds.menuItemRates) {
			try {
				// If the price query has not succeeded yet, priceResult is null, this line throws,
				// and the catch below shows the error message instead of opening the list.
				final List<Country> list = priceResult.countries;
				final ArrayList<Country> sorted = RateTableManager.getInstance().getCountryList(list);
				final String title = UpgradeManager.getInstance().getString(ResourceIds.ratesTitle);
				final Intent intent = new Intent(this, CountryCodeListActivity.class);
				intent.putParcelableArrayListExtra("my_country_list", sorted);
				intent.putExtra("mode", "rates");
				intent.putExtra("title", title);
				startActivity(intent);
			} catch (final Exception e) {
				LOG.debug(e.getMessage());
				DialogUtils.showTextMessage(this, "Cannot load the price table!");
			}

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public synchronized int registerPicker(final ActivityResultHandler pr) {
		// Codes are the count of pending entries, so codes run 0, 1, 2, and so on: after two
		// registrations still waiting the next code is 2. An answered entry is removed in
		// onActivityResult. The lock keeps two callers from getting the same code.
		final int requestCode = pendingRequests.size();
		final Intent intent = pr.getIntent();
		pendingRequests.append(requestCode, pr);
		startActivityForResult(intent, requestCode);
		return requestCode;
	}

	void loadPriceQuery() {
		final String msg = UpgradeManager.getInstance().getString(ResourceIds.priceQueryProgressMessage);
		// A new progress HUD is made for each query, including each retry.
		final ProgressHud proHud = new ProgressHud(this, msg);
		LOG.debug("loadPriceQueryResultFromServer");
		PriceCreditUtil.queryPrice(this, new ResultCallback2() {
			@Override
			public void onResult(final Boolean success, final PriceList result) {
				LOG.debug("loadPriceQueryResultFromServer with result: " + success.toString());

				// On failure the user chooses: retry runs this method again with a new query,
				// cancel closes the activity.
				if (!success) {
					DialogUtils.showButtonsAlert(InAppActivity.this, "",
							UpgradeManager.getInstance().getString(ResourceIds.priceQueryErrorMessage),
							DialogUtils.DialogButtons.RETRY_CANCEL, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									loadPriceQuery();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									finish();
								}
							});
				} else {
					// Kept for the rates menu item; the helper gets the products as returned by
					// FaxItemMapper.copyItems.
					priceResult = result;
					iabUtil.onProductsLoaded(FaxItemMapper.copyItems(result.products));

				}
			}
		}, proHud);
	}
}
