/*
 * Lists room contacts in a RecyclerView over the caller's own list, not a copy, so the caller must
 * notify the adapter after changing that list. Each row shows the contact's phone and a state
 * label. A click reports the view and the holder's current position to the OnItemClickListener.
 */
package com.torronix.aomacommunity.framework.tuya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.tuya.bean.FindUser;
import com.torronix.aomacommunity.framework.tuya.listener.OnItemClickListener;

import java.util.List;

/**
 * The other contacts of the room: phone and whether they can be invited (state other than "0").
 */
public class MyHomeListAdapter extends RecyclerView.Adapter<MyHomeListAdapter.Holder> {
    private final Context mContext;
    private final List<FindUser.RowsBean> mData;
    private OnItemClickListener mListener;

    public MyHomeListAdapter(Context context, List<FindUser.RowsBean> list) {
        mContext = context;
        // The list must not be null, and it is kept by reference.
        mData = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_tuya_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // The label depends only on graffiti_state: "0" shows ty_member_unregistered, and any
        // other value, null included, shows ty_member_invite.
        FindUser.RowsBean bean = mData.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_member_phone)).setText(bean.getContacts_phone());
        ((TextView) holder.itemView.findViewById(R.id.tv_member_state)).setText(
                "0".equals(bean.getGraffiti_state()) ? R.string.ty_member_unregistered : R.string.ty_member_invite);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read from the holder at click time, so it stays correct
                    // after items move; it can be RecyclerView.NO_POSITION while the row is being
                    // removed.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
