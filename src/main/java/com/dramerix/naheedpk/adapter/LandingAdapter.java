/*
 * Builds a landing page RecyclerView from three kinds of rows, chosen by each entry's view type:
 * an image carousel, a vertical list of blocks, and a two-column product grid. addItems appends
 * entries without notifying the adapter. The carousel holder does all its work in its constructor.
 * It makes one bullet per slider of entry 0, sets a pager adapter over the sliders, links bullets
 * and pages both ways, and sets the carousel height from the first slider image. The block and
 * product holders build new nested adapters on each bind, from entries 1 and 2 of the list.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.helper.EnhancedWrapContentViewPager;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.LandingPage.Block;
import com.dramerix.naheedpk.models.LandingPage.Landingpage;
import com.dramerix.naheedpk.models.LandingPage.Slider;
import com.dramerix.naheedpk.models.Product.Product_;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class LandingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries build up across addItems calls; context is used both to inflate rows and to create
     * views in code.
     */
    private List<Landingpage> list = new ArrayList<>();
    private Context context;

    public LandingAdapter(Context context) {
        this.context = context;

    }

    /**
     * Appends to the list but makes no notify call, so the caller must tell the adapter about the
     * change.
     */
    public void addItems(List<Landingpage> data) {
        list.addAll(data);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // View type 1 is the carousel and 2 is the block list; any other value gets the product
        // grid.
        if (viewType == 1) {
            return new CarouselViewHolder(inflater.inflate(R.layout.list_carousel_row, parent, false));
        } else if (viewType == 2) {
            return new BlockViewHolder(inflater.inflate(R.layout.list_block_row, parent, false));
        } else {
            return new ProductViewHolder(inflater.inflate(R.layout.item_product_row, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Carousel rows need no binding here, because the holder's constructor already set up the
        // pager and bullets.
        if (holder instanceof CarouselViewHolder) {

        } else if (holder instanceof BlockViewHolder) {

            BlockViewHolder holder1 = (BlockViewHolder) holder;
            // Blocks are read from entry 1 of the list, whatever position is being bound.
            if (list.get(1).getBlocks() != null) {
                holder1.bindItem(list.get(1).getBlocks());
            }
        } else if (holder instanceof ProductViewHolder) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            // Products are always read from entry 2 of the list.
            viewHolder.bindItem(list.get(2).getProducts());

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Non-static, so it can read the adapter's list and context. Entry 0 must already hold a
     * non-null slider list with at least one slider when the holder is created.
     */
    private class CarouselViewHolder extends RecyclerView.ViewHolder {
        EnhancedWrapContentViewPager viewPager;
        ImageView[] imageView;
        FrameLayout frameLayout;
        LinearLayout linear_bullet;
        View shadow7;

        public CarouselViewHolder(@NonNull View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.viewPager);
            frameLayout = itemView.findViewById(R.id.frameLayout);
            linear_bullet = itemView.findViewById(R.id.linear_bullet);
            shadow7 = itemView.findViewById(R.id.shadow7);
            // One bullet per slider of entry 0; for example, four sliders give four bullets.
            imageView = new ImageView[list.get(0).getSliders().size()];

            shadow7.setVisibility(View.GONE);
            for (int i = 0; i < list.get(0).getSliders().size(); i++) {
                imageView[i] = new ImageView(context);
                imageView[i].setImageDrawable(context.getResources().getDrawable(R.drawable.circle_carousel_yellow));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(10, 0, 10, 0);
                imageView[i].setLayoutParams(params);

                // Bullets are added only when there is more than one slider, so a single-image
                // carousel shows none. The first bullet starts selected.
                if (list.get(0).getSliders().size() > 1) {
                    linear_bullet.addView(imageView[i]);
                    viewPager.setCurrentItem(0, true);
                    imageView[0].setSelected(true);
                }
            }

            // Every entry with sliders sets a new pager adapter and adds another page listener, so
            // the last such entry supplies the pages. The bullet count still comes from entry 0.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSliders() != null) {
                    List<Slider> sliderList = list.get(i).getSliders();

                    final LandingSliderAdapter adapter = new LandingSliderAdapter(context, sliderList);
                    viewPager.setAdapter(adapter);

                    for (int j = 0; j < imageView.length; j++) {
                        final int finalJ = j;
                        // Tapping bullet j scrolls smoothly to page j.
                        imageView[j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewPager.setCurrentItem(finalJ, true);
                            }
                        });
                    }
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Selects only the bullet for the current page. The loop runs up to
                            // the pager adapter's page count but indexes the bullet array, so both
                            // must have the same length.
                            viewPager.setCurrentItem(position);
                            for (int j = 0; j < viewPager.getAdapter().getCount(); j++) {
                                if (position == j) {
                                    imageView[j].setSelected(true);
                                } else {
                                    imageView[j].setSelected(false);
                                }
                            }

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            }

            // fetch first downloads the image into Picasso's cache; only on success is the same
            // URL loaded into a Target, to get the bitmap for sizing.
            Picasso.get()
                    .load(list.get(0).getSliders().get(0).getImage())
                    .fetch(new Callback() {
                        @Override
                        public void onSuccess() {

                            Picasso.get()
                                    .load(list.get(0).getSliders().get(0).getImage())
                                    .into(new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            // The frame height is set to what Utils.aspectRatio
                                            // returns for this bitmap; then the bullets are made
                                            // visible and fade in over 500 ms.
                                            int height = Utils.aspectRatio(context, bitmap);
                                            frameLayout.getLayoutParams().height = height;
                                            linear_bullet.setVisibility(View.VISIBLE);
                                            Animation anim = new AlphaAnimation(0.0f, 1.0f);
                                            anim.setDuration(500);
                                            linear_bullet.startAnimation(anim);
                                        }

                                        @Override
                                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        }
                                    });
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

        }
    }

    /**
     * Static holder; its nested adapter gets only the blocks passed to bindItem.
     */
    private static class BlockViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private ImageView imageView;

        public BlockViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }

        /**
         * Makes a new block adapter and a vertical layout manager on every bind.
         */
        public void bindItem(List<Block> blocks) {
            LandingBlockAdapter blockAdapter = new LandingBlockAdapter(itemView.getContext());
            blockAdapter.addItem(blocks);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(blockAdapter);
        }
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // The decoration is added once, in the constructor; adding it on each bind would stack
            // another inset on every rebind.
            recyclerView.addItemDecoration(new SpacesItemDecoration(8, recyclerView.getContext()));
        }

        /**
         * Puts products in a two-column vertical grid, with a new adapter and layout manager on
         * every bind.
         */
        public void bindItem(List<Product_> productList) {
            LandingProductAdapter adapter = new LandingProductAdapter(recyclerView.getContext(), productList);
            GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 2, RecyclerView.VERTICAL, false);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(manager);
        }
    }
}
