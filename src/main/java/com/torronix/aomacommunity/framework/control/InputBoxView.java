/*
 * Builds an input field from an inflated layout: an optional left icon, an optional left label, an
 * EditText and a clear button. A text watcher shows the clear button while the field has text and
 * hides it when the field is empty. A focus listener swaps this frame's background between the
 * focused and normal drawables, and the clear button empties the text and refocuses the field. The
 * icon, label and hint come from the input_box styleable attributes in XML; a missing icon or
 * label is set to GONE. Getters expose the inner views for callers to read or adjust.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.TextUtils;

/**
 * 自定义输入框控件：左图标（非必须）、左文字（非必须）、输入框、右面清除按钮（内容不为空时出现）
 */
public class InputBoxView extends FrameLayout {

    private ImageView imageView;
    private TextView textView;
    private EditText editText;
    private Button button;

    public InputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_input_box, this);
        // Starts with the unfocused background; the focus listener changes it later.
        setBackgroundResource(R.drawable.input_box_normal);
        //获取控件
        imageView=(ImageView) findViewById(R.id.input_box_image);
        textView=(TextView) findViewById(R.id.input_box_text);
        editText=(EditText) findViewById(R.id.input_box_edit);
        button=(Button) findViewById(R.id.input_box_btn);
        //设置editText内容的监听
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every change, including setText calls, so text set in code also toggles
                // the button.
                if (s.length() > 0) {
                    //显示清除按钮
                    if (button.getVisibility() != VISIBLE) {
                        button.setVisibility(VISIBLE);
                    }
                } else {
                    //隐藏清除按钮
                    button.setVisibility(INVISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //设置editText焦点的变化监听
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The background belongs to the whole frame, so focus on the inner field restyles
                // the box around it.
                if (hasFocus) {
                    //获得焦点时
                    setBackgroundResource(R.drawable.input_box_focused);
                } else {
                    //失去焦点时
                    setBackgroundResource(R.drawable.input_box_normal);
                }
            }
        });
        //button的点击事件
        button.setOnClickListener(new OnClickListener() {
            // Clearing the text fires the watcher, which already hides the button; the explicit
            // hide after it does the same again.
            @Override
            public void onClick(View v) {
                //清空内容
                editText.setText("");
                //焦点定位在editText
                editText.requestFocus();
                //button隐藏
                button.setVisibility(INVISIBLE);
            }
        });
        //解析预置值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.input_box);
        // Attributes are read by position in the input_box styleable array: index 1 gives the
        // icon, index 2 the label and index 0 the hint.
        Drawable drawable = typedArray.getDrawable(1);
        String text = typedArray.getString(2);
        //设置图片
        if (drawable != null) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageDrawable(drawable);
        } else {
            // Uses GONE rather than INVISIBLE, so a missing icon takes no space.
            imageView.setVisibility(GONE);
        }
        //设置文本
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        } else {
            // An empty or missing label is removed from the layout in the same way.
            textView.setVisibility(GONE);
        }
        //设置提示
        String hint = typedArray.getString(0);
        // With no hint attribute, the layout's own hint is kept.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        //释放
        typedArray.recycle();
    }

    /**
     * These getters return the live inner views, so changes to them act on the control directly.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getButton() {
        return button;
    }
}
