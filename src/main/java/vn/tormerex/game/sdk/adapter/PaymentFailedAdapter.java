/*
 * An ArrayAdapter backed by its own list: add puts each item there and also passes it to the
 * superclass, while getCount and getItem read only that list. getView inflates row_payment_failed
 * anew for every row, without reusing convertView. It shows the product and order ids through a
 * format string, plus the stored time text.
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

/**
 * Rows of purchases kept in PaymentFailedDB: the product and order, and when it was bought.
 */
public class PaymentFailedAdapter extends ArrayAdapter<PaymentFailedAdapterItem> {

    private List<PaymentFailedAdapterItem> arrayList = new ArrayList<PaymentFailedAdapterItem>();

    public PaymentFailedAdapter(Activity activity) {
        super(activity, 0);
    }

    public void add(PaymentFailedAdapterItem object) {
        arrayList.add(object);
        super.add(object);
    }

    public int getCount() {
        return this.arrayList.size();
    }

    public PaymentFailedAdapterItem getItem(int index) {
        return this.arrayList.get(index);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_payment_failed, parent, false);

        PaymentFailedAdapterItem item = getItem(position);
        ((TextView) v.findViewById(R.id.tvTitle)).setText(getContext().getString(R.string.textviewFormatPatmentFailed, item.productId, item.orderId));
        ((TextView) v.findViewById(R.id.tvTime)).setText(item.time);
        return v;
    }
}
