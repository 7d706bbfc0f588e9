/*
 * Appends one timestamped line to a log file on external storage, on its own thread: construct it
 * with a model number, an epoch-millisecond time and a message, then start it. The model selects
 * the file, with 1 for the send log, 2 for receive, 3 for AIDL, 4 for Throwable and 5 for http.
 */
package com.galdavel.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于记录错误信息
 * 
 * 
 */
public class TxtLogUtil extends Thread {
	private long time;
	private int model;
	private String ex;

	public TxtLogUtil(int model, long time, String ex) {
		super();
		this.time = time;
		this.ex = ex;
		this.model = model;
	}

	@Override
	public void run() {
		// Any exception from writing is logged and printed here, so the thread ends normally.
		super.run();
		try {
			writeSDCard(model, time, ex);
		} catch (Exception e) {
			Log.e("star", "写入文件出错" + e.getMessage());
			e.printStackTrace();
		}
	}

	public void writeSDCard(int model, long time, String ex)
			throws Exception {
		File file = null;
		String pathString;
		Date d = new Date(time);
		// A local formatter per call means concurrent log threads share no SimpleDateFormat
		// instance.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = "\n" + sdf.format(d) + "---" + ex + "\n";
		pathString = Environment.getExternalStorageDirectory().getPath();
		switch (model) {
		case 1:
			file = new File(pathString + "/sendlog.txt");
			break;
		case 2:
			file = new File(pathString + "/receivelog.txt");
			break;
		case 3:
			file = new File(pathString + "/AIDLlog.txt");
			break;
		case 4:
			file = new File(pathString + "/Throwablelog.txt");
			break;
		case 5:
			file = new File(pathString + "/httplog.txt");
			break;
		default:
			break;
		}
	
		if (!file.exists()) {
			file.createNewFile();
		}
		// Opened in append mode so earlier entries stay, and the text is written as UTF-8.
		FileOutputStream out = new FileOutputStream(file, true);// flag设置为true有追加的效果，false没有追加的效果
		out.write((str.getBytes("UTF-8")));
		out.close();
	}
}
