package com.dramerix.naheedpk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Dashboard.Slider;
import com.dramerix.naheedpk.views.RoundedTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Pages through the dashboard and brand sliders. Each page shows the slider image, and a tap opens
 * the screen its link type names with its link value. With isRounded the images get rounded
 * corners.
 */
public class CarouselHomeAdapter extends PagerAdapter {
    private Context context;
    private List<Slider> list;
    private boolean isRounded;

    public CarouselHomeAdapter(Context context, List<Slider> list, boolean isRounded) {
        this.context = context;
        this.list = list;
        this.isRounded = isRounded;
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
        if (!TextUtils.isEmpty(slider.getImage())) {
            RequestCreator request = Picasso.get().load(slider.getImage());
            if (isRounded) {
                request.transform(new RoundedTransformation(10, 0));
            }
            request.into(imageView);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(context, slider.getLinkType(), slider.getLinkValue());
            }
        });
        ((ViewPager) container).addView(view);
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

    /**
     * Opens the screen a banner's link names (see Utils.setLinkTypeIntent); an unknown or blank
     * link type does nothing. Also used by LandingSliderAdapter.
     */
    static void openLink(Context context, String linkType, String linkValue) {
        Intent intent = Utils.setLinkTypeIntent(context, linkType, linkValue);
        if (intent != null) {
            // ManufactureLandingActivity hands over the application context, which can start an
            // activity only as a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
