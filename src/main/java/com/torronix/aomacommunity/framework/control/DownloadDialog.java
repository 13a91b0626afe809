/*
 * Shows a download dialog with an optional title, an info line and a progress bar on a 0–100
 * scale. The constructor inflates the layout, looks up its views and binds a hidden button to an
 * internal listener. That listener dismisses the dialog and then forwards the click to whatever
 * external listener was last stored with setOnClickListener. Callers push text and progress in
 * through the setters as the download advances.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

/**
 * 自定义下载dialog，包含标题、内容和进度，可设置监听器
 */
public class DownloadDialog extends BaseDialog{

    private TextView textTitle;
    private View viewLine;
    private TextView textInfo;
    private ProgressBar progressBar;
    private Button btnInvisible;
    /**
     * Wraps the external listener. It is built once and bound to the hidden button, so the
     * external one can be swapped without rebinding.
     */
    private View.OnClickListener internalListener;
    private View.OnClickListener externalListener;

    public DownloadDialog(Context activity) {
        super(activity);
        setContentView(R.layout.layout_download_dialog);
        //获取控件
        textTitle= (TextView) findViewById(R.id.download_dialog_text_title);
        viewLine=findViewById(R.id.download_dialog_view_line);
        textInfo= (TextView) findViewById(R.id.download_dialog_text_info);
        progressBar= (ProgressBar) findViewById(R.id.download_dialog_progress_bar);
        btnInvisible= (Button) findViewById(R.id.download_dialog_btn_invisible);
        //初始化progressbar
        progressBar.setMax(100);
        //设置不可见按钮点击监听器
        internalListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before forwarding, so the external listener runs with the dialog
                // already closed. The field is read at click time, so a listener set late, or none
                // at all, is handled.
                DownloadDialog.this.dismiss();
                if(externalListener!=null)
                    externalListener.onClick(v);
            }
        };
        btnInvisible.setOnClickListener(internalListener);
    }

    /**
     * 设置标题显示内容
     */
    public void setTextTitle(int resId) {
        textTitle.setText(resId);
        // The divider line is made visible together with the title, so the two appear as a pair.
        textTitle.setVisibility(View.VISIBLE);
        viewLine.setVisibility(View.VISIBLE);
    }

    /**
     * 设置提示信息内容
     */
    public void setTextInfo(String textInfo) {
        this.textInfo.setText(textInfo);
    }

    /**
     * 设置进度条的显示
     */
    public void setProgress(int progress) {
        // Uses the 0–100 scale set in the constructor, e.g. 45 fills the bar to 45%.
        progressBar.setProgress(progress);
    }

    /**
     * 设置对dialog的监听
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.externalListener=onClickListener;
    }
}
