/*
 * Shows a crash screen after native code reports a crash and lets the user upload the latest dump.
 * onNativeCrashed launches this activity through the static context, so setContext has to be
 * called beforehand. The report button shows a blocking progress dialog and runs LogTask, which
 * uploads any dump it finds and then closes the screen; a timer cancels the task if it is still
 * running after three seconds. getMobileInfo supplies the device description that LogTask puts
 * into every report.
 */
package com.veldavia.gcld.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.diaochanstudio.android.g3k.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

public class CrashHandler extends Activity{
	
	public static final String TAG = "CrashHandler"; 
	private static Context context;
	
	public static void setContext(Context c){
		context = c;
	}
		
	// 当前程序崩溃了
	public static void onNativeCrashed(){
		Log.e("crash", "dump file Folder. 1");
		RuntimeException exc = new RuntimeException("crashed here.");
		exc.printStackTrace();
		
		// Static entry point for native code; it starts the activity from the context given to
		// setContext, not from an activity of its own.
		context.startActivity(new Intent(context,CrashHandler.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.crash_title);
		setContentView(R.layout.crashhandler);
		
		TextView textView = findViewById(R.id.crashText);
		textView.setText(getString(R.string.crash_tip));
		
		final Button report = findViewById(R.id.report);
		Button close = findViewById(R.id.close);
		report.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final ProgressDialog progress = new ProgressDialog(CrashHandler.this);
				progress.setMessage(getString(R.string.getting_log));
				progress.setIndeterminate(true);
				progress.setCancelable(false);
				progress.show();
				
				// LogTask receives this activity so that it can finish it once the upload ends.
				final AsyncTask<Void, Void, Void> task = new LogTask(CrashHandler.this,context,progress).execute();
				
				report.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Three seconds after the tap, a task that has not finished is cancelled,
						// its progress dialog closed and an error dialog shown; a finished task is
						// left alone.
						if(task.getStatus() != AsyncTask.Status.FINISHED){
							progress.dismiss();
							task.cancel(true);
							
							new AlertDialog.Builder(CrashHandler.this).setMessage(R.string.get_log_faild)
							.setCancelable(true).setIcon(android.R.drawable.ic_dialog_alert).show();
						}
					}
				}, 3000);
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				CrashHandler.this.finish();
			}
		});
	}
	
	/**
	 * Reads the stream to its end and ends every line with "\n", so non-empty output always ends
	 * in a newline even if the input did not.
	 */
	static String readAllOf(InputStream in) throws IOException{
		BufferedReader reader=new BufferedReader(new InputStreamReader(in), 8096);
		StringBuilder log = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null){
			log.append(line);
			log.append("\n");
		}
		return log.toString();
	}
	
	/**
	 * Reflects over Build's declared fields and joins them as name=value pairs separated by
	 * "<br/>"; an exception on any field ends the loop, so only the fields read before it are
	 * returned.
	 */
	public static String getMobileInfo() {   
        StringBuffer sb = new StringBuffer();   //利用反射获取手机的信息   
        Field[] fields = Build.class.getDeclaredFields();   
        try {   
            for (Field field : fields) {   
                field.setAccessible(true);   
                String name = field.getName();   
                String value = field.get(null).toString();   
                sb.append(name + "=" + value);   
                sb.append("<br/>");   
            }   
        }      catch (Exception e) {   
            e.printStackTrace();   
        }   
        return sb.toString();   
    }

}
