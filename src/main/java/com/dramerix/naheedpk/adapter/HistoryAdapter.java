/*
 * Shows browsing-history entries as rows with an image, name, price, struck-through old price and
 * discount text, each copied directly from a BrowsingHistory. Each holder sets its text fonts by
 * screen density when it is created. getImage separately turns a drawable name into a resource id.
 */
package com.dramerix.naheedpk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.History.BrowsingHistory;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    List<BrowsingHistory> list;

    /**
     * Keeps the caller's list rather than a copy, so changes to that list show once the adapter is
     * notified.
     */
    public HistoryAdapter(List<BrowsingHistory> list){
        this.list=list;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_history_row,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final BrowsingHistory browsingHistory=list.get(position);
        // Uses the drawable the entry already holds, so no image loading happens here.
        holder.imageProduct.setImageDrawable(browsingHistory.getDrawable());
        holder.txtProduct.setText(browsingHistory.getProductName());
        holder.txtPrice.setText(browsingHistory.getPrice());
        holder.txtCutPrice.setText(browsingHistory.getCutPrice());
        holder.txtDiscount.setText(browsingHistory.getDiscount());
        // Sets the paint flags to strike-through alone instead of adding that flag to the existing
        // ones.
        holder.txtCutPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageProduct;
        private TextView txtProduct,txtPrice,txtCutPrice,txtDiscount;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageProduct=itemView.findViewById(R.id.imageProduct);
            txtProduct=itemView.findViewById(R.id.txtProduct);
            txtPrice=itemView.findViewById(R.id.txtPrice);
            txtCutPrice=itemView.findViewById(R.id.txtCutPrice);
            txtDiscount=itemView.findViewById(R.id.txtDiscount);

            // The density tier picks the sizes for name, price and old price: up to 240 gives
            // 12/13/12, up to 320 gives 12.5/13.5/12.5, and up to 480 gives 13/14/13. The price
            // call alone passes true. Above 480 the layout's own fonts stay, and the discount text
            // is never restyled.
            if (Utils.getDensity(itemView.getContext())<=240){
                Utils.setFontFamily(itemView.getContext(),txtProduct,R.font.helvetica_regular,false,12);
                Utils.setFontFamily(itemView.getContext(),txtPrice,R.font.helvetica_regular,true,13);
                Utils.setFontFamily(itemView.getContext(),txtCutPrice,R.font.helvetica_regular,false,12);
            }else if (Utils.getDensity(itemView.getContext())<=320){
                Utils.setFontFamily(itemView.getContext(),txtProduct,R.font.helvetica_regular,false,12.5f);
                Utils.setFontFamily(itemView.getContext(),txtPrice,R.font.helvetica_regular,true,13.5f);
                Utils.setFontFamily(itemView.getContext(),txtCutPrice,R.font.helvetica_regular,false,12.5f);
            }else if (Utils.getDensity(itemView.getContext())<=480){
                Utils.setFontFamily(itemView.getContext(),txtProduct,R.font.helvetica_regular,false,13);
                Utils.setFontFamily(itemView.getContext(),txtPrice,R.font.helvetica_regular,true,14);
                Utils.setFontFamily(itemView.getContext(),txtCutPrice,R.font.helvetica_regular,false,13);
            }
        }
    }

    /**
     * Looks the name up among this app's drawables. Resources.getIdentifier returns 0 when no
     * drawable has that name.
     */
    public int getImage(String imageName,Context context) {

        int drawableResourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

        return drawableResourceId;
    }


}
