/*
 * Shows one product as a grid cell. The constructor inflates my_product_grid into this layout and
 * caches its child views, and initData then fills them from a Product_. The discount flag, the
 * getKarachiOnly flag and the review summary each switch parts of the cell on or off, and Glide
 * loads the image into a custom target. Because the same view may be rebound to other products,
 * the image view's tag records which URL it should show.
 */
package com.dramerix.naheedpk.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Product.Product_;

public class MyProductGrid extends RelativeLayout
{

    private Context context;
    private TextView txtProduct, txtPrice, txtCutPrice, txtDiscount, imageView_karachi;
    private ImageView imageProduct;
    private RatingBar ratingBar;
    private RelativeLayout relativeProduct;

    public MyProductGrid(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // attachToRoot is true, so the inflated children become children of this layout and
        // findViewById in initViews can reach them; initViews must run after this call.
        LayoutInflater.from(context).inflate(R.layout.my_product_grid, this, true);

        initViews();

    }


    private void initViews()
    {
        txtProduct = findViewById(R.id.txtProduct);
        imageProduct = findViewById(R.id.imageProduct);
        txtPrice = findViewById(R.id.txtPrice);
        txtDiscount = findViewById(R.id.txtDiscount);
        txtCutPrice = findViewById(R.id.txtCutPrice);
        ratingBar = findViewById(R.id.ratingBar);
        relativeProduct = findViewById(R.id.relativeProduct);
        imageView_karachi = findViewById(R.id.imageView_karachi);
    }

    /**
     * A null product returns at once and leaves whatever the previous call displayed.
     */
    public void initData(Product_ mProduct)
    {
        if(mProduct == null)
        {
            return;
        }

        if(mProduct.getDiscount())
        {
            txtDiscount.setVisibility(View.VISIBLE);
            // For a discount percent of 15 this shows "-15%". The original price goes to
            // txtCutPrice with a strike-through, and txtPrice shows the final price.
            txtDiscount.setText("-"+mProduct.getDiscountPercent()+"%");
            txtCutPrice.setText(mProduct.getPrice());
            txtCutPrice.setPaintFlags(txtCutPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else
        {
            txtDiscount.setVisibility(View.GONE);
            // The strike-through paint flag stays set here; only the text is cleared.
            txtCutPrice.setText("");
        }

        txtPrice.setText(mProduct.getFinalPrice());
        txtProduct.setText(mProduct.getName());


        if(mProduct.getKarachiOnly())
            imageView_karachi.setVisibility(View.VISIBLE);
        else
            imageView_karachi.setVisibility(View.GONE);

        // With no image URL, the view keeps its previous drawable and tag.
        if(mProduct.getImage() != null)
        {
            // Loads when the view has no drawable yet or shows another product's image, which is
            // kept in the view tag. The load is decoded at 700x500 px.
            if(imageProduct.getDrawable() == null || !mProduct.getImage().equals(imageProduct.getTag()))
            {
                imageProduct.setTag(mProduct.getImage());
                Glide.with(context).load(mProduct.getImage())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .apply(new RequestOptions().override(700, 500))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
                            {
                                // The view may have been rebound to another product before this
                                // load finished. Setting the drawable only when the tag still
                                // matches keeps a late result from overwriting the newer image.
                                if(mProduct.getImage().equals(imageProduct.getTag()))
                                    imageProduct.setImageDrawable(resource);
                            }

                            // Left empty, so the drawable already shown stays in place when Glide
                            // clears this target.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }


        }


        // A null or empty summary leaves padding, rating visibility and cell height as they were.
        if(!TextUtils.isEmpty(mProduct.getReviewsSummary()))
        {
            // The summary must parse as a float. A value such as 4.5 shows the rating bar with
            // that rating, gives the price a 7 px bottom padding and sets the cell height to 270
            // dp in pixels. A value of 0 or less hides the bar, takes the bottom padding from a
            // dimension and uses a wrap-content height.
            if(Float.parseFloat(mProduct.getReviewsSummary()) > 0)
            {
                txtPrice.setPadding((int) context.getResources().getDimension(R.dimen.product_row_product_price_padding_left), 0,
                                    (int) context.getResources().getDimension(R.dimen.product_row_product_price_padding_right), 7);

                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


                // Both outcomes of the density check set 270 dp, converted to pixels by
                // Utils.dpToPx.
                if(Utils.getDensity(context) <= DisplayMetrics.DENSITY_HIGH)
                    params.height = Utils.dpToPx(context, 270);
                else
                    params.height = Utils.dpToPx(context, 270);

                relativeProduct.setLayoutParams(params);

                ratingBar.setRating(Float.parseFloat(mProduct.getReviewsSummary()));
                ratingBar.setVisibility(View.VISIBLE);
            }
            else
            {
                txtPrice.setPadding((int) context.getResources().getDimension(R.dimen.product_row_product_price_padding_left), 0,
                                    (int) context.getResources().getDimension(R.dimen.product_row_product_price_padding_right),
                                    (int)context.getResources().getDimension(R.dimen.product_row_product_price_padding_bottom));

                ratingBar.setVisibility(View.GONE);

                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                relativeProduct.setLayoutParams(params);
            }
        }
    }
}
