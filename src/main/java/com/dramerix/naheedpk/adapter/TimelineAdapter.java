/*
 * Lists an order's tracking steps, one row per OrderTimeline entry showing its label and value,
 * with the timeline heading visible only on the first row. The status given at construction
 * applies to every row: when it equals "shipped", ignoring case, each row's marker view gets a
 * fixed background color.
 */
package com.dramerix.naheedpk.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.models.TrackOrder.OrderTimeline;

import java.util.List;

public class TimelineAdapter  extends RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder> {
    List<OrderTimeline> list;
    String status;
    public TimelineAdapter(String status,List<OrderTimeline> list) {
        this.list=list;
        this.status=status;
    }

    @NonNull
    @Override
    public TimelineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track_timeline, parent, false);
        return new TimelineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimelineViewHolder holder, int position) {
        // Only row 0 keeps the timeline heading. A recycled holder bound at row 0 shows it again.
        if(position>0){
            holder.textViewOrderTimeline.setVisibility(View.GONE);
        } else {
            holder.textViewOrderTimeline.setVisibility(View.VISIBLE);
        }

        // status must not be null here, since equalsIgnoreCase is called on it; any other status
        // leaves the marker's background as it is.
        if(status.equalsIgnoreCase("shipped")){
            holder.imageView3.setBackgroundColor(Color.parseColor("#f4c269"));
        }

        holder.textViewOrder.setText(list.get(position).getLabel());
        holder.textViewOrderDate.setText(list.get(position).getValue());


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the heading, label, date and marker views once per inflated row.
     */
    static class TimelineViewHolder extends RecyclerView.ViewHolder{
        TextView textViewOrderTimeline,textViewOrder,textViewOrderDate;
        View imageView3;
        public TimelineViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewOrderTimeline=itemView.findViewById(R.id.textViewOrderTimeline);
            textViewOrder=itemView.findViewById(R.id.textViewOrder);
            textViewOrderDate=itemView.findViewById(R.id.textViewOrderDate);
            imageView3 = itemView.findViewById(R.id.imageView3);
        }
    }
}
