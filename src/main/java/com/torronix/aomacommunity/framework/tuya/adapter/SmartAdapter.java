/*
 * Lists scenes or automations in one row layout, and the constructor's type decides for the whole
 * adapter which control each row shows. setData copies the list and redraws. Each bind wires the
 * row's button, switch and long press to whichever listeners are set at the moment of the tap,
 * passing the bean bound at that time. The detail line counts the bean's conditions and actions.
 */
package com.torronix.aomacommunity.framework.tuya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.tuya.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene rows (type 0) carry a run button, automation rows (type 1) an on/off switch showing
 * whether the automation is enabled. A long press reports the row's position.
 */
public class SmartAdapter extends RecyclerView.Adapter<SmartAdapter.Holder> {
    private final Context mContext;
    /**
     * 0 shows the run button and hides the switch; any other value does the reverse.
     */
    private final int mType;
    private List<SceneBean> mData = new ArrayList<>();
    private OnExecuteListener mExecuteListener;
    private OnSwitchListener mSwitchListener;
    private OnItemLongClickListener mLongClickListener;

    public SmartAdapter(Context context, int type) {
        mContext = context;
        mType = type;
    }

    public void setData(List<SceneBean> list) {
        // Because of the copy, later changes to the caller's list don't reach the adapter until
        // setData is called again.
        mData = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setOnExecuteListener(OnExecuteListener listener) {
        mExecuteListener = listener;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mSwitchListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_tuya_smart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final SceneBean bean = mData.get(position);
        // Null condition or action lists count as 0. For example, a scene with 2 conditions and no
        // action list formats the detail with 2 and 0.
        int conditions = bean.getConditions() == null ? 0 : bean.getConditions().size();
        int actions = bean.getActions() == null ? 0 : bean.getActions().size();
        holder.name.setText(bean.getName());
        holder.detail.setText(mContext.getString(R.string.ty_smart_detail, conditions, actions));
        holder.execute.setVisibility(mType == 0 ? View.VISIBLE : View.GONE);
        holder.enable.setVisibility(mType == 0 ? View.GONE : View.VISIBLE);
        // The holder may be recycled from another row, and its old listener would fire on
        // setChecked and report a toggle of the wrong bean; clearing it first keeps binding
        // silent.
        holder.enable.setOnCheckedChangeListener(null);
        holder.enable.setChecked(bean.isEnabled());
        // Only a toggle made after binding reaches here, with the new checked state.
        holder.enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSwitchListener != null) {
                    mSwitchListener.onSwitchAutomation(bean, isChecked);
                }
            }
        });
        holder.execute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExecuteListener != null) {
                    mExecuteListener.onExecute(bean);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongClickListener != null) {
                    // The position is read at press time, so it stays right after rows move; it is
                    // RecyclerView.NO_POSITION if the row is being removed.
                    mLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Consuming the press even without a listener keeps it from also counting as a
                // click.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnExecuteListener {
        void onExecute(SceneBean data);
    }

    public interface OnSwitchListener {
        void onSwitchAutomation(SceneBean bean, boolean isChecked);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;
        final Button execute;
        final Switch enable;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_smart_name);
            detail = itemView.findViewById(R.id.tv_smart_detail);
            execute = itemView.findViewById(R.id.btn_smart_execute);
            enable = itemView.findViewById(R.id.sw_smart);
        }
    }
}
