/*
 * Counts an integer down by one each second on a background thread and reports each new value,
 * then the end, through the callback posted to the given Handler. startCount starts a worker only
 * when none is running, and stopCount zeroes the count, posts the end callback, interrupts the
 * worker and clears the field. On each tick the worker checks, under this object's lock, that it
 * is still the current thread, so a stopped or replaced worker exits without posting.
 */
package org.talbenor.logic;

import android.os.Handler;

public class CountTime_Thread {
	
	private Handler handler;
	
	private CountTime_Thread_CallBack callBack;
	
	private Thread thread;
	
	private volatile int count;
	
	public CountTime_Thread(Handler handler, CountTime_Thread_CallBack call){
		this.callBack = call;
		this.handler = handler;
	}
	
	private Runnable countR = new Runnable() {
		
		@Override
		public void run() {
			if(callBack != null){
				callBack.count(count);
			}
		}
	};
	
	private Runnable overR = new Runnable() {
		
		@Override
		public void run() {
			if(callBack != null){
				callBack.isOver();
			}
		}
	};
	
	private void initThread(){
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Thread self = Thread.currentThread();
				while(isActive(self)){
					try {
						Thread.sleep(1000);
						synchronized (CountTime_Thread.this) {
							if(thread != self){
								break;
							}
							count --;
							handler.post(countR);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Only a worker that reached zero by itself calls stopCount here; after an outside
				// stopCount the field no longer matches, so isOver is posted once per run.
				synchronized (CountTime_Thread.this) {
					if(thread == self){
						stopCount();
					}
				}
			}
		});
	}
	
	private synchronized boolean isActive(Thread t){
		return thread == t && count > 0;
	}
	
	/**
	 * Ignored while a count is running; e.g. startCount(3) posts 2, 1, 0 and then isOver.
	 */
	public synchronized void startCount(int count){
		if(thread == null){
			this.count = count;
			initThread();
			thread.start();
		} 
	}
	
	public synchronized void stopCount(){
		if(count != 0){
			count = 0;
		}
		if(thread != null){
			handler.post(overR);
			thread.interrupt();
		}
		thread = null;
	}
	
	public interface CountTime_Thread_CallBack{
		public void count(int time);
		public void isOver();
	}
	
}
