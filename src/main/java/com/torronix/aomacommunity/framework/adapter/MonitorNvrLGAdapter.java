/*
 * Adapts a flat list of group and channel entries into an expandable list with two row layouts.
 * Group rows (MonitorNvrLGPersonQuery) show a device name and an open or closed icon, and a tap
 * toggles expansion of their children. Channel rows (MonitorNvrLGChildQuery) show a numbered label
 * with an online or offline word. A channel's number is found by walking back through mData to its
 * group row, so numbering relies on channels sitting directly after their group.
 */
package com.torronix.aomacommunity.framework.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.model.MonitorNvrLGChildQuery;
import com.torronix.aomacommunity.framework.model.MonitorNvrLGPersonQuery;

import java.util.List;

public class MonitorNvrLGAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    private int num = 0;

    public MonitorNvrLGAdapter(List<MultiItemEntity> data) {
        super(data);
        // The library picks each row's layout by matching the entity's item type against these
        // keys. Group entities must therefore report TYPE_LEVEL_0 and channel entities
        // TYPE_LEVEL_1, or the casts in convert throw.
        addItemType(TYPE_LEVEL_0, R.layout.layout_monitor_item_group);
        addItemType(TYPE_LEVEL_1, R.layout.layout_monitor_item_child);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        int type = helper.getItemViewType();
        switch (type) {
            case TYPE_LEVEL_0:
                final MonitorNvrLGPersonQuery nvrLGPersonQuery = (MonitorNvrLGPersonQuery) item;
                int position = helper.getAdapterPosition();
                helper.setText(R.id.monitor_item_group_text_device, nvrLGPersonQuery.getDeviceName());
                if (nvrLGPersonQuery.isExpanded()) {
                    helper.setImageResource(R.id.monitor_item_group_image_icon, R.drawable.icon_group_opened);
                } else {
                    helper.setImageResource(R.id.monitor_item_group_image_icon, R.drawable.icon_group_closed);
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not when the row is bound,
                        // because expanding or collapsing a group shifts the rows after it.
                        int pos = helper.getAdapterPosition();
                        if (nvrLGPersonQuery.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });

                break;

            case TYPE_LEVEL_1:
                MonitorNvrLGChildQuery nvrLGChildQuery = (MonitorNvrLGChildQuery) item;
                num = getChildNumber(item);
                String channelOnline = nvrLGChildQuery.isChannelOnline() ? "在线" : "离线";
                helper.setText(R.id.monitor_item_child_text_channel, "监控设备" + num + ":" + channelOnline);

                // Taps on the channel row go to the child-click listener that the caller sets on
                // the adapter.
                helper.addOnClickListener(R.id.monitor_item_child);
                break;
        }
    }

    // 1-based index of a channel row within its group, counted back to the preceding group row.
    private int getChildNumber(MultiItemEntity item) {
        int n = 0;
        // Example: for data [group, ch, ch, ch], the last channel starts at i=3 and counts at 3, 2
        // and 1, then stops at the group at index 0, giving 3. An item not found in mData gives 0.
        for (int i = mData.indexOf(item); i >= 0 && !(mData.get(i) instanceof MonitorNvrLGPersonQuery); i--) {
            n++;
        }
        return n;
    }

}
