/*
 * A plain holder for one package row's strings, all set once by the constructor and kept exactly
 * as given, null included: order info, image, price and old price, point and old point, noEnough
 * and buyScoin.
 */
package vn.tormerex.game.sdk.adapter;

public class PaymentPackageAdapterItem {
    public String orderInfo;
    public String image;
    public String price;
    public String oldPrice;
    public String point;
    public String oldPoint;
    public String noEnough;
    public String buyScoin;

    public PaymentPackageAdapterItem(String orderInfo, String image, String price, String oldPrice, String point, String oldPoint, String noEnough, String buyScoin) {
        this.orderInfo = orderInfo;
        this.image = image;
        this.price = price;
        this.oldPrice = oldPrice;
        this.point = point;
        this.oldPoint = oldPoint;
        this.noEnough = noEnough;
        this.buyScoin = buyScoin;
    }
}
