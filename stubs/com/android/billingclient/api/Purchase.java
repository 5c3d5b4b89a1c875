// Stand-in for the Google Play Billing Library's Purchase: billing is a store service that is not
// rebuilt here (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

/**
 * One thing the user owns in the store.
 */
public class Purchase {
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;

    private final List<String> products;
    private final int purchaseState;

    /**
     * The library's Purchase is built from purchase JSON and a signature.
     */
    public Purchase(List<String> products, int purchaseState) {
        this.products = products;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
