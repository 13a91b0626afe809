/*
 * Shows a one-button alert dialog whose message is the text passed to the constructor; tapping OK
 * dismisses it.
 */
package com.torronix.aomacommunity.framework.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

public class AlarmDialog extends Dialog implements View.OnClickListener {
	TextView tv_name, tv_cancel, tv_ok;
	Context context;
	String title, info;

	private OnClickChoose onClickChoose;

	public void setOnClickChoose(AlarmDialog.OnClickChoose onClickChoose){
		this.onClickChoose = onClickChoose;
	}

	public AlarmDialog(Context context, String info) {
		// Uses the wifi_dialog style. The message is only stored here and is put on screen when
		// onCreate runs.
		super(context, R.style.wifi_dialog);
		this.context = context;
		this.info = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alarm_confirm);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		tv_name.setText(info);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// tv_ok is the only view registered with this listener, so any other id falls through
			// to the empty default.
			case R.id.tv_ok:
				this.dismiss();
				break;
			default:
				break;
		}
	}
	public interface OnClickChoose{
		void onClick(boolean choose);
	}
}
