/*
 * Integer resource id constants: two fixed literal values and two aliases of XML resources taken
 * from the generated R class.
 */
package app.fax2;

import com.gartaza.fax852.R;

public final class ExtraIds2 {
  public static final int res7f180004 = 2132279300;

  public static final int res7f180006 = 2132279302;

  public static final int firstExtraId = R.xml.backup_preferences;
  public static final int settingsPreferences = R.xml.settings_preferences;
}
