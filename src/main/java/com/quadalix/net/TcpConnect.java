/*
 * Abstract base wrapping one blocking TCP socket: onConnect opens it, onSend writes and flushes a
 * byte range, OnRecv fills a buffer completely, and OnClose releases it. Subclasses react to
 * connect failures through ConnectException.
 */
package com.quadalix.net;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class TcpConnect {

	private Socket mSocket;
	/**
	 * Static, so connect, send and close are serialised across every TcpConnect instance; OnRecv
	 * takes no lock and can block while a send runs.
	 */
	private static final byte[] _writeLock = new byte[0];
	private DataInputStream dataInputStream;

	public boolean onConnect(String dstName, int dstPort) {
		synchronized (_writeLock) {
			try {
				mSocket = new Socket(dstName, dstPort);
				InputStream is = mSocket.getInputStream();
				BufferedInputStream mInputStream = new BufferedInputStream(is);
				dataInputStream = new DataInputStream(mInputStream);
			} catch (IOException ioe) {
				ConnectException();
				return false;
			}
		}
		return true;
	}

	public boolean onSend(byte[] data, int start, int len) {
		synchronized (_writeLock) {
			try {
				OutputStream out = mSocket.getOutputStream();
				out.write(data, start, len);
				out.flush();
			} catch (IOException ioe) {
				return false;
			} catch (NullPointerException ioe) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads until data is filled from start to its end, e.g. start 10 on a 300-byte array reads
	 * 290 bytes in as many chunks as needed. Returns false on end of stream, a read error or no
	 * connection.
	 */
	public boolean OnRecv(byte[] data, int start) {
		try {
			int len = data.length;
			while (start < len) {
				int n = dataInputStream.read(data, start, len - start);
				if (n < 0) {
					return false;
				}
				start += n;
			}
		} catch (IOException ioe) {
			return false;
		} catch (NullPointerException ioe) {
			return false;
		}
		return true;
	}

	public void OnClose() {
		synchronized (_writeLock) {
			try {
				mSocket.close();
				dataInputStream.close();
				mSocket = null;
				dataInputStream = null;
			} catch (IOException ioe) {
			} catch (NullPointerException ioe) {
			}
		}
	}

	public boolean isClosed() {
		if (mSocket != null) {
			return mSocket.isClosed();
		}
		return true;
	}

	public abstract void ConnectException();
}
