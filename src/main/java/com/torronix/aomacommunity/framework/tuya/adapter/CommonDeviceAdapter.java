/*
 * Shows device beans through a BaseAdapter: setData replaces a private copy and redraws, and
 * getView reuses or inflates a row and hands it to bind. bind is static and package-level, so
 * DeviceChooseAdapter fills the same layout the same way.
 */
package com.torronix.aomacommunity.framework.tuya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.torronix.aomacommunity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Device rows (name, online state) in the order given, so a row's position indexes the caller's
 * list.
 */
public class CommonDeviceAdapter extends BaseAdapter {
    private final Context mContext;
    private List<DeviceBean> mData = new ArrayList<>();

    public CommonDeviceAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the list, so the caller may go on changing its own.
     */
    public void setData(List<DeviceBean> list) {
        mData = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DeviceBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only new rows are inflated; bind then
        // overwrites both text views either way.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_tuya_device, parent, false);
        bind(view, getItem(position));
        return view;
    }

    static void bind(View view, DeviceBean bean) {
        ((TextView) view.findViewById(R.id.tv_device_name)).setText(bean.getName());
        // getIsOnline returns a Boolean that may be null; null counts as offline instead of
        // failing on unboxing.
        boolean online = bean.getIsOnline() != null && bean.getIsOnline();
        ((TextView) view.findViewById(R.id.tv_device_state)).setText(online ? R.string.ty_online : R.string.ty_offline);
    }
}
