/*
 * Receives either a list of selected items or one picked contact's phone and name.
 */
package app.fax2;

import java.util.ArrayList;

import app.galtebex.ui.ParcelableItem;

public interface ContactListener {
	void onItemsSelected(ArrayList<ParcelableItem> c);
	void onContactSelected(String phone, String name);
}
