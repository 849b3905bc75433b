/*
 * Renders payment-method tabs, each with a label and an icon. The selected tab gets green text on
 * a gray background, and the others get gray text on white. Items enter through add, which fills a
 * private list that getCount, getItem and getView read, and also fills the base ArrayAdapter's
 * list.
 */
package vn.tormerex.game.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.tormerex.game.sdk.R;

public class PaymentIconTabAdapter extends ArrayAdapter<PaymentTabAdapterItem> {

    /**
     * Backs getCount and getItem; only add keeps it matched with the base adapter's list, so
     * inherited methods such as clear or remove change the base list alone.
     */
    private List<PaymentTabAdapterItem> arrayList = new ArrayList<PaymentTabAdapterItem>();

    public PaymentIconTabAdapter(Activity activity) {
        super(activity, 0);
    }

    public void add(PaymentTabAdapterItem object) {
        // Appended before super.add so that the base adapter's change notification already sees
        // the new count.
        arrayList.add(object);
        super.add(object);
    }

    public int getCount() {
        return this.arrayList.size();
    }

    public PaymentTabAdapterItem getItem(int index) {
        return this.arrayList.get(index);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no colors or icon
        // carry over from another position.
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_tab_payment_with_icon, parent, false);

        TextView tvPaymentMethod = (TextView) v.findViewById(R.id.tvPaymentMethod);
        ImageView ivPaymentMethod = (ImageView) v.findViewById(R.id.ivPaymentMethod);
        RelativeLayout rlParent = (RelativeLayout) v.findViewById(R.id.rlParent);

        PaymentTabAdapterItem item = getItem(position);

        tvPaymentMethod.setText(item.paymentMethod);
        tvPaymentMethod.setTextColor(item.isSelected ? getContext().getResources().getColor(R.color.green) : getContext().getResources().getColor(R.color.graytabtext));
        rlParent.setBackgroundColor(item.isSelected ? getContext().getResources().getColor(R.color.graytabpayment) : getContext().getResources().getColor(R.color.white));

        ivPaymentMethod.setBackgroundResource(arrayList.get(position).drawableResource);
        Log.e("tab image", " : " + item.drawableResource);
        return v;
    }
}
