/*
 * Feeds search suggestions to a filtering dropdown from its own list of ItemResult instead of
 * ArrayAdapter's internal storage. add replaces the whole list and getCount reports its size. The
 * filter hands back that same list unchanged, so the dropdown shows whatever add last stored. Rows
 * of view type 1 are product names that open ProductDetailActivity; any other row is a centered
 * line whose tap calls ShowAllClickInterface.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.models.Search.ItemResult;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<List<ItemResult>> {

    Context context;
    LayoutInflater inflater;
    /**
     * Current suggestions, and the only data that getCount, getView and the filter read.
     */
    List<ItemResult> object;
    ShowAllClickInterface clickInterface;


    public AutoCompleteAdapter(Context context, int resource, ShowAllClickInterface clickInterface) {
        super(context, resource);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.clickInterface = clickInterface;

        object = new ArrayList<>();
    }

    @Override
    public void add(List<ItemResult> object) {
        this.object.clear();
        this.object.addAll(object);
    }

    @Override
    public int getCount() {
        return object.size();
    }

    @Override
    public List<ItemResult> getItem(int position) {
        return object;
    }

    @Override
    public Filter getFilter() {
        return (new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                // The query text is ignored except for null. Any non-null query yields the full
                // stored list, and a null query leaves the count at 0.
                if (charSequence != null) {
                    filterResults.values = object;
                    filterResults.count = AutoCompleteAdapter.this.object.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults results) {
                // A count above zero redraws the rows; zero or missing results mark the data as
                // invalidated instead.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. Gravity, text, background and click handler
        // are set again on every call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_search_item_row, parent, false);

        final TextView textView = (TextView) convertView.findViewById(R.id.txt_search);
        // View type 1 marks a product suggestion; its numeric id is converted to a string for the
        // productId extra.
        if (object.get(position).getViewType() == 1) {
            textView.setGravity(Gravity.LEFT);
            textView.setText(object.get(position).getItem().getName());
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setTextColor(Color.parseColor("#333333"));

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("productId", String.valueOf(object.get(position).getItem().getId()));
                    v.getContext().startActivity(intent);
                }
            });
        } else {
            textView.setText(object.get(position).getTextAll());
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setBackgroundColor(Color.parseColor("#18aaaaaa"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes true, and the listener decides what showing all results means.
                    clickInterface.onClick(true);
                }
            });
        }
        return convertView;
    }

    public interface ShowAllClickInterface {
        void onClick(boolean clicked);
    }
}
