/*
 * Runs one purchase check. The constructor starts the connection, a successful setup queries
 * purchases, and the answer reports each paid purchase of either product before a final
 * onBillingUpdate. A non-OK result at either step goes to onBillingError and ends the check. The
 * client field doubles as the live flag: release nulls it, and both callbacks test it first.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * A billing session for one screen: connects to the store, reads what the user owns and tells the
 * listener. Until a purchase of the pro version is found the mode stays as it is.
 */
public class BillingManager implements BillingClientStateListener, PurchasesResponseListener {
    private final BillingListener listener;
    private final String productA;
    private final String productB;
    /**
     * Null after release.
     */
    private BillingClient client;

    /**
     * @param textA one product id the pro version is sold under
     * @param textB the other
     */
    public BillingManager(Activity activity, BillingListener listener, String textA, String textB) {
        this.listener = listener;
        this.productA = textA;
        this.productB = textB;
        this.client = new BillingClient(activity);
        // The answer arrives in onBillingSetupFinished below.
        client.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // Answers after release are dropped, since the screen may be gone.
        if (client == null) return;
        if (result.getResponseCode() != BillingClient.OK) {
            listener.onBillingError(result);
            return;
        }
        client.queryPurchases(this);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        if (client == null) return;
        if (result.getResponseCode() != BillingClient.OK) {
            listener.onBillingError(result);
            return;
        }
        // Each matching purchase gets its own onPurchase and setMode(2), so two matching purchases
        // give two of each call.
        for (Purchase purchase : purchases) {
            // A pending purchase is not paid yet.
            if (purchase.getPurchaseState() == Purchase.PURCHASED
                    && (purchase.getProducts().contains(productA) || purchase.getProducts().contains(productB))) {
                listener.onPurchase(purchase);
                listener.setMode(2);
            }
        }
        // Called after the loop even when nothing matched, so the listener learns that the check
        // has ended.
        listener.onBillingUpdate();
    }

    /**
     * Ends the session; nothing is told to the listener after this.
     */
    public void release() {
        // A second call finds null and does nothing.
        if (client != null) {
            client.endConnection();
            client = null;
        }
    }
}
