/*
 * Shows a message dialog with an optional title and a confirm button. By default the constructor
 * binds the button to this class's onClick, which only dismisses the dialog.
 * setOnConfirmClickListener replaces that binding with a wrapper that dismisses and then calls the
 * caller's listener. Text can be given either as a resource id or as a string.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

/**
 * 自定义提示消息dialog，包含标题和提示内容
 */
public class InfoDialog extends BaseDialog implements View.OnClickListener{

    private TextView textTitle;
    private View viewLine;
    private TextView textInfo;
    private Button btnConfirm;

    public InfoDialog(Context activity) {
        super(activity);
        setContentView(R.layout.layout_info_dialog);
        //获取控件
        textTitle= (TextView) findViewById(R.id.info_dialog_text_title);
        viewLine=findViewById(R.id.info_dialog_view_line);
        textInfo= (TextView) findViewById(R.id.info_dialog_text_info);
        btnConfirm= (Button) findViewById(R.id.info_dialog_btn_confirm);
        //设置控件点击监听器
        btnConfirm.setOnClickListener(this);
    }

    /**
     * 设置标题显示内容
     */
    public void setTextTitle(int resId) {
        textTitle.setText(resId);
        textTitle.setVisibility(View.VISIBLE);
        // The divider line is made visible together with the title.
        viewLine.setVisibility(View.VISIBLE);
    }

    /**
     * 设置内容显示内容
     */
    public void setTextInfo(int resId) {
        textInfo.setText(resId);
    }

    /**
     * 设置内容显示内容
     */
    public void setTextInfo(String info) {
        textInfo.setText(info);
    }

    /**
     * 设置确定按钮的监听器
     */
    public void setOnConfirmClickListener(final View.OnClickListener onClickListener) {
        // The passed listener is called without a null check, so it must be non-null.
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //使当前dialog消失
                InfoDialog.this.dismiss();
                //点击确定按钮后执行的功能
                onClickListener.onClick(v);
            }
        };
        //按钮的点击事件
        btnConfirm.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Used only until setOnConfirmClickListener rebinds the button to its wrapper.
        if(v==btnConfirm){
            dismiss();
        }
    }
}
