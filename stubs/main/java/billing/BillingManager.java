// Stand-in for Google Play Billing: the store holds no purchase unless a test adds one.
package billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing, which no registry here serves. The store's records for this
 * user (STORE) are empty, so every purchase answers unpaid; only a test's own call may add a
 * record there.
 */
public final class BillingManager {
    /** What the app hears from billing: ready, a purchase (its product id), restored history, an error. */
    public interface BillingListener {
        void onIapInitialized();

        void onIapMessage(String productId);

        void onIapReset();

        void onIapError(Throwable error);
    }

    /** The store's purchase records for the signed-in user. */
    public static final List<PurchaseRecord> STORE = new ArrayList<>();

    public final List<PurchaseRecord> purchases = new ArrayList<>();
    private final BillingListener listener;
    private boolean initialized;

    public BillingManager(Activity activity, BillingListener listener) {
        this.listener = listener;
    }

    /** Connects to the store and loads the user's purchases. */
    public void initialize() {
        purchases.clear();
        purchases.addAll(STORE);
        initialized = true;
        listener.onIapInitialized();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Buys a product: only a record the store holds as purchased counts. */
    public void purchase(Activity activity, String productId) {
        PurchaseRecord record = findPurchase(productId, STORE);
        if (record != null && record.details.purchaseState == PurchaseRecord.PURCHASED) {
            listener.onIapMessage(productId);
        } else {
            listener.onIapError(new IllegalStateException("Purchase not completed: " + productId));
        }
    }

    public void release() {
        initialized = false;
    }

    public static PurchaseRecord findPurchase(String productId, List<PurchaseRecord> purchases) {
        for (PurchaseRecord record : purchases) {
            if (record.details.productId.equals(productId)) {
                return record;
            }
        }
        return null;
    }
}
