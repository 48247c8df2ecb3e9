/*
 * Pairs an Intent to start with a callback for its result code and returned data.
 */
package app.fax2;

import android.content.Intent;

public interface ActivityResultHandler {
	public Intent getIntent();
	public void onResult(int resultCode, Intent data);
}
