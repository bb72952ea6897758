/*
 * Lists a user's recent orders, binding each order's date, id, ship-to value, status label and
 * total into a row inflated from the caller's context. The list is held by reference and its size
 * is the row count, so the caller notifies the adapter after changing it.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.models.MyAccount.RecentOrder;

import java.util.List;

/**
 * Uses the raw Adapter type, so onBindViewHolder receives a plain ViewHolder and casts it.
 */
public class RecentOrderAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RecentOrder> list;

    /**
     * Stores the caller's list object itself, not a copy.
     */
    public RecentOrderAdapter(Context context, List<RecentOrder> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent; RecyclerView adds the row itself when laying
        // it out.
        LayoutInflater inflater = LayoutInflater.from(context);
        return new MyViewHolder(inflater.inflate(R.layout.recent_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder returns a MyViewHolder for every view type.
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.txt_date.setText(list.get(position).getOrderDate());
        viewHolder.txt_order_no.setText(list.get(position).getOrderId());
        viewHolder.txt_ship_to.setText(list.get(position).getShipTo());
        viewHolder.txt_status.setText(list.get(position).getStatusLabel());
        viewHolder.txt_total.setText(list.get(position).getOrderTotal());
        viewHolder.txt_view_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_date;
        private TextView txt_order_no;
        private TextView txt_view_order;
        private TextView txt_ship_to;
        private TextView txt_status;
        private TextView txt_reorder;
        private TextView txt_total;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_date = (TextView) itemView.findViewById(R.id.txt_date);
            txt_order_no = (TextView) itemView.findViewById(R.id.txt_order_no);
            txt_view_order = (TextView) itemView.findViewById(R.id.txt_view_order);
            txt_ship_to = (TextView) itemView.findViewById(R.id.txt_ship_to);
            txt_status = (TextView) itemView.findViewById(R.id.txt_status);
            txt_reorder = (TextView) itemView.findViewById(R.id.txt_reorder);
            txt_total = (TextView) itemView.findViewById(R.id.txt_total);
        }
    }
}
