/*
 * Binds each scene condition to the shared two-line row layout, with its entity name as the title
 * and its expression display text as the detail. Holder caches no views, so each bind looks both
 * text views up again.
 */
package com.torronix.aomacommunity.framework.tuya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.torronix.aomacommunity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of the scene being built: device name and what it does. The list is kept, not copied;
 * the caller calls notifyDataSetChanged after changing it.
 */
public class SceneConditionAdapter extends RecyclerView.Adapter<SceneConditionAdapter.Holder> {
    private final Context mContext;
    /**
     * Starts empty, so the count is 0 before setData is called.
     */
    private List<SceneCondition> mData = new ArrayList<>();

    public SceneConditionAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SceneCondition> list) {
        mData = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_tuya_scene_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // RecyclerView asks only for positions below getItemCount, so mData is non-null here.
        SceneCondition bean = mData.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_row_title)).setText(bean.getEntityName());
        ((TextView) holder.itemView.findViewById(R.id.tv_row_detail)).setText(bean.getExprDisplay());
    }

    @Override
    public int getItemCount() {
        // A null list from setData counts as empty instead of throwing, so no rows are shown.
        return mData == null ? 0 : mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
