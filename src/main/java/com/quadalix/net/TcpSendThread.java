package com.quadalix.net;

public class TcpSendThread extends Thread {
	private TcpInterface mSendInterface;
	private boolean isStop;

	public TcpSendThread(TcpInterface mSendInterface) {
		this.mSendInterface = mSendInterface;
		isStop = false;
	}
	
	public void run() {
		super.run();
		while (!isStop) {
			// Sends until the queue is empty or a send fails, then waits for onRestart or onStop.
			if(!mSendInterface.onSendData()){
				onWait();
			}
		}
		mSendInterface = null;
	}
	
	public void onWait(){
		synchronized (this) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
	}
	
	public void onRestart(){
		synchronized (this) {
			notify();
		}
	}
	
	public void onStop(){
		isStop = true;
		interrupt();
	}
}
