/*
 * Shows one information article in a WebView and lets the user share it. startActivity_ records
 * the article id in a local table handler and passes the Information as a parcelable extra.
 * initView reads that extra back, sets up the WebView, may route it through a proxy, and loads a
 * content URL built from the server domain and the id. The share button reuses that URL with an
 * extra parameter, onActivityResult hands results to the sharing SDK's SSO handler, and page
 * script calls showImageView to open an image viewer.
 */
package com.almetor.babysafety_teacher.ui.info.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn21.clientccg.MainClientCCG;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.app.Server;
import com.almetor.babysafety_teacher.bean.Information;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.other.share.UMengShare2;
import com.almetor.babysafety_teacher.statist.util.SystemAid;
import com.almetor.babysafety_teacher.ui.image.ImageViewer3;
import com.almetor.babysafety_teacher.util.LogUtil;
import com.almetor.babysafety_teacher.util.StringUtil;

import java.util.ArrayList;
import java.util.Set;

/**
 * 资讯详情
 * 
 * 
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_info, showRightText = R.string.text_share)
public class InfoDetActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Intent extra key for the Information parcelable, written by startActivity_ and read back in
	 * initView.
	 */
	public static final String TAG = "information_detail";

	private TextView shareBtn;
	/**
	 * Created on the first share click and reused for later clicks.
	 */
	private UMengShare2 uMengShare2;
	private Information information;
	/**
	 * Only defers to the default progress handling, so the page still gets a WebChromeClient.
	 */
	private WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

	};

	/**
	 * Set at the end of initView; onClick refuses to share while it is empty.
	 */
	private String url;
	@SuppressWarnings("unused")
	private boolean status;

	/**
	 * information must not be null, because its id is read for the insert before the activity is
	 * launched.
	 */
	public static void startActivity_(Context context, Information information) {
		DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().insert(5, information.getId());
		context.startActivity(new Intent(context, InfoDetActivity.class).putExtra(TAG, information));
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.information_detail_activity);

		getApp().getNumConf().resetInfoNum();

		shareBtn = (TextView) findViewById(R.id.right_text_id);
		WebView webView = (WebView) findViewById(R.id.web_information);
		// A cached copy is used when one exists, otherwise the network, so reopening an article
		// can skip a reload.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true); // 设置支持缩放功能
		webView.setHorizontalScrollBarEnabled(false); // 去除webview水平滚动条
		webView.setVerticalScrollBarEnabled(false); // 去除webview垂直滚动条
		// Together with overview mode below, this fits a wide page to the screen width.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes this activity to page script under the name "showImage", so scripts can call the
		// @JavascriptInterface method showImageView; this relies on JavaScript being enabled
		// above.
		webView.addJavascriptInterface(this, "showImage");
		webView.setWebChromeClient(chromeClient);

		shareBtn.setOnClickListener(this);

		information = getIntent().getParcelableExtra(TAG);
		// A missing extra falls back to an empty Information, so the later getId, getThumb and
		// getTitle calls have an object to work on.
		information = information == null ? new Information() : information;

		// key stays null unless the id is positive, and a null key keeps the proxy branch below
		// from running.
		if (information.getId() > 0) {
			key = getApp().getAccount().getAgentParameters();
		}

		// The proxy is tried only when the connection type is not "WIFI" and key is set; if
		// setting it fails, the proxy is unset and any exception from that call is ignored.
		if(!"WIFI".equals(SystemAid.getConnectType2(AppManager.getInstance())) && key != null && StringUtil.isEmpty(key[0]) && StringUtil.isEmpty(key[1]) && StringUtil.isEmpty(key[2])){//非wifi
			status = MainClientCCG.setProxyWebView(this, webView, key[0], key[1], key[2]);//设置代理服务器
			if(status) {
				LogUtil.d("资讯info地址信息 :" + "走代理服务器 ");
			} else {
				try {
					status = MainClientCCG.unsetProxyWebView(this, webView);
					if(status) LogUtil.d("资讯info地址信息 :" + "未走代理服务器 ");
				} catch (Exception e) {}
			}
		}
		// For id 42 this gives the domain followed by "api_teacher_content_show.do?cid=42".
		url = Server.getDomain().concat("api_teacher_content_show.do").concat("?cid=").concat(String.valueOf(information.getId()));
		webView.loadUrl(url);
		LogUtil.d("资讯info地址信息 : " + url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_id:
			if (TextUtils.isEmpty(url)) {
				displayToast("获取内容连接地址失败");
				return;
			}
			// A null thumbnail becomes an empty string; otherwise it is trimmed.
			String imgUrl = information.getThumb() == null ? "" : information.getThumb().trim();
			// Adds to the existing query string, e.g. "...?cid=42&share=2".
			String webUrl = url.concat("&share=2");

			String title;
			if (TextUtils.isEmpty(information.getTitle())) {
				title = "【宝贝安】幼儿资讯";
			} else {
				title = "【宝贝安】".concat(information.getTitle());
			}

			if (uMengShare2 == null) {
				uMengShare2 = new UMengShare2(this);
			}
			// The share text is the title, a line break and the link; the title, link and image
			// are also passed separately.
			uMengShare2.setSharedContent(title.concat(" \n ").concat(webUrl), title, webUrl, imgUrl).open();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The handler is looked up by request code, and only a non-null handler receives the
		// result.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// The rest only logs the result. Extras that are null return before the log line, while a
		// null data throws inside the try and is printed, then logged as "null".
		String str = "null";
		try {
			Bundle localBundle = data.getExtras();
			if (localBundle == null) {
				return;
			}
			Set<String> localSet = localBundle.keySet();

			if (localSet.size() > 0) {
				str = "result size:" + localSet.size();
			}
			for (String str1 : localSet) {
				localBundle.get(str1);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		LogUtil.d("TestData", "onActivityResult   " + requestCode + "   " + resultCode + "   " + str);
	}

	/**
	 * Agent parameters read in initView; entries 0 to 2 are passed to the proxy call.
	 */
	private String[] key;

	@JavascriptInterface
	public void showImageView(String[] url, int index) {
		ArrayList<String> images = new ArrayList<String>(url.length);
		for (String str : url) {
			images.add(Server.getDomain().concat(str));
		}
		ImageViewer3._startActivity(InfoDetActivity.this, images.get(index), images);
	}
}
