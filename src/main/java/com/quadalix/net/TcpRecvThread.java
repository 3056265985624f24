/*
 * Background loop that keeps reading from one connection through onRecvStart, and asks for a
 * restart thread whenever a read fails, unless onStop has been called.
 */
package com.quadalix.net;

public class TcpRecvThread extends Thread {
	private TcpInterface mRecvInterface;
	private TcpConnect mTcpConnect;
	private boolean isStop;

	public TcpRecvThread(TcpInterface mRecvInterface, TcpConnect mTcpConnect) {
		this.mRecvInterface = mRecvInterface;
		this.mTcpConnect = mTcpConnect;
		isStop = false;
	}
	
	public void run() {
		super.run();
		while (!isStop) {
			if(!mRecvInterface.onRecvStart(mTcpConnect) && !isStop){
				mRecvInterface.onStartRestartThread();
			}
		}
	}
	
	public void onStop(){
		isStop = true;
	}

}
