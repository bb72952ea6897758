/*
 * Shows dashboard rows of one, two or three images in a RecyclerView and opens a screen when an
 * image is tapped. getItemViewType reads each row's column value to pick a view type, and
 * onCreateViewHolder inflates the layout with that many image slots. onBindViewHolder loads the
 * row's images into the holder and sets a click on each slot that calls loadScreen with the image
 * at the slot's index. loadScreen maps the image's link type to an activity and its extras. It
 * shares one last-click timestamp across all rows, so any tap within two seconds of the last
 * accepted tap is dropped.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.activity.LandingActivity;
import com.dramerix.naheedpk.activity.ManufactureLandingActivity;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.activity.SearchActivity;
import com.dramerix.naheedpk.models.Dashboard.Image;
import com.dramerix.naheedpk.models.Dashboard.Row;
import com.dramerix.naheedpk.views.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.List;

public class ImageBlockAdapter extends RecyclerView.Adapter {
    /**
     * The list passed in is stored, not copied, so the clear() in cleartItem also empties the
     * caller's list.
     */
    List<Row> rows;
    /**
     * Uptime in ms of the last accepted tap, shared by every image slot in the adapter; 0 means no
     * tap has been accepted yet.
     */
    long mLastClickTime = 0;

    /**
     * View type constants that match the column count a row reports.
     */
    public static final int VIEW_IMAGE_ONE = 1;
    public static final int VIEW_IMAGE_TWO = 2;
    public static final int VIEW_IMAGE_THREE = 3;

    public ImageBlockAdapter(List<Row> rows) {
        this.rows = rows;
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must
     * notify the adapter before the new rows show.
     */
    public void addItem(List<Row> data) {
        rows = data;
    }

    @Override
    public int getItemViewType(int position) {
        // "1" gives one slot and "2" gives two; any other value, such as "3" or an unexpected
        // string, falls through to the three-slot layout. getColumns must be non-null here, or
        // equalsIgnoreCase cannot be called.
        return (rows.get(position).getColumns().equalsIgnoreCase("1")) ? VIEW_IMAGE_ONE : (rows.get(position).getColumns().equalsIgnoreCase("2")) ? VIEW_IMAGE_TWO : VIEW_IMAGE_THREE;
    }

    /**
     * Clears the list in place and redraws the whole list.
     */
    public void cleartItem() {
        rows.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // viewType comes from getItemViewType, so each row gets a layout with as many image slots
        // as its column value.
        if (viewType == VIEW_IMAGE_ONE) {
            View view = inflater.inflate(R.layout.list_image_one_row, parent, false);
            return new ImageOneViewHolder(view);
        } else if (viewType == VIEW_IMAGE_TWO) {
            View view = inflater.inflate(R.layout.list_image_two_row, parent, false);
            return new ImageTwoViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.list_image_three_row, parent, false);
            return new ImageThreeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each listener below captures this row, so a tap reads the images of the row that was
        // bound to the holder at that moment.
        Row row = rows.get(position);
        if (holder instanceof ImageOneViewHolder) {
            ImageOneViewHolder holder1 = (ImageOneViewHolder) holder;
            // Rows with an empty column value are skipped, so neither images nor listeners are set
            // for them.
            if (!TextUtils.isEmpty(row.getColumns())) {
                holder1.bindItem(row.getImages());
                holder1.image_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The slot index matches the image index: the first slot opens images[0].
                        loadScreen(v.getContext(), row.getImages().get(0));
                    }
                });
            }
        } else if (holder instanceof ImageTwoViewHolder) {
            ImageTwoViewHolder holder1 = (ImageTwoViewHolder) holder;
            if (!TextUtils.isEmpty(row.getColumns())) {
                holder1.bindItem(row.getImages());

                holder1.image_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadScreen(v.getContext(), row.getImages().get(0));
                    }
                });

                holder1.image_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second slot opens images[1], so the row needs at least two images.
                        loadScreen(v.getContext(), row.getImages().get(1));
                    }
                });


            }
        } else if (holder instanceof ImageThreeViewHolder) {
            ImageThreeViewHolder holder1 = (ImageThreeViewHolder) holder;
            if (!TextUtils.isEmpty(row.getColumns())) {
                holder1.bindItem(row.getImages());
                holder1.image_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadScreen(v.getContext(), row.getImages().get(0));
                    }
                });
                holder1.image_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadScreen(v.getContext(), row.getImages().get(1));
                    }
                });
                holder1.image_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The third slot opens images[2]; each slot index equals its list index.
                        loadScreen(v.getContext(), row.getImages().get(2));
                    }
                });


            }
        }
    }

    @Override
    public int getItemCount() {
        // One adapter item per row, whatever number of images that row holds.
        return rows.size();
    }

    /**
     * Holder for one-image rows; unlike the other holders, it loads through Glide.
     */
    public static class ImageOneViewHolder extends RecyclerView.ViewHolder {
        ImageView image_one;

        public ImageOneViewHolder(@NonNull View itemView) {
            super(itemView);
            image_one = itemView.findViewById(R.id.image_one);
        }

        /**
         * Loads only images[0], rounds its corners with a radius of 10 px and resizes it to 600 x
         * 200 pixels before it is shown.
         */
        public void bindItem(final List<Image> images) {
            RequestOptions options =
                    new RequestOptions()
                            .transforms(new RoundedCorners(10));

            Glide.with(itemView.getContext())
                    .load(images.get(0).getImage())
                    .apply(options.override(600, 200))
                    .into(image_one);
        }
    }

    /**
     * Two-image holder; Picasso loads each slot with the same RoundedTransformation arguments.
     */
    public static class ImageTwoViewHolder extends RecyclerView.ViewHolder {
        ImageView image_one, image_two;

        public ImageTwoViewHolder(@NonNull View itemView) {
            super(itemView);
            image_one = itemView.findViewById(R.id.image_one);
            image_two = itemView.findViewById(R.id.image_two);
        }

        /**
         * The row must hold at least two images, or images.get(1) throws
         * IndexOutOfBoundsException.
         */
        public void bindItem(List<Image> images) {
            Picasso.get().load(images.get(0).getImage()).transform(new RoundedTransformation(10, 0)).into(image_one);
            Picasso.get().load(images.get(1).getImage()).transform(new RoundedTransformation(10, 0)).into(image_two);

        }
    }

    public static class ImageThreeViewHolder extends RecyclerView.ViewHolder {
        ImageView image_one, image_two, image_three;

        public ImageThreeViewHolder(@NonNull View itemView) {
            super(itemView);
            image_one = itemView.findViewById(R.id.image_one);
            image_two = itemView.findViewById(R.id.image_two);
            image_three = itemView.findViewById(R.id.image_three);
        }

        public void bindItem(List<Image> images) {

            // The row must hold at least three images; each slot loads the image at its own index.
            Picasso.get().load(images.get(0).getImage()).transform(new RoundedTransformation(10, 0)).into(image_one);
            Picasso.get().load(images.get(1).getImage()).transform(new RoundedTransformation(10, 0)).into(image_two);
            Picasso.get().load(images.get(2).getImage()).transform(new RoundedTransformation(10, 0)).into(image_three);


        }
    }

    /**
     * Turns an image's link type, matched without regard to case, into an activity launch that
     * carries the link value as an extra.
     */
    public void loadScreen(Context context, Image image) {

        // Errors from decoding or starting the activity are caught and only printed, so a bad link
        // leaves the user on the current screen.
        try {

            // Drops a tap that comes less than 2000 ms after the last accepted one. For example,
            // if the last accepted tap was at 10000 ms, a tap at 11500 ms is ignored and a tap at
            // 12000 ms passes. Only accepted taps update the timestamp, so ignored taps don't
            // extend the wait.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Intent intent = null;

            // getLinkType must be non-null; a null throws here and is only printed by the catch.
            if (image.getLinkType().equalsIgnoreCase("category")) {
                intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("catId", image.getLinkValue());
            } else if (image.getLinkType().equalsIgnoreCase("product")) {
                intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", image.getLinkValue());
            } else if (image.getLinkType().equalsIgnoreCase("Manufacturer Landing")) {
                intent = new Intent(context, ManufactureLandingActivity.class);
                intent.putExtra("manufacturer_id", image.getLinkValue());
            } else if (image.getLinkType().equalsIgnoreCase("search")) {

                // Search reuses CategoryActivity with the isSearched flag and passes the
                // URL-decoded link value under SearchActivity's key. For example, "a%20b" or "a+b"
                // arrives as "a b".
                intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("isSearched", true);
                intent.putExtra(SearchActivity.SEARCHED_TEXT, URLDecoder.decode(image.getLinkValue(), "UTF-8"));

            } else if (image.getLinkType().equalsIgnoreCase("Manufacturer List")) {
                // Manufacturer lists also open CategoryActivity; the isManufacturer flag tells
                // them apart from category links.
                intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("manufacturer", image.getLinkValue());
                intent.putExtra("isManufacturer", true);
            } else if (image.getLinkType().equalsIgnoreCase("Landing Page")) {
                intent = new Intent(context, LandingActivity.class);
                intent.putExtra("id", image.getLinkValue());
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
