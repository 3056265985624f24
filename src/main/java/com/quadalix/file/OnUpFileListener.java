/*
 * Callbacks reporting an upload's start, percentage progress, completion and failure.
 */
package com.quadalix.file;

public interface OnUpFileListener {
	
	public void onProgress(int index, int progress, long fileSize);
	public void onStarted();
	public void onComplete();
	public void onFailed();
	
}
