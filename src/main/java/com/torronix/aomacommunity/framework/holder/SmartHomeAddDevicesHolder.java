/*
 * Binds a DeviceInfo to a device row: it picks an icon from the device ID, shows the name and an
 * on/off icon, and paints the row blue or white from the item's background flag. Tapping the row
 * flips the on/off icon and writes the new state back into the DeviceInfo. No command is sent from
 * this class. The tap flags are fields of the holder, not of the item, so they stay as they are
 * when a recycled holder is bound to another device.
 */
package com.torronix.aomacommunity.framework.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fbee.zllctl.DeviceInfo;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.LogUtils;

public class SmartHomeAddDevicesHolder extends BaseViewHolder<DeviceInfo> {

    private ImageView img, statusimg;
    private TextView title, status;
    private LinearLayout linearLayout;
    private LinearLayout linear;
    /**
     * isFlagFirst is cleared by the first tap and is never set back to true by setData. Later rows
     * bound to this holder therefore take the else branch from their first tap.
     */
    private boolean flagPress = true,isFlagFirst = true;

    /**
     * Indexed by state: 0 gives the off icon and 1 gives the on icon, so newStatus can be used
     * directly as the index.
     */
    private int[] onoff = {R.drawable.setting_off, R.drawable.setting_on};

    /**
     * Inflates the shared device-item layout and looks up its child views once, so setData only
     * has to update them.
     */
    public SmartHomeAddDevicesHolder(ViewGroup parent) {
        super(parent, R.layout.layout_easyrecycleview_devices_item);
        img = $(R.id.img);
        title = $(R.id.name);
        status = $(R.id.status);
        statusimg = $(R.id.status_img);
        linearLayout = $(R.id.smarthome_easyrecycleview_devices_linearlayout);
        linear = $(R.id.linear);
    }

    @Override
    public void setData(final DeviceInfo data) {
        if (data != null) {

            LogUtils.info(SmartHomeAddDevicesHolder.class,"data.getDeviceId()===>"+data.getDeviceId());
            // IDs are compared as shorts. The first three cases share one icon, and any ID not
            // listed gets the generic icon.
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


            // Only a stored state of exactly 1 shows the on icon. A state of 0, or any other value
            // such as 2, shows off.
            final byte status = data.getDeviceState();
            LogUtils.info(SmartHomeAddDevicesHolder.class,"status======>"+status);
            if (status == 1) {
                statusimg.setBackgroundResource(onoff[1]);
            } else {
                statusimg.setBackgroundResource(onoff[0]);
            }
            // The listener reads data's state again on each tap rather than using the captured
            // status. That way it sees the value written by the previous tap.
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LogUtils.info(SmartHomeAddDevicesHolder.class,"onclick  status======>"+status);
                    int newStatus = 1;
                    byte sta = data.getDeviceState();
                    // On the holder's first tap, a state of 0 becomes 1 and any other state
                    // becomes 0. For example, a stored 2 turns off.
                    if(isFlagFirst){
                        isFlagFirst = false;
                        if(sta == 0){
                            flagPress = false;   //点开
                        }else {
                            flagPress = true;
                            newStatus = 0;
                        }

                    }else  {
                        // Later clicks also follow the current state in data: 0 turns on, any
                        // other value turns off.
                        newStatus = sta == 0 ? 1 : 0;
                        flagPress =  !flagPress;
                    }

                    // Storing the state in data lets the next tap, and any later rebind of this
                    // item, start from the new value.
                    data.setDeviceState((byte)newStatus);

                    statusimg.setBackgroundResource(onoff[newStatus]);
                }
            });

            // The row background depends only on isBackgrountState. It is set on every bind so a
            // recycled row never keeps the previous item's color.
            if(data.isBackgrountState()){
                linearLayout.setBackgroundResource(R.color.blue);
            }else {
                linearLayout.setBackgroundResource(R.color.white);
            }
            super.setData(data);
        }
    }
}
