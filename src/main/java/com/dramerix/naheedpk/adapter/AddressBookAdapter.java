/*
 * Shows an address book as one RecyclerView list that mixes heading rows with address cards,
 * choosing the kind from each item's view type. addItems swaps in the caller's list by reference,
 * and clear empties that same list and reports the removed range. Each address card hides every
 * line whose value is empty. Tapping the footer text opens EditAddressActivity with that item.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.EditAddressActivity;
import com.dramerix.naheedpk.models.MyAddress.AddressBook;

import java.util.List;

public class AddressBookAdapter extends RecyclerView.Adapter {

    /**
     * Null until addItems sets it; getItemCount, clear and binding all dereference it, so addItems
     * has to run before the adapter is used.
     */
    List<AddressBook> list;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0 is a heading, and every other value gets an address card.
        if (viewType == 0) {
            return new HeadingViewHolder(inflater.inflate(R.layout.list_cart_heading, parent, false));
        } else {
            return new AddressViewHolder(inflater.inflate(R.layout.row_list_addressbook, parent, false));

        }
    }

    public void clear() {
        // The size is read before clearing so notifyItemRangeRemoved can report how many rows
        // went; for example, 5 items is reported as rows 0 through 4 removed. Since the list is
        // the caller's own object, the caller's list is emptied too.
        int size = list.size();
        list.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Every field is read for every row, headings included, but a heading row uses only its
        // heading text.
        String heading = list.get(position).getHeading();
        String sub_heading = list.get(position).getSubheading();
        String sub_footer = list.get(position).getFooter();
        String name = list.get(position).getFirstname();
        String last_name = list.get(position).getLastname();
        String street_1 = list.get(position).getStreet_1();
        String street_2 = list.get(position).getStreet_2();
        Object region = list.get(position).getRegion();
        String city = list.get(position).getCity();
        String telephone = list.get(position).getPhone();
        String area = list.get(position).getArea_value();
        String country = list.get(position).getCountry();
        String error = list.get(position).getError();
        String msg = list.get(position).getMessage();

        if (holder instanceof HeadingViewHolder) {
            ((HeadingViewHolder) holder).txt_heading.setText(heading);
        } else {
            final AddressViewHolder holder1 = (AddressViewHolder) holder;
            holder1.txt_sub_heading.setText(sub_heading);
            // Each line's visibility is set from its own value on every bind, so a reused holder
            // does not keep a stale line showing.
            holder1.txt_sub_heading.setVisibility(TextUtils.isEmpty(sub_heading) ? View.GONE : View.VISIBLE);
            holder1.txt_sub_footer.setText(sub_footer);
            holder1.txt_sub_footer.setVisibility(TextUtils.isEmpty(sub_footer) ? View.GONE : View.VISIBLE);
            // Visibility follows the first name only, so an empty first name hides the whole line
            // even when a last name exists.
            holder1.txt_name.setText(name + " " + last_name);
            holder1.txt_name.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
            holder1.txt_street_1.setText(street_1);
            holder1.txt_street_1.setVisibility(TextUtils.isEmpty(street_1) ? View.GONE : View.VISIBLE);
            holder1.txt_street_2.setText(street_2);
            holder1.txt_street_2.setVisibility(TextUtils.isEmpty(street_2) ? View.GONE : View.VISIBLE);
            // region is an Object, so string concatenation shows its toString(), and a null region
            // appears as "null". The line is hidden only when city is empty.
            holder1.txt_city.setText(city + ", " + region);
            holder1.txt_city.setVisibility(TextUtils.isEmpty(city) ? View.GONE : View.VISIBLE);
            holder1.txt_country.setText(country);
            holder1.txt_country.setVisibility(TextUtils.isEmpty(country) ? View.GONE : View.VISIBLE);
            // The "T: " prefix is added to the text, but the emptiness check uses the raw
            // telephone value.
            holder1.txt_telephone.setText("T: " + telephone);
            holder1.txt_telephone.setVisibility(TextUtils.isEmpty(telephone) ? View.GONE : View.VISIBLE);
            holder1.txt_area.setText(area);
            holder1.txt_area.setVisibility(TextUtils.isEmpty(area) ? View.GONE : View.VISIBLE);

            holder1.txt_msg.setText(msg);
            holder1.txt_msg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);


            // The error line hides when there is no error text, so a recycled card does not keep
            // an earlier error.
            if (!TextUtils.isEmpty(error)) {
                holder1.txt_error.setText(error);
                holder1.txt_error.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
            } else {
                holder1.txt_error.setVisibility(View.GONE);
            }
            // The item is fetched with the position captured at bind time and sent under
            // EditAddressActivity.ADDRESS. putExtra accepts it only as a Parcelable or
            // Serializable.
            holder1.txt_sub_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(holder.itemView.getContext(), EditAddressActivity.class);
                    intent.putExtra(EditAddressActivity.ADDRESS, list.get(position));
                    holder.itemView.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addItems(List<AddressBook> list) {
        // Only the reference is replaced, and no notify call is made, so the caller must notify
        // the RecyclerView for the new rows to appear.
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own view type, which onCreateViewHolder maps to a holder (0 gives
        // a heading).
        return list.get(position).getViewType();
    }

    private class HeadingViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_heading;

        public HeadingViewHolder(View heading) {
            super(heading);
            txt_heading = (TextView) heading.findViewById(R.id.txt_heading);

        }
    }

    /**
     * Holds every line of an address card; each one is shown or hidden per bind in
     * onBindViewHolder.
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_sub_heading, txt_name, txt_street_1, txt_street_2, txt_city, txt_country,
                txt_telephone, txt_sub_footer, txt_error, txt_area;
        private LinearLayout linear_body;
        private TextView txt_msg;

        public AddressViewHolder(View address) {
            super(address);
            txt_sub_heading = (TextView) address.findViewById(R.id.txt_sub_heading);
            txt_name = (TextView) address.findViewById(R.id.txt_name);
            txt_street_1 = (TextView) address.findViewById(R.id.txt_street_1);
            txt_street_2 = (TextView) address.findViewById(R.id.txt_street_2);
            txt_city = (TextView) address.findViewById(R.id.txt_city);
            txt_country = (TextView) address.findViewById(R.id.txt_country);
            txt_telephone = (TextView) address.findViewById(R.id.txt_telephone);
            txt_sub_footer = (TextView) address.findViewById(R.id.txt_sub_footer);
            txt_error = (TextView) address.findViewById(R.id.txt_error);
            txt_area = (TextView) address.findViewById(R.id.txt_area);
            linear_body = (LinearLayout) address.findViewById(R.id.linear_body);
            txt_msg = (TextView) address.findViewById(R.id.txt_msg);
        }
    }
}
