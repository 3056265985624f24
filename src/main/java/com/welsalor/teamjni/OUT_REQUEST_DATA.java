/*
 * Output holder for a request packet: InitByteBuffer sizes a buffer once, and successive
 * PutByteToByteBuffer calls then fill it.
 */
package com.welsalor.teamjni;

import java.nio.ByteBuffer;

public class OUT_REQUEST_DATA {
	private int requestDataLen = 0;
	private ByteBuffer requestBuffer = null;
	
	//初始化请求的字节数组长度
	public void InitByteBuffer(int dataLen) {
		this.requestDataLen = dataLen;
		requestBuffer = ByteBuffer.allocate(requestDataLen);
	}
	
	public void PutByteToByteBuffer(byte[] tempData) {
		if(tempData.length == 0) 
			return;
		// InitByteBuffer must run first. Putting more bytes than remain throws
		// BufferOverflowException.
		requestBuffer.put(tempData);
	}
	
	public byte[] GetByteBufferBytes() {
		// Returns the whole backing array, so if fewer bytes were put than allocated, the unfilled
		// tail stays zero.
		return requestBuffer.array();
	}
	
	public int GetByteBufferLength() {
		return this.requestDataLen;
	}
}
