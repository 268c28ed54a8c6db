/*
 * Debug output helpers: the four log methods send messages to logcat under the tag "appdbg".
 * writeToFile appends timestamped lines to a text file on external storage and also echoes them to
 * logcat. The public debug flag gates both paths, while deleteLog is not gated and removes that
 * file.
 */
package com.albelia.project.stylor.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: DDebug 
 * @Description: 调试输出 
 */
public class DDebug {
	public static boolean debug = true;
	private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static void logi(String msg){
		if(debug){
			// Prefixing "" turns a null msg into the text "null" rather than passing null to Log.
			Log.i("appdbg", "" + msg);
		}
	}

	public static void logd(String msg){
		if(debug){
			Log.d("appdbg", "" + msg);
		}
	}

	public static void loge(String msg){
		if(debug){
			Log.e("appdbg", "" + msg);
		}
	}
	
	public static void logw(String msg){
		if(debug){
			Log.w("appdbg", "" + msg);
		}
	}

	/**
	 * @Description: 删除日志文件
	 */
	public static void deleteLog(){
		String strPath = "/sdcard/stylorApp/log.txt"; 
		File f1 = new File(strPath);  
		if(f1.exists()){
			f1.delete();
		}
	} 
	
	//push到文件
	public static void writeToFile(String msgPush){
		if(debug ){
			// When storage is not mounted, the message is dropped silently.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//判断sd卡是否存在
				try {
					String time = formatter.format(new Date())+": ";
					msgPush = time + msgPush +"\n";
					String strPath = "/sdcard/stylorApp";
					File f1 = new File(strPath);  
					if(!f1.exists()){
						f1.mkdirs();
					}
					strPath += "/log.txt";  
					f1 = new File(strPath);  
					if(!f1.exists()){
						f1.createNewFile();  
					}   

					// The true flag opens the file in append mode, so lines accumulate until
					// deleteLog runs; any failure is printed and swallowed.
					BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(strPath,true)));  
					out.write(msgPush.toCharArray());  
					out.flush();
					out.close();

					Log.d("appdbg", "" + msgPush);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
