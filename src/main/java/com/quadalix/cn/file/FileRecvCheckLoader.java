/*
 * Downloads files into the receive folder on a pool of three threads and reports each outcome as a
 * broadcast with LoaderAction. One shared instance comes from getIntence, which also records the
 * URL of the screen now watching; only that URL's events are broadcast, and other downloads finish
 * silently. execute queues a DownFileRunnable, which checks the target path, skips the network
 * when the file already exists, otherwise fetches the body with onDownLoadHttpFile and writes it,
 * then records it with FileDataConfig. proMap and map, guarded by the instance lock, hold each
 * active URL's progress and open connection, which downloadCancel uses to abort.
 */
package com.quadalix.cn.file;

import android.content.Intent;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class FileRecvCheckLoader {

	/**
	 * Broadcast action; the extras below carry the result code, URL, percent, saved path and
	 * cancel flag.
	 */
	public static final String LoaderAction = "file.recv.loader.action";
	public static final String LoaderValue_RET = "file.recv.loader.value.ret";
	public static final String LoaderValue_URL = "file.recv.loader.value.url";
	public static final String LoaderValue_Progress = "file.recv.loader.value.progress";
	public static final String LoaderValue_FilePath = "file.recv.loader.value.filePath";
	public static final String LoaderValue_Flag = "file.recv.loader.value.flag";

	public static final int LoaderRet_Complete = 1;
	public static final int LoaderRet_Failed = 2;
	public static final int LoaderRet_FileNotExists = 3;
	public static final int LoaderRet_Progress = 4;

	private static FileRecvCheckLoader loader;
	private TeamApplication ta;
	private ExecutorService mExecutorService;
	private FileLogic mFileLogic;
	private LinkedHashMap<String, HttpURLConnection> map;
	/**
	 * Progress per URL: 0 from queueing until the first bytes arrive, then 1 to 100; a missing key
	 * means not queued or already finished, reported by isDownLoadProgress as -1.
	 */
	private LinkedHashMap<String, Integer> proMap;
	/**
	 * Only URL whose events are broadcast; each getIntence call replaces it, so an earlier
	 * screen's download keeps running but stops reporting.
	 */
	private String tempUrl;

	public FileRecvCheckLoader(TeamApplication ta) {
		this.ta = ta;
		this.mExecutorService = Executors.newFixedThreadPool(3);
		this.mFileLogic = new FileLogic();
		map = new LinkedHashMap<String, HttpURLConnection>();
		proMap = new LinkedHashMap<String, Integer>();
		File file = new File(FileLogic.FILE_RECV_FILE);
		if(!file.exists()){
			file.mkdirs();
		}
	}

	/**
	 * The ta argument only matters on the first call; later calls keep the first application
	 * object.
	 */
	public static synchronized FileRecvCheckLoader getIntence(TeamApplication ta, String currFileUrl) {
		if (loader == null) {
			loader = new FileRecvCheckLoader(ta);
		}
		loader.tempUrl = currFileUrl;
		return loader;
	}

	/**
	 * The proMap entry is the duplicate guard: a URL already queued or running is ignored, and
	 * setting 0 before submitting makes isDownLoadProgress report it at once.
	 */
	public synchronized void execute(String url, String fileName) {
		if (!proMap.containsKey(url)) {
			proMap.put(url, 0);
			mExecutorService.submit(new DownFileRunnable(url, fileName));
		}
	}

	public synchronized int isDownLoadProgress(String url) {
		Integer pro = proMap.get(url);
		if (pro != null) {
			return pro;
		}
		return -1;
	}

	/**
	 * The cancel broadcast goes out at once with the flag set; the reader's resulting error passes
	 * through downLoadError, which stays silent once the proMap entry is gone.
	 */
	public void downloadCancel(String url) {
		disconnect(url);
		downLoadFailed(url, true);
	}

	private void disconnect(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				HttpURLConnection conn;
				synchronized (FileRecvCheckLoader.this) {
					proMap.remove(url);
					conn = map.remove(url);
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}).start();
	}

	/**
	 * Returns the whole body, or null after a failure has been reported, or null with no broadcast
	 * when this URL already has an open connection.
	 */
	private byte[] onDownLoadHttpFile(String httpUrl) {

		boolean busy;
		synchronized (this) {
			busy = map.containsKey(httpUrl);
		}
		if (!busy) {

			URL url;
			byte[] data = null;
			HttpURLConnection conn = null;

			try {
				url = new URL(httpUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();

				synchronized (this) {
					map.put(httpUrl, conn);
					proMap.put(httpUrl, 0);
				}

				if (conn.getResponseCode() == 200) {
					DataInputStream dataInputStream = new DataInputStream(conn.getInputStream());
					int len = conn.getContentLength();
					byte[] result = new byte[Math.max(len, 0)];
					int size = 0;
					// Unknown length (-1): reads all into a growing buffer, then sets size and len
					// equal so the counted loop is skipped and no progress is sent.
					if (len < 0) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int n;
						while ((n = dataInputStream.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
						result = out.toByteArray();
						size = len = result.length;
					}

					// Known length, e.g. 10000 bytes: each chunk read into result updates
					// progress; a -1 from read ends early with size below len.
					while (size < len) {
						int rbyte = dataInputStream.read(result, size, len - size);
						if (rbyte < 0) {
							break;
						}
						size += rbyte;
						downLoadProgress(httpUrl, size, len);
					}

					dataInputStream.close();

					// an incomplete body counts as a failed download
					if (size == len) {
						data = result;
					} else {
						downLoadError(httpUrl);
					}

				} else if (conn.getResponseCode() == 404) {
					downLoadFileNotExists(httpUrl);
				} else {
					downLoadError(httpUrl);
				}

			} catch (IOException e) {
				downLoadError(httpUrl);
			} finally {
				// Runs on every path, success included; the map entry is removed by the caller.
				if (conn != null) {
					conn.disconnect();
				}
			}
			return data;
		}
		return null;
	}

	/**
	 * Canonical forms resolve .. segments; the appended separator stops /x/recv2/a from passing
	 * for base /x/recv. Any IOException counts as outside.
	 */
	private boolean isInRecvFolder(String path) {
		try {
			String base = new File(FileLogic.FILE_RECV_FILE).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void downLoadComplete(String url, String filePath) {
		if (tempUrl.equals(url)) {
			Intent intent = new Intent(LoaderAction);
			intent.putExtra(LoaderValue_RET, LoaderRet_Complete);
			intent.putExtra(LoaderValue_URL, url);
			intent.putExtra(LoaderValue_FilePath, filePath);
			ta.sendBroadcast(intent);
		}
	}

	private void downLoadProgress(String url, int offset, int len) {

		// Truncated percent: 512 of 100000 bytes gives 0.512, cast to 0, raised to 1 so a started
		// read differs from the queued 0.
		int progress = (int) (offset * 1.0f / len * 100.0f);
		if (progress <= 0) {
			progress = 1;
		}
		synchronized (this) {
			proMap.put(url, progress);
		}
		if (tempUrl.equals(url)) {
			Intent intent = new Intent(LoaderAction);
			intent.putExtra(LoaderValue_RET, LoaderRet_Progress);
			intent.putExtra(LoaderValue_URL, url);
			intent.putExtra(LoaderValue_Progress, progress);
			ta.sendBroadcast(intent);
		}
	}

	private void downLoadFileNotExists(String url) {
		if (tempUrl.equals(url)) {
			Intent intent = new Intent(LoaderAction);
			intent.putExtra(LoaderValue_RET, LoaderRet_FileNotExists);
			intent.putExtra(LoaderValue_URL, url);
			ta.sendBroadcast(intent);
		}
	}

	/**
	 * Reports only while the URL still has a proMap entry, so a cancel is not followed by a
	 * second, non-cancel failure.
	 */
	private void downLoadError(String url) {
		if (isDownLoadProgress(url) >= 0) {
			downLoadFailed(url, false);
		}
	}

	private void downLoadFailed(String url, boolean isCancel) {
		if (tempUrl.equals(url)) {
			Intent intent = new Intent(LoaderAction);
			intent.putExtra(LoaderValue_RET, LoaderRet_Failed);
			intent.putExtra(LoaderValue_URL, url);
			intent.putExtra(LoaderValue_Flag, isCancel);
			ta.sendBroadcast(intent);
		}
	}

	private class DownFileRunnable implements Runnable {

		private String url;
		private String fileName;
		

		public DownFileRunnable(String url, String fileName) {
			this.url = url;
			this.fileName = fileName;
		}

		@Override
		public void run() {

			if (!TextUtils.isEmpty(url)) {

				String md5 = TextLogic.getIntent().getMD5(url);

				String fName = mFileLogic.getFileName(fileName, 0);
				String fPath = FileLogic.FILE_RECV_FILE + fName;

				// Rejects a name resolving outside the receive folder and clears the entry so the
				// URL can be queued again.
				if (!isInRecvFolder(fPath)) {
					synchronized (FileRecvCheckLoader.this) {
						proMap.remove(url);
					}
					downLoadFailed(url, false);
					return;
				}
				
				File f = new File(fPath);

				if (!f.exists()) {
					byte[] data = onDownLoadHttpFile(url);

					// Cleared after every fetch, success or not, so execute accepts the URL again.
					synchronized (FileRecvCheckLoader.this) {
						map.remove(url);
						proMap.remove(url);
					}

					// Null means failure was already broadcast or the URL was busy, so nothing
					// more is sent here.
					if (data != null) {

						fName = mFileLogic.getFileName(fileName, 0);
						fPath = FileLogic.FILE_RECV_FILE + fName;

						boolean isOk = isInRecvFolder(fPath)
								&& mFileLogic.onWriteFile(FileLogic.FILE_RECV_FILE, fName, data);

						if (isOk) {
							new FileDataConfig().updateXML(md5, fileName, fPath);
							downLoadComplete(url, fPath);
						} else {
							downLoadFailed(url, false);
						}
					}

				} else {
					// File already present: no network, just refresh the record and report
					// completion.
					new FileDataConfig().updateXML(md5, fileName, fPath);
					downLoadComplete(url, fPath);
				}

			}
		}
	}
}
