/*
 * A single shared BitmapManager maps each decoding thread to the BitmapFactory.Options it decodes
 * with. cancelThreadDecoding walks a ThreadSet and asks the options of each matching thread to
 * cancel the decode in progress. Both maps hold their threads weakly, so entries for threads that
 * are no longer referenced drop out on their own.
 */
package com.quadalix.cn.crop;

import android.graphics.BitmapFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the decode options of threads that decode bitmaps, so the decoding of a set of threads
 * can be cancelled (e.g. when the crop screen pauses).
 */
public class BitmapManager {

	/** The threads of one screen. */
	public static class ThreadSet implements Iterable<Thread> {
		/**
		 * WeakHashMap is not synchronized and ThreadSet adds no locking, unlike the manager's own
		 * methods.
		 */
		private final WeakHashMap<Thread, Object> mWeakCollection = new WeakHashMap<Thread, Object>();

		public void add(Thread t) {
			mWeakCollection.put(t, null);
		}

		public void remove(Thread t) {
			mWeakCollection.remove(t);
		}

		public Iterator<Thread> iterator() {
			return mWeakCollection.keySet().iterator();
		}
	}

	private static BitmapManager sManager = null;

	private final WeakHashMap<Thread, BitmapFactory.Options> mDecodeOptions = new WeakHashMap<Thread, BitmapFactory.Options>();

	private BitmapManager() {
	}

	/**
	 * Created lazily under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized BitmapManager instance() {
		if (sManager == null) {
			sManager = new BitmapManager();
		}
		return sManager;
	}

	/** Registers the options the thread decodes with. */
	public synchronized void setDecodingOptions(Thread t, BitmapFactory.Options options) {
		mDecodeOptions.put(t, options);
	}

	public synchronized void cancelThreadDecoding(ThreadSet threads) {
		for (Thread t : threads) {
			for (Map.Entry<Thread, BitmapFactory.Options> entry : mDecodeOptions.entrySet()) {
				if (entry.getKey() == t) {
					entry.getValue().requestCancelDecode();
				}
			}
		}
	}
}
