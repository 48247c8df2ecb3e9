/*
 * Callback that receives a success flag and a price list of some PriceList subtype.
 */
package app.fax;

import com.gartaza.faxlib.Api.PriceList;

public interface ResultCallback2<T extends PriceList> {
    void onResult(Boolean success, T priceList);
}
