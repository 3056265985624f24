/*
 * Java side of the native library "teamassist", which builds request packets from JSON and decodes
 * response bytes into JSON. Every public method enters the native code while holding one static
 * lock, so calls made through any instance run one at a time. The GNU STL runtime is loaded before
 * teamassist so the C++ runtime is already present when teamassist loads.
 */
package com.welsalor.teamjni;

import org.talbenor.log.TeamLog;

public class ClientAPI {

    /**
     * This empty array serves only as the monitor for the lock. Because it is static, a single
     * lock covers every ClientAPI instance.
     */
    private static final byte[] _writeLock = new byte[0];
    private static final String Tag = "ClientAPIJSON";
    
	static {
        System.loadLibrary("gnustl_shared");
		System.loadLibrary("teamassist");
	}
	
	public boolean onInitLib(int type_char){
    	synchronized(_writeLock) {
            return this.InitLib(type_char);
        }
    }
	
	public boolean onCreateLoginPacket(OUT_REQUEST_DATA out_data, int msg_id, String uname, String login_json){
    	synchronized(_writeLock) {
    		// Only the request code is written to the error log; the login payload is not.
    		TeamLog.showErrorLog(Tag, "req_code,"+msg_id);
            return this.CreateLoginPacket(out_data, msg_id, uname, login_json);
        }
    }
	
	public void onDeinitLib(){
    	synchronized(_writeLock) {
            this.DeinitLib();
        }
    }
	
	public boolean onCreatePacket(OUT_REQUEST_DATA out_data, int msg_id, String json_str){
		synchronized(_writeLock) {
			// Unlike the login path, this logs the full JSON body together with the request code.
			TeamLog.showErrorLog(Tag, "req_code,"+ msg_id +",json_str:" + json_str);
            return this.CreatePacket(out_data, msg_id, json_str);
        }
	}
	
	/**
	 * The decoded result is written into out_data, and the boolean return reports success.
	 */
	public boolean onGetRspJson(byte[] data, int data_len, OUT_JSON_DATA out_data){
		synchronized(_writeLock) {
            return this.GetRspJson(data, data_len, out_data);
        }
	}
	
	private native boolean InitLib(int type_char);
	
	private native boolean CreateLoginPacket(OUT_REQUEST_DATA out_data, int msg_id, String uname, String login_json);
	
	private native void DeinitLib();
	
	private native boolean CreatePacket(OUT_REQUEST_DATA out_data, int msg_id, String json_str);
	
	private native boolean GetRspJson(byte[] data, int data_len, OUT_JSON_DATA out_data);

}
