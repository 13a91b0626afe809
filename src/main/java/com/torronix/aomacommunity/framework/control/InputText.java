/*
 * Builds a labelled input field: a text label, an EditText and a clear button, all inflated from a
 * layout. A text watcher makes the clear button visible when text is entered while the button is
 * INVISIBLE. A focus listener swaps this frame's background between the focused and normal
 * drawables. The clear button empties the text, refocuses the field and hides itself. The label
 * text and the hint come from the input_text styleable attributes at index 0 and 1.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;

public class InputText extends FrameLayout {
    private TextView textView;
    private Button button;
    private EditText editText;

    public InputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_inputtext, this);
        setBackgroundResource(R.drawable.input_box_normal);
        //获取控件
        textView=(TextView) findViewById(R.id.inputtext_text);
        button=(Button) findViewById(R.id.inputtext_button);
        editText=(EditText) findViewById(R.id.inputtext_edit);
        //设置editText内容的监听
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // This only ever shows the button. Deleting the text by typing leaves the button
                // as it is; only the clear button's own click hides it again.
                if (s.length() > 0) {
                    //显示清除按钮
                    if (button.getVisibility()==INVISIBLE) {
                        button.setVisibility(VISIBLE);
                    }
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
                // The background is set on this frame, so the whole box is restyled when the inner
                // field gains or loses focus.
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
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.input_text);
        //设置文本
        String text = typedArray.getString(0);
        // Without a label attribute, the layout's own text stays and only a log line is written.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }else{
            LogUtils.info(InputText.class, "text====================>null");
        }
        //设置提示
        String hint = typedArray.getString(1);
        // The hint is set only when the attribute is given.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        typedArray.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Replaces only the field. The inflated view stays in the layout, and the existing listeners
     * stay on the inflated views, but they read the button and field through these fields when
     * they fire.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public Button  getButton() {
        return button;
    }

    /**
     * As with setEditText, the watcher will then show the stored button while the inflated one
     * keeps its click handler.
     */
    public void setButton(Button  button) {
        this.button = button;
    }

}
