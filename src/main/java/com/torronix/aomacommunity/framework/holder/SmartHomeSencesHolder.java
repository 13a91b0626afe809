/*
 * Binds a SenceQuery to a scene row that shows the scene's name. When the row is tapped, it calls
 * setSence on AomaCommunity's serial object with that scene's ID.
 */
package com.torronix.aomacommunity.framework.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.model.SenceQuery;

public class SmartHomeSencesHolder extends BaseViewHolder<SenceQuery> {
    private ImageView img;
    private TextView title;
    private LinearLayout linear;
    private ImageView statusimg;

    public SmartHomeSencesHolder(ViewGroup parent) {
        super(parent, R.layout.layout_easyrecycleview_sence_item);
        img = $(R.id.img);
        title = $(R.id.title);
        statusimg=$(R.id.status);
        linear=$(R.id.linear);
    }

    @Override
    public void setData(final SenceQuery data) {
        // A null item skips both the label and the listener, so the row keeps whatever it had from
        // its last bind.
        if (data != null) {
           title.setText(data.getScenceName());
            // A new listener is attached on every bind and captures the item just bound. A tap
            // therefore always sends the ID of the scene the row currently shows.
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AomaCommunity.getInstance().getSerial().setSence(data.getScenceID());
                }
            });
            super.setData(data);
        }
    }
}
