/*
 * An ArrayAdapter that lists Cart Total entries as title and value rows, as in an order summary.
 * getView reuses convertView when one is given, sets the label and value, and makes both bold or
 * normal depending on the entry. Any exception while filling a row is printed, and the view is
 * returned as it stands.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.models.Cart.Total;

import java.util.List;

public class OrderSummaryAdapter extends ArrayAdapter<Total> {


    Context context;
    List<Total> totals;

    public OrderSummaryAdapter(Context context, List<Total> totals) {
        super(context, 0, totals);
        this.context = context;
        this.totals = totals;
    }

    @Override
    public int getCount() {
        // A null list gives a count of zero, so the list view shows no rows.
        return totals == null ? 0 : totals.size();
    }

    @Nullable
    @Override
    public Total getItem(int position) {
        return totals.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        Total totals = getItem(position);

        try {

            // A null convertView means there is no view to reuse, so a new row is inflated without
            // attaching it to the parent.
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_order_summary_row, parent, false);
            }

            TextView textViewTitle = convertView.findViewById(R.id.textViewTitle);
            TextView textViewValue = convertView.findViewById(R.id.textViewValue);


            textViewTitle.setText(totals.getLabel());
            textViewValue.setText(totals.getValue());

            // Both branches set the style, because a reused row may still be bold from an earlier
            // entry. Typeface.create with NORMAL clears that.
            if (totals.getBold()) {
                textViewTitle.setTypeface(textViewTitle.getTypeface(), Typeface.BOLD);
                textViewValue.setTypeface(textViewValue.getTypeface(), Typeface.BOLD);
            } else {
                textViewTitle.setTypeface(Typeface.create(textViewTitle.getTypeface(), Typeface.NORMAL));
                textViewValue.setTypeface(Typeface.create(textViewValue.getTypeface(), Typeface.NORMAL));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
