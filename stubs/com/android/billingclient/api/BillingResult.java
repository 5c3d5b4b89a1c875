// Stand-in for the Google Play Billing Library's BillingResult: billing is a store service that
// is not rebuilt here (see BillingClient).
package com.android.billingclient.api;

/**
 * The answer of the billing service to one request.
 */
public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
