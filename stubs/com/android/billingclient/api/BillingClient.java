// Stand-in for the Google Play Billing Library's BillingClient. Billing is a store service that is
// not rebuilt here: this plain client connects to no store and answers that the user owns
// nothing, so pro features stay locked. Only a test's own call to setOwnedPurchases gives it a
// purchase to report.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final int OK = 0;
    public static final int SERVICE_DISCONNECTED = -1;

    private static List<Purchase> ownedPurchases = new ArrayList<>();

    // Answers arrive later on the main thread, as from the real service.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    /**
     * The context is ignored in this stub; the library's BillingClient has no public constructor
     * and is built through newBuilder(context).
     */
    public BillingClient(Context context) {
    }

    /**
     * For tests only: the purchases every client reports from now on.
     */
    public static void setOwnedPurchases(List<Purchase> purchases) {
        ownedPurchases = new ArrayList<>(purchases);
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        handler.post(() -> listener.onBillingSetupFinished(new BillingResult(OK, "")));
    }

    public void queryPurchases(PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>(ownedPurchases);
        handler.post(() -> {
            if (ready) {
                listener.onQueryPurchasesResponse(new BillingResult(OK, ""), purchases);
            } else {
                listener.onQueryPurchasesResponse(
                        new BillingResult(SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }
}
