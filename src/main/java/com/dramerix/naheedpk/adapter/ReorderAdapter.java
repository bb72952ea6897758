/*
 * Turns one list of Reorder entries into an order-detail screen, where each entry's getViewType
 * picks the row kind: a header with the order id, date and status and two buttons; a key/value
 * summary; an address; totals; or a product row. onCreateViewHolder maps the view type to a
 * layout, and onBindViewHolder branches on the holder class to fill that row from the entry at the
 * same position. Product images are loaded later, in onViewAttachedToWindow, with Glide. The
 * reorder button sends the order id through ApiClient. On success it finishes the current Activity
 * and opens CartDetailActivity with the server's success, error and not_available values.
 */
package com.dramerix.naheedpk.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.CartDetailActivity;
import com.dramerix.naheedpk.activity.TrackOrderActivity;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Reorder.KeyValue;
import com.dramerix.naheedpk.models.Reorder.Reorder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReorderAdapter extends RecyclerView.Adapter{

    /**
     * Each entry is both the row's data and its layout selector, so every Reorder must carry a
     * view type that matches the fields the chosen row reads.
     */
    List<Reorder> list;

    public ReorderAdapter(List<Reorder> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 1 gives the header, 3 the summary, 4 the address and 5 the totals. Any other value,
        // 2 for example, falls through to the product row at the end.
        if (viewType == 1)
            return new HeaderViewHolder(inflater.inflate(R.layout.list_reoder_header, parent, false));

        if (viewType == 3)
            return new SummaryViewHolder(inflater.inflate(R.layout.list_reorder_summary, parent, false));

        if (viewType == 4)
            return new AddressViewHolder(inflater.inflate(R.layout.list_reorder_address, parent, false));

        if (viewType == 5)
            return new TotalViewHolder(inflater.inflate(R.layout.list_reorder_totals, parent, false));

        return new ReorderViewHolder(inflater.inflate(R.layout.list_reorder_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Binding runs inside a catch-all, so a bad field or cast only prints a stack trace. The
        // recycled holder then keeps whatever it showed before.
        try {


            if (holder instanceof HeaderViewHolder) {

                final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

                // A header entry with a null order id sets no text and no listeners, so a recycled
                // header keeps its earlier content and click handlers.
                if (list.get(position).getOrder_id() != null) {
                    viewHolder.txt_order_id.setText(list.get(position).getOrder_id());
                    viewHolder.txt_order_date.setText(list.get(position).getOrder_date());
                    viewHolder.txt_order_status.setText(list.get(position).getStatus());

                    viewHolder.btn_reorder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            // The dialog cannot be cancelled. It closes only through dismiss() on
                            // error, failure or success.
                            final ProgressDialog progressDialog = new ProgressDialog(viewHolder.itemView.getContext());
                            progressDialog.setTitle("Please wait");
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();

                            // The request uses the position passed to this bind call, not a
                            // position read at click time. Retrofit runs the callback
                            // asynchronously; on Android it is delivered on the main thread, where
                            // the dialog and Activity calls below are allowed.
                            ApiClient.getInstance().reorderById(list.get(position).getOrder_id()).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                                    if (response.isSuccessful()) {

                                        // The body is expected to be a JSON array whose first
                                        // element is an object with string fields success and
                                        // error and an array field not_available.
                                        JsonObject object = response.body().getAsJsonArray().get(0).getAsJsonObject();

                                        String success = object.get("success").getAsString();
                                        String error = object.get("error").getAsString();
                                        JsonArray not_available = object.get("not_available").getAsJsonArray();
                                        ArrayList<String> arr = new ArrayList<>();
                                        // The JsonArray is copied into an ArrayList of strings
                                        // because that is what putStringArrayListExtra accepts.
                                        // For example, ["A","B"] becomes a two-element list.
                                        for (int i = 0; i < not_available.size(); i++)
                                            arr.add(not_available.get(i).getAsString());

                                        Intent intent = new Intent(v.getContext(), CartDetailActivity.class);
                                        intent.putExtra("success", success);
                                        intent.putExtra("error", error);
                                        intent.putStringArrayListExtra("not_available", arr);

                                        // The dialog is dismissed before the Activity that shows
                                        // it is finished, and only then is the cart screen started
                                        // from the clicked view's context.
                                        progressDialog.dismiss();
                                        ((Activity) (viewHolder.itemView.getContext())).finish();
                                        v.getContext().startActivity(intent);
                                    } else {
                                        // A non-success HTTP response only closes the dialog; the
                                        // user stays on this screen with no message.
                                        progressDialog.dismiss();
                                    }

                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    t.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            });

                        }
                    });

                    viewHolder.btn_track_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The tracking screen gets the order id under the extra key
                            // "order_id".
                            Intent intent = new Intent(v.getContext(), TrackOrderActivity.class);
                            intent.putExtra("order_id",list.get(position).getOrder_id());
                            v.getContext().startActivity(intent);

                        }
                    });
                }


            } else if (holder instanceof SummaryViewHolder) {

                SummaryViewHolder viewHolder = (SummaryViewHolder) holder;

                // This repeats the type check on the entry itself, so the nested list is filled
                // only for entries whose view type is 3.
                if (list.get(position).getViewType() == 3) {

                    // A new BaseAdapter is built on every bind. Its getCount and getItem look the
                    // entry up through getAdapterPosition at call time rather than using the
                    // captured position.
                    viewHolder.list_view.setAdapter(new BaseAdapter() {


                        @Override
                        public int getCount() {
                            return list.get(viewHolder.getAdapterPosition()).getList().size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return list.get(viewHolder.getAdapterPosition()).getList().get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            // Every row reports id 0. BaseAdapter leaves hasStableIds false, so
                            // the ListView does not rely on these ids.
                            return 0;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {

                            // This is the usual ListView recycling: the row layout is inflated
                            // once, its two TextViews are stored in the tag, and later calls reuse
                            // them through getTag.
                            ViewHolder holder = null;
                            if (convertView == null) {
                                convertView = LayoutInflater.from(viewHolder.itemView.getContext()).inflate(R.layout.item_reorder_summary, null);
                                holder = new ViewHolder();
                                holder.txt_key = convertView.findViewById(R.id.txt_key);
                                holder.txt_value = convertView.findViewById(R.id.txt_value);
                                convertView.setTag(holder);
                            } else {
                                holder = (ViewHolder) convertView.getTag();
                            }

                            // Each element of the entry's list is cast to KeyValue; the key goes
                            // to the left text and the value to the right.
                            KeyValue item = (KeyValue) getItem(position);
                            holder.txt_key.setText(item.getKey());
                            holder.txt_value.setText(item.getValue());
                            return convertView;
                        }

                        class ViewHolder {
                            TextView txt_key, txt_value;
                        }
                    });

                    // The call comes after setAdapter, so the helper measures the ListView with
                    // the rows just bound.
                    Utils.justifyListViewHeightBasedOnChildren(viewHolder.list_view);
                }


            } else if (holder instanceof ReorderViewHolder) {
                ReorderViewHolder viewHolder = (ReorderViewHolder) holder;

                // Product entries with a null name are skipped, leaving the recycled row
                // unchanged.
                if (list.get(position).getName() != null) {
                    viewHolder.txt_qty.setText(String.valueOf(list.get(position).getQty()));
                    viewHolder.txtProductName.setText(list.get(position).getName());
                    // A discounted item shows its original price struck through beside the final
                    // price. Otherwise the cut-price text is emptied; the strike flag may stay
                    // set, but nothing is drawn.
                    if (list.get(position).isDiscount()) {
                        viewHolder.txtCutPrice.setText(list.get(position).getPrice());
                        viewHolder.txtCutPrice.setPaintFlags(viewHolder.txtCutPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        viewHolder.txtCutPrice.setText("");
                    }
                    viewHolder.txtPrice.setText(list.get(position).getFinal_price());
                    boolean free_gift = list.get(position).isFree_gift();

                }
            } else if (holder instanceof AddressViewHolder) {

                AddressViewHolder viewHolder = (AddressViewHolder) holder;
                // The name is first and last name joined by a space. The second line joins street,
                // city and country with ", ", for example "Main St, Lahore, Pakistan".
                viewHolder.txt_name.setText(list.get(position).getFirstName() + " " + list.get(position).getLastName());
                viewHolder.txt_phone.setText(list.get(position).getPhone());
                viewHolder.txt_street.setText(list.get(position).getStreet() + ", "
                        + list.get(position).getCity() + ", " + list.get(position).getCountry());

            } else if (holder instanceof TotalViewHolder) {

                TotalViewHolder viewHolder = (TotalViewHolder) holder;

                // Each count is paired with a singular or plural word. For example, 1 item and 3
                // packages give "1 item, 3 packages", and 0 items gives "0 items".
                String value = list.get(position).getItems_count()
                        + " " + (list.get(position).getItems_count() == 1 ? "item" : "items")
                        + ", " + list.get(position).getPackages_count() + " "
                        + (list.get(position).getPackages_count() == 1 ? "package" : "packages");

                viewHolder.txt_item.setText(value);
                viewHolder.txt_grand_total.setText(list.get(position).getGrandTotal());
                viewHolder.txt_shippment_method.setText(list.get(position).getPayment_method_title());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof ReorderViewHolder) {
            ReorderViewHolder viewHolder = (ReorderViewHolder) holder;
            // An attached holder can have no adapter position, for example while it is being
            // removed. Returning here avoids calling list.get with -1.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            // The image is requested when the row is attached rather than when it is bound. The
            // request is tied to the item view's context.
            Glide.with(holder.itemView.getContext())
                    .load(list.get(holder.getAdapterPosition()).getImage())
                    .into(viewHolder.imageProduct);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // The model's own view type is passed straight to RecyclerView, which hands it to
        // onCreateViewHolder to choose the layout.
        return list.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This is the holder for view type 1: three TextViews for id, status and date, plus the
     * reorder and track buttons wired in onBindViewHolder.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_order_id, txt_order_status, txt_order_date;
        private Button btn_reorder, btn_track_order;

        public HeaderViewHolder(View view) {
            super(view);

            txt_order_id = (TextView) view.findViewById(R.id.txt_order_id);
            txt_order_status = (TextView) view.findViewById(R.id.txt_order_status);
            txt_order_date = (TextView) view.findViewById(R.id.txt_order_date);
            btn_reorder = (Button) view.findViewById(R.id.btn_reorder);
            btn_track_order = (Button) view.findViewById(R.id.btn_track_order);
        }
    }

    private class ReorderViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageProduct;
        private TextView txtProductName;
        private TextView txtPrice;
        private TextView txtCutPrice;
        private TextView txt_qty;

        public ReorderViewHolder(View view) {
            super(view);
            imageProduct = view.findViewById(R.id.imageProduct);
            txtProductName = view.findViewById(R.id.textViewProductName);
            txtPrice = view.findViewById(R.id.txtPrice);
            txtCutPrice = view.findViewById(R.id.txtCutPrice);
            txt_qty = view.findViewById(R.id.txt_qty);
        }
    }

    private class SummaryViewHolder extends RecyclerView.ViewHolder {
        private ListView list_view;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            list_view = itemView.findViewById(R.id.list_view);
        }
    }

    private class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name, txt_street, txt_phone;

        public AddressViewHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_phone = itemView.findViewById(R.id.txt_phone);
            txt_street = itemView.findViewById(R.id.txt_street);
        }
    }

    private class TotalViewHolder extends RecyclerView.ViewHolder {

        TextView txt_item, txt_grand_total, txt_shippment_method;

        public TotalViewHolder(View itemView) {
            super(itemView);

            txt_item = itemView.findViewById(R.id.txt_item);
            txt_grand_total = itemView.findViewById(R.id.txt_grand_total);
            txt_shippment_method = itemView.findViewById(R.id.txt_shippment_method);

        }
    }
}
