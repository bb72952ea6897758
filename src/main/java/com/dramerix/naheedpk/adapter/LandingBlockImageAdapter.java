/*
 * Lists a block's images vertically with rounded corners and routes a tap on each one to an
 * activity chosen by the image's link type. The click listener ignores taps that come within two
 * seconds of the last accepted one. Routing follows the horizontal-strip adapter except for two
 * points. Search values are passed without URL decoding. A "Manufacturer Page" type opens
 * ManufactureLandingActivity.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.activity.LandingActivity;
import com.dramerix.naheedpk.activity.ManufactureLandingActivity;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.activity.SearchActivity;
import com.dramerix.naheedpk.models.LandingPage.Image;
import com.dramerix.naheedpk.views.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LandingBlockImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Image> list;

    public LandingBlockImageAdapter(Context context, List<Image> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ImageViewHolder(inflater.inflate(R.layout.list_landing_block, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // Every bind installs a fresh click listener that captures this item, so a recycled holder
        // always routes to its current image.
        imageViewHolder.bindItem(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        int width,height;
        /**
         * The timestamp belongs to each holder, so the two-second guard applies per row and a tap
         * on another row is never blocked.
         */
        long mLastClickTime;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewPerson);
            width =  (int) (itemView.getContext().getResources().getDisplayMetrics().widthPixels*(0.5));
            height =  (int) (itemView.getContext().getResources().getDisplayMetrics().widthPixels*(0.5));
        }

        public void bindItem(final Image data) {
            // Only a non-null URL is loaded; the rounding is applied by RoundedTransformation
            // before the bitmap reaches the view.
            if (data.getImage()!=null)
                Picasso.get()
                    .load(data.getImage())
                        .transform(new RoundedTransformation(12, 0))
                        .into(imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: a tap accepted at 10000 ms records that time; a tap at 11500 ms
                    // (1500 ms later) is ignored without updating it; a tap at 12100 ms passes.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = null;
                    // Matching is case-insensitive; a null link type throws before any intent is
                    // built.
                    if (data.getLinkType().equalsIgnoreCase("product")) {
                        intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("productId", data.getLinkValue());
                    } else if (data.getLinkType().equalsIgnoreCase("category")) {
                        intent = new Intent(context, CategoryActivity.class);
                        intent.putExtra("catId", data.getLinkValue());
                    } else if (data.getLinkType().equalsIgnoreCase("search")) {
                        intent = new Intent(context, CategoryActivity.class);
                        intent.putExtra("isSearched", true);
                        // The link value is passed as-is here, with no URL decoding.
                        intent.putExtra(SearchActivity.SEARCHED_TEXT, data.getLinkValue());
                    } else if (data.getLinkType().equalsIgnoreCase("Manufacturer List")) {
                        intent = new Intent(context, CategoryActivity.class);
                        intent.putExtra("manufacturer", data.getLinkValue());
                        intent.putExtra("isManufacturer", true);
                    } else if (data.getLinkType().equalsIgnoreCase("Landing Page")) {
                        intent = new Intent(context, LandingActivity.class);
                        intent.putExtra("id", data.getLinkValue());
                    } else if (data.getLinkType().equalsIgnoreCase("Manufacturer Page")) {
                        // This route is the only one that uses the manufacturer_id key and
                        // ManufactureLandingActivity.
                        intent = new Intent(context, ManufactureLandingActivity.class);
                        intent.putExtra("manufacturer_id", data.getLinkValue());
                    }

                    // An unmatched link type leaves the intent null, so the tap does nothing
                    // beyond updating the timestamp.
                    if (intent != null)
                        context.startActivity(intent);
                }
            });
        }

    }

}
