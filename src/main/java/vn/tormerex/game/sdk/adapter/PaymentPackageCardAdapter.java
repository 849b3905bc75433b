/*
 * An ArrayAdapter backed by its own list: add fills that list and also passes each item to the
 * superclass, while getCount and getItem read only the list. getView inflates row_pay_item_card
 * fresh for each row and ignores convertView. It fills the price and point from the item and shows
 * the old point only when it has a value.
 */
package vn.tormerex.game.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.utils.TextUtils;

/**
 * Card price list: what each card value buys. The rows only inform; the card itself sets the value.
 */
public class PaymentPackageCardAdapter extends ArrayAdapter<PaymentPackageCardAdapterItem> {

    private List<PaymentPackageCardAdapterItem> arrayList = new ArrayList<PaymentPackageCardAdapterItem>();

    public PaymentPackageCardAdapter(Activity activity) {
        super(activity, 0);
    }

    public void add(PaymentPackageCardAdapterItem object) {
        arrayList.add(object);
        super.add(object);
    }

    public int getCount() {
        return this.arrayList.size();
    }

    public PaymentPackageCardAdapterItem getItem(int index) {
        return this.arrayList.get(index);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_pay_item_card, parent, false);

        TextView tvPrice = (TextView) v.findViewById(R.id.tvPrice);
        TextView tvPoint = (TextView) v.findViewById(R.id.tvPoint);
        TextView tvPointOld = (TextView) v.findViewById(R.id.tvPointOld);

        PaymentPackageCardAdapterItem item = getItem(position);
        tvPrice.setText(item.price);
        tvPoint.setText(item.point);
        // GONE takes no space in the layout, so a row without an old point closes the gap. The
        // text is still set, which is harmless while hidden.
        tvPointOld.setVisibility(TextUtils.isStringNull(item.oldPoint) ? View.GONE : View.VISIBLE);
        tvPointOld.setText(item.oldPoint);
        return v;
    }
}
