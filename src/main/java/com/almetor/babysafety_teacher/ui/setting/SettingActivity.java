/*
 * Settings screen that sends each row tap to a detail screen, a confirmation dialog or a server
 * request. Row taps go to onClick(View). The cache and logout rows open dialogs whose buttons both
 * land in onClick(DialogInterface, int), which tells them apart by button type. The version check
 * result arrives in onParseSuccess. The logout result arrives in onLoadFinishObserver, which tears
 * down local session state and opens the login screen.
 */
package com.almetor.babysafety_teacher.ui.setting;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.bean.Update;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.push.PushUtil2;
import com.almetor.babysafety_teacher.request.LogoutReq;
import com.almetor.babysafety_teacher.request.UpdateReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.ui.login.LoginActivity;
import com.almetor.babysafety_teacher.ui.setting.detail.AboutBbaActivity;
import com.almetor.babysafety_teacher.ui.setting.detail.FeedbackActivity;
import com.almetor.babysafety_teacher.ui.setting.detail.MsgSettingActivity;
import com.almetor.babysafety_teacher.ui.setting.detail.WebHelpActivity;
import com.almetor.babysafety_teacher.ui.user.ModUserActivity;
import com.almetor.babysafety_teacher.ui.widget.UpdateDialog;
import com.almetor.babysafety_teacher.util.Agent21CnUtil;
import com.almetor.babysafety_teacher.util.FileUtil;

import java.io.File;

@HandleTitleBar(showBackBtn = true, 
				showTitleText = R.string.text_setting)
public class SettingActivity extends BaseNetworkActivity implements View.OnClickListener,
														OnParseObserver2<Object>
																		, DialogInterface.OnClickListener
{
	/**
	 * Cache-clear confirmation, built on first tap and reused after that.
	 */
	private AlertDialog delDialog;
	/**
	 * Request code for the about screen; onActivityResult finishes this activity only when that
	 * screen returns RESULT_OK under this code.
	 */
	public static final int REQUEST_CODE = 1004;
	@Override
	public void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);

		setContentView(R.layout.setting_activity);
		findViewById(R.id.account_setting).setOnClickListener(this);
		findViewById(R.id.msg_setting).setOnClickListener(this);
		findViewById(R.id.clear_the_cache).setOnClickListener(this);
		findViewById(R.id.new_version_detection).setOnClickListener(this);
		findViewById(R.id.using_help).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.bba_rate_to_encourage).setOnClickListener(this);
		findViewById(R.id.about_bba).setOnClickListener(this);
		findViewById(R.id.exit_login).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.account_setting://账号设置
			startActivity(new Intent(this, ModUserActivity.class));
			break;
			
		case R.id.msg_setting://消息设置
			startActivity(new Intent(this,MsgSettingActivity.class));
			break;
			
		case R.id.clear_the_cache://清除缓存
			if(delDialog ==null){
			delDialog = new AlertDialog.Builder(this)
	        		.setMessage("确认清除缓存？")
	        		.setPositiveButton("清除", this)
	        		.setNegativeButton("取消", this).create();
			}
			delDialog.show();
			break;
			
		case R.id.new_version_detection://新版本检测
			// Starts a version check, whose parsed result is handled in onParseSuccess under
			// UpdateReq.HASH_CODE.
			new UpdateReq(this, this, this, this);
			break;
			
		case R.id.using_help://使用帮助
			startActivity(new Intent(this, WebHelpActivity.class));
			break;
			
		case R.id.feedback://意见反馈
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
			
		case R.id.about_bba://关于我们
			startActivityForResult(new Intent(this, AboutBbaActivity.class),REQUEST_CODE);
			break;
			
		// Confirm is a neutral button on purpose: the shared dialog handler treats BUTTON_POSITIVE
		// as cache clearing, so a positive button here would clear the cache instead of logging
		// out.
		case R.id.exit_login://退出登录
			if(alertDialog==null){
			alertDialog = new AlertDialog.Builder(this)
	        		.setMessage("确认要退出登录？")
	        		.setNeutralButton("确认", this)
	        		.setNegativeButton("取消", this).create();
			}
			alertDialog.show();
			break;
			
		// The rate row is registered for clicks but does nothing.
		case R.id.bba_rate_to_encourage:
			default:
			break;
		}
	}
	private AlertDialog alertDialog;
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Both dialogs share this handler, so the button type alone picks the action: positive
		// comes only from the cache dialog and neutral only from the logout dialog, while negative
		// from either just reaches the dismiss below.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE://清除缓存
			ImageLoader.getInstance().getDiskCache().clear();
			// Drops the last character of the buffer path, so a path ending in a separator, such
			// as "x/cache/", becomes the directory "x/cache".
			File file = new File(Constant.SD_BUFF_PATH.substring(0, Constant.SD_BUFF_PATH.length() - 1));
			displayToast("已清理至最佳");
			FileUtil.deleteAllFile(file);
			break;

		case DialogInterface.BUTTON_NEUTRAL://退出登录
			new LogoutReq(null, this, null);
			break;
		}
		dialog.dismiss();
	}
	
	@Override
	public void onPreLoadObserver()
	{
		super.onPreLoadObserver();
		// Stops the dialog from being cancelled while a request runs; onLoadFinishObserver makes
		// it cancelable again.
		dialog.setCancelable(false);
	}
	
	@Override
	public void onLoadFinishObserver(int id, Object callbackData)
	{
		dialog.setCancelable(true);
		super.onLoadFinishObserver(id, callbackData);
		switch (id)
		{
		case LogoutReq.HASH_CODE: // 退出登录

			// Local teardown runs only after the logout request completes, and it finishes before
			// the login screen is started.
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Agent21CnUtil.close();
			nm.cancelAll();
			PushUtil2.stop();
			DataBaseFactory.getInstance().closeDB();
			getApp().getAccount().clear();
			getApp().getTimePref().clear();
			getApp().getPrivilegePref().clear();
			getApp().getConfig().setDefaultSetting();
			getApp().getAccount().setAgentParametersNull();

            startActivity(new Intent(this, LoginActivity.class));

			break;

		default:
			break;
		}
	}
	
	@Override
	public void onParseSuccess(Object t, int id, Object callBackData)
	{
		switch (id)
		{
		case UpdateReq.HASH_CODE: // 版本检测
			Update update = (Update) t;
			// A null result and a result that needs no update both show the up-to-date toast; only
			// needUpdate() being true opens the update dialog.
			if (update != null && update.needUpdate())
				new UpdateDialog(this).set(update.getTitle(), update.getDesc(),
						update.getUrl()).show();
			else
				displayToast("已经是最新版本");
			break;

		default:
			break;
		}
	}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
	super.onActivityResult(requestCode, resultCode, data);
	if (requestCode == REQUEST_CODE && resultCode == RESULT_OK)
	{
		finish();
	}
}
}
