/*
 * Callback that receives a request's tag, the server code and either a message or the raw response
 * text.
 */
package com.quanelio.common;

public interface OnTasksListener {
	void OnGetDataListener(int tag, String code, String msg);
}
