/*
 * Help page shown in a WebView: the server domain plus "api_teacher_help.do" is loaded without
 * cache, and a loading dialog covers the page until progress reaches 100. The refresh text in the
 * title bar reloads the page.
 */
package com.almetor.babysafety_teacher.ui.setting.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.Server;
import com.almetor.babysafety_teacher.ui.widget.LoadingDialog;

/**
 * 描述:使用说明
 */

@HandleTitleBar(showBackBtn = true, showRightText = R.string.text_refresh, showTitleText = R.string.text_login_find_help)
public class WebHelpActivity extends BaseFragmentActivity implements View.OnClickListener {

	
	private WebView webView = null;
	/**
	 * Built from Server.getDomain() when the activity object is constructed, so the domain is read
	 * once for each screen instance.
	 */
	private final String webUrl = (Server.getDomain() + "api_teacher_help.do");
	private LoadingDialog dialog;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.layout_webhelp);
		webView = (WebView) findViewById(R.id.webViewBrowser);
		if (dialog == null) {
			dialog = new LoadingDialog(this);
		}
		initWebView();
		
		findViewById(R.id.right_text_id).setOnClickListener(this);

	}

	private void initWebView() {

		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches from the network, so a refresh shows current server content.
		wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);

		wSet.setBuiltInZoomControls(true);

		webView.loadUrl(webUrl);
		webView.invalidate();
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to an
		// outside browser.
		webView.setWebViewClient(new WebViewClient());

		webView.requestFocusFromTouch();
		webView.setWebChromeClient(chromeClient);
	}

	WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 100 the dialog is shown once, guarded by isShowing, so repeated progress
			// events do not stack it; at 100 it is dismissed, and the same happens after each
			// reload.
			if (newProgress < 100) {
				if (dialog == null) {
					dialog = new LoadingDialog(WebHelpActivity.this);
				}
				if(!dialog.isShowing()) {
					dialog.show();
				}
			} else {
				dialog.dismiss();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_id:
			webView.reload();
			break;

		default:
			break;
		}
	}
}
