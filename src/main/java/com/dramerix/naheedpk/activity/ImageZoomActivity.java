/*
 * Shows a product's gallery images as swipeable, zoomable pages with tappable bullet indicators.
 * The intent supplies the starting page, the product id and the toolbar title, and
 * ApiClient.productDetail returns a list whose entries that carry a product append their gallery
 * URLs to the shared list. A PagerAdapter built over that list creates one PhotoView page per URL,
 * loaded through Picasso with a width cap. With more than one page, one bullet ImageView is made
 * per page, and a page change listener keeps the current page's bullet selected and the others
 * cleared.
 */
package com.dramerix.naheedpk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.EnhancedWrapContentViewPager;
import com.dramerix.naheedpk.helper.TouchImageView;
import com.dramerix.naheedpk.models.ProductDetail.ProductDetail;
import com.dramerix.naheedpk.views.MyToast;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageZoomActivity extends BaseActivity {
    EnhancedWrapContentViewPager viewPager;
    LinearLayout linear_bullet;
    /**
     * Bullet views, one per page, rebuilt only when the adapter has more than one page.
     */
    ImageView[] imageView;
    /**
     * Image URLs, filled by the response and read live by the adapter for its count and for each
     * page.
     */
    List<String> list;
    ProgressBar progressBar;
    String product_id,title;
    /**
     * Starting page index from the intent; -1 when the extra is absent.
     */
    int position;
    /**
     * Set to the container passed to instantiateItem, which is the pager itself.
     */
    ViewPager vp;
    TouchImageView.ZoomInterface zoomInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        initViews();
        try {
            if (getIntent() != null) {
                // getIntExtra returns the -1 default when the launching intent has no "position"
                // extra.
                position = getIntent().getIntExtra("position", -1);
                product_id = getIntent().getStringExtra("product_id");
                title = getIntent().getStringExtra("title");
                // The toolbar is built here because it reads the title just taken from the intent.
                createToolbar();
                ApiClient.getInstance().productDetail(product_id).enqueue(new Callback<List<ProductDetail>>() {
                    @Override
                    public void onResponse(Call<List<ProductDetail>> call, Response<List<ProductDetail>> response) {
                        if (response.isSuccessful()) {
                            // Each entry that has a product appends its images with addAll, so
                            // images from several entries accumulate in one list.
                            for (ProductDetail data : response.body()) {
                                if (data.getProduct() != null) {
                                    list.addAll(data.getProduct().getGalleryImages().getImage());
                                    progressBar.setVisibility(View.GONE);
                                    viewPager.setVisibility(View.VISIBLE);
                                    linear_bullet.setVisibility(View.VISIBLE);
                                    // The adapter reads list directly, so its count is the list
                                    // size at the moment the pager asks.
                                    viewPager.setAdapter(new PagerAdapter() {
                                        @Override
                                        public int getCount() {
                                            return list.size();
                                        }

                                        @Override
                                        public boolean isViewFromObject(View view, Object object) {
                                            // instantiateItem returns the page view itself as the
                                            // key, so an identity check matches a view to its
                                            // object.
                                            return view == object;
                                        }

                                        @NonNull
                                        @Override
                                        public Object instantiateItem(@NonNull ViewGroup container, int position) {
                                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            View view = inflater.inflate(R.layout.list_zoom_row, null);
                                            final PhotoView imageView = view.findViewById(R.id.imageViewPerson);
                                            // This position is the page index parameter, which
                                            // shadows the field read from the intent.
                                            if (position != -1) {
                                                Picasso.get().load(list.get(position)).transform(new Transformation() {

                                                    // Scales down images wider than twice the screen width
                                                    @Override
                                                    public Bitmap transform(Bitmap source) {

                                                        DisplayMetrics displayMetrics = new DisplayMetrics();
                                                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


                                                        // Worked example: on a 1080 px wide screen
                                                        // desiredWidth is 2160; a 4000x3000 source gives
                                                        // yRatio 0.75 and desiredHeight 1620, so it is
                                                        // scaled to 2160x1620, while a 2000 px wide source
                                                        // is returned unchanged.
                                                        double desiredWidth = displayMetrics.widthPixels * 2;


                                                        if (desiredWidth < source.getWidth()) {
                                                            double yRatio = (double) source.getHeight() / (double) source.getWidth();
                                                            double desiredHeight = desiredWidth * yRatio;

                                                            // The false argument scales without bilinear
                                                            // filtering; the doubles are truncated to int pixel
                                                            // sizes.
                                                            Bitmap result = Bitmap.createScaledBitmap(source, (int) desiredWidth, (int) desiredHeight, false);
                                                            // Picasso expects the source to be recycled when a
                                                            // different bitmap is returned, and it must stay
                                                            // untouched when the source itself is returned.
                                                            if (result != source) {
                                                                source.recycle();
                                                            }
                                                            return result;
                                                        } else {
                                                            return source;
                                                        }
                                                    }

                                                    @Override
                                                    public String key() {
                                                        // Picasso adds this string to the cache key of the
                                                        // transformed image; it is fixed and does not
                                                        // include the screen width.
                                                        return "transformation desiredWidth";
                                                    }
                                                }).into(imageView);

                                            }
                                            imageView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                                                @Override
                                                public void onMatrixChanged(RectF rect) {
                                                    // At scale 1 the pager may take edge swipes to
                                                    // change page; once zoomed in, drags pan inside the
                                                    // photo instead.
                                                    imageView.setAllowParentInterceptOnEdge(imageView.getScale() == 1f);
                                                }
                                            });


                                            // The view is added to the pager and returned as its
                                            // own key, matching isViewFromObject.
                                            vp = (ViewPager) container;
                                            vp.addView(view, 0);
                                            return view;

                                        }

                                        @Override
                                        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                                            ((ViewPager) container).removeView((View) object);
                                        }
                                    });
                                    // A single image gets no bullets, since there is nothing to
                                    // switch to.
                                    if (viewPager.getAdapter().getCount() > 1) {
                                        linear_bullet.removeAllViews();
                                        // Array length equals the page count, so bullet i
                                        // corresponds to page i.
                                        imageView = new ImageView[viewPager.getAdapter().getCount()];
                                        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                                            imageView[i] = new ImageView(ImageZoomActivity.this);
                                            imageView[i].setImageDrawable(getResources().getDrawable(R.drawable.circle_carousel));

                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            // Margins are in pixels: 10 on each side, none above
                                            // or below.
                                            params.setMargins(10, 0, 10, 0);
                                            imageView[i].setLayoutParams(params);
                                            linear_bullet.addView(imageView[i]);

                                        }

                                        for (int i = 0; i < imageView.length; i++) {
                                            // A final copy of i lets each click listener capture
                                            // its own page index.
                                            final int finalI = i;
                                            imageView[i].setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    viewPager.setCurrentItem(finalI, true);
                                                }
                                            });
                                        }
                                        // Falls back to the first page when the intent's position is
                                        // not a valid page index, because it also indexes imageView.
                                        int current = (position >= 0 && position < imageView.length) ? position : 0;
                                        viewPager.setCurrentItem(current, true);
                                        imageView[current].setSelected(true);
                                    }
                                    // Clearing first keeps a single listener even when this block
                                    // runs again for another entry of the response.
                                    viewPager.clearOnPageChangeListeners();
                                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int i, float v, int i1) {

                                        }

                                        @Override
                                        public void onPageSelected(int index) {
                                            // Example: with three pages, selecting index 2 marks
                                            // bullet 2 selected and clears bullets 0 and 1.
                                            viewPager.setCurrentItem(index);
                                            for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                                                if (index == i) {
                                                    imageView[i].setSelected(true);
                                                } else {
                                                    imageView[i].setSelected(false);

                                                }

                                            }
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int i) {

                                        }
                                    });
                                }
                            }
                        } else {
                            // An unsuccessful HTTP status shows a generic message, as does a
                            // failed call below.
                            progressBar.setVisibility(View.GONE);
                            MyToast.makeText(ImageZoomActivity.this, "Unable to load images", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ProductDetail>> call, Throwable t) {
                        t.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        MyToast.makeText(ImageZoomActivity.this, "Unable to load images", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                    }
                });

            }
        } catch (Exception e) {
            // Exceptions thrown later in the enqueued callbacks are not caught here, because those
            // callbacks run after onCreate returns.
            e.printStackTrace();

        }
    }


    /**
     * The list is created here, before the request is enqueued, so the callback always has a list
     * to append to.
     */
    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        linear_bullet = findViewById(R.id.linear_bullet);
        progressBar = findViewById(R.id.progressBar);
        list = new ArrayList<>();
    }

    /**
     * Same custom one-line white title as the other screens, but centred rather than
     * start-aligned.
     */
    private void createToolbar() {
        ActionBar toolbar = getSupportActionBar();
        TextView myTitle = new TextView(this);
        myTitle.setText(title);
        myTitle.setTextSize(20);
        myTitle.setLines(1);
        myTitle.setEllipsize(TextUtils.TruncateAt.END);
        myTitle.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.proximanova_regular), Typeface.NORMAL);
        myTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        myTitle.setGravity(Gravity.CENTER);
        myTitle.setTextColor(Color.WHITE);
        toolbar.setCustomView(myTitle);
        toolbar.setElevation(0);
        toolbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        toolbar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the up arrow each time the screen comes back to the foreground.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including the up arrow, closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
