/*
 * Shows phone-card type icons, one per item. Each carrier gets an enabled or disabled drawable,
 * chosen from the item's value and its selected flag. Items are added through add, which fills a
 * private list read by getCount, getItem and getView, alongside the base adapter's list.
 */
package vn.tormerex.game.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import vn.tormerex.game.sdk.R;

public class PaymentPackageTypeCardAdapter extends ArrayAdapter<PaymentPackageTypeCardAdapterItem> {

    private List<PaymentPackageTypeCardAdapterItem> arrayList = new ArrayList<PaymentPackageTypeCardAdapterItem>();

    public PaymentPackageTypeCardAdapter(Activity activity) {
        super(activity, 0);
    }

    public void add(PaymentPackageTypeCardAdapterItem object) {
        arrayList.add(object);
        super.add(object);
    }

    public int getCount() {
        return this.arrayList.size();
    }

    public PaymentPackageTypeCardAdapterItem getItem(int index) {
        return this.arrayList.get(index);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated anew on each call, so a row never keeps the image set for another position.
        View v = inflater.inflate(R.layout.row_pay_item_type_card, parent, false);

        ImageView ivIcon = (ImageView) v.findViewById(R.id.ivIcon_type_card);

        PaymentPackageTypeCardAdapterItem item = getItem(position);
        String value = item.getValue();
        // getValue must be non-null here. Matching is exact and case-sensitive, and any value
        // other than the three carrier strings sets no image, leaving whatever the row layout
        // defines; "Viettel", for example, falls into that case.
        if(value.equals("vinaphone")) {
            if(item.isSelected) {
                ivIcon.setImageResource(R.drawable.ic_paymentcard_vina_enable);
            } else {
                ivIcon.setImageResource(R.drawable.ic_paymentcard_vina_disable);
            }
        } else if (value.equals("mobifone")){
            if(item.isSelected) {
                ivIcon.setImageResource(R.drawable.ic_paymentcard_mobi_enable);
            } else {
                ivIcon.setImageResource(R.drawable.ic_paymentcard_mobi_disable);
            }
        } else if (value.equals("viettel")){
            if(item.isSelected) {
                ivIcon.setImageResource(R.drawable.ic_paymentcard_viettel_enable);
            } else {
                ivIcon.setImageResource(R.drawable.ic_paymentcard_viettel_disable);
            }
        }
        return v;
    }

}
