// Stand-in for BaseRecyclerViewAdapterHelper (not served by any registry), written for this project: an item that picks its row layout.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
