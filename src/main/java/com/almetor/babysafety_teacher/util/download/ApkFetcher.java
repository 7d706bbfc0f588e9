/*
 * Downloads an APK over HTTP into the SD APK directory as a Request. Building the object starts
 * the download. preRequest shows a toast, creates the progress layout and makes the directory.
 * doRequest streams the file and reports percent done. doRequestComplete then installs the file or
 * deletes it and shows the error. All three steps share downLoadLayout and the fixed file name
 * teacher_ad.apk.
 */
package com.almetor.babysafety_teacher.util.download;

import android.content.Context;
import android.widget.Toast;

import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.bean.Response;
import com.almetor.babysafety_teacher.request.base.Request;
import com.almetor.babysafety_teacher.ui.widget.DownLoadLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkFetcher extends Request<Response<Void>> {

	private DownLoadLayout downLoadLayout;
	private Context context;
	private String url;
	
	/**
	 * Uses the built-in default download address.
	 */
	public ApkFetcher(Context context) {
		this(context, "http://apps.example/clientdown/teacher_ad.apk");
	}
	
	public ApkFetcher(Context context, String url) {
		this.context = context;
		this.url = url;
		
		// Calling the constructor starts the request, so callers make no separate start call.
		startRequest();
	}

	@Override
	protected void preRequest() {
		
		Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
		
		downLoadLayout = new DownLoadLayout(context);
		
		File dirFile = new File(Constant.SD_APK_PATH);
		if (!dirFile.exists())
			dirFile.mkdirs();
	}

	@Override
	protected Response<Void> doRequest() {
		
		boolean isSuccessful = false;
		String info = null;
		
		try {
			URL urlToSend = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlToSend.openConnection();

			// Any status other than 200 becomes a RuntimeException, and the catch below turns its
			// message into the response info.
			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("服务器处理下载失败");
			}

			InputStream inputStream = conn.getInputStream();
			
			if (inputStream == null) {
				throw new RuntimeException("无效的下载文件");
			}
			
			int contentLength = conn.getContentLength();
			// A known, positive length is required because the progress value divides by it.
			if (contentLength <= 0) {
				throw new RuntimeException("无法获取文件大小");
			}
			
			OutputStream fos = new FileOutputStream(Constant.SD_APK_PATH.concat("teacher_ad.apk"));

			byte[] buff = new byte[300 * 1024];
			int sum = 0;
			int buffLen = 0;
			while (true) {

				if ((buffLen = inputStream.read(buff)) == -1)
					break;
				
				sum += buffLen;
				fos.write(buff, 0, buffLen);
				
				if (downLoadLayout != null)
					downLoadLayout.update((int) (sum * 100L / contentLength));
			}

			isSuccessful = true;
			info = "下载教师版完毕";

			inputStream.close();
			fos.flush();
			fos.close();
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			info = "非法URL";
		} catch (IOException e) {
			e.printStackTrace();
			info = "下载失败";
		} catch(RuntimeException e) {
			e.printStackTrace();
			info = e.getLocalizedMessage();
		}
		
		return new Response<Void>(isSuccessful, info, null);
	}

	@Override
	protected void doRequestComplete(Response<Void> reponse) {
		
		Toast.makeText(context, reponse.getResponseInfo(), Toast.LENGTH_SHORT).show();
		
		if (reponse.getIsSuccessful()) {
			
			// Installing relies on the layout created in preRequest.
			downLoadLayout.installAPK();
			
		} else {
			
			// On failure the file, possibly only partly written, is removed so a truncated APK is
			// not left behind, and the layout shows the error message.
			File file = new File(Constant.SD_APK_PATH.concat("teacher_ad.apk"));
			if (file.exists())
				file.delete();
			
			downLoadLayout.update(reponse.getResponseInfo(), true);
		}
		
	}

}
