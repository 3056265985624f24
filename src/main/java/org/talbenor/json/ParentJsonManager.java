/*
 * Gets the application's ClientAPI and a TextLogic from a Context, then offers URL encoding and
 * decoding, packet creation, and handing packets to the application's TCP manager.
 */
package org.talbenor.json;

import android.content.Context;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class ParentJsonManager {
	
	public Context context;
	public TeamApplication mApp;
	private ClientAPI mClientAPI;
	private TextLogic codeLogic;
	public ParentJsonManager(Context context){
		this.context = context;
		// The application context must be a TeamApplication, or this cast throws
		// ClassCastException.
		mApp = (TeamApplication) context.getApplicationContext();
		mClientAPI = mApp.getClientAPI();
		codeLogic = TextLogic.getIntent();
	}
	
	/**
	 *  进行URL的编码
	 */
	public String enCodeUrl(String json){
		return codeLogic.enCodeUrl(json);
	}
	/**
	 *  进行URL的解码
	 */
	public String deCodeUrl(String json){
		return codeLogic.deCodeUrl(json);
	}
	
	
	
	public byte[] onCreatePacket(int eventType,String jsonString){
		byte[] sendByte = null;
		OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
		boolean result = mClientAPI.onCreatePacket(data, eventType, jsonString);
		// When ClientAPI reports failure, null is returned, so callers must check before sending.
		if(result){
			sendByte = data.GetByteBufferBytes();
		}
		return sendByte;
	}
	
	
	public void onSendData(boolean isCreate, byte[] sendByte){
		mApp.getTcpManager().onAddSendData(true,sendByte);
	}
	
}
