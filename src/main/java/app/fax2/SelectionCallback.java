/*
 * Callback that receives the Country chosen in a selection.
 */
package app.fax2;

import com.gartaza.faxlib.Api.Country;

public interface SelectionCallback {
	void onSelected(Country c);
}
