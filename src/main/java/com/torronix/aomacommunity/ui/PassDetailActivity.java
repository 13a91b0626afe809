/*
 * Generates a door pass password for a lobby and lets the user copy it or share it as text or as a
 * QR code image. onCreate reads the lobby name and five numeric extras from the intent, combines
 * them with the current date and time through BluetoothTask's generatePassword, and shows the
 * password along with a 640 by 640 QR bitmap of it. The password and bitmap are kept in fields so
 * onClick can reuse them. The share dialog either sends text directly or writes the bitmap to a
 * file and passes it through shareWechatFriend and shareImg as an image stream.
 */
package com.torronix.aomacommunity.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.BluetoothTask;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ChoiceDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.utility.BitmapUtils;
import com.torronix.aomacommunity.framework.utility.CalendarUtils;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.framework.utility.GlideUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.QrCodeUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PassDetailActivity extends BaseActivity implements View.OnClickListener {

	private TopBarView topBarView;
	private Button btnBack;
	private TextView textMiddle;
	private NetBarView netBarView;
	private TextView textPasswordContent;
	private ImageView imageQrCodeContent;
	private Button btnShare;
	private Button btnCopy;

	private String password;
	/**
	 * Kept after rendering, so the QR share option can compress the same bitmap to a file.
	 */
	private Bitmap qrCode;

	/**
	 * Authority passed to FileProvider on API 24 and above. getUriForFile needs it to match a
	 * provider declared for the app.
	 */
	private static String provider_name="com.torronix.aomacommunity.provider";

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_pass_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		topBarView = findViewById(R.id.pass_detail_top_bar);
		textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
		btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);

		netBarView = findViewById(R.id.pass_detail_net_bar);
		textPasswordContent = findViewById(R.id.pass_detail_text_password_content);
		imageQrCodeContent = findViewById(R.id.pass_detail_image_qr_code_content);
		btnShare = findViewById(R.id.pass_detail_btn_share);
		btnCopy = findViewById(R.id.pass_detail_btn_copy);

		Intent intent = getIntent();
		String lobbyName = intent.getStringExtra(Constants.EXTRA_LOBBY_NAME);
		textMiddle.setText(lobbyName);

		btnBack.setOnClickListener(this);

		enabledNetBar(netBarView);
		int year = CalendarUtils.getYear();
		int month = CalendarUtils.getMonth();
		int day = CalendarUtils.getDay();
		int hour = CalendarUtils.getHour();
		int minute = CalendarUtils.getMinute();
		String passAdr1 = intent.getStringExtra(Constants.EXTRA_PASS_ADR1);
		String passAdr2 = intent.getStringExtra(Constants.EXTRA_PASS_ADR2);
		String passA1 = intent.getStringExtra(Constants.EXTRA_PASS_A1);
		String passA2 = intent.getStringExtra(Constants.EXTRA_PASS_A2);
		String passA3 = intent.getStringExtra(Constants.EXTRA_PASS_A3);
		// Each of the five extras must hold a decimal integer. A missing or non-numeric value
		// makes Integer.parseInt throw, and onCreate fails.
		int adr1 = Integer.parseInt(passAdr1);
		int adr2 = Integer.parseInt(passAdr2);
		int a1 = Integer.parseInt(passA1);
		int a2 = Integer.parseInt(passA2);
		int a3 = Integer.parseInt(passA3);
		password = BluetoothTask.getInstance().generatePassword(year, month, day, hour, minute, adr1, adr2, a1, a2, a3);

		textPasswordContent.setText(password);
		qrCode = QrCodeUtils.getQrCodeBitmap(password, 640, 640);
		// The bitmap is turned into bytes so that Glide can load it like any other image source.
		byte[] qrCodeData = BitmapUtils.toBytes(qrCode);
		GlideUtils.getGlide().load(qrCodeData).into(imageQrCodeContent);

		btnShare.setOnClickListener(this);
		btnCopy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnShare) {
			ChoiceDialog d = new ChoiceDialog(this);
			d.setTextTitle(getString(R.string.pass_detail_dialog_share_title));
			ArrayList<ChoiceDialog.Choice> choices = new ArrayList<>();
			choices.add(new ChoiceDialog.Choice(getString(R.string.pass_detail_dialog_share_password)));
			choices.add(new ChoiceDialog.Choice(getString(R.string.pass_detail_dialog_share_qr_code)));
			d.setChoices(choices);
			d.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the first choice added above, the password as text. Position 1
					// is the QR code.
					if (position == 0) {
						if (!TextUtils.isEmpty(password)) {

							//分享文字
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							// The share text fills the format string with, in order, the community
							// name, the lobby name, the password and the duration text.
							intent.putExtra(Intent.EXTRA_TEXT,
									String.format(getString(R.string.pass_detail_share_text),
											Caches.getUserQuery().getCommunityName(),
											getIntent().getStringExtra(Constants.EXTRA_LOBBY_NAME),
											password,
											getString(R.string.pass_detail_text_duration)));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(Intent.createChooser(intent, getString(R.string.pass_detail_dialog_share_title)));
						}
					} else if (position == 1) {
						if (!TextUtils.isEmpty(password) && qrCode != null) {
							// Any failure while writing or sharing the file is caught and logged,
							// and then nothing is shared.
							try {

							// The QR bitmap is written as a JPEG at quality 100. The
							// try-with-resources block closes the stream before the file is
							// shared, so the receiving app reads the whole image.
							File tmpfile = FileUtils.getQrCodeFile();
							try (FileOutputStream out = new FileOutputStream(tmpfile)) {
								qrCode.compress(Bitmap.CompressFormat.JPEG,100,out);
							}

								String textShareContent=String.format(getString(R.string.pass_detail_share_text),
										Caches.getUserQuery().getCommunityName(),
										getIntent().getStringExtra(Constants.EXTRA_LOBBY_NAME),
										password,
										getString(R.string.pass_detail_text_duration));
								shareWechatFriend(PassDetailActivity.this,"开门密码",tmpfile);
							}catch (Exception e){
								LogUtils.error(RepairActivity.class,e.toString());
							}
						}
					}
				}
			});
			d.show();
		} else if (v == btnCopy) {
			if (!TextUtils.isEmpty(password)) {
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// The label only describes the clip. The password is the clip text that goes onto
				// the primary clipboard.
				ClipData clipData = ClipData.newPlainText("OpenPass", password);
				clipData.getDescription();
				clipboardManager.setPrimaryClip(clipData);

				ToastUtils.showMessage(R.string.pass_detail_password_copied);
			}
		}
	}

	/**
	 * Turns the QR file into a URI and shares it as an image. A null, missing or non-regular file
	 * returns without doing anything. The title is passed as both the subject and the text.
	 */
	public void shareWechatFriend(Context context, String title, File file) {
		if(null==file||!file.isFile()||!file.exists()){
			return;
		}
		Uri uri=null;
		if (Build.VERSION.SDK_INT >= 24) {
			uri= FileProvider.getUriForFile(context, provider_name, file);
		} else {
			uri=Uri.fromFile(file);
		}

		shareImg( "分享二维吗", title, title,uri);

	}

	/**
	 * Builds an ACTION_SEND intent that carries the URI as EXTRA_STREAM with a wildcard image
	 * type. Subject and text are added only when non-empty. A non-empty dialog title wraps the
	 * intent in a chooser; otherwise the intent is started directly.
	 */
	private void shareImg(String dlgTitle, String subject, String content, Uri uri) {
		if (uri == null) {
			return;
		}
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		if (subject != null && !"".equals(subject)) {
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (content != null && !"".equals(content)) {
			shareIntent.putExtra(Intent.EXTRA_TEXT, content);
		}
		// 设置弹出框标题
		if (dlgTitle != null && !"".equals(dlgTitle)) { // 自定义标题
			this.startActivity(Intent.createChooser(shareIntent, dlgTitle));
		} else { // 系统默认标题
			this.startActivity(shareIntent);
		}
	}
}
