/*
 * Downloads an update package over HTTP to a fixed file name in a local folder while showing
 * UpdateDialog progress. onUpdate opens the dialog and hands the URL to an UpdateDown task, which
 * calls back into downLoad, onProgressUpdate and onDownLoad. The isStop flag is shared between the
 * download loop and the dialog's cancel listener, which stops the copy. downLoad returns the saved
 * file's path on success and an empty string otherwise.
 */
package com.quadalix.update;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.talbenor.logic.FileLogic;

public class UpdateVerion {
	
	private UpdateDown mUpdateDown;
	
	private UpdateDialog mUpdateDialog;
	
	private final String FILE_NAME_STRING = "Update.apk";
	
	private boolean isStop;
	
	private UpdateListener listener;
	
	public UpdateVerion(Context mContext)
	{
		mUpdateDialog = new UpdateDialog(mContext, new UpdateLisatner());
	}
	
	public void onUpdate(String url)
	{
		// The empty tag is what the cancel listener later receives; this class ignores it.
		mUpdateDialog.showDialog("");
		mUpdateDown = new UpdateDown(this);
		mUpdateDown.execute(url);
	}
	
	public void setListener(UpdateListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Forwards the result and closes the progress dialog, but only when a listener is set.
	 */
	protected void onDownLoad(String result)
	{
		if(listener != null){
			listener.onUpdateResult(result);
			mUpdateDialog.cancelDialog();
		}
	}
	
	/**
	 * Both the dialog and the listener get the new percentage, and only when a listener has been
	 * set.
	 */
	protected void onProgressUpdate(int values)
	{
		if(listener != null){
			mUpdateDialog.onShowProgress(values);
			listener.onProgressUpdate(values);
		}
	}
	
	protected String downLoad(String url) {
		HttpClient httpclient = new DefaultHttpClient();
		// Cleared at the start of each download so that a cancel from an earlier run does not stop
		// this one.
		isStop = false;
		try {
			HttpGet httpget = new HttpGet(url);
			HttpResponse httpresponse = httpclient.execute(httpget);
			HttpEntity httpentity = httpresponse.getEntity();
			long len = httpentity.getContentLength();
			InputStream inputStream = httpentity.getContent();

			// 如果获取到的数据流不为空
			if (inputStream != null) {
				File folder = new File(FileLogic.PIC_TEMP_FILE);
				if (!folder.exists()) {
					folder.mkdirs();
					
				}
				File file = new File(folder, FILE_NAME_STRING);
				// Each download writes to the same file name and replaces any earlier package.
				FileOutputStream fileout = new FileOutputStream(file);
				// 读取流并写入到本地
				byte[] bt = new byte[5 * 1024];
				int ch = -1;
				int count = 0;
				while ((ch = inputStream.read(bt)) != -1) {
					if (isStop) {
						break;
					}
					fileout.write(bt, 0, ch);
					count += ch;
					if (len > 0) {
						// The float cast avoids integer division; e.g. 5120 bytes of 20480 gives
						// 0.25 × 100 = 25.
						mUpdateDown.onPublishProgress((int) (((float) count / len) * 100));
					}
				}
				fileout.flush();
				if (fileout != null) {
					fileout.close();
				}
				inputStream.close();
				// A path is returned when the bytes written equal the declared content length,
				// or, when no length is declared, when the stream ended without a cancel. A
				// cancelled or short download resets progress to 0 and returns an empty string.
				if (count == len || (len < 0 && !isStop)) {
					return file.getPath();
				} else {
					mUpdateDown.onPublishProgress(0);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		return "";
	}
	
	private class UpdateLisatner implements UpdateDialog.OnCancelListener
	{

		@Override
		public void onCancelListener(String tag) {
			// Read by the copy loop on its next chunk, which then breaks out and leads downLoad to
			// return an empty string.
			isStop = true;
			mUpdateDialog.cancelDialog();	
		}
		
	}

	public interface UpdateListener
	{
		public void onProgressUpdate(int values);
		
		public void onUpdateResult(String result);
	}
}
