/*
 * Keeps one cached price list in a CreditEntryData row with id 1 and refreshes it through a
 * PriceQueryTask. It also resolves a fax number's PrefixRule through a CountryCodeLookup.
 * queryPriceWithCache parses the cached JSON and discards it, then restarts, when the JSON has
 * empty rules or products or when loading it throws. It answers from the cache only inside the
 * cache window. The server reply then creates, touches or overwrites the row, chosen by whether a
 * version was cached and by the noChange flag.
 */
package app.fax;

import android.content.Context;
import android.util.Log;

import app.fax3.Account;
import app.fax3.CreditEntryData;
import app.fax3.CreditEntryDataColumns;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.PriceList;
import com.gartaza.faxlib.Api.PriceQueryParams;
import com.gartaza.faxlib.Api.PriceQueryTask;
import com.gartaza.faxlib.Api.PriceResponse;
import com.gartaza.faxlib.Api.PrefixRule;
import com.gartaza.faxlib.Api.TaskListener;

import java.util.Date;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.google.gson.Gson;

public class PriceCreditUtil {
    public static final Gson jsonParser = new Gson();

    static final Logger LOG = LoggerFactory.getLogger("CreditEntryDataUtil");

    /**
     * A null lookup gives null without parsing. Otherwise the number is parsed, and the rule
     * attached to the parse result is returned.
     */
    public static PrefixRule fetchQueryResult(String faxNumber, CountryCodeLookup lookup) {
        if (lookup == null) {
            return null;
        }
        phone.PhoneParseResult parsedNumber = lookup.parseNumber(faxNumber);
        return  parsedNumber.getPrefixRule();
    }

    public static CreditEntryData loadPriceEntry() {
        // Finds the CreditEntryData with id property 1, the id the create branch below assigns. A
        // null result means nothing is cached.
        CreditEntryData entry = new xd.n_2().a(CreditEntryData.class).l(CreditEntryDataColumns.idProperty.c(1L)).g();
        return entry;
    }

    public static void queryPrice(Context context, ResultCallback2 resultCallback2, TaskListener taskListener) {
        // A cache window of 0 seconds means lastCheck + 0 is never after the current time, unless
        // lastCheck lies in the future. So every call reaches the server, but it still sends the
        // cached version so that noChange can avoid a full download.
        queryPriceWithCache(context, resultCallback2, taskListener, 0);
    }

    /**
     * The callback gets true with a price list, or false with null. On failure no error object is
     * passed on.
     */
    public static void queryPriceWithCache(Context context, ResultCallback2 callback, TaskListener taskListener, int cacheSecond) {
        CreditEntryData entry = loadPriceEntry();
        String version = "";
        PriceList cachedPriceResult = null;
        if (entry != null) {
            try {
                String s = entry.getData();
                cachedPriceResult = jsonParser.fromJson(s, PriceList.class);

                if (cachedPriceResult != null) {
                    // the corrupted record. throw it out for fresh start
                    if (cachedPriceResult.rules.size() == 0 || cachedPriceResult.products.size() == 0) {
                        LOG.error("delete the record and restart");
                        UpgradeManager.database.d(new fe.d_2() {
                            @Override
                            public void a(ee.g_2 db) {
                                entry.j(db);
                            }
                        });
                        queryPriceWithCache(context, callback, taskListener, cacheSecond);
                        return;
                    }

                    version = entry.getVersion();

                    // With lastCheck at t and cacheSecond 60, calls before t+60s return the cached
                    // list, and later calls go to the server.
                    final Date shouldCheckDate = DateUtil.addSeconds(entry.getLastCheck(), cacheSecond);
                    if (shouldCheckDate.after(new Date())) {
                        LOG.debug("use old PriceQueryResult");
                        callback.onResult(true, cachedPriceResult);
                        return;
                    }
                }
            } catch (Exception e) {
                LOG.error(
                        String.format("load data error : %s", e.getMessage())
                );
                LOG.error("delete the record and restart");
                UpgradeManager.database.d(new fe.d_2() {
                    @Override
                    public void a(ee.g_2 db) {
                        entry.j(db);
                    }
                });
                queryPriceWithCache(context, callback, taskListener, cacheSecond);
                return;
            }
        }

        // The values are copied into final locals so that the anonymous task callback can capture
        // them.
        final PriceList cachedPriceResult2 = cachedPriceResult;
        final String version2 = version;
        Account user = FaxUserUtils.getCurrentUser();
        // Without a current user the caller gets false and null, and no request is sent.
        if (user == null) {
            callback.onResult(false, null);
            return;
        }

        PriceQueryParams priceQueryParams = new PriceQueryParams(user.getEmail(), version);
        PriceQueryTask queryPriceTask = new PriceQueryTask(context, taskListener);
        queryPriceTask.setCallback(new Callback<PriceResponse>() {
            @Override
            public void onResult(ApiResult<PriceResponse> result) {
                if (result.isSuccess()) {
                    PriceResponse response = result.getResult();
                    // An empty version means there was no usable cache. A new row with id 1 is
                    // stored from the raw response JSON and priceResult.version.
                    if (version2.isEmpty()) {
                        LOG.debug("Create new creditEntryData");
                        final CreditEntryData newEntry = new CreditEntryData();
                        newEntry.setData(response.jsonString);
                        newEntry.setEntryId(1L);
                        newEntry.setLastCheck(new Date());
                        newEntry.setVersion(response.priceResult.version);
                        UpgradeManager.database.d(new fe.d_2() {
                            @Override
                            public void a(ee.g_2 db) {
                                newEntry.p(db);
                            }
                        });
                        callback.onResult(true, response.priceResult);
                    } else if(response.priceResult.noChange) {
                        // handle the "noChange" flag
                        entry.setLastCheck(new Date());
                        // On noChange only lastCheck is refreshed, and the list parsed before the
                        // request is returned.
                        UpgradeManager.database.d(new fe.d_2() {
                            @Override
                            public void a(ee.g_2 db) {
                                entry.q(db);
                            }
                        });
                        callback.onResult(true, cachedPriceResult2);
                    } else {
                        // Otherwise the stored JSON, the check time and the version are replaced
                        // by the response, and its priceResult is returned.
                        entry.setData(response.jsonString);
                        entry.setLastCheck(new Date());
                        entry.setVersion(response.priceResult.version);
                        UpgradeManager.database.d(new fe.d_2() {
                            @Override
                            public void a(ee.g_2 db) {
                                entry.p(db);
                            }
                        });
                        callback.onResult(true, response.priceResult);
                    }
                } else {
                    callback.onResult(false, null);
                }
            }
        });
        Log.d("abc", "going to queryPrice");
        queryPriceTask.execute(priceQueryParams);
    }
}
