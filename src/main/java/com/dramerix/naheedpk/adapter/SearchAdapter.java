/*
 * Runs in one of two modes fixed at construction. Type 1 lists product search results plus a final
 * summary row; any other type lists earlier search strings as chips in a flexbox layout. addItems
 * replaces the results and appends a null entry that binding treats as the summary row;
 * addhistoryItem replaces the history; clear empties only the results. A result row opens the
 * product detail screen. The summary row opens CategoryActivity in search mode when the search
 * found anything. A history chip calls back into SearchActivity.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.activity.SearchActivity;
import com.dramerix.naheedpk.models.Search.Item;
import com.dramerix.naheedpk.models.Search.SearchResult;
import com.dramerix.naheedpk.models.SearchHistory.SearchRecord;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    /**
     * In result mode the last entry is null after addItems; it marks the summary row.
     */
    List<Item> objects = new ArrayList<>();
    List<SearchRecord> searchRecords = new ArrayList<>();
    Context context;
    SearchResult result;
    /**
     * The mode decides the inflated layout, the bind branch and which list getItemCount measures.
     */
    int searchType;

    public SearchAdapter(Context context, int type) {
        this.context = context;
        this.searchType = type;
    }

    /**
     * For example, 3 items become 4 entries, and position 3 becomes the summary row driven by
     * result.
     */
    public void addItems(List<Item> items, SearchResult result) {
        objects.clear();
        objects.addAll(items);
        // trailing null entry is shown as the summary / "all results" row
        objects.add(null);
        this.result = result;
        notifyDataSetChanged();
    }

    public void addhistoryItem(List<SearchRecord> historyList) {
        searchRecords.clear();
        searchRecords.addAll(historyList);
        notifyDataSetChanged();
    }

    /**
     * Only the result list is emptied; result and the history list stay as they were, so result
     * mode then shows no rows.
     */
    public void clear() {
        objects.clear();

        notifyDataSetChanged();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // All rows in one mode share a layout, and getItemViewType is not overridden, so the
        // summary row reuses the result row layout.
        if (searchType == 1)
            return new SearchViewHolder(inflater.inflate(R.layout.list_search_item_row, parent, false));

        else
            return new SearchViewHolder(inflater.inflate(R.layout.list_search_history_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder holder, final int position) {

        if (searchType == 1) {
            if (objects.get(position) != null) {
                holder.txt_search.setText(objects.get(position).getName());
                // A recycled holder may last have been the styled summary row, so gravity,
                // background, click listener and clickability are reset to the values saved when
                // the holder was built.
                holder.txt_search.setGravity(holder.defaultGravity);
                holder.txt_search.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.txt_search.setOnClickListener(null);
                holder.txt_search.setClickable(holder.defaultClickable);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent intent = new Intent(holder.itemView.getContext(), ProductDetailActivity.class);

                        // The product id goes out as a string under "productId", read from the
                        // position captured at bind time.
                        intent.putExtra("productId", String.valueOf(objects.get(position).getId()));
                        v.getContext().startActivity(intent);

                    }
                });
            } else {
                // If result is null, the summary row keeps whatever text and style the recycled
                // holder had.
                if (result != null) {

                    holder.txt_search.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.txt_search.setBackgroundColor(Color.parseColor("#efefef"));
                    holder.txt_search.setOnClickListener(null);

                    // With totalItems above 0 the row shows getTextAll and opens the full results.
                    // Otherwise it shows getTextEmpty and has no listener, since it was cleared
                    // above.
                    if (result.getTotalItems() > 0) {
                        holder.txt_search.setText(result.getTextAll());
                        holder.txt_search.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The category screen is started from the adapter's context, with
                                // isSearched set to true and the query under
                                // SearchActivity.SEARCHED_TEXT.
                                Intent intent = new Intent(context, CategoryActivity.class);
                                intent.putExtra("isSearched", true);
                                intent.putExtra(SearchActivity.SEARCHED_TEXT, result.getQuery());
                                context.startActivity(intent);
                            }
                        });
                    } else
                        holder.txt_search.setText(result.getTextEmpty());
                }
            }


        } else {

            // The cast requires the RecyclerView to use FlexboxLayoutManager in history mode. Each
            // chip gets a 10-pixel margin on all four sides.
            FlexboxLayoutManager.LayoutParams layoutParams = (FlexboxLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.rightMargin = 10;
            layoutParams.leftMargin = 10;
            layoutParams.topMargin = 10;
            layoutParams.bottomMargin = 10;
            holder.itemView.setLayoutParams(layoutParams);

            holder.txt_search.setText(searchRecords.get(position).getSearchString());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SearchActivity) context).opensearchHistory(holder.txt_search.getText().toString());
                }
            });
        }

    }


    @Override
    public int getItemCount() {

        // Each branch returns the size of the list for the current mode; the ternary returns the
        // same value as size().
        if (searchType == 1)
            return objects.size() > 0 ? objects.size() : 0;
        else
            return searchRecords.size() > 0 ? searchRecords.size() : 0;
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView txt_search;
        /**
         * The default gravity and clickability are captured from the freshly inflated layout,
         * before any bind changes them, so onBindViewHolder can restore them.
         */
        int defaultGravity;
        boolean defaultClickable;

        public SearchViewHolder(View itemView) {
            super(itemView);

            txt_search = itemView.findViewById(R.id.txt_search);
            defaultGravity = txt_search.getGravity();
            defaultClickable = txt_search.isClickable();
        }
    }
}
