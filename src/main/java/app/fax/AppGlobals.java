package app.fax;

/**
 * Another name for what UpgradeManager holds: the app's database and the instance that reads
 * the app's strings and version.
 */
public class AppGlobals {
    public static final com.raizlabs.android.dbflow.config.b_2 database = UpgradeManager.database;

    public static UpgradeManager getInstance() {
        return UpgradeManager.getInstance();
    }
}
