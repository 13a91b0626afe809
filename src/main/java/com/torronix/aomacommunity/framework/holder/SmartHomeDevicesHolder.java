/*
 * Binds a DeviceInfo to a controllable device row. It picks the icon from the device ID, shows the
 * name, and decides whether the on/off icon shows the stored state or keeps the layout's default.
 * Tapping the on/off icon stores the new state and sends it through setDeviceState on
 * AomaCommunity's serial object. For the one ID that shows a stop icon, tapping that icon sends
 * state 2. isFlagFirst is reset on every bind, so the first tap after binding starts from the
 * item's stored state.
 */
package com.torronix.aomacommunity.framework.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fbee.zllctl.DeviceInfo;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.LogUtils;

public class SmartHomeDevicesHolder extends BaseViewHolder<DeviceInfo> {
    private ImageView img, statusimg, stopimg;
    private TextView title;
    /**
     * Index 0 is off and 1 is on; the toggle uses newStatus 0 or 1 as the index. Index 2 is the
     * inactive stop icon and 3 is the active one.
     */
    private int[] onoff = {R.drawable.setting_off, R.drawable.setting_on, R.drawable.img_smart_home_unable_stop, R.drawable.img_samrt_home_enable_stop};
    private boolean flagPress = true, isFlagFirst = true;
    private LinearLayout linearLayout;
    private Drawable statusDefault;

    public SmartHomeDevicesHolder(ViewGroup parent) {
        super(parent, R.layout.layout_easyrecycleview_devices_item);
        img = $(R.id.img);
        title = $(R.id.name);
        stopimg=$(R.id.status_stop);
        statusimg = $(R.id.status_img);
        // Taken before any bind changes the background, so rows without a state icon can be
        // returned to the layout's original look.
        statusDefault = statusimg.getBackground();
        linearLayout = $(R.id.linear);
    }

    @Override
    public void setData(final DeviceInfo data) {
        if (data != null) {

            LogUtils.info(SmartHomeDevicesHolder.class, "data.getDeviceId()===>" + data.getDeviceId());

            final byte status = data.getDeviceState();
            title.setText(data.getDeviceName());

            // Without this reset, the first tap on a newly bound item would follow flagPress left
            // over from the previous item instead of this item's stored state.
            isFlagFirst = true;
            // Cleared for IDs whose state icon must not be refreshed. For those IDs, statusimg
            // shows the layout's default icon.
            boolean isShowImg=true;
            // Hidden before the switch so that a recycled holder which last showed the stop icon
            // does not keep showing it for other IDs.
            stopimg.setVisibility(ImageView.GONE);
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
                case (short) 0x000a:
                    img.setBackgroundResource(R.drawable.img_smart_home_key);
                    isShowImg=false;
                    break;
                case (short) 0x0202:                    //小窗帘
                    img.setBackgroundResource(R.drawable.img_smart_home_sunblind);
                    // Visibility is shown only in this case. Other IDs keep stopimg hidden, and
                    // the toggle below checks it.
                    stopimg.setVisibility(ImageView.VISIBLE);
                    // A stored state of 2 or 3 shows the active stop icon; anything else shows the
                    // inactive one.
                    if(status==2||status==3){
                        stopimg.setBackgroundResource(onoff[3]);
                    }else{
                        stopimg.setBackgroundResource(onoff[2]);
                    }
                    break;
                case (short) 0x0402:
                    img.setBackgroundResource(R.drawable.img_smart_home_sensor);
                  isShowImg=false;
                    break;
                case (short) 0x0403:
                    img.setBackgroundResource(R.drawable.img_smart_home_alarm);
                    break;
                default:
                    img.setBackgroundResource(R.drawable.img_smart_home_other);
                    isShowImg=false;
                    break;
            }
            if(isShowImg==true){
                // A state other than 0 or 1, such as 2 after a stop tap, sets neither icon.
                // statusimg then keeps whatever it showed before, which may be from another item.
                if (status == 1) {
                    statusimg.setBackgroundResource(onoff[1]);
                } else if(status==0){
                    statusimg.setBackgroundResource(onoff[0]);
                }
            }else{
                statusimg.setBackgroundDrawable(statusDefault);
            }
            // The listener is attached on every bind. A GONE view gets no taps, so it only acts on
            // the row with the stop icon showing. State 2 is stored locally before it is sent.
            stopimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    data.setDeviceState((byte)2);
                    stopimg.setBackgroundResource(onoff[3]);
                    AomaCommunity.getInstance().getSerial().setDeviceState(data, 2);
                }
            });
            statusimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int newStatus = 1;
                    byte sta = data.getDeviceState();
                    // Only the first tap reads data's state: 0 gives 1, and anything else gives 0.
                    // After that, flagPress alone decides the value and flips on each tap, so a
                    // stored 0 yields 1, then 0, then 1.
                    if (isFlagFirst) {
                        isFlagFirst = false;
                        if (sta == 0) {
                            flagPress = false;   //点开
                        } else {
                            flagPress = true;
                            newStatus = 0;
                        }
                    } else {
                        newStatus = flagPress ? 1 : 0;
                        flagPress = !flagPress;
                    }
                    data.setDeviceState((byte)newStatus);
                    statusimg.setBackgroundResource(onoff[newStatus]);
                    // Any toggle sets the stop icon back to its inactive look, but only on the row
                    // where it is visible.
                    if(stopimg.getVisibility()==ImageView.VISIBLE){
                        stopimg.setBackgroundResource(onoff[2]);
                    }
                    // The command is sent after the local state and icons have already changed.
                    AomaCommunity.getInstance().getSerial().setDeviceState(data, newStatus);
                }
            });
        }
        // Placed outside the null check, so it runs even when data is null.
        super.setData(data);
    }
}
