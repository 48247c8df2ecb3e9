/*
 * Shows a promo code screen. On view creation it binds the views, looks up the current account
 * and, if there is one, runs a task that creates a promo code for the account's email. A
 * successful result is stored and its content and code are shown, and its share data then drives
 * both buttons. The open-link button opens the share link in an in-app web view, and the share
 * button sends the share message and title through a system chooser. Until a result arrives the
 * stored item is null, so both buttons do nothing.
 */
package app.fax2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.CreatePromoCodeTask;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.Api.PromoInfo;
import com.gartaza.faxlib.activities.SimpleWebViewActivity;

import app.fax.DialogUtils;
import app.fax.FaxUserUtils;
import app.fax.UpgradeManager;
import app.fax3.Account;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaxDetailFragment extends Fragment {
	static final Logger LOG = LoggerFactory
			.getLogger(FaxDetailFragment.class);
	TextView primaryTextView;
	TextView secondaryTextView;
	Button openLinkButton;
	ImageButton shareButton;
	/**
	 * Set only by showItem, and null until the promo code task succeeds; both click handlers check
	 * it before use.
	 */
	PromoInfo faxItem;
	Activity activity;

	/**
	 * Builds a plain-text send intent with the promo's share message as body and its title as
	 * subject; faxItem must be non-null when it is called.
	 */
	Intent createShareIntent() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);

		PromoInfo promo = faxItem;
		String title = promo.title;
		String text = promo.promoUi.share.message;

		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		return intent;
	}

	/**
	 * Must run before showItem, which writes into the text views found here.
	 */
	void bindViews(View v) {
		primaryTextView = (TextView) v.findViewById(ViewIds.primaryTextId);
		openLinkButton = (Button) v.findViewById(ViewIds.openLinkButtonId);
		secondaryTextView = (TextView) v.findViewById(ViewIds.secondaryTextId);
		shareButton = v.findViewById(ViewIds.shareButtonId);

		openLinkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (faxItem != null) {
					String url = faxItem.promoUi.share.link;
					LOG.debug(url);
					// The link and a localized title are passed as extras named link and title,
					// which the web view activity reads.
					Intent intent = new Intent(activity, SimpleWebViewActivity.class);
					intent.putExtra("link", url);
					intent.putExtra("title", requireContext().getString(Strings.webViewTitle));
					activity.startActivity(intent);
				}
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (faxItem != null) {
					Intent shareIntent = createShareIntent();
					if (shareIntent == null) {
						Toast.makeText(FaxDetailFragment.this.activity,
								"Can't find share component to share",
								Toast.LENGTH_SHORT).show();
						return;
					}
					String title;
					UpgradeManager manager = UpgradeManager
							.getInstance();
					title = manager
							.getString(Strings.shareChooserTitle);

					FaxDetailFragment.this.startActivity(Intent.createChooser(
							shareIntent, title));
				}
			}
		});
	}

	/**
	 * Dereferences the item right away, so callers must pass a non-null result; the views must
	 * already be bound.
	 */
	void showItem(PromoInfo faxItem2) {
		this.faxItem = faxItem2;
		primaryTextView.setText(this.faxItem.content);
		secondaryTextView.setText(this.faxItem.promoCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured once at view creation and reused by the click handlers, the HUD and the task.
		activity = super.getActivity();
		View rootView = inflater.inflate(Layouts.fragment_fax_detail,
				container, false);

		bindViews(rootView);
		Account account = FaxUserUtils.getCurrentUser();
		// Without a current account no promo request is made; the user sees a message and the
		// unfilled view is returned.
		if(account == null) {
			DialogUtils.showMessage(activity, Strings.noAccountMessage);
			return rootView;
		}
		ProgressHud hud = new ProgressHud(activity, Strings.promoCodeProgressMessage);
		CreatePromoCodeTask task = new CreatePromoCodeTask(this.activity, hud);

		task.setCallback(new Callback<PromoInfo>() {
			@Override
			public void onResult(ApiResult<PromoInfo> result) {
				// Failures are only logged, so the text views stay empty and faxItem stays null,
				// which keeps both buttons inactive.
				if (result.isSuccess()) {
					PromoInfo responseResult = result.getResult();
					showItem(responseResult);
				} else {
					if(result.getError() != null) {
						LOG.error(result.getError().getMessage());
					}
				}
			}
		});
		// The account's email is the only argument to the request.
		task.execute(account.getEmail());

		return rootView;
	}

}
