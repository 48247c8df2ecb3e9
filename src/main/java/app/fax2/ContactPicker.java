/*
 * Launches the system contact picker limited to phone entries and, when a result arrives, reads
 * the chosen number and display name and passes them to each registered listener. The host
 * supplies the context and assigns a request code through getRequestCode, and it is expected to
 * route the matching activity result to onResult. Listeners can be added at any time before the
 * result comes back.
 */
package app.fax2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;

public class ContactPicker implements ActivityResultHandler {
	PickerHost host;
	Context context;
	/**
	 * Created lazily by the first addListener call and null until then, so a result with no
	 * listeners notifies nobody.
	 */
	ArrayList<ContactListener> listeners;
	public ContactPicker(PickerHost host) {
		context = host.getActivity();
		this.host = host;
	}

	private void notifyContactSelected(String phone, String name) {
		if(listeners != null) {
			for(ContactListener e : listeners) {
				e.onContactSelected(phone, name);
			}
		}
	}
	@Override
	public void onResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Uri contactData = data.getData();
			String phone = "";
			String name = "";
			String[] projection = new String[] {CommonDataKinds.Phone.NUMBER, Phone.DISPLAY_NAME };
			// Queries the returned contact URI for only the number and display name; a cancelled
			// pick, a null cursor or an empty cursor leaves listeners unnotified.
			Cursor c = context.getContentResolver().query(
					contactData, projection, null, null, null);
			try {
				if (c != null && c.moveToFirst()) {
					int phoneIndex = c.getColumnIndex(CommonDataKinds.Phone.NUMBER);
					phone = c.getString(phoneIndex);
					int nameIndex = c.getColumnIndex(Phone.DISPLAY_NAME);
					name = c.getString(nameIndex);
					notifyContactSelected(phone, name);
				}
			} finally {
				if(c != null)
					c.close();
			}

		}
	}
	public void addListener(ContactListener contactListener) {
		if(listeners == null) {
			listeners = new ArrayList<>();
		}
		listeners.add(contactListener);
	}

	/**
	 * Each call registers this picker with the host again and returns whatever code the host hands
	 * out.
	 */
	public int getRequestCode() {
		return host.registerPicker(this);
	}

	@Override
	public Intent getIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// Restricting the type to phone entries makes the picked URI refer to a phone row, which
		// is why the query can read NUMBER from it.
		intent.setType(CommonDataKinds.Phone.CONTENT_TYPE);
		return intent;
	}
}
