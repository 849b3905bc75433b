/*
 * A plain holder for one kept purchase: the store's order and product ids, the raw purchase JSON
 * with its signature for a later verify, and the time text shown in its row.
 */
package vn.tormerex.game.sdk.adapter;

/**
 * One purchase the store took but the server did not verify, as kept in PaymentFailedDB.
 */
public class PaymentFailedAdapterItem {
    public String orderId;
    public String productId;
    public String purchaseData;
    public String signature;
    public String time;

    public PaymentFailedAdapterItem(String orderId, String productId, String purchaseData, String signature, String time) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.time = time;
    }
}
