/*
 * Builds an alert dialog where the user types a recipient name and a fax number, picks a country
 * or imports a contact, and then reports the result to a ContactListener. The constructor resolves
 * a starting country, inflates the views, and wires the click handlers and a formatting delegate.
 * selectedAccount is shared state. The flag picker, the contact picker and the formatting delegate
 * all change it through selectAccount, which also saves its code to preferences and refreshes the
 * flag, prefix and name views. The countryCode field holds the phone field's full number text. The
 * setters must run before show, because onShow reads countryCode, initialNumber and focusOnPrefix.
 */
package app.fax2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gartaza.faxlib.Api.Country;
import com.gartaza.faxlib.Api.PrefixRule;
import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.activities.PickContactActivity;
import com.gartaza.faxlib.controls.JPhoneNumberTextField;
import com.gartaza.faxlib.controls.PhoneNumberDelegate;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import app.fax.CountryCodeLookup;
import app.fax.DialogUtils;
import app.fax.PhoneNumbers;
import app.fax.UpgradeManager;
import app.galtebex.ui.ParcelableItem;
import phone.PhoneParseResult;
import phone.RateTableManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactPickerDialog {
  static PhoneNumberUtil LOG = PhoneNumberUtil.getInstance();
  static final String TAG = ContactPickerDialog.class.getSimpleName();
  static final Logger log = LoggerFactory.getLogger(ContactPickerDialog.class);
  final int REQUEST_CODE = 1001;
  EditText numberEdit;
  ImageView flagView;
  JPhoneNumberTextField phoneField;
  TextView countryNameView;
  TextView nameView;
  TextView hintView;
  ImageButton contactButton;
  List<Country> accounts;
  Button positiveButton = null;
  Button negativeButton = null;
  Country selectedAccount;
  FaxSettings accountPrefs;
  SharedPreferences prefs;
  AlertDialog dialog;
  Activity activity;
  ContactListener listener = null;
  PickerHost host;
  String countryCode;
  CountryCodeLookup api;
  String initialNumber;
  boolean focusOnPrefix;
  
  /**
   * Starts with an empty number and an empty name, with focus on the phone field.
   */
  public ContactPickerDialog(PickerHost host, CountryCodeLookup lookup) {
    this(host, "", "", true, lookup);
  }

  /**
   * Shows the free hint only for a valid number whose prefix rule has a price of exactly zero;
   * compareTo is used so that 0.00 also counts as zero, which BigDecimal.equals would reject.
   */
  private void updateValidity(PhoneParseResult result) {
		hintView.setVisibility(View.GONE);
	    if (result.isValid()) {
	      PrefixRule rule = result.getPrefixRule();
	      if (rule != null) {
	        if (rule.getPrice().compareTo(BigDecimal.ZERO) == 0) {
	          hintView.setVisibility(View.VISIBLE);
	        }
	      }
	    }
	}
  
   
  
  public ContactPickerDialog(PickerHost host, String countryCode, String initialNumber, boolean focusOnPrefix,
                             CountryCodeLookup lookup) {
    api = lookup;
    this.countryCode = countryCode;
    // The passed countryCode is parsed as a full number; a country found in it overrides the saved
    // choice further down.
    PhoneParseResult parseResult = lookup.parseNumber(countryCode);
    this.initialNumber = initialNumber;
    this.focusOnPrefix = focusOnPrefix;
    this.activity = host.getActivity();
    accounts = api.getCountries(activity);
    // Reverses the returned list in place, so accounts.get(0) below picks what was its last entry.
    Collections.reverse(accounts);
    prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    accountPrefs = FaxSettings.load(prefs);
    // Country choice order: the saved code first, else the device country, else the default; each
    // lookup may return null.
    if (accountPrefs.getCountryCode() != null && !accountPrefs.getCountryCode().isEmpty()) {
      selectedAccount = RateTableManager.getInstance().findByCountryCode(accountPrefs.getCountryCode(), accounts);
    } else {
      Country chinaAccount = RateTableManager.getInstance().findDeviceCountry(activity, accounts);
      if (chinaAccount != null) {
        selectedAccount = chinaAccount;
      } else {
        selectedAccount = RateTableManager.getInstance().findDefaultCountry(accounts);
      }
    }
    // Falls back to the first entry, so a non-empty list always yields a country.
    if (selectedAccount == null && accounts.size() > 0) {
      selectedAccount = accounts.get(0);
    }
    // Persists the resolved choice before the parsed-number override; a country taken from the
    // passed number is saved only when selectAccount runs below.
    if (selectedAccount != null) {
      accountPrefs.setCountryCode(selectedAccount.countryCode);
      accountPrefs.save(prefs);
    }
    if (parseResult.hasCountry() && parseResult.getCountry() != null) {
      selectedAccount = parseResult.getCountry();
    }
    this.host = host;
    LayoutInflater inflater = LayoutInflater.from(activity);
    View view = inflater.inflate(LayoutIds2.contactPickerDialog, null);
    nameView = (TextView)view.findViewById(ViewIds.countryName);
    hintView = (TextView)view.findViewById(ViewIds.freeHint);
    numberEdit = (EditText)view.findViewById(ViewIds.recipientName);
    phoneField = (JPhoneNumberTextField)view.findViewById(ViewIds.phoneNumber);
    flagView = (ImageView)view.findViewById(ViewIds.flag);
    // Requires a non-null selectedAccount; with an empty country list it is null at this point and
    // reading prefix throws.
    phoneField.setNumber(countryCode, selectedAccount.prefix);
    flagView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // More than one country opens the picker. With exactly one, a prompt offering the store
        // listing appears unless the library's configured name matches the fixed value. With none,
        // the tap does nothing.
        if (accounts.size() > 1) {
          ArrayList<Country> countries = RateTableManager.getInstance().getCountryList(accounts);
          CountryPickerLauncher launcher = new CountryPickerLauncher(host, countries, selectedAccount);
          launcher.addListener(new SelectionCallback() {

            @Override
            public void onSelected(Country account) {
              // Updates the shared selection and the views first, then the prefix shown in the
              // phone field.
              selectAccount(account);
              phoneField.setPrefix(account.prefix);
            }
          });
          launcher.show();
        } else if (accounts.size() == 1) {
          if (!"snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
            String text = UpgradeManager.getInstance().getString(ResourceIds.singleCountryMessage);
            DialogUtils.showButtonsAlert(activity,
                "", text,
                DialogUtils.DialogButtons.OK_CANCEL,
                new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // go market
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.example.snapfax"));
                    // On a device with no store app, startActivity throws; the exception is
                    // swallowed, so the tap simply has no effect.
                    try {
                      activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                  }

                },
                new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {

                  }

                });
          }
        }

      }
    });
    countryNameView = (TextView)view.findViewById(ViewIds.countryPrefix);
    contactButton = (ImageButton)view.findViewById(ViewIds.pickContact);
    contactButton.setOnClickListener(new View.OnClickListener() {

      @Override
      @SuppressWarnings("unchecked")
      public void onClick(View view) {
        // Hands a one-off handler to the host, which starts PickContactActivity from getIntent and
        // later passes the outcome to onResult.
        host.registerPicker(new ActivityResultHandler() {
          @Override
          public Intent getIntent() {
            return new Intent(host.getActivity(), PickContactActivity.class);
          }

          @Override
          public void onResult(int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
              log.debug("press ok");
              // Each returned item's title is the number and its subtitle is the text put into the
              // name field.
              ArrayList<ParcelableItem> items = intent.getParcelableArrayListExtra("numbers");
    
              // A single item fills the form for further editing; several items go straight to the
              // listener and close the dialog.
              if (items.size() == 1) {
                String number = items.get(0).title;
                String number0 = items.get(0).subtitle;
    
                numberEdit.setText(number0);
                String phone = PhoneNumbers.normalizePhone(number);
                String number1 = phone;
                // Numbers without a leading + get the current country's prefix prepended before
                // parsing.
                if (!phone.startsWith("+")) {
                  number1 = selectedAccount.prefix + phone;
                }
                PhoneParseResult result2 = lookup.parseNumber(number1);
                // A country recognised in the number replaces the selection before formatting, so
                // the field shows the matching prefix.
                if (result2.hasCountry()) {
                   selectedAccount = result2.getCountry();
                   selectAccount(selectedAccount);
                   phoneField.setPrefix(selectedAccount.prefix);
                }
                if (result2.isValid()) {
                   phoneField.setNumber(result2.getFormattedNumber(), selectedAccount.prefix);
                } else {
                   phoneField.setNumber(number1, selectedAccount.prefix);
                   String title1 = UpgradeManager.getInstance().getString(ResourceIds.invalidNumberTitle);
                   String message2 = UpgradeManager.getInstance().
                       getFormattedString(ResourceIds.invalidNumberMessage, new Object[] { phone, selectedAccount.name} );
                   DialogUtils.showAlert(activity, title1, message2);
                } 
              } else {
                if (listener != null) {
                  log.debug("contactSelected");
                  listener.onItemsSelected(items);
                } else {
                  log.debug("not listener!");
                }
                dialog.dismiss();
              }
            }
          }
        });
      }
    });
    // Fills the flag, prefix and name views for the starting country and saves its code.
    if (selectedAccount != null) {
      selectAccount(selectedAccount);
    }
    dialog = new AlertDialog.Builder(activity).create();
    // Touches outside the dialog do not dismiss it.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle(activity.getString(ResourceIds.contactDialogTitle));
    dialog.setView(view);
    // The dialog buttons exist only once it is shown, so they are captured here for the formatting
    // delegate to enable or disable.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

      @Override
      public void onShow(DialogInterface dialog) {
        AlertDialog d = (AlertDialog)dialog;
        positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
        negativeButton = d.getButton(AlertDialog.BUTTON_NEGATIVE);
        numberEdit.setText(ContactPickerDialog.this.initialNumber);
        // Reapplies the pending number and country, so values given through the setters after
        // construction appear.
        phoneField.setNumber(ContactPickerDialog.this.countryCode, selectedAccount.prefix);
        selectAccount(selectedAccount);
        if (ContactPickerDialog.this.focusOnPrefix) {
          phoneField.requestFocus();
        }
        else {
          numberEdit.requestFocus();
        }
        // Asks for the soft keyboard on the focused field; getSystemService may return null.
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
      }

    });
    // Calls onContactSelected only when the number parses with a country and is valid, and
    // otherwise only logs; an AlertDialog button click dismisses the dialog in either case.
    dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(ResourceIds.positiveButton),
                     new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        log.debug("press ok");
        if (listener != null) {
          log.debug("listener not null");
          // countryCode holds the full number last reported by the phone field, not just a code.
          String number = ContactPickerDialog.this.countryCode;
          if (selectedAccount == null) {
            log.debug("country code is null");
            return;
          }
          PhoneParseResult parseResult = lookup.parseNumber(number);
          if (parseResult.hasCountry() && !selectedAccount.countryCode.equals(parseResult.getCountry())) {
            if (!parseResult.isValid()) {
              log.debug("invalid number");
              return;
            }
            log.debug("contactSelected callback");
            listener.onContactSelected(parseResult.getFormattedNumber(), numberEdit.getText().toString());
            return;
          }
          log.debug("invalid number");
        }
      }
    });
    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(ResourceIds.negativeButton),
                     new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog without notifying the listener.
        ContactPickerDialog.this.dialog.dismiss();
      }
    });
    // The phone field calls this each time it formats input, passing the full number; the returned
    // string is the prefix to keep.
    phoneField.setJPhoneNumberTextFieldDelegate(new PhoneNumberDelegate() {
		
		@Override
		public String onNumberFormatted(JPhoneNumberTextField phoneField, String fullNumber) {
			Country country = selectedAccount;
	        String prefix = country.prefix;
			// Records the latest full number so that the OK handler and onShow read it.
			ContactPickerDialog.this.countryCode = fullNumber;
	        boolean valid = false;
	        if (positiveButton != null) {
	          if (country != null) {
	            PhoneParseResult result = lookup.parseNumber(fullNumber);
	            if (result.hasCountry()) {
	              // A parsed country that differs from the current one switches the selection and
	              // the returned prefix.
	              if (!selectedAccount.countryCode.equals(result.getCountry())) {
	                selectAccount(result.getCountry());
	                prefix = result.getCountry().prefix;
	              }
	            }
	            // OK is enabled only for a valid number; any other input disables it.
	            if (result.isValid()) {
	              log.debug("enable ok");
	              valid = true;
	            }
                updateValidity(result);
	          }
	        }
	        positiveButton.setEnabled(valid);
	        return prefix;
		}
	});
  }

  /**
   * Sets the number text that onShow applies to the phone field.
   */
  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  /**
   * When true, onShow focuses the phone field; when false, it focuses the name field.
   */
  public void setFocusOnPrefix(boolean focusOnPrefix) {
    this.focusOnPrefix = focusOnPrefix;
  }

  /**
   * Sets the name text that onShow puts into the name field.
   */
  public void setInitialNumber(String number) {
    this.initialNumber = number;
  }

  public void setListener(ContactListener listener) {
    this.listener = listener;
  }

  /**
   * Displays the dialog; the onShow listener then applies the pending values and focus.
   */
  public void show() {
    dialog.show();
  }

  /**
   * Ignores null. Otherwise it makes the country current and saves its code, then looks it up
   * again by code in the full list to load the flag, prefix and display name. A missing match
   * leaves the views unchanged, and errors while loading them are logged, not thrown.
   */
  @SuppressWarnings("unchecked")
  void selectAccount(Country account) {
    if (account != null) {
      String oldPrefix = selectedAccount.prefix;
      selectedAccount = account;
      accountPrefs.setCountryCode(account.countryCode);
      accountPrefs.save(prefs);
      Country country = RateTableManager.getInstance().findByCountryCode(account.countryCode, accounts);
      if (country != null) {
        try {
          Drawable icon = ContextCompat.getDrawable(activity, country.icon);
          if (icon != null) {
            flagView.setImageDrawable(icon);
          }
          String text = String.format("%s", country.prefix);
          countryNameView.setText(text);
          nameView.setText(RateTableManager.getDisplayName(country));
        } catch (Exception e) {
          Log.d("asdfasdf", e.getMessage());
          log.error(e.getMessage());
        }
      }
    }
  }

}
