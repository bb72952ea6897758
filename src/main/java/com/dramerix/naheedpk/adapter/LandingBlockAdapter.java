/*
 * Shows landing-page blocks, each row holding a nested RecyclerView whose layout and adapter
 * depend on the block's image count. addItem has to supply a non-null list before the RecyclerView
 * asks for the item count, because getItemCount reads the list directly. Binding resets the inner
 * RecyclerView's decorations and then picks one of two setups. With fewer than four images it
 * builds a vertical list on LandingBlockImageAdapter; otherwise it builds a horizontal strip on
 * LandingBlockBigAdapter, and it sets the row's separator to match.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.models.LandingPage.Block;

import java.util.List;

public class LandingBlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Block> list;


    public LandingBlockAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference as given and calls no notify method, so rows already bound keep their
     * old content until the adapter is refreshed.
     */
    public void addItem(List<Block> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // You inflate the XML file for this particular layout
        View view = inflater.inflate(R.layout.list_block_buffer_row, parent, false);
        return new BlockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BlockViewHolder) holder).bindItem(list.get(position));
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if addItem has not been called yet.
        return list.size();
    }

    private class BlockViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        View white_separator;
        /**
         * Read once from the inflated layout so that a recycled holder last shown as horizontal
         * can restore the layout's own visibility when it is bound as vertical.
         */
        private final int separatorDefaultVisibility;

        public BlockViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            white_separator = itemView.findViewById(R.id.white_separator);
            separatorDefaultVisibility = white_separator.getVisibility();
        }

        public void bindItem(final Block block) {
            if (block != null) {
                // A recycled holder keeps the decorations added on earlier binds, so all of them
                // are removed first; without this, spacing would stack up on every rebind.
                while (recyclerView.getItemDecorationCount() > 0) {
                    recyclerView.removeItemDecorationAt(0);
                }
                // The image count arrives as a string and parseInt throws on null or non-numeric
                // text. For example, "3" takes the vertical branch and "4" takes the horizontal
                // one.
                if (Integer.parseInt(block.getNoOfImages())<4) {
                    LandingBlockImageAdapter adapter = new LandingBlockImageAdapter(context, block.getImages());
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    recyclerView.addItemDecoration(new VerticalItemLandingDecoration(context, 7 ));
                    recyclerView.setAdapter(adapter);
                    white_separator.setVisibility(separatorDefaultVisibility);
                } else {
                    LandingBlockBigAdapter adapter = new LandingBlockBigAdapter(context, block.getImages());
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL,false);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.addItemDecoration(new HorizontalItemDecoration(context, 5));
                    recyclerView.setAdapter(adapter);
                    // The horizontal branch shows the separator; the vertical branch restores its default.
                    white_separator.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
