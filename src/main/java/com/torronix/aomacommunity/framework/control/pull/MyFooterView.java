/*
 * Inflates the layout shown at the bottom of MyListView while more items load; it keeps no state
 * of its own.
 */
package com.torronix.aomacommunity.framework.control.pull;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.torronix.aomacommunity.R;

public class MyFooterView extends FrameLayout {

    public MyFooterView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_my_footer, this);
    }

}
