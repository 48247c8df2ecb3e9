/*
 * Keeps one cached cover-page query result in a CreditEntryData row with id 2 and refreshes it
 * from the server when needed. queryCoverPageWithCache first reads the cached row and parses its
 * JSON with Gson. It returns that copy while it is still within the cache window. Otherwise it
 * sends a CoverPageQueryTask carrying the cached version. The task's callback then creates,
 * touches or overwrites the row, depending on whether anything was cached and on the response's
 * noChange flag. Results and errors go back only through the ResultCallback, never by return
 * value.
 */
package app.fax;

import android.content.Context;

import app.fax3.Account;
import app.fax3.CreditEntryData;
import app.fax3.CreditEntryDataColumns;
import com.gartaza.faxlib.Api.CoverPageQueryResponse;
import com.gartaza.faxlib.Api.CoverPageQueryResult;
import com.gartaza.faxlib.Api.CoverPageQueryTask;
import com.gartaza.faxlib.Api.PriceQueryParams;
import com.gartaza.faxlib.Api.TaskListener;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;

import java.util.Date;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.google.gson.Gson;

public class CoverPageCreditUtil {
    /**
     * One shared Gson instance turns the stored JSON text back into a CoverPageQueryResult. A Gson
     * instance can be reused across calls and threads.
     */
    public static final Gson jsonParser = new Gson();

    static final Logger LOG = LoggerFactory.getLogger("CreditEntryDataUtil");

    /**
     * Looks up the CreditEntryData whose id property equals 2, the same id the create branch below
     * assigns with setEntryId(2L). Callers treat a null result as meaning nothing is cached.
     */
    public static CreditEntryData loadCoverPageCreditEntry() {
        CreditEntryData entry = new xd.n_2().a(CreditEntryData.class).l(CreditEntryDataColumns.idProperty.c(2L)).g();
        return entry;
    }

    /**
     * Reads the cache without any network call. It returns null when no row exists, and Gson also
     * gives null when the stored data is null or empty.
     */
    public static CoverPageQueryResult getCoverPageQueryResult() {
        CreditEntryData entry = loadCoverPageCreditEntry();
        if (entry != null) {
            String s = entry.getData();
            CoverPageQueryResult result = jsonParser.fromJson(s, CoverPageQueryResult.class);
            return result;
        } else {
            return null;
        }
    }

    public static void queryCoverPage(Context context, ResultCallback callback, TaskListener taskListener) {
        // The cache window is 30*10 = 300 seconds, so a result checked less than five minutes ago
        // is handed back without a request.
        queryCoverPageWithCache(context, callback, taskListener, 30*10);
    }

    /**
     * cacheSecond is how long after the stored lastCheck the cached result stays usable. The
     * callback fires exactly once per completed call: either synchronously from the cache or user
     * checks, or later from the task.
     */
    public static void queryCoverPageWithCache(Context context, ResultCallback callback, TaskListener taskListener, int cacheSecond) {
        CreditEntryData entry = loadCoverPageCreditEntry();
        String version = "";
        final String cachedVersion;
        CoverPageQueryResult cacheCoverPageQueryResult = null;

        if (entry != null) {
            String s = entry.getData();
            cacheCoverPageQueryResult = jsonParser.fromJson(s, CoverPageQueryResult.class);

            if (cacheCoverPageQueryResult != null) {
                // the corrupted record. throw it out for fresh start
                if (cacheCoverPageQueryResult.coverPages.size() == 0) {
                    LOG.error("delete the record and restart");
                    UpgradeManager.database.d(new fe.d_2() {
                        @Override
                        public void a(ee.g_2 db) {
                            entry.j(db);
                        }
                    });
                    queryCoverPageWithCache(context, callback, taskListener, cacheSecond);
                    return;
                }

                version = entry.getVersion();

                // This is the freshness test. If lastCheck is t and cacheSecond is 300, any call
                // before t+300s returns the cache, and a call after that goes on to the server.
                final Date shouldCheckDate = DateUtil.addSeconds(entry.getLastCheck(), cacheSecond);
                if (shouldCheckDate.after(new Date())) {
                    LOG.debug("user old CoverPageQueryResult");
                    callback.onResult(new ApiResult<>(cacheCoverPageQueryResult));
                    return;
                }
            }
        }
        // The values are copied into final locals because the anonymous task callback below can
        // only capture effectively final variables.
        cachedVersion = version;
        final CoverPageQueryResult cachedCoverPageQueryResult = cacheCoverPageQueryResult;

        // Without a current user no request is made, and the caller gets an error result even if a
        // stale cache exists.
        Account user = FaxUserUtils.getCurrentUser();
        if (user == null) {
            callback.onResult(new ApiResult<>(new Exception("User is empty!")));
            return;
        }

        // This sends the cached record's version, or an empty string when none was read, so the
        // server can answer noChange instead of resending data.
        PriceQueryParams priceQueryParams = new PriceQueryParams(user.getEmail(), version);
        CoverPageQueryTask coverPageQueryTask = new CoverPageQueryTask(context, taskListener);
        coverPageQueryTask.setCallback(new Callback<CoverPageQueryResponse>() {
            @Override
            public void onResult(ApiResult<CoverPageQueryResponse> result) {
                if (result.isSuccess()) {
                    CoverPageQueryResponse response = result.getResult();
                    // An empty version means nothing usable was cached: no row, unparsable data,
                    // or a blank stored version. A new row with id 2 is then built from the raw
                    // response JSON and the response's version.
                    if (cachedVersion.isEmpty()) {
                        LOG.debug("Create new creditEntryData CoverPageQueryResult");
                        final CreditEntryData newEntry = new CreditEntryData();
                        newEntry.setData(response.jsonString);
                        newEntry.setEntryId(2L);
                        newEntry.setLastCheck(new Date());
                        newEntry.setVersion(response.result.version);

                        UpgradeManager.database.d(new fe.d_2() {
                            @Override
                            public void a(ee.g_2 db) {
                                newEntry.p(db);
                            }
                        });
                        callback.onResult(new ApiResult<>(response.result));
                    } else if(response.result.noChange) {
                        // handle the "noChange" flag
                        entry.setLastCheck(new Date());
                        // On noChange only lastCheck moves to now, which restarts the cache
                        // window. The copy parsed before the request is returned, since the
                        // response carries no new data.
                        UpgradeManager.database.d(new fe.d_2() {
                            @Override
                            public void a(ee.g_2 db) {
                                entry.q(db);
                            }
                        });
                        callback.onResult(new ApiResult<>(cachedCoverPageQueryResult));
                    } else {
                        // In the remaining case the stored JSON, the check time and the version
                        // are all replaced by the response before its result is returned.
                        entry.setData(response.jsonString);
                        entry.setLastCheck(new Date());
                        entry.setVersion(response.result.version);
                        UpgradeManager.database.d(new fe.d_2() {
                            @Override
                            public void a(ee.g_2 db) {
                                entry.p(db);
                            }
                        });
                        callback.onResult(new ApiResult<>(response.result));
                    }
                } else {
                    // On failure the task's error is passed through unchanged, and the cached row
                    // is not touched.
                    callback.onResult(new ApiResult<>(result.getError()));
                }
            }
        });
        coverPageQueryTask.execute(priceQueryParams);
    }
}
