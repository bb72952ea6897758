package com.dramerix.naheedpk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerix.naheedpk.models.MyAddress.Area_;

import java.util.List;

/**
 * Spinner adapter over delivery areas, showing each label in the same row layout as the city
 * spinner. getItem returns the Area_ itself, so callers read the selected area's value and label.
 * The list is kept, not copied: entries the caller adds show after notifyDataSetChanged.
 */
public class AreaAdapter extends BaseAdapter {
    private List<Area_> list;

    public AreaAdapter(List<Area_> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Area_ getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindLabel(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindLabel(position, convertView, parent);
    }

    private View bindLabel(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(list.get(position).getLabel());
        return view;
    }
}
