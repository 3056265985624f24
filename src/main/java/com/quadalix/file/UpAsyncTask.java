/*
 * Uploads one small file, plus an optional big file, together with the team and user ids as a
 * multipart POST to the user's upload URL, and reports through OnUpFileListener. doInBackground
 * builds the entity, records its total length and posts it. CustomMultipartEntity wraps the output
 * in CountingOutputStream, so each block written publishes the running byte count, which
 * onProgressUpdate turns into a percentage. onPostExecute hands the response text to
 * UpFileLogic.onRevUpFile; on success it advances index and signals completion only when
 * onStartUpItem returns true.
 */
package com.quadalix.file;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.talbenor.data.TeamApplication;

public class UpAsyncTask extends AsyncTask<Void, Integer, String> {

	private TeamApplication mApplication;

	private File BigFile;
	private File SmallFile;
	private UpFileLogic mLogic;
	private OnUpFileListener listener;
	private CustomMultipartEntity mEntity;
	private int index;
	private long totalSize;

	public UpAsyncTask(TeamApplication mApplication, File BigFile, File SmallFile,
			UpFileLogic mLogic, OnUpFileListener listener, int index) {
		this.mApplication = mApplication;
		this.BigFile = BigFile;
		this.SmallFile = SmallFile;
		this.mLogic = mLogic;
		this.listener = listener;
		this.index = index;
		mEntity = new CustomMultipartEntity();
	}

	@Override
	protected String doInBackground(Void... params) {
		
		// With no upload URL nothing is sent and the result is null, which onPostExecute still
		// passes to onRevUpFile.
		if(!TextUtils.isEmpty(mApplication.getUserInfo().getHttp_server_upload_url())){
			HttpPost httpPost = new HttpPost(mApplication.getUserInfo().getHttp_server_upload_url());
			
			try {
				
				mEntity.addPart("teamId", new StringBody(mApplication.getUserInfo().getTeamId() + ""));
				mEntity.addPart("userId", new StringBody(mApplication.getUserInfo().getUserId() + ""));
				
				// file1 always carries SmallFile; file2 is added only when BigFile exists on disk.
				mEntity.addPart("file1", new FileBody(SmallFile));
				
				if(BigFile != null && BigFile.exists()){
					mEntity.addPart("file2", new FileBody(BigFile));
				}
				
				HttpClient httpClient = new DefaultHttpClient();
				
				// Measured after all parts are added and before posting; onProgressUpdate divides
				// by this value.
				totalSize = mEntity.getContentLength();
				
				this.publishProgress(0);
				
				httpPost.setEntity(mEntity);
				
				HttpResponse response = httpClient.execute(httpPost);
				
				return EntityUtils.toString(response.getEntity());
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (ParseException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		
		// Percent of totalSize written so far; e.g. 52,000 of 200,000 bytes gives 26, and the
		// initial 0 gives 0.
		int speed = (int) ((float)progress[0]/(float)totalSize*100);
		listener.onProgress(index, speed, totalSize);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		String small = SmallFile.getName();
		// The name "1" is passed to onRevUpFile when there is no big file.
		String big = "1";
		
		if(BigFile != null){
			big = BigFile.getName();
		}
		
		boolean isOk = mLogic.onRevUpFile(result, small, big, index);
		
		if(isOk){
			// The index moves on before onStartUpItem, so that call receives the next position.
			index ++;
			
			if(mLogic.onStartUpItem(index)){
				listener.onComplete();
			}
			
		}else{
			listener.onFailed();
		}
		
	}

	class CountingOutputStream extends FilterOutputStream {

		private long transferred;

		public CountingOutputStream(final OutputStream out) {
			super(out);
			transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			super.write(b, off, len);
			transferred += len;
			// Only array writes publish progress; single-byte writes pass through uncounted.
			// Progress is published from the background thread that runs httpClient.execute.
			publishProgress((int)transferred);
		}

		@Override
		public void write(int b) throws IOException {
			super.write(b);
		}

	}

	class CustomMultipartEntity extends MultipartEntity {

		@Override
		public void writeTo(final OutputStream outstream) throws IOException {
			super.writeTo(new CountingOutputStream(outstream));
		}
	}


}
