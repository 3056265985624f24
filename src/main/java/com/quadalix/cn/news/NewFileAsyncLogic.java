/*
 * Uploads the media of chat messages as multipart HTTP POSTs, then sends the resulting download
 * URL as a message over TCP. onSendFile tracks each message in mFileMap by row id; type 50 goes to
 * a single-thread executor as a FileAsyncRunnable, and any other type runs as a FileAsyncTask.
 * Both build a CustomMultipartEntity through addPart, post it with onDoInBackground, and hand the
 * reply to onRevUpFile. That method checks the result and user, stores or copies the local file
 * per type, updates the database and queues the message through onSendMessage. Byte counts from
 * CountingOutputStream reach FileAsyncListener, which records percentages in mFileMap and notifies
 * registered OnUpFileListeners.
 */
package com.quadalix.cn.news;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quadalix.cn.file.FileDataConfig;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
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
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class NewFileAsyncLogic {

	/**
	 * Used both as multipart part names and as the keys read back from the server's JSON reply.
	 */
	private final String PartKey = "file1";
	private final String PartKey2 = "file2";

	private final String image_type = "image/jpeg";
	private final String audio_type = "audio/mp3";
	private final String file_type = "application/file";

	/**
	 * Single shared instance; the first caller's context supplies the application object used from
	 * then on.
	 */
	private static NewFileAsyncLogic mFileAsyncLogic;
	private TeamApplication mApplication;
	private NewJsonManager mJsonManager;

	private ExecutorService mExecutorService;

	/**
	 * Keyed by message row id; each entry holds the running upload and its last progress, and is
	 * removed on completion or failure.
	 */
	private LinkedHashMap<Long, FileAsyncItem> mFileMap;
	private ArrayList<OnUpFileListener> listeners;
	private FileAsyncListener listener;
	private FileLogic mLogic;

	private NewFileAsyncLogic(Context mContext) {
		listener = new FileAsyncListener();
		mLogic = new FileLogic();

		mApplication = (TeamApplication) mContext.getApplicationContext();
		mJsonManager = new NewJsonManager(mApplication);

		listeners = new ArrayList<OnUpFileListener>();
		mFileMap = new LinkedHashMap<Long, FileAsyncItem>();

		// One worker thread, so type-50 uploads queue and run strictly one after another.
		mExecutorService = Executors.newFixedThreadPool(1);
	}

	public static NewFileAsyncLogic getInstance(Context mContext) {

		if (mFileAsyncLogic == null) {
			mFileAsyncLogic = new NewFileAsyncLogic(mContext);
		}

		return mFileAsyncLogic;
	}

	/**
	 * Returns the last recorded percentage for the row, or 99 when the map has no entry for it.
	 */
	public int getOffset(NewsItem mNewsItem) {
		int offset = 99;

		FileAsyncItem item = mFileMap.get(mNewsItem.getRowId());
		if (item != null) {
			offset = item.offset;
		}
		return offset;
	}

	/**
	 * Adding the same listener twice is ignored, so it is notified once per event.
	 */
	public void addUpFile(OnUpFileListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeUpFileListener(OnUpFileListener listener) {
		listeners.remove(listener);
	}

	public void onSendFile(NewsItem mNewsItem) {

		// file messages are uploaded one at a time on the executor, other types via AsyncTask
		if (mNewsItem.getType() == 50) {

			FileAsyncItem item = new FileAsyncItem();
			item.mNewsItem = mNewsItem;
			// The entry goes into the map before the work is submitted, so the first progress
			// callback can find it.
			mFileMap.put(mNewsItem.getRowId(), item);
			
			// onCancelFile shuts the executor down; a fresh one is created here so later uploads
			// still run.
			if (mExecutorService.isShutdown()) {
				mExecutorService = Executors.newFixedThreadPool(1);
			}
			
			item.mRunnable = new FileAsyncRunnable(mNewsItem);
			mExecutorService.submit(item.mRunnable);
		} else {

			FileAsyncItem item = new FileAsyncItem();
			item.mNewsItem = mNewsItem;
			item.mTask = new FileAsyncTask(mNewsItem);
			mFileMap.put(mNewsItem.getRowId(), item);
			item.mTask.execute();
		}
	}

	/**
	 * shutdownNow() drops queued file uploads; one already running may still finish. Only AsyncTask
	 * uploads are cancelled. Every tracked row is marked send status 2, but the entries stay in the map.
	 */
	public void onCancelFile() {
		mExecutorService.shutdownNow();
		Iterator<Map.Entry<Long, FileAsyncItem>> iter = mFileMap.entrySet()
				.iterator();
		Map.Entry<Long, FileAsyncItem> entry;
		FileAsyncItem item = null;

		while (iter.hasNext()) {
			entry = iter.next();
			item = entry.getValue();
			if (item.mTask != null) {
				item.mTask.cancel(true);
			}
			mApplication.getSQLiteHelper().updateNewsSend(mApplication,
					item.mNewsItem.getRowId(), 2);
		}
	}

	/**
	 * Only closes the HTTP connection of an executor upload; the map entry stays, and AsyncTask
	 * uploads are not affected.
	 */
	protected void onRemoveFile(NewsItem mNewsItem) {
		FileAsyncItem item = mFileMap.get(mNewsItem.getRowId());
		if (item != null) {
			if (item.mRunnable != null) {
				item.mRunnable.onShutdown();
			}
		}
	}

	/**
	 * Always adds teamId and userId, then the files by type: 20 adds two JPEG parts, 30 one audio
	 * part, 50 one generic file part, and any other type sends only the ids. The returned content
	 * length is the denominator for progress percentages.
	 */
	private long addPart(CustomMultipartEntity mEntity, NewsItem mNewsItem)
			throws UnsupportedEncodingException {

		mEntity.addPart("teamId", new StringBody(mApplication.getUserInfo()
				.getTeamId() + ""));
		mEntity.addPart("userId", new StringBody(mApplication.getUserInfo()
				.getUserId() + ""));

		switch (mNewsItem.getType()) {
		case 20:
			File file = new File(mNewsItem.getSmall_pic());
			mEntity.addPart(PartKey, new FileBody(file, PartKey, image_type,
					null));

			file = new File(mNewsItem.getBig_pic());
			mEntity.addPart(PartKey2, new FileBody(file, PartKey2, image_type,
					null));
			break;

		case 30:
			file = new File(mNewsItem.getContent());
			mEntity.addPart(PartKey, new FileBody(file, PartKey, audio_type,
					null));
			break;

		case 50:

			// content that is not an absolute path is resolved through the stored MD5 path map
			if (!mNewsItem.getContent().startsWith("/")) {
				FileDataConfig config = new FileDataConfig();
				LinkedHashMap<String, String> pathsMap = config.readXML_MD5Path();
				String path = pathsMap.get(TextLogic.getIntent().getMD5(
						mNewsItem.getContent()));
				mNewsItem.setContent(path);
			}

			file = new File(mNewsItem.getContent());
			mEntity.addPart(PartKey, new FileBody(file, PartKey, file_type,
					null));
			break;
		}
		return mEntity.getContentLength();
	}

	/**
	 * Success needs both fields present, the decoded result equal to "true" and the decoded userId
	 * equal to the current user; a return skips the trailing onFailed. A parse error, a missing
	 * field, a different user or an unknown type all end in onFailed.
	 */
	protected void onRevUpFile(NewsItem mNewsItem, String json) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result") && !person.isNull("userId")) {
				String result = TextLogic.getIntent().deCodeUrl(
						person.getString("result"));
				int userId = Integer.valueOf(TextLogic.getIntent().deCodeUrl(
						person.getString("userId")));

				if (result.equals("true")
						&& userId == mApplication.getUserInfo().getUserId()) {
					switch (mNewsItem.getType()) {
					case 20:
						onRevUpFilePic(person, mNewsItem, userId);
						return;

					case 30:
						onRevUpFileAudio(person, mNewsItem, userId);
						return;

					case 50:
						onRevUpFileFile(person, mNewsItem, userId);
						return;

					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		listener.onFailed(mNewsItem);
	}

	private void onRevUpFilePic(JSONObject person, NewsItem mNewsItem,
			int userId) throws JSONException {

		if (!person.isNull(PartKey) && !person.isNull(PartKey2)) {

			// Each URL is the configured download prefix plus the file name the server returned.
			// The small image's bytes are cached in the database under its URL, and the big image
			// is copied into PIC_FILE under the MD5 of its URL.
			String small_pic = mApplication.getUserInfo()
					.getHttp_server_download_url()
					+ person.getString(PartKey);
			byte[] bytes = mLogic.getFileToByte(mNewsItem.getSmall_pic());
			if (bytes != null) {
				mApplication.getSQLiteHelper().insertUrlToPic(mApplication,
						mApplication.getUserInfo().getTeamId(), userId,
						small_pic, bytes);
			}

			String big_pic = mApplication.getUserInfo()
					.getHttp_server_download_url()
					+ person.getString(PartKey2);
			String newPath = FileLogic.PIC_FILE
					+ TextLogic.getIntent().getMD5(big_pic);

			mLogic.copyFolder(mNewsItem.getBig_pic(), newPath);

			onSendMessage(mNewsItem, small_pic, big_pic, "");

			listener.onComplete(mNewsItem);
		} else {
			listener.onFailed(mNewsItem);
		}
	}

	private void onRevUpFileAudio(JSONObject person, NewsItem mNewsItem,
			int userId) throws JSONException {

		if (!person.isNull(PartKey)) {
			String url = mApplication.getUserInfo()
					.getHttp_server_download_url() + person.getString(PartKey);

			// Audio is also copied into PIC_FILE, named by the MD5 of its download URL.
			String newPath = FileLogic.PIC_FILE
					+ TextLogic.getIntent().getMD5(url);
			mLogic.copyFolder(mNewsItem.getContent(), newPath);

			onSendMessage(mNewsItem, "", "", url);

			listener.onComplete(mNewsItem);
		} else {
			listener.onFailed(mNewsItem);
		}
	}

	private void onRevUpFileFile(JSONObject person, NewsItem mNewsItem,
			int userId) throws JSONException {

		if (!person.isNull(PartKey)) {
			String url = mApplication.getUserInfo()
					.getHttp_server_download_url() + person.getString(PartKey);

			// Records the MD5 of the download URL with the file name and local path. onSendMessage
			// then sets content to that URL, so a later addPart on this item hashes the URL and
			// resolves back to the local path.
			String md5 = TextLogic.getIntent().getMD5(url);
			File file = new File(mNewsItem.getContent());
			FileDataConfig config = new FileDataConfig();
			config.addXML(md5, file.getName(), mNewsItem.getContent());

			onSendMessage(mNewsItem, "", "", url);
			listener.onComplete(mNewsItem);
		} else {
			listener.onFailed(mNewsItem);
		}
	}

	/**
	 * Blocking call that returns the response body as a string whatever the HTTP status; callers
	 * run it off the main thread.
	 */
	protected String onDoInBackground(CustomMultipartEntity mEntity,
			HttpClient client) throws ClientProtocolException, IOException {

		HttpPost post = new HttpPost(mApplication.getUserInfo()
				.getHttp_server_upload_url());
		post.setEntity(mEntity);

		HttpResponse mHttpResponse = client.execute(post);
		HttpEntity mHttpEntity = mHttpResponse.getEntity();
		return EntityUtils.toString(mHttpEntity);
	}

	/**
	 * A nonzero staffId sends a direct message; otherwise the message goes to its group if that
	 * group is in the group list; otherwise it fails. On success the item's fields are replaced
	 * with the URLs and saved before the TCP data is queued.
	 */
	private void onSendMessage(NewsItem item, String small_pic,
			String big_pic, String url) {

		if (item.getStaffId() != 0) {
			item.setSmall_pic(small_pic);
			item.setBig_pic(big_pic);
			item.setContent(url);
			mApplication.getSQLiteHelper().updateNews(mApplication, item);
			byte[] datas = mJsonManager.getSendMessageJson(item.getStaffId(),
					url, item.getType(), (int) item.getRowId(),
					item.getAudioTime(), 0, 0, small_pic, big_pic,
					item.getFile_size() + "", item.getTitle());
			mApplication.getTcpManager().onAddSendData(true, datas);
		} else if (mApplication.getGroupData().containsGroupList(
				item.getGroupId())) {
			item.setSmall_pic(small_pic);
			item.setBig_pic(big_pic);
			item.setContent(url);
			mApplication.getSQLiteHelper().updateNews(mApplication, item);
			byte[] datas = mJsonManager.getSendGroupChatMessageJson(
					item.getGroupId(), url, item.getType(),
					(int) item.getRowId(), item.getAudioTime(), 0, 0,
					small_pic, big_pic, item.getFile_size() + "",
					item.getTitle());
			mApplication.getTcpManager().onAddSendData(true, datas);
		} else {
			listener.onFailed(item);
		}
	}

	/**
	 * Only array writes are counted, and the cumulative byte total is passed on as an int.
	 */
	class CountingOutputStream extends FilterOutputStream {

		private long transferred = 0;
		private CustomMultipartEntity entity;

		public CountingOutputStream(OutputStream out,
				CustomMultipartEntity entity) {
			super(out);
			this.entity = entity;
		}

		/**
		 * Progress is reported after each chunk, with the running total since this stream was
		 * created.
		 */
		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			super.write(b, off, len);
			transferred += len;
			entity.onPublishProgress((int) transferred);
		}

		@Override
		public void write(int b) throws IOException {
			super.write(b);
		}

	}

	/**
	 * Exactly one owner is set, depending on the constructor used, and progress is routed only to
	 * that owner.
	 */
	class CustomMultipartEntity extends MultipartEntity {

		private FileAsyncTask mAsyncTask;
		private FileAsyncRunnable mRunnable;

		public CustomMultipartEntity(FileAsyncTask mAsyncTask) {
			this.mAsyncTask = mAsyncTask;
		}

		public CustomMultipartEntity(FileAsyncRunnable mRunnable) {
			this.mRunnable = mRunnable;
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			super.writeTo(new CountingOutputStream(outstream, this));
		}

		public void onPublishProgress(int transferred) {
			if (mAsyncTask != null) {
				mAsyncTask.onPublishProgress(transferred);
			} else if (mRunnable != null) {
				mRunnable.onPublishProgress(transferred);
			}
		}
	}

	class FileAsyncTask extends AsyncTask<Void, Integer, String> {

		private NewsItem mNewsItem;
		private CustomMultipartEntity mEntity;
		private HttpClient client;
		private long totalSize;

		public FileAsyncTask(NewsItem mNewsItem) {
			this.mNewsItem = mNewsItem;
			this.mEntity = new CustomMultipartEntity(this);
			this.client = new DefaultHttpClient();
		}

		@Override
		protected String doInBackground(Void... params) {

			if (TextUtils.isEmpty(mApplication.getUserInfo()
					.getHttp_server_upload_url())) {
				return null;
			}

			try {

				totalSize = addPart(mEntity, mNewsItem);
				// totalSize is known only after addPart, so 0% is published from here.
				publishProgress(0);
				return onDoInBackground(mEntity, client);
			} catch (UnsupportedEncodingException e) {
				// a null result is reported as a failure in onPostExecute
			} catch (ClientProtocolException e) {
				// a null result is reported as a failure in onPostExecute
			} catch (IOException e) {
				// a null result is reported as a failure in onPostExecute
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Example: 51200 of 204800 bytes gives 0.25 × 100, so the percentage is 25.
			int offset = (int) ((float) values[0] / totalSize * 100);
			listener.onProgress(mNewsItem.getRowId(), offset, totalSize);
		}

		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			// Runs on the main thread with a null json when the URL was empty or an exception
			// occurred; onRevUpFile turns that into a failure.
			client.getConnectionManager().shutdown();
			onRevUpFile(mNewsItem, json);
		}

		protected void onPublishProgress(int values) {
			publishProgress(values);
		}
	}

	class FileAsyncRunnable implements Runnable {

		private NewsItem mNewsItem;
		private CustomMultipartEntity mEntity;
		private HttpClient client;
		private long totalSize;

		public FileAsyncRunnable(NewsItem mNewsItem) {
			this.mNewsItem = mNewsItem;
			this.mEntity = new CustomMultipartEntity(this);
			this.client = new DefaultHttpClient();
		}

		@Override
		public void run() {

			// && binds tighter than ||, so the run fails fast when there is no upload URL, or when
			// the group id is nonzero and that group is not in the list.
			if (TextUtils.isEmpty(mApplication.getUserInfo()
					.getHttp_server_upload_url())
					|| mNewsItem.getGroupId() != 0
					&& !mApplication.getGroupData().containsGroupList(mNewsItem.getGroupId())) {

				listener.onFailed(mNewsItem);
				return;
			}

			try {

				totalSize = addPart(mEntity, mNewsItem);
				String json = onDoInBackground(mEntity, client);
				// On this path the reply is handled on the executor thread, not the main thread.
				onRevUpFile(mNewsItem, json);
				return;
			} catch (UnsupportedEncodingException e) {
				// reported as a failure below
			} catch (ClientProtocolException e) {
				// reported as a failure below
			} catch (IOException e) {
				// reported as a failure below
			} catch (Exception e){
				// reported as a failure below
			}
			listener.onFailed(mNewsItem);
		}

		protected void onShutdown() {
			client.getConnectionManager().shutdown();
		}

		protected void onPublishProgress(final int transferred) {
			// Posted to the application handler so the percentage and listener updates run on that
			// thread rather than the executor.
			mApplication.getHandler().post(new Runnable() {

				@Override
				public void run() {
					int offset = (int) ((float) transferred / totalSize * 100);
					listener.onProgress(mNewsItem.getRowId(), offset,
							totalSize);
				}
			});
		}
	}

	/**
	 * len and offset hold the last progress reported for the row.
	 */
	class FileAsyncItem {
		long len;
		int offset;
		NewsItem mNewsItem;
		FileAsyncTask mTask;
		FileAsyncRunnable mRunnable;
	}

	class FileAsyncListener {

		/**
		 * Send status 2 is saved at once; the map removal and the notification of listeners are
		 * posted to the handler, in that order.
		 */
		public void onFailed(NewsItem mNewsItem) {
			mNewsItem.setIsSend(2);
			mApplication.getSQLiteHelper().updateNews(mApplication, mNewsItem);
			mApplication.getHandler().post(new Runnable() {

				@Override
				public void run() {
					mFileMap.remove(mNewsItem.getRowId());
					OnUpFileListener lietener;
					for (int i = 0; i < listeners.size(); i++) {
						lietener = listeners.get(i);
						lietener.onFailed(mNewsItem.getRowId());
					}
				}
			});
		}

		/**
		 * Listeners are not notified. Once the posted removal runs, getOffset returns 99 for this row.
		 */
		public void onComplete(NewsItem mNewsItem) {
			final long rowId = mNewsItem.getRowId();
			mApplication.getHandler().post(new Runnable() {

				@Override
				public void run() {
					mFileMap.remove(rowId);
				}
			});
		}

		/**
		 * Called on the main thread for AsyncTask uploads and through the handler for executor
		 * uploads; rows missing from the map still notify listeners.
		 */
		public void onProgress(long RowId, int offset, long len) {
			FileAsyncItem item = mFileMap.get(RowId);
			if (item != null) {
				item.offset = offset;
				item.len = len;
			}

			OnUpFileListener lietener;
			for (int i = 0; i < listeners.size(); i++) {
				lietener = listeners.get(i);
				lietener.onProgress(RowId, offset, len);
			}
		}
	}

	/**
	 * Callers get the row id only; completion has no callback here.
	 */
	public interface OnUpFileListener {
		void onProgress(long rowId, int offset, long len);

		void onFailed(long rowId);
	}
}
