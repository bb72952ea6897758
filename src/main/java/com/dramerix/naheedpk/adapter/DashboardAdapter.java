/*
 * Builds the dashboard as one RecyclerView of mixed sections: titles, nested category and product
 * grids, image blocks, a slider carousel, a loading row and a back-to-top footer. Each
 * ImageProduct's view type picks the row layout and holder. The adapter works on its own copy of
 * the items, and addItem replaces that copy wholesale. onBindViewHolder hands each holder the
 * matching part of its item and skips the bind when that part is null or empty. Nested sections
 * get their own adapters, and the slider holder reads the first item's sliders when it is built.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dgreenhalgh.android.simpleitemdecoration.grid.GridDividerItemDecoration;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Dashboard.Category;
import com.dramerix.naheedpk.models.Dashboard.ImageBlock;
import com.dramerix.naheedpk.models.Dashboard.ImageProduct;
import com.dramerix.naheedpk.models.Dashboard.ProductGrid;
import com.dramerix.naheedpk.models.Dashboard.Slider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter {
    /**
     * Copy of the section items; getItemViewType and onBindViewHolder both index into it by
     * adapter position.
     */
    List<ImageProduct> list;
    /**
     * Set when the adapter is attached, and used by the footer's click to scroll back to the first
     * row. It stays null until onAttachedToRecyclerView runs.
     */
    RecyclerView recyclerView;

    /**
     * Copies the given items, so later changes to the caller's list do not reach the adapter
     * except through addItem.
     */
    public DashboardAdapter(List<ImageProduct> item) {
        this.list = new ArrayList<>();
        this.list.addAll(item);
    }


    /**
     * The item's own view type drives onCreateViewHolder: 1 title, 2 image block, 3 product grid,
     * 4 slider, 5 category grid, 6 loading, and any other value the back-to-top footer.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView view) {
        recyclerView = view;
    }

    /**
     * Replaces every item rather than appending, then redraws the whole list. For example, calling
     * it with three items after a list of five leaves exactly three rows.
     */
    public void addItem(final List<ImageProduct> products) {
        list.clear();
        list.addAll(products);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 1) {
            View view = inflater.inflate(R.layout.list_title_row, parent, false);
            return new TitleViewHolder(view);

        } else if (viewType == 5) {
            View view = inflater.inflate(R.layout.recycler_category_row, parent, false);
            return new CategoryViewHolder(view);

        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.recycler_product_grid, parent, false);
            return new ProductViewHolder(view);

        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.recycler_image_block, parent, false);
            return new ImageViewHolder(view);

        }  else if (viewType == 4) {
            View view = inflater.inflate(R.layout.list_carousel_row, parent, false);
            return new SliderViewHolder(view);
        }else if (viewType == 6) {
            View view = inflater.inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.list_back_top, parent, false);
            return new EndViewHolder(view);
        }


    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Each check pairs a holder type with its data, so a row whose data is missing keeps what
        // a recycled holder last showed. Image blocks and product grids use only the first element
        // of their lists, so those lists must be non-empty.
        ImageProduct product = list.get(position);

        if (product.getSliders() != null && holder instanceof SliderViewHolder) {
            ((SliderViewHolder) holder).bindItem(product.getSliders());
        }
        if (!TextUtils.isEmpty(product.getHeading()) && holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bindItem(product.getHeading());
        }
        if (product.getCategories() != null && holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).bindItem(product.getCategories());
        }
        if (product.getImageBlocks() != null && holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bindItems(product.getImageBlocks().get(0));
        }
        if (product.getProductGrids() != null && holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).bindItem(product.getProductGrids().get(0));
        }
        if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder holder1 = (LoadingViewHolder) holder;

        }
        // The click listener is replaced on every bind, and it smooth-scrolls the attached
        // RecyclerView back to row 0.
        if (holder instanceof EndViewHolder) {

            ((EndViewHolder) holder).relative_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerView.smoothScrollToPosition(0);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        return list == null ? 0 : list.size();
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_title = itemView.findViewById(R.id.txt_title);

        }

        public void bindItem(String item) {
            txt_title.setText(item);
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recycler_popular_category;
        PopularCategoryAdapter adapter;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            recycler_popular_category = itemView.findViewById(R.id.recycler_popular_category);
            // Four columns, laid out vertically and not reversed.
            recycler_popular_category.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4, RecyclerView.VERTICAL, false));

            // One nested adapter per holder, kept across recycling; each bind hands it the new
            // categories through addItems.
            adapter = new PopularCategoryAdapter(itemView.getContext());
            recycler_popular_category.setAdapter(adapter);
        }

        public void bindItem(List<Category> item) {

            adapter.addItems(item);

        }
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        Button btn_view_all;
        RecyclerView recycler_product_grid;
        LinearLayout linearBackground;
        DashboardProductGridAdapter adapter;
        Drawable horizontalDivider, verticalDivider;
        ImageView imageView;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            btn_view_all = itemView.findViewById(R.id.btn_view_all);
            recycler_product_grid = itemView.findViewById(R.id.recycler_product_grid);
            linearBackground = itemView.findViewById(R.id.linearBackground);
            imageView = itemView.findViewById(R.id.imageViewCashBack);
            // Two columns; the divider decoration below is given the same column count so its
            // lines follow the grid.
            recycler_product_grid.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));


            // The same line_divider drawable serves for both horizontal and vertical lines.
            horizontalDivider = ContextCompat.getDrawable(itemView.getContext(), R.drawable.line_divider);

            verticalDivider = ContextCompat.getDrawable(itemView.getContext(), R.drawable.line_divider);
            recycler_product_grid.addItemDecoration(new GridDividerItemDecoration(horizontalDivider, verticalDivider, 2));


        }

        /**
         * With a background URL, the grid adapter is set only after the bitmap loads. If the load
         * fails, the products are shown without the background.
         */
        public void bindItem(final ProductGrid productGrid) {

            txt_title.setText(productGrid.getTitle());
            // A recycled row drops the background load of the grid it showed before, so that load
            // can't land on this grid.
            if (linearBackground.getTag() instanceof Target) {
                Picasso.get().cancelRequest((Target) linearBackground.getTag());
            }
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    // new Handler() uses the looper of the thread that runs this callback. The
                    // background and the grid adapter are applied in a message posted 5 ms after
                    // the bitmap arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            linearBackground.setBackground(new BitmapDrawable(bitmap));
                            adapter = new DashboardProductGridAdapter(productGrid.getProducts());
                            recycler_product_grid.setAdapter(adapter);
                        }
                    }, 5);

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    adapter = new DashboardProductGridAdapter(productGrid.getProducts());
                    recycler_product_grid.setAdapter(adapter);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            if (!TextUtils.isEmpty(productGrid.getBackground())) {
                Picasso.get().load(productGrid.getBackground()).priority(Picasso.Priority.HIGH).into(target);
                // Keep a strong reference so the target is not garbage collected
                linearBackground.setTag(target);

            } else {
                // With no background URL, the grid adapter is set at once and no image request is
                // made.
                adapter = new DashboardProductGridAdapter(productGrid.getProducts());
                recycler_product_grid.setAdapter(adapter);
            }

            btn_view_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only links of type category, compared case-insensitively, do anything. The
                    // link value goes to CategoryActivity as catId, and a click on any other link
                    // type has no effect.
                    if (productGrid.getViewLinkType().equalsIgnoreCase("category")) {
                        Intent intent = new Intent(v.getContext(), CategoryActivity.class);
                        intent.putExtra("catId", productGrid.getViewLink());
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageBlockAdapter adapter;
        RecyclerView recycler_image_block;
        TextView txt_title;
        LinearLayoutManager layoutManager;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            recycler_image_block = itemView.findViewById(R.id.recycler_image_block);
            txt_title = itemView.findViewById(R.id.txt_title);
            // Auto-measure is turned off on this vertical manager. The decoration adds 5 px of
            // space above and below every image row.
            layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setAutoMeasureEnabled(false);
            recycler_image_block.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                    outRect.top = 5;
                    outRect.bottom = 5;
                }
            });
            recycler_image_block.setLayoutManager(layoutManager);


        }

        public void bindItems(ImageBlock block) {
            txt_title.setText(block.getTitle());
            // A block without rows changes only the title and keeps the adapter a recycled holder
            // already had.
            if (block.getRows() != null) {
                adapter = new ImageBlockAdapter(block.getRows());
                recycler_image_block.setAdapter(adapter);
            }
        }
    }

    /**
     * Not static, because the constructor reads the outer adapter's list to size the bullet row.
     */
    public class SliderViewHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;
        ViewPager viewPager;
        LinearLayout linear_bullet;
        Context context;
        ImageView[] imageView;

        public SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.frameLayout);
            viewPager = itemView.findViewById(R.id.viewPager);
            linear_bullet = itemView.findViewById(R.id.linear_bullet);
            context = itemView.getContext();
            // The bullet count comes from the first item's sliders when the holder is created, not
            // from the sliders bound later. That first item must have a non-null slider list. The
            // bound list must be no longer than that, since onPageSelected indexes the bullets by
            // the pager adapter's page count.
            imageView = new ImageView[list.get(0).getSliders().size()];

            for (int i = 0; i < list.get(0).getSliders().size(); i++) {
                imageView[i] = new ImageView(context);
                // Each bullet is a circle_carousel_yellow drawable with 10 px margins. Its
                // selected state marks the current page, and the first bullet starts out selected.
                imageView[i].setImageDrawable(context.getResources().getDrawable(R.drawable.circle_carousel_yellow));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 10, 10, 10);
                imageView[i].setLayoutParams(params);
                linear_bullet.addView(imageView[i]);
                viewPager.setCurrentItem(0, true);
                imageView[0].setSelected(true);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // On a page change, the bullet at the selected index is set selected and
                        // every other bullet is cleared.
                        viewPager.setCurrentItem(position);
                        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                            if (position == i) {
                                imageView[i].setSelected(true);
                            } else {
                                imageView[i].setSelected(false);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
            // The frame height comes from Utils.aspectRatio given 581 and 312. The bullet row is
            // then shown and fades in over 500 ms.
            int values = Utils.aspectRatio(context, 581, 312);
            frameLayout.getLayoutParams().height = values;
            linear_bullet.setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(500);
            linear_bullet.startAnimation(animation);
            viewPager.setClipToPadding(false);
        }

        /**
         * Each bind builds a fresh CarouselHomeAdapter over the given sliders and swaps it into
         * the pager.
         */
        public void bindItem(final List<Slider> sliders) {
            CarouselHomeAdapter adapter = new CarouselHomeAdapter(context, sliders, false);
            viewPager.setAdapter(adapter);

        }
    }


    /**
     * Holds the loading row's views; onBindViewHolder sets nothing on them.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        LinearLayout linear_loader;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            linear_loader = itemView.findViewById(R.id.linear_loader);
        }
    }

    public class EndViewHolder extends RecyclerView.ViewHolder {
        LinearLayout relative_top;

        public EndViewHolder(@NonNull View itemView) {
            super(itemView);
            relative_top = itemView.findViewById(R.id.relative_top);

        }
    }


}
