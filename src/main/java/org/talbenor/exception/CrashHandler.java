/*
 * Installs itself as the process-wide default uncaught exception handler when constructed,
 * remembering the handler it replaces. On a crash it writes a timestamp and the full stack trace
 * to a new .log file in the exception directory. It then logs the trace, calls the application's
 * annul-to-login hook and kills its own process.
 */
package org.talbenor.exception;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;

public class CrashHandler implements  Thread.UncaughtExceptionHandler{
	
	private java.lang.Thread.UncaughtExceptionHandler mDefaultHandler;
	private TeamApplication mApplication;
	
	private static final String Tag = "CrashHandler";
	private FileOutputStream fileOutputStream;
	private File dirFile;
	
	public CrashHandler(TeamApplication mContext){
		this.mApplication = mContext;
		// The previous handler must be read before this one is installed; otherwise
		// mDefaultHandler would be this object and delegating would call itself.
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		
		dirFile = new File(FileLogic.EXCEPTION_FILE);
        if(!dirFile.exists()){
        	dirFile.mkdirs();    
        }
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String error = getErrorInfo(ex);
		try {
			// createTempFile inserts a generated unique part between prefix and suffix, so each
			// crash gets its own file instead of overwriting an earlier one.
			File file = File.createTempFile("Exception",".log",dirFile);
			fileOutputStream = new FileOutputStream(file);
			StringBuilder bulStringBuilder = new StringBuilder();
			bulStringBuilder.append(new DateLogic(mApplication).getCalendarTime(System.currentTimeMillis())).append('\n');
			fileOutputStream.write(bulStringBuilder.toString().getBytes());
			
			StringBuilder butil = new StringBuilder();
			butil.append(error).append('\n');
			fileOutputStream.write(butil.toString().getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		TeamLog.showErrorLog(Tag, "error is "+error);
		mApplication.getExitOrAnnul().onAnnulToLogin();
		android.os.Process.killProcess(android.os.Process.myPid()); 
		this.mDefaultHandler.uncaughtException(thread, ex);
	}
	
	
	private String getErrorInfo(Throwable throwable){
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		printWriter.close();
		String error = writer.toString();
		return error;
	}
	
	
	

}
