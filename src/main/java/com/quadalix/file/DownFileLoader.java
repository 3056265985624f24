/*
 * Downloads a news item's media over HTTP on a pool of three worker threads, stores the bytes, and
 * announces success with a broadcast. execute records the application on the shared loader and
 * submits a DownFileRunnable; the runnable picks the URL by item type and fetches it through
 * onDownLoadHttpFile. Type 30 writes the bytes to a file named by TextLogic's getMD5 of the
 * content string and updates the news row, while other types store them in the database keyed by
 * the small-picture URL. Only a successful download sends a broadcast.
 */
package com.quadalix.file;

import android.content.Intent;

import com.quadalix.cn.news.NewsItem;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class DownFileLoader {

	private TeamApplication mApplication;
	private static DownFileLoader mFileLoader;
	/**
	 * At most three downloads run at once; further submissions wait in the pool's queue.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);
	private FileLogic mFileLogic = new FileLogic();
	

	private DownFileLoader() {
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static DownFileLoader getInstance() {
		if (mFileLoader == null) {
			mFileLoader = new DownFileLoader();
		}
		return mFileLoader;
	}
	
	/**
	 * The runnable reads mApplication when it runs, not when it is submitted, so it uses the
	 * application set by the latest call.
	 */
	public void execute(TeamApplication mApplication, NewsItem item) {
		this.mApplication = mApplication;

		mExecutorService.submit(new DownFileRunnable(item));
	}

	class DownFileRunnable implements Runnable {

		private NewsItem item;

		public DownFileRunnable(NewsItem item) {
			this.item = item;
		}

		@Override
		public void run() {

			// Type 30 downloads the content field and writes the bytes to disk; every other type
			// downloads the small picture and passes the bytes to the database helper.
			if(item.getType() == 30){//语音
				
				byte[] buf = onDownLoadHttpFile(item.getContent());
				
				if (buf != null) {
					String fileName = TextLogic.getIntent().getMD5(item.getContent());
					
					mFileLogic.onWriteFile(FileLogic.PIC_FILE, fileName, buf);
					// setAudioPaly(0) is applied to the item before updateNews persists it, so the
					// stored row carries that value.
					item.setAudioPaly(0);
					mApplication.getSQLiteHelper().updateNews(mApplication, item);
					
					// Receivers registered for this action get the item's audio time and row id as
					// extras.
					Intent intent = new Intent("org.work.data.File.Action");
					intent.putExtra("org.work.data.JsonClient.audiotime", item.getAudioTime());
					intent.putExtra("org.work.data.JsonClient.RowId", item.getRowId());
					mApplication.sendBroadcast(intent);
					
				}
				
			}else{//图片
				
				byte[] buf = onDownLoadHttpFile(item.getSmall_pic());

				if (buf != null) {
					mApplication.getSQLiteHelper().insertUrlToPic(
							mApplication, mApplication.getUserInfo().getTeamId(),
							mApplication.getUserInfo().getUserId(), item.getSmall_pic(), buf);
					
					Intent intent = new Intent("org.work.data.File.Action");
					intent.putExtra("org.work.data.JsonClient.audiotime", item.getAudioTime());
					intent.putExtra("org.work.data.JsonClient.RowId", item.getRowId());
					mApplication.sendBroadcast(intent);
				}
			}
			
		}

	}

	/**
	 * Returns the body of an HTTP 200 response, or null on another status, on an IOException, or
	 * when fewer bytes arrive than the declared length.
	 */
	private byte[] onDownLoadHttpFile(String httpUrl) {

		HttpURLConnection urlConnection = null;
		byte[] buf = null;

		try {
			URL url = new URL(httpUrl);

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();

			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

				DataInputStream dis = new DataInputStream(urlConnection.getInputStream());
				int len = urlConnection.getContentLength();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int index = 0;

				// With a known Content-Length len, it reads at most len bytes in 4096-byte steps;
				// e.g. len 10000 with full reads takes 4096, 4096 and 1808, then stops at index
				// 10000. With len -1 it reads until end of stream.
				while (len < 0 || index < len) {

					int count = len < 0 ? chunk.length : Math.min(chunk.length, len - index);
					int result = dis.read(chunk, 0, count);
					if (result < 0) {
						break;
					}
					bos.write(chunk, 0, result);
					index += result;
				}

				dis.close();// close input stream

				// A body that ended before index reached len falls through to return null.
				if (len < 0 || index == len) {
					buf = bos.toByteArray();
					return buf;
				}
			}

		} catch (IOException e) {

		} finally {
			// Runs on every exit path, including the early return of the buffer.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return null;
	}

}
