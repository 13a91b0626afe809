/*
 * Dialog built on BaseDialog whose layout holds a title, an info text, an edit field and four
 * buttons. Callers get the views through the getters to attach listeners and fill in text.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

public class SmartHomeChoiceDialog extends BaseDialog {

    private TextView title;
    private TextView info;
    private EditText editText;
    private Button del;
    private Button edit;
    private Button cancel;
    private Button submit;

    public SmartHomeChoiceDialog(Context context) {
        super(context);
        // The views are looked up in the constructor right after setContentView, so the getters
        // return them even before the dialog is shown.
        setContentView(R.layout.layout_smart_home_choice_dialog);
        title = (TextView) findViewById(R.id.smart_home_dialog_text_title);
        info = (TextView) findViewById(R.id.smart_home_dialog_text_info);
        editText = (EditText) findViewById(R.id.smart_home_dialog_edit_info);
        del = (Button) findViewById(R.id.smart_home_dialog_btn_del);
        edit = (Button) findViewById(R.id.smart_home_dialog_btn_edit);
        cancel = (Button) findViewById(R.id.confirm_dialog_btn_cancel);
        submit = (Button) findViewById(R.id.confirm_dialog_btn_sumbit);
    }


    public Button getSubmit() {
        return submit;
    }

    public Button getCancel() {
        return cancel;
    }

    /**
     * This setter and the other view setters replace only the field. The view in the layout stays
     * where it is, and later getter calls return the new object.
     */
    public void setCancel(Button cancel) {
        this.cancel = cancel;
    }


    public Button getDel() {
        return del;
    }

    public void setDel(Button del) {
        this.del = del;
    }

    public Button getEdit() {
        return edit;
    }

    public void setEdit(Button edit) {
        this.edit = edit;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public TextView getInfo() {
        return info;
    }

    /**
     * Takes a string resource id and does nothing when the layout has no info view.
     */
    public void setInfo(int info) {
        if (this.info != null) {
            this.info.setText(info);
        }
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * Overrides Dialog.setTitle(int), so the text goes into the layout's title view instead of the
     * window title.
     */
    @Override
    public void setTitle(int title) {
        if (this.title != null) {
            this.title.setText(title);
        }
    }
}
