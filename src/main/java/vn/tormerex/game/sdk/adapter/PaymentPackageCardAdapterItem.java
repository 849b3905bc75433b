/*
 * A plain holder for one card price row; PaymentPackageCardAdapter shows price, point and
 * oldPoint, while orderInfo and image are only kept here.
 */
package vn.tormerex.game.sdk.adapter;

public class PaymentPackageCardAdapterItem {
    public String orderInfo;
    public String image;
    public String price;
    public String point;
    public String oldPoint;

    public PaymentPackageCardAdapterItem(String orderInfo, String image, String price, String point, String oldPoint) {
        this.orderInfo = orderInfo;
        this.image = image;
        this.price = price;
        this.point = point;
        this.oldPoint = oldPoint;
    }
}
