/*
 * Shows the image whose Uri arrives as the Intent's data in an ImageView built in code, and closes
 * when the image is tapped.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torronix.aomacommunity.framework.control.BaseActivity;

public class ImageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        // The view is created in code and set here, while getContentLayoutId supplies no layout
        // id.
        setContentView(imageView);
        imageView.setOnClickListener(this);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // With no data Uri the view stays blank, but tapping it still closes the screen.
        if (uri != null) {
            imageView.setImageURI(uri);
        }
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v == imageView) {
            finish();
        }
    }

}
