/*
 * Holds one payment tab's label, selection flag and icon drawable resource id, all read by
 * PaymentIconTabAdapter.getView.
 */
package vn.tormerex.game.sdk.adapter;

public class PaymentTabAdapterItem {
    public String paymentMethod;
    public boolean isSelected;
    public int drawableResource;

    public PaymentTabAdapterItem(int drawableResource, String paymentMethod, boolean isSelected) {
        this.paymentMethod = paymentMethod;
        this.isSelected = isSelected;
        this.drawableResource = drawableResource;
    }

}
