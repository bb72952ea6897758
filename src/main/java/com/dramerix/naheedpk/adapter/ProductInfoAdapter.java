/*
 * Shows a product's additional info as rows of label, value and an optional icon for an
 * ArrayAdapter-backed list. Each getView call inflates a fresh row instead of reusing convertView,
 * sets both texts in the bundled regular font, and loads the icon with Glide only when its URL is
 * non-empty.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.models.ProductDetail.AdditionalInfo;

import java.util.List;

public class ProductInfoAdapter extends ArrayAdapter<AdditionalInfo> {
    Context context;
    List<AdditionalInfo> objects;

    /**
     * Keeps its own reference to the list so getView reads each row from it directly.
     */
    public ProductInfoAdapter(Context context, int resource, List<AdditionalInfo> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_product_info_row, parent, false);
        AdditionalInfo info = objects.get(position);
        TextView name = (TextView) view.findViewById(R.id.txt_name);
        TextView status = (TextView) view.findViewById(R.id.txt_status);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        final Typeface regular = ResourcesCompat.getFont(context, R.font.proximanova_regular);
        name.setTypeface(regular);
        status.setTypeface(regular);
        name.setText(info.getLabel());
        status.setText(info.getValue());
        // A null or empty icon leaves the image view untouched; since every row is freshly
        // inflated, no earlier image can linger in it.
        if (info.getIcon() != null) {
            if (!TextUtils.isEmpty(info.getIcon())) {
                Glide.with(context).load(info.getIcon()).into(imageView);
            }
        }
        return view;
    }

}
