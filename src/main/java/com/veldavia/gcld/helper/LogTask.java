/*
 * Uploads a native crash dump in the background for CrashHandler. doInBackground picks the first
 * .dmp file in the app's files directory and sends it with reportErrorWithFile as a multipart POST
 * carrying the game name, a URL-encoded message with device info, and the raw file bytes.
 * onPostExecute then closes the progress dialog, finishes the crash activity and deletes the
 * uploaded dump. If the task is cancelled, onCancelled runs instead, so the dump stays on disk.
 */
package com.veldavia.gcld.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.diaochanstudio.android.g3k.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class LogTask extends AsyncTask<Void, Void, Void>{
	Activity activity;
	Process process;
	String logText;
	ProgressDialog progress;
	/**
	 * Set in doInBackground and read in onPostExecute to delete the uploaded file; it stays null
	 * when no dump is found.
	 */
	private File selectFile = null;

	Context context;
	
	LogTask(Activity activity, Context context, ProgressDialog progress){
		this.activity = activity;
		this.progress = progress;
		this.context = context;
	}

	protected Void doInBackground(Void...v) {

		Log.e("crash", "dump file Folder.");
		String sFileDirectory = activity.getApplication().getFilesDir().getAbsolutePath();
		Log.e("crash", "dump file Folder.1");
		File dmpFolder = new File(sFileDirectory);

		Log.e("crash","dump file Folder.2");

		Log.e("crash", "dump file Folder ->" + dmpFolder.getName());
		// listFiles can return null, for example on an I/O error; then no dump is selected and
		// nothing is uploaded.
		File[] files = dmpFolder.listFiles();
		if (null != files) {
			for (File f : files) {
				String fileName = f.getName();
				int len = fileName.length();
				// Takes only names longer than four characters that end in ".dmp": "a.dmp" (length
				// 5) matches, a bare ".dmp" does not; the first match in listing order wins.
				if (len > 4 && fileName.substring(len - 4).endsWith(".dmp")) {
					selectFile = f;
					break;
				}
			}
		}

		if (null != selectFile) {
			uploadFile(selectFile.getAbsolutePath());
		}
		Log.e("crash", "dump file over");
		return null;
	}

	private void uploadFile(String dumpFilePath){
		// The dump path also serves as the error message, so the report text ends with the file's
		// path.
		reportErrorWithFile(dumpFilePath,dumpFilePath);
	}


	/**
	 * AsyncTask calls this instead of onPostExecute after cancel, so the activity is not finished
	 * and the dump file is not deleted on this path.
	 */
	@Override
	protected void onCancelled() {
		Log.e("crash", "onCancelled");
		if (null != process) {
			process.destroy();
		}
	}
	
	/**
	 * Runs on the UI thread after doInBackground returns, whether or not the upload succeeded,
	 * since reportErrorWithFile catches its own exceptions.
	 */
	@Override
	protected void onPostExecute(Void result) {
		Log.e("crash", "onPostExecute");
		progress.setMessage(activity.getString(R.string.over));
		progress.dismiss();
		activity.finish();
		if( null != selectFile){
			selectFile.delete();
		}
		Log.e("crash", "onPostExecute over");
	}

	/**
	 * Builds the message body from a fixed header, the device info, a separator line and errorMsg,
	 * then posts it together with the file at filePath as multipart form data, with a five-second
	 * connect timeout.
	 */
	public void reportErrorWithFile(String filePath,String errorMsg) {
		Log.e("gcld", "--------------------游戏崩溃了-------------------");
		String mobileHardware = CrashHandler.getMobileInfo();

		StringBuilder sb = new StringBuilder();
		sb.append("?game="+"mobile_gcld_android" +"&");
		sb.append("msg=");

		StringBuilder msgBody = new StringBuilder();
		msgBody.append("android版攻城略地崩溃了"+"\n");
		msgBody.append("手机硬件信息："+"\n");
		msgBody.append(mobileHardware);
		msgBody.append("========================"+"\n");
		msgBody.append(errorMsg+"\n");
		try
		{
			sb.append(URLEncoder.encode(msgBody.toString(), "utf-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		HttpURLConnection con = null;
		try {
			Log.e("gcld", "--------------------上传崩溃信息【开始】-------------------");
			URL url = new URL("http://crash-report.example/root/flash/writeWithFile.action");
			con = (HttpURLConnection) url.openConnection();

			con.setDoOutput(true); //设置URL连接可输出数据
			con.setDoInput(true); //设置该URL连接可接收数据
			con.setUseCaches(false); //不许使用缓存
			con.setRequestMethod("POST");
			con.setConnectTimeout(5000);
			con.setRequestProperty("Connection", "Keep-Alive"); //保持持久性连接
			con.setRequestProperty("Charset", "UTF-8"); //设置连接字符集

			// Each part starts with "--" plus this boundary, and the body ends with the boundary
			// followed by "--".
			String BOUNDARY = "---------" + System.currentTimeMillis();
			con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);

			StringBuilder sb_ = new StringBuilder();

			sb_.append("--");
			sb_.append(BOUNDARY);
			sb_.append("\r\n");
			sb_.append("Content-Disposition: form-data; name=\"game\"\r\n\r\nmobile_gcld_android");
			sb_.append("\r\n--").append(BOUNDARY).append("\r\n");
			sb_.append( "Content-Disposition: form-data; name=\"msg\"\r\n\r\n").append(URLEncoder.encode(msgBody.toString(), "utf-8"));
			sb_.append("\r\n");
			sb_.append("--");
			sb_.append(BOUNDARY);
			sb_.append("\r\n");
			sb_.append("Content-Disposition: form-data;");
			// Only the last path segment is sent as the filename: "/data/files/crash.dmp" becomes
			// "crash.dmp".
			sb_.append(" name=\"file\"; filename=\"" + filePath.substring(filePath.lastIndexOf("/") + 1)
					+ "\"\r\n");
			sb_.append("Content-Type:application/octet-stream\r\n\r\n");

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.write(sb_.toString().getBytes("utf-8"));

			// Streams the dump in 8192-byte chunks right after the part headers and logs the
			// running total; try-with-resources closes the file even if a write fails.
			try (FileInputStream fis = new FileInputStream(filePath)) {
				byte[] buffer = new byte[8192];
				int count = 0, length = 0;
				while ((count = fis.read(buffer)) != -1) {
					ds.write(buffer, 0, count);
					length += count;
					Log.e("crash", "dump file upload. -> " + length);
				}
			}

			// Ends the file part with CRLF and the closing marker "--" + boundary + "--".
			byte end_data[] = new StringBuilder( "\r\n--").append( BOUNDARY).append( "--\r\n").toString().getBytes( "utf-8");
			ds.write(end_data);
			ds.flush();
			ds.close();
			int result = con.getResponseCode();
			String message = con.getResponseMessage();
			Log.e("gcld", "--------------------上传崩溃信息【结束】-------------------");
			Log.e("gcld", "上传结果: " + result + "\n " + message);

			// Only a 200 reply has its body read and logged; any other code is logged above and
			// then ignored.
			if (HttpURLConnection.HTTP_OK == result) {
				StringBuffer sbf = new StringBuffer();
				String temp = null;
				BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
				while ((temp = br.readLine()) != null) {
					sbf.append(temp).append("\n");
				}
				br.close();
				Log.e("reponse: %s", sbf.toString());
			}
		} catch (Exception e) {
			// Network and file errors are only printed; the finally block disconnects in every
			// case.
			e.printStackTrace();
		}finally{
			if (null != con) {
				con.disconnect();
			}
		}
	}
	
	/**
	 * Sends the same message without a file, as a single form-encoded string
	 * game=mobile_gcld_android&msg=<encoded body> in the POST body.
	 */
	public void reportError(String errorMsg){
		Log.e("gcld", "--------------------游戏崩溃了-------------------");
		String mobileHardware = CrashHandler.getMobileInfo();

		StringBuilder sb = new StringBuilder();
		sb.append("game="+"mobile_gcld_android");
		sb.append("&msg=");

		StringBuilder msgBody = new StringBuilder();
		msgBody.append("android版攻城略地崩溃了"+"\n");
		msgBody.append("手机硬件信息："+"\n");
		msgBody.append(mobileHardware);
		msgBody.append("========================"+"\n");
		msgBody.append(errorMsg+"\n");
		try
		{
			sb.append(URLEncoder.encode(msgBody.toString(), "utf-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		HttpURLConnection con = null;
		try {
			Log.e("gcld", "--------------------上传崩溃信息【开始】-------------------");
			URL url = new URL("http://crash-report.example/root/flash/writeWithFile.action");
			con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setConnectTimeout(5000);

			DataOutputStream dop = new DataOutputStream(con.getOutputStream());
			dop.write(sb.toString().getBytes("utf-8"));
			dop.close();

			int result = con.getResponseCode();
			String message = con.getResponseMessage();
			Log.e("gcld", "--------------------上传崩溃信息【结束】-------------------");
			Log.e("gcld", "上传结果: " + result + "\n " + message);

			if (HttpURLConnection.HTTP_OK == result)
			{
				StringBuffer sbf = new StringBuffer();
				String temp = null;
				BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
				while ((temp = br.readLine()) != null)
				{
					sbf.append(temp).append("\n");
				}
				br.close();
				Log.e("reponse: %s", sbf.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (null != con){
				con.disconnect();
			}
		}
	}
	
}
