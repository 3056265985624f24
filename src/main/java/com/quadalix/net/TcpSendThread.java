/*
 * Loop that sends queued data through onSendData and sleeps on its own monitor when nothing was
 * sent, until onRestart or onStop wakes it.
 */
package com.quadalix.net;

public class TcpSendThread extends Thread {
	private TcpInterface mSendInterface;
	private boolean isStop;
	private boolean mRestartPending;

	public TcpSendThread(TcpInterface mSendInterface) {
		this.mSendInterface = mSendInterface;
		isStop = false;
	}
	
	public void run() {
		super.run();
		while (!isStop) {
			if(!mSendInterface.onSendData()){
				onWait();
			}
		}
		mSendInterface = null;
	}
	
	public void onWait(){
		synchronized (this) {
			try {
				// The pending flag covers an onRestart that arrived before wait, so that wake-up
				// is not lost.
				if (!mRestartPending) wait();
			} catch (InterruptedException e) {
			}
			mRestartPending = false;
		}
	}
	
	public void onRestart(){
		synchronized (this) {
			mRestartPending = true;
			notify();
		}
	}
	
	public void onStop(){
		isStop = true;
		interrupt();
	}
}
