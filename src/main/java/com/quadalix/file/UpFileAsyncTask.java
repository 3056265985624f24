/*
 * Uploads one or two local files to the user's upload URL as a multipart POST on a background
 * thread, then parses the JSON reply and reports the outcome to an OnUpFileListener.
 * doInBackground adds teamId, userId and the file parts chosen by the type code. While the body is
 * sent, CountingOutputStream publishes cumulative byte counts, and onProgressUpdate turns them
 * into a percentage of totalSize. onPostExecute hands the reply to onRevUpFileJson, which checks
 * it and dispatches by the same type code to a handler that builds download URLs, stores or copies
 * the local file, and calls onComplete or onFailed.
 */
package com.quadalix.file;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quadalix.cn.file.FileDataConfig;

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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class UpFileAsyncTask extends AsyncTask<Void, Integer, String>{
	
	/**
	 * Form part names; the reply handlers read the server paths back under the same strings,
	 * "file1" and "file2".
	 */
	private final String PartKey = "file1";
	private final String PartKey2 = "file2";
	/**
	 * MIME types sent with each file part, picked by the type code in doInBackground.
	 */
	private final String image_type = "image/jpeg";
	private final String audio_type = "audio/mp3";
	private final String file_type = "application/file";
	private final String html_type = "text/html";
	
	private TeamApplication ta;

	private HttpClient client;
	private CustomMultipartEntity mEntity;

	/**
	 * Index 0 is used for every type, index 1 only for type 20; the array is passed unchanged to
	 * every listener callback.
	 */
	private String[] path;
	private OnUpFileListener listener;
	private FileLogic mLogic;
	
	/**
	 * Full body length in bytes, set before the request runs and used as the divisor for progress.
	 */
	private long totalSize;
	/**
	 * Selects both the parts sent and the reply handler, so the switch in doInBackground and the
	 * one in onRevUpFileJson must stay in step.
	 */
	private int type;
	
	private long RowId;
	
	/**
	 * The context's application context must be a TeamApplication, or the cast throws.
	 */
	public UpFileAsyncTask(Context activity, String[] path, long RowId, int type, OnUpFileListener listener) {
		ta = (TeamApplication)activity.getApplicationContext();
		this.path = path; this.type = type; this.RowId = RowId;
		this.listener = listener;
		mLogic = new FileLogic();
		mEntity = new CustomMultipartEntity();
		client = new DefaultHttpClient();
	}
	
	/**
	 * With cancel(true) AsyncTask skips onPostExecute, so a cancelled upload sends no onComplete
	 * or onFailed from there.
	 */
	public void disConnect(){
		TeamLog.writeTcpFile(ta, "disConnect()");
		cancel(true);
	}
	
	@Override
	protected String doInBackground(Void... params){
		// An empty URL skips the request and falls through to the failure return at the end.
		String url = ta.getUserInfo().getHttp_server_upload_url();
		if(!TextUtils.isEmpty(url)){
			HttpPost request = new HttpPost(url);
			try {
				mEntity.addPart("teamId", new StringBody(ta.getUserInfo().getTeamId() + ""));
				mEntity.addPart("userId", new StringBody(ta.getUserInfo().getUserId() + ""));
				switch (type) {
				case 20:
					File file1 = new File(path[0]);
					mEntity.addPart(PartKey, new FileBody(file1, PartKey, image_type, null));
					File file2 = new File(path[1]);
					mEntity.addPart(PartKey2, new FileBody(file2, PartKey2, image_type, null));
					break;
				case 30:
					File file_a = new File(path[0]);
					mEntity.addPart(PartKey, new FileBody(file_a, PartKey, audio_type, null));
					break;
				case 50:
					File file_f = new File(path[0]);
					mEntity.addPart(PartKey, new FileBody(file_f, PartKey, file_type, null));
					break;
				case 60:
					File file_h = new File(path[0]);
					mEntity.addPart(PartKey, new FileBody(file_h, PartKey, html_type, null));
					break;
				// An unknown type sends nothing; the null result makes parsing fail in
				// onRevUpFileJson, which then calls onFailed.
				default:
					TeamLog.writeTcpFile(ta, "doInBackground:default");
					return null;
				}
				   // Read only after every part is added, so it covers the whole body; it must be
				   // set before any progress is published.
				   totalSize = mEntity.getContentLength();
				   // Lets the listener see 0% before any bytes are written.
				   publishProgress(0);
				   request.setEntity(mEntity);

				   // Blocks this background thread while the entity's writeTo runs, and each write
				   // queues a progress update for the UI thread.
				   HttpResponse response = client.execute(request);
				   return EntityUtils.toString(response.getEntity());
			} catch (UnsupportedEncodingException e) {
				// Each caught failure is only logged, and control falls through to the shared
				// failure return.
				TeamLog.writeTcpFile(ta, "UnsupportedEncodingException:"+ e);
			} catch (ParseException e) {
				TeamLog.writeTcpFile(ta, "ParseException:"+ e);
			} catch (IOException e) {
				TeamLog.writeTcpFile(ta, "IOException:"+ e);
			}
		}
		TeamLog.writeTcpFile(ta, "doInBackground file failed :"+ path[0]);
		// An empty string is not valid JSON, so onRevUpFileJson ends in onFailed.
		return "";
	}
	
    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Float division keeps the fraction; for example 51200 of 204800 bytes gives 0.25 * 100 =
        // 25.
        int progess = (int) ((progress[0] / (float) totalSize) * 100);
        listener.onProgress(RowId, path, progess, totalSize);
    }
  
    @Override
    protected void onPostExecute(String json) {
        super.onPostExecute(json);

        // Runs before shutdown, so the reply is handled first.
        onRevUpFileJson(json);
        client.getConnectionManager().shutdown();
    }
	
    /**
     * Success needs non-null result and userId, result decoding to "true" and userId matching the
     * current user. A matched type returns from its handler. Every other path, including a
     * non-numeric userId or a failed parse caught below, logs the reply and calls onFailed.
     */
    protected void onRevUpFileJson(String json){
    	try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result") && !person.isNull("userId")){
				String r = person.getString("result");
				r = TextLogic.getIntent().deCodeUrl(r);
				String userId = person.getString("userId");
				int user_id = Integer.valueOf(TextLogic.getIntent().deCodeUrl(userId));
				if(r.equals("true")  && user_id ==  ta.getUserInfo().getUserId()){
					switch (type) {
					case 20:
						onRevUpPic(person, user_id);
						return;
					case 30:
						onRevUpAudio(person, user_id);
						return;
					case 50:
						onRevUpFile(person, user_id);
						return;
					case 60:
						onRevUpHtmlFile(person);
						return;
					default:
						TeamLog.writeTcpFile(ta, "onRevUpFileJson:default");
						break;
					}
				}
				// Reached when result is not "true", the user differs, or the type is unknown.
				TeamLog.writeTcpFile(ta, "result:"+ r + ", userId:"+ user_id);
			}
		} catch (Exception e) {
			TeamLog.writeTcpFile(ta, "Exception:"+ e);
		}
    	TeamLog.writeTcpFile(ta, "onFailed:json-->"+ json);
		listener.onFailed(RowId, path);
    }
    
    /**
     * Needs both keys. The big picture's URL is stored in SQLite with the bytes of path[0]. The
     * small file is copied to PIC_FILE under the MD5 of its URL. The listener gets the pair in the
     * order big, small. A JSONException here is caught by the caller, which reports onFailed.
     */
    private void onRevUpPic(JSONObject person, int user_id) throws JSONException {
		if(!person.isNull("file1") && !person.isNull("file2")){
			String[] newPath = new String[2];
			
			String Big =  ta.getUserInfo().getHttp_server_download_url() + person.getString("file1");
			byte[] data =  mLogic.getFileToByte(path[0]);
			// When the local bytes can't be read, the database insert is skipped but the upload
			// still completes.
			if(data != null){
				ta.getSQLiteHelper().insertUrlToPic(ta, ta.getUserInfo().getTeamId(), user_id, Big, data);
			}
			
			String Small =  ta.getUserInfo().getHttp_server_download_url() + person.getString("file2");
			String dest = FileLogic.PIC_FILE + TextLogic.getIntent().getMD5(Small);
			mLogic.copyFolder(path[1], dest);
			newPath[0] = Big;
			newPath[1] = Small;
			listener.onComplete(RowId, path, newPath);
		}else{
			listener.onFailed(RowId, path);
		}
    }
    
    /**
     * Copies the audio into PIC_FILE under the MD5 of its download URL and reports that single
     * URL.
     */
    private void onRevUpAudio(JSONObject person, int user_id) throws JSONException {
		if(!person.isNull("file1")){
			String http_url =  ta.getUserInfo().getHttp_server_download_url() + person.getString("file1");
			String dest = FileLogic.PIC_FILE + TextLogic.getIntent().getMD5(http_url);
			mLogic.copyFolder(path[0], dest);
			listener.onComplete(RowId, path, new String[]{http_url});
		}else{
			listener.onFailed(RowId, path);
		}
    }
    
    /**
     * Makes no copy; it records the URL's MD5, the original file name and the local path in
     * FileDataConfig.
     */
    private void onRevUpFile(JSONObject person, int user_id) throws JSONException {
		if(!person.isNull("file1")){
			String http_url =  ta.getUserInfo().getHttp_server_download_url() + person.getString("file1");
			String dest = TextLogic.getIntent().getMD5(http_url);
			File file = new File(path[0]);
			FileDataConfig mConfig = new FileDataConfig();
			mConfig.addXML(dest, file.getName(), path[0]);
			listener.onComplete(RowId, path, new String[]{http_url});
		}else{
			TeamLog.writeTcpFile(ta, "onRevUpFile onFailed:path-->"+ path);
			listener.onFailed(RowId, path);
		}
    }
    
    /**
     * Only the download URL is reported; nothing is stored locally.
     */
    private void onRevUpHtmlFile(JSONObject person) throws JSONException {
		if(!person.isNull("file1")){
			String http_url =  ta.getUserInfo().getHttp_server_download_url() + person.getString("file1");
			listener.onComplete(RowId, path, new String[]{http_url});
		}else{
			listener.onFailed(RowId, path);
		}
    }

    // Publishes the number of bytes written so far as upload progress
    class CountingOutputStream extends FilterOutputStream {
    	
        /**
         * A new stream wraps each writeTo call, so the count starts at zero for each send.
         */
        private long transferred = 0;
   
        public CountingOutputStream(OutputStream out) {
            super(out);
        }
   
        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
           super.write(buffer, offset, length);
           transferred += length;
            publishProgress((int)transferred);
        }
   
        @Override
        public void write(int oneByte) throws IOException {
           // FilterOutputStream's array write forwards each byte through this method, so counting
           // here as well would double the total.
           super.write(oneByte);
       }
    }
    
    class CustomMultipartEntity extends MultipartEntity {
     
       @Override
       public void writeTo(OutputStream outstream) throws IOException {
          // Wraps the real stream so that every byte array sent for the request is counted.
          super.writeTo(new CountingOutputStream(outstream));
       }
    }
    
    /**
     * AsyncTask runs onProgress, onComplete and onFailed on the UI thread.
     */
    public interface OnUpFileListener{
    	public void onProgress(long row, String[] file, int progress, long total);
    	public void onComplete(long row, String[] file, String[] url);
    	public void onFailed(long row, String[] file);
    }

}
