/*
 * Shows one device in a scene's detail list: an icon chosen by device ID, the device name, and an
 * on/off icon from the stored state. No listener is attached, so the row only displays what the
 * DeviceInfo holds when it is bound.
 */
package com.torronix.aomacommunity.framework.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fbee.zllctl.DeviceInfo;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.LogUtils;

public class SmartHomeSenceDetailHolder extends BaseViewHolder<DeviceInfo> {

    private ImageView img, statusimg;
    private TextView title;

    /**
     * Index 0 is the off icon and 1 is the on icon, matching the stored state.
     */
    private int[] onoff = {R.drawable.setting_off, R.drawable.setting_on};

    /**
     * Uses the scene-detail layout, where the name view's id is title and the state icon's id is
     * status.
     */
    public SmartHomeSenceDetailHolder(ViewGroup parent) {
        super(parent, R.layout.layout_easyrecycleview_sence_detail_item);
        img = $(R.id.img);
        title = $(R.id.title);
        statusimg = $(R.id.status);
    }

    @Override
    public void setData(final DeviceInfo data) {
        // A null item leaves the row as last bound and skips super.setData.
        if (data != null) {

            LogUtils.info(SmartHomeSenceDetailHolder.class,"data.getDeviceId()===>"+data.getDeviceId());
            // There are no cases for 0x000a or 0x0202 here, so those IDs fall to the generic icon.
            switch (data.getDeviceId()) {
                case (short) 0x0220:
                    img.setBackgroundResource(R.drawable.img_smart_home_light);
                break;
                case (short) 0x0101:
                    img.setBackgroundResource(R.drawable.img_smart_home_light);
                break;
                case (short) 0x0110:
                    img.setBackgroundResource(R.drawable.img_smart_home_light);
                    break;
                case (short) 0x0002:
                    img.setBackgroundResource(R.drawable.btn_smart_home_sence_state_normal);
                    break;
                case (short) 0x0004:
                    img.setBackgroundResource(R.drawable.img_smart_home_sence);
                    break;
                case (short) 0x0402:
                    img.setBackgroundResource(R.drawable.img_smart_home_sensor);
                    break;
                case (short) 0x0403:
                    img.setBackgroundResource(R.drawable.img_smart_home_alarm);
                    break;
                default:
                    img.setBackgroundResource(R.drawable.img_smart_home_other);
                    break;
            }
            title.setText(data.getDeviceName());


            final byte status = data.getDeviceState();
            LogUtils.info(SmartHomeSenceDetailHolder.class, "status======>" + status);
            // Only exactly 1 shows on; every other stored value shows off.
            if (status == 1) {
                statusimg.setBackgroundResource(onoff[1]);
            } else {
                statusimg.setBackgroundResource(onoff[0]);
            }

            super.setData(data);
        }
    }

}
