/*
 * A RecyclerView adapter for a paged list of orders, where each Orders entry decides its own row
 * type. Order rows show the order number, date, total, item and package counts, and status. A tap
 * on an order row reports its id through MyOrderInterface. Loader rows show a progress area and
 * later remove themselves from the list. addItems appends the next page and notifies the inserted
 * range.
 */
package com.dramerix.naheedpk.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.MyOrders.Orders;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private MyOrderInterface orderInterface;
    /**
     * The adapter keeps its own list, so removing a loader row here does not change the caller's
     * list.
     */
    List<Orders> list;


    public MyOrdersAdapter(List<Orders> list, MyOrderInterface orderInterface) {
        // The entries are copied into a new ArrayList, so later changes to the passed-in list do
        // not affect the adapter.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.orderInterface = orderInterface;
    }

    public void addItems(List<Orders> list) {
        this.list.addAll(list);
        // The range starts at the old size. With 10 rows and 5 new ones, the size becomes 15 and
        // rows 10 to 14 are reported as inserted.
        notifyItemRangeInserted(this.list.size() - list.size(), list.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // view type 2 is an order row, anything else shows the loader
        if (viewType == Orders.VIEW_ORDER){
            return new OrderViewHolder(inflater.inflate(R.layout.row_my_orders_list, parent, false));
        }

        return new LoadViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
    }

    @Override
    public int getItemViewType(int position) {

        // The type comes from each model, and onCreateViewHolder maps it to a row layout.
        return list.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof OrderViewHolder) {
            OrderViewHolder orderHolder = (OrderViewHolder)holder;

            final Orders orders = list.get(position);

            orderHolder.txt_order.setText("Order No. " + orders.getOrder_id());
            orderHolder.txt_date.setText(orders.getOrder_date());
            orderHolder.txt_order_total.setText(orders.getOrder_total());
            // The text is cleared before the appends. Otherwise a reused row would keep adding to
            // its old text.
            orderHolder.txt_item.setText(null);
            orderHolder.txt_item.append(String.valueOf(orders.getItems_count()));

            // Singular and plural are picked from the count: 1 item and 3 packages read "1 item, 3
            // packages", and 0 items reads "0 items".
            if (orders.getItems_count() == 1) {
                orderHolder.txt_item.append(" item");
            } else {
                orderHolder.txt_item.append(" items");
            }

            orderHolder.txt_item.append(", ");

            orderHolder.txt_item.append(String.valueOf(orders.getPackages_count()));

            if (orders.getPackages_count() == 1) {
                orderHolder.txt_item.append(" package");
            } else {
                orderHolder.txt_item.append(" packages");
            }

            orderHolder.txt_status.setText(orders.getStatus_label());

            orderHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click passes only the order id to the host through the interface.
                    orderInterface.orderId(orders.getOrder_id());
                }
            });

        } else if (holder instanceof MyOrdersAdapter.LoadViewHolder) {
            final LoadViewHolder viewHolder = ((MyOrdersAdapter.LoadViewHolder) holder);

            viewHolder.linear_loader.setVisibility(View.VISIBLE);

            // After 500 ms the loader hides. The row is dropped from where it is then, only if it is
            // still in the list and still type 3.
            viewHolder.linear_loader.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder.linear_loader.setVisibility(View.GONE);

                    // The current adapter position is used, not the one from bind time, because
                    // earlier removals or inserts may have shifted the row. NO_POSITION means the
                    // row has already left the adapter.
                    int current = viewHolder.getAdapterPosition();
                    // view type 3 marks the loading row
                    if (current != RecyclerView.NO_POSITION && list.get(current).getViewType() == Orders.VIEW_LOAD) {
                        list.remove(current);
                        notifyItemRemoved(current);
                    }
                }
            }, 500);
        }
    }



    @Override
    public int getItemCount() {
        return list.size();
    }


    private class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_order;
        private TextView txt_date;
        private TextView txt_order_total;
        private TextView txt_item;
        private TextView txt_status;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_order = itemView.findViewById(R.id.txt_order);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_order_total = itemView.findViewById(R.id.txt_order_total);
            txt_item = itemView.findViewById(R.id.txt_item);
            txt_status = itemView.findViewById(R.id.txt_status);

            // Order numbers get 20sp only on screens below density 480. Denser screens keep the
            // layout size.
            if (Utils.getDensity(itemView.getContext()) < 480) {
                txt_order.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            }
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class LoadViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linear_loader;

        public LoadViewHolder(@NonNull View itemView) {
            super(itemView);
            linear_loader = itemView.findViewById(R.id.linear_loader);
        }
    }

    /**
     * The host implements this interface. Of its two methods, this adapter only calls orderId.
     */
    public interface MyOrderInterface {

        void reoder(String orderId);
        void orderId(String orderId);
    }
}
