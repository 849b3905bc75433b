/*
 * Lists purchasable packages for one payment method, each with points, a price, optional old
 * values, a downloaded icon and a buy button. The method string given at construction decides
 * which payment screen's static vPay receives the tapped row's position. That call happens only
 * when a network connection is reported; otherwise a network error toast is shown. As in the
 * sibling adapters, add fills a private list that getCount, getItem and getView use.
 */
package vn.tormerex.game.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.utils.NetworkUtils;
import vn.tormerex.game.sdk.utils.PhotoDownloader;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.views.UIPaymentBank;
import vn.tormerex.game.sdk.views.UIPaymentGoogle;
import vn.tormerex.game.sdk.views.UIPaymentScoin;

public class PaymentPackageAdapter extends ArrayAdapter<PaymentPackageAdapterItem> {

    private List<PaymentPackageAdapterItem> arrayList = new ArrayList<PaymentPackageAdapterItem>();
    private Activity activity;
    /**
     * Compared against "scoin", "bank" and "iap" on each buy tap. It must be non-null, and any
     * other value makes an online tap do nothing.
     */
    private String paymentMethod;

    public PaymentPackageAdapter(Activity activity, String payMethod) {
        super(activity, 0);
        this.activity = activity;
        this.paymentMethod = payMethod;
    }

    public void add(PaymentPackageAdapterItem object) {
        arrayList.add(object);
        super.add(object);
    }

    public int getCount() {
        return this.arrayList.size();
    }

    public PaymentPackageAdapterItem getItem(int index) {
        return this.arrayList.get(index);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_pay_item_list, parent, false);

        TextView tvPoint = (TextView) v.findViewById(R.id.tvPoint);
        TextView tvPointOld = (TextView) v.findViewById(R.id.tvPointOld);
        TextView tvPrice = (TextView) v.findViewById(R.id.tvPrice);
        TextView tvPrice2 = (TextView) v.findViewById(R.id.tvPrice2);
        TextView tvPriceOld = (TextView) v.findViewById(R.id.tvPriceOld);
        View v1 = v.findViewById(R.id.v1);
        final ImageView ivIcon = (ImageView) v.findViewById(R.id.ivIcon);


        PaymentPackageAdapterItem item = getItem(position);

        tvPoint.setText(item.point);

        // The old point text and the divider v1 are shown or hidden together, depending on whether
        // isStringNull reports an old point.
        tvPointOld.setVisibility(TextUtils.isStringNull(item.oldPoint) ? View.GONE : View.VISIBLE);
        tvPointOld.setText(item.oldPoint);

        v1.setVisibility(TextUtils.isStringNull(item.oldPoint) ? View.GONE : View.VISIBLE);

        // Exactly one price layout is filled. Without an old price, tvPrice holds the price. With
        // one, tvPrice is cleared, tvPrice2 holds the price and tvPriceOld the bracketed old
        // price, so price "50" and oldPrice "60" give "", "50" and "(60)".
        tvPrice.setText(TextUtils.isStringNull(item.oldPrice) ? item.price : "");
        tvPrice2.setText(TextUtils.isStringNull(item.oldPrice) ? "" : item.price);
        tvPriceOld.setText(TextUtils.isStringNull(item.oldPrice) ? "" : "(" + item.oldPrice + ")");

        PhotoDownloader.vLoadPhotoCenterInside(activity, item.image, ivIcon);

        v.findViewById(R.id.btBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isInternetConnected(activity)) {
                    // The captured position is passed on, so each payment screen must index
                    // packages in the same order they were added here.
                    if (paymentMethod.equals("scoin")) {
                        UIPaymentScoin.vPay(position);
                    } else if (paymentMethod.equals("bank")) {
                        UIPaymentBank.vPay(position);
                    } else if (paymentMethod.equals("iap")) {
                        UIPaymentGoogle.vPay(position);
                    }
                } else {
                    ToastUtils.vToastErrorNetwork(activity);
                }
            }
        });
        return v;
    }


}
