/*
 * Holds the app-wide singleton that fetches the full data set after a server version check, caches
 * it for a day, and offers string lookups through the stored context. fetchData serves cachedData
 * while it is fresh. Otherwise it requests the version info and records it with setVersionInfo.
 * The stream fails with ErrorCodeException for a required (1000) or suggested (1001) upgrade, or
 * with ChainedException when the service is unavailable. If no check fails, it loads the data,
 * saves it and stores it with its load time. The constructor installs a global RxJava error
 * handler, so creating the instance changes error handling for the whole process.
 */
package app.fax;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import app.fax2.FaxDatabase;
import app.fax2.FaxSendRequest;
import app.fax2.ResourceIds;
import app.fax3.Account;
import com.gartaza.faxlib.Api.ApiException;
import com.gartaza.faxlib.Api.CoverPageLoader;
import com.gartaza.faxlib.Api.VersionCheck;
import com.gartaza.faxlib.FaxLibManager;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigInteger;
import java.net.SocketException;
import java.util.Date;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeManager {

	public static final com.raizlabs.android.dbflow.config.b_2 database = FlowManager.d(FaxDatabase.class);
	static final Logger logger = LoggerFactory.getLogger(UpgradeManager.class.getName());
	private static final String TAG = "p4.g";
	Context context;
	/**
	 * cachedData and lastLoaded are written by the map step of fetchData on a worker thread and
	 * read by its freshness check.
	 */
	FaxSendRequest cachedData = null;

	VersionCheck versionInfo;

	public UpgradeManager(Context context) {
		this.context = context;
		registerErrorHandler();
	}

	Date lastLoaded = null;
	/**
	 * Cache lifetime in seconds: 60 * 60 * 24 = 86400, one day.
	 */
	static int cacheTimeout = 60 * 60 * 24;

	private static UpgradeManager instance;

	/**
	 * Returns null until getOrCreateInstance has run; both methods lock on the class.
	 */
	public static UpgradeManager getInstance() {
		synchronized (UpgradeManager.class) {
			return instance;
		}
	}

	/**
	 * The first caller's context is kept by the singleton, and later calls ignore their own.
	 */
	public static UpgradeManager getOrCreateInstance(Context context) {
		synchronized (UpgradeManager.class) {
			if (instance == null) {
				instance = new UpgradeManager(context);
			}
			return instance;
		}
	}

	/**
	 * On any failure, logs and returns what it has so far: "" if the lookup failed, or the
	 * unformatted template if formatting failed.
	 */
	public static String formatString(Context context, int strId, Object... args) {
		String str = "";
		try {
			str = context.getString(strId);
			str = String.format(str, args);
			return str;
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return str;
		}
	}

	/**
	 * Compares dot-separated segments left to right, treating a missing segment as "0". Numeric
	 * segments are compared as BigInteger and other segments as strings. So "1.10" is above "1.9"
	 * (10 > 9), "1.0" equals "1", and "1.2a" is above "1.10" because '2' sorts after '1'.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c;
			if (x.matches("\\d+") && y.matches("\\d+")) {
				c = new BigInteger(x).compareTo(new BigInteger(y));
			} else {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Saves the settings as the user profile and the account's credits; it always returns true.
	 */
	static boolean saveLoadedData(Context context, FaxSendRequest loadedData) {
		logger.debug("save full loading data");
		Log.d("abc", "save full loading data");
		FaxUserUtils.saveUserProfile(context, loadedData.getSettings());
		FaxUserUtils.saveCredits(loadedData.getAccount());
		return true;
	}


	/**
	 * The lock covers only the freshness check and the building of the chain; the chain runs later
	 * on new threads when subscribed. The cache is used only when invalidOld is false, cachedData
	 * is set and lastLoaded + 86400 s is still after now. Data loaded 3600 s ago is returned as
	 * is; data loaded 90000 s ago is fetched again.
	 */
	public synchronized Observable<FaxSendRequest> fetchData(Context context, boolean invalidOld) {
		if (lastLoaded != null && !invalidOld && DateUtil.addSeconds(lastLoaded, cacheTimeout).after(new Date())
				&& cachedData != null) {
			return Observable.just(cachedData);
		}

		// The account is taken when fetchData is called, not when the stream is subscribed.
		final Account account = FaxUserUtils.getCurrentUser();
		return CoverPageLoader.getUserQuotaObservable(context)
				.subscribeOn(Schedulers.newThread())
				.observeOn(Schedulers.newThread())
				.flatMap(new Function<VersionCheck, ObservableSource<FaxSendRequest>>() {
					@Override
					public ObservableSource<FaxSendRequest> apply(VersionCheck versionCheck) throws ChainedException, ErrorCodeException {
						// display version message when version is not good.
						String appVersion = getAppVersion();
						String lowerAllowVersion = versionCheck.minimumVersion;
						String minumumRecommendedVersion = versionCheck.minimumRecommendedVersion;
						//update version Info
						getInstance().setVersionInfo(versionCheck);
						if (appVersion != null) {
							if (lowerAllowVersion != null && compareVersions(appVersion, lowerAllowVersion) < 0) {
								throw new ErrorCodeException(context.getString(ResourceIds.upgradeRequiredMessage),
										1000);
							}
							// A suggested upgrade is raised once per recommended version. When the
							// stored marker is null or differs, it is overwritten and 1001 is
							// thrown; when it matches, loading continues. For example, a stored
							// "2.1" with a recommended "2.2" becomes "2.2" and throws once.
							if (minumumRecommendedVersion != null && compareVersions(appVersion, minumumRecommendedVersion) < 0) {
								// check version is up to date
								final String PREF_SHOWED_SUGGESTION_UPGRADE_VERSION = "PREF_SHOWED_SUGGESTION_UPGRADE_VERSION";

								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
								String showed = prefs.getString(PREF_SHOWED_SUGGESTION_UPGRADE_VERSION, null);

								if (showed == null) {
									SharedPreferences.Editor editor = prefs.edit();
									editor.putString(PREF_SHOWED_SUGGESTION_UPGRADE_VERSION, minumumRecommendedVersion);
									// commit writes the marker synchronously, before the exception
									// ends the stream.
									editor.commit();
									throw new ErrorCodeException(context.getString(ResourceIds.upgradeSuggestedMessage),
											1001);
								} else if (!showed.equals(minumumRecommendedVersion)) {
									SharedPreferences.Editor editor = prefs.edit();
									editor.putString(PREF_SHOWED_SUGGESTION_UPGRADE_VERSION, minumumRecommendedVersion);
									editor.commit();
									throw new ErrorCodeException(context.getString(ResourceIds.upgradeSuggestedMessage),
											1001);
								} else {
									logger.debug("Suggested upgrade message has been previously displayed");
								}
							}
						} else {
							logger.error("cannot get app version!");
						}

						// Availability is checked after the version checks, so an upgrade error
						// takes precedence over an unavailable message.
						if (!versionCheck.available) {
							throw new ChainedException(versionCheck.availableMessage);
						}

						// Uses the stored context rather than the one passed to fetchData.
						return CoverPageLoader.createFullLoadingData(getContext(), account);

					}
				}).observeOn(Schedulers.newThread())
				.map(new Function<FaxSendRequest, FaxSendRequest>() {
					@Override
					public FaxSendRequest apply(FaxSendRequest loaded) {
						// Reached only for successfully loaded data, so a failed fetch leaves the
						// previous cache and timestamp in place.
						saveLoadedData(getContext(), loaded);
						cachedData = loaded;
						lastLoaded = new Date();
						return loaded;
					}
				});
	}

	public Context getContext() {
		return context;
	}

	public FaxSendRequest getCachedData() {
		return cachedData;
	}

	public VersionCheck getVersionInfo() {
		return versionInfo;
	}

	/**
	 * Returns the package's versionName, or "1.0.0" if the app's own package is not found. A null
	 * versionName makes fetchData skip the version checks.
	 */
	public String getAppVersion() {
		PackageManager pm = context.getPackageManager();
		String pkg = context.getPackageName();
		PackageInfo pinfo;
		try {
			pinfo = pm.getPackageInfo(pkg, 0);
			return pinfo.versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
			return "1.0.0";
		}
	}

	/**
	 * Appends " (debug)" when the library config reports debug mode.
	 */
	public String getDisplayVersion() {
		String version = getAppVersion();
		if (FaxLibManager.getInstance().getConfig().isDebug()) {
			version += " (debug)";
		}
		return version;
	}

	/**
	 * Returns "" instead of throwing when the lookup fails.
	 */
	public String getString(int strId) {
		try {
			String str = context.getString(strId);
			return str;
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return "";
		}
	}

	/**
	 * The quantity both selects the plural form and fills its format argument, so a %d in the text
	 * shows the count.
	 */
	public String getQuantityString(int pluralsId, int quantity) {
		return context.getResources().getQuantityString(pluralsId, quantity, quantity);
	}

	/**
	 * Same as formatString, but uses the context held by this instance.
	 */
	public String getFormattedString(int strId, Object... args) {
		String str = "";
		try {
			str = context.getString(strId);
			str = String.format(str, args);
			return str;
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
			return str;
		}
	}


	/**
	 * ChainedException and ApiException are only logged, and UndeliverableException is unwrapped to its cause
	 * before the other checks. I/O, socket and interrupt errors are dropped. NullPointerException,
	 * IllegalArgumentException and IllegalStateException go to the current thread's uncaught
	 * handler. Other Exception types are dropped silently, and non-Exception throwables are
	 * logged.
	 */
	void registerErrorHandler() {
		// RxJavaPlugins keeps one global handler, so this replaces any handler set earlier, and
		// each new instance installs it again.
		RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {
				Throwable error = throwable;
				if (error instanceof ChainedException) {
					logger.error(error.getLocalizedMessage());
					return;
				}
				if (error instanceof ApiException) {
					ApiException ex = (ApiException) error;
					logger.error(ex.getMessage());
					return;
				}
				if (error instanceof UndeliverableException) {
					// Unwrapping comes after the two logging checks. A ChainedException wrapped in
					// UndeliverableException therefore reaches the final Exception case and is
					// dropped without logging.
					error = error.getCause();
				}
				// I/O errors and interruptions are ignored
				if (error instanceof IOException) {
					return;
				}
				if (error instanceof SocketException) {
					return;
				}
				if (error instanceof InterruptedException) {
					return;
				}
				// programming errors are passed to the thread's uncaught exception handler
				if ((error instanceof NullPointerException) ||
						(error instanceof IllegalArgumentException)) {
					Thread.currentThread().getUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), error);

					return;
				}
				if (error instanceof IllegalStateException) {
					Thread.currentThread().getUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), error);
					return;
				}
				// Non-Exception throwables are only logged, never rethrown.
				if (!(error instanceof Exception)) {
					logger.error("Undeliverable exception received, not sure what to do");
					logger.error(error.getLocalizedMessage());
				}
			}
		});
	}

	/**
	 * Called from inside fetchData's flatMap on a worker thread each time version info arrives.
	 */
	public void setVersionInfo(VersionCheck versionInfo) {
		this.versionInfo = versionInfo;
	}
}
