// Stand-in for a Google Play Billing purchase record.
package billing;

/** Stand-in for a Play Billing purchase record: its product and state (1 = purchased). */
public final class PurchaseRecord {
    public static final int PURCHASED = 1;

    public static final class Details {
        public final String productId;
        public final int purchaseState;

        public Details(String productId, int purchaseState) {
            this.productId = productId;
            this.purchaseState = purchaseState;
        }
    }

    public final Details details;

    public PurchaseRecord(String productId, int purchaseState) {
        details = new Details(productId, purchaseState);
    }
}
