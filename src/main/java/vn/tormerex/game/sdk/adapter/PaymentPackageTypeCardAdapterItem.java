/*
 * One choosable card type: value and display are fixed at construction, while the public
 * isSelected can be changed in place to mark the current choice.
 */
package vn.tormerex.game.sdk.adapter;

public class PaymentPackageTypeCardAdapterItem {
    private String value;
    private String display;
    public boolean isSelected;

    public PaymentPackageTypeCardAdapterItem(String value, String display, boolean isSelected) {
        this.value = value;
        this.display = display;
        this.isSelected = isSelected;
    }

    public String getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }
}
