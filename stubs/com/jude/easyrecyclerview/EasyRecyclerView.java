/*
 * Stand-in for the easyrecyclerview library (not served by any registry), written for this project
 * from the app's calls: a RecyclerView; the screens show their own loading dialog.
 */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class EasyRecyclerView extends RecyclerView {

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapterWithProgress(Adapter adapter) {
        setAdapter(adapter);
    }
}
