/*
 * Shows a list of strings in a Spinner as single text rows, using the platform's simple spinner
 * layout for the closed field and its drop-down layout for the open list. getView and
 * getDropDownView both go through row, which differs only in the layout it inflates, and the list
 * is held as passed rather than copied.
 */
package com.torronix.aomacommunity.framework.tuya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Phone numbers for a Spinner; getItem gives the number itself.
 */
public class SPAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mData;

    public SPAdapter(Context context, List<String> list) {
        mContext = context;
        mData = list;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Reuses convertView when the Spinner hands one back and inflates the given layout otherwise;
     * the cast needs that layout's root to be a TextView.
     */
    private View row(int position, View convertView, ViewGroup parent, int layout) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(layout, parent, false));
        view.setText(getItem(position));
        return view;
    }
}
