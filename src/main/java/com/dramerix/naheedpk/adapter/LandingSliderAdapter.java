/*
 * Builds one ViewPager page per landing-page slide and keeps them in step with the pager. For each
 * position, instantiateItem inflates slider_page, loads the slide image with Picasso, sends a tap
 * to CarouselHomeAdapter.openLink with the slide's link type and value, and adds the page to the
 * container. destroyItem removes that same view, and isViewFromObject pairs them because the page
 * view itself is the key object.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.models.LandingPage.Slider;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Pages through the slides of a landing page. Each page shows the slide image, and a tap opens the
 * screen its link type names, routed like the dashboard sliders.
 */
public class LandingSliderAdapter extends PagerAdapter {
    /**
     * Passed to openLink on every tap; openLink adds FLAG_ACTIVITY_NEW_TASK when this is not an
     * Activity.
     */
    private Context context;
    /**
     * The list is kept, not copied, and getCount reads its size each time, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    private List<Slider> list;

    public LandingSliderAdapter(Context context, List<Slider> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.slider_page, container, false);
        ImageView imageView = view.findViewById(R.id.imageViewPerson);
        final Slider slider = list.get(position);
        // A null or empty image URL skips loading, but the page is still added and still opens its
        // link.
        if (!TextUtils.isEmpty(slider.getImage())) {
            Picasso.get().load(slider.getImage()).into(imageView);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarouselHomeAdapter.openLink(context, slider.getLinkType(), slider.getLinkValue());
            }
        });
        ((ViewPager) container).addView(view);
        // Returning the view itself as the key is what lets isViewFromObject match it by identity.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
