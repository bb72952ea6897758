/*
 * Shows the user's wishlist as product rows that can be opened or removed. Binding fills the text,
 * discount, karachi icon and rating, and sets a tap that opens ProductDetailActivity. The image
 * load and the remove button are set up in onViewAttachedToWindow instead, so they rerun each time
 * a row is attached, using the row's adapter position at that moment. A remove tap calls the
 * remove-wishlist API and, on a success reply, drops the item through removeAt, which keeps the
 * shared list and the RecyclerView in step.
 */
package com.dramerix.naheedpk.adapter;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Wishlist.Wishlist;
import com.dramerix.naheedpk.views.MyToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WishlistAdapter  extends RecyclerView.Adapter {
    /**
     * The list given to the constructor, held and changed in place by removeAt.
     */
    List<Wishlist> list;

    public WishlistAdapter(List<Wishlist> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new WishlistViewHolder(inflater.inflate(R.layout.list_wishlist_row, parent, false));
    }

    /**
     * Removes the item and tells RecyclerView, then marks the rows from that position onward as
     * changed so they rebind. The count passed is the new list size: removing index 1 from 5 items
     * marks 4 rows from index 1. A position outside the list makes List.remove throw
     * IndexOutOfBoundsException.
     */
    public  void removeAt(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, list.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WishlistViewHolder) {
            final WishlistViewHolder viewHolder = (WishlistViewHolder) holder;
            final Wishlist mProduct = list.get(position);
            // A null entry leaves the row's views as they already were and sets no click listener.
            if (mProduct != null) {

                // The cut-price text is shown only for discounted items. The
                // struck-through flag is OR-ed in and is never cleared.
                if (mProduct.isDiscount()) {
                    viewHolder.txtDiscount.setVisibility(View.VISIBLE);
                    viewHolder.txtDiscount.setText("-" + mProduct.getDiscount_percent() + "%");
                    viewHolder.txtCutPrice.setVisibility(View.VISIBLE);
                    viewHolder.txtCutPrice.setText(mProduct.getPrice());
                    viewHolder.txtCutPrice.setPaintFlags(viewHolder.txtCutPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHolder.txtDiscount.setVisibility(View.GONE);
                    viewHolder.txtCutPrice.setVisibility(View.GONE);
                }

                viewHolder.txtPrice.setText(mProduct.getFinal_price());
                viewHolder.txtProduct.setText(mProduct.getName());

                // Each bind sets the icon's visibility either way, so a recycled row never keeps
                // the icon of an earlier item.
                if (mProduct.isKarachi_only()) {
                    viewHolder.imageView_karachi.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageView_karachi.setVisibility(View.GONE);
                }

                // A null summary changes neither the padding nor the rating bar. Above zero, e.g.
                // "3.5", the bar shows 3.5 stars and the price gets a 7-pixel bottom padding; zero
                // or below hides the bar and takes the bottom padding from a dimension resource.
                // Text that is not a number throws NumberFormatException.
                if (mProduct.getReviews_summary() != null) {

                    if (Float.parseFloat(mProduct.getReviews_summary()) > 0) {

                        viewHolder.txtPrice.setPadding((int) viewHolder.itemView.getContext().getResources().getDimension(R.dimen.product_row_product_price_padding_left), 0,
                                (int) viewHolder.itemView.getContext().getResources().getDimension(R.dimen.product_row_product_price_padding_right), 7);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        if (Utils.getDensity(viewHolder.itemView.getContext()) <= 240) {
                            params.height = Utils.dpToPx(viewHolder.itemView.getContext(), 270);
                        } else {
                            params.height = Utils.dpToPx(viewHolder.itemView.getContext(), 270);
                        }

                       viewHolder.ratingBar.setRating(Float.parseFloat(mProduct.getReviews_summary()));
                        viewHolder.ratingBar.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.txtPrice.setPadding((int) viewHolder.itemView.getContext().getResources().getDimension(R.dimen.product_row_product_price_padding_left),
                                0,
                                (int) viewHolder.itemView.getContext().getResources().getDimension(R.dimen.product_row_product_price_padding_right),
                                (int) viewHolder.itemView.getContext().getResources().getDimension(R.dimen.product_row_product_price_padding_bottom));


                        viewHolder.ratingBar.setVisibility(View.GONE);
                    }

                }


                // Opens the product page with the item's name and id as the "productName" and
                // "productId" extras, sliding in from the right through the custom animation
                // options.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(viewHolder.itemView.getContext(), ProductDetailActivity.class);
                        intent.putExtra("productName", mProduct.getName());
                        intent.putExtra("productId", mProduct.getId());
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(viewHolder.itemView.getContext(), R.anim.slide_right_in, R.anim.slide_right_out);
                        viewHolder.itemView.getContext().startActivity(intent, options.toBundle());
                    }
                });
            }
        }
    }


    /**
     * Runs on every attach, so a row scrolled back into view reloads its image and gets a new
     * remove listener in place of the old one.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull final RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof WishlistViewHolder) {
            final WishlistViewHolder viewHolder = (WishlistViewHolder) holder;
            // A holder attached while its adapter position is unknown, such as one whose item was
            // just removed, has NO_POSITION (-1); returning avoids list.get(-1).
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            final Wishlist mProduct = list.get(viewHolder.getAdapterPosition());


            // Glide keeps the fetched source data in its disk cache, cross-fades the image in and
            // asks for 32-bit ARGB decoding.
            Glide.with(holder.itemView.getContext()).load(mProduct.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                    .into(viewHolder.imageProduct);


            viewHolder.imageCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Wishlist item is captured when the listener is set, so the request
                    // targets that item even if rows move before the tap.
                    ApiClient.getInstance().removeWishlist(mProduct.getId()).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            // A response that is not successful shows nothing. A successful body
                            // must be a JSON array whose first element is an object with "error"
                            // and "success" strings; an empty error means the removal worked and
                            // the success text is shown, otherwise the error text is.
                            if (response.isSuccessful()) {
                                JsonObject jsonObject = response.body().getAsJsonArray().get(0).getAsJsonObject();

                                String error = jsonObject.get("error").getAsString();
                                String success = jsonObject.get("success").getAsString();

                                if (TextUtils.isEmpty(error)) {
                                    // Looks up the item's index at response time rather than click time.
                                    // If the item is already gone from the list this is -1.
                                    int index = list.indexOf(mProduct);
                                    if (index != -1) {
                                        removeAt(index);
                                    }
                                    MyToast.makeText(viewHolder.itemView.getContext(), ""+success,
                                            Toast.LENGTH_SHORT, MyToast.Type.SUCCESS).show();

                                } else {
                                    MyToast.makeText(viewHolder.itemView.getContext(), ""+error,
                                            Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                }
                            }
                        }

                        // Network failures print the stack trace; the row stays and an
                        // error message is shown.
                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            t.printStackTrace();
                            // Joining with "" turns a null message into the text "null" rather
                            // than passing null on.
                            MyToast.makeText(viewHolder.itemView.getContext(), ""+t.getMessage(),
                                    Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                        }
                    });


                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the item's own view type; onCreateViewHolder ignores it and always inflates the
     * wishlist row.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    /**
     * Finds each row's views once per inflated row; imageCancel is the remove button wired in
     * onViewAttachedToWindow.
     */
    private class WishlistViewHolder extends RecyclerView.ViewHolder {
        public TextView txtProduct;
        public ImageView imageProduct;
        private ImageView imageCancel;
        public TextView txtPrice;
        public TextView txtDiscount;
        public TextView txtCutPrice;
        public RatingBar ratingBar;
        public ImageView imageView_karachi;
        private CardView cardView ;


        public WishlistViewHolder(View view) {
            super(view);

            txtProduct = (TextView) view.findViewById(R.id.txtProduct);
            imageProduct = (ImageView) view.findViewById(R.id.imageProduct);
            imageCancel = (ImageView) view.findViewById(R.id.imageCancel);
            txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            txtDiscount = (TextView) view.findViewById(R.id.txtDiscount);
            txtCutPrice = (TextView) view.findViewById(R.id.txtCutPrice);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            imageView_karachi = view.findViewById(R.id.imageView_karachi);
            cardView = view.findViewById(R.id.cardView);
        }
    }
}
