/*
 * Callbacks that BillingManager uses to report owned purchases, errors and the end of a purchase
 * check.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * Told by BillingManager what the user owns.
 */
public interface BillingListener {
    /**
     * A purchase of the pro version was found.
     */
    void onPurchase(Purchase purchase);

    /**
     * The purchases have been read.
     */
    void onBillingUpdate();

    /**
     * Reports a failed connection or purchase query; no update follows it.
     */
    void onBillingError(BillingResult result);

    /**
     * 2 when the pro version is owned.
     */
    void setMode(int mode);
}
