/*
 * Mutable holder with no logic. The setters store the request id and the array reference as given,
 * and the getters return them unchanged. json_array is null until it is set.
 */
package com.welsalor.teamjni;

/**
 * Holds one decoded reply, as ClientAPI.GetRspJson fills it: the request (message) id it
 * answers and its JSON texts (one or more Strings, each handled on its own).
 */
public class OUT_JSON_DATA {

	private int requst_id;
	private Object[] json_array;

	public int getRequst_id() {
		return requst_id;
	}

	public void setRequst_id(int requst_id) {
		this.requst_id = requst_id;
	}

	public Object[] getJson_array() {
		return json_array;
	}

	public void setJson_array(Object[] json_array) {
		this.json_array = json_array;
	}
}
