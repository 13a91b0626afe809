/*
 * Abstract holder that keeps a root view and leaves binding one item of type T to subclasses
 * through initData.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

import android.view.View;

public abstract class ViewHolder<T> {
    protected View contentView;

    public ViewHolder(View contentView) {
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public abstract void initData(T wifiSignalName);
}
