/*
 * Consent dialog for the user agreement and privacy policy, built in onCreate from the
 * dialog_common2 layout in the wifi_dialog style. The title is fixed. The explanation joins two
 * string resources, and the body is a styled sentence whose two quoted policy names are blue,
 * clickable links. Tapping agree or cancel reports true or false to the OnClickChoose callback,
 * when one is set, and then closes the dialog.
 */
package com.torronix.aomacommunity.framework.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

public class CommomDialog2 extends Dialog implements View.OnClickListener {

	Context context;
	String title;
	String info;
	OnClickLisenter onClickLisenter;

	private OnClickChoose onClickChoose;
	
	public interface OnClickChoose {
		void onClick(boolean isOK);
	}
	
	public void setOnClickChoose(OnClickChoose onClickChoose) {
		this.onClickChoose = onClickChoose;
	}

	TextView tv_name, tv_info, tv_cancel, tv_ok, tv_explain;

	public CommomDialog2(Context context) {
		super(context, R.style.wifi_dialog);
		this.context = context;
		this.title = title;
		this.info = info;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common2);

		tv_name = findViewById(R.id.tv_name);
		tv_info = findViewById(R.id.tv_info);
		tv_explain = findViewById(R.id.tv_explain);
		tv_cancel = findViewById(R.id.tv_cancel);
		tv_ok = findViewById(R.id.tv_ok);

		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);

		tv_name.setText("用户协议和隐私政策");
		tv_info.setText(info);

		// The cast holds only while both resources are plain text; styled markup would make
		// getText return a non-String.
		String s1 = (String) context.getResources().getText(R.string.privacy_policy_personal);
		String s2 = (String) context.getResources().getText(R.string.privacy_policy_third_party);



		tv_explain.setText(s1 + "\r\n" + s2);


		SpannableStringBuilder sp = new SpannableStringBuilder();

		sp.append("请您务必审慎阅读，充分理解\"用户协议\"和\"隐私政策\"各条款。"
				+ "如您同意，请点击\"同意\"开始接受我们的服务");

		URLSpan userUrl = new URLSpan("https://www.vendor.example/" +
				"staticPage/UserServiceAgreement.html");
		URLSpan userPolicy = new URLSpan("https://www.vendor.example/" +
				"staticPage/UserServicePrivacy.html");

		// ForegroundColor改变字体颜色
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0000FF"));
		// Offsets count characters in the sentence above: 14 to 18 covers 用户协议 and 21 to 25 covers
		// 隐私政策, the text inside the quotes. Editing the sentence shifts these positions.
		sp.setSpan(userUrl, 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(userPolicy, 21, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(span, 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
		sp.setSpan(span2, 21, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod the URL spans are drawn but do not react to taps.
		tv_info.setMovementMethod(LinkMovementMethod.getInstance());
		tv_info.setText(sp);
	}

	public void setOnClickLisenter(OnClickLisenter onClickLisenter) {
		this.onClickLisenter = onClickLisenter;
	}

	public interface OnClickLisenter {
		void onClick(boolean isOk, String topath);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Each button reports its choice first and then dismisses, so the callback runs while
			// the dialog is still showing.
			case R.id.tv_ok:
				if (onClickChoose != null) {
					onClickChoose.onClick(true);
				}
				dismiss();
				break;
			case R.id.tv_cancel:
				if (onClickChoose != null) {
					onClickChoose.onClick(false);
				}
				dismiss();
				break;

			default:
				break;
		}
	}
}
