/*
 * Static logging helpers. The show methods forward to Android's Log at error or info level while
 * the constant isShowLog is true. The write methods append a timestamped line to one of two fixed
 * log files.
 */
package org.talbenor.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;

public class TeamLog {

	private static final boolean isShowLog = true;
	
	private static FileOutputStream fos;
	
	public static void showErrorLog(String android_tag,String android_log){
		if( isShowLog){
			Log.e(android_tag,android_log);
		}
	}
	
	public static void showErrorLog(String android_tag,String android_log,Throwable throwable){
		if(isShowLog){
			Log.e(android_tag,android_log,throwable);
		}
	}
	
	public static void showInfoLog(String android_tag,String android_log){
		if(isShowLog){
			Log.i(android_tag,android_log);
		}
	}
	
	
	public static void writeFile(Context mContext,String str){
		try {
			File mFile =new File(FileLogic.LOG_FILE);
			if(!mFile.exists()){
				// createNewFile throws IOException if the parent directory is absent; the catch
				// prints it and nothing is written.
				mFile.createNewFile();
			}
			// Append mode keeps earlier lines in the file.
			fos = new FileOutputStream(mFile,true);
			String st = new DateLogic(mContext).getTimeYMDHMS(System.currentTimeMillis());
			StringBuilder sb = new StringBuilder();
			// Each line is the time, a colon, the text and a newline, so "connected" becomes
			// "<time>:connected".
			sb.append(st).append(":").append(str).append('\n');
			fos.write(sb.toString().getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void writeTcpFile(Context mContext,String str){
		try {
			File mFile =new File(FileLogic.TCP_LOG_FILE);
			if(!mFile.exists()){
				mFile.createNewFile();
			}
			// Same open, append, close sequence as writeFile, but targeting the TCP log file.
			fos = new FileOutputStream(mFile,true);
			String st = new DateLogic(mContext).getTimeYMDHMS(System.currentTimeMillis());
			StringBuilder sb = new StringBuilder();
			sb.append(st).append(":").append(str).append('\n');
			fos.write(sb.toString().getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
}
