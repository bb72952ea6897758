/*
 * A ListView adapter for cart items that shows each item's image, name, quantity and final price.
 * It reads rows from the list passed to the constructor rather than from ArrayAdapter's own
 * storage.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.models.Cart.Item;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListCartAdapter extends ArrayAdapter<Item> {
    Context context;
    List<Item> items;

    public ListCartAdapter(@NonNull Context context, int resource, List<Item> items) {
        // The items are not handed to the superclass, so its internal list stays empty; getItem
        // and getCount are overridden to read the stored list instead.
        super(context, resource);
        this.context = context;
        this.items = items;
    }

    @Override
    public Item getItem(int position) {
        return this.items.get(position);
    }
    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the stored reference, so the caller sees the same list the rows are drawn from.
     */
    public List<Item> getItems() {
        return items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        try {
            // A recycled row is reused and only inflated when none is offered, then every field is
            // rebound.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.layout_item_row, parent, false);
            }
            ImageView mImageView = (ImageView) convertView.findViewById(R.id.imageViewCashBack);
            TextView mTextViewProductName = (TextView) convertView.findViewById(R.id.textViewProductName);
            TextView mTextViewQtyValue = (TextView) convertView.findViewById(R.id.textViewQtyValue);
            TextView mTextViewPrice = (TextView) convertView.findViewById(R.id.textViewPrice);
            Picasso.get().load(item.getImage()).into(mImageView);
            mTextViewProductName.setText(item.getName());
            // A null quantity throws here, and the catch below leaves that row partly bound.
            mTextViewQtyValue.setText(item.getQty().toString());
            mTextViewPrice.setText(item.getFinalPrice());
        } catch (Exception e) {
            // Any exception during binding is printed, and the view is returned in whatever state
            // it reached.
            e.printStackTrace();
        }

        return convertView;
    }


}
