/*
 * Shows checkout addresses in a RecyclerView and reports every choice, made by the user or
 * automatically, to one ClickListener as a position, the address and an action string, either
 * "select" or "edit". The constructor's position picks which row selects itself once it is bound.
 * When that value is below zero, rows flagged as default shipping select themselves instead. Rows
 * whose address carries error text show it, and their inner layout then sends "edit" so the
 * address can be corrected.
 */
package com.dramerix.naheedpk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.models.Checkout.AdditionalAddress;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    /**
     * Backing rows, held by reference as passed in; getItemCount, getItemId and binding all read
     * this list directly.
     */
    List<AdditionalAddress> list;
    ClickListener listener;
    /**
     * Index of the row to auto-select on bind; any negative value falls back to the
     * default-shipping flag. Inside onBindViewHolder the parameter of the same name shadows it,
     * which is why the code there reads AddressAdapter.this.position.
     */
    int position;

    public AddressAdapter(List<AdditionalAddress> list, ClickListener listener, int position) {
        this.list = list;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public long getItemId(int position) {
        // The id string is parsed as a long, so an id that is not a whole decimal number throws
        // NumberFormatException here.
        return Long.parseLong(list.get(position).getId());
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_address_row, null);
        return new AddressViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AddressViewHolder holder, final int position) {
        final AdditionalAddress address = list.get(position);
        holder.txt_name.setText(address.getFirstname() + " " + address.getLastname());
        holder.txt_address.setText(address.getStreet());
        holder.txt_city_state.setText(address.getCity());
        holder.txt_telephone.setText(address.getPhone());
        holder.txt_area.setText(address.getAreaValue());
        // A reused holder may come from an errored row, so the else branch removes the listener
        // and turns off clickability rather than leaving the old "edit" handler in place.
        if (!TextUtils.isEmpty(address.getError())) {
            holder.txt_error.setVisibility(View.VISIBLE);
            holder.txt_error.setText(address.getError());
            holder.relative_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(position, address, "edit");
                }
            });
        } else {
            holder.txt_error.setVisibility(View.GONE);
            holder.txt_error.setText(null);
            holder.relative_address.setOnClickListener(null);
            holder.relative_address.setClickable(false);
        }

        // Auto-select the preselected address, or the default shipping one if none is preselected
        if (this.position > -1) {
            // Posting runs the callback on a later turn of the main thread's queue, after binding
            // returns. Each row compares its own index with the field, so with position 2 only the
            // row bound at index 2 fires "select".
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (AddressAdapter.this.position == position) {
                        listener.onItemClicked(position, address, "select");
                    }
                }
            });
        } else if (address.getIsDefaultShipping()) {
            // The post happens on every bind, so a default-shipping row that scrolls back into
            // view and is rebound sends "select" again.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onItemClicked(position, address, "select");
                }
            });
        }
        // Tapping the whole row and tapping the ship button send the same "select" action.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(position, address, "select");
            }
        });
        holder.btn_ship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClicked(position, address, "select");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the row's views once per inflated layout, so binding does not search the view tree
     * each time.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        TextView txt_address;
        TextView txt_city_state;
        TextView txt_telephone, txt_area;
        ImageView image_edit, image_checked;
        RelativeLayout relative_address;
        Button btn_ship;
        TextView txt_error;

        public AddressViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_address = (TextView) itemView.findViewById(R.id.txt_address);
            txt_city_state = (TextView) itemView.findViewById(R.id.txt_city_state);
            txt_telephone = (TextView) itemView.findViewById(R.id.txt_telephone);
            txt_area = (TextView) itemView.findViewById(R.id.txt_area);
            txt_error = (TextView) itemView.findViewById(R.id.txt_error);
            btn_ship = (Button) itemView.findViewById(R.id.btn_ship);
            image_edit = (ImageView) itemView.findViewById(R.id.image_edit);
            image_checked = (ImageView) itemView.findViewById(R.id.image_checked);
            relative_address = (RelativeLayout) itemView.findViewById(R.id.relative_address);
        }
    }

    public interface ClickListener {
        /**
         * action is "select" for a row tap, a button tap or an automatic choice, and "edit" for a
         * tap on an address that has an error.
         */
        void onItemClicked(int position, AdditionalAddress address, String action);
    }
}
