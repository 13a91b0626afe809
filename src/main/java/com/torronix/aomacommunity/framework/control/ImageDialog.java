/*
 * Shows one picture in a dialog with a close button. The constructor inflates the layout and
 * routes the button's clicks to this class's onClick, which dismisses the dialog. setImageUrl
 * loads the picture from a URL into the image view through the shared Glide instance.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.GlideUtils;

/**
 * 显示图片的dialog，带关闭按钮
 */
public class ImageDialog extends BaseDialog implements View.OnClickListener{

    private ImageView imagePicture;
    private Button btnClose;

    public ImageDialog(Context activity) {
        super(activity);
        setContentView(R.layout.layout_image_dialog);
        //获取控件
        imagePicture= (ImageView) findViewById(R.id.image_dialog_image_picture);
        btnClose= (Button) findViewById(R.id.image_dialog_btn_close);
        //设置控件点击监听器
        btnClose.setOnClickListener(this);
    }

    /**
     * 设置图片的地址
     */
    public void setImageUrl(String url) {
        // Glide loads asynchronously, so the picture appears once the load finishes rather than
        // when this returns.
        GlideUtils.getGlide().load(url).into(imagePicture);
    }

    @Override
    public void onClick(View v) {
        if(v==btnClose){
            dismiss();
        }
    }
}
