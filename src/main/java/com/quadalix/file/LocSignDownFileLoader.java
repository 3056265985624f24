/*
 * Downloads files from URLs on a three-thread pool into the FileLogic.PIC_FILE folder, naming each
 * one by TextLogic's getMD5 of its URL, and reports back through DownLoadCallBack. A runnable
 * first checks whether that file already exists; if it does, the runnable reports completion
 * without a request. Completion passes the request's tag only while it still equals lastTag, the
 * tag from the most recent execute call, and null otherwise. isFileExits applies the same naming
 * to test for a stored file.
 */
package com.quadalix.file;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class LocSignDownFileLoader {

	private static LocSignDownFileLoader mFileLoader;
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);
	private FileLogic mFileLogic = new FileLogic();
	/**
	 * Tag of the latest execute call, shared by all runnables and compared when a task completes,
	 * not when it is submitted.
	 */
	private String lastTag;

	public static LocSignDownFileLoader getInstance() {
		if (mFileLoader == null) {
			mFileLoader = new LocSignDownFileLoader();
		}
		return mFileLoader;
	}

	/**
	 * Updates lastTag before submitting, so an earlier request still running will complete with a
	 * null tag.
	 */
	public void execute(String url, DownLoadCallBack back, String currTag) {
		this.lastTag = currTag;
		mExecutorService.submit(new DownFileRunnable(url, back, currTag));

	}

	public interface DownLoadCallBack {

		void downLoadComplete(String currTag, String url);

		/**
		 * Called only when writing the file fails; an empty URL or a failed download produces no
		 * callback.
		 */
		void downLoadFailed(String url);
	}

	private class DownFileRunnable implements Runnable {

		private String currTag;
		private String url;
		private DownLoadCallBack back;

		public DownFileRunnable(String url, DownLoadCallBack back,
				String currTag) {
			this.url = url;
			this.back = back;
			this.currTag = currTag;
		}

		@Override
		public void run() {

			// A null or empty URL returns without calling back.
			if (TextUtils.isEmpty(url)) {
				return;
			}

			// 名字编码
			String fileName = TextLogic.getIntent().getMD5(url);

			// 先在文件夹里查找该文件是否存在
			File file = new File(FileLogic.PIC_FILE, fileName);
			if (file.exists()) {
				if (back != null) {
					// Example: execute(u1, back, "a") then execute(u2, back, "b") before u1's task
					// checks: u1 reports tag null, u2 reports "b".
					back.downLoadComplete(currTag.equals(lastTag) ? currTag
							: null, url);
				}

				return;
			}

			byte[] buf = onDownLoadHttpFile(url);

			if (buf != null) {

				// onWriteFile's boolean result decides between the complete and failed callbacks.
				boolean isOk = mFileLogic.onWriteFile(FileLogic.PIC_FILE,
						fileName, buf);

				if (back != null) {

					if (isOk) {
						back.downLoadComplete(currTag.equals(lastTag) ? currTag
								: null, url);
					} else {
						back.downLoadFailed(url);
					}
				}

			}

		}

	}

	/**
	 * 从网络上下载数据
	 */
	private byte[] onDownLoadHttpFile(String httpUrl) {

		// Returns the whole body of an HTTP 200 response, or null on another status, on an
		// IOException, or when the body is shorter than its Content-Length.
		HttpURLConnection urlConnection = null;
		byte[] buf = null;

		try {
			URL url = new URL(httpUrl);

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();

			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				DataInputStream dis = new DataInputStream(
						urlConnection.getInputStream());
				int len = urlConnection.getContentLength();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int index = 0;
				// Reads up to the declared length in 4096-byte steps, or until end of stream when
				// the length is -1; e.g. a 5000-byte body with full reads takes 4096, then 904.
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
				if (len < 0 || index == len) {
					buf = bos.toByteArray();
					return buf;
				}
			}

		} catch (IOException e) {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}

		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return null;
	}

	/**
	 * 判断该文件是否存在
	 * */
	public boolean isFileExits(String url) {

		// Uses the same name derivation as the runnable, so it reports true for any file a
		// download stored under that name.
		String fileName = TextLogic.getIntent().getMD5(url);

		File file = new File(FileLogic.PIC_FILE, fileName);

		return file.exists();
	}

}
