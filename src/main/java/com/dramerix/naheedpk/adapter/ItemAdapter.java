/*
 * Shows an order's tracking timeline as one RecyclerView of product rows, separators and a totals
 * summary. Each timeline entry picks its layout through its own view type. Product rows show the
 * image, name, final price and quantity. A summary row hosts a nested RecyclerView whose inner
 * adapter looks up that entry's totals in the outer list by position. Both adapters read the same
 * list object, which is stored as passed in.
 */
package com.dramerix.naheedpk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.models.Cart.Total;
import com.dramerix.naheedpk.models.TrackOrder.Item;
import com.dramerix.naheedpk.models.TrackOrder.TimelineItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter {

    List<TimelineItem> list;

    public ItemAdapter(List<TimelineItem> list) {
        this.list = list;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0 is a product row and 2 is a separator with nothing to bind. Any other value
        // gets the summary layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.layout_item_row, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_track_separator, parent, false);
            // An anonymous holder is enough here, because the separator layout has no views to
            // look up or fill.
            return new RecyclerView.ViewHolder(view) {
            };
        } else {
            View view = inflater.inflate(R.layout.item_track_summary, parent, false);
            return new SummaryViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Entries without an item are skipped, so nothing in the row is set for them.
            if (list.get(position).getItem() != null) {
                Item item = list.get(position).getItem();

                ItemViewHolder holder1 = (ItemViewHolder) holder;
                Picasso.get().load(item.getImage()).into(holder1.imageView);
                holder1.textViewPrice.setText(item.getFinalPrice());
                holder1.textViewProductName.setText(item.getName());
                // getQty is turned to text with toString, so it must be non-null.
                holder1.textViewQtyValue.setText(item.getQty().toString());
            }
        } else {
            // Every holder that is not a product row reaches this branch, and a summary adapter is
            // built only when the entry has totals.
            if (list.get(position).getTotals() != null) {
                SummaryViewHolder holder1 = (SummaryViewHolder) holder;
                // A new nested adapter is made on every bind, keyed by this position, so it reads
                // the totals of the entry now shown.
                OrderSummaryAdapter adapter = new OrderSummaryAdapter(position);
                holder1.listOrderSummary.setAdapter(adapter);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textViewProductName, textViewQtyValue, textViewPrice;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewCashBack);
            textViewProductName = itemView.findViewById(R.id.textViewProductName);
            textViewQtyValue = itemView.findViewById(R.id.textViewQtyValue);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);

        }
    }

    public static class SummaryViewHolder extends RecyclerView.ViewHolder {
        RecyclerView listOrderSummary;

        public SummaryViewHolder(@NonNull View itemView) {
            super(itemView);
            listOrderSummary = itemView.findViewById(R.id.listOrderSummary);
        }
    }

    // Lists the totals of the timeline entry at itemPosition
    private class OrderSummaryAdapter extends RecyclerView.Adapter<OrderSummaryAdapter.OrderSummaryViewHolder> {
        /**
         * Index into the outer list, fixed when the adapter is built; getItemCount and
         * onBindViewHolder look the entry up again on each call.
         */
        private final int itemPosition;

        public OrderSummaryAdapter(int itemPosition) {
            this.itemPosition = itemPosition;
        }

        @NonNull
        @Override
        public OrderSummaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_summary_row, parent, false);
            return new OrderSummaryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderSummaryViewHolder holder, int position) {
            // Reads the total through the outer list on every bind, not from a copy, so a change
            // to that entry's totals shows on the next rebind.
            Total total = list.get(itemPosition).getTotals().get(position);
            OrderSummaryViewHolder holder1 = (OrderSummaryViewHolder) holder;
            holder1.textViewTitle.setText(total.getLabel());
            holder1.textViewValue.setText(total.getValue());

        }

        @Override
        public int getItemCount() {
            // The entry's totals must be non-null; the outer bind creates this adapter only after
            // checking that.
            return list.get(itemPosition).getTotals().size();
        }

        class OrderSummaryViewHolder extends RecyclerView.ViewHolder {
            TextView textViewTitle, textViewValue;

            public OrderSummaryViewHolder(@NonNull View itemView) {
                super(itemView);
                textViewTitle = itemView.findViewById(R.id.textViewTitle);
                textViewValue = itemView.findViewById(R.id.textViewValue);
            }
        }
    }


}
