/*
 * Shows a loading dialog with a spinning icon and a message. show starts a rotating animation on
 * the icon each time the dialog appears, and dismiss clears it, so the animation runs only while
 * the dialog is visible. setText sets the message from a string resource.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

public class LoadingDialog extends BaseDialog {

    private ImageView icon;
    private TextView text;

    public LoadingDialog(Context activity) {
        super(activity);
        setContentView(R.layout.layout_loading_dialog);
        //获取控件
        icon = (ImageView) findViewById(R.id.loading_dialog_icon);
        text = (TextView) findViewById(R.id.loading_dialog_text);
    }

    /**
     * 设置加载提示文字
     */
    public void setText(int resId) {
        text.setText(resId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the animation on dismiss means the next show starts a fresh one.
        icon.clearAnimation();
    }

    @Override
    public void show() {
        super.show();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
        icon.startAnimation(animation);

    }
}
