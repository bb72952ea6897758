/*
 * Shows product reviews, one row per Individual. Each row has a title, the review text, a line of
 * the form "Reviewed by <nickname> on <date>" with the nickname in bold, and a star rating. A
 * divider sits under every row except the last. Rows are inflated with the Context passed to the
 * constructor, and the list is read by position with no copy.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.models.ProductDetail.Individual;

import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.MyViewHolder> {


    private Context context;
    private List<Individual> objects;


    public ReviewAdapter(Context context, int textViewResourceId,
                         List<Individual> objects) {

        this.context = context;
        this.objects = objects;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflation uses the constructor's context rather than the parent's, but still passes the
        // parent so the row gets the parent's layout params.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.list_review_row, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        Individual individual = objects.get(position);

        holder.txt_heading.setText(individual.getTitle());
        holder.txt_review.setText(individual.getDetail());

        // The line is built as HTML text. For nickname N and date D it reads "Reviewed by N on D"
        // with N in bold; any markup inside the nickname is also interpreted.
        Spanned name = Html.fromHtml("<font>Reviewed by <b>" + individual.getNickname() + "</b> on " + individual.getDate() + "</font>");

        holder.txt_name.setText(name);

        // The rating arrives as text. Null clears the bar, and non-numeric text throws
        // NumberFormatException.
        if (individual.getRating() != null)
            holder.ratingBar.setRating(Float.parseFloat(individual.getRating()));
        else
            holder.ratingBar.setRating(0f);

        // The divider is set both ways because rows are recycled. With 3 reviews, only position 2
        // hides it.
        if (position == (getItemCount() - 1))
            holder.separator.setVisibility(View.GONE);
        else
            holder.separator.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_heading;
        public TextView txt_review;
        public TextView txt_name;
        public RatingBar ratingBar;
        public View separator;

        public MyViewHolder(View view) {

            super(view);
            txt_heading = (TextView) view.findViewById(R.id.txt_heading);
            txt_review = (TextView) view.findViewById(R.id.txt_review);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            ratingBar = view.findViewById(R.id.ratingBar);
            separator = view.findViewById(R.id.separator);

        }
    }
}
