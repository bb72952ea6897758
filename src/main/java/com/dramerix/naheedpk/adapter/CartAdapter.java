/*
 * Shows each cart line as a RecyclerView row and turns taps on its plus, minus and cancel controls
 * into cart API calls. bindItems fills a recycled CartViewHolder and sets listeners that call
 * toggleItem or deleteItem. Those methods build a form map from the sku, quantity, quote id and
 * first item option, then send it through ApiClient. While a request runs, the row is disabled and
 * its progress layout is shown. On success they either ask the hosting CartDetailActivity to fetch
 * the cart again or show the server's error text. A stale cart id makes them fetch a new quote id,
 * store it in the session and click the same control again.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.CartDetailActivity;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Cart.Item;
import com.dramerix.naheedpk.models.Cart.ItemOption;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
    /**
     * Response callbacks cast this context to CartDetailActivity, so the adapter has to be created
     * with that activity as its context.
     */
    Context context;
    /**
     * Rows are read straight from this list, and getItems hands back the same list object.
     */
    List<Item> list;

    public CartAdapter(Context context, List<Item> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //inflating and returning our view holder
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new CartViewHolder(inflater.inflate(R.layout.list_cart_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final CartViewHolder cartViewHolder, int i) {
        Item collection = list.get(i);
        cartViewHolder.bindItems(collection, cartViewHolder);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The id is the adapter position, so it follows the slot and not the cart item, and it changes
     * when rows shift.
     */
    public long getItemId(int position) {
        return position;
    }

    public List<Item> getItems() {
        return list;
    }

    /**
     * Passing false disables the row's root view at once. Passing true enables it again 250 ms
     * later through a Handler bound to the calling thread's looper, which gives a short pause
     * before the next tap is taken.
     */
    private void disableItems(boolean isEnabled, final CartAdapter.CartViewHolder viewHolder) {
        if (isEnabled) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    viewHolder.itemView.setEnabled(true);
                }
            }, 250);
        } else
            viewHolder.itemView.setEnabled(false);
    }

    /**
     * Adds (isAdded true) or subtracts qty units of one product through addCart or removeCart. It
     * hides linear_progress and re-enables the row in every response and failure path. The caller
     * is expected to have shown the progress layout first. Only the first entry of itemOptions is
     * sent, as option 0 of the configurable options.
     */
    public void toggleItem(final String productId, String sku, final String qty, String quote_id, final CartAdapter.CartViewHolder viewHolder, List<ItemOption> itemOptions, final boolean isAdded) {
        Map<String, String> map = new HashMap<>();
        map.put("cartItem[sku]", sku);
        map.put("cartItem[qty]", qty);
        map.put("cartItem[quote_id]", quote_id);
        if (isAdded) {
            if (itemOptions.size() > 0 && isAdded) {
                map.put("cartItem[product_option][extension_attributes][configurable_item_options][0][option_id]", itemOptions.get(0).getOption_id().toString());
                map.put("cartItem[product_option][extension_attributes][configurable_item_options][0][option_value]", itemOptions.get(0).getOption_value().toString());
            }

            // The row stays disabled until the callback calls disableItems(true), which stops a
            // second tap from sending an overlapping request.
            disableItems(false, viewHolder);
            ApiClient.getInstance().addCart(map).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.isSuccessful()) {
                        viewHolder.linear_progress.setVisibility(View.GONE);
                        JsonParser parser = new JsonParser();

                        // An array body is read as an error report carrying an "error" field. Any
                        // other body counts as success, and the activity then refetches the cart
                        // with fetchCart(productId, false, false).
                        if (response.body().isJsonArray()) {
                            viewHolder.txt_qty.setVisibility(View.VISIBLE);

                            String error = parser.parse(response.body().toString()).getAsJsonArray().get(0).getAsJsonObject().get("error").getAsString();


                            // The error text is compared with the cart-not-found message built
                            // from the quote id now in the session. On a match, a fresh quote id
                            // is requested and saved.
                            if (error.equalsIgnoreCase("no such entity with cartId = " + Utils.restoreSession(context).get("quote_id").toString())) {
                                ApiClient.getInstance().quoteId().enqueue(new Callback<JsonElement>() {
                                    @Override
                                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                        if (response.isSuccessful()) {
                                            Utils.saveSession("quote_id", response.body().getAsString(), context);
                                            // Clicking plus again re-runs its listener, which
                                            // reads quote_id from the session anew, so the retried
                                            // add uses the id just saved.
                                            viewHolder.txt_plus.performClick();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JsonElement> call, Throwable t) {
                                        t.printStackTrace();
                                    }
                                });
                            }


                            // Messages mentioning "entity" are not shown to the user, since the
                            // cart-not-found case is retried above.
                            if (!error.toLowerCase().contains("entity")) {
                                ArrayList<String> errors = new ArrayList<>();
                                errors.add(error);
                                ((CartDetailActivity) context).showError("Error", errors);
                            }
                        } else {
                            ((CartDetailActivity) context).fetchCart(productId, false, false);
                        }

                        // This runs after both the error path and the success path, so the row is
                        // always released 250 ms after a successful HTTP response.
                        disableItems(true, viewHolder);

                    } else {
                        viewHolder.linear_progress.setVisibility(View.GONE);
                        disableItems(true, viewHolder);
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    t.printStackTrace();
                    viewHolder.linear_progress.setVisibility(View.GONE);
                    disableItems(true, viewHolder);
                }
            });
        } else {

            map.put("cartItem[sku]", sku);
            map.put("cartItem[qty]", qty);
            map.put("cartItem[quote_id]", quote_id);
            // The subtract request carries the same option fields as the add request, so the
            // server can match the configurable variant in the cart.
            if (itemOptions.size() > 0) {
                map.put("cartItem[product_option][extension_attributes][configurable_item_options][0][option_id]", itemOptions.get(0).getOption_id().toString());
                map.put("cartItem[product_option][extension_attributes][configurable_item_options][0][option_value]", itemOptions.get(0).getOption_value().toString());
            }

            disableItems(false, viewHolder);

            ApiClient.getInstance().removeCart(map).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.isSuccessful()) {
                        viewHolder.txt_qty.setVisibility(View.VISIBLE);
                        viewHolder.linear_progress.setVisibility(View.GONE);

                        // The remove response is always read as an array whose first object's
                        // "error" string decides the outcome.
                        String error = response.body().getAsJsonArray().get(0).getAsJsonObject().get("error").getAsString();

                        // Both a stale cart id and an invalid state change are handled by getting
                        // a new quote id and clicking minus again.
                        if (error.equalsIgnoreCase("no such entity with cartId = " + Utils.restoreSession(context).get("quote_id").toString()) || error.equalsIgnoreCase("Unable to subtract from cart : Invalid state change requested")) {
                            ApiClient.getInstance().quoteId().enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        Utils.saveSession("quote_id", response.body().getAsString(), context);
                                        // The minus listener reads quote_id from the session on
                                        // each click, so the repeat uses the refreshed id.
                                        viewHolder.txt_minus.performClick();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                        }

                        // An empty error means success, and the cart is fetched again. Errors
                        // mentioning "state" and the missing-cart error are not shown, because
                        // both cases are retried above.
                        if (TextUtils.isEmpty(error.trim())) {
                            // fetchAll becomes true only when more than one unit was removed. For
                            // example, qty "1" from the minus button gives false, while deleteItem
                            // with a row quantity of "3" gives true.
                            boolean fetchAll = false;
                            if (Integer.parseInt(qty) > 1)
                                fetchAll = true;
                            ((CartDetailActivity) context).fetchCart(productId, fetchAll, false);
                        } else if (!error.toLowerCase().trim().contains("state") && !error.equalsIgnoreCase("no such entity with cartId = " + Utils.restoreSession(context).get("quote_id").toString())) {
                            ArrayList<String> errors = new ArrayList<>();
                            errors.add(error);
                            ((CartDetailActivity) context).showError("Error", errors);
                        }

                        disableItems(true, viewHolder);

                    } else {
                        viewHolder.linear_progress.setVisibility(View.GONE);
                        disableItems(true, viewHolder);
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    t.printStackTrace();
                    viewHolder.linear_progress.setVisibility(View.GONE);
                    disableItems(true, viewHolder);
                }
            });
        }
    }

    /**
     * Removes the whole row quantity through removeCart. On success it also drops the product from
     * the shared cached cart response in MyApp. Error handling and retries follow the subtract
     * branch of toggleItem, but the retry clicks the cancel icon.
     */
    public void deleteItem(final String productId, String sku, final String qty, String quote_id, final CartAdapter.CartViewHolder viewHolder, List<ItemOption> itemOptions) {

        Map<String, String> map = new HashMap<>();
        map.put("cartItem[sku]", sku);
        map.put("cartItem[qty]", qty);
        map.put("cartItem[quote_id]", quote_id);
        {
            map.put("cartItem[sku]", sku);
            map.put("cartItem[qty]", qty);
            map.put("cartItem[quote_id]", quote_id);
            if (itemOptions.size() > 0) {
                map.put("cartItem[product_option][extension_attributes][configurable_item_options][0][option_id]", itemOptions.get(0).getOption_id().toString());
                map.put("cartItem[product_option][extension_attributes][configurable_item_options][0][option_value]", itemOptions.get(0).getOption_value().toString());
            }

            disableItems(false, viewHolder);

            ApiClient.getInstance().removeCart(map).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.isSuccessful()) {

                        // The cached response is pruned only when the server's error string is
                        // blank, and only if a cached response exists.
                        if (MyApp.getResponse() != null && TextUtils.isEmpty(response.body().getAsJsonArray().get(0).getAsJsonObject().get("error").getAsString().trim())) {
                            for (int i = 0; i < MyApp.getResponse().body().size(); i++) {
                                for (int ii = 0; ii < MyApp.getResponse().body().get(i).getItems().size(); ii++) {
                                    Item collection = MyApp.getResponse().body().get(i).getItems().get(ii);

                                    if (productId.equals(collection.getProductId())) {
                                        // Removing at ii shifts later items down by one, so ii is
                                        // stepped back to look at the same index again. With items
                                        // [A, B, B] and B removed, the first match at 1 is
                                        // removed, ii returns to 1, and the second B is then found
                                        // there too.
                                        MyApp.getResponse().body().get(i).getItems().remove(ii--);
                                    }
                                }

                            }
                        }


                        viewHolder.txt_qty.setVisibility(View.VISIBLE);
                        viewHolder.linear_progress.setVisibility(View.GONE);

                        String error = response.body().getAsJsonArray().get(0).getAsJsonObject().get("error").getAsString();

                        if (error.equalsIgnoreCase("no such entity with cartId = " + Utils.restoreSession(context).get("quote_id").toString()) || error.equalsIgnoreCase("Unable to subtract from cart : Invalid state change requested")) {
                            ApiClient.getInstance().quoteId().enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        Utils.saveSession("quote_id", response.body().getAsString(), context);
                                        // Clicking cancel again sends the current row quantity
                                        // with the newly saved quote id.
                                        viewHolder.imageCancel.performClick();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                        }

                        // Here qty is the text of txt_qty, so a row holding several units leads
                        // fetchCart to be asked for everything.
                        if (TextUtils.isEmpty(error.trim())) {
                            boolean fetchAll = false;
                            if (Integer.parseInt(qty) > 1)
                                fetchAll = true;
                            ((CartDetailActivity) context).fetchCart(productId, fetchAll, false);
                        } else if (!error.toLowerCase().trim().contains("state") && !error.equalsIgnoreCase("no such entity with cartId = " + Utils.restoreSession(context).get("quote_id").toString())) {
                            ArrayList<String> errors = new ArrayList<>();
                            errors.add(error);
                            ((CartDetailActivity) context).showError("Error", errors);
                        }

                        disableItems(true, viewHolder);
                    } else {
                        viewHolder.linear_progress.setVisibility(View.GONE);
                        disableItems(true, viewHolder);
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    t.printStackTrace();
                    viewHolder.linear_progress.setVisibility(View.GONE);
                    disableItems(true, viewHolder);
                }
            });
        }

    }

    /**
     * Holds the row's views and builds form request bodies from the session when the holder is
     * created. Because holders are recycled, bindItems has to reset every view state it changes.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {
        public TextView textTitleSize, textValueSize, txtProductName, txtFree, txt_qty, txt_minus, txt_plus, txtPrice, txtCutPrice, txtQtyPrice, txt_error;
        public ImageView imageProduct, imageCancel;
        public ProgressBar progressBar;
        /**
         * The quote and customer bodies are filled only when those session keys exist when the
         * holder is built. Otherwise they stay null, and they do not track later changes to the
         * session.
         */
        public RequestBody requestqty, requestquoteid, requestcustomerid, requestsku;
        public ConstraintLayout root_container;
        Vibrator vibrator;

        public CartViewHolder(View view) {
            super(view);
            textTitleSize = (TextView) view.findViewById(R.id.textTitleSize);
            textValueSize = (TextView) view.findViewById(R.id.textValueSize);
            imageProduct = (ImageView) view.findViewById(R.id.imageProduct);
            imageCancel = (ImageView) view.findViewById(R.id.imageCancel);
            txtProductName = (TextView) view.findViewById(R.id.textViewProductName);
            txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            txtFree = (TextView) view.findViewById(R.id.txtFree);
            txtCutPrice = (TextView) view.findViewById(R.id.txtCutPrice);
            txt_minus = (TextView) view.findViewById(R.id.txt_minus);
            txt_plus = (TextView) view.findViewById(R.id.txt_plus);
            txt_qty = (TextView) view.findViewById(R.id.txt_qty);
            txtQtyPrice = (TextView) view.findViewById(R.id.txtQtyPrice);
            txt_error = (TextView) view.findViewById(R.id.txt_error);
            linear_progress = (LinearLayout) view.findViewById(R.id.linear_progress);
            handler = new Handler(Looper.getMainLooper());
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);


            // The quantity body is fixed at "1".
            requestqty = RequestBody.create(MediaType.parse("multipart/formdata"), "1");
            if (Utils.restoreSession(view.getContext()).containsKey("quote_id"))
                requestquoteid = RequestBody.create(MediaType.parse("multipart/formdata"), Utils.restoreSession(view.getContext()).get("quote_id").toString());
            if (Utils.restoreSession(view.getContext()).containsKey("customer_id"))
                requestcustomerid = RequestBody.create(MediaType.parse("multipart/formdata"), Utils.restoreSession(view.getContext()).get("customer_id").toString());


            root_container = (ConstraintLayout) view.findViewById(R.id.root_container);

            // Used by the plus and minus listeners to give a short vibration on each tap.
            vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        public LinearLayout linear_progress;

        public Handler handler;

        /**
         * Fills the row from item and, unless it is a free gift, sets click listeners that pass
         * holder on to the request methods. Those methods then update this same holder's progress
         * and quantity views.
         */
        public void bindItems(final Item item, final CartViewHolder holder) {

            txtProductName.setText(item.getName());
            // Free-gift rows show their gift label and disable the row, plus, minus and image, and
            // hide the cancel icon. Quantity and removal therefore cannot be changed for them.
            if (item.getFreeGift()) {
                txtFree.setText(item.getGiftLabel());
                txtFree.setVisibility(View.VISIBLE);
                itemView.setEnabled(false);
                imageCancel.setVisibility(View.GONE);
                txt_plus.setEnabled(false);
                txt_minus.setEnabled(false);
                imageProduct.setEnabled(false);
            } else {
                txtFree.setVisibility(View.GONE);
                // Every control is enabled again explicitly, because a recycled holder may have
                // last shown a free gift.
                itemView.setEnabled(true);
                imageCancel.setVisibility(View.VISIBLE);
                txt_plus.setEnabled(true);
                txt_minus.setEnabled(true);
                imageProduct.setEnabled(true);
            }

            // The per-item error line is hidden when the item has no error text, which clears any
            // message left from an earlier binding.
            if (!TextUtils.isEmpty(item.getError())) {
                txt_error.setText(item.getError());
                txt_error.setVisibility(View.VISIBLE);
            } else
                txt_error.setVisibility(View.GONE);

            txtPrice.setText(item.getFinalPrice());
            if (item.getDiscount()) {
                txtCutPrice.setText(item.getPrice());
                // When the item is discounted, the original price appears struck through beside
                // the final price. Otherwise that text is cleared.
                txtCutPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else
                txtCutPrice.setText("");
            if (!TextUtils.isEmpty(item.getImage()))
                Picasso.get().load(item.getImage()).into(imageProduct);

            imageProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), ProductDetailActivity.class);
                    intent.putExtra("productId", item.getProductId());
                    intent.putExtra("productName", item.getName());
                    itemView.getContext().startActivity(intent);
                }
            });


            txtQtyPrice.setText(item.getRowTotal());
            // The quantity is set only when one is present, so a null quantity leaves whatever
            // text the view held before.
            if (item.getQty() != null)
                txt_qty.setText(item.getQty().toString());

            // Plus, minus and cancel get listeners only for items that are not free gifts.
            if (!item.getFreeGift()) {
                txt_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linear_progress.setVisibility(View.VISIBLE);
                        // Plus adds one unit using the add-to-cart sku, while minus uses the plain
                        // sku. The quote id is read from the session when the tap happens.
                        toggleItem(item.getProductId(), item.getSkuAddtocart(), "1", Utils.restoreSession(itemView.getContext()).get("quote_id").toString(), holder, item.getItemOptions(), true);

                        // Android O and later use a one-shot VibrationEffect. Earlier versions
                        // fall back to the plain duration call, 200 ms for plus and 150 ms for
                        // minus.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                        else
                            vibrator.vibrate(200);

                    }
                });

                txt_minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linear_progress.setVisibility(View.VISIBLE);
                        toggleItem(item.getProductId(), item.getSku(), "1", Utils.restoreSession(itemView.getContext()).get("quote_id").toString(), holder, item.getItemOptions(), false);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
                        else
                            vibrator.vibrate(150);

                    }
                });

                imageCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linear_progress.setVisibility(View.VISIBLE);
                        // The quantity to remove is taken from the text shown in txt_qty, so it
                        // matches the count on screen.
                        deleteItem(item.getProductId(), item.getSku(), txt_qty.getText().toString(), Utils.restoreSession(itemView.getContext()).get("quote_id").toString(), holder, item.getItemOptions());

                    }
                });
            }

            // Only the first option's label and value are displayed, and both views are hidden
            // when the item has no options.
            if (item.getItemOptions().size() > 0) {
                textTitleSize.setText(item.getItemOptions().get(0).getLabel());
                textValueSize.setText(item.getItemOptions().get(0).getValue());
                textTitleSize.setVisibility(View.VISIBLE);
                textValueSize.setVisibility(View.VISIBLE);
            } else {
                textTitleSize.setVisibility(View.GONE);
                textValueSize.setVisibility(View.GONE);
            }


        }
    }
}
