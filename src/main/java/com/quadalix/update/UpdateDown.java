/*
 * AsyncTask bridge between UpdateVerion and a worker thread: doInBackground runs the download
 * there, and progress and the result come back on the main thread.
 */
package com.quadalix.update;

import android.os.AsyncTask;

/**
 * Runs UpdateVerion's download off the main thread: the url goes in, the saved file's path
 * (or "") comes back to UpdateVerion.onDownLoad, progress to UpdateVerion.onProgressUpdate.
 */
public class UpdateDown extends AsyncTask<String, Integer, String> {

	private final UpdateVerion mUpdateVerion;

	public UpdateDown(UpdateVerion mUpdateVerion) {
		this.mUpdateVerion = mUpdateVerion;
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the first url is used, so execute must be given at least one.
		return mUpdateVerion.downLoad(params[0]);
	}

	/**
	 * Called by the download loop with the percentage done.
	 */
	public void onPublishProgress(int value) {
		// publishProgress is protected, so this public wrapper lets UpdateVerion report progress
		// from inside downLoad on the worker thread.
		publishProgress(value);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mUpdateVerion.onProgressUpdate(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		mUpdateVerion.onDownLoad(result);
	}
}
