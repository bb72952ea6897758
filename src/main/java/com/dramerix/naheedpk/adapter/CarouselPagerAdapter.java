/*
 * Pages through a product's image URLs in a ViewPager, loading each one with Glide into a square
 * the width of the screen. When built as focusable, tapping an image opens ImageZoomActivity with
 * the whole URL list, the tapped position, the product id and the product name. instantiateItem
 * adds each page to the pager and destroyItem removes it. isViewFromObject matches by identity
 * because the page key returned is the view itself.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.ImageZoomActivity;
import com.dramerix.naheedpk.helper.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarouselPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<String> list;
    private boolean isFocusable;
    /**
     * Extra keys used when opening ImageZoomActivity; the product name goes under the literal key
     * "title".
     */
    public static final String IMAGES = "images";
    public static final String POSITION = "position";
    public static final String PRODUCT_ID = "product_id";

    private String productId;
    private String title;

    public CarouselPagerAdapter(Context context, String id, String productName, List<String> bitmap, boolean isFocusable) {
        this.context = context;
        list = bitmap;
        this.isFocusable = isFocusable;
        productId = id;
        title = productName;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.carousel_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageViewPerson);
        // For a null URL the inflated view is still returned as the page key, but it is never
        // added to the container.
        if (list.get(position) != null) {

            // The width is used for both sides, so a 1080-pixel-wide screen requests a 1080 by
            // 1080 image.
            int widthHeight = Utils.screenWidth(context);

            Glide.with(container.getContext()).load(list.get(position)).apply(new RequestOptions()
                    .override(widthHeight, widthHeight))
                    .into(imageView);


            ViewPager vp = (ViewPager) container;
            vp.addView(view, 0);

            if (isFocusable) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageZoomActivity.class);
                        // The cast requires the list given to the constructor to be an ArrayList;
                        // any other List type throws ClassCastException on tap.
                        intent.putStringArrayListExtra(IMAGES, (ArrayList<String>) list);
                        intent.putExtra(PRODUCT_ID, productId);
                        intent.putExtra(POSITION, position);
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as this page's key.
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
