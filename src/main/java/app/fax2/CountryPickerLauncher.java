/*
 * Launches the country list screen through the host and relays the chosen country to registered
 * callbacks. The host receives this object via registerPicker, calls getIntent to start the
 * screen, and later passes the result to onResult, which reads the "data" extra and notifies each
 * callback in registration order. Callbacks must be added before the result arrives, and a result
 * that is not RESULT_OK notifies none of them.
 */
package app.fax2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gartaza.faxlib.Api.Country;
import com.gartaza.faxlib.activities.CountryCodeListActivity;

import java.util.ArrayList;
import java.util.List;

public class CountryPickerLauncher implements ActivityResultHandler {
  

  Context context;
  List<Country> countries;
  Country selectedAccount;
  ArrayList<SelectionCallback> listeners;
  PickerHost host;

  public CountryPickerLauncher(PickerHost host,
      List<Country> countries, Country selectedAccount) {
    this.context = host.getActivity();
    this.host = host;
    this.countries = countries;
    this.selectedAccount = selectedAccount;
  }

  private void notifyListeners(Country account) {
    if (listeners != null) {
      int size = listeners.size();
      for (int i = 0; i < size; i ++) {
        listeners.get(i).onSelected(account);
      }
    }
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public void onResult(int resultCode, Intent intent) {
    if (resultCode == Activity.RESULT_OK) {
      Country account = (Country)intent.getParcelableExtra("data");
      notifyListeners(account);
    }
  }

  public void addListener(SelectionCallback listener) {
    if (listeners == null) {
      listeners = new ArrayList<SelectionCallback>();
    }
    listeners.add(listener);
  }
  
  /**
   * Returns whatever int the host's registerPicker yields for this handler.
   */
  public int show() {
    return host.registerPicker(this);
  }
  
  @Override
  public Intent getIntent() {
    Intent intent = new Intent(context,
        CountryCodeListActivity.class);
    // The cast requires the stored list to be an ArrayList; any other List type throws
    // ClassCastException.
    intent.putParcelableArrayListExtra("my_country_list", (ArrayList<Country>)countries);
    intent.putExtra("selectedValue", selectedAccount);
    intent.putExtra("mode", "select_country");
    return intent;
  }

}
