/*
 * Callback that receives the outcome of a consume request together with an i_2 value.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, com.android.billingclient.api.i_2 response);
}
