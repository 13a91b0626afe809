/*
 * Lists device beans in a RecyclerView. setDatas swaps in a copy of the list and redraws
 * everything. Each bound row uses CommonDeviceAdapter.bind for its name and state, and a click
 * passes that row's bean to the listener.
 */
package com.torronix.aomacommunity.framework.tuya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.torronix.aomacommunity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices a scene can use; a tap hands the device to the listener.
 */
public class DeviceChooseAdapter extends RecyclerView.Adapter<DeviceChooseAdapter.Holder> {
    private final Context mContext;
    private List<DeviceBean> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public DeviceChooseAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<DeviceBean> list) {
        // Because the list is copied, later changes to the caller's list are not seen until
        // setDatas is called again.
        mData = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_tuya_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The bean is captured as final for the click handler, so a click reports the device bound
        // at that moment and does no later index lookup.
        final DeviceBean bean = mData.get(position);
        CommonDeviceAdapter.bind(holder.itemView, bean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing; the listener is read at click time, so it
                // may be set before or after binding.
                if (mListener != null) {
                    mListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(DeviceBean deviceBean);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
