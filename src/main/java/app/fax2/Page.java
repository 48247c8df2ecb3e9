package app.fax2;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import intents.IntentProvider;

/**
 * The system settings page of one installed package (API 23+), where its permissions are granted.
 */
public class Page implements IntentProvider {

	final String packageName;

	public Page(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public Intent getIntent() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
		// NEW_TASK lets this intent start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
