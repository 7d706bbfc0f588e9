/*
 * Shows a user's profile page and offers three actions: view the avatar full size, start a chat or
 * dial the bound phone. Callers open it either with explicit user fields or with a contact id that
 * is looked up in the local chat receiver table. Both paths put the same five extras into the
 * intent, and initView reads them back. A missing uid extra ends the screen at once; otherwise the
 * header, buttons and the two-tone phone label are set up. For users flagged as first-login, the
 * chat button shows a ReceiverWindow2 popup instead of opening ChatActivity.
 */
package com.almetor.babysafety_teacher.ui.send.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ChatReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.ui.image.ImgDetActivity;
import com.almetor.babysafety_teacher.ui.user.UserActivity;
import com.almetor.babysafety_teacher.ui.window.ReceiverWindow2;

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.text_view_other_user_info)
public class ReceiverActivity2 extends UserActivity implements
		View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * Intent extra keys shared by both _startActivity overloads and initView; renaming a key on
	 * only one side breaks the hand-off.
	 */
	public static final String NAME_TAG = "name", PHONE_TAG = "phone",
			AVATAR_TAG = "avatar", ID_TAG = "uid", FIRST_LOGIN = "first_login";

	public static void _startActivity(Context ctx, String userName,
			String avatar, int uid, String phone, boolean firstLogin) {
		Intent intent = new Intent(ctx, ReceiverActivity2.class);
		intent.putExtra(NAME_TAG, userName);
		intent.putExtra(AVATAR_TAG, avatar);
		intent.putExtra(ID_TAG, uid);
		intent.putExtra(PHONE_TAG, phone);
		intent.putExtra(FIRST_LOGIN, firstLogin);
		ctx.startActivity(intent);
	}

	/**
	 * Loads the receiver row for contactId from the chat database and forwards its fields to the
	 * other overload; when no row exists, a short toast is shown and nothing starts.
	 */
	public static void _startActivity(Context ctx, int contactId) {
		ChatReceiver chatReceiver = DataBaseFactory.getInstance().getChatDbHelper()
				.getReceiverTbHandler().queryReceiver(contactId);
		if (chatReceiver == null) {
			Toast.makeText(ctx, "", Toast.LENGTH_SHORT).show();
		} else {
			_startActivity(ctx, chatReceiver.getUserName(),
					chatReceiver.getAvatar(), chatReceiver.getContactId(),
					chatReceiver.getPhone(), chatReceiver.isFirstLogin());
		}

	}

	private int uid;

	private String avatar;

	private ReceiverWindow2 receiverWindow2;

	private String phone;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		String name = getIntent().getStringExtra(NAME_TAG);
		avatar = getIntent().getStringExtra(AVATAR_TAG);
		// Defaults to -1, so an intent without the uid extra fails the check below.
		uid = getIntent().getIntExtra(ID_TAG, -1);
		phone = getIntent().getStringExtra(PHONE_TAG);
		if (uid < 0) {
			displayToast("获取用户信息失败");
			finish();
		} else {
			initUserInfo(avatar, name, null, null);
			findViewById(R.id.user_avatar_id).setOnClickListener(this);
			findViewById(R.id.send_msg_btn_text_id).setOnClickListener(this);
			findViewById(R.id.dial_phone_btn_text_id).setOnClickListener(this);
			TextView bindText = (TextView) findViewById(R.id.bind_phone_text_view_id);
			bindText.setOnClickListener(this);
			// A null or empty phone shows a dashed placeholder on the line under the label.
			String txt = String.format("绑定手机\n%s",
					TextUtils.isEmpty(phone) ? "-- -- -- -- -- --" : phone);

			SpannableString spannableString = new SpannableString(txt);
			ForegroundColorSpan bindTextColor = new ForegroundColorSpan(
					getResources().getColor(
							R.color.main_page_user_name_text_color));

			// The label "绑定手机" is four characters, so the range 0–4 styles it in the name color at
			// 1.2× size. From index 4 on, covering the newline plus the number, the text uses the
			// secondary color at normal size; for example, the phone "12345678901" gives a txt
			// length of 16 and a second span of 4–16.
			spannableString.setSpan(bindTextColor, 0, 4,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
			spannableString.setSpan(sizeSpan, 0, 4,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (txt.length() > 4) {
				ForegroundColorSpan phoneTextColor = new ForegroundColorSpan(
						getResources().getColor(
								R.color.main_page_user_sc_text_color));
				spannableString.setSpan(phoneTextColor, 4, txt.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(1.0f);
				spannableString.setSpan(sizeSpan2, 4, txt.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			bindText.setText(spannableString);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// After the base setup, the title shows the own-profile text when this uid matches the
		// signed-in user and the other-profile text otherwise.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.text_title_id))
				.setText(uid == getApp().getUser_2().getUid() ? "个人资料"
						: "他人资料");
	}

	@Override
	protected void loadBg() {
		// Other users always get the fixed user_bg_png background; only one's own profile falls
		// back to the inherited loader.
		if (getApp().getUser_2().getUid() != uid) {
			((ImageView)findViewById(R.id.user_bg_info_id)).setImageResource(R.drawable.user_bg_png);
		}else {
			super.loadBg();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_avatar_id:
			ImgDetActivity._startActivity(avatar, this);
			break;
		case R.id.send_msg_btn_text_id:
			// Read from the launch intent, so it reflects the receiver data as it was when the
			// screen opened.
			boolean firstLogin = getIntent()
					.getBooleanExtra(FIRST_LOGIN, false);
			if (firstLogin) {
				// The popup is created once and reused on later taps.
				if (receiverWindow2 == null) {
					receiverWindow2 = new ReceiverWindow2(this);
				}
				receiverWindow2.showAtTop(this);
			} else {
				starChatActivity(uid);
			}
			break;

		case R.id.dial_phone_btn_text_id:
			// Whitespace-only numbers count as unbound, the same as null or empty ones.
			if (TextUtils.isEmpty(phone) || TextUtils.getTrimmedLength(phone) < 1) {
				displayToast("没有绑定手机");
			} else {
				// ACTION_DIAL only fills in the dialer; the user still has to place the call.
				startActivity(new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phone)));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Protected, so a subclass can override where the chat button leads.
	 */
	protected void starChatActivity(int uid) {
		ChatActivity._startActivity(this, uid);
	}

	/**
	 * Any button on a dialog that uses this activity as its listener simply closes the dialog.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
