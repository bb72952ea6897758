/*
 * Holds a RecyclerView row and looks up its txt_title TextView once, so binding code can set the
 * title without searching again.
 */
package com.dramerix.naheedpk.viewmodel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.R;

public class TitleViewHolder extends RecyclerView.ViewHolder
{

    public TextView txt_title;
    public TitleViewHolder(@NonNull View itemView) {
        super(itemView);
        txt_title = itemView.findViewById(R.id.txt_title);

    }
}
