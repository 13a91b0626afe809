/*
 * Long-press callbacks for list items. They carry the pressed view and its position, or also its
 * view holder.
 */
package com.torronix.aomacommunity.framework.tuya.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {
    /**
     * 声明item中某个view的长点击的抽象方法，使外界可以监听
     */
    void onItemLongClick(View view, int position);
    void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, View view);
}
